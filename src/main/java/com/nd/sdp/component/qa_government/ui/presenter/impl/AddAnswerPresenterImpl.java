/*
 * Posts an answer off the main thread and reports the outcome to its View. addAnswer shows a
 * pending message, runs the request on the IO scheduler and delivers results on the Android main
 * thread. Both the success and error paths clear the pending state before toasting. The
 * subscription is kept in the inherited mCompositeSubscription, and session and token settings
 * come from CsConfigPresenter.
 */
package com.nd.sdp.component.qa_government.ui.presenter.impl;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.component.qa_government.net.ClientResourceFactory;
import com.nd.sdp.component.qa_government.net.IssuesResponse;
import com.nd.sdp.component.qa_government.ui.presenter.AddAnswerPresenter;
import com.nd.sdp.component.qa_government.util.ExceptionUtils;
import com.nd.smartcan.core.restful.ResourceException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddAnswerPresenterImpl extends CsConfigPresenter implements AddAnswerPresenter {

    private View mView;

    public AddAnswerPresenterImpl(View view) {
        mView = view;
    }

    @Override
    public void addAnswer(final String questionId, final String content, final String contentDesc, final boolean anonymity) {
        mView.pending(R.string.qa_government_add_answer_loading);

        Subscription subscribe = Observable.create(new Observable.OnSubscribe<IssuesResponse>() {
            @Override
            public void call(Subscriber<? super IssuesResponse> subscriber) {
                try {
                    IssuesResponse response = ClientResourceFactory.addAnswer(questionId, content, contentDesc, anonymity);
                    // A null response is turned into an exception instead of being emitted, so
                    // onNext never hands the view a null response.
                    if (response == null) {
                        throw new IllegalArgumentException();
                    }
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IssuesResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.clearPending();
                        // ExceptionUtils builds the toast text from the exception, with the
                        // add-answer error string resource passed alongside it.
                        mView.toast(ExceptionUtils.getExceptionMessage(e,R.string.qa_government_add_answer_error));
                    }

                    @Override
                    public void onNext(IssuesResponse response) {
                        mView.clearPending();
                        // Pending is cleared and the success toast shown before onSuccess receives
                        // the server response.
                        mView.toast(R.string.qa_government_add_answer_success);
                        mView.onSuccess(response);
                    }
                });

        mCompositeSubscription.add(subscribe);

    }
}
