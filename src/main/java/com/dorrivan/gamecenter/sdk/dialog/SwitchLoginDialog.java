/*
 * Presents the choice of login method and routes each tap to the next step. The quick-start image
 * goes through a CaptchaDialog when the network is up, then to quickStart. quickStart calls
 * ApiRequest.quickLogin, and on success hands the UserInfo to DybSdkMatrix.onUserLoginSuccess and
 * closes this dialog. The phone and account images each open another dialog through DialogUtils
 * and leave this one showing. The view fields are filled only in onCreateView, so the listeners
 * and quickStart rely on it having run first.
 */
package com.dorrivan.gamecenter.sdk.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivan.gamecenter.sdk.api.ApiCallback;
import com.dorrivan.gamecenter.sdk.api.ApiRequest;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.listener.VerifyListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.util.CommonUtils;
import com.dorrivan.gamecenter.sdk.util.ConnectionUtil;
import com.dorrivan.gamecenter.sdk.util.DialogUtils;
import com.dorrivan.gamecenter.sdk.util.LoadingUtils;
import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.dorrivan.gamecenter.sdk.util.LogUtil;

/**
 * 切换登录方式对话框
 */

public class SwitchLoginDialog extends BaseDialog {
    /**
     * 快速进入的按钮
     */
    private ImageView quickStartView;
    /**
     * 手机注册的按钮
     */
    private ImageView phoneRegisterView;
    /**
     * 传统注册方式的按钮
     */
    private ImageView userRegisterView;
    /**
     * 版本信息文本，登录方式为1时作为其他登录方式的按钮
     */
    private TextView versionText;



    /***
     * 快速开始的点击事件
     */
    View.OnClickListener quickStartClickListener = new View.OnClickListener() {
        // With a network, a CaptchaDialog check has to succeed before quickStart runs. Going
        // back from it only logs and does not start a login. Offline, quickStart runs at once.
        public void onClick(View v) {
            if (ConnectionUtil.isNetworkAvailable(getActivity())) {
                // A new CaptchaDialog is made on each tap, and its listener is set before it is
                // shown so that a success reaches quickStart.
                CaptchaDialog captchaDialog = new CaptchaDialog();
                captchaDialog.setVerifyListener(new VerifyListener() {
                    @Override
                    public void onVerifySuccess() {
                        quickStart();
                    }

                    @Override
                    public void onBack() {
                        LogUtil.log("back from verify dlg");
                    }
                });
                DialogUtils.showDialog(getFragmentManager(), captchaDialog, "codeDlg");
            } else {
                quickStart();
            }
        }
    };

    /***
     * 手机号码注册的点击事件
     */
    View.OnClickListener phoneRegisterClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens PhoneInputDialog on top of this dialog; this dialog is not dismissed here.
            DialogUtils.showDialog(getFragmentManager(),new PhoneInputDialog(),"userInputPhoneDlg");
        }
    };

    /**
     * 传统登录方式的点击事件
     */
    View.OnClickListener userRegisterClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same pattern for account login, opening LoginDialog under the tag userLoginDlg.
            DialogUtils.showDialog(getFragmentManager(),new LoginDialog(),"userLoginDlg" );
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the title bar and makes the window background transparent, so only the inflated
        // layout is visible; the feature request has to come before content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(ResUtil.getLayoutId("dyb_user_sdk_switch_login"), container);
        quickStartView = (ImageView) view.findViewById(ResUtil.getViewId("img_quick_start"));
        quickStartView.setOnClickListener(quickStartClickListener);
        phoneRegisterView = (ImageView) view.findViewById(ResUtil.getViewId("img_phone_register"));
        phoneRegisterView.setOnClickListener(phoneRegisterClickListener);
        userRegisterView = (ImageView) view.findViewById(ResUtil.getViewId("img_user_register"));
        userRegisterView.setOnClickListener(userRegisterClickListener);
        versionText= (TextView) view.findViewById(ResUtil.getViewId("tv_sdk_version"));

        // Only when mLoginWay is YSDK_LOGIN does the version text become an "other login way" link.
        // Its click handler is attached only if one has been set.
        if(DybSdkMatrix.mLoginWay==DybSdkMatrix.YSDK_LOGIN){
            //跳转到其他登录方式
            versionText.setText("其他登陆方式");
            // Without a listener the relabelled text stays inert.
            if(DybSdkMatrix.mOtherWayClickListener!=null){
                versionText.setOnClickListener(DybSdkMatrix.mOtherWayClickListener);
            }

        }

        return view;
    }

    /**
     * 快速开始登录
     */
    private void quickStart() {
        // Blocks a second quick-login request while one is pending; both callbacks make the image
        // clickable again.
        quickStartView.setClickable(false);
        // The loading indicator is hidden again in each callback.
        LoadingUtils.showLoading(getActivity());
        ApiRequest.quickLogin(new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                quickStartView.setClickable(true);
                LoadingUtils.hideLoading();
                UserInfo userInfo = (UserInfo) obj;
                // The login result goes to DybSdkMatrix first, then this dialog closes;
                // dismissAllowingStateLoss avoids an exception if the response arrives after the
                // activity state has been saved.
                DybSdkMatrix.onUserLoginSuccess(userInfo);
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(Object desc) {
                quickStartView.setClickable(true);
                LoadingUtils.hideLoading();
                // The failure value is treated as the message text for the toast.
                Toast.makeText(getActivity(), (String) desc, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
