/*
 * Builds REST calls against one configuration-instances resource. The resource address is the
 * configured base URL plus "/c/instances/" and the instance code. It offers three reads: a plain
 * GET of everything, a GET with component and paging query parameters, and a POST to
 * "/actions/retrieve" carrying a ConfigQueryRequest. That request holds the component, timestamp,
 * paging and two filter conditions. RestDao's get and post parse each reply into
 * FuncConfigResponse and report failures as DaoException.
 */
package com.nd.sdp.im.chatbottomplugin.basicService.dao.network;

import com.nd.sdp.im.chatbottomplugin.basicService.config.ChatBottomPluginBusinessConfig;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.network.request.ConfigQueryRequest;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.network.response.FuncConfigResponse;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 获取Config 的 ConfigRetrieveDao，使用RestDao实现
 * </p>
 */
public class ConfigRetrieveDao extends RestDao<FuncConfigResponse> {
    private String mCode = "";
    private String mComponentName = "";

    /**
     * 数据表配置
     *  @param pCode 数据表的code
     * @param pComponentName 当前组件的名字
     */
    public ConfigRetrieveDao(String pCode, String pComponentName) {
        mCode = pCode;
        mComponentName = pComponentName;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getResourceUri() {
        String url = ChatBottomPluginBusinessConfig.getInstance().getBaseUrl();
        // For the code "CHAT_PLUGINS", this yields the base URL followed by
        // "/c/instances/CHAT_PLUGINS".
        return url + "/c/instances/" + mCode;
    }

    /**
     * 获取全部数据.
     * @return 全部数据
     * @throws DaoException DaoException
     */
    public FuncConfigResponse getAllConfig() throws DaoException {
        return get(getResourceUri(), null, FuncConfigResponse.class);
    }

    /**
     * 分页获取全部数据.
     * @param    pOffset 偏移量
     * @param    pLimit  每页数量
     * @return 对应分页的数据
     * @throws DaoException DaoException
     */
    public FuncConfigResponse getAllConfigByPage(int pOffset, int pLimit) throws DaoException {
        // The values are appended as-is, without encoding. For offset 0 and limit 20, the query
        // becomes "?component=im.chat.plugins&$offset=0&$limit=20&$count=true".
        String url = getResourceUri() + "?component=" + mComponentName;
        url = url + "&$offset=" + pOffset + "&$limit=" + pLimit + "&$count=true";
        return get(url, null, FuncConfigResponse.class);
    }

    /**
     * 带查询条件的查询.
     *
     * @param pOffset offset
     * @param pLimit   limit
     * @param pVersion 当前版本
     * @param pTimeStamp 当前时间戳
     * @return 返回请求出的Response
     * @throws DaoException DaoException
     */
    public FuncConfigResponse getAllConfigDataByPage(int pOffset, int pLimit, long pVersion,
                                                     long pTimeStamp) throws DaoException {
        ConfigQueryRequest request = new ConfigQueryRequest();
        request.component = mComponentName;
        request.timestamp = pTimeStamp;
        request.offset = pOffset;
        request.limit = pLimit;

        // Both conditions go into a single inner list, and that list becomes one entry of
        // request.retrieves.
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(createPlatformCondition());
        list.add(createVersionCondition(pVersion));
        request.retrieves.add(list);
        String url = getResourceUri() + "/actions/retrieve";
        return post(url, request, null, FuncConfigResponse.class);
    }

    /**
     * Filters on the app_platform property, with the value fixed to "Android".
     */
    private Map<String, Object> createPlatformCondition() {
        Map<String, Object> platform = new HashMap<String, Object>();
        platform.put("property", "app_platform");
        platform.put("operator", "eq");
        platform.put("value", "Android");
        return platform;
    }

    /**
     * Selects records whose app_version is less than pVersion. The value is stored as a boxed
     * Long.
     */
    private Map<String, Object> createVersionCondition(long pVersion) {
        Map<String, Object> version = new HashMap<String, Object>();
        version.put("property", "app_version");
        version.put("operator", "lt");
        version.put("value", pVersion);
        return version;
    }
}
