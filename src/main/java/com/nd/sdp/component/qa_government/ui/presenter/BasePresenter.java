package com.nd.sdp.component.qa_government.ui.presenter;

/**
 * A presenter ends with its screen.
 */
public interface BasePresenter {
    void onDestroy();
}
