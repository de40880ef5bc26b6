/*
 * Points a RestDao at the server host plus /cssession, so reads from this DAO map the reply to
 * Session.
 */
package com.nd.sdp.component.qa_government.net.session;

import com.nd.richeditor.sdk.bean.Session;
import com.nd.sdp.component.qa_government.IFAQ;
import com.nd.sdp.component.qa_government.net.FaqRequestConst;
import com.nd.smartcan.frame.dao.RestDao;

public class GetSessionDao extends RestDao<Session> implements FaqRequestConst {
    @Override
    protected String getResourceUri() {
        return IFAQ.instance.getServerHost() + SESSION;
    }
}
