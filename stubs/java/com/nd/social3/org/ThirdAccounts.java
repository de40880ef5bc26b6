package com.nd.social3.org;

import java.util.List;

/** Stand-in for the org SDK's third-party accounts of the user. */
public class ThirdAccounts {
    private final List<ThridAccountInfo> thirdAccounts;

    public ThirdAccounts(List<ThridAccountInfo> thirdAccounts) {
        this.thirdAccounts = thirdAccounts;
    }

    public List<ThridAccountInfo> getThirdAccounts() {
        return thirdAccounts;
    }

    public static class ThridAccountInfo {
        private final String thirdPlatType;
        private final String openId;
        private final String thirdPlatAppId;

        public ThridAccountInfo(String thirdPlatType, String openId, String thirdPlatAppId) {
            this.thirdPlatType = thirdPlatType;
            this.openId = openId;
            this.thirdPlatAppId = thirdPlatAppId;
        }

        public String getThirdPlatType() {
            return thirdPlatType;
        }

        public String getOpenId() {
            return openId;
        }

        public String getThirdPlatAppId() {
            return thirdPlatAppId;
        }
    }
}
