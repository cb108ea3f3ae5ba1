/*
 * Keeps one process-wide registry that maps a string tag to a PermissionUtil built from a context
 * and a listener. Callers get the single instance, register handlers with createPermission, and
 * look them up with getPermissiom, which falls back to the "common" entry when the tag has none.
 */
package com.galratro.core.permission;

import android.content.Context;

import com.zkyouxi.permission.AbsPermissionListener;
import com.zkyouxi.permission.PermissionUtil;

import java.util.HashMap;

public class ZKPermissionManager {
    private static ZKPermissionManager manager;
    private Context context;
    private static HashMap<String,PermissionUtil> p_map;
    private ZKPermissionManager(){

    }

    /**
     * 单例获取 ZKPermissionManager
     */
    public static ZKPermissionManager getSingleInstance(){
        if(manager == null){
            synchronized (ZKPermissionManager.class){
                if(manager == null){
                    // p_map is static but is only created here, so every instance handed out by
                    // this method sees a ready map.
                    p_map = new HashMap<>();
                    manager = new ZKPermissionManager();
                }
            }
        }
        return manager;
    }

    /**
     * 创建一个权限处理器
     * @param type  权限处理器的标识,如 application
     */
    public void createPermission(String type,Context context, AbsPermissionListener listener){
        PermissionUtil permissionUtil = new PermissionUtil.Builder().with(context).setListener(listener).build();
        // Registering a tag again replaces the earlier handler.
        p_map.put(type,permissionUtil);
    }

    public PermissionUtil getPermissiom(String type){
        // A missing tag falls back to "common"; if that tag was never registered either, the
        // result is null.
        if(p_map.get(type) == null){
            type = "common";
        }
        return p_map.get(type);
    }
}
