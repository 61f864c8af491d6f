/*
 * Drives a reset-by-phone form. The send-code button checks the phone number, requests an SMS
 * code, keeps the returned token, and locks itself behind a 60-second countdown. Confirm checks
 * that the code and password are filled in, calls the reset API with the token, and on success
 * logs in right away with the saved phone and new password. It then closes every dialog and hands
 * the user to DybSdkMatrix. One loading indicator covers both requests, and dismissing the dialog
 * cancels the countdown.
 */
package com.dorrivan.gamecenter.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.dorrivan.gamecenter.sdk.util.LoadingUtils;
import com.dorrivan.gamecenter.sdk.util.ResUtil;

/**
 * 找回(重置)密码
 *
 * Password reset flow: send an SMS code, submit the code with a new password, then log in
 * automatically with the phone number and the new password.
 */
public class ResetPasswordDialog extends BaseDialog {
    private Button sendCodeButton;
    private Button sureButton;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private EditText newPasswordEdit;

    /**
     * phone is captured when the code is sent. Editing the phone field afterwards does not change
     * the number later used for login.
     */
    private String phone;
    private String verifyCode;
    private String newPassword;
    /**
     * smsToken holds the value returned by a successful send-code request. It stays null until
     * then, and is passed together with the code to the reset call.
     */
    private String smsToken;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A touch on the dialog's decor view hides the soft keyboard.
        getDialog().getWindow().getDecorView().setOnTouchListener(hideKeyboardTouchListener);
        View view = inflater.inflate(ResUtil.getLayoutId("dyb_user_find_pwd"), container);
        ImageButton closeButton = (ImageButton) view.findViewById(ResUtil.getViewId("img_back"));
        closeButton.setOnClickListener(closeClickListener);

        sureButton = (Button) view.findViewById(ResUtil.getViewId("btn_sure"));
        sureButton.setOnClickListener(sureClickListener);

        phoneEdit = (EditText) view.findViewById(ResUtil.getViewId("et_phone"));
        verifyCodeEdit = (EditText) view.findViewById(ResUtil.getViewId("et_verify"));
        newPasswordEdit = (EditText) view.findViewById(ResUtil.getViewId("et_pwd"));
        sendCodeButton = (Button) view.findViewById(ResUtil.getViewId("btn_identifying_code"));
        sendCodeButton.setOnClickListener(sendCodeClickListener);
        final RelativeLayout dialogView = (RelativeLayout) view.findViewById(ResUtil.getViewId("rl_dlg"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // In landscape the card is placed 40dp from the top; in portrait it is centred.
        if (CommonUtils.isLandscape(getActivity())) {
            params.setMargins(0, CommonUtils.dp2px(getActivity(),40), 0, 0);
        } else {
            params.gravity=Gravity.CENTER;
        }
        dialogView.setLayoutParams(params);
        return view;
    }

    View.OnTouchListener hideKeyboardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                if(inputMethodManager.isActive() && v != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // Returning false leaves the touch unconsumed, so normal handling still runs.
            return false;
        }
    };

    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ResetPasswordDialog.this.dismiss();
        }
    };

    View.OnClickListener sureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both values are trimmed, so input made only of spaces counts as empty and is
            // rejected below.
            verifyCode = verifyCodeEdit.getText().toString().trim(); //验证码
            newPassword = newPasswordEdit.getText().toString().trim(); //修改的密码

            if(TextUtils.isEmpty(verifyCode)) {
                CommonUtils.showToast(getActivity(), "请输入验证码");
                return;
            }
            if(TextUtils.isEmpty(newPassword)) {
                CommonUtils.showToast(getActivity(), "请输入密码");
                return;
            }

            resetPassword();
        }
    };


    View.OnClickListener sendCodeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            phone = phoneEdit.getText().toString().trim();
            // An invalid number only shows an error toast; no request is sent.
            if (!CommonUtils.isPhoneNumber(phone)) {
                String errorMsg = getActivity().getString(ResUtil.getStringId("dyb_web_mobleformat_error"));
                CommonUtils.showToast(getActivity(), errorMsg);
            } else {
                ApiRequest.sendResetCode(phone, new ApiCallback() {
                    @Override
                    public void onSuccess(Object extra) {
                        smsToken = (String) extra;
                        // 发送验证码后, 不可点击
                        if (sendCodeButton.isClickable()) {
                            sendCodeButton.setClickable(false);
                            codeCountDownTimer.start();
                        }
                    }

                    @Override
                    public void onFailure(Object extra) {
                        CommonUtils.showToast(getActivity(), (String) extra);
                    }
                });
            }
        }
    };

    // 获取验证码CountDownTimer
    private CountDownTimer codeCountDownTimer = new CountDownTimer(60000, 1000) {

        // Integer division floors the remaining time. For example, 45,300 ms left shows "剩余45秒".
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Restores the button only if it was locked, and resets its label.
            if (!sendCodeButton.isClickable()) {
                sendCodeButton.setClickable(true);
                sendCodeButton.setText("获取验证码");
            }
        }
    };

    private void resetPassword() {
        // Loading stays visible after a successful reset because the login calls below are what
        // hide it. The confirm button is disabled while the request runs to block a second submit.
        LoadingUtils.showLoading(getActivity());
        sureButton.setClickable(false);
        ApiRequest.resetPassword(newPassword, smsToken, verifyCode, new ApiCallback() {
            @Override
            public void onSuccess(Object extra) {
                sureButton.setClickable(true);
                loginAfterReset();
            }

            @Override
            public void onFailure(Object extra) {
                LoadingUtils.hideLoading();
                sureButton.setClickable(true);
                CommonUtils.showToast(getActivity(), (String) extra);
            }
        });
    }

    private void loginAfterReset() {
        // Logs in with the phone kept from the send-code step and the password that was just set.
        ApiRequest.login(phone, newPassword, new ApiCallback() {
            @Override
            public void onSuccess(Object extra) {
                LoadingUtils.hideLoading();
                // A successful login closes every dialog in the fragment manager, not just this
                // one, before the user is passed to DybSdkMatrix with false as the second
                // argument.
                DialogUtils.dismissAllDialogs(getFragmentManager());
                DybSdkMatrix.onUserLoginSuccess((UserInfo) extra, false);
            }

            @Override
            public void onFailure(Object extra) {
                LoadingUtils.hideLoading();
                CommonUtils.showToast(getActivity(), (String) extra);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling the timer stops onTick and onFinish from touching the button after the dialog
        // is gone.
        codeCountDownTimer.cancel();
        super.onDismiss(dialog);
    }
}
