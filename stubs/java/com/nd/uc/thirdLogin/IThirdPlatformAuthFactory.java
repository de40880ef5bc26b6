package com.nd.uc.thirdLogin;

/** Stand-in for the third-party login's platform: its name, logo and title. */
public interface IThirdPlatformAuthFactory {
    String getPlatform();

    int getLogoId();

    int getTextId();
}
