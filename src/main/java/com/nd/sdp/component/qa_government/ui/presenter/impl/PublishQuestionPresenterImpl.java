/*
 * Drives the question-publishing screen. publish sends the question and reports completion or
 * failure, and getTags fetches one page of tags for the view. Both wrap a blocking
 * ClientResourceFactory call in Observable.create, apply RxUtil's scheduler transformer and keep
 * the subscription in the inherited mCompositeSubscription. Every callback checks mView for null
 * before touching it, and only ResourceException from a request is routed to onError. Session,
 * service name and token settings are inherited from CsConfigPresenter.
 */
package com.nd.sdp.component.qa_government.ui.presenter.impl;

import com.google.gson.JsonArray;
import com.nd.app.factory.shoukaiwuye.R;
import com.nd.module_texteditor.utils.RxUtil;
import com.nd.sdp.component.qa_government.bean.TagsResponse;
import com.nd.sdp.component.qa_government.net.ClientResourceFactory;
import com.nd.sdp.component.qa_government.ui.presenter.PublishQuestionPresenter;
import com.nd.sdp.component.qa_government.util.ExceptionUtils;
import com.nd.smartcan.core.restful.ResourceException;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;

public class PublishQuestionPresenterImpl extends CsConfigPresenter implements PublishQuestionPresenter {

    /**
     * The view given to the constructor; callbacks skip it when this is null.
     */
    private View mView;

    public PublishQuestionPresenterImpl(View view) {
        mView = view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void publish(final String title, final String content, final JsonArray tagIds,
                        final JsonArray attachments, final boolean anonymity, final boolean isOpen) {
        mView.pending(R.string.qa_government_publish_question_loading);
        // Emits no items: a successful request signals onCompleted, so success handling lives in
        // onCompleted rather than onNext.
        Subscription publishSubscription = Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    ClientResourceFactory.publishQuestion(title, content, tagIds, attachments, anonymity, isOpen);
                    subscriber.onCompleted();
                } catch (ResourceException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        })
                .compose(RxUtil.<Void>applySchedulers())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                        // Success clears the pending message and lets the view react. No success
                        // toast is shown here, unlike the add-answer presenter.
                        if (mView != null) {
                            mView.clearPending();
                            mView.onPublishSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.clearPending();
                            // The failure toast text comes from ExceptionUtils, with the
                            // publish-failure string resource passed alongside the exception.
                            mView.toast(ExceptionUtils.getExceptionMessage(e, R.string.qa_government_publish_question_failure));
                        }
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // no-op
                    }
                });
        mCompositeSubscription.add(publishSubscription);
    }

    @Override
    public void getTags(final int pageNo) {
        // Tag loading shows no pending message, and a failure produces only a toast.
        Subscription getTagsSubscription = Observable.create(new Observable.OnSubscribe<TagsResponse>() {
            @Override
            public void call(Subscriber<? super TagsResponse> subscriber) {
                try {
                    TagsResponse tagsResponse = ClientResourceFactory.getTags(pageNo);
                    // The whole TagsResponse is emitted once and then completed; the observer
                    // passes only its item list to the view.
                    subscriber.onNext(tagsResponse);
                    subscriber.onCompleted();
                } catch (ResourceException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        })
                .compose(RxUtil.<TagsResponse>applySchedulers())
                .subscribe(new Observer<TagsResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.toast(ExceptionUtils.getExceptionMessage(e, R.string.qa_government_get_tags_failure));
                        }
                    }

                    @Override
                    public void onNext(TagsResponse tagsResponse) {
                        if (mView != null) {
                            // The view receives the tag items from this single page, as returned
                            // by getItems.
                            mView.onGetTagsSuccess(tagsResponse.getItems());
                        }
                    }
                });

        mCompositeSubscription.add(getTagsSubscription);
    }
}
