package com.nd.uc.thirdLogin.userInterface;

/** Stand-in for the third-party login's request. */
public interface IThirdLoginParam {
    String getAppKey();

    String getPlatformType();
}
