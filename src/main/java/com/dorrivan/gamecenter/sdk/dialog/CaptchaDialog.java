/*
 * Draws a random four-character code onto a bitmap and asks the user to type it back before the
 * caller continues. refreshCode sets both the expected code and the image; it runs when the view
 * is created, when the image is tapped and after a wrong answer. A case-insensitive match closes
 * the dialog and calls onVerifySuccess, and the back image closes it and calls onBack. The
 * listener is optional in both paths.
 */
package com.dorrivan.gamecenter.sdk.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorrivan.gamecenter.sdk.listener.VerifyListener;
import com.dorrivan.gamecenter.sdk.util.CommonUtils;
import com.dorrivan.gamecenter.sdk.util.ResUtil;

import java.util.Random;

/**
 * 图形验证码：快速开始、游客登录和注册前确认不是机器操作，点击图片换一张
 */
public class CaptchaDialog extends BaseDialog {
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private final Random random = new Random();
    private VerifyListener verifyListener;
    private ImageView codeImage;
    private EditText codeInput;
    private String code;

    public void setVerifyListener(VerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(ResUtil.getLayoutId("dyb_verification"), container);
        codeImage = (ImageView) view.findViewById(ResUtil.getViewId("image_verification_code"));
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCode();
            }
        });
        codeInput = (EditText) view.findViewById(ResUtil.getViewId("et_verify"));
        view.findViewById(ResUtil.getViewId("btn_sure")).setOnClickListener(sureClickListener);
        view.findViewById(ResUtil.getViewId("img_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (verifyListener != null) verifyListener.onBack();
            }
        });
        refreshCode();
        return view;
    }

    View.OnClickListener sureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // code is set by the refreshCode call in onCreateView, so this check runs only after
            // the view exists. The comparison ignores case, and every generated character is upper
            // case or a digit, so typing in lower case still matches.
            if (code.equalsIgnoreCase(codeInput.getText().toString().trim())) {
                dismissAllowingStateLoss();
                if (verifyListener != null) verifyListener.onVerifySuccess();
            } else {
                CommonUtils.showToast(getActivity(), ResUtil.getStringId("dyb_web_verify_code_error"));
                // A failed attempt clears the input and swaps in a new code, so each code can be
                // tried only once.
                codeInput.setText("");
                refreshCode();
            }
        }
    };

    private void refreshCode() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            builder.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        code = builder.toString();
        // Layout of the 240x96 image: each character advances 55 px from x=20, placing the four at
        // x=20, 75, 130 and 185. The baselines vary between 66 and 80.
        Bitmap bitmap = Bitmap.createBitmap(240, 96, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(235, 240, 245));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(56);
        paint.setFakeBoldText(true);
        for (int i = 0; i < code.length(); i++) {
            // Text colour channels stay below 120, so the glyphs remain dark on the light
            // background; the four noise lines use channels below 200.
            paint.setColor(Color.rgb(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            canvas.drawText(String.valueOf(code.charAt(i)), 20 + i * 55, 66 + random.nextInt(15), paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(240), random.nextInt(96), random.nextInt(240), random.nextInt(96), paint);
        }
        codeImage.setImageBitmap(bitmap);
    }
}
