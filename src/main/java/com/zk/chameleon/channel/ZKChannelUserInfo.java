package com.zk.chameleon.channel;

/**
 * The logged-in player, filled by the game from its login and handed to onLoginRsp.
 */
public class ZKChannelUserInfo {
    private String userId;
    private String userAccount;
    private String accesstoken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }
}
