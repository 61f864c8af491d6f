/*
 * Logs in through the harness's buttons under each login way the log server can hand out, and
 * covers confined accounts, account switching and the back key. Each outcome is checked by its
 * toast and by which login dialog fragments are open. It is also checked by YSDK's recorded calls
 * and login record, and by the user the log server ties to the game's token. Every test starts the
 * harness through AppStartTest.startHarness, directly or via startWithServerWay. Tests that need a
 * given way or a confined account set the server flags first and wait until SDKDYB reports them.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.SdkTestCase;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.utils.LoginWayUtils;
import com.dorrivan.stub.DybServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 2, 3 and 8 through the harness buttons: login in the three ways the server can ask for,
 * switching account, and the back key.
 */
public class HarnessLoginTest extends SdkTestCase {

    private void press(String buttonId) {
        // The button id is resolved by name at runtime. idle() then lets the click's queued work
        // finish.
        activity.findViewById(activity.getResources().getIdentifier(buttonId, "id", activity.getPackageName()))
                .performClick();
        idle();
    }

    private static LoginResult login() {
        // Null while no login has succeeded or after one has failed.
        return SDKDYB.getInstance().getLoginResult();
    }

    private static String ysdkOpenId() {
        // YSDKApi fills the passed object, so the open id is read from it afterwards.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret.open_id;
    }

    /** The log-server user behind the login the game was given, as {userId, thirdId}. */
    private static void assertServerLogin(String thirdId) {
        // The server returns {userId, thirdId} for the token. Both must match the game's login
        // result and the expected third-party id.
        assertArrayEquals(new String[] {login().getUserId(), thirdId}, DybServer.logUserByToken(login().getToken()));
    }

    private static long apiLogins() {
        // Counts every api/login record the server has received so far in the test.
        return DybServer.logRecords().stream().filter(r -> "api/login".equals(r.get("path"))).count();
    }

    private void startWithServerWay(int isChange) {
        // The third flag is the login way. It is set before the start because the harness's init
        // fetches it, and it arrives asynchronously.
        DybServer.setLogFlags(null, null, isChange);
        activity = AppStartTest.startHarness();
        await(() -> SDKDYB.getInstance().isChangeLogin() == isChange);
    }

    @Test
    public void ysdkLoginGoesThroughTheChooserOnceThenUsesTheSavedLogin() {
        activity = AppStartTest.startHarness();
        // The first press has no saved login, so the chooser opens, and the QQ login closes it
        // again.
        press("login_btn");
        click(awaitDialog("switchLoginDlg"), "img_qq_login");
        awaitToast("账号登录成功！");
        assertNull(dialog("switchLoginDlg"));
        assertServerLogin(ysdkOpenId());
        assertEquals("ysdk_xylz", login().getSubChannel());

        ShadowToast.reset();
        // The second press reuses the saved YSDK login without the chooser, but still sends a
        // second api/login to the server.
        press("login_btn");
        awaitToast("账号登录成功！");
        assertNull(dialog("switchLoginDlg"));
        assertEquals(2, apiLogins());
        assertServerLogin(ysdkOpenId());
    }

    @Test
    public void aLoginTheServerCannotAnswerEndsAsFailed() {
        activity = AppStartTest.startHarness();
        // With api/login down, the QQ login ends in the failure toast and the game gets no login
        // result.
        DybServer.setDown("api/login");
        press("login_btn");
        click(awaitDialog("switchLoginDlg"), "img_qq_login");
        awaitToast("账号登录失败！");
        assertNull(login());
    }

