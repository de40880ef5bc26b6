/*
 * Fetches one page of chat plugin configuration, building a new ConfigRetrieveDao for code
 * "CHAT_PLUGINS" and component "im.chat.plugins" on every call.
 */
package com.nd.sdp.im.chatbottomplugin.basicService.dao.network;

import com.nd.sdp.im.chatbottomplugin.basicService.dao.network.response.FuncConfigResponse;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * <p>
 * Http服务，对外提供
 * </p>
 */
public class HttpServiceImpl implements IHttpService {

    public HttpServiceImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public FuncConfigResponse getDataByPageWithVersion(int pOffset, int pSize, Long pVersion,
                                                       Long pTimeStamp) throws DaoException {
        ConfigRetrieveDao dao = new ConfigRetrieveDao("CHAT_PLUGINS", "im.chat.plugins");
        // pVersion and pTimeStamp are unboxed here, so passing null for either throws a
        // NullPointerException.
        FuncConfigResponse response = dao.getAllConfigDataByPage(pOffset, pSize, pVersion, pTimeStamp);
        return response;
    }

}
