/*
 * Inflates the dyb_select_pay_item layout into itself and exposes setters for the row's icon,
 * label, recommend badge, click listener and pay-way tag. All of these act on child views that are
 * found by name through ResUtil.
 */
package com.dorrivan.gamecenter.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.util.ResUtil;

/**
 * 支付方式选择框中的一行，点击时 view 的 tag 为支付方式编号
 */
public class SelectPayLayout extends LinearLayout {
    private final View payItem;
    private final ImageView payImage;
    private final TextView payText;
    private final TextView recommendText;

    public SelectPayLayout(Context context) {
        // ResUtil.init must have run before construction, because every layout and view id here is
        // looked up by name.
        super(context);
        LayoutInflater.from(context).inflate(ResUtil.getLayoutId("dyb_select_pay_item"), this);
        payItem = findViewById(ResUtil.getViewId("ll_pay_item"));
        payImage = (ImageView) findViewById(ResUtil.getViewId("img_pay_way"));
        payText = (TextView) findViewById(ResUtil.getViewId("tv_pay_way"));
        recommendText = (TextView) findViewById(ResUtil.getViewId("tv_recommend"));
    }

    public void setPayWay(String payWay) {
        // The tag goes on the same inner view that receives the click listener, so the listener
        // reads the pay way from its view argument's getTag().
        payItem.setTag(payWay);
    }

    public void setOnPayClickListener(OnClickListener listener) {
        // The listener is attached to the inner item, not to this layout, so taps outside that
        // item do nothing.
        payItem.setOnClickListener(listener);
    }

    public void setImageId(int resId) {
        payImage.setImageResource(resId);
    }

    /**
     * Takes a string resource id, not the text itself.
     */
    public void setBtnText(int resId) {
        payText.setText(resId);
    }

    public void setRecommend(boolean recommend) {
        // GONE rather than INVISIBLE, so a row without the badge does not keep empty space for it.
        recommendText.setVisibility(recommend ? VISIBLE : GONE);
    }
}
