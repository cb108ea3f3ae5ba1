/*
 * Defines what a channel integration class must provide: account operations (init, login, logout,
 * exit), payment through buy, and forwarding of Activity lifecycle and result events. Operations
 * report asynchronously through IDispatcherCb, and ZKChannelInterface turns the result code into
 * what the game is told. Only permission results get an empty default, and getZKAPPID is shared
 * code that reads the ZK_APPID manifest meta-data entry.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 渠道支持代码实现的抽象基类
 */
public abstract class ChannelAPI {
	public abstract void init(Activity activity, IDispatcherCb cb);

	public abstract void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener);

	public abstract void logout(Activity activity, IDispatcherCb cb);

	public abstract void exit(Activity activity, IDispatcherCb cb);

	public abstract void buy(Activity activity, String outTradeNo,
			int totalCharge, String asyncCallbackUrl, String productId,
			String productName, int productAmount, String productDesc,
			String roleId, String roleName, String serverId, String extend, IDispatcherCb cb);

	public abstract void onCreate(Activity activity, Bundle bundle);

	public abstract void onDestroy(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onStop(Activity activity);

	public abstract void onRestart(Activity activity);

	public abstract void onNewIntent(Activity activity, Intent intent);

	public abstract boolean onLoginRsp(ZKChannelUserInfo user);

	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	/**
	 * Empty by default, so a subclass overrides it only when it needs permission results.
	 */
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults){}

	public String getZKAPPID(Context context){
		ApplicationInfo ai = null;
		try {
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// String.valueOf turns a missing key into the text "null" rather than a null
				// reference; null comes back only when there is no meta-data bundle or the package
				// lookup fails.
				return String.valueOf(ai.metaData.get("ZK_APPID"));
			}
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }
		return null;
	}
}
