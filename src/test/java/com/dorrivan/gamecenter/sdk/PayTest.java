/*
 * Pay-flow tests. After init and login, excutePay opens a pay-way dialog, and choosing a way
 * creates an order on the stub server. The game activity then opens the H5 pay page, and leaving
 * that page reports the result to the listener. Other tests cover paying before login, backing
 * out, an order the server refuses, and pay-way lists that yield a toast instead of the dialog.
 */
package com.dorrivan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.activity.H5WebActivity;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.listener.DybSdkPayListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.dorrivan.stub.DybServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PayTest extends SdkTestCase {
    /**
     * Listener outcomes in arrival order: "success", or "failed:" followed by the message.
     */
    private final List<String> results = new ArrayList<>();

    private final DybSdkPayListener payListener = new DybSdkPayListener() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onFailed(String msg) {
            results.add("failed:" + msg);
        }
    };

    /**
     * Builds a request with a fixed product id of 7; 600 is an amount the server accepts, while 0
     * makes it refuse the order in one test.
     */
    private static DybPayInfo payInfo(String gameOrderId, int fen) {
        DybPayInfo info = new DybPayInfo();
        info.setMoney(fen);
        info.setProductId(7);
        info.setProductName("60 gems");
        info.setOrderId(gameOrderId);
        return info;
    }

    private String string(String name) {
        return activity.getString(ResUtil.getStringId(name));
    }

    /** The pay-way row at index i of the selection dialog (dividers sit between rows). */
    private static ViewGroup payRow(DialogFragment selectPay, int i) {
        ViewGroup list = view(selectPay, "ll_pay_way");
        return (ViewGroup) list.getChildAt(i);
    }

    /** The pay page the game activity started so far, skipping other intents (e.g. the permission request). */
    private Intent startedPayPage() {
        Intent intent;
        // getNextStartedActivity consumes each intent it returns, so skipped intents are gone and
        // a later call sees only newer ones.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && H5WebActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private Intent awaitPayPage() {
        // A one-element array lets the lambda hand the found intent out, because captured locals
        // must be effectively final.
        Intent[] started = {null};
        await(() -> (started[0] = startedPayPage()) != null);
        return started[0];
    }

    /**
     * Returns the first PAY submission; get cannot fail because the wait has already seen a match.
     */
    private static Map<String, String> awaitPayReport() {
        await(() -> DybServer.submissions().stream().anyMatch(s -> "PAY".equals(s.get("sub_type"))));
        return DybServer.submissions().stream().filter(s -> "PAY".equals(s.get("sub_type"))).findFirst().get();
    }

    /** Presses back on a pay page opened from the intent and waits for the pay result. */
    private H5WebActivity leavePayPage(Intent intent) {
        // Builds a fresh page from the same intent each time, so the test can leave it twice with
        // different server state.
        ActivityController<H5WebActivity> page = Robolectric.buildActivity(H5WebActivity.class, intent).setup();
        // the page's own title bar, with its back button, is the only one
        assertNull(page.get().getActionBar());
        // Counting results before the back press lets the wait detect a new entry even when
        // earlier entries exist.
        int before = results.size();
        page.get().onBackPressed();
        await(() -> results.size() > before);
        return page.get();
    }

    /**
     * The failure is read without waiting, so it must be reported during the call and before any
     * dialog appears.
     */
    @Test
    public void payBeforeLoginFails() {
        initSdk();
        DybSdkMatrix.excutePay(payInfo("G1", 600), payListener);
        assertEquals("failed:SDK支付错误：尚未登录SDK", results.get(0));
        assertNull(dialog("selectPayDlg"));
    }

    @Test
    public void wechatIsOfferedFirstAndItsOrderOpensThePayPageWhoseResultReachesTheGame() {
        initAndLogIn("payer01");
        DybSdkMatrix.excutePay(payInfo("G1", 600), payListener);
        DialogFragment selectPay = awaitDialog("selectPayDlg");
        // The first row must be the recommended pay way, with the expected label and its recommend
        // tag visible.
        ViewGroup wechat = payRow(selectPay, 0);
        assertEquals("微信支付", ((TextView) wechat.findViewById(ResUtil.getViewId("tv_pay_way"))).getText().toString());
        assertEquals(View.VISIBLE, wechat.findViewById(ResUtil.getViewId("tv_recommend")).getVisibility());

        // Clicking the row creates the order; the pay URL must end with that order's id, and the
        // dialog must close.
        wechat.findViewById(ResUtil.getViewId("ll_pay_item")).performClick();
        Intent intent = awaitPayPage();
        String orderId = DybServer.lastOrderId();
        assertTrue(intent.getStringExtra("payUrl").endsWith("pay/page?order_id=" + orderId));
        assertNull(dialog("selectPayDlg"));
        // The PAY report must carry the server's order id, game order id G1, amount 600 and type
        // WXPAY, joined here for one comparison.
        Map<String, String> report = awaitPayReport();
        assertEquals(orderId + "/G1/600/WXPAY", report.get("order_id") + "/" + report.get("game_order_id")
                + "/" + report.get("order_money") + "/" + report.get("payment_type"));

        // Before markPaid, leaving the page finishes it and reports a failure; after markPaid,
        // leaving again reports success and shows the success toast.
        assertTrue(leavePayPage(intent).isFinishing());
        assertTrue(results.get(0), results.get(0).startsWith("failed:"));

        DybServer.markPaid(orderId);
        assertTrue(leavePayPage(intent).isFinishing());
        assertEquals("success", results.get(1));
        awaitToast(string("dyb_pay_success"));
    }

    @Test
    public void backButtonOfThePayDialogCancelsThePayment() {
        initAndLogIn("payer02");
        DybSdkMatrix.excutePay(payInfo("G2", 600), payListener);
        // Backing out reports failed:cancel and never reaches the server, so no order id is
        // recorded.
        click(awaitDialog("selectPayDlg"), "img_back");
        assertEquals("failed:cancel", results.get(0));
        assertNull(dialog("selectPayDlg"));
        assertNull(DybServer.lastOrderId());
    }

    @Test
    public void orderRefusedByTheServerReportsTheReasonAndOpensNoPage() {
        initAndLogIn("payer03");
        // With amount 0, the server's args-error text reaches the listener, no pay page is started
        // and the dialog closes.
        DybSdkMatrix.excutePay(payInfo("G3", 0), payListener);
        payRow(awaitDialog("selectPayDlg"), 0).findViewById(ResUtil.getViewId("ll_pay_item")).performClick();
        await(() -> !results.isEmpty());
        assertEquals("failed:" + string("dyb_web_args_error"), results.get(0));
        assertNull(startedPayPage());
        assertNull(dialog("selectPayDlg"));
    }

    @Test
    public void unusablePayWaysShowAToastInsteadOfTheDialog() {
        initAndLogIn("payer04");
        String ipay = "{\"pay_way_class\":\"ipay\",\"pay_way_id\":33,\"name\":\"爱贝支付\",\"icon\":\"\"}";
        String alipay = "{\"pay_way_class\":\"sdkalipay\",\"pay_way_id\":31,\"name\":\"支付宝支付\",\"icon\":\"\"}";
        String alipay2 = "{\"pay_way_class\":\"sdkalipay\",\"pay_way_id\":34,\"name\":\"支付宝支付\",\"icon\":\"\"}";

        // Status 1 with a single ipay way and status 1 with two sdkalipay ways of different ids
        // both expect the invalid-params toast; status 0 with one sdkalipay way expects the
        // pay-closed toast.
        payAndExpectToast(1, "[" + ipay + "]", "invalid_pay_params");
        payAndExpectToast(1, "[" + alipay + "," + alipay2 + "]", "invalid_pay_params");
        payAndExpectToast(0, "[" + alipay + "]", "pay_closed");
    }

    private void payAndExpectToast(int payStatus, String payWays, String toast) {
        DybServer.setPayWays(payStatus, payWays);
        // Zeroing the static mLastOperationTime stops the previous call's timestamp from affecting
        // this one, and resetting toasts means only this call's toast can match.
        ReflectionHelpers.setStaticField(DybSdkMatrix.class, "mLastOperationTime", 0L);
        ShadowToast.reset();
        // The game order id comes from the list's hashCode, so each case uses a different id.
        DybSdkMatrix.excutePay(payInfo("G-" + payWays.hashCode(), 600), payListener);
        awaitToast(string(toast));
        assertNull(dialog("selectPayDlg"));
    }
}
