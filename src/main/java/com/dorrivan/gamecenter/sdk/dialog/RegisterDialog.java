/*
 * Creates a new account from a name, a password and a confirmation of it. Tapping register first
 * asks ConnectionUtil whether a captcha is needed. If so, a CaptchaDialog runs and registration
 * starts only after it verifies; otherwise registration starts at once. A successful registration
 * reports the user to DybSdkMatrix as logged in and closes all dialogs; a failure shows the
 * returned message.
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
import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.dorrivan.gamecenter.sdk.util.LogUtil;

//user register
public class RegisterDialog extends BaseDialog {

	private EditText accountInput;
	private EditText passwordInput;
	private EditText confirmInput;
	private Button registerButton;

	/**
	 * Each touch-down on the window hides the keyboard; returning false lets the touch reach the
	 * views.
	 */
	View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (inputMethodManager.isActive() && getView() != null) {
					inputMethodManager.hideSoftInputFromWindow(getView()
							.getWindowToken(), 0);
				}
			}
			return false;
		}
	};

	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	View.OnClickListener registerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Backing out of the captcha only logs, so no registration request is made on that
			// path.
			if (ConnectionUtil.needVerifyCode(getActivity())) {
				CaptchaDialog dlg = new CaptchaDialog();
				dlg.setVerifyListener(new VerifyListener() {

					@Override
					public void onVerifySuccess() {
						// register with captcha
						doRegister();

					}

					@Override
					public void onBack() {
						LogUtil.log("back from verify dlg");
					}
				});
				DialogUtils.showDialog(getFragmentManager(), dlg, "codeDlg");
			} else {
				doRegister();
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title feature must be requested before content is added, hence before the inflate.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		getDialog().getWindow().getDecorView()
				.setOnTouchListener(hideKeyboardListener);

		View v = inflater.inflate(ResUtil.getLayoutId("dyb_user_sdk_new_register"),
				container);

		ImageButton backButton = (ImageButton) v
				.findViewById(ResUtil.getViewId("img_back"));
		backButton.setOnClickListener(backListener);

		accountInput = (EditText) v.findViewById(ResUtil.getViewId("et_user_name"));
		passwordInput = (EditText) v.findViewById(ResUtil.getViewId("et_pwd"));
		confirmInput = (EditText) v.findViewById(ResUtil.getViewId("et_pwd_confirm"));
		registerButton = (Button) v.findViewById(ResUtil.getViewId("btn_register"));
		registerButton.setOnClickListener(registerClickListener);
		
		RelativeLayout rlDlg  = (RelativeLayout) v.findViewById(ResUtil.getViewId("rl_dlg"));
		// In portrait the dialog body stretches to full width and is centered; landscape keeps the
		// layout's own size.
		if(!CommonUtils.isLandscape(getActivity())){
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			rlDlg.setLayoutParams(params);
		}
		return v;
	}

	/**
	 * The three fields are trimmed and sent with no check in this dialog, so an empty or
	 * mismatched entry reaches ApiRequest.register as typed.
	 */
	private void doRegister() {
		final String account = accountInput.getText().toString().trim();
		final String password = passwordInput.getText().toString().trim();
		final String passwordConfirm = confirmInput.getText().toString().trim();

		// Disabled until a callback runs to block duplicate requests; both callbacks re-enable it,
		// and no loading indicator is shown on this path.
		registerButton.setClickable(false);
		ApiRequest.register(getActivity(),account, password, passwordConfirm,
				new ApiCallback() {

					@Override
					public void onSuccess(Object result) {
						registerButton.setClickable(true);
						final UserInfo user = (UserInfo) result;						
						// Unlike the login dialog, the SDK is notified before the dialogs are
						// dismissed, through the one-argument call.
						DybSdkMatrix.onUserLoginSuccess(user);
						DialogUtils
								.dismissAllDialogs(getFragmentManager());

					}

					@Override
					public void onFailure(Object result) {
						registerButton.setClickable(true);
						CommonUtils.showToast(getActivity(), (String) result);
					}
				});
	}
}
