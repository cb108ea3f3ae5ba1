/*
 * Process-wide singleton that remembers one player and one order for the web pay page; init
 * overwrites both, so only the latest order is kept.
 */
package com.zk.chameleon.server.pay;

import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;

/**
 * Keeps the order that the web pay page is paying, and its player.
 */
public class PayManager {
    private static PayManager sInstance;
    private UnionUserInfo userInfo;
    private PayInfo payInfo;

    private PayManager() {
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized PayManager getInstance() {
        if (sInstance == null) {
            sInstance = new PayManager();
        }
        return sInstance;
    }

    public void init(UnionUserInfo userInfo, PayInfo payInfo) {
        this.userInfo = userInfo;
        this.payInfo = payInfo;
    }
}
