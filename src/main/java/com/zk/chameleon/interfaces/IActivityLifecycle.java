/*
 * Each method mirrors the Activity callback of the same name and passes the Activity itself, plus
 * the Bundle or Intent Android supplies, so a channel SDK can follow the game screen.
 */
package com.zk.chameleon.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The game Activity's lifecycle, forwarded to a channel SDK.
 */
public interface IActivityLifecycle {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);
}
