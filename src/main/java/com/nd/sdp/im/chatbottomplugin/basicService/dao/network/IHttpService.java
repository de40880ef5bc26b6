package com.nd.sdp.im.chatbottomplugin.basicService.dao.network;

import com.nd.sdp.im.chatbottomplugin.basicService.dao.network.response.FuncConfigResponse;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * <p>
 * 网络请求服务.
 * </p>
 */
public interface IHttpService {

    /**
     * 根据分页加上版本信息来获取差量数据.
     * @param pOffset offset
     * @param pSize 每页数量
     * @param pVersion 当前版本
     * @param pTimeStamp 当前时间戳
     * @return 对应分页下的数据
     * @throws DaoException throws DaoException
     */
    FuncConfigResponse getDataByPageWithVersion(int pOffset, int pSize, Long pVersion, Long pTimeStamp)
            throws DaoException;
}
