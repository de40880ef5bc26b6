package com.nd.uc.thirdLogin.userInterface;

/** Stand-in for the third-party login's callbacks (main thread); fail code 16: the platform's app is not installed. */
public interface IThirdPlatformLoginListener {
    void onSuccess(IThirdPlatformLoginInfo loginInfo, int flag, IThirdLoginParam loginParam);

    void onCancel(int flag, IThirdLoginParam loginParam);

    void onFail(int errorCode, int flag, IThirdLoginParam loginParam);
}
