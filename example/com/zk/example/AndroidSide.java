/*
 * Drives Robolectric's Android side from the example's thread. runUntil repeatedly drains the main
 * looper and polls a condition, so that answers posted there from worker threads actually run.
 * answerPermissionRequest replays a player's answer to the last permission request. Both methods
 * are static and keep no state of their own. ExampleRun calls answerPermissionRequest right after
 * the SDK asks for permissions, then runUntil to wait for the callback.
 */
package com.zk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * What Android does for the example and the tests under Robolectric: runs the main looper (the
 * SDK's server answers arrive through it from a worker thread) and answers a permission request.
 */
public final class AndroidSide {
    private AndroidSide() {
    }

    /**
     * The looper is idled before each check, so work posted since the last pass runs first. The
     * deadline is tested only after the check, so a condition met on the final pass still returns.
     * Exceptions thrown by done propagate unchanged.
     */
    public static void runUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in 10 s");
            }
            Thread.sleep(10);
        }
    }

    /**
     * The player answers the activity's last permission request with result (granted or denied)
     * for each permission, and Android hands the answer back to the activity.
     */
    public static void answerPermissionRequest(Activity activity, int result) {
        // Every requested permission gets the same result, and granting them on the application as
        // well keeps later permission checks in line with the answer.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(asked);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, answer);
    }
}
