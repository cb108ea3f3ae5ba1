/*
 * Wraps the Xiaomi game center SDK and the project's own HTTP server behind IUnionYSdk, as a
 * lazily created singleton. Calls must follow an order: setLogoutCallBack, then init, which
 * reports an activation to the server, then login, which does a Xiaomi login followed by a server
 * login. onLoginRsp then stores the user info, and only after that can pay run. pay asks the
 * server whether Xiaomi payment applies; if so, orderPay creates a server order and launches
 * Xiaomi's payment, otherwise a web payment page opens. The logout callback, user info and Xiaomi
 * uid are shared across these calls.
 */
package com.zk.xg.xiaomi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.channel.utils.InvokeUi;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.TimeUtil;
import com.zk.chameleon.channel.utils.UiUtil;
import com.zk.chameleon.httpserver.AccountHttpHelper;
import com.zk.chameleon.httpserver.PayHttpHelper;
import com.zk.chameleon.interfaces.ExitCallBack;
import com.zk.chameleon.interfaces.IActivityLifecycle;
import com.zk.chameleon.interfaces.IUnionYSdk;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.server.login.LoginResponse;
import com.zk.chameleon.server.pay.PayManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 小米sdk
 */


public class UnionXiaoMiSDK implements IUnionYSdk, IActivityLifecycle {

    /**
     * Required by init and invoked by logout; it is set only through setLogoutCallBack, which
     * rejects null.
     */
    private UnionCallBack mLogoutUnionCallBack;
    /**
     * Stored by onLoginRsp; pay and orderPay read its access token, so they need onLoginRsp to
     * have run first.
     */
    private UnionUserInfo mUserInfo;
    /**
     * The Xiaomi uid from the last successful Xiaomi login, sent as the CP user info in orderPay.
     */
    private String mOpenId;
    private static volatile UnionXiaoMiSDK sInstance;

    private UnionXiaoMiSDK() {
    }

    /**
     * Creation is synchronized and lazy, so concurrent first calls all get the same instance.
     */
    public static synchronized UnionXiaoMiSDK getInstance() {
        if (sInstance == null) {
            sInstance = new UnionXiaoMiSDK();
        }
        return sInstance;
    }


    @Override
    public void init(Context context, final UnionCallBack unionCallBack) {
        SdkInfo.getInstance().init(context);
        DeviceInfo.getInstance().init(context);
        // A null callback or context throws instead of being reported through the callback.
        if (unionCallBack == null || context == null)
            throw new RuntimeException("UnionXiaoMiSDK init fail,UnionCallBack or context can not be null");
        // Enforces the call order: without a prior setLogoutCallBack, init reports failure and
        // sends no activation.
        if (mLogoutUnionCallBack == null) {
            LogUtil.e("UnionSDK init fail,请把 setLogoutCallBack 放在 init 接口前调用");
            unionCallBack.onFailure("UnionSDK init fail,请把 setLogoutCallBack 放在 init 接口前调用");
            return;
        }

        // Activation request for the server; "os" is sent as "1" here, while login sends
        // "android".
        Map<String, Object> data = new HashMap<>();
        data.put("app_id", SdkInfo.getInstance().getAppId());
        data.put("ad_id", SdkInfo.getInstance().getUnionChannel());//渠道ID
        data.put("action_type", "active");//激活
        data.put("app_store_type", "xiaomi");
        data.put("time", TimeUtil.unixTimeString());
        data.put("extra", DeviceInfo.getInstance().getExtraData());
        data.put("app_version", "" + DeviceInfo.getInstance().getVersionCode());
        data.put("os", "1");
        data.put("clientid", DeviceInfo.getInstance().getIMEI());
        // On success the server's result goes to the caller. On failure the caller is never called
        // back, and a blocking dialog is shown instead.
        AccountHttpHelper.getInstance().activate(data, new UnionCallBack() {
            @Override
            public void onSuccess(Object result) {
                unionCallBack.onSuccess(result);
            }

            @Override
            public void onFailure(String msg) {
                showInitFailedDialog(context);
            }
        });

    }

