/*
 * Runs the harness MainActivity under Robolectric with native graphics, against a DybServer
 * listening on the port of the SDK's configured server URL. It then runs the main looper until the
 * expected init toast appears or ten seconds pass, and draws the decor view into a PNG. The server
 * is started before the activity so that calls made during setup have something to reach.
 */
package com.dorrivan.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dorrivan.gamecenter.sdk.bean.SdkConfig;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.stub.DybServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): starts the stand-in server, the manifest's application and the test-harness
 * MainActivity in Robolectric, waits for the SDK's init and writes the screen to target/screen.png. Not part of the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        // URI.getPort gives the explicit port of the configured URL, for example 8080 for a URL
        // written with ":8080", and -1 if the URL names no port.
        DybServer.start(URI.create(SdkConfig.getInstance().getServerUrl()).getPort());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // If the toast never appears, the loop simply stops after ten seconds and the screen is
        // captured as it stands, without any failure.
        long end = System.currentTimeMillis() + 10000;
        while (!"初始化成功！".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            // Idling the paused main looper runs callbacks posted to it, and the short sleep lets
            // background threads post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View content = activity.getWindow().getDecorView();
        // The width and height come from the layout done by setup(); a view of zero size would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen written to " + out.getAbsolutePath());
    }
}
