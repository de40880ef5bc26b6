package com.nd.richeditor.sdk.cs;

import com.nd.smartcan.content.base.authorize.IGetToken;

/** Stand-in for the rich editor's content-service settings of one user of the editor. */
public interface CsObjectConfig {
    String getServiceName();

    IGetToken getUploadToken() throws Exception;

    IGetToken getDownloadToken() throws Exception;

    String getPath() throws Exception;
}
