/*
 * Carries the parameters of a configuration query as public mutable fields, with paging starting
 * at offset 0 and limit 20 and count set to true.
 */
package com.nd.sdp.im.chatbottomplugin.basicService.dao.network.request;

import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 配置查询接口请求
 */
public class ConfigQueryRequest {

    public String component = "";
    public Long timestamp = 0l;
    public int offset = 0;
    public int limit = 20;
    public Boolean count = true;
    /**
     * Starts as an empty list, so callers can add groups of key-value maps to it directly.
     */
    public List<List<Map<String, Object>>> retrieves = new ArrayList<>();

    public ConfigQueryRequest() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
