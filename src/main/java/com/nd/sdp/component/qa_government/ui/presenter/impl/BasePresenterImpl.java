package com.nd.sdp.component.qa_government.ui.presenter.impl;

import com.nd.sdp.component.qa_government.ui.presenter.BasePresenter;

import rx.subscriptions.CompositeSubscription;

/**
 * Holds a presenter's requests, so that they stop when its screen ends.
 */
public class BasePresenterImpl implements BasePresenter {
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void onDestroy() {
        mCompositeSubscription.unsubscribe();
    }
}
