package com.nd.sdp.live.core.base.dao;

import rx.functions.Func2;

/**
 * Retries a request up to a number of times.
 */
public class Retry implements Func2<Integer, Throwable, Boolean> {
    private final int mMax;

    public Retry(int max) {
        mMax = max;
    }

    @Override
    public Boolean call(Integer attempt, Throwable throwable) {
        return attempt <= mMax;
    }
}
