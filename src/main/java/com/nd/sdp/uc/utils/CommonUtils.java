package com.nd.sdp.uc.utils;

import rx.Subscription;

public class CommonUtils {

    /**
     * Unsubscribes each subscription that is still subscribed; nulls are skipped.
     */
    public static void unsubscribe(Subscription... subscriptions) {
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }
}
