package com.nd.uc.authentication;

import android.os.SystemClock;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.uc.authentication.model.ThirdAccounts;
import com.nd.uc.thirdLogin.ThirdLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the UC SDK and its service, in memory: accounts sign in by name (each name keeps its
 * uid) and get a session of two hours of the device clock; the service keeps each user's bound
 * third-party accounts. The login scene (1 UC, 0 org) is the "uc_login_scene" property of the UC
 * component.
 */
public class UCAuthenticationManager {
    public static final String UC_COMPONENT = "com.nd.sdp.uc_component";
    public static final long SESSION_MILLIS = 2 * 3600_000L;

    private static final UCAuthenticationManager INSTANCE = new UCAuthenticationManager();

    private final Map<String, Long> accounts = new HashMap<>();
    private final Map<Long, Long> sessions = new HashMap<>();
    /** uid -> platform -> {appId, openId} */
    private final Map<Long, Map<String, String[]>> bindings = new HashMap<>();

    public static UCAuthenticationManager getInstance() {
        return INSTANCE;
    }

    public int getUcLoginScene() {
        return Integer.parseInt(AppFactory.instance().getConfigManager().getComponentConfigBean(UC_COMPONENT)
                .getProperty("uc_login_scene", "1"));
    }

    /** Signs an account in (a new name gets a new uid) and starts its session; its uid. */
    public synchronized long login(String account) {
        Long uid = accounts.get(account);
        if (uid == null) {
            uid = 1000L + accounts.size() + 1;
            accounts.put(account, uid);
        }
        sessions.put(uid, SystemClock.elapsedRealtime() + SESSION_MILLIS);
        UCManager.getInstance().login(new User(uid));
        return uid;
    }

    public void logout() {
        UCManager.getInstance().logout();
    }

    public CurrentUser getCurrentUser() {
        long uid = UCManager.getInstance().getCurrentUserId();
        return uid <= 0 ? null : new CurrentUser(uid);
    }

    /** Whether someone is signed in whose session has not ended. */
    public synchronized boolean isSessionValid() {
        Long ends = sessions.get(UCManager.getInstance().getCurrentUserId());
        return ends != null && ends > SystemClock.elapsedRealtime();
    }

    /** The accounts bound to the signed-in user, as {platform, openId, appId}. */
    public synchronized List<String[]> boundAccounts() throws ResourceException {
        List<String[]> result = new ArrayList<>();
        for (Map.Entry<String, String[]> bound : bindingsOf(checkSession()).entrySet()) {
            result.add(new String[]{bound.getKey(), bound.getValue()[1], bound.getValue()[0]});
        }
        return result;
    }

    public ThirdAccounts getThirdAccounts() throws ResourceException {
        List<ThirdAccounts.ThirdAccountInfo> items = new ArrayList<>();
        for (String[] account : boundAccounts()) {
            items.add(new ThirdAccounts.ThirdAccountInfo(account[0], account[1], account[2]));
        }
        return new ThirdAccounts(items);
    }

    synchronized void bind(long uid, String openId, String appKey, String platform, String accessToken)
            throws ResourceException {
        checkSession();
        if (!ThirdLoginManager.getInstance().isAuthorized(platform, openId, accessToken)) {
            throw error(400, "UC/THIRD_TOKEN_INVALID", "the third-party sign-in is not valid");
        }
        for (Map.Entry<Long, Map<String, String[]>> user : bindings.entrySet()) {
            String[] bound = user.getValue().get(platform);
            if (user.getKey() != uid && bound != null && bound[1].equals(openId)) {
                throw error(409, "UC/THIRD_ACCOUNT_HAS_BIND", "the third-party account is bound to another user");
            }
        }
        bindingsOf(uid).put(platform, new String[]{appKey, openId});
    }

    synchronized void unbind(long uid, String appId, String platform, String openId) throws ResourceException {
        checkSession();
        String[] bound = bindingsOf(uid).get(platform);
        if (bound == null || !bound[1].equals(openId)) {
            throw error(404, "UC/THIRD_ACCOUNT_NOT_BIND", "no such bound account");
        }
        bindingsOf(uid).remove(platform);
    }

    private Map<String, String[]> bindingsOf(long uid) {
        if (!bindings.containsKey(uid)) {
            bindings.put(uid, new LinkedHashMap<String, String[]>());
        }
        return bindings.get(uid);
    }

    private long checkSession() throws ResourceException {
        if (!isSessionValid()) {
            throw error(401, "UC/AUTH_INVALID_TOKEN", "the session has ended");
        }
        return UCManager.getInstance().getCurrentUserId();
    }

    private static ResourceException error(int status, String code, String message) {
        return new ResourceException(status, code + ": " + message, new ExtraErrorInfo(code, message), null);
    }
}
