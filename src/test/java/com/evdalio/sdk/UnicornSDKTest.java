/*
 * Drives UnicornSDK end to end through the DYB layer and the YSDK plug-ins, with DybServer
 * recording log-server requests and MasterServer answering orders. Most tests first call init(),
 * which waits for the onCreate callback, and then log in through the chooser dialog before trying
 * pay, setGameData, logout or exit. Callbacks are collected in plain lists that await polls.
 * resetLayers clears the master server, the recharge answer and the SDKDYB and YSDKSDK singletons
 * so that one test's state does not reach the next. records filters the DybServer log by request
 * path so tests can check what reached the log server.
 */
package com.evdalio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dorrivan.gamecenter.sdk.SdkTestCase;
import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.sdk.YSDKSDK;
import com.dorrivan.stub.DybServer;
import com.dorrivan.stub.MasterServer;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Issue 4, jobs 1-8: a game drives UnicornSDK; below it the DYB layer with the YSDK plug-ins and
 * the stand-in servers (log server, master server).
 */
public class UnicornSDKTest extends SdkTestCase {
    /**
     * The UnicornSDK singleton itself is kept across tests; only the layers beneath it are reset.
     */
    private final UnicornSDK sdk = UnicornSDK.getInstance();
    /**
     * Each list keeps its callback results in arrival order, and tests read them only after await
     * has seen the expected size.
     */
    private final List<String> inits = new ArrayList<>();
    private final List<LoginResult> logins = new ArrayList<>();
    private final List<PayOrder> payments = new ArrayList<>();

    @Before
    public void resetLayers() {
        MasterServer.reset();
        YSDKApi.setRechargeAnswer(null);
        // Nulling the static instance fields makes the next getInstance build a fresh object,
        // which drops, for example, a login result or exit callback left by an earlier test.
        ReflectionHelpers.setStaticField(SDKDYB.class, "instance", null);
        ReflectionHelpers.setStaticField(YSDKSDK.class, "instance", null);
    }

    private void init() {
        // The callback joins code and message into one string, so assertions compare a single
        // value such as the code 1 result in onCreateInitsTheDybLayer.
        sdk.onCreate(activity, null, 1001, (code, msg) -> inits.add(code + " " + msg));
        await(() -> !inits.isEmpty());
    }

    /** Logs in through the DYB chooser with QQ and returns the game's verified result. */
    private LoginResult logInWithQq() {
        sdk.login(logins::add);
        // The QQ button belongs to the dialog found under switchLoginDlg, so the dialog must be
        // showing before the click.
        click(awaitDialog("switchLoginDlg"), "img_qq_login");
        await(() -> !logins.isEmpty());
        // Removing the result leaves the list empty, so a later login in the same test waits for
        // its own result.
        return logins.remove(0);
    }

    /**
     * Fixed role values that the pay and setGameData tests read back from log-server records, for
     * example serverid s7 as gameZoneId and roleId r42.
     */
    private GameData role() {
        GameData data = new GameData();
        data.setServerid("s7");
        data.setServerName("Seven");
        data.setRoleId("r42");
        data.setRoleName("Hero");
        data.setLevel("12");
        data.setVip("3");
        return data;
    }

