/*
 * Static front end through which the game reaches the channel SDK; it forwards each call to the
 * one ChannelAPI implementation loaded by class name from manifest meta-data. loadChannelImp must
 * run first so _channelAPI is set. init then checks the store type, requests permissions and sets
 * isInit only after the channel reports success. Before that, login silently does nothing, while
 * onLoginRsp, logout and buy throw. Most channel callbacks are moved onto the UI thread before the
 * game callback runs, and lifecycle and permission events are passed through.
 */
package com.zk.chameleon.channel;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.galratro.core.common.bean.RoleInfo;
import com.zk.chameleon.channel.exception.GalraTroRuntimeException;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.ui.dialog.ProtocolDialog;

import org.json.JSONObject;

/**
 * 游戏SDK API
 */
public class ZKChannelInterface {



    /**
     * Set only by channelInit on a success code, and checked by login, onLoginRsp, logout and
     * every buy overload.
     */
    static boolean isInit = false;
    /**
     * Null until loadChannelImp runs, and also null when the named class cannot be created; most
     * lifecycle forwarders test for null first, but onCreate and onActivityResult do not.
     */
    private static ChannelAPI _channelAPI;

    /**
     * Used as the async callback URL by the buy overload that builds a ZKChannelPayInfo itself; it
     * stays empty unless the game assigns it.
     */
    public static String PAY_CALLBACK = "";
    /**
     * 加载渠道实现模块
     * 
     * @param context
     */
    static void loadChannelImp(Context context) {
        // The class name comes from the ZK_CHANNEL_CLASS meta-data entry, which ZKChannelSdkInfo
        // caches after the first successful read.
        _channelAPI = ChannelManager.getInstance().loadChannelAPI(ZKChannelSdkInfo.getChannelProject(context));
    }

