package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import rx.Observable;
import rx.Subscriber;

/**
 * Stand-in for RxPermissions (its RxJava 1 API): asks for permissions through Android's runtime
 * request and answers, once the asking screen is back in front, whether all of them are granted.
 */
public class RxPermissions {
    private static final int REQUEST_CODE = 42;
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    /**
     * A new object for each call in this stub, unlike RxPermissions' RxJava 1 releases, whose
     * getInstance keeps one shared instance.
     */
    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // For a context that is not an Activity this stub only reports the current grant
                // state without asking, whereas RxPermissions asks through its own activity.
                if (granted(permissions) || !(context instanceof Activity)) {
                    subscriber.onNext(granted(permissions));
                    subscriber.onCompleted();
                    return;
                }
                final Activity activity = (Activity) context;
                activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityResumed(Activity resumed) {
                        if (resumed == activity) {
                            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                            subscriber.onNext(granted(permissions));
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity a) {
                    }

                    @Override
                    public void onActivityPaused(Activity a) {
                    }

                    @Override
                    public void onActivityStopped(Activity a) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity a) {
                    }
                });
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            }
        });
    }

    private boolean granted(String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