    private static List<Map<String, String>> records(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : DybServer.logRecords()) {
            // Calling equals on path means a record with no path entry is skipped instead of
            // throwing.
            if (path.equals(r.get("path"))) found.add(r);
        }
        return found;
    }

    /** Makes the call and waits until the master server's answer to it has been handled on the main thread. */
    private static void awaitMasterAnswer(Runnable call) {
        // The completed-task count is read before the call so that the wait can tell this call's
        // task apart from tasks finished earlier.
        ThreadPoolExecutor executor = ReflectionHelpers.getField(MasterAPI.getInstance(), "executor");
        long done = executor.getCompletedTaskCount();
        call.run();
        await(() -> executor.getCompletedTaskCount() > done);
        // A finished executor task only posts its answer to the main thread, so idling is needed
        // to handle it before the caller asserts.
        idle();
    }

    @Test
    public void applicationStartHoldsTheChannelApiRegistersWithWeChatAndRunsTheLayer2Chain() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof UnicornApplication);
        assertTrue(MainSDK.getChannelAPI() instanceof UnicornChannelAPI);
        assertEquals("xylz", MainSDK.getGameConfig().getProperty("CP_NAME"));
        // WeChat registration was asked for (the OpenSDK finds no WeChat here); the refresh receiver is in place
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("register app failed")));
        assertTrue(shadowOf(app).hasReceiverForIntent(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")));
        // DYBApplication ran the proxy GameApplication (gamecenter DybApplication), which set its crash handler
        Object proxy = ReflectionHelpers.getField(app, "listener");
        // The crash handler the proxy stored must be the very object installed as the default
        // uncaught exception handler.
        assertSame(ReflectionHelpers.getField(proxy, "handler"), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void onCreateInitsTheDybLayer() {
        init();
        assertEquals("[1 初始化成功]", inits.toString());
        assertSame(activity, SDKDYB.getInstance().getContext());
    }

    @Test
    public void loginIsVerifiedByTheMasterServerWithTheDybToken() {
        init();
        LoginResult result = logInWithQq();
        // The name is fully qualified because the imported LoginResult is the com.sp.sdk.entity
        // one.
        com.dorrivan.integrate.bean.LoginResult dyb = SDKDYB.getInstance().getLoginResult();
        assertEquals(1, result.getStatus());
        assertEquals(dyb.getUserId(), result.getUserId());
        assertEquals(dyb.getToken(), result.getToken());
    }

    @Test
    public void aFailedDybLoginGives404() {
        init();
        // A different key for the log app makes the DYB login fail, and the game then sees status
        // 404.
        DybServer.setLogApp("xylz_app", "another_key", "xylz_log_secret");
        LoginResult result = logInWithQq();
        assertEquals(404, result.getStatus());
        assertEquals("登录失败", result.getMsg());
    }

    @Test
    public void payPlacesTheMasterOrderAndPaysItThroughTheDybLayer() {
        init();
        logInWithQq();
        sdk.setGameData(role(), 2);
        UserLoginRet qq = new UserLoginRet();
        YSDKApi.getLoginRecord(qq);
        // A balance of 60 for the logged-in QQ open id covers the payment of 6, so no recharge is
        // needed.
        DybServer.setYsdkBalance(qq.open_id, 60);

        sdk.pay("gem60", "60 gems", "a bag of gems", "6", payments::add);
        await(() -> !payments.isEmpty());
        PayOrder paid = payments.get(0);
        assertEquals(1, paid.getStatus());
        // SP00000001 is the first master order number after MasterServer.reset in resetLayers.
        assertEquals("SP00000001", paid.getOrderid());
        // the log-server order carries the master order's fields and the last GameData
        Map<String, String> order = records("api/order").get(0);
        assertEquals("SP00000001", order.get("gameOrderId"));
        assertEquals("SP00000001", order.get("cpPrivateInfo"));
        assertEquals("gem60", order.get("productId"));
        assertEquals("6", order.get("money"));
        assertEquals("s7", order.get("gameZoneId"));
        assertEquals("r42", order.get("roleId"));
        assertEquals("Hero", order.get("roleName"));
        assertEquals("12", order.get("roleLevel"));
        assertTrue(order.get("exInfo").contains("\"goods_name\":\"60 gems\""));
    }

    @Test
    public void aCancelledOrFailedPaymentGives404AndARefusedOrderStartsNoPayment() {
        init();
        logInWithQq();
        sdk.setGameData(role(), 2);

        // the master refuses the order: no DYB payment, the refusal goes to the game
        awaitMasterAnswer(() -> sdk.pay("gem60", "60 gems", "a bag of gems", "0", payments::add));
        assertTrue(records("api/order").isEmpty());
        assertEquals(1, payments.size());
        assertEquals(404, payments.get(0).getStatus());
        assertEquals("bad money", payments.get(0).getMsg());

        // no balance: YSDK recharge, which the player cancels
        YSDKApi.setRechargeAnswer(new PayRet(0, 1, 0));
        sdk.pay("gem60", "60 gems", "a bag of gems", "6", payments::add);
        await(() -> payments.size() == 2);
        assertEquals(404, payments.get(1).getStatus());
        assertEquals("支付取消", payments.get(1).getMsg());
        assertEquals(1, records("api/order").size());

        // the YSDK recharge fails
        YSDKApi.setRechargeAnswer(new PayRet(0, 2, 0));
        sdk.pay("gem60", "60 gems", "a bag of gems", "6", payments::add);
        await(() -> payments.size() == 3);
        assertEquals(404, payments.get(2).getStatus());
        assertEquals("支付失败", payments.get(2).getMsg());
    }

    @Test
    public void setGameDataMapsTheSubmitType() {
        init();
        logInWithQq();
        List<String> sent = new ArrayList<>();
        for (int type = 1; type <= 4; type++) {
            // A submit lands on one of two paths, so the wait watches their combined count grow,
            // which confirms each call was recorded before the next type is sent.
            int before = records("api/submitEntergame").size() + records("api/submitGameUserInfo").size();
            sdk.setGameData(role(), type);
            await(() -> records("api/submitEntergame").size() + records("api/submitGameUserInfo").size() > before);
        }
        for (Map<String, String> r : records("api/submitEntergame")) sent.add(r.get("submitType"));
        for (Map<String, String> r : records("api/submitGameUserInfo")) sent.add(r.get("submitType"));
        // types 1 (create role) and 2 (enter game) go to DYB as 2 and 1; 3 and 4 stay
        assertEquals("[2, 1, 3, 4]", sent.toString());
        assertEquals("r42", records("api/submitGameUserInfo").get(0).get("roleId"));
    }

    @Test
    public void logoutAndADybAccountSwitchReachTheLogoutListener() {
        init();
        List<String> logouts = new ArrayList<>();
        sdk.setLogoutListener(() -> logouts.add("logout"));
        logInWithQq();

        // the DYB layer switches to a WeChat account
        DYBSDK.switchAccount(activity, null);
        // Choosing WeChat in the reopened chooser counts as an account switch and reaches the
        // logout listener once.
        click(awaitDialog("switchLoginDlg"), "img_wx_login");
        await(() -> logouts.size() == 1);

        sdk.logout();
        await(() -> logouts.size() == 2);
    }

    @Test
    public void exitShowsThePluginConfirmationAndMapsTheDybResult() {
        init();
        List<String> exits = new ArrayList<>();
        sdk.exit((code, msg) -> exits.add(code + " " + msg));
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertEquals("您确定要退出游戏?", shadowOf(confirm).getMessage().toString());
        // The negative button only closes the dialog; the result callback is then driven directly
        // below.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.isShowing());

        // where the DYB layer reports a result, the game hears it in core codes
        GameExitCallBack dyb = SDKDYB.getInstance().getExitCallBack();
        // Calling the DYB callback by hand checks the mapping of codes without depending on the
        // dialog.
        dyb.cancelExit();
        dyb.didExit();
        assertEquals("[404 取消退出, 1 退出游戏]", exits.toString());
    }

    @Test
    public void wxSharingWithoutWeChatSaysSo() {
        // Robolectric has no WeChat installed, so the call only shows a toast, and awaitToast
        // waits for it.
        sdk.wxSharing(activity, "wx00000000000001", "https://xylz.example.com/share", "Xylz", "Come and play",
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        awaitToast("您还没有安装微信");
    }
}
