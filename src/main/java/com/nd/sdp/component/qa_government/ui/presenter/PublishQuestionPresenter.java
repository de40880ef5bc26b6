/*
 * Contract for the question-publishing screen. The presenter publishes a question and loads tag
 * pages, and also acts as the editor's session and content-service configuration. The View
 * receives the pending state, the publish result, tag lists and toast messages.
 */
package com.nd.sdp.component.qa_government.ui.presenter;

import android.support.annotation.StringRes;

import com.google.gson.JsonArray;
import com.nd.richeditor.sdk.cs.CsObjectConfig;
import com.nd.richeditor.sdk.session.SessionConfig;
import com.nd.sdp.component.qa_government.bean.TagItem;

import java.util.List;

public interface PublishQuestionPresenter extends BasePresenter, SessionConfig, CsObjectConfig {

    /**
     * Tag ids and attachments arrive as ready-built Gson arrays and are forwarded with the two
     * flags.
     */
    void publish(String title, String content, JsonArray tagIds, JsonArray attachments, boolean anonymity, boolean isOpen);

    /**
     * pageNo is passed unchanged to the tag request.
     */
    void getTags(int pageNo);

    interface View {
        void pending(@StringRes int resId);

        void clearPending();

        void onPublishSuccess();

        void onGetTagsSuccess(List<TagItem> tags);

        void toast(@StringRes int resId);

        void toast(String message);
    }
}
