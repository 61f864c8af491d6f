/*
 * Quick sign-in with the saved account. The name and password come from the fragment arguments, so
 * the caller must set a Bundle with "name" and "pwd" before showing the dialog. The login button
 * calls ApiRequest.login while a loading indicator is shown. On success it runs
 * ConnectionUtil.onLoginSuccess, dismisses every dialog and reports the UserInfo to DybSdkMatrix.
 * The switch button opens SwitchLoginDialog and closes this one.
 */
package com.dorrivan.gamecenter.sdk.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.api.ApiCallback;
import com.dorrivan.gamecenter.sdk.api.ApiRequest;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.util.CommonUtils;
import com.dorrivan.gamecenter.sdk.util.ConnectionUtil;
import com.dorrivan.gamecenter.sdk.util.DialogUtils;
import com.dorrivan.gamecenter.sdk.util.LoadingUtils;
import com.dorrivan.gamecenter.sdk.util.ResUtil;

/**
 * 使用上次保存的账号登录，参数 "name" 和 "pwd"
 */
public class SignInDialog extends BaseDialog {
    private String userName;
    private String password;
    private Button loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        userName = bundle.getString("name");
        password = bundle.getString("pwd");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(ResUtil.getLayoutId("dyg_user_sign_in"), container);
        TextView nameText = (TextView) view.findViewById(ResUtil.getViewId("tv_user"));
        nameText.setText(userName);
        loginButton = (Button) view.findViewById(ResUtil.getViewId("btn_sure"));
        loginButton.setOnClickListener(loginClickListener);
        view.findViewById(ResUtil.getViewId("btn_switch")).setOnClickListener(switchClickListener);
        return view;
    }

    View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // SwitchLoginDialog is shown first, using this fragment's manager, and then this
            // dialog is dismissed, leaving only the switch dialog on screen.
            DialogUtils.showDialog(getFragmentManager(), new SwitchLoginDialog(), "userSwitchLoginDlg");
            dismissAllowingStateLoss();
        }
    };

    View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button is disabled during the request so a second tap cannot start a parallel
            // login; both callbacks restore it and hide the loading view.
            loginButton.setClickable(false);
            LoadingUtils.showLoading(getActivity());
            ApiRequest.login(userName, password, new ApiCallback() {
                @Override
                public void onSuccess(Object obj) {
                    loginButton.setClickable(true);
                    LoadingUtils.hideLoading();
                    ConnectionUtil.onLoginSuccess(getActivity());
                    // This closes this dialog along with any other dialogs on the same manager
                    // before the logged-in UserInfo is handed to DybSdkMatrix.
                    DialogUtils.dismissAllDialogs(getFragmentManager());
                    DybSdkMatrix.onUserLoginSuccess((UserInfo) obj, false);
                }

                @Override
                public void onFailure(Object obj) {
                    loginButton.setClickable(true);
                    LoadingUtils.hideLoading();
                    // The failure object is cast to String, so the login callback must pass a
                    // message text here.
                    CommonUtils.showToast(getActivity(), (String) obj);
                }
            });
        }
    };
}
