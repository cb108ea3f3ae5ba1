/*
 * Contract that a channel SDK fulfils for the union layer: each action takes a Context and reports
 * through the callback given to it, with login typed to LoginResponse and most other callbacks
 * raw. logout takes its callbacks as varargs, so it may receive none, and onLoginRsp hands the
 * channel a UnionUserInfo.
 */
package com.zk.chameleon.interfaces;

import android.content.Context;
import android.content.Intent;

import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.server.login.LoginResponse;

/**
 * A channel SDK as the union SDK drives it.
 */
public interface IUnionYSdk {
    void init(Context context, UnionCallBack unionCallBack);

    void login(Context context, UnionCallBack<LoginResponse> unionCallBack);

    void logout(Context context, UnionCallBack... params);

    void pay(Context context, PayInfo payInfo, UnionCallBack unionCallBack);

    void exit(Context context, ExitCallBack exitCallBack);

    void setLogoutCallBack(UnionCallBack unionCallBack);

    void onLoginRsp(Context context, UnionUserInfo unionUserInfo);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
