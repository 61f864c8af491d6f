/*
 * Tests SDK init against a stub server. init registers a listener that records success or failure
 * text, and answerPermissions passes an answer to the permission fragment found by tag. A
 * successful init stores the URL config, and activation is reported only after the phone-state
 * answer arrives, granted or denied. With the server stopped, the listener gets a failure.
 */
package com.dorrivan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.util.ConfigStore;
import com.dorrivan.stub.DybServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class InitTest extends SdkTestCase {
    /**
     * Listener outcomes in arrival order: "ok", or "failed:" followed by the message.
     */
    private final List<String> results = new ArrayList<>();

    private void init() {
        DybSdkMatrix.init(activity, new DybInitListener() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailed(String msg) {
                results.add("failed:" + msg);
            }
        });
    }

    /**
     * Idles and runs pending fragment transactions so the fragment tagged dyb_permission exists,
     * then hands it request code 1001 with phone state set to the given result and storage denied.
     */
    private void answerPermissions(int phoneStateResult) {
        idle();
        activity.getFragmentManager().executePendingTransactions();
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("dyb_permission");
        fragment.onRequestPermissionsResult(1001,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{phoneStateResult, PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void initStoresConfigsAndReportsActivationOnceThePhoneStateIsGranted() {
        init();
        // Waits for both the listener result and the stored URL config, since either may arrive
        // first.
        await(() -> !results.isEmpty() && ConfigStore.getUrlConfig(activity) != null);
        assertEquals("ok", results.get(0));
        assertTrue(ConfigStore.getUrlConfig(activity).contains("web_url"));
        // No activation is sent before the permission answer arrives.
        assertTrue(DybServer.submissions().isEmpty());

        // The shadow grant makes the application's permission state agree with the granted answer
        // passed next.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        await(() -> DybServer.submissions().size() == 1);
        assertEquals("ACTIVATE", DybServer.submissions().get(0).get("sub_type"));
    }

    @Test
    public void activationIsReportedWhenThePhoneStateIsDenied() {
        init();
        answerPermissions(PackageManager.PERMISSION_DENIED);
        await(() -> DybServer.submissions().size() == 1);
        assertEquals("ACTIVATE", DybServer.submissions().get(0).get("sub_type"));
    }

    @Test
    public void initWithoutAServerReportsTheFailure() {
        // The server is stopped to force the failure, and the finally block restarts it so later
        // tests have a server.
        DybServer.stop();
        try {
            init();
            await(() -> !results.isEmpty());
            assertTrue(results.get(0).startsWith("failed:"));
        } finally {
            startServer();
        }
    }
}
