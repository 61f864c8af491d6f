/*
 * Account-and-password login screen with a dropdown of stored accounts, a show-password toggle and
 * buttons that open the password-reset and phone-binding dialogs. Its fields start filled with the
 * most recently used account. Login trims both fields, requires a non-empty account and a password
 * accepted by CommonUtils.isValidPassword, then calls ApiRequest.login. Success records the login
 * with ConnectionUtil, closes every dialog and reports the user to DybSdkMatrix; failure shows the
 * returned message. Back swaps this dialog for the switch-login dialog.
 */
package com.dorrivan.gamecenter.sdk.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dorrivan.gamecenter.sdk.api.ApiCallback;
import com.dorrivan.gamecenter.sdk.api.ApiRequest;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.util.AccountListAdapter;
import com.dorrivan.gamecenter.sdk.util.AccountSelectListener;
import com.dorrivan.gamecenter.sdk.util.AccountStore;
import com.dorrivan.gamecenter.sdk.util.CommonUtils;
import com.dorrivan.gamecenter.sdk.util.ConnectionUtil;
import com.dorrivan.gamecenter.sdk.util.DialogUtils;
import com.dorrivan.gamecenter.sdk.util.LoadingUtils;
import com.dorrivan.gamecenter.sdk.util.ResUtil;

public class LoginDialog extends BaseDialog {
	private EditText accountInput;
	private EditText passwordInput;
	private CheckBox showPasswordBox;
	private ImageView accountDropIcon;
	private Button loginButton;
	private Button findPwdButton;
	private Button bindPhoneButton;
	private PopupWindow accountPopup;
	/**
	 * Anchor for the account dropdown; its width sets the popup's width.
	 */
	private LinearLayout accountRow;

