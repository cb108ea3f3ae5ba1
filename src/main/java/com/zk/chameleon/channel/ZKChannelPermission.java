/*
 * Runs the startup permission request at most twice across launches, counted in the permit_request
 * preferences, and reports through CallBackTask with a result code. The codes are 1 granted, 2
 * denied, 3 denied with don't-ask, and 4 skipped because two requests were already made. After
 * each outcome it clears the static PermissionUtil that ZKChannelInterface uses to route
 * permission results.
 */
package com.zk.chameleon.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.galratro.core.permission.ZKPermissionManager;
import com.zkyouxi.permission.AbsPermissionListener;
import com.zkyouxi.permission.PermissionUtil;

import java.util.List;

/**
 * 权限管理器
 *
 */

public class ZKChannelPermission {

    /**
     * The request code that ZKChannelInterface.onRequestPermissionsResult matches to send results
     * here.
     */
    public static final int CODE = 9527;
    public static PermissionUtil permissionUtil;


    public static void requestPermission(Context context, final CallBackTask task,String... permissions){
        // Also registers an "application" handler without a listener in ZKPermissionManager.
        ZKPermissionManager.getSingleInstance().createPermission("application",context,null);
        final SharedPreferences sp = context.getSharedPreferences("permit_request",Context.MODE_PRIVATE);
        final int count = sp.getInt("count",0);
        // For example, counts 0 and 1 request again, and count 2 goes straight to result 4. The
        // count is written as the value read at entry plus one, so repeated listener callbacks
        // store the same number instead of adding up.
        if(count < 2){
            permissionUtil = new PermissionUtil.Builder().with(context).request(permissions).code(CODE)
                    .setListener(new AbsPermissionListener() {
                @Override
                public void onGrantedPermission(int code, String permission) {
                    task.doTask(1);
                    updateSP(sp,count);
                    defendLeak();
                }

                @Override
                public void onDeniedPermission(int code, String permission) {
                    task.doTask(2);
                    updateSP(sp,count);
                    defendLeak();
                }

                @Override
                public void onDeniedPermissionAndDonAsk(List<String> permissions, int code)
                {
                    task.doTask(3);
                    updateSP(sp,count);
                    defendLeak();
                }
            }).build();
        }else{
            //已请求过两次，直接走回调
            task.doTask(4);
            defendLeak();
        }
    }

    private static void updateSP(SharedPreferences sp, int count){
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("count",count+1);
        edit.apply();
    }

    public static void defendLeak(){
        // Dropping the static reference keeps no PermissionUtil alive after its request has
        // finished.
        if(permissionUtil!=null){
            permissionUtil = null;
        }
    }



    public interface CallBackTask{
        void doTask(int result);
    }


}
