/*
 * Routes the SDK's info, warning and error messages to android.util.Log under the one tag in
 * Constants.
 */
package com.zk.chameleon.channel.utils;

import android.util.Log;

import com.zk.chameleon.channel.Constants;

public class LogUtil {
    public static void i(String msg) {
        Log.i(Constants.TAG, msg);
    }

    public static void w(String msg) {
        Log.w(Constants.TAG, msg);
    }

    public static void e(String msg) {
        Log.e(Constants.TAG, msg);
    }
}
