/*
 * Drives the channel layer's services other than login and pay: account switch and logout, version
 * check, fallbacks for services without a plug-in, and lifecycle forwarding. It uses a started
 * harness or bare Robolectric activities. Results are read from the game callbacks, the calls
 * YSDKApi records, the log server's records, Umeng's preferences, and Robolectric's toast and
 * dialog shadows. Most tests begin with startHarness, which resets the static singletons so SDKDYB
 * starts afresh. The permission test nulls SDKDYB's instance itself. Logging in, pressing buttons
 * and awaiting log records come from HarnessPayTest's static helpers.
 */
package com.dorrivan.integrate;

import static com.dorrivan.integrate.HarnessPayTest.awaitLogRecord;
import static com.dorrivan.integrate.HarnessPayTest.logIn;
import static com.dorrivan.integrate.HarnessPayTest.logPaths;
import static com.dorrivan.integrate.HarnessPayTest.press;
import static com.dorrivan.integrate.AppStartTest.startHarness;
import static com.dorrivan.integrate.AppStartTest.startHarnessController;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import com.dorrivan.achive.SimulateDialog;
import com.dorrivan.gamecenter.sdk.SdkTestCase;
import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.dorrivan.integrate.adapter.ActivityListenerAdapter;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.CustomerServiceParams;
import com.dorrivan.integrate.callback.DybAdInitCallback;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.manager.DYBAdComponent;
import com.dorrivan.integrate.manager.DYBCsComponent;
import com.dorrivan.integrate.manager.DYBUserComponent;
import com.dorrivan.integrate.sdk.GameSplashLifecycleImpl;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.stub.DybServer;
import com.tencent.ysdk.api.YSDKApi;
import com.umeng.commonsdk.service.UMGlobalContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The channel layer's other services (issue 3, jobs 7, 9 and 11): logout, account switch, version check,
 * services without plug-ins, and the lifecycle the harness and a splash activity hand on.
 */
public class ChannelServicesTest extends SdkTestCase {

    /**
     * JUnit builds a new instance for each test method, so this list starts empty every time.
     * Callbacks append to it in the order the SDK calls them.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Passed to each checkVersion call. The version test ends by asserting that neither method
     * added an entry.
     */
    private final GameInitCallBack initCallBack = new GameInitCallBack() {
        @Override
        public void initSuccess() {
            events.add("init");
        }

        @Override
        public void initFail() {
            events.add("initFail");
        }
    };

    // ---- job 9

    @Test
    public void switchListenerHearsAnotherAccountAndLogoutTellsTheGame() {
        MainActivity harness = startHarness();
        activity = harness;
        // Logs in with QQ first, so that switching to WeChat below yields a different user id.
        logIn(harness, "img_qq_login");
        String qqUser = SDKDYB.getInstance().getLoginResult().getUserId();
        // Registers the game's switch listener. Its callback is expected to run only for the
        // account switch, not for the logout.
        DYBSDK.switchListener(harness, () -> events.add("switch"));

        // The switch button logs out and opens the login chooser, and choosing WeChat completes
        // the switch.
        press(harness, "login_view_btn");
        click(awaitDialog("switchLoginDlg"), "img_wx_login");
        awaitToast("切换账号成功！");
        assertFalse(qqUser.equals(SDKDYB.getInstance().getLoginResult().getUserId()));
        assertEquals(List.of("switch"), events);

        // Cleared so the assertion below sees only the YSDK calls made by logout.
        YSDKApi.clearCalls();
        // The events are checked right after this call without waiting, so the logout callback
        // must run synchronously.
        DYBSDK.logout(harness, () -> events.add("logout"));
        assertEquals(List.of("switch", "logout"), events);
        assertEquals(List.of("logout"), YSDKApi.calls());
        // Logout clears the login result held by SDKDYB.
        assertNull(SDKDYB.getInstance().getLoginResult());
    }

