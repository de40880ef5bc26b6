/*
 * Turns a throwable into a message for the user by asking the content-service library for display
 * text, and uses a caller-supplied default when the library returns null. The resource-id overload
 * first looks for a ResourceException whose extra error code marks censored wording, and answers
 * with this module's own censor message before it asks the library.
 */
package com.nd.sdp.component.qa_government.util;

import android.content.Context;
import android.support.annotation.StringRes;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.contentService.utils.ContentServiceExceptionUtils;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * 异常信息交给框架处理，框架没有对应异常，则输出默认字符串
 *
 * @see ContentServiceExceptionUtils
 */
public class ExceptionUtils {

    /**
     * 获取错误信息，资源库内进行异常处理，无法处理的异常，返回默认字符串
     *
     * @param e      异常
     * @param defMsg 默认字符串
     * @return 异常信息
     */
    public static String getExceptionMessage(Throwable e, String defMsg) {
        // Uses the application context from AppFactory, so no Activity is needed.
        String errorMsg = ContentServiceExceptionUtils.getDisplayMessage(AppFactory.instance().getApplicationContext(), e);
        return errorMsg != null ? errorMsg : defMsg;
    }

    /**
     * 获取错误信息，资源库内进行异常处理，无法处理的异常，返回默认字符串
     *
     * @param e                异常
     * @param defaultMsgResourceId 获取默认字符串的ID
     * @return 异常信息
     */
    public static String getExceptionMessage(Throwable e, @StringRes int  defaultMsgResourceId) {
        Context context = AppFactory.instance().getApplicationContext();
        // QA 这边拦截安全异常
        String errorMsg = null;
        // Only this overload checks the censor code; the String overload passes such errors on to
        // the library.
        if (e instanceof ResourceException) {
            ResourceException re = (ResourceException) e;
            if (re.getExtraErrorInfo() != null &&
                    "SDKCENSOR/CONTAIN_HARMONY_WORD".equals(re.getExtraErrorInfo().getCode())) {
                errorMsg = context.getString(R.string.qa_government_censor_check_error);
                return errorMsg;
            }
        }

        errorMsg = ContentServiceExceptionUtils.getDisplayMessage(context, e);
        // The default resource string is looked up only when the library gives no message.
        return errorMsg != null ? errorMsg : context.getString(defaultMsgResourceId);
    }
}
