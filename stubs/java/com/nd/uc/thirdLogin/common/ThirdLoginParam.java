package com.nd.uc.thirdLogin.common;

import com.nd.uc.thirdLogin.userInterface.IThirdLoginParam;

/** Stand-in for the third-party login's request: platform, extra info and the app key the login fills in. */
public class ThirdLoginParam implements IThirdLoginParam {
    private String platformType;
    private String extraInfo;
    private String appKey;

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getPlatformType() {
        return platformType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /** The same request with the platform's app key. */
    public ThirdLoginParam withAppKey(String key) {
        ThirdLoginParam copy = new ThirdLoginParam();
        copy.platformType = platformType;
        copy.extraInfo = extraInfo;
        copy.appKey = key;
        return copy;
    }

    public static class LoginParamBuilder {
        private final ThirdLoginParam param = new ThirdLoginParam();

        public LoginParamBuilder setPlatFormType(String platformType) {
            param.platformType = platformType;
            return this;
        }

        public LoginParamBuilder setExtraInfo(String extraInfo) {
            param.extraInfo = extraInfo;
            return this;
        }

        public IThirdLoginParam build() {
            return param;
        }
    }
}
