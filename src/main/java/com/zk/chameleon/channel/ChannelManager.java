/*
 * Lazily creates one shared loader that instantiates a channel implementation by reflection from a
 * fully qualified class name, using its public no-argument constructor.
 */
package com.zk.chameleon.channel;

import android.util.Log;

class ChannelManager {
    
    private ChannelManager() {
        
    }
    
    private static ChannelManager _manager;
    
    public static ChannelManager getInstance() {
        if (_manager == null) {
            synchronized (ChannelManager.class) { // 通过内部锁，同步的获得实例
                // 如果在同步块之外获取实例，可能出现多个线程不同步的获得多个实例
                if (_manager == null) {
                    _manager = new ChannelManager();
                }
            }
        }
        return _manager;
    }
    
    ChannelAPI loadChannelAPI(String channel) {
        ChannelAPI channelAPI = null;

        try {
            // Any failure, such as a missing class, a class that is not a ChannelAPI, or a null
            // name, is logged and yields null, which ZKChannelInterface then holds as _channelAPI.
            channelAPI = (ChannelAPI)Class.forName(channel).newInstance();
        } catch (Exception e) {
            Log.e("ChannelManager", "寻找渠道对接类失败,如果不是母包请忽略这个错误");
        }
        return channelAPI;
    }

}
