/*
 * Wraps the union server's activation and login endpoints behind one process-wide instance. Each
 * call posts the caller's signed parameter map through UnionRequest and unwraps the JSON answer
 * before handing it on. Failures pass straight through as the message UnionRequest gives.
 */
package com.zk.chameleon.httpserver;

import android.content.Context;

import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.server.login.LoginResponse;

import org.json.JSONObject;

import java.util.Map;

/**
 * The union server's account calls: activation and login.
 */
public class AccountHttpHelper {
    private static AccountHttpHelper sInstance;

    private AccountHttpHelper() {
    }

    public static synchronized AccountHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AccountHttpHelper();
        }
        return sInstance;
    }

    /**
     * Success hands the server's code as an Integer: 0 = activated.
     */
    public void activate(Map<String, Object> params, final UnionCallBack callBack) {
        UnionRequest.post("/account/active", params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject answer) {
                // optInt gives 0 when code is absent or not numeric, so such an answer also reads
                // as activated.
                callBack.onSuccess(answer.optInt("code"));
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });
    }

    public void login(Context context, Map<String, Object> params, final UnionCallBack<LoginResponse> callBack) {
        UnionRequest.post("/account/login", params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject answer) {
                // The authorize code is null if data lacks that field.
                callBack.onSuccess(new LoginResponse(answer.optJSONObject("data").optString("authorize_code", null)));
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });
    }
}
