package com.mars.chatroom.impl.danmaku.manager;

import android.content.Context;

import rx.Observable;
import rx.subjects.PublishSubject;

/** Stand-in for the chat room's danmaku switch: hands each on/off change to whoever watches. */
public final class DanmakuManager {
    private static DanmakuManager instance;
    private final PublishSubject<Boolean> status = PublishSubject.create();

    public static synchronized DanmakuManager getInstance(Context context) {
        if (instance == null) {
            instance = new DanmakuManager();
        }
        return instance;
    }

    public Observable<Boolean> getDisplayStatusObservable() {
        return status;
    }

    public void notifyDisplayStatusChange(boolean display) {
        status.onNext(display);
    }
}
