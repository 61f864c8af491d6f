/*
 * Collects a real name and an ID number and submits them, together with the stored account name
 * and password, through ApiRequest.submitRealName. setUserName and setPassword must be called
 * before the button is pressed, since those fields are sent as they stand. On success the dialog
 * closes. On failure the callback's message object is shown as a toast and the dialog stays open
 * for another try.
 */
package com.dorrivan.gamecenter.sdk.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dorrivan.gamecenter.sdk.api.ApiCallback;
import com.dorrivan.gamecenter.sdk.api.ApiRequest;
import com.dorrivan.gamecenter.sdk.util.CommonUtils;
import com.dorrivan.gamecenter.sdk.util.ResUtil;

/**
 * 实名认证：提交姓名和身份证号，服务器通过后关闭
 */
public class AuthenticationDialog extends BaseDialog {
    private String userName;
    private String password;
    private EditText nameInput;
    private EditText idInput;
    private Button sureButton;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(ResUtil.getLayoutId("dyb_user_authentication"), container);
        nameInput = (EditText) view.findViewById(ResUtil.getViewId("et_auth_0"));
        idInput = (EditText) view.findViewById(ResUtil.getViewId("et_auth_1"));
        sureButton = (Button) view.findViewById(ResUtil.getViewId("btn_sure"));
        sureButton.setOnClickListener(sureClickListener);
        return view;
    }

    View.OnClickListener sureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button is disabled while the request runs, so a second tap cannot send a
            // duplicate submission; both callbacks turn it back on.
            sureButton.setClickable(false);
            // Both inputs are trimmed, so leading or trailing spaces typed by the user are not
            // sent.
            ApiRequest.submitRealName(userName, password, nameInput.getText().toString().trim(),
                    idInput.getText().toString().trim(), new ApiCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            sureButton.setClickable(true);
                            dismissAllowingStateLoss();
                        }

                        @Override
                        public void onFailure(Object obj) {
                            sureButton.setClickable(true);
                            // The failure object is cast to String, so this path requires the
                            // callback to pass a message text.
                            CommonUtils.showToast(getActivity(), (String) obj);
                        }
                    });
        }
    };
}
