/*
 * Checks the customer-service dialog against config served by MasterServer. setUp starts DybServer
 * on the configured port and resets both servers; open loads the config through MainSDK.init and
 * waits for it before showing the dialog. click taps a view, idles the main looper and returns the
 * intent the tap started, or null if it started none. One test covers filled fields, the
 * CALL_PHONE permission round trip and each row's intent, and the other covers empty fields, which
 * show a placeholder and disable their rows.
 */
package com.sp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.bean.SdkConfig;
import com.dorrivan.stub.DybServer;
import com.dorrivan.stub.MasterServer;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.CustomerDialog;

import java.net.URI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 4, job 9: the customer-service dialog shows the master server's config and starts the intents.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerDialogTest {
    private Activity activity;
    private CustomerDialog dialog;

    @Before
    public void setUp() {
        DybServer.start(URI.create(SdkConfig.getInstance().getServerUrl()).getPort());
        // The reset follows start so that records and settings left by earlier tests are cleared
        // on the running servers.
        DybServer.reset();
        MasterServer.reset();
        // setup() drives the activity to the resumed state, so the dialog can be shown over it and
        // started intents are recorded on its shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** MainSDK.init fetches the config from the master server; the dialog opens once it has arrived. */
    private void open(String phone, String qq, String qqGroup, String qqGroupKey, String site) {
        MasterServer.setConfigInfo(phone, qq, qqGroup, qqGroupKey, site);
        MainSDK.init(activity.getApplicationContext(), null, false);
        long end = System.currentTimeMillis() + 10000;
        // Arrival is detected only by the QQ group, so callers must pass a non-null group that
        // differs from any config already loaded; otherwise the loop ends before the new config
        // arrives. After ten seconds the assertion fails the test.
        while (!qqGroup.equals(MasterAPI.getInstance().getConfigInfo().getGm_qq_group())) {
            assertTrue("config info not fetched", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt is wrapped in an AssertionError so the helper declares no checked
                // exception.
                throw new AssertionError(e);
            }
        }
        dialog = new CustomerDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(String id) {
        // Ids are looked up by name at run time, so the strings tests pass must match the layout's
        // id names.
        return dialog.findViewById(XResourceUtil.getId(activity, id));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Intent click(String id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each click sees only what that
        // tap started, and null when it started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheConfigAndEachTapStartsItsIntent() {
        open("4008001234", "800012345", "55667788", "k3yG", "https://xylz.example.com/m");
        assertEquals("客服中心", text("tv_title"));
        // on Robolectric's 320dp-wide screen the dialog's button is shown whole
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(view("btn_contact").getGlobalVisibleRect(shown) && shown.width() == view("btn_contact").getWidth());
        assertEquals("客服电话 :4008001234", text("txt_callPhone"));
        assertEquals("客服QQ :800012345", text("txt_customer_service_qq"));
        assertEquals("客服QQ群 :55667788", text("txt_customer_service_qq_group"));
        assertEquals("主页: https://xylz.example.com/m", text("txt_web_url"));
        assertTrue(view("txt_callPhone").isEnabled() && view("rlayout_qq").isEnabled() && view("rlayout_qq_group").isEnabled());

        // the first tap only asks for CALL_PHONE; once granted the tap dials
        ShadowActivity shadowActivity = shadowOf(activity);
        Intent first = click("txt_callPhone");
        // The first tap may start nothing or something other than a call; the check only requires
        // that it is not ACTION_CALL.
        assertTrue(first == null || !Intent.ACTION_CALL.equals(first.getAction()));
        assertEquals(Manifest.permission.CALL_PHONE, shadowActivity.getLastRequestedPermission().requestedPermissions[0]);
        // Once the permission is granted on the application's shadow, the next permission check
        // passes and the second tap dials the configured number.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = click("txt_callPhone");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());

        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", click("rlayout_qq").getDataString());
        // Only the URL-encoded tail of the group link is checked, where "&k=k3yG" carries the
        // group key.
        assertTrue(click("rlayout_qq_group").getDataString().endsWith("%26k%3Dk3yG"));
        Intent site = click("txt_web_url");
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://xylz.example.com/m", site.getDataString());

        Intent appeal = click("btn_contact");
        assertEquals(Intent.ACTION_VIEW, appeal.getAction());
        // The appeal link comes from the SDK's base config and not from the master server's
        // config.
        assertEquals(MainSDK.getSdkBaseConfig().getProperty("USER_SERVICE_URL"), appeal.getDataString());
        assertEquals("账号申诉", appeal.getStringExtra(Intent.EXTRA_TITLE));

        click("iv_back");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyFieldsShowPlaceholderAndDisableTheirRows() {
        // The QQ group is the only field filled in, because open waits until the group arrives.
        open("", "", "99887766", "", "");
        assertEquals("客服电话 :暂无", text("txt_callPhone"));
        assertFalse(view("txt_callPhone").isEnabled());
        assertEquals("客服QQ :暂无", text("txt_customer_service_qq"));
        assertFalse(view("rlayout_qq").isEnabled());
        assertEquals("主页: 暂无", text("txt_web_url"));

        // the group is shown, but without its key it cannot be opened
        assertEquals("客服QQ群 :99887766", text("txt_customer_service_qq_group"));
        assertTrue(view("rlayout_qq_group").isEnabled());
        // The tap starts no activity and only shows the toast checked next.
        assertNull(click("rlayout_qq_group"));
        assertEquals("暂时无法打开QQ群,请点击'联系客服'", ShadowToast.getTextOfLatestToast());
        // With no site configured, tapping the web row starts nothing.
        assertNull(click("txt_web_url"));
    }
}
