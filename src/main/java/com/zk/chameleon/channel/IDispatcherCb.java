/*
 * A single-method callback, so a channel can answer each call with an anonymous class.
 */
package com.zk.chameleon.channel;

import org.json.JSONObject;

/**
 * A channel's answer to ZKChannelInterface: a result code and, where the call has one, its data.
 */
public interface IDispatcherCb {
    void onFinished(int resultCode, JSONObject jsonObject);
}
