/*
 * Robolectric tests that start the harness with no plug-ins loaded, so each harness button goes
 * through a simulated dialog, and that check what the game and the stub server see. Setup empties
 * the plug-in map before the harness starts, and teardown clears the factory singleton. press
 * clicks a button found by resource name, simulateDialog waits for the newest dialog and checks
 * its title, answer clicks its positive or negative view, and assertServerLogin checks the stored
 * login against the server's token log.
 */
package com.dorrivan.achive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.SdkTestCase;
import com.dorrivan.integrate.AppStartTest;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.manager.DYBPyComponent;
import com.dorrivan.stub.DybServer;
import com.tencent.ysdk.api.YSDKApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 10: with no user or pay plug-in every harness button goes through SimulateDialog, and the
 * game hears each result.
 */
public class SimulationTest extends SdkTestCase {

    /**
     * The map is replaced before startHarness so that the harness starts with no plug-in entries.
     */
    @Before
    public void startWithoutPlugins() {
        // an empty plugin list that plugin_config.xml cannot fill: no plug-in is loaded
        ReflectionHelpers.setField(ComponentFactory.getInstance(), "supportedComponents", Collections.emptyMap());
        activity = AppStartTest.startHarness();
        // Confirms that the payment component fell back to simulation, which every test below
        // relies on.
        assertTrue(DYBPyComponent.getInstance().isSimulate());
    }

    @After
    public void forgetThePluginList() {
        // Nulling the static instance drops the emptied map, so the next test gets a freshly built
        // factory.
        ReflectionHelpers.setStaticField(ComponentFactory.class, "instance", null);
    }

    /**
     * The id is looked up by name, so an unknown name gives a null view and the click throws; idle
     * then runs the work the click posted.
     */
    private void press(String buttonId) {
        activity.findViewById(activity.getResources().getIdentifier(buttonId, "id", activity.getPackageName()))
                .performClick();
        idle();
    }

    /** The SimulateDialog on screen, checked by its title. */
    private static SimulateDialog simulateDialog(String title) {
        // Waits until the newest dialog is both a SimulateDialog and showing, then reads its title
        // view by reflection, so an unexpected dialog fails the title check.
        await(() -> ShadowDialog.getLatestDialog() instanceof SimulateDialog
                && ShadowDialog.getLatestDialog().isShowing());
        SimulateDialog dialog = (SimulateDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) ReflectionHelpers.getField(dialog, "mTitleTv")).getText().toString());
        return dialog;
    }

    /**
     * Picks the positive or negative text view by field name and clicks it, then idles so the
     * resulting callbacks run.
     */
    private static void answer(Dialog dialog, boolean positive) {
        ((TextView) ReflectionHelpers.getField(dialog, positive ? "mPositiveTv" : "mNegativeTv")).performClick();
        idle();
    }

    /**
     * The server's token log must map the stored token to the stored user id followed by the given
     * account name.
     */
    private static void assertServerLogin(String account) {
        LoginResult login = SDKDYB.getInstance().getLoginResult();
        assertArrayEquals(new String[] {login.getUserId(), account}, DybServer.logUserByToken(login.getToken()));
    }

    /**
     * The account moves from test2008 to test2018 between login and switch, which shows the switch
     * really logged in again; payment ends with a second simulated dialog and a client payment log
     * on the server.
     */
    @Test
    public void loginSwitchAndPayAreSimulatedAgainstTheServer() {
        // Before any button press, the channel SDK stub has recorded no calls.
        assertTrue(YSDKApi.calls().isEmpty());

        press("login_btn");
        answer(simulateDialog("调用登录接口"), true);
        awaitToast("账号登录成功！");
        assertServerLogin("test2008");

        press("login_view_btn");
        answer(simulateDialog("调用切换账号接口"), true);
        awaitToast("切换账号成功！");
        assertServerLogin("test2018");

        press("pay_btn");
        answer(simulateDialog("调用支付接口"), true);
        awaitToast("支付成功！");
        // After the success toast, a further simulated dialog with the mock-payment title must
        // appear.
        simulateDialog("模拟支付");
        await(() -> DybServer.logRecords().stream().anyMatch(r -> "client/log/payment".equals(r.get("path"))));
    }

    /**
     * Dismissing the dialog right after confirming must neither crash any thread nor turn the
     * login into a failure.
     */
    @Test
    public void closingTheDialogDuringTheLoginLetsTheLoginFinish() throws InterruptedException {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions from any thread are collected instead of ending the run; the finally block
        // restores the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            press("login_btn");
            SimulateDialog dialog = simulateDialog("调用登录接口");
            answer(dialog, true);
            dialog.dismiss();
            awaitToast("账号登录成功！");
            // Waiting for pending server requests first means a crash during the rest of the login
            // is recorded before the list is checked.
            awaitRequests();
            assertEquals(List.of(), crashes);
            assertFalse(ShadowToast.showedToast("账号登录失败！"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Declining either dialog must report the failure to the game, and a declined payment must
     * create no order on the server.
     */
    @Test
    public void cancelledLoginAndPayAreToldToTheGame() {
        press("login_btn");
        answer(simulateDialog("调用登录接口"), false);
        awaitToast("账号登录失败！");

        press("pay_btn");
        answer(simulateDialog("调用支付接口"), false);
        awaitToast("取消支付！");
        assertTrue(DybServer.logRecords().stream().noneMatch(r -> "api/order".equals(r.get("path"))));
    }

    @Test
    public void setDataAndExitShowTheirDialogs() {
        press("login_btn");
        answer(simulateDialog("调用登录接口"), true);
        awaitToast("账号登录成功！");

        // Binding a zone after login sends the enter-game report that the server log must show.
        press("bind_zone");
        answer(simulateDialog("调用角色数据接口"), true);
        await(() -> DybServer.logRecords().stream().anyMatch(r -> "api/submitEntergame".equals(r.get("path"))));

        // The back press opens the exit dialog; confirming it brings up a prompt, and declining
        // that prompt closes it while the activity keeps running.
        activity.onBackPressed();
        idle();
        answer(simulateDialog("调用退出接口"), true);
        SimulateDialog confirm = simulateDialog("提示");
        answer(confirm, false);
        assertFalse(confirm.isShowing());
        assertFalse(activity.isFinishing());
    }
}
