/*
 * Stand-in for Xiaomi's game-center SDK (a sign-in and billing service that no registry serves).
 * It lets the channel's code run here; it signs no one in and takes no money.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
