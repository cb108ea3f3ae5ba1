/*
 * At process start, loads the channel app id and secret through SdkInfo and uses them to
 * initialize Xiaomi's MiCommplatform. The MiAppInfo is kept in a static field. SdkInfo is
 * initialized first so that its getters have data to read.
 */
package com.zk.xg.xiaomi;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.zk.chameleon.channel.ZKChannelApplication;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.utils.LogUtil;

import java.util.List;

public class UnionXIaoMiApplication extends ZKChannelApplication {
    /**
     * Assigned in onCreate and null before the Application has been created.
     */
    public static MiAppInfo appInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        SdkInfo.getInstance().init(this);
        appInfo = new MiAppInfo();
        appInfo.setAppId(SdkInfo.getInstance().getChannelAppId());
        appInfo.setAppKey(SdkInfo.getInstance().getChannelAppSecret());
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> list, int code) {
                // Logs the same line whatever list and code the init finishes with.
                Log.i("Demo", "Init success");
            }

            @Override
            public void onMiSplashEnd() {
            }
        });
    }

    private String getMetaData(String key) {
        ApplicationInfo ai;
        try {
            ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
        if (ai.metaData == null) {
            LogUtil.w("sdkinfo metaData is null");
            return null;
        }
        // Returns null when the package lookup fails or there is no metadata. A missing key gives
        // the text "null", because String.valueOf of a null object produces that string.
        return String.valueOf(ai.metaData.get(key));
    }

}
