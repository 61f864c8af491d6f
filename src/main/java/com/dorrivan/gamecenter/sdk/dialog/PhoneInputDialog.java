/*
 * Shows a phone-entry screen that either requests a verification code or logs the user in as a
 * guest. The confirm button trims and checks the typed number, stores it in the phone field and
 * calls requestVerifyCode, whose success opens VerifyCodeDialog with that number and the returned
 * data. The guest button runs guestLogin directly, or runs it only after CaptchaDialog reports
 * success when ConnectionUtil.needVerifyCode says a captcha is needed. Back dismisses this dialog,
 * register opens RegisterDialog, and a touch anywhere on the window hides the soft keyboard.
 */
package com.dorrivan.gamecenter.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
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
import com.dorrivan.gamecenter.sdk.listener.VerifyListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.util.CommonUtils;
import com.dorrivan.gamecenter.sdk.util.ConnectionUtil;
import com.dorrivan.gamecenter.sdk.util.DialogUtils;
import com.dorrivan.gamecenter.sdk.util.LoadingUtils;
import com.dorrivan.gamecenter.sdk.util.LogUtil;
import com.dorrivan.gamecenter.sdk.util.ResUtil;

public class PhoneInputDialog extends BaseDialog {
    private EditText phoneInput;
    private Button guestLoginButton;
    /**
     * Set by the confirm button and read later by requestVerifyCode and its success callback,
     * which take no number as a parameter.
     */
    private String phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().getDecorView().setOnTouchListener(touchListener);
        View view = inflater.inflate(ResUtil.getLayoutId("dyb_user_sdk_input_phone"), container);
        ImageButton backButton = view.findViewById(ResUtil.getViewId("img_back"));
        backButton.setOnClickListener(backClickListener);
        Button sureButton = view.findViewById(ResUtil.getViewId("btn_sure"));
        sureButton.setOnClickListener(sureClickListener);
        phoneInput = view.findViewById(ResUtil.getViewId("et_phone"));
        guestLoginButton = view.findViewById(ResUtil.getViewId("btn_guest_login"));
        guestLoginButton.setOnClickListener(guestLoginClickListener);
        view.findViewById(ResUtil.getViewId("btn_user_register")).setOnClickListener(registerClickListener);
        RelativeLayout relativeLayout = view.findViewById(ResUtil.getViewId("rl_dlg"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Landscape pins the dialog box 72 dp below the top edge, and portrait centers it. In both
        // cases it spans the full width with wrapped height.
        if (CommonUtils.isLandscape(getActivity())) {
            params.setMargins(0, CommonUtils.dp2px(getActivity(), 72.0F), 0, 0);
        } else {
            params.gravity = Gravity.CENTER;
        }
        relativeLayout.setLayoutParams(params);
        return view;
    }

    /**
     * Hides the keyboard on each ACTION_DOWN on the decor view. Returning false leaves the event
     * to the views below, so taps on the input field and buttons still work.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (imm.isActive() && getView() != null) {
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
            }
            return false;
        }
    };

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    View.OnClickListener sureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            phone = phoneInput.getText().toString().trim();
            // An invalid number only shows the format error toast, and no request is sent.
            if (!CommonUtils.isPhoneNumber(phone)) {
                String msg = getActivity().getString(ResUtil.getStringId("dyb_web_mobleformat_error"));
                CommonUtils.showToast(getActivity(), msg);
            } else {
                requestVerifyCode();
            }
        }
    };

    View.OnClickListener guestLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When a captcha is required, guest login runs only from onVerifySuccess. Backing out
            // of the captcha only logs, which leaves this dialog as it was.
            if (ConnectionUtil.needVerifyCode(getActivity())) {
                CaptchaDialog dialog = new CaptchaDialog();
                dialog.setVerifyListener(new VerifyListener() {
                    @Override
                    public void onVerifySuccess() {
                        guestLogin();
                    }

                    @Override
                    public void onBack() {
                        LogUtil.log("back from verify dlg");
                    }
                });
                DialogUtils.showDialog(getFragmentManager(), dialog, "codeDlg");
            } else {
                guestLogin();
            }
        }
    };

    View.OnClickListener registerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogUtils.showDialog(getFragmentManager(), new RegisterDialog(), "userRegisterDlg");
        }
    };

    private void requestVerifyCode() {
        // The success callback reads the phone field when the response arrives, so it uses
        // whatever number the latest confirm tap stored.
        ApiRequest.requestVerifyCode(phone, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                VerifyCodeDialog codeDialog = new VerifyCodeDialog();
                codeDialog.setPhone(phone);
                // The response data is passed on as a String, so a payload of any other type would
                // throw ClassCastException here.
                codeDialog.setRegisterVerify((String) data);
                DialogUtils.showDialog(getFragmentManager(), codeDialog, "verifyCodeDlg");
            }

            @Override
            public void onFailure(Object msg) {
                CommonUtils.showToast(getActivity(), (String) msg);
            }
        });
    }

    private void guestLogin() {
        // Making the button unclickable and showing the loading view stops repeat taps while the
        // request is in flight. Both callbacks undo these two steps before doing anything else.
        guestLoginButton.setClickable(false);
        LoadingUtils.showLoading(getActivity());
        ApiRequest.quickLogin(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                guestLoginButton.setClickable(true);
                LoadingUtils.hideLoading();
                // On success the returned UserInfo goes to DybSdkMatrix, and
                // DialogUtils.dismissAllDialogs is then asked to close the open dialogs through
                // this fragment manager.
                DybSdkMatrix.onUserLoginSuccess((UserInfo) data);
                DialogUtils.dismissAllDialogs(getFragmentManager());
            }

            @Override
            public void onFailure(Object msg) {
                guestLoginButton.setClickable(true);
                LoadingUtils.hideLoading();
                CommonUtils.showToast(getActivity(), (String) msg);
            }
        });
    }

}