    @Test
    public void versionCheckOffersTheUpdateAndDownloadsItOrGoesOnWithInit() {
        MainActivity harness = startHarness();

        // no newer version: init runs again and tells the game
        SDKDYB.getInstance().checkVersion(harness, "0.1.0", initCallBack);
        // Version 0.1.0 is not older than what the server reports here, so the check goes straight
        // on to init.
        awaitLogRecord("api/versionVerify");
        // Two submitInit records: one from the harness start and one from the init this check runs
        // again.
        await(() -> logPaths().stream().filter("api/submitInit"::equals).count() == 2);
        // No update offer was shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        byte[] apk = "new game".getBytes(StandardCharsets.UTF_8);
        DybServer.putFile("files/xylz_0.2.0.apk", apk, "application/vnd.android.package-archive");
        // The server now reports 0.2.0, newer than the 0.1.0 passed in, and serves the APK that
        // the download fetches.
        DybServer.setLatestGameVersion("0.2.0");
        SDKDYB.getInstance().checkVersion(harness, "0.1.0", initCallBack);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // the device is on mobile data, so the offer warns of it
        assertEquals("游戏版本有更新，你使用的不是WiFi环境，要继续下载吗？", shadowOf(offer).getMessage().toString());
        // Declining the update opens a second dialog, which tells the player the game cannot start
        // without it.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Waits for the latest dialog to be a different one from the offer.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
        assertEquals("您没有更新游戏版本，无法进入游戏！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        SDKDYB.getInstance().checkVersion(harness, "0.1.0", initCallBack);
        // The third check offers the update again. The wait ends once the positive button shows
        // the continue-download text.
        await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().equals("继续下载"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] install = {null};
        // Polls the activities the harness started until an ACTION_VIEW intent appears; other
        // started intents are consumed along the way.
        await(() -> (install[0] = shadowOf(harness).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        // The APK is saved under the app's external downloads directory, with the name from the
        // server's file path.
        File file = new File(harness.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "xylz_0.2.0.apk");
        assertEquals(file.getAbsolutePath(), install[0].getData().getPath());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // readAllBytes throws the checked IOException, which is rethrown as AssertionError so the
        // test method declares nothing.
        try {
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        assertTrue(events.isEmpty());
    }

    @Test
    public void servicesWithoutTheirPluginFallBackToToastsDialogsOrNothing() {
        MainActivity harness = startHarness();
        logIn(harness, "img_qq_login");
        // Waits for the login's upload so that the record count taken next already includes it.
        awaitLogRecord("api/submitLogin");
        int uploads = DybServer.logRecords().size();
        // Baselines for the dialog and the upload count: after the two presses, neither may
        // change.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();

        // parise and invite: no share plug-in, so nothing happens
        ShadowToast.reset();
        press(harness, "parise");
        press(harness, "invite");
        // Runs the main looper so that anything the presses queued has happened before the checks.
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(shown, ShadowDialog.getLatestDialog());
        assertEquals(uploads, DybServer.logRecords().size());

        // the YSDK user plug-in has no anti-addiction or float: nothing; without a user plug-in a toast
        SDKDYB.getInstance().setFloatVisible(false);
        SDKDYB.getInstance().antiAddiction(harness, new com.dorrivan.integrate.callback.GameAntiAddictionCallBack() {
        });
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
        // Nulling the user component reaches the branch without a user plug-in, which answers with
        // a toast instead.
        ReflectionHelpers.setField(DYBUserComponent.getInstance(), "userComponent", null);
        SDKDYB.getInstance().antiAddiction(harness, null);
        awaitToast("防沉迷接口调用成功，待打渠道包~");

        // ads: toasts, and init still succeeds
        boolean[] adInit = {false};
        DYBAdComponent.getInstance().init(harness, new DybAdInitCallback() {
            @Override
            public void onSuccess() {
                adInit[0] = true;
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
        // Checked without waiting, so the ad init reports success synchronously during init.
        assertTrue(adInit[0]);
        awaitToast("广告插件初始化调用成功，待打渠道包~");
        DYBAdComponent.getInstance().showVideoAd(harness, null);
        awaitToast("请求视频广告成功，待打渠道包~");

        // customer service: the simulation dialog
        DYBCsComponent.getInstance().init();
        // Customer service has no plug-in, so it reports itself unsupported, and opening the page
        // shows the simulation dialog.
        assertFalse(DYBCsComponent.getInstance().isSupport());
        DYBCsComponent.getInstance().openServicePage(harness, new CustomerServiceParams());
        SimulateDialog cs = (SimulateDialog) ShadowDialog.getLatestDialog();
        assertTrue(cs.isShowing());
        assertEquals("调用客服接口", ReflectionHelpers.getField(cs, "titleStr"));
        ((TextView) ReflectionHelpers.getField(cs, "mPositiveTv")).performClick();
        assertFalse(cs.isShowing());
    }

    // ---- job 11

    @Test
    public void harnessLifecycleReachesTheYsdkPluginAndUmeng() {
        ActivityController<MainActivity> controller = startHarnessController();
        // Umeng (on with the shipped key) keeps its sessions with the context it first started with, one per JVM
        SharedPreferences umeng = UMGlobalContext.getAppContext()
                .getSharedPreferences("umeng_general_config", Activity.MODE_PRIVATE);
        // The session end time Umeng had saved before this cycle. The wait at the end needs it to
        // grow.
        long ended = umeng.getLong("session_end_time", 0);
        // Cleared so that only the calls from the lifecycle below are compared.
        YSDKApi.clearCalls();

        // The restart, start and resume steps produce onRestart and onResume; the expected list
        // has no onStart.
        controller.pause().stop().restart().start().resume();
        // A new intent reaches the plug-in as handleIntent. An activity result arrives with its
        // request and result codes, here 3 and 0.
        controller.newIntent(new Intent("again"));
        shadowOf(controller.get()).callOnActivityResult(3, 0, null);
        controller.pause().stop().destroy();
        assertEquals(List.of("onPause", "onStop", "onRestart", "onResume", "handleIntent", "onActivityResult 3 0",
                "onPause", "onStop", "onDestroy"), YSDKApi.calls());
        // Umeng writes the session end time asynchronously, hence the wait.
        await(() -> umeng.getLong("session_end_time", 0) > ended);
    }

    @Test
    public void permissionResultsBeforeAListenerAreHandedOnWhenOneIsSet() {
        // Without an SDKDYB instance there is no listener yet, so these two results must be held
        // until one is set.
        ReflectionHelpers.setStaticField(SDKDYB.class, "instance", null);
        DYBSDK.onRequestPermissionsResult(5, new String[] {"android.permission.CAMERA"},
                new int[] {PackageManager.PERMISSION_GRANTED});
        DYBSDK.onRequestPermissionsResult(6, new String[] {"android.permission.RECORD_AUDIO"},
                new int[] {PackageManager.PERMISSION_DENIED});

        // Setting the callback hands on both held results in the order they arrived. Granted is 0
        // and denied is -1.
        SDKDYB.getInstance().setActivityCallback(new ActivityListenerAdapter() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                events.add(requestCode + " " + permissions[0] + " " + grantResults[0]);
            }
        });
        assertEquals(List.of("5 android.permission.CAMERA 0", "6 android.permission.RECORD_AUDIO -1"), events);
        // Replacing the listener adds no entries, so the first listener does not receive the held
        // results again.
        SDKDYB.getInstance().setActivityCallback(new ActivityListenerAdapter());
        assertEquals(2, events.size());
    }

    @Test
    public void splashLifecycleIsForwardedAndASecondLaunchOnlyHandsOnItsIntent() {
        GameSplashLifecycleImpl splash = new GameSplashLifecycleImpl();
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.clearCalls();

        // The first launch forwards onCreate and then handleIntent. Its resume, new intent and
        // activity result (4, 1) are passed on as well.
        splash.onCreate(first, null);
        splash.onResume(first);
        splash.onNewIntent(first, new Intent());
        splash.onActivityResult(first, 4, 1, null);
        // A second create while the first activity lives hands on only its intent, and finishes
        // that activity.
        splash.onCreate(second, null);
        splash.onPause(first);
        splash.onStop(first);
        splash.onDestroy(first);
        // created again after the first one was destroyed (a rotation): a launch of its own
        splash.onCreate(recreated, null);
        assertEquals(List.of("onCreate", "handleIntent", "onResume", "handleIntent", "onActivityResult 4 1",
                "handleIntent", "onPause", "onStop", "onDestroy", "onCreate", "handleIntent"), YSDKApi.calls());
        assertTrue(second.isFinishing());
        // The first and the recreated activity are both left running; only the second launch is
        // finished.
        assertFalse(first.isFinishing());
        assertFalse(recreated.isFinishing());
    }

    @Test
    public void pluginPageShowsTheTooltipLayout() {
        // The plugin package's own MainActivity, not the harness's.
        com.dorrivan.integrate.plugin.MainActivity page =
                Robolectric.buildActivity(com.dorrivan.integrate.plugin.MainActivity.class).setup().get();
        // The view and the string are both resolved by name through ResUtil.
        TextView message = page.findViewById(ResUtil.getViewId("message"));
        assertEquals(page.getString(ResUtil.getStringId("dyb_plugin_tooltip")), message.getText().toString());
    }
}
