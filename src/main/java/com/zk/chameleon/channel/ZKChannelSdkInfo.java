/*
 * Reads channel configuration strings from the application's manifest meta-data: the app store
 * type that init checks, and the channel class name that the loader instantiates. Each value is
 * cached in a static field after its first successful read. A null result is not cached, so a
 * missing entry is looked up again on every call.
 */
package com.zk.chameleon.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ZKChannelSdkInfo {
	private static final String UNION_ZK_APP_STORE_TYPE = "ZK_APP_STORE_TYPE";
	private static final String AGENT_ZK_CHANNEL_NAME = "ZK_CHANNEL_CLASS";
	private static String mChannelAppStoreType = null;
	private static String mChannelCommonProject = null;
	
	protected static String getChannelAppStoreType(Context context) {
		if (mChannelAppStoreType == null) {
			mChannelAppStoreType = ZKChannelSdkInfo.getMetaData(context, UNION_ZK_APP_STORE_TYPE);
		}
		return mChannelAppStoreType;
	}
	
	protected static String getChannelProject(Context context) {
		if(mChannelCommonProject == null){
			mChannelCommonProject = ZKChannelSdkInfo.getMetaData(context, AGENT_ZK_CHANNEL_NAME);
		}
		return mChannelCommonProject;
	}

	/**
	 * Returns null when the meta-data bundle is absent, lacks the key or the package lookup fails.
	 */
	private static String getMetaData(Context context, String key) {
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                // containsKey keeps a missing key null instead of the text "null" that
                // String.valueOf would give. Non-string values come back as text; for example, 123
                // becomes "123".
                return ai.metaData.containsKey(key) ? String.valueOf(ai.metaData.get(key)) : null;
            } else {
                Log.w(Constants.TAG, "sdkinfo metaData is null");
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(Constants.TAG, "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
}
