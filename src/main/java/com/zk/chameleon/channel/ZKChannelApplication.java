/*
 * Makes the channel implementation available process-wide by loading it when the application is
 * created, before any activity exists.
 */
package com.zk.chameleon.channel;

import android.app.Application;

/**
 * 渠道的启动入口: loads the channel class that ZK_CHANNEL_CLASS names before any Activity calls
 * ZKChannelInterface. A channel's own Application extends this one.
 */
public class ZKChannelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so the application is fully set up before the channel loads.
        ZKChannelInterface.loadChannelImp(this);
    }
}