	/**
	 * Each touch-down on the window hides the keyboard; returning false lets the event continue to
	 * the views.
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
			// The switch-login dialog is shown before this one goes; allowing state loss keeps the
			// dismiss from failing when the activity state has already been saved.
			DialogUtils.showDialog(getFragmentManager(), new SwitchLoginDialog(),"userSwitchLoginDlg");
			dismissAllowingStateLoss();
		}
	};

	View.OnClickListener accountListListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Nothing opens when no accounts are stored; the popup is created on first use and
			// kept.
			if (AccountStore.getUserCount() > 0) {
				if (accountPopup == null) {
					createAccountPopup();
				}
				// The popup is 10 px narrower than the row and offset 5 px, leaving 5 px on each
				// side.
				accountPopup.showAsDropDown(accountRow, 5, -1);
			}
		}
	};

	CompoundButton.OnCheckedChangeListener showPwdListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Flips between visible and masked text based on the current transformation rather
			// than isChecked, so every change of the box toggles the mode.
			if (passwordInput.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
				passwordInput.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			} else {
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			}
		}
	};

	View.OnClickListener loginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final String account = accountInput.getText().toString().trim();
			// The password is trimmed as well, so leading or trailing spaces are never sent.
			final String password = passwordInput.getText().toString().trim();

			// Account emptiness is checked before password validity, so only the first failing
			// check is reported.
			if (TextUtils.isEmpty(account)) {
				CommonUtils.showToast(getActivity(), "请输入账号");
			} else if (!CommonUtils.isValidPassword(password)) {
				CommonUtils.showToast(getActivity(), getActivity().getText(ResUtil.getStringId("dyb_web_passform_error")).toString());
			} else {
				// Login stays disabled with a loading indicator until a callback runs; both
				// callbacks re-enable it and hide the indicator.
				loginButton.setClickable(false);
				LoadingUtils.showLoading(getActivity());
				ApiRequest.login(account, password, new ApiCallback() {

					@Override
					public void onSuccess(Object result) {
						loginButton.setClickable(true);
						ConnectionUtil.onLoginSuccess(getActivity());
						LoadingUtils.hideLoading();
						final UserInfo user = (UserInfo) result;
						// All dialogs close before the SDK is told of the login.
						DialogUtils
								.dismissAllDialogs(getFragmentManager());
						DybSdkMatrix.onUserLoginSuccess(user, false);
					}

					@Override
					public void onFailure(Object result) {
						loginButton.setClickable(true);
						LoadingUtils.hideLoading();
						CommonUtils.showToast(getActivity(), (String) result);
					}
				});

			}
		}
	};

	View.OnClickListener findPwdListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DialogUtils.showDialog(getFragmentManager(), new ResetPasswordDialog(),
					"userFindPwdDlg");

		}
	};

	View.OnClickListener bindPhoneListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			DialogUtils.showDialog(getFragmentManager(), new BindPhoneDialog(),
					"userBindPhoneDlg");

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(
				ResUtil.getColorId("dyb_usersdk_transparent"));
		getDialog().getWindow().getDecorView()
				.setOnTouchListener(hideKeyboardListener);

		View v = inflater.inflate(ResUtil.getLayoutId("dyb_user_sdk_new_user_login"),container);
        
		accountRow = (LinearLayout)v.findViewById(ResUtil.getViewId("ll_user_name"));
		ImageButton backButton = (ImageButton) v.findViewById(ResUtil.getViewId("img_back"));
		backButton.setOnClickListener(backListener);

		accountInput = (EditText) v.findViewById(ResUtil.getViewId("et_user_name"));
		passwordInput = (EditText) v.findViewById(ResUtil.getViewId("et_pwd"));
		accountDropIcon = (ImageView) v.findViewById(ResUtil.getViewId("img_user_list"));
		accountDropIcon.setOnClickListener(accountListListener);

		showPasswordBox = (CheckBox) v.findViewById(ResUtil.getViewId("cb_show_pwd"));
		showPasswordBox.setOnCheckedChangeListener(showPwdListener);
		loginButton = (Button) v.findViewById(ResUtil.getViewId("btn_sure"));
		loginButton.setOnClickListener(loginListener);

		// 24 dp converted to pixels; setCompoundDrawables uses each drawable's bounds as set, so
		// without setBounds the icons would have empty bounds.
		int drawableSize = CommonUtils.dp2px(getActivity(), 24f);

		findPwdButton = (Button) v.findViewById(ResUtil.getViewId("btn_find_pwd"));
		Drawable findPwdIcon = getResources().getDrawable(ResUtil.getDrawableId("dyb_ic_pwd_dark"));
		findPwdIcon.setBounds(0, 0, drawableSize, drawableSize);
		findPwdButton.setCompoundDrawables(findPwdIcon, null, null, null);
		// The padding is 4 raw pixels, not dp.
		findPwdButton.setCompoundDrawablePadding(4);
		findPwdButton.setOnClickListener(findPwdListener);

		bindPhoneButton = (Button) v.findViewById(ResUtil.getViewId("btn_bind_phone"));
		Drawable bindPhoneIcon = getResources().getDrawable(
				ResUtil.getDrawableId("dyb_ic_phone_dark"));
		bindPhoneIcon.setBounds(0, 0, drawableSize, drawableSize);
		bindPhoneButton.setCompoundDrawables(bindPhoneIcon, null, null, null);
		bindPhoneButton.setCompoundDrawablePadding(4);
		bindPhoneButton.setOnClickListener(bindPhoneListener);

		RelativeLayout rlDlg  = (RelativeLayout) v.findViewById(ResUtil.getViewId("rl_dlg"));
		
		// In portrait the dialog body stretches to full width and is centered; landscape keeps the
		// layout's own size.
		if(!CommonUtils.isLandscape(getActivity())){
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			rlDlg.setLayoutParams(params);
		}
		
		fillSavedAccount();
		return v;
	}

	/**
	 * Fills both fields from the most recently used account, so its saved password is sent unless
	 * the user edits it.
	 */
	private void fillSavedAccount() {
		UserInfo user = AccountStore.getLastUser();
		accountInput.setText(user.getUserName());
		passwordInput.setText(user.getPassword());
	}

	/**
	 * Same dropdown as in the bind dialog, except that choosing an account fills the visible
	 * password field.
	 */
	private void createAccountPopup() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View accountLayout = inflater.inflate(
				ResUtil.getLayoutId("dyb_user_sdk_option"), null);
		ListView listView = (ListView) accountLayout.findViewById(ResUtil.getViewId("list_items"));
		listView.setFocusableInTouchMode(true);

		AccountListAdapter accountAdapter = new AccountListAdapter(
				DybSdkMatrix.getActivty(), new AccountSelectListener() {

					@Override
					public void onAccountDeleted(int position) {
						if (AccountStore.getUserCount() < 1) {
							accountPopup.dismiss();
						}
					}

					@Override
					public void onAccountSelected(UserInfo user) {
						accountInput.setText(user.getUserName());
						passwordInput.setText(user.getPassword());
						accountPopup.dismiss();
					}
				});
		listView.setAdapter(accountAdapter);

		// Width comes from accountRow at first open and the height is a fixed 260 px; the true
		// flag makes it focusable so it receives touches and the back key.
		accountPopup = new PopupWindow(accountLayout, accountRow.getWidth() - 10, 260,
				true);
		accountPopup.setOutsideTouchable(true);
		accountPopup.setBackgroundDrawable(getResources().getDrawable(
				 ResUtil.getColorId("dyb_usersdk_white")));
	}
}
