package com.nd.sdp.im.common.utils.rx;

import rx.Subscription;

/** Stand-in for the IM common Rx helpers. */
public class RxJavaUtils {
    public static void doUnsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
