package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.stub.DybServer;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Smoke test: the test harness starts, the YSDK plug-ins load from plugin_config.xml, and init
 * ends with the "init success" toast and an init record on the log server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        DybServer.start(18601);
        DybServer.reset();
        ReflectionHelpers.setStaticField(SDKDYB.class, "instance", null);
    }

    @Test
    public void harnessStartsAndInitSucceeds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // every harness button is in the layout
        for (String id : new String[] {"login_view_btn", "login_btn", "pay_btn", "bind_zone", "parise", "share", "invite"}) {
            int viewId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
            assertTrue(id, activity.findViewById(viewId) instanceof Button);
        }

        awaitCondition(() -> "初始化成功！".equals(ShadowToast.getTextOfLatestToast()));
        // the YSDK pay plug-in was loaded, so this is no simulation
        assertTrue(!com.dorrivan.integrate.manager.DYBPyComponent.getInstance().isSimulate());

        awaitCondition(() -> !DybServer.logRecords().isEmpty());
        List<Map<String, String>> records = DybServer.logRecords();
        assertEquals("api/submitInit", records.get(0).get("path"));
        assertNotNull(records.get(0).get("exInfo"));
    }

    private static void awaitCondition(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
