/*
 * Reads the ZK_* settings and the channel's app id and key from the application's manifest
 * meta-data into one process-wide instance, which the rest of the SDK and ExampleRun then query.
 * init must be called first; until it succeeds, every getter returns null. A failed init leaves
 * earlier values as they were.
 */
package com.zk.chameleon.channel.common.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zk.chameleon.channel.utils.LogUtil;

/**
 * The SDK's settings, read from the application meta-data of the manifest.
 */
public class SdkInfo {
    private static SdkInfo sInstance;
    private String appId;
    private String unionChannel;
    private String appKey;
    private String channelAppId;
    private String channelAppSecret;
    private String serverUrl;

    private SdkInfo() {
    }

    public static synchronized SdkInfo getInstance() {
        if (sInstance == null) {
            sInstance = new SdkInfo();
        }
        return sInstance;
    }

    public void init(Context context) {
        ApplicationInfo ai;
        try {
            // GET_META_DATA is required; without it, metaData comes back null.
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo init catch exception, error message:" + e.getMessage());
            return;
        }
        if (ai.metaData == null) {
            LogUtil.w("sdkinfo metaData is null");
            return;
        }
        // Each key absent from the manifest sets its field to null, without affecting the other
        // settings.
        appId = value(ai.metaData, "ZK_APPID");
        unionChannel = value(ai.metaData, "ZK_CHANNEL_ID");
        appKey = value(ai.metaData, "ZK_APP_KEY");
        channelAppId = value(ai.metaData, "XIAOMI_APP_ID");
        channelAppSecret = value(ai.metaData, "XIAOMI_APP_KEY");
        serverUrl = value(ai.metaData, "ZK_SERVER_URL");
    }

    /**
     * The value as text, or null where the meta-data lacks the key.
     */
    private static String value(Bundle metaData, String key) {
        // String.valueOf keeps non-string entries usable: meta-data stored as the integer 123
        // comes back as "123".
        return metaData.containsKey(key) ? String.valueOf(metaData.get(key)) : null;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The union channel (ad) id.
     */
    public String getUnionChannel() {
        return unionChannel;
    }

    /**
     * The key that signs requests to the union server.
     */
    public String getAppKey() {
        return appKey;
    }

    public String getChannelAppId() {
        return channelAppId;
    }

    public String getChannelAppSecret() {
        return channelAppSecret;
    }

    /**
     * The union server's base URL.
     */
    public String getServerUrl() {
        return serverUrl;
    }
}
