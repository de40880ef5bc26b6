package com.nd.smartcan.core.restful;

import com.nd.smartcan.appfactory.AppFactory;

import java.util.Locale;

/** Stand-in for smartcan's request helpers. */
public final class ClientResourceUtils {
    private ClientResourceUtils() {
    }

    /** The app's language as the app names it ("zh-CN", "en"): the current locale, narrowed to a supported language. */
    public static String getAppMafAcceptLanguage() {
        Locale locale = Locale.getDefault();
        String tag = locale.toLanguageTag();
        if (!AppFactory.instance().getAppSupportedLanguagesMap().containsKey(tag)
                && AppFactory.instance().getAppSupportedLanguagesMap().containsKey(locale.getLanguage())) {
            return locale.getLanguage();
        }
        return tag;
    }
}
