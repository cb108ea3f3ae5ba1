/*
 * Builds the JSON objects used as login responses in three shapes: a full session record, a
 * code/account pair, and a bare code. The full form returns null instead of throwing when required
 * fields are missing or JSON building fails. The two short forms throw on empty input and
 * otherwise return the object, even if a put failed.
 */
package com.zk.chameleon.channel;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {

    public static JSONObject makeLoginResponse(String uid, String userName, String sessionId, String channel,
            boolean guest, String others) {
        // uid and userName may be null; JSONObject.put with a null value removes the key, so they
        // are then simply absent from the result.
        if (sessionId == null || channel == null) {
            return null;
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                if (others != null) {
                    try {
                        jsonObject.put("others", others);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(Constants.TAG, "fail to make json", e);
                        return null;
                    }
                }

                jsonObject.put("uid", uid);
                jsonObject.put("user_name", userName);
                jsonObject.put("session_id", sessionId);
                jsonObject.put("channel", channel);
                // The flag is stored as 1 or 0, not as a boolean; for example, a guest login
                // yields "guest":1.
                if (guest) {
                    jsonObject.put("guest", 1);
                } else {
                    jsonObject.put("guest", 0);
                }
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(Constants.TAG, "fail to make json", e);
                return null;
            }
        }
    }

    public static JSONObject makeLoginResponse(String code, String account) {
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(account)) {
            // Empty strings count as missing here, and the failure is a NullPointerException even
            // for "", not a null return as in the full form.
            throw new NullPointerException("code or account is null");
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("account", account);
        } catch (JSONException e) {
            Log.e(Constants.TAG, "fail to make json", e);
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject makeLoginResponse(String code) {
        if (TextUtils.isEmpty(code)) {
            throw new NullPointerException("code is null");
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("code", code);
        } catch (JSONException e) {
            Log.e(Constants.TAG, "fail to make json", e);
            e.printStackTrace();
        }
        return jsonObject;
    }
}
