/*
 * Drives the account screens end to end. Each test opens the SDK's dialogs through the game-facing
 * calls on DybSdkMatrix, types into their fields and clicks their buttons. It then checks three
 * things: the reports in the inherited logins list, DybSdkMatrix.mUserInfo, and the account
 * AccountStore saved last. SMS codes are read back with DybServer.lastCode, so a flow must first
 * trigger the code request in the UI before it types the code. The two server helpers post forms
 * straight to the configured server URL to prepare accounts without any dialog.
 */
package com.dorrivan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.bean.SdkConfig;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.util.AccountStore;
import com.dorrivan.gamecenter.sdk.util.ConnectionUtil;
import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.dorrivan.stub.DybServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Registration, guest login, password reset and phone binding, each started the way the game starts it. */
public class RegisterTest extends SdkTestCase {
    /**
     * Eleven digits; the first test types its first ten digits to provoke the format error.
     */
    private static final String PHONE = "13800138000";

    /**
     * Inits the SDK and starts a login with the shared loginListener. It returns the account
     * chooser tagged userSwitchLoginDlg, which most flows below start from.
     */
    private DialogFragment chooser() {
        initSdk();
        DybSdkMatrix.executeLogin(loginListener);
        return awaitDialog("userSwitchLoginDlg");
    }

    /**
     * Reaches the phone-number dialog through the chooser's phone-register image. The chooser
     * stays open underneath, which is why tests later assert that both dialogs are gone.
     */
    private DialogFragment phoneInput() {
        click(chooser(), "img_phone_register");
        return awaitDialog("userInputPhoneDlg");
    }

