/*
 * Covers what follows a login: the float button FloatWindowView adds to the activity's content
 * view, the WebDialog it opens, and FloatWindowActivity. Page-facing behaviour is checked on both,
 * in the same tests. Touches are synthesized MotionEvents, and timers are advanced through the
 * main looper's clock. Private members are reached through ReflectionHelpers by name. File-chooser
 * results are caught by placing a ValueCallback in filePathCallbacks (array form) or
 * filePathCallback (single form) before the result is delivered.
 */
package com.dorrivan.gamecenter.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivan.gamecenter.sdk.activity.FloatWindowActivity;
import com.dorrivan.gamecenter.sdk.api.ApiRequest;
import com.dorrivan.gamecenter.sdk.bean.SdkConfig;
import com.dorrivan.gamecenter.sdk.dialog.WebDialog;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.util.CommonUtils;
import com.dorrivan.gamecenter.sdk.util.DialogUtils;
import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.dorrivan.gamecenter.sdk.view.FloatWindowView;
import com.dorrivan.stub.DybServer;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The float button added after login, the web center dialog it opens, and the float window activity. */
public class WebTest extends SdkTestCase {
    /**
     * Image bytes that DybServer serves for the download test.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** Quick start through the account chooser; the manifest enables the float window. */
    private FloatWindowView loginAndFindTheFloatWindow() {
        initSdk();
        final boolean[] loggedIn = {false};
        DybSdkMatrix.executeLogin(new DybSdkLoginListener() {
            @Override
            public void onSuccess(long userId, String token, boolean isAdult) {
                loggedIn[0] = true;
            }

            @Override
            public void onFailed(String msg) {
                throw new AssertionError(msg);
            }
        });
        // Quick start through the captcha, answered with the dialog's own drawn code.
        click(awaitDialog("userSwitchLoginDlg"), "img_quick_start");
        DialogFragment captcha = awaitDialog("codeDlg");
        type(captcha, "et_verify", ReflectionHelpers.getField(captcha, "code"));
        click(captcha, "btn_sure");
        await(() -> loggedIn[0]);
        // The float button is expected to be the last child added to the activity's content view.
        ViewGroup content = activity.findViewById(android.R.id.content);
        View added = content.getChildAt(content.getChildCount() - 1);
        assertTrue("no float window after login", added instanceof FloatWindowView);
        return (FloatWindowView) added;
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime; the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void runFor(long millis) {
        // Advances the main looper's clock, so delayed posts such as the snap and tuck-in timers
        // run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private WebDialog showWebDialog() {
        initSdk();
        // Shows the dialog under the same tag the float button uses, without going through a
        // login.
        DialogUtils.showDialog(activity.getFragmentManager(), new WebDialog(), "floatWindowDlg");
        WebDialog web = awaitDialog("floatWindowDlg");
        shadowOf(activity).clearNextStartedActivities(); // drops init's permission request
        return web;
    }

    private static String loadedUrl(WebView webView) {
        // The WebView wraps an Android WebView, and the shadow of that view records the last URL
        // it loaded.
        return shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    @Test
    public void floatButtonFollowsADragSnapsToTheNearestEdgeAndTucksInWhenIdle() {
        FloatWindowView floatView = loginAndFindTheFloatWindow();
        View button = floatView.findViewById(ResUtil.getViewId("img_float_window"));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) floatView.getLayoutParams();
        // The float view's position is read only after the looper has idled.
        idle();
        int top = params.topMargin;
        int screenWidth = CommonUtils.getScreenSize(activity)[0];

        touch(button, MotionEvent.ACTION_DOWN, 10, top + 10);
        touch(button, MotionEvent.ACTION_MOVE, 200, top + 110);
        // The margins follow the finger's delta: x goes from 10 to 200, giving leftMargin 190, and
        // y moves by 100.
        assertEquals(190, params.leftMargin);
        assertEquals(top + 100, params.topMargin);

        touch(button, MotionEvent.ACTION_UP, 200, top + 110);
        runFor(1100);
        // 1100 ms after release the button has snapped to the right edge, with its left margin 45
        // dp short of the screen width.
        assertEquals(screenWidth - CommonUtils.dp2px(activity, 45), params.leftMargin);
        assertEquals(top + 100, params.topMargin);

        runFor(2000);
        // Two seconds more with no touch tuck it in to 22 dp from the right edge, faded to alpha
        // 0.6.
        assertEquals(screenWidth - CommonUtils.dp2px(activity, 22), params.leftMargin);
        assertEquals(0.6f, button.getAlpha(), 0.001f);
    }

    @Test
    public void aQuickDragDoesNotOpenTheWebDialog() {
        FloatWindowView floatView = loginAndFindTheFloatWindow();
        // Storage is granted, so only the quick-drag rule can keep the web dialog from opening.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View button = floatView.findViewById(ResUtil.getViewId("img_float_window"));
        idle();
        int top = floatView.getTop();

        // the whole drag takes well under 100 ms of wall time, like a quick flick
        touch(button, MotionEvent.ACTION_DOWN, 10, top + 10);
        touch(button, MotionEvent.ACTION_MOVE, 200, top + 110);
        touch(button, MotionEvent.ACTION_UP, 200, top + 110);
        idle();
        // A drag that ends away from where it began must not count as a tap.
        assertNull(dialog("floatWindowDlg"));
    }

    @Test
    public void tapOpensTheWebCenterOnceStorageIsGrantedAndThePageClosesIt() {
        FloatWindowView floatView = loginAndFindTheFloatWindow();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View button = floatView.findViewById(ResUtil.getViewId("img_float_window"));
        idle();
        touch(button, MotionEvent.ACTION_DOWN, 10, floatView.getTop() + 10);
        // A down and an up at the same point form a tap.
        touch(button, MotionEvent.ACTION_UP, 10, floatView.getTop() + 10);

        WebDialog web = awaitDialog("floatWindowDlg");
        // The web center loads the URL given by ApiRequest.getWebUrl.
        assertEquals(ApiRequest.getWebUrl(), loadedUrl(view(web, "web_view_dlg")));

        // onCloseDlg is the page-facing call that dismisses the dialog.
        web.onCloseDlg();
        assertNull(dialog("floatWindowDlg"));
    }

    @Test
    public void pageLinksOpenViewIntentsAndEmptyArgumentsGiveAToast() {
        WebDialog web = showWebDialog();
        // openGame starts a VIEW intent whose data is the link exactly as given.
        web.openGame("market://details?id=com.example.game");
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, game.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.game"), game.getData());

        web.joinQQ("12345");
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        // joinQQ builds a chat URI with the number as uin.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", qq.getDataString());

        // Empty arguments only produce toasts, and the check below shows no further activity was
        // started.
        web.openGame("");
        assertEquals(text("dyb_open_game_error"), ShadowToast.getTextOfLatestToast());
        web.joinQQ("");
        assertEquals("请检查QQ号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savingALongPressedImageDownloadsAndStoresIt() {
        WebDialog web = showWebDialog();
        DybServer.putFile("img/qr.png", PNG, "image/png");
        String url = SdkConfig.getInstance().getServerUrl() + "img/qr.png";
        // The private download method is called with a URL on DybServer; the success toast shows
        // the file was fetched and stored.
        ReflectionHelpers.callInstanceMethod(web, "downloadQrCode", ClassParameter.from(String.class, url));
        awaitToast("保存成功");
    }

    @Test
    public void theChosenFileIsHandedBackToThePageAndACancelGivesNull() {
        WebDialog web = showWebDialog();
        List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> callback = received::add;
        Uri picked = Uri.parse("content://media/external/images/media/7");

        ReflectionHelpers.setField(web, "filePathCallbacks", callback);
        // A result with data reaches the page as a one-element array.
        web.onActivityResult(1234, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received.get(0));

        ReflectionHelpers.setField(web, "filePathCallbacks", callback);
        web.onActivityResult(1234, Activity.RESULT_CANCELED, null);
        // A cancelled result still calls the callback, with null.
        assertEquals(2, received.size());
        assertNull(received.get(1));
    }

    @Test
    public void openGameWithALinkNoAppHandlesGivesAToast() {
        WebDialog web = showWebDialog();
        // With activity checking on, starting an intent that no activity resolves fails. This
        // sends openGame down its error-toast path.
        shadowOf(activity.getApplication()).checkActivities(true);
        web.openGame("nosuchapp://game");
        assertEquals(text("dyb_open_game_error"), ShadowToast.getTextOfLatestToast());

        FloatWindowActivity floatActivity = Robolectric.buildActivity(FloatWindowActivity.class).setup().get();
        floatActivity.openGame("nosuchapp://game");
        // FloatWindowActivity shows its own literal text here rather than the dyb_open_game_error
        // resource.
        assertEquals("无法打开游戏", ShadowToast.getTextOfLatestToast());
    }

    /** Answers the SDK's last camera permission request with a denial. */
    private static void denyCamera(Activity host) {
        // Pending transactions are run so the SDK's permission fragment tagged dyb_permission can
        // be found. Its result callback is then called directly with a denial.
        host.getFragmentManager().executePendingTransactions();
        host.getFragmentManager().findFragmentByTag("dyb_permission").onRequestPermissionsResult(1001,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void aDeniedCameraPermissionAnswersThePagesFileRequestWithNull() {
        WebDialog web = showWebDialog();
        List<Uri[]> received = new ArrayList<>();
        ReflectionHelpers.setField(web, "filePathCallbacks", (ValueCallback<Uri[]>) received::add);
        // Camera is not granted here, so the check leaves a permission request pending for the
        // denial to answer.
        ReflectionHelpers.callInstanceMethod(web, "checkCameraPermission");
        denyCamera(activity);
        // The denial answers the page's file request with null instead of leaving it unanswered.
        assertEquals(1, received.size());
        assertNull(received.get(0));

        FloatWindowActivity floatActivity = Robolectric.buildActivity(FloatWindowActivity.class).setup().get();
        List<Uri> one = new ArrayList<>();
        ReflectionHelpers.setField(floatActivity, "filePathCallback", (ValueCallback<Uri>) one::add);
        // The activity takes the same path for its single-Uri callback.
        ReflectionHelpers.callInstanceMethod(floatActivity, "requestCameraPermission");
        denyCamera(floatActivity);
        assertEquals(1, one.size());
        assertNull(one.get(0));
    }

    /** The photo Uri the camera choice of the last started chooser writes to. */
    private static Uri cameraOutput(Activity host) {
        // Peeking leaves the chooser queued, so the activity tests below can still take it with
        // getNextStartedActivity.
        Intent chooser = shadowOf(host).peekNextStartedActivity();
        // The camera intent is the first of the chooser's initial intents, and its EXTRA_OUTPUT is
        // where the photo is written.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        return camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    @Test
    public void aCameraPhotoReturnedWithAnEmptyIntentReachesThePage() {
        // Granted before the dialog is built, so the permission check goes straight on to the
        // chooser.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebDialog web = showWebDialog();
        List<Uri[]> many = new ArrayList<>();
        List<Uri> one = new ArrayList<>();
        ReflectionHelpers.setField(web, "filePathCallbacks", (ValueCallback<Uri[]>) many::add);
        ReflectionHelpers.callInstanceMethod(web, "checkCameraPermission");
        // A result whose Intent has no data is taken as the camera's, and the dialog answers with
        // the camera's output Uri.
        web.onActivityResult(1234, Activity.RESULT_OK, new Intent());
        ReflectionHelpers.setField(web, "filePathCallback", (ValueCallback<Uri>) one::add);
        // The single-Uri callback gets the same output Uri.
        web.onActivityResult(1234, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new Uri[]{cameraOutput(activity)}, many.get(0));
        assertEquals(cameraOutput(activity), one.get(0));

        FloatWindowActivity floatActivity = Robolectric.buildActivity(FloatWindowActivity.class).setup().get();
        ReflectionHelpers.setField(floatActivity, "filePathCallbacks", (ValueCallback<Uri[]>) many::add);
        ReflectionHelpers.callInstanceMethod(floatActivity, "requestCameraPermission");
        Uri photo = cameraOutput(floatActivity);
        // receiveResult hands the result for the started chooser back to the activity's
        // onActivityResult.
        shadowOf(floatActivity).receiveResult(shadowOf(floatActivity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertArrayEquals(new Uri[]{photo}, many.get(1));

        ReflectionHelpers.setField(floatActivity, "filePathCallback", (ValueCallback<Uri>) one::add);
        ReflectionHelpers.callInstanceMethod(floatActivity, "requestCameraPermission");
        photo = cameraOutput(floatActivity);
        shadowOf(floatActivity).receiveResult(shadowOf(floatActivity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // The single-Uri callback in the activity gets the new photo Uri from the second chooser.
        assertEquals(photo, one.get(1));
    }

    @Test
    public void floatWindowActivityLoadsTheFloatPageAndBackClosesIt() {
        initSdk();
        FloatWindowActivity floatActivity = Robolectric.buildActivity(FloatWindowActivity.class).setup().get();
        WebView webView = floatActivity.findViewById(ResUtil.getViewId("web_view"));
        // The activity loads SdkConfig.floatWindowUrl, which must end in web/float.
        assertEquals(SdkConfig.floatWindowUrl, loadedUrl(webView));
        assertTrue(SdkConfig.floatWindowUrl.endsWith("web/float"));

        floatActivity.onBackPressed();
        // Back finishes the activity.
        assertTrue(floatActivity.isFinishing());
    }
}
