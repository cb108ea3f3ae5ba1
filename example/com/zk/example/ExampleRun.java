/*
 * Runs the SDK end to end under Robolectric the way a game would. It starts a local union server,
 * builds GameActivity, then calls init, login, onLoginRsp, two kinds of buy, logout, exit and the
 * lifecycle in a fixed order, printing every callback. Later steps use earlier results: onLoginRsp
 * takes the code from login's callback line. Callback lines go into heard, and waitFor blocks
 * through AndroidSide.runUntil until a line for the job appears.
 */
package com.zk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.galratro.core.permission.ZKPermissionManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.zk.chameleon.channel.JsonMaker;
import com.zk.chameleon.channel.ZKChannelAccountActionListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelPayInfo;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import unionserver.UnionServer;

/**
 * The example: does what a game does, job by job, against the union server stand-in, and prints
 * each callback, toast, dialog and started intent as it comes. Run it with the README's start
 * command (mvn -B test -Dtest=ExampleRun).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private static final String PLAYER = "mi-player-20931";
    /**
     * Every callback line in arrival order. waitFor(String) scans all of it, so a job name already
     * heard satisfies any later wait for that name at once.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkInfo sdk = SdkInfo.getInstance();
        say("start: Android created " + app.getClass().getSimpleName() + "; getZKAPPID = " + ZKChannelInterface.getZKAPPID(app));
        // The third argument sets is-purchase. With true, the first buy below goes through
        // MiCommplatform; with false, after the restart further down, buy opens the web pay page
        // instead.
        UnionServer server = UnionServer.start(sdk.getServerUrl(), sdk.getAppKey(), true);
        say("union server stand-in at " + sdk.getServerUrl() + ", is-purchase true");

        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = game.get();
        // setup() runs onCreate through onResume, and the protocol dialog shown during onCreate is
        // read here as the latest dialog.
        AlertDialog protocol = (AlertDialog) ShadowDialog.getLatestDialog();
        say("onCreate: dialog \"" + shadowOf(protocol).getTitle() + "\" showing = " + protocol.isShowing());
        protocol.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the click posted to the main looper before the dialog's state is
        // printed.
        shadowOf(Looper.getMainLooper()).idle();
        say("agreed: dialog showing = " + protocol.isShowing());

        ZKChannelInterface.init(activity, callBack("init"));
        // The request is read right after init returns, so init must have made it before
        // returning.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        say("init asked for " + Arrays.toString(asked) + " with code " + shadowOf(activity).getLastRequestedPermission().requestCode);
        AndroidSide.answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);
        waitFor("init");
        say("activations recorded by the server: " + server.getActivations());

        ZKPermissionManager permissions = ZKPermissionManager.getSingleInstance();
        // Compares references to show that an unknown name falls back to the "common" handler.
        permissions.createPermission("common", activity, null);
        say("getPermissiom(\"unknown\") is the \"common\" handler: "
                + (permissions.getPermissiom("unknown") == permissions.getPermissiom("common")));

        // Sets the uid that MiCommplatform's login answers with; PLAYER is reused below as the
        // user id for onLoginRsp.
        MiCommplatform.getInstance().setLoginUid(PLAYER);
        ZKChannelInterface.login(activity, this.<JSONObject>callBack("login"), new ZKChannelAccountActionListener() {
            @Override
            public void onAccountLogout() {
                hear("logout -> listener.onAccountLogout()");
            }
        });
        waitFor("login");
        // Pulls the "code" value out of login's success line. For example, from a line containing
        // {"code":"abc123",...} it keeps abc123; a line without such a field is left whole.
        String code = heard.get(heard.size() - 1).replaceAll(".*\"code\":\"([^\"]+)\".*", "$1");

        ZKChannelUserInfo user = new ZKChannelUserInfo();
        user.setUserId(PLAYER);
        user.setUserAccount("player " + PLAYER);
        user.setAccesstoken(code);
        say("onLoginRsp(token " + code + ") = " + ZKChannelInterface.onLoginRsp(user));

        ZKChannelInterface.buy(activity, "cp-order-7001", 600, "https://game.example/notify", "gem_60", "60 gems",
                60, "a bag of gems", "role-1", "Hero", "s1", "first buy", callBack("buy"));
        // Done only when MiCommplatform has recorded the buy and a toast has been shown, since the
        // toast arrives separately through the main looper.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MiCommplatform.getInstance().getLastBuyInfo() != null && ShadowToast.getTextOfLatestToast() != null;
            }
        });
        MiBuyInfo buyInfo = MiCommplatform.getInstance().getLastBuyInfo();
        say("buy through Xiaomi: server order " + buyInfo.getCpOrderId() + " (" + server.getOrder(buyInfo.getCpOrderId())
                .getString("out_trade_no") + "), uid " + buyInfo.getCpUserInfo() + ", amount " + buyInfo.getAmount()
                + "; toast \"" + ShadowToast.getTextOfLatestToast() + "\"");

        // Restarting with is-purchase false sends the next buy to the web pay page.
        server.stop();
        server = UnionServer.start(sdk.getServerUrl(), sdk.getAppKey(), false);
        say("union server stand-in restarted, is-purchase false");
        ZKChannelPayInfo payInfo = new ZKChannelPayInfo();
        payInfo.setOutTradeNo("cp-order-7002");
        payInfo.setTotalCharge(3000);
        payInfo.setProductId("gem_300");
        payInfo.setProductName("300 gems");
        payInfo.setProductAmount(300);
        payInfo.setRoleId("role-1");
        payInfo.setServerId("s1");
        // Drops intents started earlier, such as the permission request's, so the wait below sees
        // only the one this buy starts. Waiting on "buy" again would return at once on the first
        // buy's line.
        shadowOf(activity).clearNextStartedActivities();
        ZKChannelInterface.buy(activity, payInfo, callBack("buy"));
        final GameActivity shown = activity;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(shown).peekNextStartedActivity() != null;
            }
        });
        // The pay page intent is ACTION_VIEW, and its data is the URL carrying the order's query.
        Intent page = shadowOf(activity).getNextStartedActivity();
        say("buy through the pay page: started " + page.getAction() + " " + page.getData());

        ZKChannelInterface.logout(activity);
        waitFor("logout");

        // Exit is called once with each code MiCommplatform is set to answer with. No wait
        // follows, so their callback lines print whenever they arrive.
        MiCommplatform.getInstance().setExitCode(10001);
        ZKChannelInterface.exit(activity, callBack("exit (10001)"));
        MiCommplatform.getInstance().setExitCode(0);
        ZKChannelInterface.exit(activity, callBack("exit (0)"));

        // Drives each remaining lifecycle callback once, and GameActivity forwards each one to
        // ZKChannelInterface.
        game.pause().stop().restart().start().resume();
        say("pause, stop, restart and resume forwarded to the channel");
        game.pause().stop().destroy();
        // Clearing recorded dialogs means a non-null latest dialog after this setup can only come
        // from the new onCreate.
        ShadowDialog.reset();
        Robolectric.buildActivity(GameActivity.class).setup();
        say("next onCreate after agreeing: a dialog shown = " + (ShadowDialog.getLatestDialog() != null));

        say("JsonMaker.makeLoginResponse(\"u1\", \"Ann\", \"s-9\", \"xiaomi\", true, null) = "
                + JsonMaker.makeLoginResponse("u1", "Ann", "s-9", "xiaomi", true, null));
        say("JsonMaker.makeLoginResponse(\"u1\", \"Ann\", null, \"xiaomi\", false, \"x\") = "
                + JsonMaker.makeLoginResponse("u1", "Ann", null, "xiaomi", false, "x"));
        say("JsonMaker.makeLoginResponse(\"c-1\", \"Ann\") = " + JsonMaker.makeLoginResponse("c-1", "Ann"));
        say("JsonMaker.makeLoginResponse(\"c-1\") = " + JsonMaker.makeLoginResponse("c-1"));
        // An empty code makes makeLoginResponse throw NullPointerException, and the message is
        // printed.
        try {
            JsonMaker.makeLoginResponse("");
        } catch (NullPointerException e) {
            say("JsonMaker.makeLoginResponse(\"\") throws NullPointerException: " + e.getMessage());
        }
        server.stop();
    }

    /**
     * Each line starts with job, which is what waitFor(String) matches on. T is chosen at the call
     * site, for example JSONObject for login.
     */
    private <T> ZKChannelUnionCallBack<T> callBack(final String job) {
        return new ZKChannelUnionCallBack<T>() {
            @Override
            public void onSuccess(T result) {
                hear(job + " -> onSuccess(" + result + ")");
            }

            @Override
            public void onFailure(int code, String msg) {
                hear(job + " -> onFailure(" + code + ", " + msg + ")");
            }
        };
    }

    /**
     * Only hear records a line for waitFor; say just prints.
     */
    private void hear(String line) {
        heard.add(line);
        say(line);
    }

    private void say(String line) {
        System.out.println(line);
    }

    /**
     * This is a prefix match, so waiting for "exit" would also match "exit (0)".
     */
    private void waitFor(final String job) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (String line : heard) {
                    if (line.startsWith(job)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        AndroidSide.runUntil(done);
    }
}
