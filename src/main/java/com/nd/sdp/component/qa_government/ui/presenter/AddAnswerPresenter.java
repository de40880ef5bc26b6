/*
 * Contract between the answer screen and its presenter. The presenter posts an answer and, through
 * the inherited session and content-service configuration interfaces, supplies the editor's upload
 * settings, while the View shows pending state, results and toasts.
 */
package com.nd.sdp.component.qa_government.ui.presenter;

import android.support.annotation.StringRes;

import com.nd.richeditor.sdk.cs.CsObjectConfig;
import com.nd.richeditor.sdk.session.SessionConfig;
import com.nd.sdp.component.qa_government.net.IssuesResponse;

public interface AddAnswerPresenter extends BasePresenter, SessionConfig, CsObjectConfig {

    void addAnswer(String questionId, String content, String contentDesc, boolean anonymity);

    /**
     * Callbacks the presenter drives around a single answer request.
     */
    interface View {
        void pending(@StringRes int resId);

        void clearPending();

        void onSuccess(IssuesResponse response);

        void toast(@StringRes int resId);

        void toast(String message);
    }

}
