/*
 * Runs one JSON POST to the union server off the main thread and reports back on it. post builds
 * the URL and body on the caller's thread, a new Thread gets the raw text from send, the answer's
 * code decides success or failure, and a Handler on the main Looper delivers exactly one of the
 * two callbacks. Each call starts its own thread, and calls share no state.
 */
package com.zk.chameleon.httpserver;

import android.os.Handler;
import android.os.Looper;

import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.interfaces.UnionCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One request to the union server: the map is POSTed as JSON to the server's base URL + path on
 * a worker thread. The server answers {"code": 0 or an error code, "msg": ..., "data": {...}}.
 * The callback runs on the main thread: onSuccess with the whole answer when code is 0 (its data
 * an empty object where the server gave none), else onFailure with the server's message, or with
 * the HTTP or network error.
 */
final class UnionRequest {

    private UnionRequest() {
    }

    static void post(String path, Map<String, Object> params, final UnionCallBack<JSONObject> callBack) {
        final String url = SdkInfo.getInstance().getServerUrl() + path;
        final String body = new JSONObject(params).toString();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                String error;
                try {
                    answer = new JSONObject(send(url, body));
                    // An answer without code reads as -1 and so fails like any nonzero code; a
                    // failure without msg is reported as "server error".
                    error = answer.optInt("code", -1) == 0 ? null : answer.optString("msg", "server error");
                    // Filled in even on failure, but only success hands the answer on, so callers
                    // can read data without a null check.
                    if (answer.optJSONObject("data") == null) {
                        answer.put("data", new JSONObject());
                    }
                } catch (IOException | JSONException e) {
                    // HTTP status errors thrown by send land here too, so a 500 reaches the caller
                    // as "network error: HTTP 500"; a body that is not JSON is reported the same
                    // way.
                    error = "network error: " + e.getMessage();
                }
                // Copied into finals because answer and error are assigned more than once, and the
                // inner Runnable can only capture effectively final locals.
                final JSONObject result = answer;
                final String failure = error;
                // Posting to the main Looper lets callbacks touch views; the worker thread ends
                // right after posting.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(failure);
                        }
                    }
                });
            }
        }).start();
    }

    private static String send(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // 10000 ms apply separately to connecting and to each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            // Any status but 200, even another 2xx, throws before the body is read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
