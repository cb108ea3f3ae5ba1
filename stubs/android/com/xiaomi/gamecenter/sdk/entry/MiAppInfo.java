/*
 * Stand-in for Xiaomi's game-center SDK (a sign-in and billing service that no registry serves).
 * It lets the channel's code run here; it signs no one in and takes no money.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
