/*
 * Gives Unix time in whole seconds as text; integer division truncates, so 1234567 ms becomes
 * "1234".
 */
package com.zk.chameleon.channel.utils;

public class TimeUtil {
    /**
     * The current Unix time in seconds, as text.
     */
    public static String unixTimeString() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
