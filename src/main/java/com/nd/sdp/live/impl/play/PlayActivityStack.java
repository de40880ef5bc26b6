package com.nd.sdp.live.impl.play;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The open play screens, so that a new live closes the earlier ones.
 */
class PlayActivityStack {
    private static final List<WeakReference<Activity>> sActivities = new ArrayList<>();

    static synchronized void add(Activity activity) {
        sActivities.add(new WeakReference<>(activity));
    }

    /**
     * Finishes every kept screen that is still open.
     */
    static synchronized void clear() {
        for (WeakReference<Activity> reference : sActivities) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        sActivities.clear();
    }
}
