package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Button;

import com.dorrivan.gamecenter.sdk.SdkTestCase;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.manager.DYBPyComponent;
import com.dorrivan.integrate.sdk.GameApplication;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.integrate.sdk.YSDKSDK;
import com.dorrivan.integrate.util.DYBApplication;
import com.dorrivan.stub.DybServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 1: the application chain runs, and the harness starts: plug-ins from plugin_config.xml,
 * YSDK, DybGwSdk.init and the "init success" toast.
 */
public class AppStartTest extends SdkTestCase {

    /**
     * Forgets what earlier tests left in the layer-2 singletons and the YSDK stand-in, then starts
     * the harness MainActivity and waits for its "init success" toast.
     */
    public static MainActivity startHarness() {
        // Returns only the activity; callers that need to drive the lifecycle further use
        // startHarnessController.
        return startHarnessController().get();
    }

    /**
     * The statics are cleared before setup() because setup() runs onCreate, which would otherwise
     * reuse the SDKDYB, YSDKSDK and DybSdkMatrix state bound to an earlier test's activity.
     */
    public static ActivityController<MainActivity> startHarnessController() {
        ReflectionHelpers.setStaticField(SDKDYB.class, "instance", null);
        ReflectionHelpers.setStaticField(YSDKSDK.class, "instance", null);
        ReflectionHelpers.setStaticField(DybSdkMatrix.class, "mActivity", null);
        ReflectionHelpers.setStaticField(DybSdkMatrix.class, "mOtherWayClickListener", null);
        // YSDK state is reset because earlier tests leave behind a login record, an uninstalled
        // QQ, a recharge answer and recorded calls.
        YSDKApi.logout();
        YSDKApi.setPlatformInstalled(ePlatform.QQ, true);
        YSDKApi.setRechargeAnswer(null);
        YSDKApi.clearCalls();
        // Earlier toasts are reset so that the wait below can only be met by the toast from this
        // launch.
        ShadowToast.reset();
        ActivityController<MainActivity> harness = Robolectric.buildActivity(MainActivity.class).setup();
        // Init finishes asynchronously, so setup() returning does not yet mean the toast has been
        // shown.
        await(() -> ShadowToast.showedToast("初始化成功！"));
        // a DYB login of an earlier test leaves its channel here
        UploadServer.setCustomizeChannel("");
        return harness;
    }

    @Test
    public void applicationChainRunsAndHarnessInitSucceeds() {
        Application app = RuntimeEnvironment.getApplication();
        // The application's "listener" field holds the GameApplication it passes its calls on to.
        Object game = ReflectionHelpers.getField(app, "listener");
        assertTrue(app instanceof DYBApplication);
        assertTrue(game instanceof GameApplication);
        // GameApplication sets its crash handler after DybApplication.onCreate has run
        assertSame(ReflectionHelpers.getField(game, "handler"), Thread.getDefaultUncaughtExceptionHandler());

        activity = startHarness();
        // Ids are looked up by name, and the id is used as the assertion message so that a failure
        // names the missing button.
        for (String id : new String[] {"login_view_btn", "login_btn", "pay_btn", "bind_zone", "parise", "share", "invite"}) {
            int viewId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
            assertTrue(id, activity.findViewById(viewId) instanceof Button);
        }
        // the YSDK plug-ins were loaded, so this is no simulation; YSDK and DybGwSdk were set up
        assertFalse(DYBPyComponent.getInstance().isSimulate());
        assertTrue(YSDKApi.calls().contains("onCreate"));
        assertSame(activity, DybSdkMatrix.getActivty());

        // Uploads reach the log server asynchronously, and the first one must be the init
        // submission.
        await(() -> !DybServer.logRecords().isEmpty());
        assertEquals("api/submitInit", DybServer.logRecords().get(0).get("path"));
        // Umeng's init found its companion classes (com.umeng.umzid) and showed no failure toast
        assertFalse(ShadowToast.showedToast("SDK 初始化失败，请检查是否集成umeng-asms-1.2.X.aar库。"));
    }

    @Test
    public void aCrashIsHandedOnToTheHandlerGameApplicationReplaced() {
        GameApplication game = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "listener");
        List<Throwable> handed = new ArrayList<>();
        // The recording handler is installed before onProxyCreate so that GameApplication picks it
        // up as the handler to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed.add(e));
        game.onProxyCreate();
        RuntimeException crash = new RuntimeException("crash");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The crash must arrive exactly once and unchanged.
        assertEquals(List.of(crash), handed);
    }
}
