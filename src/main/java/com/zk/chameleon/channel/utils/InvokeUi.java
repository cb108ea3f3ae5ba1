/*
 * Turns a PayInfo and the player's token into a web pay page URL and starts a view intent for it,
 * in one static call with no state.
 */
package com.zk.chameleon.channel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;

public class InvokeUi {
    /**
     * Opens the web pay page: url with the order's fields and the player's access token as query;
     * a field left null is left out.
     */
    public static void invokePay(Context context, UnionUserInfo userInfo, PayInfo payInfo, String url) {
        // The array fixes the parameter order. Int fields always yield text, so only string fields
        // can be skipped. For example, a base url with token t1, order o1, charge 600 and nothing
        // else set gives
        // base?access_token=t1&out_trade_no=o1&total_charge=600&product_amount=0&rate=0&pay_type=0.
        String[][] query = {
                {"access_token", userInfo.getAccess_token()},
                {"out_trade_no", payInfo.getOutTradeNo()},
                {"total_charge", String.valueOf(payInfo.getTotal_charge())},
                {"callback_url", payInfo.getAsync_callback_url()},
                {"product_id", payInfo.getProduct_id()},
                {"product_name", payInfo.getProduct_name()},
                {"product_amount", String.valueOf(payInfo.getProduct_amount())},
                {"product_desc", payInfo.getProduct_desc()},
                {"rate", String.valueOf(payInfo.getRate())},
                {"role_id", payInfo.getRole_id()},
                {"role_name", payInfo.getRole_name()},
                {"server_id", payInfo.getServer_id()},
                {"currency_code", payInfo.getCurrency_code()},
                {"pay_type", String.valueOf(payInfo.getPay_type())},
                {"extend", payInfo.getExtend()}};
        Uri.Builder uri = Uri.parse(url).buildUpon();
        for (String[] parameter : query) {
            if (parameter[1] != null) {
                uri.appendQueryParameter(parameter[0], parameter[1]);
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        // A non-Activity context, such as the application, can start an activity only in a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