    public static void init(final Activity activity, final ZKChannelUnionCallBack channelUnionCallBack) {
        String appStoreType = ZKChannelSdkInfo.getChannelAppStoreType(activity);
        // A missing ZK_APP_STORE_TYPE entry blocks init entirely: the game gets only a
        // non-cancelable dialog whose button finishes the activity, and channelUnionCallBack is
        // never called.
        if (appStoreType == null || TextUtils.isEmpty(appStoreType)) {
            Toast.makeText(activity, "初始化失败,渠道信息不能为空", Toast.LENGTH_SHORT).show();
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setCancelable(false);
            dialog.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.finish();
                }
            }).setMessage("初始化失败,渠道信息为空").create().show();
            return ;
        }

        // channelInit runs for whatever result code the permission step passes, so a denial does
        // not stop initialization.
        ZKChannelPermission.requestPermission(activity, new ZKChannelPermission.CallBackTask() {
            @Override
            public void doTask(int result) {
                //不成功的原因，这里不做分类，只当做一种。
                channelInit(activity,channelUnionCallBack);
            }
        },Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Must follow loadChannelImp; the channel's result is posted to the UI thread before the game
     * callback runs.
     */
    private static void channelInit(final Activity activity,final ZKChannelUnionCallBack channelUnionCallBack){
        _channelAPI.init(activity, new IDispatcherCb() {
            @Override
            public void onFinished(final int resultCode, final JSONObject jsonObject) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Codes 0, 1 and 2 all count as success and reach the game as 0, and 1008
                        // is reported as a failure. Any other code is dropped, which leaves the
                        // game without a callback and isInit unchanged.
                        switch (resultCode) {
                            case 0:
                            case 2:
                            case 1:
                                isInit = true;
                                channelUnionCallBack.onSuccess(0);
                                break;
                            case 1008:
                                channelUnionCallBack.onFailure(1008, "初始化失败");
                                break;
                        }
                    }
                });
            }
        });
    }


    public static void login(final Activity activity, final ZKChannelUnionCallBack channelUnionCallBack,
            final ZKChannelAccountActionListener accountActionListener) {
        // Before a successful init this returns without calling either callback.
        if(!isInit)
            return;
        _channelAPI.login(activity, new IDispatcherCb() {
            @Override
            public void onFinished(final int resultCode, final JSONObject jsonObject) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 0 passes the channel's JSON to onSuccess, and 4 is treated as a logout.
                        // Anything else reports a failure with the JSON text; for example, code 3
                        // yields onFailure(3, json text).
                        if (resultCode == 0) {
                            channelUnionCallBack.onSuccess(jsonObject);
                        } else if (resultCode == 4) {
                            accountActionListener.onAccountLogout();
                        } else {
                            channelUnionCallBack.onFailure(resultCode, jsonObject.toString());
                        }
                    }
                });
            }
        }, new ZKChannelAccountActionListener() {
            // Passed to the channel as its account listener, so logouts it reports after login
            // also reach the game on the UI thread.
            @Override
            public void onAccountLogout() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        accountActionListener.onAccountLogout();
                    }
                });
            }
        });
    }



    /**
     * login 结果
     * 
     * @param user
     */
    public static boolean onLoginRsp(ZKChannelUserInfo user) {
        // Throws, rather than returning false, when init has not succeeded.
        if (!isInit) {
            throw new GalraTroRuntimeException("invoke onLoginRsp, sdk not init");
        }
        return _channelAPI.onLoginRsp(user);
    }

    public static void logout(final Activity activity) {
        if (!isInit) {
            throw new GalraTroRuntimeException("invoke logout, sdk not init");
        }
        // The result of the channel's logout is not passed anywhere from here.
        _channelAPI.logout(activity, new IDispatcherCb() {
            @Override
            public void onFinished(int resultCode, JSONObject jsonObject) {

            }
        });
    }


    public static void exit(final Activity activity,final ZKChannelUnionCallBack zkChannelUnionCallBack) {
        // Unlike the other operations, exit needs no init, only a loaded implementation; without
        // one, the game callback is never called. Code 0 is reported as success and 1 as a failure
        // with the keep-playing message; other codes are dropped. This callback is not moved to
        // the UI thread.
        if(_channelAPI!=null){
            _channelAPI.exit(activity,new IDispatcherCb() {
                @Override
                public void onFinished(int resultCode, JSONObject jsonObject) {
                    if(resultCode == 0){
                        zkChannelUnionCallBack.onSuccess(0);
                    }else if(resultCode == 1){
                        zkChannelUnionCallBack.onFailure(1,"继续游戏");
                    }
                }
            });
        }
    }

    /**
     * 发起支付
     * 
     * @param activity
     * @param outTradeNo 厂商订单号
     * @param totalCharge 支付金额
     * @param asyncCallbackUrl 支付完成异步返回地址
     * @param productId 商品ID
     * @param productName 商品名称
     * @param productAmount 商品数量
     * @param productDesc 商品描述
     * @param roleId 角色ID
     * @param roleName 角色名称
     * @param serverId 厂商服务器ID
     * @param extend 订单的备注  扩展
     */
    public static void buy(final Activity activity, String outTradeNo, int totalCharge, String asyncCallbackUrl, String productId, String productName, int productAmount, String productDesc, String roleId, String roleName, String serverId, String extend, final ZKChannelUnionCallBack zkChannelUnionCallBack) {
        if (!isInit) {
            throw new GalraTroRuntimeException("invoke buy, sdk not init");
        }
        _channelAPI.buy(activity, outTradeNo, totalCharge, asyncCallbackUrl, productId, productName,
                productAmount, productDesc, roleId, roleName, serverId, extend, new IDispatcherCb() {
                    @Override
                    public void onFinished(final int resultCode, final JSONObject jsonObject) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any nonzero channel code becomes onFailure with that code; for
                                // example, 6 yields onFailure(6, "支付失败").
                                if(resultCode == 0) {
                                    zkChannelUnionCallBack.onSuccess(0);
                                }else{
                                    zkChannelUnionCallBack.onFailure(resultCode,"支付失败");
                                }
                            }
                        });
                    }
                });
    }

    public static void buy(final Activity activity, String outTradeNo, int totalCharge, String productId, String productName, int productAmount, String productDesc, String roleId, String roleName, String gameTwo, int gameOne, String orderSerial, String userId, String serverId, String cpInfo, String extend, final ZKChannelUnionCallBack<Integer> back){
        // Delegates with an empty JSONObject as the extra data.
        buy(activity, outTradeNo, totalCharge, productId,productName, productAmount, productDesc, roleId, roleName, gameTwo, gameOne, orderSerial, userId, serverId, cpInfo, extend, new JSONObject(), back);
    }

    public static void buy(final Activity activity,String outTradeNo,int totalCharge,String productId,String productName,int productAmount,String productDesc,String roleId,String roleName,String gameTwo,int gameOne,String orderSerial,String userId,String serverId,String cpInfo,String extend,JSONObject object, final ZKChannelUnionCallBack<Integer> back){
        // Copies the order fields into a ZKChannelPayInfo, taking the callback URL from
        // PAY_CALLBACK, then goes through the same init check and dispatch as the other overloads.
        ZKChannelPayInfo zkChannelPayInfo = new ZKChannelPayInfo();
        zkChannelPayInfo.setOutTradeNo(outTradeNo);
        zkChannelPayInfo.setTotalCharge(totalCharge);
        zkChannelPayInfo.setAsyncCallbackUrl(PAY_CALLBACK);
        zkChannelPayInfo.setProductId(productId);
        zkChannelPayInfo.setProductName(productName);
        zkChannelPayInfo.setProductAmount(productAmount);
        zkChannelPayInfo.setProductDesc(productDesc);
        zkChannelPayInfo.setRoleId(roleId);
        zkChannelPayInfo.setRoleName(roleName);
        zkChannelPayInfo.setServerId(serverId);
        zkChannelPayInfo.setExtend(extend);
        buy(activity, zkChannelPayInfo,back);
    }


    public static void buy(final Activity activity,ZKChannelPayInfo zkChannelPayInfo, final ZKChannelUnionCallBack zkChannelUnionCallBack) {
        if (!isInit) {
            throw new GalraTroRuntimeException("invoke buy, sdk not init");
        }
        _channelAPI.buy(activity, zkChannelPayInfo.getOutTradeNo(), zkChannelPayInfo.getTotalCharge(),
                zkChannelPayInfo.getAsyncCallbackUrl(), zkChannelPayInfo.getProductId(), zkChannelPayInfo.getProductName(),
                zkChannelPayInfo.getProductAmount(), zkChannelPayInfo.getProductDesc(),
                zkChannelPayInfo.getRoleId(), zkChannelPayInfo.getRoleName(),
                zkChannelPayInfo.getServerId(), zkChannelPayInfo.getExtend(), new IDispatcherCb() {
                    @Override
                    public void onFinished(final int resultCode, final JSONObject jsonObject) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same mapping as the flat-argument buy: 0 means paid, and
                                // anything else fails with the channel's code.
                                if(resultCode == 0) {
                                    zkChannelUnionCallBack.onSuccess(0);
                                }else{
                                    zkChannelUnionCallBack.onFailure(resultCode,"支付失败");
                                }
                            }
                        });
                    }
                });
    }


    public static void onCreate(Activity activity, Bundle bundle) {
        // Runs the channel's onCreate and then shows the protocol dialog if the user has not
        // agreed yet, so loadChannelImp must already have run.
        _channelAPI.onCreate(activity, bundle);
        //协议检测
        hookProtocol(activity);
    }

    public static void onStart(Activity activity) {
    }

    public static void onPause(Activity activity) {
        // These guarded forwarders do nothing when no implementation was loaded, so they can run
        // before loadChannelImp.
        if (_channelAPI != null) {
            _channelAPI.onPause(activity);
        }
    }

    public static void onResume(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onResume(activity);
        }
    }

    public static void onStop(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onStop(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onDestroy(activity);
        }
    }

    public static void onRestart(Activity activity) {
        if (_channelAPI != null) {
            _channelAPI.onRestart(activity);
        }
    }

    public static void onSaveInstanceState(Activity activity, Bundle bundle) {

    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        _channelAPI.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        if (_channelAPI != null) {
            _channelAPI.onNewIntent(activity, intent);
        }

    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        // Forwards to the overload that takes no activity.
        onRequestPermissionsResult(requestCode,permissions,grantResults);
        LogUtil.i("onRequestPermissionsResult");
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        LogUtil.i("onRequestPermissionsResult");
        // Only results for ZKChannelPermission.CODE are passed on, to the PermissionUtil from the
        // latest requestPermission call, which then fires its listener. Other request codes are
        // not forwarded anywhere from here.
        if(requestCode == ZKChannelPermission.CODE) {
            ZKChannelPermission.permissionUtil.checkPermissionAndCallBack(requestCode,permissions);
        }
    }

    //上传信息到渠道平台
    public static void uploadInformation(final Activity activity, final InfomationType extraDataType, JSONObject gameExtraData){

    }

    public static void logReprot(int roleInfoType, RoleInfo roleData) {

    }

    public static void hookProtocol(final Context context){
        boolean isAgreeProtocol = PreferenceUtil.getBoolean(context, "isAgree");
        // The dialog is shown on every call until the isAgree preference reads true; the context
        // must be an Activity because of the cast.
        if(!isAgreeProtocol){
            ProtocolDialog fragment = new ProtocolDialog();
            fragment.setContext(context);
            fragment.show(((Activity)context).getFragmentManager(), "ProtocolDialog");
        }
    }

    public static String getZKAPPID(Context context){
        // Null when no channel implementation is loaded; otherwise ChannelAPI reads ZK_APPID from
        // meta-data.
        return _channelAPI!=null?_channelAPI.getZKAPPID(context):null;
    }

    public static UnionCallBack mPayUnionCallBack;
}
