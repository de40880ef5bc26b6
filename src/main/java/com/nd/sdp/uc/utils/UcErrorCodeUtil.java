package com.nd.sdp.uc.utils;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * UC service error codes to messages.
 */
public class UcErrorCodeUtil {

    /**
     * The message of the error's code, or the default for an unknown code or none.
     */
    public static int getMessageId(ResourceException e, int defaultResId) {
        ExtraErrorInfo info = e.getExtraErrorInfo();
        String code = info == null ? null : info.getCode();
        if ("UC/AUTH_INVALID_TOKEN".equals(code)) {
            return R.string.uc_component_error_auth_invalid_token;
        } else if ("UC/THIRD_ACCOUNT_HAS_BIND".equals(code)) {
            return R.string.uc_component_error_third_account_has_bind;
        } else if ("UC/THIRD_ACCOUNT_NOT_BIND".equals(code)) {
            return R.string.uc_component_error_third_account_not_bind;
        } else if ("UC/THIRD_TOKEN_INVALID".equals(code)) {
            return R.string.uc_component_error_third_token_invalid;
        }
        return defaultResId;
    }
}
