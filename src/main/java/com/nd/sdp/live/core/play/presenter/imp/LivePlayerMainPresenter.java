/*
 * Answers two questions for the play screen off the main thread and delivers the results on it:
 * which chat rights the user has, and how many viewers the room has. Both RBAC checks are zipped,
 * so the chat fragment is built only once both answers arrive. The viewer count can be asked for
 * once, or polled on a fixed interval where a failure becomes a null count so the polling stream
 * keeps running. Every subscription goes into one composite, so destroy stops them all.
 */
package com.nd.sdp.live.core.play.presenter.imp;

import android.os.Bundle;

import com.nd.sdp.live.core.base.BaseException;
import com.nd.sdp.live.core.play.dao.MemberCountDao;
import com.nd.sdp.live.core.play.presenter.LivePlayerMainContract;
import com.nd.sdp.live.core.rbac.RbacFactory;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Chat rights from RBAC (send: close_live_chat_send, receive: close_live_chat_receive) and the
 * viewer count, asked once and then every POLL_SECONDS.
 */
public class LivePlayerMainPresenter implements LivePlayerMainContract.Presenter {
    public static final int POLL_SECONDS = 30;

    private final LivePlayerMainContract.View mView;
    /**
     * Holds every subscription made here; once destroy unsubscribes it, anything added later is
     * unsubscribed at once, so the presenter is not reused after destroy.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * The running poll, kept apart from the composite so a second start call can see whether it is
     * still live.
     */
    private Subscription mPolling;

    public LivePlayerMainPresenter(LivePlayerMainContract.View view) {
        mView = view;
    }

    @Override
    public void rbacChatFragment(final Bundle savedInstanceState) {
        // zip waits for one value from each check and pairs them, rights[0] being send and
        // rights[1] receive; if either check fails, the error handler only logs and no fragment is
        // created.
        mSubscriptions.add(Observable.zip(RbacFactory.Instance.check("close_live_chat_send"),
                RbacFactory.Instance.check("close_live_chat_receive"), new Func2<Boolean, Boolean, boolean[]>() {
                    @Override
                    public boolean[] call(Boolean send, Boolean receive) {
                        return new boolean[]{send, receive};
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<boolean[]>() {
            @Override
            public void call(boolean[] rights) {
                // The answer arrives later on the main thread, when the screen may no longer
                // accept changes.
                if (mView.canOperateView()) {
                    mView.onCreateChatFragment(savedInstanceState, rights[0], rights[1]);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                RbacFactory.Instance.log("chat rights: " + throwable.getMessage());
            }
        }));
    }

    @Override
    public void requestRoomMemAccount(String bid, final boolean isDebug) {
        // A fresh DAO per call; a failure still reaches the view, as a null count with the
        // exception.
        mSubscriptions.add(new MemberCountDao(bid).getObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String count) {
                        if (mView.canOperateView()) {
                            mView.refreshChatRoomAccount(count, isDebug, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mView.canOperateView()) {
                            mView.refreshChatRoomAccount(null, isDebug, new BaseException(throwable));
                        }
                    }
                }));
    }

    @Override
    public void startRoomMemAccountPolling(final String bid) {
        // A second call while the poll is still subscribed does nothing, so repeated calls never
        // stack up polls.
        if (mPolling != null && !mPolling.isUnsubscribed()) {
            return;
        }
        // interval first fires after POLL_SECONDS, not at once, giving ticks at 30 s, 60 s, 90 s
        // and so on; onBackpressureDrop skips ticks that come while a request is still running,
        // and concatMap runs one request at a time in tick order.
        mPolling = Observable.interval(POLL_SECONDS, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .concatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long tick) {
                        // onErrorReturn turns a failed request into a null count, so one error
                        // does not end the interval.
                        return new MemberCountDao(bid).getObservable().onErrorReturn(new Func1<Throwable, String>() {
                            @Override
                            public String call(Throwable throwable) {
                                return null;
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String count) {
                        if (mView.canOperateView()) {
                            // A null count comes only from a failure here, so it is paired with an
                            // exception to keep it apart from a real count.
                            mView.refreshChatRoomAccount(count, count == null ? new BaseException("no count") : null);
                        }
                    }
                });
        // Added to the composite so destroy stops the poll too.
        mSubscriptions.add(mPolling);
    }

    @Override
    public void destroy() {
        mSubscriptions.unsubscribe();
    }
}
