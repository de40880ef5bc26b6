/*
 * Looks up user information and shows display names in TextViews, mostly by forwarding to the
 * GetUserFactory lookup, UserInfoUtil and UCManager. getUser and getUsers may block and are marked
 * for worker threads. displayUser runs on the main thread: it first tries the in-memory cache, and
 * on a miss it shows default text, fetches the user on a small shared thread pool and updates the
 * view on the main thread. The view is tagged with the uid so a late result for a recycled view is
 * ignored, and it is held weakly so a pending lookup does not keep it alive.
 */
package com.nd.sdp.cq.commonres.user;

import android.support.annotation.Keep;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.widget.TextView;

import com.nd.android.im.userinfo_extend.UserInfoUtil;
import com.nd.app.factory.shoukaiwuye.R;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.social3.org.UserInfo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * AdapterHelper
 *
 * Caution: new getUser(long) must be out of UI Thread. UI Thread Only deal with getUserFromMemory(long).
 */
@Keep
public class UserAdapterHelper {

    /**
     * Created lazily by getFixedThreadPool and shared by every displayUser lookup.
     */
    private static ExecutorService sFixedThreadPool;
    /**
     * View-tag key under which displayUser stores the uid the view is currently meant to show.
     */
    private static final int TAGID = R.id.org_server_adapter_tagid;

    /**
     * Lets callers rewrite the text before it is set; user is null when only the default text is
     * being shown.
     */
    public interface DisplayNameListener {
        CharSequence filter(String displayName, UserInfo user);
    }

    /**
     * use this method first
     */
    @Nullable
    @WorkerThread
    public static UserInfo getUser(long uid) {
        return GetUserFactory.getIGetUser().getUser(uid);
    }

    /**
     * use getUser(uids) methods later
     */
    public static Observable<UserInfo> getUserObservable(final long uid) {
        // The lookup runs only when subscribed, on the subscriber's chosen scheduler; a null user
        // is emitted as a normal value, and exceptions from getUser become onError.
        return Observable
                .create(new Observable.OnSubscribe<UserInfo>() {
                    @Override
                    public void call(Subscriber<? super UserInfo> subscriber) {
                        try {
                            subscriber.onNext(getUser(uid));
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }

                });
    }

    @Nullable
    @WorkerThread
    public static List<UserInfo> getUsers(List<Long> uids) {
        return GetUserFactory.getIGetUser().getUsers(uids);
    }

    @MainThread
    public static String getDisplayName(UserInfo user) {
        return UserInfoUtil.getDisplayName(user);
    }

    @MainThread
    public static boolean isBirthdayToday(UserInfo user) {
        return UserInfoUtil.isBirthdayToday(user);
    }

    @MainThread
    public static boolean isBirthdayToday(String birthday, boolean isLunarCalendar) {
        return UserInfoUtil.isBirthdayToday(birthday, isLunarCalendar);
    }

    @MainThread
    public static long getCurrentUserUid() {
        return UCManager.getInstance().getCurrentUserId();
    }

    @MainThread
    public static boolean isGuestMode() {
        return UCManager.getInstance().isGuest();
    }

    @MainThread
    public static void displayUser(long uid, TextView textView) {
        // Shows the uid itself as text until the name is known.
        displayUser(uid,textView,Long.toString(uid),null);
    }


    @MainThread
    public static void displayUser(long uid, TextView textView, String defaultDisplay) {
        displayUser(uid,textView,defaultDisplay,null);
    }



    @MainThread
    public static void displayUser(long uid, TextView textView, DisplayNameListener displayNameListener) {
        displayUser(uid, textView, Long.toString(uid), displayNameListener);
    }

    @MainThread
    public static void displayUser(long uid, TextView textView, String defaultDisplay,
                                   final DisplayNameListener displayNameListener) {

        // The tag is set before any lookup so the async callback can check that the view still
        // belongs to this uid.
        textView.setTag(TAGID, uid);
        // Reads only the in-memory cache, which the class note allows on the UI thread.
        UserInfo user = GetUserFactory.getIGetUser().getUserFromMemory(uid);

        if (user != null) {
            if (displayNameListener != null)
                textView.setText(displayNameListener.filter(UserAdapterHelper.getDisplayName(user), user));
            else
                textView.setText(UserAdapterHelper.getDisplayName(user));
        } else {

            if (displayNameListener != null)
                textView.setText(displayNameListener.filter(defaultDisplay, user));
            else
                textView.setText(defaultDisplay);

            // The weak reference lets the view be collected while the lookup is pending; the
            // callback then does nothing.
            final WeakReference<TextView> wrTextView = new WeakReference<>(textView);

            // The fetch runs on the shared pool and the result is delivered on the main thread,
            // where views can be changed.
            UserAdapterHelper.getUserObservable(uid)
                    .subscribeOn(Schedulers.from(getFixedThreadPool()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UserInfo>() {

                        @Override
                        public void onCompleted() {
                            // DO NOTHING
                        }

                        // A failed lookup leaves the default text in place.
                        @Override
                        public void onError(Throwable throwable) {
                            // DO NOTHING
                        }

                        @Override
                        public void onNext(UserInfo user) {
                            TextView tvInWr = wrTextView.get();
                            if (tvInWr == null) {
                                return;
                            }
                            // Applied only if the tag still matches, so a list row reused for uid
                            // 2 ignores a late result for uid 1.
                            if(user!=null&&user.getUid() == (long) tvInWr.getTag(TAGID) ) {
                                if (displayNameListener != null)
                                    tvInWr.setText(displayNameListener.filter(UserAdapterHelper.getDisplayName(user), user));
                                else
                                    tvInWr.setText(UserAdapterHelper.getDisplayName(user));
                            }

                        }

                    });
        }
    }

    private static ExecutorService getFixedThreadPool(){
        if(sFixedThreadPool == null){
            // Pool size is the processor count minus one, clamped to 2..4: 8 cores give 4, 4 cores
            // give 3, 2 cores give 2.
            int corePoolSize = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));
            sFixedThreadPool = Executors.newFixedThreadPool(corePoolSize);
        }
        return sFixedThreadPool;
    }

    /**
     * Same cache-only read that displayUser uses; a miss returns null and starts no fetch.
     */
    public static UserInfo getUserInfoFromCache(long uid) {
        return GetUserFactory.getIGetUser().getUserFromMemory(uid);
    }
}