    @Test
    public void qqNotInstalledKeepsTheChooserWithItsToast() {
        activity = AppStartTest.startHarness();
        YSDKApi.setPlatformInstalled(ePlatform.QQ, false);
        press("login_btn");
        DialogFragment chooser = awaitDialog("switchLoginDlg");
        click(chooser, "img_qq_login");
        // Read without waiting, so the toast is shown synchronously on the click, and no QQ login
        // is attempted.
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog("switchLoginDlg"));
        assertFalse(YSDKApi.calls().contains("login QQ"));
    }

    @Test
    public void serverWay3LogsInWithTheDybUser() {
        DybServer.addAccount("player03", "secret3");
        DybServer.setAnnouncement("");
        startWithServerWay(3);
        press("login_btn");
        // Under way 3, this button in the DYB dialog opens the user login form.
        click(awaitDialog("userSwitchLoginDlg"), "img_user_register");
        DialogFragment form = awaitDialog("userLoginDlg");
        type(form, "et_user_name", "player03");
        type(form, "et_pwd", "secret3");
        click(form, "btn_sure");
        awaitToast("账号登录成功！");
        // The third-party id of a DYB login is "dyb" followed by the gamecenter user id.
        assertServerLogin("dyb" + DybSdkMatrix.mUserInfo.getUserId());
        // a DYB login is sent under the DYB channel
        Map<String, String> sent = DybServer.logRecords().stream()
                .filter(r -> "api/login".equals(r.get("path"))).findFirst().get();
        assertEquals("900076", sent.get("advChannel"));
    }

    @Test
    public void serverWay2OffersYsdkThroughTheOtherLoginWayLink() {
        startWithServerWay(2);
        press("login_btn");
        DialogFragment dyb = awaitDialog("userSwitchLoginDlg");
        // Under way 2, this view in the DYB dialog carries the link to the other login ways.
        TextView otherWay = view(dyb, "tv_sdk_version");
        assertEquals("其他登陆方式", otherWay.getText().toString());
        otherWay.performClick();
        DialogFragment chooser = awaitDialog("switchLoginDlg");
        // Opened from the DYB dialog, the chooser shows its back button.
        assertEquals(View.VISIBLE, view(chooser, "img_bnt_back").getVisibility());
        click(chooser, "img_wx_login");
        awaitToast("账号登录成功！");
        assertServerLogin(ysdkOpenId());
        // The YSDK login also closes the DYB dialog it started from.
        assertNull(dialog("userSwitchLoginDlg"));
    }

    @Test
    public void confinedAccountCannotLogIn() {
        // The first flag confines the account. The wait makes sure init has read it before the
        // button is pressed.
        DybServer.setLogFlags(true, null, null);
        activity = AppStartTest.startHarness();
        await(() -> SDKDYB.getInstance().isConfined());
        press("login_btn");
        // The confined toast is shown at once and the chooser never opens.
        assertEquals("您暂时无法登陆", ShadowToast.getTextOfLatestToast());
        assertNull(dialog("switchLoginDlg"));
    }

    @Test
    public void switchAccountLogsOutClearsTheSavedLoginAndOpensTheChooser() {
        activity = AppStartTest.startHarness();
        press("login_btn");
        click(awaitDialog("switchLoginDlg"), "img_qq_login");
        awaitToast("账号登录成功！");
        String qqUser = login().getUserId();

        // Switching logs YSDK out, resets the saved login way to NO_LOGIN and empties the saved
        // YSDK key before the chooser opens.
        press("login_view_btn");
        assertTrue(YSDKApi.calls().contains("logout"));
        assertEquals(LoginWayUtils.NO_LOGIN, LoginWayUtils.readLoginWay(activity));
        assertEquals("", activity.getSharedPreferences("ysdLoginKey", 0).getString("ysdLoginKey", null));
        click(awaitDialog("switchLoginDlg"), "img_wx_login");
        awaitToast("切换账号成功！");
        // WeChat gives a different user, and the server ties the new token to the new open id.
        assertNotEquals(qqUser, login().getUserId());
        assertServerLogin(ysdkOpenId());
    }

    @Test
    public void backAsksTheWayOfTheLastLogin() {
        activity = AppStartTest.startHarness();
        // With no saved login way, back shows a plain confirm dialog, and its negative button
        // closes it again.
        activity.onBackPressed();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要退出游戏?", Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // With the DYB way saved, back opens the exitDlg fragment instead.
        LoginWayUtils.saveLoginWay(activity, LoginWayUtils.DYB_LOGIN);
        activity.onBackPressed();
        awaitDialog("exitDlg");
    }
}
