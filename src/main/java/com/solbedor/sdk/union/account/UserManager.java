/*
 * Holds one UserInfo for the whole process: UnionSDK.initUserInfo sets its uid, logoutAccount
 * clears it, and onShowFloatWindowView checks it.
 */
package com.solbedor.sdk.union.account;

/**
 * 当前登录的用户, 未登录时 uid 为 null
 */
public class UserManager {
    private static final UserManager instance = new UserManager();
    /**
     * Final, so every caller shares this instance and only its uid changes.
     */
    private final UserInfo userInfo = new UserInfo();

    public static UserManager getInstance() {
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class UserInfo {
        private String uid;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
