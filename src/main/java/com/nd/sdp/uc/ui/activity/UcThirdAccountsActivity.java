/*
 * Shows one row per configured third-party login platform, marks which ones are bound to the
 * signed-in account, and lets the user bind or unbind them. onCreate builds the rows from the
 * platform auth factories. Each onResume, refreshThirdUsers loads the bound accounts on an IO
 * thread and merges them into those rows by platform type. Tapping a bound row confirms and then
 * unbinds it. Tapping an unbound row runs the platform login, then binds the returned identity on
 * the server. Every successful bind or unbind reloads the list. All requests share one lazily
 * built progress dialog. Results of platform login activities must be forwarded to
 * ThirdLoginManager through onActivityResult.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.uc.InterceptorManager;
import com.nd.sdp.uc.interceptor.InterceptorCallback;
import com.nd.sdp.uc.interceptor.InterceptorParam;
import com.nd.sdp.uc.ui.GlobalToast;
import com.nd.sdp.uc.utils.ClickUtils;
import com.nd.sdp.uc.utils.CommonUtils;
import com.nd.sdp.uc.utils.UcComponentUtils;
import com.nd.sdp.uc.utils.UcErrorCodeUtil;
import com.nd.smartcan.commons.util.language.CollectionUtils;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.social3.org.Org;
import com.nd.social3.org.OrgException;
import com.nd.uc.authentication.CurrentUser;
import com.nd.uc.authentication.UCAuthenticationManager;
import com.nd.uc.authentication.model.ThirdAccounts;
import com.nd.uc.thirdLogin.IThirdPlatformAuthFactory;
import com.nd.uc.thirdLogin.ThirdLoginManager;
import com.nd.uc.thirdLogin.common.ThirdLoginParam;
import com.nd.uc.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.uc.thirdLogin.userInterface.IThirdPlatformLoginInfo;
import com.nd.uc.thirdLogin.userInterface.IThirdPlatformLoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UcThirdAccountsActivity extends UcBaseActivity {

    private static final String TAG = "UcThirdAccountsActivity";

    private ListView mListView;
    private ThirdUsersAdapter mThirdUsersAdapter;
    /**
     * The single progress dialog reused by every request. It is built on first use in
     * showDialog(boolean) and kept for the life of the activity.
     */
    private ProgressDialog loginDialog;
    /**
     * Set by showDialog() and cleared by dismissDialog(), so it is true while a request started by
     * this activity is pending. onResume reads it.
     */
    private boolean mShowingLoginDialog = false;

    /**
     * Each field is kept only so onDestroy can cancel the request. A new request overwrites the
     * field, so only the latest request of each kind is cancelled.
     */
    private Subscription mGetThirdAccountsSubscription;
    private Subscription mUnbindSubscription;
    private Subscription mBindSubscription;

    /**
     * Rows follow the order of the factory list. Each row starts unbound with no openId or appId;
     * refreshThirdUsers fills these in. A null or empty factory list leaves the list empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_component_activity_third_users);
        setTitle(R.string.uc_component_third_account_title);

        mListView = (ListView) findViewById(android.R.id.list);
        List<ThirdUser> thirdUsers = new ArrayList<>();
        List<IThirdPlatformAuthFactory> thirdLoginInfoList = UcComponentUtils.getThirdPlatformAuthFactorys();
        if (thirdLoginInfoList != null && !thirdLoginInfoList.isEmpty()) {
            for (IThirdPlatformAuthFactory thirdPlatformAuthFactory : thirdLoginInfoList) {
                ThirdUser thirdUser = new ThirdUser();
                thirdUser.platform = thirdPlatformAuthFactory.getPlatform();
                thirdUser.drawable = thirdPlatformAuthFactory.getLogoId();
                thirdUser.text = thirdPlatformAuthFactory.getTextId();
                thirdUsers.add(thirdUser);
            }
        }
        mThirdUsersAdapter = new ThirdUsersAdapter(this, thirdUsers);
        mListView.setAdapter(mThirdUsersAdapter);
        mListView.setTextFilterEnabled(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // ClickUtils.isAllowClick drops repeated taps until ClickUtils.reset() is called.
                // Every path that ends a click calls reset: the dialog buttons, the cancel
                // listener, the login listener callbacks, the catch around login, and onResume.
                if (ClickUtils.isAllowClick()) {
                    // Rejects any position outside 0..count-1 before getItem is called, since
                    // getItem would throw for such an index.
                    if (position < 0 || position > mThirdUsersAdapter.getCount() - 1) {
                        return;
                    }
                    final ThirdUser thirdUser = mThirdUsersAdapter.getItem(position);
                    if (thirdUser == null) {
                        return;
                    }
                    if (thirdUser.isBind) {
                        // A bound row asks for confirmation before unbinding. Both buttons and a
                        // cancel (Back) call ClickUtils.reset() so the list accepts clicks again
                        // whichever way the user answers.
                        Dialog alertDialog = new AlertDialog.Builder(UcThirdAccountsActivity.this)
                                .setMessage(R.string.uc_component_third_account_unbind_message)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // appId and openId were copied onto the row by the last
                                        // successful refreshThirdUsers. They are passed to the
                                        // server exactly as stored.
                                        unbindThirdUser(thirdUser.platform, thirdUser.appId, thirdUser.openId);

                                        ClickUtils.reset();
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ClickUtils.reset();
                                    }
                                })
                                .setOnCancelListener(dialog -> ClickUtils.reset())
                                .create();
                        alertDialog.show();

                    } else {
                        // Only the platform type is needed here; the identity to bind comes from
                        // the platform login that bindThirdUser starts.
                        bindThirdUser(thirdUser.platform);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a platform login app or another screen re-reads
        // the bound state. The call also shows the dialog and sets mShowingLoginDialog.
        refreshThirdUsers();

        if (mShowingLoginDialog) {
            // showDialog(false) shows the shared dialog again without changing the flag.
            showDialog(false);
        }
        ClickUtils.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears mShowingLoginDialog and hides the dialog while the activity is not in the
        // foreground.
        dismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the stored refresh, unbind and bind requests so their callbacks do not touch views
        // of a destroyed activity.
        CommonUtils.unsubscribe(
                mGetThirdAccountsSubscription,
                mUnbindSubscription,
                mBindSubscription
        );
    }

    /**
     * The account query runs on Schedulers.io() and the result is applied on the main thread. The
     * dialog is shown first and hidden by either callback. When the login scene is neither 0 nor
     * 1, the observable emits neither a value nor an error, so neither callback runs.
     */
    private void refreshThirdUsers() {
        showDialog();

        mGetThirdAccountsSubscription = Observable
                .create(new Observable.OnSubscribe<Map<String, ThirdUser>>() {
                    @Override
                    public void call(Subscriber<? super Map<String, ThirdUser>> subscriber) {
                        int ucLoginScene = UCAuthenticationManager.getInstance().getUcLoginScene();

                        // Keyed by platform type so the rows built in onCreate can be matched by
                        // their platform field. If two accounts share a platform type, the later
                        // one replaces the earlier.
                        Map<String, ThirdUser> thirdUserMap = new HashMap<>();
                        // The bound accounts come from UC in scene 1 and from the org service in scene 0
                        if (ucLoginScene == 1) {
                            try {
                                ThirdAccounts thirdAccounts = UCAuthenticationManager.getInstance().getThirdAccounts();
                                if (thirdAccounts != null && !CollectionUtils.isEmpty(thirdAccounts.getItems())) {
                                    for (ThirdAccounts.ThirdAccountInfo account : thirdAccounts.getItems()) {
                                        ThirdUser thirdUser = new ThirdUser();
                                        thirdUser.appId = account.getThridPlatAppId();
                                        thirdUser.platform = account.getThirdPlatType();
                                        thirdUser.openId = account.getOpenId();
                                        thirdUser.isBind = true;
                                        thirdUserMap.put(account.getThirdPlatType(), thirdUser);
                                    }
                                }

                                // An empty map is still emitted when there are no accounts. The
                                // merge below then marks every row unbound.
                                subscriber.onNext(thirdUserMap);
                                subscriber.onCompleted();
                            } catch (ResourceException e) {
                                // Only ResourceException is caught here. It is passed on to the
                                // error callback, which just hides the dialog.
                                Logger.w(TAG, e.getMessage());
                                subscriber.onError(e);
                            }
                        } else if (ucLoginScene == 0) {
                            try {
                                com.nd.social3.org.ThirdAccounts thirdAccounts = Org.getIOrgManager().getThirdAccounts();
                                if (thirdAccounts != null && !CollectionUtils.isEmpty(thirdAccounts.getThirdAccounts())) {
                                    for (com.nd.social3.org.ThirdAccounts.ThridAccountInfo account : thirdAccounts.getThirdAccounts()) {
                                        ThirdUser thirdUser = new ThirdUser();
                                        thirdUser.isBind = true;
                                        thirdUser.platform = account.getThirdPlatType();
                                        thirdUser.openId = account.getOpenId();
                                        thirdUser.appId = account.getThirdPlatAppId();
                                        thirdUserMap.put(account.getThirdPlatType(), thirdUser);
                                    }
                                }

                                subscriber.onNext(thirdUserMap);
                                subscriber.onCompleted();
                            } catch (OrgException | ResourceException e) {
                                Logger.w(TAG, e.getMessage());
                                subscriber.onError(e);
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, ThirdUser>>() {
                    @Override
                    public void call(Map<String, ThirdUser> thirdUsers) {
                        dismissDialog();
                        int count = mThirdUsersAdapter.getCount();
                        for (int i = 0; i < count; i++) {
                            ThirdUser item = mThirdUsersAdapter.getItem(i);
                            ThirdUser thirdUser = thirdUsers.get(item.platform);
                            if (thirdUser != null) {
                                item.isBind = thirdUser.isBind;
                                item.openId = thirdUser.openId;
                                item.appId = thirdUser.appId;
                            } else {
                                item.isBind = false;
                            }
                        }
                        // The rows are edited in place, so the adapter must be told to redraw
                        // them.
                        mThirdUsersAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissDialog();
                    }
                });
    }

    /**
     * Unbinds on an IO thread using the ids stored on the row, then reloads the list on success. A
     * missing current user is sent to the error path as a NullPointerException. This routes it to
     * the same login check used for an invalid token.
     */
    private void unbindThirdUser(final String platform, final String appId, final String openId) {
        showDialog();

        mUnbindSubscription = Observable
                .create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        CurrentUser currentUser = UCAuthenticationManager.getInstance().getCurrentUser();
                        if (currentUser == null) {
                            subscriber.onError(new NullPointerException());
                            return;
                        }

                        try {
                            currentUser.unbindThirdUser(appId, platform, openId);

                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } catch (ResourceException e) {
                            Logger.w(TAG, e.getMessage());
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                               @Override
                               public void call(Object o) {
                                   dismissDialog();
                                   // The list is reloaded from the server rather than flipping the
                                   // row locally, so the row shows the server's state.
                                   refreshThirdUsers();
                                   GlobalToast.showToast(UcThirdAccountsActivity.this,
                                           R.string.uc_component_third_account_unbind_success, Toast.LENGTH_SHORT);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   dismissDialog();

                                   // This default message is used unless UcErrorCodeUtil maps the
                                   // server error to a more specific one.
                                   int messageId = R.string.uc_component_third_account_unbind_failure;

                                   if (throwable instanceof ResourceException) {
                                       ResourceException exception = (ResourceException) throwable;
                                       messageId = UcErrorCodeUtil.getMessageId(exception, messageId);

                                       ExtraErrorInfo extraErrorInfo = exception.getExtraErrorInfo();
                                       if (extraErrorInfo != null) {
                                           String code = extraErrorInfo.getCode();

                                           // For an expired token, the login interceptor runs
                                           // instead of a toast. If login continues, the same
                                           // unbind is retried with the same arguments. The return
                                           // below skips the generic toast.
                                           if ("UC/AUTH_INVALID_TOKEN".equals(code)) {
                                               InterceptorManager.getInstance()
                                                       .doCheckPersonLoginWithInterceptions(
                                                               new InterceptorParam().withContext(UcThirdAccountsActivity.this),
                                                               new InterceptorCallback() {
                                                                   @Override
                                                                   public void onContinue(InterceptorParam interceptorParam) {
                                                                       unbindThirdUser(platform, appId, openId);
                                                                   }

                                                                   @Override
                                                                   public void onInterrupt(Throwable exception) {
                                                                       GlobalToast.showToast(UcThirdAccountsActivity.this,
                                                                               R.string.uc_component_third_account_unbind_failure,
                                                                               Toast.LENGTH_SHORT);
                                                                   }
                                                               }
                                                       );

                                               return;
                                           }
                                       }
                                   } else if (throwable instanceof NullPointerException) {
                                       // This is the no-current-user case signalled above. It runs
                                       // the same login check and retry as an invalid token.
                                       InterceptorManager.getInstance()
                                               .doCheckPersonLoginWithInterceptions(
                                                       new InterceptorParam().withContext(UcThirdAccountsActivity.this),
                                                       new InterceptorCallback() {
                                                           @Override
                                                           public void onContinue(InterceptorParam interceptorParam) {
                                                               unbindThirdUser(platform, appId, openId);
                                                           }

                                                           @Override
                                                           public void onInterrupt(Throwable exception) {
                                                               GlobalToast.showToast(UcThirdAccountsActivity.this,
                                                                       R.string.uc_component_third_account_unbind_failure,
                                                                       Toast.LENGTH_SHORT);
                                                           }
                                                       }
                                               );

                                       return;
                                   }
                                   // Reached for a ResourceException with any code other than an
                                   // invalid token, or for any other throwable. The message is
                                   // whatever messageId holds at this point.
                                   GlobalToast.showToast(UcThirdAccountsActivity.this, messageId, Toast.LENGTH_SHORT);
                               }
                           }
                );
    }

    /**
     * Without a current user, the login interceptor runs first and then calls this method again.
     * With a user, it starts the platform login through ThirdLoginManager. In onSuccess it binds
     * the returned user id and access token, together with the app key and platform type from the
     * returned login parameters, on an IO thread.
     */
    private void bindThirdUser(final String platform) {
        final CurrentUser currentUser = UCAuthenticationManager.getInstance().getCurrentUser();

        if (currentUser == null) {
            InterceptorManager.getInstance()
                    .doCheckPersonLoginWithInterceptions(
                            new InterceptorParam().withContext(UcThirdAccountsActivity.this),
                            new InterceptorCallback() {
                                @Override
                                public void onContinue(InterceptorParam interceptorParam) {
                                    bindThirdUser(platform);
                                }

                                @Override
                                public void onInterrupt(Throwable exception) {
                                    GlobalToast.showToast(UcThirdAccountsActivity.this,
                                            R.string.uc_component_third_account_bind_failure, Toast.LENGTH_SHORT);
                                }
                            }
                    );
            return;
        }

        // The org name comes from one property, with getPropertyVOrgName as the fallback when it
        // is empty.
        String orgName = UcComponentUtils.getPropertyOrgName();
        if (TextUtils.isEmpty(orgName))
            orgName = UcComponentUtils.getPropertyVOrgName();
        // -1 is the default passed to parseStringToLong. getExtraInfo leaves node_id out for any
        // negative id.
        long orgNodeId = StringUtils.parseStringToLong(
                UcComponentUtils.getProperty("org_node_id", ""),
                -1
        );

        IThirdLoginParam loginParam = new ThirdLoginParam
                .LoginParamBuilder()
                .setPlatFormType(platform)
                .setExtraInfo(getExtraInfo(orgName, orgNodeId))
                .build();

        try {
            ThirdLoginManager.getInstance().login(
                    UcThirdAccountsActivity.this,
                    loginParam,
                    new IThirdPlatformLoginListener() {
                        @Override
                        public void onSuccess(final IThirdPlatformLoginInfo loginInfo, int flag, final IThirdLoginParam loginParam1) {
                            // Clicks are re-enabled as soon as the platform login returns, even
                            // though the server bind that follows is still running.
                            ClickUtils.reset();

                            showDialog();

                            mBindSubscription = Observable
                                    .create(new Observable.OnSubscribe<Object>() {
                                        @Override
                                        public void call(Subscriber<? super Object> subscriber) {
                                            try {
                                                // The first four values come from the login result
                                                // and its parameters. The last argument is passed as
                                                // null.
                                                currentUser.bindThirdPlatform(
                                                        loginInfo.getUserID(),
                                                        loginParam1.getAppKey(),
                                                        loginParam1.getPlatformType(),
                                                        loginInfo.getAccessToken(),
                                                        null
                                                );
                                                // The success action here reacts to onNext alone, so
                                                // the stream sends no onCompleted.
                                                subscriber.onNext(null);
                                            } catch (ResourceException e) {
                                                Logger.w(TAG, e.getMessage());
                                                subscriber.onError(e);
                                            }
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Object>() {
                                                   @Override
                                                   public void call(Object o) {
                                                       dismissDialog();
                                                       refreshThirdUsers();
                                                       GlobalToast.showToast(UcThirdAccountsActivity.this,
                                                               R.string.uc_component_third_account_bind_success, Toast.LENGTH_SHORT);
                                                   }
                                               }, new Action1<Throwable>() {
                                                   @Override
                                                   public void call(Throwable throwable) {
                                                       dismissDialog();

                                                       int messageId = R.string.uc_component_third_account_bind_failure;

                                                       if (throwable instanceof ResourceException) {
                                                           // Only a ResourceException can carry a server code
                                                           // to map. Any other throwable shows the default bind
                                                           // failure message.
                                                           messageId = UcErrorCodeUtil.getMessageId((ResourceException) throwable, messageId);
                                                       }
                                                       GlobalToast.showToast(UcThirdAccountsActivity.this, messageId, Toast.LENGTH_SHORT);
                                                   }
                                               }
                                    );
                        }

                        @Override
                        public void onCancel(int flag, IThirdLoginParam loginParam) {
                            ClickUtils.reset();
                            // A cancelled login only logs; the row stays unbound and no toast is
                            // shown.
                            Logger.e(TAG, "third login canceled");
                        }

                        @Override
                        public void onFail(int errorCode, int flag, IThirdLoginParam loginParam) {
                            ClickUtils.reset();
                            // Error code 16: the third-party app is not installed
                            if ("16".equals(String.valueOf(errorCode))) {

                                String errMsg = "third login failed : apk not installed";
                                Logger.e(TAG, errMsg);
                                GlobalToast.showToast(UcThirdAccountsActivity.this,
                                        UcThirdAccountsActivity.this.getString(R.string.uc_component_apk_not_installed), Toast.LENGTH_SHORT);

                            } else {
                                GlobalToast.showToast(UcThirdAccountsActivity.this,
                                        R.string.uc_component_third_account_bind_failure, Toast.LENGTH_SHORT);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            ClickUtils.reset();
            Logger.w(TAG, "thirdLoginListener:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Returns an empty string when isSdpMigrated is true or when neither field qualifies.
     * Otherwise it returns a JSON object with just the fields that qualify. For example, a name
     * "x" and id -1 give {"org_name":"x"}, and an empty name with id 5 gives {"node_id":5}.
     */
    private String getExtraInfo(String orgName, long orgNodeId) {
        String extraInfo = "";
        if (!UcComponentUtils.isSdpMigrated()) {
            try {
                JSONObject jsonObject = new JSONObject();
                if (!TextUtils.isEmpty(orgName)) {
                    jsonObject.put("org_name", orgName);
                }
                if (orgNodeId >= 0) {
                    jsonObject.put("node_id", orgNodeId);
                }

                // The length check keeps an empty JSON object from being sent.
                if (jsonObject.length() >= 1) {
                    extraInfo = jsonObject.toString();
                }
            } catch (JSONException e) {
                // If serialising fails, the warning is logged and the empty default is returned.
                Logger.w("UCManager", "loginThirdPlatform:" + e.getMessage());
            }
        }
        return extraInfo;
    }

    private void dismissDialog() {
        dismissDialog(false);
    }

    /**
     * Passing false also clears mShowingLoginDialog. The only caller, dismissDialog(), always
     * passes false.
     */
    private void dismissDialog(boolean showingLoginDialog) {
        if (!showingLoginDialog) {
            mShowingLoginDialog = false;
        }

        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    private void showDialog() {
        showDialog(true);
    }

    /**
     * Passing true marks a pending request. onResume passes false so that re-showing the dialog
     * leaves the flag as it was. The dialog cannot be dismissed by the Back key or by touching
     * outside it, so only dismissDialog closes it.
     */
    private void showDialog(boolean showingLoginDialog) {
        if (showingLoginDialog) {
            mShowingLoginDialog = true;
        }

        if (loginDialog == null) {
            loginDialog = new ProgressDialog(this, R.style.skin_uc_component_login_dialog);
            loginDialog.setMessage(getString(R.string.uc_component_loading));
            loginDialog.setCancelable(false);
            loginDialog.setCanceledOnTouchOutside(false);
        }
        loginDialog.show();
        // The custom layout is set after show(), because showing an AlertDialog-based dialog for
        // the first time builds its default content, which would replace a layout set earlier.
        loginDialog.setContentView(R.layout.uc_component_progress_dialog);
        TextView tvMsg = (TextView) loginDialog.findViewById(R.id.message);
        // The custom layout does not use the message set by setMessage, so the text is written
        // into its own view on every show.
        tvMsg.setText(R.string.uc_component_loading);
    }

    /**
     * Forwards each result to ThirdLoginManager so that a platform login started from this
     * activity can deliver its outcome to the listener passed in bindThirdUser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode + ", data is null : " + (data == null));
        ThirdLoginManager.getInstance().doActivityResult(requestCode, resultCode, data);
    }

    /**
     * One list row. platform is the key that matches a factory row to a bound account. drawable
     * and text are resource ids taken from the factory. isBind, openId and appId are set only by
     * refreshThirdUsers.
     */
    private class ThirdUser {
        String  platform;
        int     drawable;
        int     text;
        boolean isBind;
        String  openId;
        String  appId;
    }

    /**
     * Holds the rows built in onCreate. refreshThirdUsers edits these same objects and then calls
     * notifyDataSetChanged.
     */
    private class ThirdUsersAdapter extends ArrayAdapter<ThirdUser> {
        private final LayoutInflater mInflater;

        public ThirdUsersAdapter(Context context, List<ThirdUser> objects) {
            super(context, R.layout.uc_component_third_account_list_item, objects);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder stored in the view's tag, so each child view is
            // looked up only once per inflated row.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.uc_component_third_account_list_item, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.ivThirdAccount = (ImageView) convertView.findViewById(R.id.iv_third_account);
                viewHolder.tvThirdAccount = (TextView) convertView.findViewById(R.id.tv_third_account);
                viewHolder.tvBindStatus = (TextView) convertView.findViewById(R.id.tv_bind_status);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ThirdUser thirdUser = getItem(position);
            if (thirdUser != null) {
                viewHolder.ivThirdAccount.setImageResource(thirdUser.drawable);
                viewHolder.tvThirdAccount.setText(thirdUser.text);
                // The status text follows isBind alone, so it reflects the state from the last
                // successful refresh.
                viewHolder.tvBindStatus.setText(thirdUser.isBind ? R.string.uc_component_has_binded : R.string.uc_component_unbind);
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView   ivThirdAccount;
            TextView    tvThirdAccount;
            TextView    tvBindStatus;
        }
    }
}