    private void showInitFailedDialog(final Context context) {
        // setCancelable(false) stops the back key from dismissing the dialog. Its only button
        // finishes the activity, so context must be an Activity here.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                ((Activity) context).finish();
            }
        }).setMessage("初始化失败").create().show();
    }

    //登录
    @Override
    public void login(Context context, final UnionCallBack<LoginResponse> unionCallBack) {
        // Throws on null input; context is cast to Activity below, so it must be one.
        if (unionCallBack == null || context == null)
            throw new RuntimeException("UnionXiaoMiSDK login fail,UnionCallBack or context can not be null");

        MiCommplatform.getInstance().miLogin((Activity) context, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                // Only code 0 goes on to the server login. -102, -104 and any other code are
                // reported to unionCallBack as a failure carrying the code.
                switch (code) {
                    case 0://登录成功
                        // Server login request made of the public parameters plus the Xiaomi uid
                        // as open_id. "extra" carries device data and the Xiaomi channel, with an
                        // empty string when the channel is null, and is added after putSign runs.
                        Map<String, Object> data = ServiceInfo.getServerPublicParams();
                        data.put("scope", "base");
                        data.put("os", "android");
                        data.put("oauth_type", "xiaomi");
                        data.put("open_id", accountInfo.getUid());//取open_id，用来登陆
                        ServiceInfo.putSign(data);
                        String channel = MiCommplatform.getChannel(context);
                        HashMap<String,Object> extra = DeviceInfo.getInstance().getExtraData();
                        extra.put("channel_info", channel == null ? "" : channel);
                        data.put("extra", extra);
                        // Kept for orderPay, which passes it to Xiaomi as the CP user info.
                        mOpenId = accountInfo.getUid();
                        AccountHttpHelper.getInstance().login(context,data, new UnionCallBack<LoginResponse>() {
                            @Override
                            public void onSuccess(LoginResponse loginResponse) {
                                Log.e("login", "login success");
                                unionCallBack.onSuccess(loginResponse);
                            }

                            @Override
                            public void onFailure(String msg) {
                                LogUtil.e(msg + "");
                                // Server login errors are logged and reported as "4", so the
                                // caller cannot tell them apart by message.
                                unionCallBack.onFailure("4");
                            }
                        });
                        break;
                    case -102://登录失败
                        Log.e("xxx", "login fail");
                        unionCallBack.onFailure("" + code);
                        break;
                    case -104://退出登录
                        Log.e("xx", "login out");
                        unionCallBack.onFailure("" + code);
                        break;
                    default:
                        unionCallBack.onFailure("" + code);
                        break;
                }
            }
        });
    }

    /**
     * 注销, 通知外部设置的登出回调
     *
     * @param context
     */
    @Override
    public void logout(Context context, UnionCallBack... params) {
        // Calls the callback set by setLogoutCallBack; params are ignored and no Xiaomi call is
        // made here.
        mLogoutUnionCallBack.onSuccess(null);
    }

    //支付
    @Override
    public void pay(final Context context, final PayInfo payInfo, final UnionCallBack unionCallBack) {
        // The pay callback is also published through ZKChannelInterface.
        ZKChannelInterface.mPayUnionCallBack = unionCallBack;
        // Purchase check request; access_token comes from mUserInfo, which onLoginRsp sets.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("app_id", SdkInfo.getInstance().getAppId());
        data.put("app_version", "" + DeviceInfo.getInstance().getVersionCode());
        data.put("app_store_type", "xiaomi");
        data.put("time", TimeUtil.unixTimeString());
        data.put("access_token", mUserInfo.getAccess_token());
        data.put("total_charge", payInfo.getTotal_charge());
        Map<String, Object> params = ServiceInfo.putSign(data);
        PayHttpHelper.getInstance().isPurchase(params, new UnionCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean isPurchase) {
                // true goes to the Xiaomi order flow. false hands the user and order to PayManager
                // and opens the web payment page, and in that branch this method does not call
                // unionCallBack itself.
                if (isPurchase) {
                    orderPay(context, payInfo, unionCallBack);
                } else {
                    PayManager.getInstance().init(mUserInfo,payInfo);
                    InvokeUi.invokePay(context, mUserInfo,payInfo, "https://upload.example/page/pay/");
                }
            }

            @Override
            public void onFailure(String msg) {
                // The server's message is toasted and also passed on to the caller.
                UiUtil.showShortToastOnUiThread(context,msg);
                unionCallBack.onFailure(msg);
            }
        });
    }

    /**
     * 退出, 由小米退出框的结果决定退出游戏或继续游戏
     *
     * @param context
     */
    @Override
    public void exit(Context context, final ExitCallBack exitCallBack) {
        MiCommplatform.getInstance().miAppExit((Activity) context, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Only code 10001 leads to onExitGame; every other code keeps the game running.
                if (code == 10001) {
                    exitCallBack.onExitGame();  //直接退出
                } else {
                    exitCallBack.onContinueGame(); //继续游戏
                }
                Log.e("exit", "i");
            }
        });
    }

    /**
     * 接收sdk成功退出登录成功回调。（仅在init前设置有效）
     */
    @Override
    public void setLogoutCallBack(UnionCallBack unionCallBack) {
        // Null is rejected with an exception rather than clearing the callback.
        if (unionCallBack == null)
            throw new RuntimeException("UnionXiaoMiSDK logout fail,UnionCallBack can not be null");
        mLogoutUnionCallBack = unionCallBack;
    }


    @Override
    public void onLoginRsp(Context context, UnionUserInfo unionUserInfo) {
        // Replaces any earlier user info with the object as given.
        mUserInfo = unionUserInfo;
    }

    /**
     * This and the lifecycle hooks below are empty, so the forwards from the channel API change
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    private void orderPay(final Context context, final PayInfo payInfo, UnionCallBack unionCallBack) {
        // The public server parameters, access token, Xiaomi app id and channel are signed first,
        // and the order map is attached only after putSign.
        Map<String, Object> data = ServiceInfo.getServerPublicParams();
        data.put("access_token", mUserInfo.getAccess_token());
        data.put("xiaomi_appid", SdkInfo.getInstance().getAppId());
        String channel = MiCommplatform.getChannel(context);
        data.put("channel_info", channel == null ? "" : channel);
        ServiceInfo.putSign(data);
        // TreeMap keeps the order fields sorted by key, and numeric fields are converted with
        // String.valueOf.
        Map<String, Object> order = new TreeMap<>();
        order.put("out_trade_no", payInfo.getOutTradeNo());
        order.put("callback_url", payInfo.getAsync_callback_url());
        order.put("product_amount", String.valueOf(payInfo.getProduct_amount()));
        order.put("product_desc", payInfo.getProduct_desc());
        order.put("product_id", payInfo.getProduct_id());
        order.put("product_name", payInfo.getProduct_name());
        order.put("rate", String.valueOf(payInfo.getRate()));
        order.put("role_id", payInfo.getRole_id());
        order.put("role_name", payInfo.getRole_name());
        order.put("total_charge", String.valueOf(payInfo.getTotal_charge()));
        order.put("currency_code", payInfo.getCurrency_code());
        order.put("server_id", payInfo.getServer_id());
        order.put("pay_type", payInfo.getPay_type() + "");
        order.put("extend", payInfo.getExtend());
        data.put("order", order);
        PayHttpHelper.getInstance().pay(data, new UnionCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The pay helper's success result is cast to JSONObject. Its order_no becomes
                // Xiaomi's CP order id, and optString gives an empty string when the key is
                // absent.
                JSONObject resultObj = (JSONObject) result;
                String order_no = resultObj.optString("order_no");
                resultObj.optString("access_key");
                MiBuyInfo miBuyInfo = new MiBuyInfo();
                miBuyInfo.setCpUserInfo(mOpenId);
                miBuyInfo.setCpOrderId(order_no);
                // Integer division by 100 drops any remainder: a total_charge of 650 becomes 6,
                // and 99 becomes 0.
                miBuyInfo.setAmount(payInfo.getTotal_charge() / 100);    //支付金额
                // Each Xiaomi order is sent as a single unit.
                miBuyInfo.setCount(1);

                MiCommplatform.getInstance().miUniPay((Activity) context, miBuyInfo, new OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int code) {
                        // 0 paid, -18004 cancelled, -18003 timed out; each is toasted and handed
                        // to unionCallBack. -18006 shows nothing and calls nothing back; every
                        // other code shows the unknown-error toast and fails.
                        switch (code) {
                            case 0:
                                UiUtil.showShortToast(context, "支付成功");
                                unionCallBack.onSuccess(null);
                                break;

                            case -18004:
                                UiUtil.showShortToast(context, "支付取消");
                                unionCallBack.onFailure("支付取消");
                                break;

                            case -18003:
                                UiUtil.showShortToast(context, "支付结果请求超时,请重启应用或联系客服");
                                unionCallBack.onFailure("支付结果请求超时");
                                break;

                            case -18006:
                                break;

                            default:
                                UiUtil.showShortToast(context, "未知错误,请重启应用或联系客服");
                                unionCallBack.onFailure("" + code);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // Server order failures are toasted and passed on unchanged.
                UiUtil.showShortToastOnUiThread(context,msg);
                unionCallBack.onFailure(msg);
            }
        });

    }
}