    /** Fixture: talks to the stand-in server directly, bypassing the SDK. */
    private static JSONObject server(String path, String form) throws Exception {
        // setDoOutput turns the request into a POST whose body is the form written as UTF-8. The
        // form is concatenated as given and not URL-encoded, so callers pass plain values only.
        HttpURLConnection conn = (HttpURLConnection) new URL(
                SdkConfig.getInstance().getServerUrl() + path).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Parses the whole reply as JSON. An error status makes getInputStream throw, which fails
        // the calling test.
        return new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Creates a phone account the way the SDK would. It requests a code, takes the register_verify
     * token from the reply, and registers with that token plus the code the server last issued for
     * the number.
     */
    private static void serverPhoneAccount(String phone, String pwd) throws Exception {
        // The code request must come first: lastCode only has a value for the number after
        // phone_code has run.
        String token = server("user/phone_code", "mobile=" + phone).getJSONObject("data").getString("register_verify");
        server("user/phone_register", "mobile=" + phone + "&pwd=" + pwd + "&register_verify=" + token
                + "&code=" + DybServer.lastCode(phone));
    }

    @Test
    public void phoneRegistrationWithTheSmsCodeLogsIn() {
        DialogFragment input = phoneInput();
        // Ten digits must be refused with the format toast, while the dialog stays open for the
        // retry below.
        type(input, "et_phone", "1380013800");
        click(input, "btn_sure");
        awaitToast(text("dyb_web_mobleformat_error"));

        type(input, "et_phone", PHONE);
        click(input, "btn_sure");
        DialogFragment code = awaitDialog("verifyCodeDlg");
        type(code, "et_verify", DybServer.lastCode(PHONE));
        type(code, "et_pwd", "secret12");
        click(code, "btn_sure");

        // Exactly one report is expected. A report looks like "userId:token:isAdult", so the
        // ":true" suffix checks the isAdult flag.
        await(() -> logins.size() == 1);
        assertTrue(logins.get(0).endsWith(":true"));
        assertEquals(PHONE, DybSdkMatrix.mUserInfo.getUserName());
        // The password typed into the code dialog is what AccountStore keeps for the new account.
        assertEquals("secret12", AccountStore.getLastUser().getPassword());
        // All three stacked dialogs must close on success, not only the one that was clicked.
        assertNull(dialog("verifyCodeDlg"));
        assertNull(dialog("userInputPhoneDlg"));
        assertNull(dialog("userSwitchLoginDlg"));
    }

    @Test
    public void aCodeRequestedAgainAfterTheCountdownIsTheOneThatRegisters() {
        DialogFragment input = phoneInput();
        type(input, "et_phone", PHONE);
        click(input, "btn_sure");
        DialogFragment code = awaitDialog("verifyCodeDlg");
        String first = DybServer.lastCode(PHONE);
        // Sending a code starts a countdown that makes the resend button unclickable.
        assertFalse(view(code, "btn_identifying_code").isClickable());

        // Moves the main looper's clock 60 seconds ahead so the countdown runs out without real
        // waiting. The test needs the countdown to be no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        click(code, "btn_identifying_code");
        // Waiting for the button to lock again confirms that the second request was sent before
        // lastCode is read.
        await(() -> !view(code, "btn_identifying_code").isClickable());
        assertNotEquals(first, DybServer.lastCode(PHONE));
        type(code, "et_verify", DybServer.lastCode(PHONE));
        type(code, "et_pwd", "secret12");
        click(code, "btn_sure");
        await(() -> logins.size() == 1);
        assertEquals(PHONE, DybSdkMatrix.mUserInfo.getUserName());
    }

    @Test
    public void registerDialogRegistersAndLogsInButRejectsATakenName() {
        // The server already has this name, so the first attempt below must fail.
        DybServer.addAccount("taken01", "secret1");
        click(phoneInput(), "btn_user_register");
        DialogFragment register = awaitDialog("userRegisterDlg");
        type(register, "et_user_name", "taken01");
        type(register, "et_pwd", "secret12");
        type(register, "et_pwd_confirm", "secret12");
        click(register, "btn_register");
        // Every press of the register button goes through the captcha dialog, so it is answered
        // again after the retry.
        passCaptcha();
        awaitToast(text("dyb_web_user_already_exist"));
        // A rejected name must not produce any login report.
        assertTrue(logins.isEmpty());

        // Only the name is retyped; both password fields keep their earlier text.
        type(register, "et_user_name", "newbie01");
        click(register, "btn_register");
        passCaptcha();
        await(() -> logins.size() == 1);
        assertEquals("newbie01", DybSdkMatrix.mUserInfo.getUserName());
        assertEquals("secret12", AccountStore.getLastUser().getPassword());
        assertNull(dialog("userRegisterDlg"));
        assertNull(dialog("userInputPhoneDlg"));
    }

    @Test
    public void guestLoginAsksForTheCaptchaOnADeviceWithoutAPasswordLogin() {
        // The guest button sits on the phone-number dialog. On a device with no password login
        // recorded, it asks for the captcha first.
        click(phoneInput(), "btn_guest_login");
        passCaptcha();
        await(() -> logins.size() == 1);
        assertTrue(logins.get(0).endsWith(":true"));
        // The guest account is created on the fly, so its name is only known from what
        // AccountStore saved.
        assertEquals(AccountStore.getLastUser().getUserName(), DybSdkMatrix.mUserInfo.getUserName());
        assertNull(dialog("userInputPhoneDlg"));
        assertNull(dialog("userSwitchLoginDlg"));
    }

    @Test
    public void guestLoginSkipsTheCaptchaAfterAPasswordLogin() {
        DialogFragment input = phoneInput();
        ConnectionUtil.onLoginSuccess(activity); // what a password login records on the device
        click(input, "btn_guest_login");
        await(() -> logins.size() == 1);
        // No captcha dialog may have appeared on the way to the single login report.
        assertNull(dialog("codeDlg"));
    }

    @Test
    public void resetPasswordWithTheSmsCodeLogsInWithTheNewPassword() throws Exception {
        // Creates the phone account on the server with the old password before any dialog opens.
        serverPhoneAccount(PHONE, "oldpass1");
        // The chooser's user-register image opens the name-and-password login dialog, which holds
        // the find-password button.
        click(chooser(), "img_user_register");
        click(awaitDialog("userLoginDlg"), "btn_find_pwd");
        DialogFragment reset = awaitDialog("userFindPwdDlg");

        // A number with no account bound to it must get the not-bound toast instead of a code.
        type(reset, "et_phone", "13900139000");
        click(reset, "btn_identifying_code");
        awaitToast(text("dyb_web_user_not_bind_mobile"));

        type(reset, "et_phone", PHONE);
        click(reset, "btn_identifying_code");
        // The lock on the resend button confirms the code was sent for PHONE before lastCode is
        // read.
        await(() -> !view(reset, "btn_identifying_code").isClickable());
        type(reset, "et_verify", DybServer.lastCode(PHONE));
        type(reset, "et_pwd", "newpass1");
        click(reset, "btn_sure");

        await(() -> logins.size() == 1);
        // This path reports isAdult as false, unlike the phone registration and guest paths above.
        assertTrue(logins.get(0).endsWith(":false"));
        assertEquals(PHONE, DybSdkMatrix.mUserInfo.getUserName());
        // The new password replaces the old one in the stored account.
        assertEquals("newpass1", AccountStore.getLastUser().getPassword());
        assertNull(dialog("userFindPwdDlg"));
        assertNull(dialog("userLoginDlg"));
    }

    @Test
    public void bindPhoneForASavedRegisteredAccountThenLogsInWithThePhone() throws Exception {
        DybServer.addAccount("player01", "secret1");
        initSdk();
        // Two saved accounts make executeLogin open the sign-in dialog instead of the chooser.
        UserInfo saved = new UserInfo(); // as an earlier password login saved it
        saved.setUserName("player01");
        saved.setPassword("secret1");
        saved.setUserType(UserInfo.TYPE_EXISTING_USER);
        AccountStore.saveUser(saved);
        UserInfo other = new UserInfo(); // saved later, so the dialog shows it first
        other.setUserName("player02");
        other.setPassword("secret2");
        other.setUserType(UserInfo.TYPE_EXISTING_USER);
        AccountStore.saveUser(other);
        DybSdkMatrix.executeLogin(loginListener);
        // The switch button leads back to the chooser, and from there to the login dialog with its
        // bind-phone button.
        click(awaitDialog("signInDlg"), "btn_switch");
        click(awaitDialog("userSwitchLoginDlg"), "img_user_register");
        click(awaitDialog("userLoginDlg"), "btn_bind_phone");
        DialogFragment bind = awaitDialog("userBindPhoneDlg");
        TextView account = view(bind, "et_user_name");
        // The bind dialog prefills the account name with the saved account shown first.
        assertEquals("player02", account.getText().toString());

        type(bind, "et_user_name", "player01"); // typed, not chosen from the list
        type(bind, "et_phone", PHONE);
        click(bind, "btn_identifying_code");
        await(() -> !view(bind, "btn_identifying_code").isClickable());
        type(bind, "et_verify", DybServer.lastCode(PHONE));
        // On the bind dialog, the button named btn_register submits the binding.
        click(bind, "btn_register");

        await(() -> logins.size() == 1);
        // The bind path reports isAdult as false, and the logged-in account is the typed name, not
        // the prefilled one.
        assertTrue(logins.get(0).endsWith(":false"));
        assertEquals("player01", DybSdkMatrix.mUserInfo.getUserName());
        assertNull(dialog("userBindPhoneDlg"));
    }

    @Test
    public void bindTipAfterAQuickStartBindsThePhoneWithoutLoggingInAgain() throws Exception {
        // Quick start creates a guest account, behind the captcha.
        click(chooser(), "img_quick_start");
        passCaptcha();
        await(() -> logins.size() == 1);
        // The guest's stored name and password are needed later to check the binding on the
        // server.
        UserInfo guest = AccountStore.getLastUser();

        // After a quick-start login the SDK shows a bind tip, whose bind button opens the bind
        // dialog.
        click(awaitDialog("bindTipDlg"), "btn_bind");
        DialogFragment bind = awaitDialog("userBindPhoneDlg");
        TextView account = view(bind, "et_user_name");
        // The bind dialog is prefilled with the guest's account name.
        assertEquals(guest.getUserName(), account.getText().toString());
        type(bind, "et_phone", PHONE);
        click(bind, "btn_identifying_code");
        await(() -> !view(bind, "btn_identifying_code").isClickable());
        type(bind, "et_verify", DybServer.lastCode(PHONE));
        click(bind, "btn_register");

        // Binding here ends without a login report, so the closing of the dialog marks the end of
        // the flow.
        await(() -> dialog("userBindPhoneDlg") == null);
        assertNull(dialog("bindTipDlg"));
        // Still one report: binding did not log in again.
        assertEquals(1, logins.size());
        // A direct server login with the phone and the guest's password returns the guest's name.
        // This shows the phone now signs in to the guest account.
        JSONObject login = server("user/login", "uname=" + PHONE + "&pwd=" + guest.getPassword());
        assertEquals(guest.getUserName(), login.getJSONObject("data").getString("name"));
    }
}
