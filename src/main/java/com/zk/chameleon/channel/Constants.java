/*
 * Holds the one log tag that LogUtil passes to every android.util.Log call.
 */
package com.zk.chameleon.channel;

public class Constants {
    public static final String TAG = "ZKChannel";
}
