/*
 * Turns two union-server pay requests into typed answers: each method posts its map through
 * UnionRequest and, on success, unwraps the answer's data object before handing it on, while
 * failure messages pass through untouched. One lazily created instance serves every caller.
 */
package com.zk.chameleon.httpserver;

import com.zk.chameleon.interfaces.UnionCallBack;

import org.json.JSONObject;

import java.util.Map;

/**
 * The union server's pay calls: whether to pay through the channel, and the order.
 */
public class PayHttpHelper {
    private static PayHttpHelper sInstance;

    private PayHttpHelper() {
    }

    /**
     * Synchronized so two threads calling at once cannot each see null and build separate
     * instances.
     */
    public static synchronized PayHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PayHttpHelper();
        }
        return sInstance;
    }

    /**
     * Success hands true to pay through the channel's SDK, false to pay on the web pay page.
     */
    public void isPurchase(Map<String, Object> params, final UnionCallBack<Boolean> callBack) {
        UnionRequest.post("/pay/is_purchase", params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject answer) {
                // UnionRequest puts an empty data object in when the server sends none, so this
                // never reads null data; a missing is_purchase reads as false, which picks the web
                // pay page.
                callBack.onSuccess(answer.optJSONObject("data").optBoolean("is_purchase"));
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });
    }

    /**
     * Creates the order; success hands the answer's data, which holds order_no.
     */
    public void pay(Map<String, Object> params, final UnionCallBack callBack) {
        UnionRequest.post("/pay/order", params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject answer) {
                callBack.onSuccess(answer.optJSONObject("data"));
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });
    }
}
