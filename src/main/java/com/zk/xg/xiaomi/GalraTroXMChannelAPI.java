/*
 * Adapts ChannelAPI calls to the UnionXiaoMiSDK singleton and turns its callbacks into numeric
 * IDispatcherCb results. init registers the logout callback before calling the SDK's init, because
 * the SDK's init fails unless a logout callback is already set. login stores the account listener
 * that this logout callback later notifies. onLoginRsp hands the server's user info, including the
 * access token, to the SDK. Both buy and the SDK's pay read that token, so onLoginRsp must run
 * before buy, while lifecycle calls are forwarded unchanged.
 */
package com.zk.xg.xiaomi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zk.chameleon.channel.ChannelAPI;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.JsonMaker;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.interfaces.ExitCallBack;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.server.login.LoginResponse;

public class GalraTroXMChannelAPI extends ChannelAPI {
    /**
     * Set by login and read by the logout callback registered in init; while it is still null, a
     * logout notifies nobody.
     */
    private IAccountActionListener accountActionListener;
    /**
     * Copied from the user given to onLoginRsp and placed on every PayInfo that buy builds; it
     * stays null until onLoginRsp has run.
     */
    private String accessToken;
    /**
     * The Activity given to init, later passed to the SDK's onLoginRsp.
     */
    private Activity activity;

    @Override
    public void init(Activity context, final IDispatcherCb callback) {
        SdkInfo.getInstance().init(context);
        DeviceInfo.getInstance().init(context);
        // Must come before the SDK init below, which reports failure and sends no activation when
        // no logout callback is registered.
        UnionXiaoMiSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (accountActionListener != null)
                    accountActionListener.onAccountLogout();
            }

            @Override
            public void onFailure(String s) {

            }
        });
        UnionXiaoMiSDK.getInstance().init(context, new UnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer errorCode) {
                // The Integer the SDK reports on success is passed straight through as the result
                // code.
                callback.onFinished(errorCode, null);
            }

            @Override
            public void onFailure(String s) {
                // In the SDK this failure path is reached only when no logout callback was set; an
                // activation failure shows a dialog instead and never gets here. The message is
                // dropped and 1008 is reported.
                callback.onFinished(1008, null);
            }
        });
        activity = context;
    }

    @Override
    public void logout(Activity context, IDispatcherCb callback) {
        // The SDK's logout calls the callback registered in init, which tells
        // accountActionListener; the callback argument here receives no result.
        UnionXiaoMiSDK.getInstance().logout(context);
    }

    @Override
    public void login(Activity context, final IDispatcherCb callback, IAccountActionListener actionListener) {
        // Stored before the login starts, so a logout arriving afterwards can reach this listener.
        accountActionListener = actionListener;
        UnionXiaoMiSDK.getInstance().login(context, new UnionCallBack<LoginResponse>() {
            /**
             *	SDK登录失败
             */
            @Override
            public void onFailure(String msg) {
                // Every failure, whether a Xiaomi login code or a server login error, is reported
                // as 4 with no data.
                callback.onFinished(4, null);
            }
            /**
             * 	SDK登录成功
             */
            @Override
            public void onSuccess(LoginResponse data) {
                // 登录成功，这里将授权码组合成json串后作为参数通知
                callback.onFinished(0, JsonMaker.makeLoginResponse(data.getAuthorizeCode()));
            }
        });
    }

    @Override
    public boolean onLoginRsp(ZKChannelUserInfo user) {
        // Kept for buy; the SDK separately keeps the whole UnionUserInfo for its own pay requests.
        accessToken = user.getAccesstoken();
        UnionUserInfo info = new UnionUserInfo();
        info.setAccess_token(accessToken);
        info.setUnion_user_id(user.getUserId());
        info.setUnion_user_account(user.getUserAccount());
        UnionXiaoMiSDK.getInstance().onLoginRsp(activity, info);
        return false;
    }

    @Override
    public void buy(Activity context, String cporderid, int fee, String notifyurl, String productid, String productname,
                    int productprice, String productdesc, String roleId, String roleName, String zoneid,
                    String extend, final IDispatcherCb dispatcherCb) {
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no(cporderid);
        payInfo.setTotal_charge(fee);
        // Null here unless onLoginRsp has already run.
        payInfo.setAccess_token(accessToken);
        payInfo.setAsync_callback_url(notifyurl);
        payInfo.setProduct_id(productid);
        payInfo.setProduct_name(productname);
        payInfo.setProduct_amount(productprice);
        payInfo.setProduct_desc(productdesc);
        // Computed as productprice*100/fee in integer math: productprice 60 and fee 600 give
        // 6000/600 = 10, and any remainder is dropped, so productprice 7 and fee 600 give 700/600
        // = 1.
        payInfo.setRate(productprice * 100 / fee);
        payInfo.setRole_id(roleId);
        payInfo.setRole_name(roleName);
        payInfo.setServer_id(zoneid);
        payInfo.setExtend(extend);
        payInfo.setCurrency_code("CNY");
        payInfo.setPay_type(91);

        // Depending on the server's purchase check, the SDK either runs the Xiaomi payment or
        // opens a web payment page.
        UnionXiaoMiSDK.getInstance().pay(context, payInfo, new UnionCallBack<Void>() {
            /**
             * 	SDK支付失败
             */
            @Override
            public void onFailure(String msg) {
                // Failure reports 11 and success reports 0.
                dispatcherCb.onFinished(11, null);
            }

            /**
             *	SDK支付成功
             */
            @Override
            public void onSuccess(Void payResult) {
                dispatcherCb.onFinished(0, null);
            }
        });
    }

    @Override
    public void exit(Activity context, final IDispatcherCb callback) {
        // Reports 0 when the player leaves and 1 when they stay; the SDK picks onExitGame only for
        // Xiaomi exit code 10001.
        UnionXiaoMiSDK.getInstance().exit(context, new ExitCallBack() {
            /**
             *	不退出游戏
             */
            @Override
            public void onContinueGame() {
                callback.onFinished(1, null);
            }

            /**
             *	退出游戏
             */
            @Override
            public void onExitGame() {
                callback.onFinished(0, null);
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // These lifecycle forwards reach methods whose bodies are empty in UnionXiaoMiSDK, so they
        // currently have no effect.
        UnionXiaoMiSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    @Override
    public void onPause(Activity activity) {
        UnionXiaoMiSDK.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        UnionXiaoMiSDK.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        UnionXiaoMiSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        UnionXiaoMiSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        UnionXiaoMiSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Exceptions from the SDK are printed and swallowed, so they do not propagate into the
        // host activity's onActivityResult.
        try {
            UnionXiaoMiSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        UnionXiaoMiSDK.getInstance().onNewIntent(activity, intent);
    }
}
