package com.nd.uc.authentication.model;

import java.util.List;

/** Stand-in for the UC SDK's list of third-party accounts bound to the user. */
public class ThirdAccounts {
    private final List<ThirdAccountInfo> items;

    public ThirdAccounts(List<ThirdAccountInfo> items) {
        this.items = items;
    }

    public List<ThirdAccountInfo> getItems() {
        return items;
    }

    public static class ThirdAccountInfo {
        private final String thirdPlatType;
        private final String openId;
        private final String appId;

        public ThirdAccountInfo(String thirdPlatType, String openId, String appId) {
            this.thirdPlatType = thirdPlatType;
            this.openId = openId;
            this.appId = appId;
        }

        public String getThirdPlatType() {
            return thirdPlatType;
        }

        public String getOpenId() {
            return openId;
        }

        public String getThridPlatAppId() {
            return appId;
        }
    }
}
