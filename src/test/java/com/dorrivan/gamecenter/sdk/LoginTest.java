/*
 * Login-flow tests that drive the SDK's dialogs against a stub server and record what the login
 * listener receives. They cover quick start behind a captcha, login before init, a wrong and then
 * a right password, selecting and deleting saved accounts, and the saved-account sign-in dialog
 * with its switch button. Inherited helpers are called with dialog tags and view resource names.
 */
package com.dorrivan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.util.AccountStore;
import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.dorrivan.stub.DybServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class LoginTest extends SdkTestCase {
    @Test
    public void quickStartAfterTheCaptchaLogsInAndShowsTheAnnouncement() {
        // With real names required, the test expects the authentication dialog after login, along
        // with the announcement and bind-tip dialogs.
        DybServer.setRealNameRequired(true);
        initSdk();
        DybSdkMatrix.executeLogin(loginListener);
        DialogFragment chooser = awaitDialog("userSwitchLoginDlg");
        click(chooser, "img_quick_start");

        DialogFragment captcha = awaitDialog("codeDlg");
        // A wrong code must show the verify-code error toast and must produce no login.
        type(captcha, "et_verify", "wrong");
        click(captcha, "btn_sure");
        awaitToast(activity.getString(ResUtil.getStringId("dyb_web_verify_code_error")));
        assertTrue(logins.isEmpty());

        // After the inherited passCaptcha, exactly one login must reach the listener.
        passCaptcha();
        await(() -> logins.size() == 1);
        UserInfo user = DybSdkMatrix.mUserInfo;
        // Listener entries read userId:token:flag; the final field is true for this quick start
        // and false for the password login below.
        assertEquals(user.getUserId() + ":" + user.getToken() + ":true", logins.get(0));
        // The quick-start user is saved as the last account, and the chooser dialog has closed.
        assertEquals(user.getUserName(), AccountStore.getLastUser().getUserName());
        assertNull(dialog("userSwitchLoginDlg"));
        awaitDialog("announcement");
        awaitDialog("authenticationDlg");
        awaitDialog("bindTipDlg");
    }

    @Test
    public void loginBeforeInitFails() {
        // Destroying first leaves the matrix uninitialised; the failure is read without any wait,
        // so it must be reported during the call.
        DybSdkMatrix.destroy();
        DybSdkMatrix.executeLogin(loginListener);
        assertEquals("failed:SDK登录错误：尚未初始化SDK", logins.get(0));
    }

    @Test
    public void loginDialogShowsTheServerMessageForAWrongPassword() {
        DybServer.addAccount("player01", "secret1");
        initSdk();
        DybSdkMatrix.executeLogin(loginListener);
        click(awaitDialog("userSwitchLoginDlg"), "img_user_register");
        DialogFragment login = awaitDialog("userLoginDlg");
        type(login, "et_user_name", "player01");
        type(login, "et_pwd", "wrong12");
        click(login, "btn_sure");
        // The server rejects wrong12 and the dialog stays open, so the same fields can be typed
        // into again.
        awaitToast(activity.getString(ResUtil.getStringId("dyb_web_user_pass_error")));

        type(login, "et_pwd", "secret1");
        click(login, "btn_sure");
        await(() -> logins.size() == 1);
        assertTrue(logins.get(0).endsWith(":false"));
        assertEquals("player01", DybSdkMatrix.mUserInfo.getUserName());
    }

    @Test
    public void loginDialogSelectsAndDeletesSavedAccountsAndShowsThePassword() throws Exception {
        // Saves two accounts in this order; the later one, second02, is the one prefilled in the
        // name field.
        for (String name : new String[]{"first01", "second02"}) {
            UserInfo user = new UserInfo();
            user.setUserName(name);
            user.setPassword(name + "pw");
            AccountStore.saveUser(user);
        }
        initSdk();
        // Shown directly instead of through executeLogin, then fetched again by tag so the
        // instance held by the fragment manager is the one tested.
        DialogFragment login = new com.dorrivan.gamecenter.sdk.dialog.LoginDialog();
        login.show(activity.getFragmentManager(), "userLoginDlg");
        login = awaitDialog("userLoginDlg");
        EditText name = view(login, "et_user_name");
        EditText pwd = view(login, "et_pwd");
        assertEquals("second02", name.getText().toString());

        // Ticking show-password swaps in a transformation that shows the password as plain text.
        click(login, "cb_show_pwd");
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        click(login, "img_user_list");
        // The popup comes from the accountPopup field by reflection, and its list must hold both
        // saved accounts.
        android.widget.PopupWindow popup = ReflectionHelpers.getField(login, "accountPopup");
        ListView list = popup.getContentView().findViewById(ResUtil.getViewId("list_items"));
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 holds first01, so the list shows the newest account first; clicking its text fills
        // both name and password.
        android.view.View row = list.getAdapter().getView(1, null, list);
        row.findViewById(ResUtil.getViewId("dyb_item_text")).performClick();
        assertEquals("first01", name.getText().toString());
        assertEquals("first01pw", pwd.getText().toString());

        // Deleting row 0 removes second02, leaving first01 as the only and the last user.
        list.getAdapter().getView(0, null, list).findViewById(ResUtil.getViewId("dyb_item_del")).performClick();
        assertEquals(1, AccountStore.getUserCount());
        assertEquals("first01", AccountStore.getLastUser().getUserName());
    }

    @Test
    public void savedAccountSignsInThroughSignInDialog() {
        DybServer.addAccount("player02", "secret2");
        initSdk();
        // Logging in with stored credentials goes through the sign-in dialog, which names the
        // user; confirming logs in and removes the dialog.
        DybSdkMatrix.loginWithUserNameAndPwd("player02", "secret2", loginListener);
        DialogFragment signIn = awaitDialog("signInDlg");
        assertEquals("player02", ((android.widget.TextView) view(signIn, "tv_user")).getText().toString());
        click(signIn, "btn_sure");
        await(() -> logins.size() == 1);
        assertEquals("player02", DybSdkMatrix.mUserInfo.getUserName());
        assertFalse(signIn.isAdded());
    }

    @Test
    public void signInDialogSwitchesToTheAccountChooser() {
        DybServer.addAccount("player03", "secret3");
        initSdk();
        DybSdkMatrix.loginWithUserNameAndPwd("player03", "secret3", loginListener);
        // The switch button replaces the sign-in dialog with the account chooser.
        click(awaitDialog("signInDlg"), "btn_switch");
        assertNotNull(awaitDialog("userSwitchLoginDlg"));
        assertNull(dialog("signInDlg"));
    }
}
