/*
 * A small working replacement for the maker's permission library, which no registry serves.
 */
package com.zkyouxi.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * build() asks for the permissions given with request(): with none it asks nothing; when all are
 * granted it tells the listener at once; else it asks the Activity for the missing ones with the
 * code. The Activity's result is handed back through checkPermissionAndCallBack.
 */
public class PermissionUtil {
    private final Context context;
    private final String[] permissions;
    private final int code;
    private final AbsPermissionListener listener;

    private PermissionUtil(Builder builder) {
        context = builder.context;
        permissions = builder.permissions;
        code = builder.code;
        listener = builder.listener;
    }

    private void request() {
        if (permissions.length == 0) {
            return;
        }
        List<String> missing = denied(permissions);
        if (missing.isEmpty()) {
            listener.onGrantedPermission(code, TextUtils.join(",", permissions));
        } else {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), code);
        }
    }

    /**
     * Reads the grants of the answered permissions again and tells the listener once.
     */
    public void checkPermissionAndCallBack(int code, String[] permissions) {
        List<String> missing = denied(permissions);
        if (missing.isEmpty()) {
            listener.onGrantedPermission(code, TextUtils.join(",", permissions));
            return;
        }
        List<String> neverAsk = new ArrayList<>();
        for (String permission : missing) {
            if (!((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                neverAsk.add(permission);
            }
        }
        if (neverAsk.isEmpty()) {
            listener.onDeniedPermission(code, missing.get(0));
        } else {
            listener.onDeniedPermissionAndDonAsk(neverAsk, code);
        }
    }

    private List<String> denied(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public static class Builder {
        private Context context;
        private String[] permissions = new String[0];
        private int code;
        private AbsPermissionListener listener;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder request(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder setListener(AbsPermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public PermissionUtil build() {
            PermissionUtil permissionUtil = new PermissionUtil(this);
            permissionUtil.request();
            return permissionUtil;
        }
    }
}
