/*
 * Points a RestDao at the host plus /upload_token; TokenManager.getUploadToken posts a
 * RequestTokenBody to it and reads back a TokenInfo.
 */
package com.nd.sdp.component.qa_government.net.token;

import com.nd.sdp.component.qa_government.IFAQ;
import com.nd.sdp.component.qa_government.net.FaqRequestConst;
import com.nd.smartcan.frame.dao.RestDao;

public class GetUploadTokenDao extends RestDao<RequestTokenBody> implements FaqRequestConst {
    @Override
    protected String getResourceUri() {
        return IFAQ.instance.getServerHost() + UPLOAD_TOKEN;
    }
}
