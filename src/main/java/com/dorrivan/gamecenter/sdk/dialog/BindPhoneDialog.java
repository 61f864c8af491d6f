/*
 * Lets a user attach a phone number to an account in two steps: first request an SMS code, then
 * submit it. A code request reads the account and phone fields and looks up the account's stored
 * password and user type. It then calls one of two send endpoints; on success it stores a
 * verification token and starts a 60-second cooldown on the code button. Binding sends that token
 * and the typed code to the matching bind endpoint. After that it either logs in with the phone
 * and password or, when skipLogin is set, closes every dialog. The phone, account and password
 * fields are shared state that later steps read.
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
import com.dorrivan.gamecenter.sdk.util.DialogUtils;
import com.dorrivan.gamecenter.sdk.util.LoadingUtils;
import com.dorrivan.gamecenter.sdk.util.ResUtil;

public class BindPhoneDialog extends BaseDialog {
	private EditText phoneInput;
	private EditText codeInput;
	private EditText accountInput;
	private Button codeButton;
	private Button bindButton;

	private PopupWindow accountPopup;
	private ImageView accountListButton;
	private LinearLayout accountRow;

	/**
	 * Phone and account are captured when a code is requested and reused by bind and login;
	 * password comes from the prefill, the account popup or the lookup in getCodeListener.
	 */
	private String phone;
	private String code;
	private String account;
	private String password;
	/**
	 * Token from the last successful code request; the bind call sends it, and it stays null until
	 * the first such success.
	 */
	private String verifyToken;

	/**
	 * Read when the bind succeeds: true closes all dialogs without logging in.
	 */
	private boolean skipLogin = false;

	public void setSkipLogin(boolean skip) {
		this.skipLogin = skip;
	}

	/**
	 * Installed on the window's decor view; each touch-down hides the soft keyboard, and returning
	 * false lets the touch still reach the views beneath.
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

	View.OnClickListener accountListListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Nothing opens when no accounts are stored; the popup is built on the first open and
			// then reused.
			if (AccountStore.getUserCount() > 0) {
				if (accountPopup == null) {
					createAccountPopup();
				}
				// The popup is 10 px narrower than the row and shifted 5 px right, so a 400 px row
				// gets a 390 px list with a 5 px margin on each side.
				accountPopup.showAsDropDown(accountRow, 5, -1);
			}
		}
	};

	View.OnClickListener getCodeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			phone = phoneInput.getText().toString().trim();
			account = accountInput.getText().toString().trim();
			// 输入的账号用它自己保存的密码，不沿用另一个账号的
			password = null;
			// If several stored entries share the name, the last match's password wins; with no
			// match password stays null and is passed to the request as null.
			for (UserInfo user : AccountStore.getUsers()) {
				if (account.equals(user.getUserName())) {
					password = user.getPassword();
				}
			}
			// Phone format is checked before the account, so a bad phone is reported even when the
			// account is also empty.
			if (!CommonUtils.isPhoneNumber(phone)) {
				String errMsg = getActivity().getString(
						ResUtil.getStringId("dyb_web_mobleformat_error"));
				CommonUtils.showToast(getActivity(), errMsg);
			} else if (TextUtils.isEmpty(account)) {
				String errMsg = getActivity()
						.getString(ResUtil.getStringId("dyb_register_account_input_hint"));
				CommonUtils.showToast(getActivity(), errMsg);
			} else {
				// Any type other than the existing-user one, including accounts not in the store,
				// takes the new-user path.
				int userType = AccountStore.getUserType(account);
				if (userType == UserInfo.TYPE_EXISTING_USER) {
					requestCodeForExistingUser();
				} else {
					requestCodeForNewUser();
				}
			}

		}
	};

	View.OnClickListener bindListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			code = codeInput.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				CommonUtils.showToast(getActivity(), "请输入验证码");
			} else {
				// Uses the account captured at the last code request, not the field's current
				// text, so editing the account after requesting a code does not change the path
				// chosen here.
				final int userType = AccountStore.getUserType(account);
				// This loading indicator is hidden by the failure callbacks, by the skipLogin
				// branch, or by loginAfterBind's callbacks.
				LoadingUtils.showLoading(getActivity());
				if (userType == UserInfo.TYPE_EXISTING_USER) {
					bindPhoneForExistingUser();
				} else {
					bindPhoneForNewUser();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title feature must be requested before content is added, so this precedes the
		// inflate.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		getDialog().getWindow().getDecorView()
				.setOnTouchListener(hideKeyboardListener);

		View v = inflater.inflate(ResUtil.getLayoutId("dyb_user_bind_phone"),container);

		accountRow = (LinearLayout) v.findViewById(ResUtil.getViewId("rl_user"));
		ImageButton backButton = (ImageButton) v
				.findViewById(ResUtil.getViewId("img_back"));
		backButton.setOnClickListener(backListener);

		accountListButton = (ImageView) v.findViewById(ResUtil.getViewId("img_user_list"));
		accountListButton.setOnClickListener(accountListListener);

		accountInput = (EditText) v.findViewById(ResUtil.getViewId("et_user_name"));
		phoneInput = (EditText) v.findViewById(ResUtil.getViewId("et_phone"));
		codeInput = (EditText) v.findViewById(ResUtil.getViewId("et_verify"));
		codeButton = (Button) v.findViewById(ResUtil.getViewId("btn_identifying_code"));
		codeButton.setOnClickListener(getCodeListener);
		bindButton = (Button) v.findViewById(ResUtil.getViewId("btn_register"));
		bindButton.setOnClickListener(bindListener);
		
		RelativeLayout rlDlg  = (RelativeLayout) v.findViewById(ResUtil.getViewId("rl_dlg"));
		// In portrait the dialog body stretches to full width and is centered; in landscape the
		// layout's own size is kept.
		if(!CommonUtils.isLandscape(getActivity())){
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			rlDlg.setLayoutParams(params);
		}

		loadUserFields(0);
		return v;
	}

	private void requestCodeForExistingUser() {
		ApiRequest.sendBindCodeForExistingUser(account, password, phone,
				new ApiCallback() {

					@Override
					public void onSuccess(Object result) {
						// The button stays unclickable until the countdown finishes; on failure it
						// was never disabled, so the user can retry at once.
						codeButton.setClickable(false);
						verifyToken = (String) result;
						codeTimer.start();
					}

					@Override
					public void onFailure(Object result) {
						CommonUtils.showToast(getActivity(), (String) result);
					}
				});
	}

	private void requestCodeForNewUser() {
		ApiRequest.sendBindCodeForNewUser(account, password, phone,
				new ApiCallback() {

					@Override
					public void onSuccess(Object result) {
						codeButton.setClickable(false);
						verifyToken = (String) result;
						codeTimer.start();
					}

					@Override
					public void onFailure(Object result) {
						CommonUtils.showToast(getActivity(), (String) result);
					}
				});
	}

	private void bindPhoneForExistingUser() {
		// Disabled for the request's duration to block duplicate submits; both callbacks re-enable
		// it.
		bindButton.setClickable(false);
		ApiRequest.bindPhoneForExistingUser(password, verifyToken, code,
				new ApiCallback() {

					@Override
					public void onSuccess(Object result) {
						bindButton.setClickable(true);
						// The login path hides the loading indicator in its own callbacks, so only
						// the skip path hides it here.
						if (!skipLogin) {
							loginAfterBind();
						} else {
							DialogUtils.dismissAllDialogs(getFragmentManager());
							LoadingUtils.hideLoading();
						}
					}

					@Override
					public void onFailure(Object result) {
						LoadingUtils.hideLoading();
						bindButton.setClickable(true);
						CommonUtils.showToast(getActivity(), (String) result);
					}
				});
	}

	private void bindPhoneForNewUser() {
		bindButton.setClickable(false);
		ApiRequest.bindPhoneForNewUser(password, verifyToken, code,
				new ApiCallback() {

					@Override
					public void onSuccess(Object result) {
						bindButton.setClickable(true);
						if (!skipLogin) {
							loginAfterBind();
						} else {
							DialogUtils.dismissAllDialogs(getFragmentManager());
							LoadingUtils.hideLoading();
						}
					}

					@Override
					public void onFailure(Object result) {
						LoadingUtils.hideLoading();
						bindButton.setClickable(true);
						CommonUtils.showToast(getActivity(), (String) result);
					}
				});
	}

	private void loginAfterBind() {
		// Logs in with the bound phone number as the account name and the stored password; on
		// success all dialogs close before the SDK is told of the login.
		ApiRequest.login(phone, password,
				new ApiCallback() {

					@Override
					public void onSuccess(Object result) {
						LoadingUtils.hideLoading();
						UserInfo user = (UserInfo) result;
						DialogUtils
								.dismissAllDialogs(getFragmentManager());
						DybSdkMatrix.onUserLoginSuccess(user, false);
					}

					@Override
					public void onFailure(Object result) {
						LoadingUtils.hideLoading();
						CommonUtils.showToast(getActivity(), (String) result);
					}
				});
	}

	/**
	 * Counts down 60 s in 1 s ticks; it is created with the dialog and cancelled in onDismiss so
	 * no tick writes to the button after the dialog is gone.
	 */
	private CountDownTimer codeTimer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds, e.g. 59800 ms left gives 59.
			codeButton.setText("剩余" + millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			codeButton.setClickable(true);
			codeButton.setText("获取验证码");
		}
	};

	@Override
	public void onDismiss(DialogInterface dialog) {
		codeTimer.cancel();
		super.onDismiss(dialog);
	}

	/**
	 * Builds the stored-account dropdown once; its width is measured from accountRow at that
	 * moment, so the row must already be laid out.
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
						// Closes the dropdown once the last stored account has been deleted.
						if (AccountStore.getUserCount() < 1) {
							accountPopup.dismiss();
						}
					}

					@Override
					public void onAccountSelected(UserInfo user) {
						accountInput.setText(user.getUserName());
						// Choosing an account also replaces the password that later code, bind and
						// login requests send.
						password = user.getPassword();
						accountPopup.dismiss();
					}
				});
		listView.setAdapter(accountAdapter);

		// Height is a fixed 260 px; the true flag makes the popup focusable so it takes touches
		// and the back key.
		accountPopup = new PopupWindow(accountLayout, accountRow.getWidth() - 10, 260,
				true);
		accountPopup.setOutsideTouchable(true);
		accountPopup.setBackgroundDrawable(getResources().getDrawable(
				 ResUtil.getColorId("dyb_usersdk_white")));
	}

	private void loadUserFields(int index) {
		UserInfo user = AccountStore.getLastUser();
		accountInput.setText(user.getUserName());
		password = user.getPassword();
	}
}
