/*
 * Stand-in for Xiaomi's game-center SDK (a sign-in and billing service that no registry serves).
 * It lets the channel's code run here; it signs no one in and takes no money.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final String uid;

    public MiAccountInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
