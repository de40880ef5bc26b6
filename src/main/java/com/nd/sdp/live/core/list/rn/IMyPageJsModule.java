/*
 * Exposes live-video helpers to the JavaScript side through asynchronous JsMethod calls: reading
 * the organisation id, acknowledging an appointment change, and answering permission queries. Each
 * method logs its incoming parameters, then reports back through the supplied INativeContext by
 * calling success or fail with a JSONObject. Permission answers are always built by
 * getAuthorityResult, so the JS side gets the same {"hadAuthority": "true"|"false"} shape whether
 * the answer is decided locally or by the asynchronous RBAC check.
 */
package com.nd.sdp.live.core.list.rn;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.nd.sdp.live.core.base.model.SmartLiveComConfig;
import com.nd.sdp.live.core.base.model.SmartLiveSDPManager;
import com.nd.sdp.live.core.rbac.RbacFactory;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class IMyPageJsModule implements IJsModule {
    private String TAG = "IMyPageJsModule";

    @Override
    public String getEntryName() {
        return "sdp.videolive";
    }

    /**
     * Returns {"orgId": value} with the id as a string; fail is only reached if putting the value
     * into the JSON object throws.
     */
    @SuppressWarnings("unused")
    @JsMethod(sync = false)
    public void getOrgId(final INativeContext context, JSONObject param) {
        Log.v(TAG, "getOrgId:" + param);
        JSONObject json = new JSONObject();
        try {
            String orgId;
            // Any non-positive id is reported as "-1": an org id of 0 gives "-1", while 123 gives
            // "123".
            if(SmartLiveSDPManager.instance.getOrgID() <= 0){
                orgId = "-1";
            }else{
                orgId = String.valueOf(SmartLiveSDPManager.instance.getOrgID());
            }
            json.put("orgId", orgId);
            context.success(json);
        } catch (JSONException e) {
            context.fail(json);
            e.printStackTrace();
        }
    }

    /**
     * Only acknowledges the call with an empty JSON object; the parameters are logged and
     * otherwise unused.
     */
    @SuppressWarnings("unused")
    @JsMethod(sync = false)
    public void notifyAppointChanged(final INativeContext context, JSONObject param) {
        Log.v(TAG, "notifyAppointChanged:" + param);
        context.success(new JSONObject());
    }

    /**
     * Decides the answer in three ways: an empty code grants access, "close_reward_record" follows
     * the reward switch in SmartLiveComConfig, and any other code goes to the RBAC check.
     */
    @SuppressWarnings("unused")
    @JsMethod(sync = false)
    public void hadAuthority(final INativeContext context, JSONObject param) {
        Log.v(TAG, "hadAuthority:" + param);
        try {
            // getString throws JSONException when "code" is absent, and that exception is only
            // printed by the catch below.
            String code = param.getString("code");

            if (TextUtils.isEmpty(code)) {
                context.success(getAuthorityResult("true"));
            } else if ("close_reward_record".equals(code)) {
                if (SmartLiveComConfig.isSmartLiveReward()) {
                    context.success(getAuthorityResult("true"));
                } else {
                    context.success(getAuthorityResult("false"));
                }
            } else {
                // The answer arrives asynchronously from the subscription, so context.success may
                // run after hadAuthority has returned.
                RbacFactory.Instance.check(code).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            context.success(getAuthorityResult("true"));
                        } else {
                            context.success(getAuthorityResult("false"));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed RBAC check is reported as a normal success with "false", so the
                        // JS side never sees an error for it.
                        context.success(getAuthorityResult("false"));
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result is a string, not a JSON boolean, so callers compare against "true"/"false".
     */
    private
    @NonNull
    JSONObject getAuthorityResult(@NonNull String result) {
        JSONObject json = new JSONObject();
        try {
            json.put("hadAuthority", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
