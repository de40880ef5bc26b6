/*
 * Points a RestDao at the host plus /download_token; TokenManager.getDownloadToken posts a
 * RequestTokenBody to it and reads back a TokenInfo.
 */
package com.nd.sdp.component.qa_government.net.token;

import com.nd.sdp.component.qa_government.IFAQ;
import com.nd.sdp.component.qa_government.net.FaqRequestConst;
import com.nd.smartcan.frame.dao.RestDao;

public class GetDownloadTokenDao extends RestDao<RequestTokenBody> implements FaqRequestConst {
    @Override
    protected String getResourceUri() {
        return IFAQ.instance.getServerHost() + DOWNLOAD_TOKEN;
    }
}
