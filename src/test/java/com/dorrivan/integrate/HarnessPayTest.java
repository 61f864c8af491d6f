/*
 * Presses the harness's pay, data and share buttons after a YSDK or DYB login, and also calls the
 * pay, data and expandable-pay entry points directly. It checks the results against the log
 * server's records, orders, balances and submissions, and against the calls and login record
 * YSDKApi keeps. The static helpers at the top are also used by ChannelServicesTest. They press a
 * button and let the main looper run, log in through the chooser, read the YSDK login record, and
 * list or await log records and shown dialogs. Within one test, the server's order ids are
 * expected to run T1, T2 in the order of the pay presses.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorrivan.achive.SimulatePyDlg;
import com.dorrivan.gamecenter.sdk.SdkTestCase;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.util.AccountStore;
import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.dlg.QzonePayDialog;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.integrate.sdk.YSDKSDK;
import com.dorrivan.integrate.util.ConstantUtil;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.stub.DybServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The harness's pay, data and share buttons (issue 3, jobs 4-6) against the log-server and YSDK stand-ins.
 */
public class HarnessPayTest extends SdkTestCase {

    // ---- helpers shared with ChannelServicesTest

    static void press(Activity harness, String buttonId) {
        // The view id is resolved by name through ResUtil. idle() then runs the work the click
        // queued, so callers can check its effects straight away.
        harness.findViewById(ResUtil.getViewId(buttonId)).performClick();
        idle();
    }

    /** Logs in through the login button and the QQ or WeChat chooser; returns the YSDK open id. */
    static String logIn(Activity harness, String chooserButton) {
        press(harness, "login_btn");
        // A one-slot array, because the lambda given to await cannot assign a local variable.
        DialogFragment[] chooser = {null};
        // The chooser is a framework DialogFragment looked up by its tag, and the loop polls until
        // the login button's work has added it.
        await(() -> (chooser[0] = (DialogFragment) harness.getFragmentManager().findFragmentByTag("switchLoginDlg")) != null);
        click(chooser[0], chooserButton);
        // The login is only finished once the success toast is the latest one. Only then does the
        // YSDK login record hold the open id returned below.
        await(() -> "账号登录成功！".equals(ShadowToast.getTextOfLatestToast()));
        return loginRecord().open_id;
    }

    static UserLoginRet loginRecord() {
        // YSDKApi fills the passed object rather than returning one.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret;
    }

    static List<String> logPaths() {
        // The paths of all log-server records, in the order the server received them.
        return DybServer.logRecords().stream().map(r -> r.get("path")).collect(Collectors.toList());
    }

