package com.zk.chameleon.channel.common.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zk.chameleon.channel.utils.LogUtil;

import java.util.HashMap;

/**
 * Facts about this device and build, sent with activation and login.
 */
public class DeviceInfo {
    private static DeviceInfo sInstance;
    private Context context;

    private DeviceInfo() {
    }

    public static synchronized DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getVersionCode fail:" + e.getMessage());
            return 0;
        }
    }

    /**
     * "" where the platform refuses the device id (no READ_PHONE_STATE, or Android 10 and later).
     */
    public String getIMEI() {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * A new map on each call, so that a caller may add its own entries.
     */
    public HashMap<String, Object> getExtraData() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("brand", Build.BRAND);
        extra.put("model", Build.MODEL);
        extra.put("os_version", Build.VERSION.RELEASE);
        return extra;
    }
}
