/*
 * Supplies one shared censor delegate for sensitive-word checks. INSTANCE() lazily creates the
 * singleton, and getDefault() lazily builds a DefaultMultipleCensorActionDelegate subclass. That
 * delegate shows an error toast automatically, marks hits with the tag HL, and reads its scope
 * code from the com.nd.biz.ifaq-app service configuration, caching the code once found.
 */
package com.nd.sdp.component.qa_government.censor;

import android.text.TextUtils;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.module_texteditor.framework.censor.action.multi.MultipleCensorActionDelegate;
import com.nd.module_texteditor_censor_plugin.sdk.DefaultMultipleCensorActionDelegate;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.frame.util.AppContextUtils;

public class GlobalCensorDelegate {

    //敏感词范围
    public static final String KEY_SENSITIVE_SCOPE_CODE = "KEY_SENSITIVE_SCOPE_CODE";

    /**
     * Volatile so the double-checked locking in INSTANCE() cannot hand another thread a partly
     * built object.
     */
    private volatile static GlobalCensorDelegate sInstance;

    private MultipleCensorActionDelegate mDefault;

    private GlobalCensorDelegate() {
    }

    public final static GlobalCensorDelegate INSTANCE() {
        if (sInstance == null) {
            synchronized (GlobalCensorDelegate.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if (sInstance == null) {
                    sInstance = new GlobalCensorDelegate();
                }
            }
        }

        return sInstance;
    }

    public MultipleCensorActionDelegate getDefault() {
        if (mDefault == null) {
            mDefault = new DefaultMultipleCensorActionDelegate() {

                // Starts empty; it stays empty, and the config lookup below runs again on each
                // call, until the config yields a non-empty code.
                String scopeCode = "";

                //显示检测结果
                @Override
                public boolean isAutoShowErrorToast() {
                    return true;
                }

                @Override
                public String getErrorToastMessage() {
                    return AppContextUtils.getContext().getString(R.string.qa_government_censor_check_error);
                }

                @Override
                public String getHighlightTag() {
                    return "HL";
                }

                @Override
                public String getScopeCode() {
                    //由各个模块自行确定敏感词范围
                    if (TextUtils.isEmpty(scopeCode)) {
                        final IConfigManager configManager = AppFactory.instance()
                                .getConfigManager();
                        if (configManager != null) {
                            final IConfigBean serviceBean = configManager
                                    .getServiceBean("com.nd.biz.ifaq-app");
                            if (serviceBean != null) {
                                final String code = serviceBean
                                        .getProperty(KEY_SENSITIVE_SCOPE_CODE, null);
                                if (!TextUtils.isEmpty(code)) {
                                    scopeCode = code;
                                }
                            }
                        }
                    }

                    return scopeCode;
                }

                @Override
                public int getReplaceStrategy() {
                    return 18;
                }
            };
        }
        return mDefault;
    }

}