    static Map<String, String> awaitLogRecord(String path) {
        // Waits until at least one record has the path, then returns the last such record.
        // reduce((a, b) -> b) keeps the latest, so repeated uploads of the same path yield the
        // newest.
        await(() -> logPaths().contains(path));
        return DybServer.logRecords().stream().filter(r -> path.equals(r.get("path"))).reduce((a, b) -> b).get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T awaitShownDialog(Class<T> type) {
        // The isShowing check skips a dialog of the same type that was dismissed earlier. The
        // unchecked cast holds because the wait has already checked isInstance.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    // ---- job 4: pay button

    @Test
    public void ysdkPayChargesBackOnlyWhatTheRechargeBought() {
        MainActivity harness = AppStartTest.startHarness();
        String openId = logIn(harness, "img_qq_login");
        // A baseline, so that the path check below sees only records added by this pay press.
        int before = DybServer.logRecords().size();

        // nothing on the YSDK account: order, pay way, balance query, then a recharge of 10 coins that stays unpaid
        press(harness, "pay_btn");
        awaitToast("支付失败！");
        // Submit uploads interleave with the pay calls, so they are filtered out before the first
        // three remaining paths are compared.
        assertEquals(List.of("api/order", "api/payWay", "api/queryYsdkBalance"), logPaths().stream().skip(before)
                .filter(path -> !path.startsWith("api/submit")).limit(3).collect(Collectors.toList()));
        assertTrue(YSDKApi.calls().contains("recharge 1 10"));
        // With no recharge answer set, the recharge stays unpaid, so order T1 is never marked
        // paid.
        assertFalse(DybServer.logOrderPaid("T1"));

        // a paid recharge puts the coins on the account; the chargeback spends them and the payment is uploaded
        YSDKApi.setRechargeAnswer(new PayRet(0, 0, 0), () -> DybServer.setYsdkBalance(openId, 10));
        press(harness, "pay_btn");
        awaitToast("支付成功！");
        assertTrue(DybServer.logOrderPaid("T2"));
        // The chargeback spends all 10 coins, leaving a balance of 0.
        assertEquals(Long.valueOf(0), DybServer.ysdkBalance(openId));
        assertEquals("T2", awaitLogRecord("client/log/payment").get("gameOrderId"));
    }

    @Test
    public void aPayServiceThatIsDownEndsThePaymentAsFailed() {
        MainActivity harness = AppStartTest.startHarness();
        String openId = logIn(harness, "img_qq_login");

        // the balance query cannot be answered: no recharge
        DybServer.setDown("api/queryYsdkBalance");
        press(harness, "pay_btn");
        awaitToast("支付失败！");
        // The balance query comes before the recharge, so with the query down no recharge call is
        // recorded at all.
        assertFalse(YSDKApi.calls().stream().anyMatch(c -> c.startsWith("recharge")));

        // the recharge is paid but the server that spends the coins cannot be reached
        DybServer.setDown("api/pay");
        // Cleared so that awaitToast waits for this press's failure toast and not the one left by
        // the first press.
        ShadowToast.reset();
        YSDKApi.setRechargeAnswer(new PayRet(0, 0, 0), () -> DybServer.setYsdkBalance(openId, 10));
        press(harness, "pay_btn");
        awaitToast("支付失败！");
        assertFalse(DybServer.logOrderPaid("T2"));
    }

    @Test
    public void rechargeErrorsReachTheGameAndAFractionalPriceKeepsItsFraction() {
        MainActivity harness = AppStartTest.startHarness();
        logIn(harness, "img_qq_login");

        // The recharge answer decides which toast ends the payment: this one ends in the cancel
        // toast, the next in the failure toast.
        YSDKApi.setRechargeAnswer(new PayRet(1, 0, 4001));
        press(harness, "pay_btn");
        awaitToast("取消支付！");
        YSDKApi.setRechargeAnswer(new PayRet(1, 0, 3100));
        press(harness, "pay_btn");
        awaitToast("支付失败！");

        // six and a half yuan is 65 coins
        YSDKApi.setRechargeAnswer(null);
        PayParams params = new PayParams();
        params.setOrderId("half1");
        params.setServerId("1001");
        params.setRoleId("3234");
        params.setProductId("1050");
        params.setProductName("small pack");
        // A price of 6.5 becomes 65 in the recharge call, ten per unit. The half is kept, not cut
        // to 60.
        params.setMoney("6.5");
        List<String> results = new ArrayList<>();
        DYBSDK.startPay(harness, params, new GameNewPayCallBack() {
            @Override
            public void paySuccess() {
                results.add("success");
            }

            @Override
            public void payFail() {
                results.add("fail");
            }

            @Override
            public void payCancel() {
                results.add("cancel");
            }

            @Override
            public void payTransactionId(String transaction) {
            }
        });
        // Any of the three results ends the wait. Only the recorded recharge amount is asserted.
        await(() -> !results.isEmpty());
        assertTrue(YSDKApi.calls().contains("recharge 1 65"));
    }

    @Test
    public void anUnknownRechargeResultIsSettledByTheBalanceQuery15sLater() throws InterruptedException {
        MainActivity harness = AppStartTest.startHarness();
        String openId = logIn(harness, "img_qq_login");
        // The HTTP executor is read by reflection so the wait below can also require that no
        // request is still running.
        ThreadPoolExecutor http = ReflectionHelpers.getStaticField(HttpConnectionUtil.class, "executor");

        // the first query after the unknown result finds no coins, so the timer asks again 15 s later
        YSDKApi.setRechargeAnswer(new PayRet(0, -1, 0));
        press(harness, "pay_btn");
        await(() -> http.getActiveCount() == 0 && DybServer.logRecords().stream()
                .anyMatch(r -> "PayResultUnknow: 1".equals(r.get("extension"))));
        // The coins arrive only after the first query has found none, so only the later query can
        // settle the order.
        DybServer.setYsdkBalance(openId, 10);
        // A real sleep on the wall clock, so this test takes at least fifteen seconds.
        Thread.sleep(15000);
        awaitToast("支付成功！");
        assertTrue(DybServer.logOrderPaid("T1"));
    }

    @Test
    public void dybLoginPaysThroughTheGamecenterPayDialog() {
        // Login way 3 is set before the harness starts, because its init reads the way from the
        // server. The wait below covers that asynchronous answer.
        DybServer.setLogFlags(null, null, 3);
        MainActivity harness = AppStartTest.startHarness();
        activity = harness;
        await(() -> SDKDYB.getInstance().isChangeLogin() == 3);
        DybServer.addAccount("dybpayer1", "secret1");
        DybServer.setAnnouncement("");
        UserInfo saved = new UserInfo();
        saved.setUserName("dybpayer1");
        saved.setPassword("secret1");
        // saveUser is called by reflection. Because a saved account exists, the login button opens
        // the sign-in dialog and not the registration flow.
        ReflectionHelpers.callStaticMethod(AccountStore.class, "saveUser",
                ReflectionHelpers.ClassParameter.from(UserInfo.class, saved));
        press(harness, "login_btn");
        click(awaitDialog("signInDlg"), "btn_sure");
        awaitToast("账号登录成功！");
        ReflectionHelpers.setStaticField(DybSdkMatrix.class, "mLastOperationTime", 0L);

        press(harness, "pay_btn");
        // With a DYB login, paying goes through the gamecenter's pay-way dialog, and YSDK's
        // recharge is never called.
        DialogFragment selectPay = awaitDialog("selectPayDlg");
        assertFalse(YSDKApi.calls().stream().anyMatch(c -> c.startsWith("recharge")));
        ViewGroup ways = view(selectPay, "ll_pay_way");
        ((ViewGroup) ways.getChildAt(0)).findViewById(ResUtil.getViewId("ll_pay_item")).performClick();
        // the gamecenter order carries the log server's transaction id and the price in fen
        await(() -> DybServer.submissions().stream().anyMatch(s -> "PAY".equals(s.get("sub_type"))));
        Map<String, String> report = DybServer.submissions().stream()
                .filter(s -> "PAY".equals(s.get("sub_type"))).findFirst().get();
        // An order_money of 100 in fen is 1 yuan, sent with the log server's first order id.
        assertEquals("T1/100", report.get("game_order_id") + "/" + report.get("order_money"));
    }

    @Test
    public void wapPayShowsTheServersPageAndBothCancelsReachTheGame() {
        MainActivity harness = AppStartTest.startHarness();
        logIn(harness, "img_qq_login");
        // Sets the server's pay way so that the payment shows a web page instead of recharging
        // through YSDK.
        DybServer.setPayWay(false, true);

        press(harness, "pay_btn");
        SimulatePyDlg page = awaitShownDialog(SimulatePyDlg.class);
        WebView web = ReflectionHelpers.getField(page, "mWebView");
        // The page is loaded as HTML data with a base URL, and it carries the order id T1.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<span id=\"order_id\">T1</span>"));
        assertFalse(YSDKApi.calls().stream().anyMatch(c -> c.startsWith("recharge")));

        ((android.view.View) ReflectionHelpers.getField(page, "mCloseTv")).performClick();
        awaitToast("取消支付！");
        assertFalse(page.isShowing());

        ShadowToast.reset();
        // A pay activity result with the cancel code reaches the game as a cancel too, without the
        // page being involved.
        shadowOf(harness).callOnActivityResult(7, ConstantUtil.PY_RESULT_CANCEL, null);
        awaitToast("取消支付！");
    }

    // ---- job 5: data button

    @Test
    public void roleDataIsUploadedByItsSubmitTypeAndTheGameHearsSuccess() {
        MainActivity harness = AppStartTest.startHarness();
        logIn(harness, "img_qq_login");
        String userId = SDKDYB.getInstance().getLoginResult().getUserId();

        // bind_zone uploads an enter-game record for the logged-in user, with role id lyss, role
        // name ss and submit type 1.
        press(harness, "bind_zone");
        Map<String, String> enter = awaitLogRecord("api/submitEntergame");
        assertEquals(userId + "/lyss/ss/1", enter.get("userId") + "/" + enter.get("roleId") + "/"
                + enter.get("roleName") + "/" + enter.get("submitType"));

        List<String> results = new ArrayList<>();
        SubmitExtraDataParams levelUp = new SubmitExtraDataParams();
        levelUp.setRoleId("lyss");
        levelUp.setRoleLevel("100");
        // A level-up submit sends the role data as a submitGameUserInfo record.
        levelUp.setSubmitType(ConstantUtil.LEVEL_UP);
        DYBSDK.setData(harness, levelUp, new GameSetDataBack() {
            @Override
            public void setDataSuccess() {
                results.add("success");
            }

            @Override
            public void setDataFail() {
                results.add("fail");
            }
        });
        await(() -> !results.isEmpty());
        assertEquals("success", results.get(0));
        Map<String, String> user = awaitLogRecord("api/submitGameUserInfo");
        // roleBalance is never set on the params and arrives as 0.
        assertEquals("100/0", user.get("level") + "/" + user.get("roleBalance"));
    }

    // ---- job 6: share button (QQ-zone pay) and expandablePay

    private static String signedQuery(String appId, String openId, String token, String partition, String roleId) {
        // The parameters are in alphabetical order, and the query ends with '&' so the sig or the
        // key can be appended directly.
        String query = "accesstoken=" + token + "&appid=" + appId + "&openid=" + openId + "&partition=" + partition
                + "&roleid=" + roleId + "&";
        // the key signs the query but is not sent with it
        return query + "sig=" + CryptogramUtil.encryptMD5(query + "appkey=xylz_qzone_key");
    }

    private static String shownUrl(QzonePayDialog dialog) {
        WebView web = ReflectionHelpers.getField(dialog, "webView");
        // The URL most recently given to the dialog's WebView, read through its Robolectric
        // shadow.
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void shareOpensTheSignedQzonePageForAQqPlayer() {
        MainActivity harness = AppStartTest.startHarness();
        String openId = logIn(harness, "img_qq_login");

        press(harness, "share");
        QzonePayDialog dialog = awaitShownDialog(QzonePayDialog.class);
        // The harness's share button sends partition 2018 and role 2019, signed with the QQ
        // login's access token.
        assertEquals("http://127.0.0.1:18601/qzone/pay?"
                + signedQuery("1100000001", openId, loginRecord().getAccessToken(), "2018", "2019"), shownUrl(dialog));
    }

    @Test
    public void shareOnlyToastsForAWechatPlayerOrWithoutAPageAddress() {
        MainActivity harness = AppStartTest.startHarness();
        logIn(harness, "img_wx_login");

        press(harness, "share");
        // A WeChat login cannot open the Qzone page, so only a toast is shown.
        awaitToast("当前不是QQ登录，无法购买！");
        // Emptying the page address reaches the second check, which also ends in a toast and shows
        // no dialog.
        ReflectionHelpers.setField(YSDKSDK.getInstance(), "mQzonePayUrl", "");
        press(harness, "share");
        awaitToast("黄钻侧活动地址不能为空！");
        assertFalse(ShadowDialog.getLatestDialog() instanceof QzonePayDialog);
    }

    @Test
    public void expandablePayOpensTheYellowDiamondOrVipPageByTypeAndRefusesOthers() {
        MainActivity harness = AppStartTest.startHarness();
        String openId = logIn(harness, "img_qq_login");
        String token = loginRecord().getAccessToken();
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceId", "7");
        params.put("roleId", "r9");

        // The type picks the page. For this type, serviceId becomes the partition and roleId
        // becomes the role in the signed Qzone query.
        params.put("type", "qq_huangzuan");
        SDKDYB.getInstance().expandablePay(harness, params);
        QzonePayDialog zone = awaitShownDialog(QzonePayDialog.class);
        assertEquals("http://127.0.0.1:18601/qzone/pay?" + signedQuery("1100000001", openId, token, "7", "r9"),
                shownUrl(zone));
        // Dismissed so that the next awaitShownDialog waits for a new dialog that is showing.
        zone.dismiss();

        params.put("type", "qq_vip");
        SDKDYB.getInstance().expandablePay(harness, params);
        QzonePayDialog vip = awaitShownDialog(QzonePayDialog.class);
        // The VIP page sends the token as openkey. Its signature is the MD5 of the query alone,
        // with no key. Because the query already ends in '&', the URL contains "&&signature=".
        String query = "appid=1100000001&openid=" + openId + "&openkey=" + token + "&partition=7&roleid=r9&";
        assertEquals("http://127.0.0.1:18601/vip/qq?" + query + "&signature=" + CryptogramUtil.encryptMD5(query),
                shownUrl(vip));
        vip.dismiss();

        params.put("type", "qq_gift");
        SDKDYB.getInstance().expandablePay(harness, params);
        // Any other type shows a toast that names the type, and no page opens.
        awaitToast("无效的支付类型：qq_gift");
    }
}
