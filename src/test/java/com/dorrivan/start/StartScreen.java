package com.dorrivan.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.dorrivan.gamecenter.sdk.bean.SdkConfig;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.stub.DybServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in server and the manifest's application in Robolectric,
 * opens the SDK's first screen and writes it to target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        DybServer.start(URI.create(SdkConfig.getInstance().getServerUrl()).getPort());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] ready = {false};
        DybSdkMatrix.init(activity, new DybInitListener() {
            @Override
            public void onSuccess() {
                ready[0] = true;
            }

            @Override
            public void onFailed(String msg) {
                throw new AssertionError(msg);
            }
        });
        while (!ready[0]) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        DybSdkMatrix.executeLogin(new DybSdkLoginListener() {
            @Override
            public void onSuccess(long userId, String token, boolean isAdult) {
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        View content = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        content.draw(canvas);
        canvas.drawColor(Color.argb(120, 0, 0, 0));
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("userSwitchLoginDlg");
        View dialogView = dialog.getDialog().getWindow().getDecorView();
        canvas.save();
        canvas.translate((content.getWidth() - dialogView.getWidth()) / 2f, (content.getHeight() - dialogView.getHeight()) / 2f);
        dialogView.draw(canvas);
        canvas.restore();
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen written to " + out.getAbsolutePath());
    }
}
