/*
 * Routes ad requests (init, banner, interstitial, video) through one process-wide instance to the
 * ad adapter that init() gets from ComponentFactory. Until init() has set an adapter, each call
 * falls back to a toast, and the init call also reports success to its callback. This lets callers
 * run with no channel ad plugin present. init() must run before the other methods for their calls
 * to reach the adapter.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;
import android.widget.Toast;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.DYBAdAdapter;
import com.dorrivan.integrate.callback.DybAdInitCallback;
import com.dorrivan.integrate.callback.DybBannerAdCallback;
import com.dorrivan.integrate.callback.DybInsertAdCallback;
import com.dorrivan.integrate.callback.DybVideoAdCallback;
import com.dorrivan.integrate.util.ConstantUtil;

public class DYBAdComponent {
    /**
     * Null until init() runs, or if the factory returns null; each public method checks it to
     * choose between the adapter and the toast fallback.
     */
    private DYBAdAdapter adComponent;

    private static DYBAdComponent instance;

    private DYBAdComponent() {
    }


    /**
     * Creates the instance lazily; the second null check inside the class lock stops two threads
     * that both saw null from each building one.
     */
    public static DYBAdComponent getInstance() {
        if (instance == null) {
            synchronized (DYBAdComponent.class) {
                if (instance == null) {
                    instance = new DYBAdComponent();
                }
            }
        }
        return instance;
    }

    public void init() {
        // The cast throws ClassCastException if the factory returns another type.
        adComponent = (DYBAdAdapter) ComponentFactory.getInstance().initComponent(ConstantUtil.TYPE_AD);
    }


    /**
     * With no adapter, onSuccess runs at once on the caller's thread while the toast is only
     * queued to the UI thread, so callback must be non-null on that path.
     */
    public void init(Activity context, DybAdInitCallback callback) {
        if (adComponent != null) {
            adComponent.init(context, callback);
        } else {
            showToast(context, "广告插件初始化调用成功，待打渠道包~");
            callback.onSuccess();
        }
    }

    /**
     * 调用banner广告
     *
     * @param context 上下文
     */
    public void showBannerAd(Activity context, DybBannerAdCallback dybBannerAdCallback) {
        // In the fallback the banner callback is never called, and the same holds for the
        // interstitial and video methods below.
        if (adComponent != null) {
            adComponent.showBannerAd(context, dybBannerAdCallback);
        } else {
            showToast(context, "请求banner广告成功，待打渠道包~");
        }
    }

    /**
     * 插屏广告
     */
    public void showInsertAd(Activity context, DybInsertAdCallback dybInsertAdCallback) {
        if (adComponent != null) {
            adComponent.showInsertAd(context, dybInsertAdCallback);
        } else {
            showToast(context, "请求插屏广告成功，待打渠道包~");
        }
    }

    /**
     * 视频广告
     */
    public void showVideoAd(Activity context, DybVideoAdCallback dybVideoAdCallback) {
        if (adComponent != null) {
            adComponent.showVideoAd(context, dybVideoAdCallback);
        } else {
            showToast(context, "请求视频广告成功，待打渠道包~");
        }
    }


    /**
     * Posts the toast to the UI thread so the public methods may be called from any thread;
     * context must be non-null.
     */
    private void showToast(Activity context, final String message) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
