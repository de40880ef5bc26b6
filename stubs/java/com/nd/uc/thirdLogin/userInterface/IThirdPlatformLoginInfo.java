package com.nd.uc.thirdLogin.userInterface;

/** Stand-in for the third-party login's result: the platform's user id and access token. */
public interface IThirdPlatformLoginInfo {
    String getUserID();

    String getAccessToken();
}
