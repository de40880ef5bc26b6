/*
 * Points a RestDao at the host plus /cs_path; TokenManager.getPath() reads it to build its cached
 * path.
 */
package com.nd.sdp.component.qa_government.net.token;

import com.nd.sdp.component.qa_government.IFAQ;
import com.nd.sdp.component.qa_government.net.FaqRequestConst;
import com.nd.smartcan.frame.dao.RestDao;

public class GetCsPathDao extends RestDao<CsPath> implements FaqRequestConst {
    @Override
    protected String getResourceUri() {
        return IFAQ.instance.getServerHost() + CS_PATH;
    }
}
