/*
 * Base of the SDK's Robolectric tests. Before each test it starts DybServer on the port of the
 * configured server URL, resets it, clears DybSdkMatrix's static login state and builds a fresh
 * Activity. After each test it waits for background requests to drain. Tests find dialogs by
 * fragment tag and views by resource name; ids are resolved through ResUtil. Network replies come
 * back on executor threads and are posted to the main looper, so await keeps idling that looper
 * while it polls a condition, for up to ten seconds.
 */
package com.dorrivan.gamecenter.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.api.ApiRequest;
import com.dorrivan.gamecenter.sdk.bean.SdkConfig;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.stub.DybServer;
import com.sp.sdk.core.MasterAPI;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the stand-in server at the manifest's address and gives helpers to drive the SDK's dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * A new Activity each test; all dialogs are shown in and looked up through its fragment
     * manager.
     */
    protected Activity activity;

    @Before
    public void setUp() {
        // The server is started before every test and then reset, so no accounts, codes or
        // submissions carry over.
        startServer();
        DybServer.reset();
        // These DybSdkMatrix statics outlive each test instance. Zeroing mLastOperationTime lifts
        // the repeat-call throttle, and nulling the listener and user drops the previous test's
        // login.
        ReflectionHelpers.setStaticField(DybSdkMatrix.class, "mLastOperationTime", 0L);
        ReflectionHelpers.setStaticField(DybSdkMatrix.class, "mLoginListener", null);
        DybSdkMatrix.mUserInfo = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Waits until the requests the test started have answered and their results have run on the main
     * looper, so that none lands in the next test. A task just handed to a waiting thread is not yet
     * counted active, so the quiet has to last 50 ms.
     */
    @After
    public void awaitRequests() throws InterruptedException {
        // Three pools send requests: the SDK's API calls, the network util and the MasterAPI
        // instance. All three must be idle.
        List<ThreadPoolExecutor> executors = Arrays.asList(
                ReflectionHelpers.<ThreadPoolExecutor>getStaticField(ApiRequest.class, "executor"),
                ReflectionHelpers.<ThreadPoolExecutor>getStaticField(HttpConnectionUtil.class, "executor"),
                ReflectionHelpers.<ThreadPoolExecutor>getField(MasterAPI.getInstance(), "executor"));
        // Quiet means no pool has an active task and the main looper has nothing left to run.
        BooleanSupplier quiet = () -> executors.stream().allMatch(e -> e.getActiveCount() == 0)
                && shadowOf(Looper.getMainLooper()).isIdle();
        // Quiet is checked again after the 50 ms sleep; if anything became busy meanwhile, the
        // wait starts over.
        do {
            await(quiet);
            Thread.sleep(50);
        } while (!quiet.getAsBoolean());
    }

    protected static void startServer() {
        // Only the port is taken from the configured URL, so the SDK's requests land on this
        // server.
        DybServer.start(URI.create(SdkConfig.getInstance().getServerUrl()).getPort());
    }

    /** Every login result the SDK reported: "userId:token:isAdult" or "failed:msg". */
    protected final List<String> logins = new ArrayList<>();

    /**
     * Reports are appended in arrival order and never merged. Tests can therefore catch a
     * duplicate report through size() == 1.
     */
    protected final DybSdkLoginListener loginListener = new DybSdkLoginListener() {
        @Override
        public void onSuccess(long userId, String token, boolean isAdult) {
            logins.add(userId + ":" + token + ":" + isAdult);
        }

        @Override
        public void onFailed(String msg) {
            logins.add("failed:" + msg);
        }
    };

    /** Answers the captcha dialog with the code it drew. */
    protected void passCaptcha() {
        DialogFragment captcha = awaitDialog("codeDlg");
        // Reads the dialog's private code field by reflection, so the captcha is answered with
        // exactly what was drawn.
        type(captcha, "et_verify", ReflectionHelpers.getField(captcha, "code"));
        click(captcha, "btn_sure");
    }

    protected String text(String name) {
        // Looks up a string resource by name, so expected toast texts follow the resources rather
        // than hard-coded text.
        return activity.getString(ResUtil.getStringId(name));
    }

    /** A login listener for tests that only need a logged-in state. */
    protected final DybSdkLoginListener anyLogin = new DybSdkLoginListener() {
        @Override
        public void onSuccess(long userId, String token, boolean isAdult) {
        }

        @Override
        public void onFailed(String msg) {
        }
    };

    protected void initSdk() {
        // A one-element array lets the anonymous listener set a flag that the await lambda can
        // read.
        final boolean[] done = {false};
        DybSdkMatrix.init(activity, new DybInitListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailed(String msg) {
                // Any init failure throws at once with the SDK's message, so a test never runs
                // against an uninitialised SDK.
                throw new AssertionError(msg);
            }
        });
        // init only reports through the listener, so the main looper is run until onSuccess has
        // fired.
        await(() -> done[0]);
    }

    /** Inits the SDK and signs a new account in through the sign-in dialog (no announcement); clears the throttle. */
    protected void initAndLogIn(String name) {
        // Every account made here gets the password secret1, which the login call below must
        // match.
        DybServer.addAccount(name, "secret1");
        DybServer.setAnnouncement("");
        initSdk();
        DybSdkMatrix.loginWithUserNameAndPwd(name, "secret1", anyLogin);
        // loginWithUserNameAndPwd still waits for the sign-in dialog's confirm button.
        click(awaitDialog("signInDlg"), "btn_sure");
        // mUserInfo being set marks the end of the login, since anyLogin records nothing.
        await(() -> DybSdkMatrix.mUserInfo != null);
        ReflectionHelpers.setStaticField(DybSdkMatrix.class, "mLastOperationTime", 0L);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void await(BooleanSupplier condition) {
        // Ten seconds of wall time in total. After that the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check, so a result posted by a worker thread has
            // already run when the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected <T extends DialogFragment> T dialog(String tag) {
        // Running posted work and pending transactions first makes a dialog that was just shown or
        // dismissed visible to the lookup.
        idle();
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // A fragment that is being removed counts as gone, so a dialog already dismissed reads as
        // null.
        return fragment != null && fragment.isAdded() && !fragment.isRemoving() ? (T) fragment : null;
    }

    protected <T extends DialogFragment> T awaitDialog(String tag) {
        await(() -> dialog(tag) != null);
        // The dialog is looked up again because await only returns once the condition holds.
        return dialog(tag);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(DialogFragment dialog, String id) {
        // Resource ids are resolved by name through ResUtil, so the string must match the layout's
        // id name.
        return (T) dialog.getView().findViewById(ResUtil.getViewId(id));
    }

    protected static void type(DialogFragment dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    protected static void click(DialogFragment dialog, String id) {
        view(dialog, id).performClick();
        // Idling after the click runs whatever the click handler posted before the test checks the
        // result.
        idle();
    }

    protected static void awaitToast(String text) {
        // Only the latest toast is compared, so an earlier matching toast does not count once
        // another one follows it.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
