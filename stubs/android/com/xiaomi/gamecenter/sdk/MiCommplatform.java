/*
 * Stand-in for Xiaomi's game-center SDK (a sign-in and billing service that no registry serves).
 * It lets the channel's code run here; it signs no one in and takes no money.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;

/**
 * Init makes a new platform for the app. Login answers 0 with the account whose uid was set with
 * setLoginUid, else -102 (login failed). Exit answers the code set with setExitCode (10001 =
 * exit). Pay answers -18004 (cancelled, unpaid) unless a test's own call sets another code.
 */
public class MiCommplatform {
    private static MiCommplatform sInstance;
    private final MiAppInfo appInfo;
    private String loginUid;
    private int exitCode;
    private int payCode = -18004;
    private MiBuyInfo lastBuyInfo;

    private MiCommplatform(MiAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        sInstance = new MiCommplatform(appInfo);
        boolean ready = appInfo.getAppId() != null && appInfo.getAppKey() != null;
        listener.finishInitProcess(new ArrayList<String>(), ready ? 0 : -1);
        listener.onMiSplashEnd();
    }

    public static MiCommplatform getInstance() {
        return sInstance;
    }

    /**
     * The stand-in has no channel file in its apk, so there is no channel.
     */
    public static String getChannel(Context context) {
        return null;
    }

    public void setLoginUid(String uid) {
        loginUid = uid;
    }

    public void setExitCode(int code) {
        exitCode = code;
    }

    public void setPayResult(int code) {
        payCode = code;
    }

    /**
     * The last order handed to miUniPay.
     */
    public MiBuyInfo getLastBuyInfo() {
        return lastBuyInfo;
    }

    /**
     * This stub answers at once, on the calling thread and with no sign-in screen, whereas
     * Xiaomi's SDK shows its own login screen and reports later.
     */
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (loginUid == null) {
            listener.finishLoginProcess(-102, null);
        } else {
            listener.finishLoginProcess(0, new MiAccountInfo(loginUid));
        }
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(exitCode);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        listener.finishPayProcess(payCode);
    }
}
