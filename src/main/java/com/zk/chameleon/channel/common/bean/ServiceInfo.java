/*
 * Builds the parameters every union server request starts with, and signs a parameter map. Callers
 * take getServerPublicParams, add their own entries, then call putSign last, since entries added
 * after it are not signed. Both methods read the SdkInfo and DeviceInfo singletons, so those must
 * be initialised first.
 */
package com.zk.chameleon.channel.common.bean;

import com.zk.chameleon.channel.utils.TimeUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * What every request to the union server carries, and its sign.
 */
public class ServiceInfo {

    /**
     * A new map of the public parameters: app id, union channel, app version and time.
     */
    public static Map<String, Object> getServerPublicParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkInfo.getInstance().getAppId());
        params.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        params.put("app_version", "" + DeviceInfo.getInstance().getVersionCode());
        params.put("time", TimeUtil.unixTimeString());
        return params;
    }

    /**
     * Puts "sign": the MD5 (hex) of the plain values sorted by key and joined as k=v&k=v, followed
     * by the app key. Map values, and those put in after signing, are not signed.
     */
    public static Map<String, Object> putSign(Map<String, Object> params) {
        StringBuilder plain = new StringBuilder();
        // TreeMap fixes the order by key, whatever the map's own order. For example, {time=100,
        // app_id=a1} with app key k gives app_id=a1&time=100k. A null key makes TreeMap throw, a
        // null value is written as null, and an existing sign entry is signed too.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() instanceof Map) {
                continue;
            }
            if (plain.length() > 0) {
                plain.append('&');
            }
            plain.append(entry.getKey()).append('=').append(entry.getValue());
        }
        plain.append(SdkInfo.getInstance().getAppKey());
        params.put("sign", md5(plain.toString()));
        return params;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x pads the result to 32 hex digits, because BigInteger drops leading zeros.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
