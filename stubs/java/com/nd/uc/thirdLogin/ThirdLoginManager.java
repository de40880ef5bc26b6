package com.nd.uc.thirdLogin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.R;
import com.nd.uc.thirdLogin.common.ThirdLoginParam;
import com.nd.uc.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.uc.thirdLogin.userInterface.IThirdPlatformLoginInfo;
import com.nd.uc.thirdLogin.userInterface.IThirdPlatformLoginListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the third-party login (WeChat, QQ, Weibo): a platform whose app is not installed
 * fails with 16; otherwise its authorisation page signs in the account typed into it and the
 * platform issues an access token. The app key is the "&lt;platform&gt;_app_key" property of the UC
 * component.
 */
public class ThirdLoginManager {
    public static final int REQUEST_CODE = 0x7a01;
    public static final int FAIL_NOT_INSTALLED = 16;

    private static final ThirdLoginManager INSTANCE = new ThirdLoginManager();

    private final List<Platform> platforms = Arrays.asList(
            new Platform("wechat", "com.tencent.mm", R.drawable.thirdlogin_logo_wechat, R.string.thirdlogin_wechat),
            new Platform("qq", "com.tencent.mobileqq", R.drawable.thirdlogin_logo_qq, R.string.thirdlogin_qq),
            new Platform("weibo", null, R.drawable.thirdlogin_logo_weibo, R.string.thirdlogin_weibo));
    /** access token -> platform/user id */
    private final Map<String, String> tokens = new HashMap<>();
    private ThirdLoginParam pendingParam;
    private IThirdPlatformLoginListener pendingListener;

    public static ThirdLoginManager getInstance() {
        return INSTANCE;
    }

    public List<IThirdPlatformAuthFactory> getAuthFactorys() {
        return new ArrayList<IThirdPlatformAuthFactory>(platforms);
    }

    public void login(Activity activity, IThirdLoginParam param, IThirdPlatformLoginListener listener) {
        Platform platform = null;
        for (Platform each : platforms) {
            if (each.name.equals(param.getPlatformType())) {
                platform = each;
            }
        }
        if (platform == null) {
            throw new IllegalArgumentException("unknown platform " + param.getPlatformType());
        }
        if (platform.appPackage != null) {
            try {
                activity.getPackageManager().getPackageInfo(platform.appPackage, 0);
            } catch (PackageManager.NameNotFoundException e) {
                listener.onFail(FAIL_NOT_INSTALLED, 0, param);
                return;
            }
        }
        pendingParam = ((ThirdLoginParam) param).withAppKey(AppFactory.instance().getConfigManager()
                .getComponentConfigBean("com.nd.sdp.uc_component").getProperty(platform.name + "_app_key", platform.name + "-app"));
        pendingListener = listener;
        activity.startActivityForResult(new Intent(activity, ThirdLoginActivity.class)
                .putExtra(ThirdLoginActivity.EXTRA_PLATFORM, platform.text), REQUEST_CODE);
    }

    public void doActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return;
        }
        IThirdPlatformLoginListener listener = pendingListener;
        ThirdLoginParam param = pendingParam;
        pendingListener = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel(0, param);
            return;
        }
        final String userId = data.getStringExtra(ThirdLoginActivity.EXTRA_ACCOUNT);
        final String token = UUID.randomUUID().toString();
        synchronized (tokens) {
            tokens.put(token, param.getPlatformType() + "/" + userId);
        }
        listener.onSuccess(new IThirdPlatformLoginInfo() {
            @Override
            public String getUserID() {
                return userId;
            }

            @Override
            public String getAccessToken() {
                return token;
            }
        }, 0, param);
    }

    /** Whether the platform issued this access token to this user, as a server checks it. */
    public boolean isAuthorized(String platform, String userId, String token) {
        synchronized (tokens) {
            return (platform + "/" + userId).equals(tokens.get(token));
        }
    }

    private static class Platform implements IThirdPlatformAuthFactory {
        final String name;
        final String appPackage;
        final int logo;
        final int text;

        Platform(String name, String appPackage, int logo, int text) {
            this.name = name;
            this.appPackage = appPackage;
            this.logo = logo;
            this.text = text;
        }

        @Override
        public String getPlatform() {
            return name;
        }

        @Override
        public int getLogoId() {
            return logo;
        }

        @Override
        public int getTextId() {
            return text;
        }
    }
}
