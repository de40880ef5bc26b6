package com.nd.sdp.live.core.config.dao;

import com.nd.sdp.live.core.base.model.SmartLiveComConfig;
import com.nd.smartcan.frame.dao.RestDao;

import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The org's live settings: GET {host}/org_config, kept in OrgConfig.
 */
public class GetOrgConfigDao extends RestDao<Map<String, Integer>> {

    public static class OrgConfig {
        /** 1: a replay shows the chat history list and plays it as danmaku. */
        public static int SYNC_REPLAY_HISTROY_MESSAGE = 0;
        /** 0: the live chat hides earlier messages. */
        public static int VIEW_HISTROY_MESSAGE = 1;
        /** -1: the viewer count shows no limit. */
        public static int LIVE_LIMIT = 0;
        /** The viewer limit while debugging, -1 for none. */
        public static int DEBUG_WATCH_LIMIT = -1;
        /** 2: the viewer count is hidden. */
        public static int SHOW_NUM = 1;
        /** 0: no recommend tab. */
        public static int IF_RECOMMEND = 1;
    }

    @Override
    protected String getResourceUri() {
        return SmartLiveComConfig.getServerHost() + "/org_config";
    }

    public Observable<Map<String, Integer>> getObservable() {
        return Observable.fromCallable(new Callable<Map<String, Integer>>() {
            @Override
            public Map<String, Integer> call() throws Exception {
                Map<String, Integer> config = get(null);
                OrgConfig.SYNC_REPLAY_HISTROY_MESSAGE = value(config, "sync_replay_histroy_message", OrgConfig.SYNC_REPLAY_HISTROY_MESSAGE);
                OrgConfig.VIEW_HISTROY_MESSAGE = value(config, "view_histroy_message", OrgConfig.VIEW_HISTROY_MESSAGE);
                OrgConfig.LIVE_LIMIT = value(config, "live_limit", OrgConfig.LIVE_LIMIT);
                OrgConfig.DEBUG_WATCH_LIMIT = value(config, "debug_watch_limit", OrgConfig.DEBUG_WATCH_LIMIT);
                OrgConfig.SHOW_NUM = value(config, "show_num", OrgConfig.SHOW_NUM);
                OrgConfig.IF_RECOMMEND = value(config, "if_recommend", OrgConfig.IF_RECOMMEND);
                return config;
            }
        });
    }

    private static int value(Map<String, Integer> config, String key, int current) {
        return config != null && config.get(key) != null ? config.get(key) : current;
    }
}
