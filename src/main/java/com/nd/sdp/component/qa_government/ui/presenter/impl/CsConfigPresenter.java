/*
 * Shared base for presenters that back the rich editor. It implements SessionConfig and
 * CsObjectConfig by delegating to the component's singletons: SessionManager for the session, IFAQ
 * for the service name and TokenManager for tokens and the storage path. Subclasses such as the
 * answer and question presenters inherit these, so the editor can upload and fetch attachments
 * without extra wiring.
 */
package com.nd.sdp.component.qa_government.ui.presenter.impl;

import com.nd.richeditor.sdk.bean.Session;
import com.nd.richeditor.sdk.cs.CsObjectConfig;
import com.nd.richeditor.sdk.session.SessionConfig;
import com.nd.sdp.component.qa_government.IFAQ;
import com.nd.sdp.component.qa_government.net.session.SessionManager;
import com.nd.sdp.component.qa_government.net.token.RequestTokenBody;
import com.nd.sdp.component.qa_government.net.token.TokenManager;
import com.nd.smartcan.content.base.authorize.IGetToken;
import com.nd.smartcan.content.base.authorize.TokenInfo;

public class CsConfigPresenter extends BasePresenterImpl implements SessionConfig, CsObjectConfig {
    @Override
    public Session createSession(String url) throws Exception {
        return SessionManager.getInstance().getSession();
    }

    @Override
    public String getServiceName() {
        return IFAQ.instance.getServerName();
    }

    @Override
    public IGetToken getUploadToken() throws Exception {
        // The returned IGetToken calls TokenManager on every getToken call. Each request packs the
        // token type's name, the path, the dentry id and params, with scope fixed to "1".
        return new IGetToken() {
            @Override
            public TokenInfo getToken(TokenType tokenType, String path, String dentryId, String params) throws Exception {
                return TokenManager.getInstance().getUploadToken(new RequestTokenBody.Builder()
                    .tokenType(tokenType.name())
                    .path(path)
                    .dentryId(dentryId)
                    .params(params)
                    .scope("1")
                    .build());
            }
        };
    }

    @Override
    public IGetToken getDownloadToken() throws Exception {
        // Same request shape as the upload token, sent to TokenManager's download-token method
        // instead.
        return new IGetToken() {
            @Override
            public TokenInfo getToken(TokenType tokenType, String path, String dentryId, String params) throws Exception {
                return TokenManager.getInstance().getDownloadToken(new RequestTokenBody.Builder()
                    .tokenType(tokenType.name())
                    .path(path)
                    .dentryId(dentryId)
                    .params(params)
                    .scope("1")
                    .build());
            }
        };
    }

    @Override
    public String getPath() throws Exception {
        return TokenManager.getInstance().getPath();
    }
}
