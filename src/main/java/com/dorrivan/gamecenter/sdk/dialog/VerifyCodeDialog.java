/*
 * Collects the SMS code and a password for phone registration and submits them with the stored
 * phone and registerVerify token. The caller sets the phone, and optionally the token, before
 * showing the dialog. The get-code button starts disabled with a 60-second countdown; once that
 * ends the user can request a new code, and its response replaces the token. Submitting checks
 * that both fields are non-empty, then registerByPhone calls ApiRequest.registerByPhone and on
 * success reports the user to DybSdkMatrix and closes all dialogs. The countdown is cancelled when
 * the dialog is dismissed.
 */
package com.dorrivan.gamecenter.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dorrivan.gamecenter.sdk.api.ApiCallback;
import com.dorrivan.gamecenter.sdk.api.ApiRequest;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.util.CommonUtils;
import com.dorrivan.gamecenter.sdk.util.DialogUtils;
import com.dorrivan.gamecenter.sdk.util.LogUtil;
import com.dorrivan.gamecenter.sdk.util.ResUtil;

/**
 * 验证码对话框
 *
 * Phone-registration step: holds the code and password the user types, plus the registerVerify
 * token that is sent back to the server together with them.
 */

public class VerifyCodeDialog extends BaseDialog {
    private Button submitButton;
    private EditText verifyCodeInput;
    private EditText passwordInput;
    private Button getCodeButton;
    private CheckBox showPwdCheckBox;
    /**
     * verifyCode and password are refilled from the inputs on each submit, trimmed, just before
     * registerByPhone reads them.
     */
    private String verifyCode;
    private String password;
    private String registerVerify;
    /**
     * Set through setPhone; both the code request and the registration use it.
     */
    private String phone;

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Only touch-down hides the soft keyboard, and only when the input method is active
            // and the view exists.
            if(event.getAction()==MotionEvent.ACTION_DOWN){
                if (imm.isActive()&&getView()!=null){
                    imm.hideSoftInputFromWindow(getView().getWindowToken(),0);
                }
            }

            // Returning false leaves the event unconsumed, so normal touch handling continues.
            return false;
        }
    };

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing runs onDismiss, which also cancels the countdown.
            VerifyCodeDialog.this.dismiss();
        }
    };
    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both values are trimmed, so input made only of spaces counts as empty.
            verifyCode = verifyCodeInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            // The code is checked before the password, so one tap shows at most one toast.
            if (TextUtils.isEmpty(verifyCode)) {
                CommonUtils.showToast(getActivity(), "请输入验证码");
            } else if (TextUtils.isEmpty(password)) {
                CommonUtils.showToast(getActivity(), "请输入密码");
            } else {
                registerByPhone();
            }
        }
    };


    View.OnClickListener getCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the phone set by setPhone; the success value is taken as the new registerVerify
            // token.
            ApiRequest.requestVerifyCode(phone, new ApiCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // The token is stored before the clickable check, so a token from this request
                    // replaces any earlier one even while the timer is already running.
                    registerVerify = (String) obj;
                    // The clickable guard stops a second start during the countdown; the button
                    // stays disabled until onFinish.
                    if (getCodeButton.isClickable()) {
                        countDownTimer.start();
                        getCodeButton.setClickable(false);
                    }
                }

                @Override
                public void onFailure(Object desc) {
                    CommonUtils.showToast(getActivity(), (String) desc);
                }
            });

        }
    };


    CompoundButton.OnCheckedChangeListener showPwdListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Toggles on each change based on the current transformation: plain text becomes
            // masked, and anything else becomes plain.
            if (passwordInput.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    };

    /**
     * Runs 60 s in total and ticks once a second; onTick shows whole seconds left by integer
     * division, e.g. 42800 ms shows 剩余42秒.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            getCodeButton.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }

        public void onFinish() {
            getCodeButton.setText("获取验证码");
            // The button is enabled again only after the full countdown.
            if (!getCodeButton.isClickable()) getCodeButton.setClickable(true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The listener is attached to the window's decor view rather than to a single field.
        getDialog().getWindow().getDecorView().setOnTouchListener(touchListener);
        View view = inflater.inflate(ResUtil.getLayoutId("dyb_user_vertify_code"), container);
        ImageButton back = (ImageButton) view.findViewById(ResUtil.getViewId("img_back"));
        back.setOnClickListener(backClickListener);
        submitButton = (Button) view.findViewById(ResUtil.getViewId("btn_sure"));
        submitButton.setOnClickListener(submitClickListener);
        verifyCodeInput = (EditText) view.findViewById(ResUtil.getViewId("et_verify"));
        passwordInput = (EditText) view.findViewById(ResUtil.getViewId("et_pwd"));
        getCodeButton = (Button) view.findViewById(ResUtil.getViewId("btn_identifying_code"));
        getCodeButton.setOnClickListener(getCodeClickListener);
        // The button starts disabled with the countdown already running, so a new code can be
        // requested only after 60 seconds.
        getCodeButton.setClickable(false);
        countDownTimer.start();
        showPwdCheckBox = (CheckBox) view.findViewById(ResUtil.getViewId("cb_show_pwd"));
        showPwdCheckBox.setOnCheckedChangeListener(showPwdListener);
        // In portrait the dialog body gets full width and wrap-content height, centered in its
        // FrameLayout parent.
        if(!CommonUtils.isLandscape(getActivity())){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(ResUtil.getViewId("rl_dlg"));
            relativeLayout.setLayoutParams(layoutParams);
        }
        return view;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The token passed in here is used by registerByPhone, unless a later code request replaces it.
     */
    public void setRegisterVerify(String registerVerify) {
        LogUtil.log("you set refisterVerify=" + registerVerify);
        this.registerVerify = registerVerify;
    }

    private void registerByPhone() {
        // Disabled while the request is out to prevent a duplicate registration; both callbacks
        // enable it again.
        submitButton.setClickable(false);
        ApiRequest.registerByPhone(phone, password, registerVerify, verifyCode, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                submitButton.setClickable(true);
                UserInfo userInfo = (UserInfo) obj;
                DybSdkMatrix.onUserLoginSuccess(userInfo);
                // Closes every dialog in the fragment manager, not just this one, since a
                // successful registration also logs the user in.
                DialogUtils.dismissAllDialogs(getFragmentManager());
            }

            @Override
            public void onFailure(Object desc) {
                submitButton.setClickable(true);
                CommonUtils.showToast(getActivity(), (String) desc);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancelling stops onTick and onFinish from running after dismissal and touching
        // getCodeButton.
        countDownTimer.cancel();
    }
}
