/*
 * A small working replacement for the maker's permission library, which no registry serves.
 */
package com.zkyouxi.permission;

import java.util.List;

/**
 * Told once per request: all granted, some denied, or some denied with "don't ask again".
 */
public abstract class AbsPermissionListener {
    public abstract void onGrantedPermission(int code, String permission);

    public abstract void onDeniedPermission(int code, String permission);

    public abstract void onDeniedPermissionAndDonAsk(List<String> permissions, int code);
}
