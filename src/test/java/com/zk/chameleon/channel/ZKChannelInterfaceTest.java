/*
 * Exercises each public job of ZKChannelInterface end to end under Robolectric. Building
 * GameActivity runs the manifest's Application and puts up the agreement dialog. Tests that need
 * the network start UnionServer on the SDK's own server URL, choose Xiaomi's outcomes through
 * MiCommplatform's setters, and record every callback and logout as a tagged line in heard. Server
 * answers come from a worker thread and are posted to the main Looper, so waitFor and waitUntil
 * poll through AndroidSide.runUntil instead of asserting right after a call.
 */
package com.zk.chameleon.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.galratro.core.permission.ZKPermissionManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.exception.GalraTroRuntimeException;
import com.zk.example.GameActivity;
import com.zk.example.AndroidSide;
import com.zk.xg.xiaomi.UnionXIaoMiApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import unionserver.UnionServer;

/**
 * Each job through the program as it joins itself: the manifest's Application, the game's
 * Activity, ZKChannelInterface's static calls and the union server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ZKChannelInterfaceTest {
    /**
     * The three permissions that grantPermissions grants up front, so init finds nothing to ask
     * for.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Copy-on-write so waitFor can walk the list while callbacks append, without a
     * ConcurrentModificationException.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private Application app;
    private UnionServer server;
    private GameActivity activity;

    @Before
    public void setUp() {
        // isInit is static and outlives a test, so it is reset to keep one test's init from
        // letting the next one skip init or pass the pre-init checks.
        ZKChannelInterface.isInit = false;
        app = RuntimeEnvironment.getApplication();
        // setup takes the Activity through create, start and resume, which puts up the agreement
        // dialog that protocolDialogShowsUntilAgreed inspects.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Null in tests that never start a server, because JUnit builds a fresh instance for each
        // test.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void startLoadsTheManifestChannel() {
        // Robolectric creates the Application class named in the manifest, so the Xiaomi channel's
        // Application is the one that started.
        assertTrue(app instanceof UnionXIaoMiApplication);
        assertEquals("zk_app_1001", ZKChannelInterface.getZKAPPID(app));
        assertEquals("mi_app_2882303761", UnionXIaoMiApplication.appInfo.getAppId());
    }

    @Test
    public void initAsksPermissionsThenActivates() throws Exception {
        startServer(true);
        ZKChannelInterface.init(activity, record("init"));
        // Init's first visible step is a permission request under ZKChannelPermission.CODE.
        assertEquals(ZKChannelPermission.CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        AndroidSide.answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);
        // "init ok 0" is the success result 0, and exactly one activation reached the server.
        assertEquals("init ok 0", waitFor("init"));
        assertEquals(1, server.getActivations());
    }

    @Test
    public void initAsksNoMoreAfterTwoAnsweredRequests() throws Exception {
        startServer(true);
        // Each answered request lets init succeed even when denied; two answered requests are the
        // limit, so the third init, on a new Activity, requests nothing and still succeeds.
        for (int i = 0; i < 2; i++) {
            ZKChannelInterface.init(activity, record("init" + i));
            AndroidSide.answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
            assertEquals("init" + i + " ok 0", waitFor("init" + i));
        }
        // A fresh Activity, so the null check cannot be swayed by a request left on the first one.
        GameActivity next = Robolectric.buildActivity(GameActivity.class).setup().get();
        ZKChannelInterface.init(next, record("init2"));
        assertNull(shadowOf(next).getLastRequestedPermission());
        assertEquals("init2 ok 0", waitFor("init2"));
    }

    @Test
    public void initFailuresShowDialogs() throws Exception {
        // no server: the activation is refused
        grantPermissions();
        ZKChannelInterface.init(activity, record("init"));
        // With no server, the failure shows only as this dialog: the callback stays silent and
        // isInit stays false.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && "初始化失败".equals(message());
            }
        });
        assertTrue(heard.isEmpty());
        assertFalse(ZKChannelInterface.isInit);

        // The store type is cached in a static field, so it is cleared by reflection to make the
        // next init reread the metadata changed below.
        Field storeType = ZKChannelSdkInfo.class.getDeclaredField("mChannelAppStoreType");
        storeType.setAccessible(true);
        storeType.set(null, null);
        // An empty ZK_APP_STORE_TYPE is treated as missing channel info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ZK_APP_STORE_TYPE", "");
        try {
            ZKChannelInterface.init(activity, record("init"));
            assertEquals("初始化失败,渠道信息为空", message());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());

            // The cache is cleared again before the key is removed, so a missing key gives the
            // same message as an empty one.
            storeType.set(null, null);
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.remove("ZK_APP_STORE_TYPE");
            // Reset so message() reads the new dialog, not the one already pressed.
            ShadowDialog.reset();
            ZKChannelInterface.init(activity, record("init"));
            assertEquals("初始化失败,渠道信息为空", message());
        } finally {
            // Cleared on every exit so later tests reread the real manifest value.
            storeType.set(null, null);
        }
    }

    @Test
    public void permissionManagerFallsBackToCommon() {
        ZKPermissionManager manager = ZKPermissionManager.getSingleInstance();
        manager.createPermission("common", app, null);
        manager.createPermission("application", app, null);
        // An unknown type falls back to the instance created for "common", while "application"
        // keeps its own.
        assertSame(manager.getPermissiom("common"), manager.getPermissiom("no such type"));
        assertNotSame(manager.getPermissiom("common"), manager.getPermissiom("application"));
    }

    @Test
    public void loginGivesTheServersAuthorizeCode() throws Exception {
        startServer(true);
        String code = initAndLogin();
        assertFalse(code.isEmpty());
    }

    @Test
    public void loginBeforeInitIsIgnoredAndARefusedLoginLogsOut() throws Exception {
        // Started with a key the app does not use, so init still succeeds but the login is
        // refused.
        server = UnionServer.start(SdkInfo.getInstance().getServerUrl(), "not the app key", true);
        MiCommplatform.getInstance().setLoginUid("mi-7");
        // Before init the login is dropped: nothing is heard even after 300 ms of real time and a
        // drained main Looper.
        ZKChannelInterface.login(activity, record("login"), listener());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());

        init();
        ZKChannelInterface.login(activity, record("login"), listener());
        // A refused login is reported through the account listener's logout, not through the login
        // callback.
        assertEquals("logout", waitFor("logout"));
        assertEquals(List.of("init ok 0", "logout"), heard);

        // A null uid makes Xiaomi's login answer -102, and that also ends in a logout.
        MiCommplatform.getInstance().setLoginUid(null);
        ZKChannelInterface.login(activity, record("login"), listener());
        waitUntil(() -> heard.size() == 3);
        assertEquals(List.of("init ok 0", "logout", "logout"), heard);
    }

    @Test
    public void callsBeforeInitThrow() {
        // setUp left isInit false, so these calls throw instead of reaching the channel.
        assertThrows(GalraTroRuntimeException.class, () -> ZKChannelInterface.onLoginRsp(new ZKChannelUserInfo()));
        assertThrows(GalraTroRuntimeException.class, () -> ZKChannelInterface.logout(activity));
        assertThrows(GalraTroRuntimeException.class, () -> ZKChannelInterface.buy(activity, new ZKChannelPayInfo(), record("buy")));
    }

    @Test
    public void buyThroughXiaomiPaysTheServersOrder() throws Exception {
        // true makes the server tell the client to pay through the channel SDK.
        startServer(true);
        loginRsp(initAndLogin());
        MiCommplatform.getInstance().setPayResult(0);
        ZKChannelInterface.buy(activity, "cp-1", 650, "https://game.example/notify", "gem", "gems", 65, "desc",
                "r1", "Hero", "s1", "ext", record("buy"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "支付成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        MiBuyInfo buyInfo = MiCommplatform.getInstance().getLastBuyInfo();
        // Xiaomi's order id is the server's order number, which the server maps back to the game's
        // own order id, cp-1.
        assertEquals("cp-1", server.getOrder(buyInfo.getCpOrderId()).getString("out_trade_no"));
        // The Xiaomi order carries the uid from Xiaomi's login, not the u-7 given to onLoginRsp,
        // and these arguments yield an amount of 6.
        assertEquals("mi-7", buyInfo.getCpUserInfo());
        assertEquals(6, buyInfo.getAmount());
        assertEquals("buy ok 0", waitFor("buy"));

        heard.clear();
        // -18004, a cancelled payment, comes back as failure code 11 with the pay-failed message.
        MiCommplatform.getInstance().setPayResult(-18004);
        ZKChannelInterface.buy(activity, "cp-1", 650, "https://game.example/notify", "gem", "gems", 65, "desc",
                "r1", "Hero", "s1", "ext", record("buy"));
        assertEquals("buy fail 11 支付失败", waitFor("buy"));
    }

    @Test
    public void buyOpensThePayPageWhenTheServerSaysSo() throws Exception {
        // false makes the server send the client to the web pay page.
        startServer(false);
        String token = initAndLogin();
        loginRsp(token);
        // Cleared so that the poll below sees only the page this buy opens.
        shadowOf(activity).clearNextStartedActivities();
        ZKChannelInterface.buy(activity, "cp-2", 600, "gem", "gems", 60, "desc", "r1", "Hero", "two", 1, "serial",
                "u1", "s1", "cp", "ext", record("buy"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent page = shadowOf(activity).getNextStartedActivity();
        Uri uri = page.getData();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("cp-2", uri.getQueryParameter("out_trade_no"));
        // The access token is the one handed over in loginRsp, which here is the login's authorize
        // code.
        assertEquals(token, uri.getQueryParameter("access_token"));
        // callback_url is present in the page's query, with an empty value for this overload.
        assertEquals("", uri.getQueryParameter("callback_url"));
    }

    @Test
    public void serverRefusalsOfABuyAreToastedAndFail() throws Exception {
        startServer(true);
        loginRsp(initAndLogin());
        ZKChannelPayInfo noOrderNo = new ZKChannelPayInfo();
        noOrderNo.setTotalCharge(600);
        noOrderNo.setProductId("gem");
        noOrderNo.setProductAmount(60);
        // The server refuses an order with no game order number: its msg is toasted and the buy
        // fails with code 11.
        ZKChannelInterface.buy(activity, noOrderNo, record("buy"));
        waitForToast("missing out_trade_no");
        assertEquals("buy fail 11 支付失败", waitFor("buy"));

        heard.clear();
        // A token the server never issued is refused the same way, and the null optional arguments
        // below do not stop the request from reaching the server.
        loginRsp("a token the server never issued");
        ZKChannelInterface.buy(activity, "cp-3", 600, null, "gem", "gems", 60, null, null, null, null, null, record("buy"));
        waitForToast("invalid access_token");
        assertEquals("buy fail 11 支付失败", waitFor("buy"));
    }

    @Test
    public void logoutReachesTheLoginListener() throws Exception {
        startServer(true);
        initAndLogin();
        ZKChannelInterface.logout(activity);
        // Drains the main Looper so that work posted by logout runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.contains("logout"));
    }

    @Test
    public void exitFollowsXiaomisAnswer() {
        // Xiaomi code 10001 means exit and reaches onSuccess with 0; code 0 means continue and
        // reaches onFailure with code 1.
        MiCommplatform.getInstance().setExitCode(10001);
        ZKChannelInterface.exit(activity, record("exit"));
        MiCommplatform.getInstance().setExitCode(0);
        ZKChannelInterface.exit(activity, record("continue"));
        assertEquals("exit ok 0", heard.get(0));
        assertEquals("continue fail 1 继续游戏", heard.get(1));
    }

    @Test
    public void protocolDialogShowsUntilAgreed() {
        // The dialog was put up by the Activity built in setUp.
        AlertDialog protocol = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(protocol.isShowing());
        protocol.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(protocol.isShowing());
        ShadowDialog.reset();
        // Once the player has agreed, a new Activity shows no agreement dialog.
        Robolectric.buildActivity(GameActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private void startServer(boolean purchase) throws Exception {
        // Serves on the SDK's own server URL with its real app key; purchase sets the server's
        // is_purchase answer.
        server = UnionServer.start(SdkInfo.getInstance().getServerUrl(), SdkInfo.getInstance().getAppKey(), purchase);
    }

    private void grantPermissions() {
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    private void init() throws Exception {
        grantPermissions();
        ZKChannelInterface.init(activity, record("init"));
        waitFor("init");
    }

    private String initAndLogin() throws Exception {
        init();
        MiCommplatform.getInstance().setLoginUid("mi-7");
        ZKChannelInterface.login(activity, this.<JSONObject>record("login"), listener());
        // The login result is the JSON text after "login ok ", and its code field is the authorize
        // code returned here.
        String login = waitFor("login ok");
        return new JSONObject(login.substring("login ok ".length())).getString("code");
    }

    private void loginRsp(String token) {
        ZKChannelUserInfo user = new ZKChannelUserInfo();
        user.setUserId("u-7");
        user.setUserAccount("player 7");
        // This token becomes the access token that later buys send.
        user.setAccesstoken(token);
        ZKChannelInterface.onLoginRsp(user);
    }

    private ZKChannelAccountActionListener listener() {
        return new ZKChannelAccountActionListener() {
            @Override
            public void onAccountLogout() {
                heard.add("logout");
            }
        };
    }

    /**
     * Lines read "name ok result" or "name fail code msg", for example "buy fail 11 支付失败".
     */
    private <T> ZKChannelUnionCallBack<T> record(final String name) {
        return new ZKChannelUnionCallBack<T>() {
            @Override
            public void onSuccess(T result) {
                heard.add(name + " ok " + result);
            }

            @Override
            public void onFailure(int code, String msg) {
                heard.add(name + " fail " + code + " " + msg);
            }
        };
    }

    /**
     * Keeps the last matching line, so repeated calls with one name return the newest answer.
     */
    private String waitFor(final String prefix) throws Exception {
        final String[] found = new String[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (String line : heard) {
                    if (line.startsWith(prefix)) {
                        found[0] = line;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private void waitUntil(Callable<Boolean> done) throws Exception {
        AndroidSide.runUntil(done);
    }

    private static String message() {
        // String.valueOf because the dialog's message is a CharSequence.
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }
}
