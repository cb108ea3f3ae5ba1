/*
 * Reads and writes boolean flags in one private preferences file.
 */
package com.zk.chameleon.channel.utils;

import android.content.Context;

/**
 * The SDK's own flags, kept in one SharedPreferences file.
 */
public class PreferenceUtil {
    private static final String FILE = "zk_channel_sdk";

    public static boolean getBoolean(Context context, String key) {
        // A key never written reads as false.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, but getBoolean sees the new value at once.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
