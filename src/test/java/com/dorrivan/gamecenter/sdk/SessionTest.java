/*
 * Checks the session-level calls on DybSdkMatrix: the exit dialog and its throttle, role
 * submission before and after login, resume and pause reports, and dismissDialog. Role results
 * reach the results list through submitListener. What reached the server is read back from
 * DybServer.submissions and DybServer.states. Tests that need a logged-in user go through
 * initAndLogIn, which also clears the throttle.
 */
package com.dorrivan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrivan.gamecenter.sdk.bean.DybRoleBean;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.listener.DybSubmitRoleListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.dorrivan.stub.DybServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SessionTest extends SdkTestCase {
    /**
     * Holds "success" or "failed:msg" from submitListener, in call order, so indices follow the
     * order of submissions.
     */
    private final List<String> results = new ArrayList<>();

    private final DybSubmitRoleListener submitListener = new DybSubmitRoleListener() {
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
     * Builds a fixed role with only the submit type varying. A null type is how the refusal test
     * makes the server reject the arguments.
     */
    private static DybRoleBean role(String submitType) {
        DybRoleBean role = new DybRoleBean();
        role.setServerId("s1");
        role.setServerName("Server 1");
        role.setRoleId("r42");
        role.setRoleName("Hero");
        role.setRoleLevel("1");
        role.setRoleVip("0");
        role.setSubmitType(submitType);
        return role;
    }

    /** Role submissions the server received (login reports left out). */
    private static List<Map<String, String>> roleSubmissions() {
        // Login reports are also recorded as submissions, with an empty role_id; only entries with
        // a non-empty role_id are kept. Every submission must carry a role_id key.
        return DybServer.submissions().stream()
                .filter(s -> !s.get("role_id").isEmpty())
                .collect(Collectors.toList());
    }

    @Test
    public void exitDialogCallsExitOnlyForExitGameAndRepeatedCallsAreThrottled() {
        initSdk();
        List<String> exits = new ArrayList<>();
        DybSdkMatrix.executeExit(() -> exits.add("exit"));
        // The enter-game button closes the dialog without calling the exit callback.
        click(awaitDialog("exitDlg"), "dyb_enter_game");
        assertNull(dialog("exitDlg"));
        assertTrue(exits.isEmpty());

        // Clears the throttle left by the first call, so the second call opens the dialog again.
        ReflectionHelpers.setStaticField(DybSdkMatrix.class, "mLastOperationTime", 0L);
        DybSdkMatrix.executeExit(() -> exits.add("exit"));
        // Only the exit-game button runs the callback, once.
        click(awaitDialog("exitDlg"), "dyb_exit_game");
        assertEquals(Arrays.asList("exit"), exits);
        assertNull(dialog("exitDlg"));

        // Toasts are cleared so the check below can only see the one from the third call.
        ShadowToast.reset();
        // This call comes right after the second one, so the throttle refuses it with a toast and
        // opens no dialog.
        DybSdkMatrix.executeExit(() -> exits.add("exit"));
        assertEquals(activity.getString(ResUtil.getStringId("operation_too_often")), ShadowToast.getTextOfLatestToast());
        assertNull(dialog("exitDlg"));
    }

    @Test
    public void submitDataReachesTheServerOnlyAfterLogin() {
        initSdk();
        // Before login the failure is reported synchronously, so the result is read without
        // awaiting.
        DybSdkMatrix.submitData(role("CREATE_ROLE"), submitListener);
        assertTrue(results.get(0).startsWith("failed:"));

        initAndLogIn("roleplayer");
        DybSdkMatrix.submitData(role("CREATE_ROLE"), submitListener);
        await(() -> results.size() == 2);
        assertEquals("success", results.get(1));
        List<Map<String, String>> roles = roleSubmissions();
        assertEquals(1, roles.size());
        Map<String, String> sent = roles.get(0);
        // Five fields are joined with "/" to be compared at once, for example
        // "CREATE_ROLE/<userId>/s1/Hero/1".
        assertEquals("CREATE_ROLE/" + DybSdkMatrix.mUserInfo.getUserId() + "/s1/Hero/1",
                sent.get("sub_type") + "/" + sent.get("user_id") + "/" + sent.get("server_id")
                        + "/" + sent.get("role_name") + "/" + sent.get("role_level"));
    }

    @Test
    public void aRoleSubmittedFromTheLoginCallbackCarriesTheNewUser() {
        DybServer.addAccount("callbackplayer", "secret1");
        DybServer.setAnnouncement("");
        initSdk();
        DybSdkMatrix.loginWithUserNameAndPwd("callbackplayer", "secret1", new DybSdkLoginListener() {
            @Override
            public void onSuccess(long userId, String token, boolean isAdult) {
                // Submitting from inside onSuccess only succeeds if the SDK has already stored the
                // new user when the callback runs.
                DybSdkMatrix.submitData(role("CREATE_ROLE"), submitListener);
            }

            @Override
            public void onFailed(String msg) {
                results.add("login failed:" + msg);
            }
        });
        click(awaitDialog("signInDlg"), "btn_sure");
        await(() -> !results.isEmpty());
        assertEquals("success", results.get(0));
        // The submission carries the id of the account that just logged in.
        assertEquals(String.valueOf(DybSdkMatrix.mUserInfo.getUserId()), roleSubmissions().get(0).get("user_id"));
    }

    @Test
    public void submitDataPassesTheServersRefusalToTheListener() {
        initAndLogIn("roleplayer2");
        // A role with no submit type is refused by the server with the args-error message.
        DybSdkMatrix.submitData(role(null), submitListener);
        await(() -> !results.isEmpty());
        // The listener's message is the args-error string resource, so the refusal is passed on as
        // a localized text.
        assertEquals("failed:" + activity.getString(ResUtil.getStringId("dyb_web_args_error")), results.get(0));
    }

    @Test
    public void resumeAndPauseReportTheirStates() {
        initSdk();
        DybSdkMatrix.onResume(activity);
        // Resume reports state "1"; pause then adds "2", in that order.
        await(() -> DybServer.states().equals(Arrays.asList("1")));
        DybSdkMatrix.onPause(activity);
        await(() -> DybServer.states().equals(Arrays.asList("1", "2")));
    }

    @Test
    public void dismissDialogClosesTheSdkDialogs() {
        initSdk();
        DybSdkMatrix.executeLogin(anyLogin);
        awaitDialog("userSwitchLoginDlg");
        // The throttle would refuse executeExit right after executeLogin, so it is cleared in
        // between.
        ReflectionHelpers.setStaticField(DybSdkMatrix.class, "mLastOperationTime", 0L);
        DybSdkMatrix.executeExit(() -> { });
        awaitDialog("exitDlg");

        // A single call closes both open dialogs.
        DybSdkMatrix.dismissDialog(activity);
        assertNull(dialog("userSwitchLoginDlg"));
        assertNull(dialog("exitDlg"));
    }
}
