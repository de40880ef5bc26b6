package com.nd.smartcan.content.base.authorize;

/** Stand-in for the content service's token source: the app asks its own server for each token. */
public interface IGetToken {
    enum TokenType {
        UPLOAD_NORMAL, DOWNLOAD
    }

    TokenInfo getToken(TokenType tokenType, String path, String dentryId, String params) throws Exception;
}
