/*
 * Acts as the single shared access point for content-service tokens and the base path. getPath()
 * fetches the path and caches it after the first successful fetch. Each token call instead creates
 * a fresh DAO, posts the given body and lets DaoException reach the caller.
 */
package com.nd.sdp.component.qa_government.net.token;

import android.text.TextUtils;

import com.nd.smartcan.content.base.authorize.TokenInfo;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.File;

public class TokenManager {
    private static volatile TokenManager instance;

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    private TokenManager() {

    }

    private String mPath;

    public String getPath() {
        // Only a successful fetch fills mPath; after a failure or an empty path it stays null and
        // the next call tries again. Example: a path of abc becomes abc/ifaq on Android.
        if (TextUtils.isEmpty(mPath)) {
            GetCsPathDao dao = new GetCsPathDao();
            try {
                CsPath path = dao.get(null);
                if (path != null && !TextUtils.isEmpty(path.path)) {
                    mPath = path.path + File.separator + "ifaq";
                }
            } catch (DaoException e) {
                e.printStackTrace();
            }
        }
        return mPath;
    }

    public TokenInfo getUploadToken(RequestTokenBody body) throws DaoException {
        GetUploadTokenDao dao = new GetUploadTokenDao();
        return dao.post(body, null, TokenInfo.class);
    }

    public TokenInfo getDownloadToken(RequestTokenBody body) throws DaoException {
        GetDownloadTokenDao dao = new GetDownloadTokenDao();
        return dao.post(body, null, TokenInfo.class);
    }

}
