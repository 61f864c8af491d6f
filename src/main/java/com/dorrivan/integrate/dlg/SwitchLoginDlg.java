/*
 * Shows a login-choice dialog with WeChat and QQ image buttons and an optional back button. Before
 * the dialog is shown, callers set the two click listeners and, if wanted, the back-button flag.
 * onCreateView reads that state while inflating the layout it finds by name through ResourceUtil.
 * A tap on WeChat or QQ is forwarded to the matching listener, and a tap on back dismisses the
 * dialog.
 */
package com.dorrivan.integrate.dlg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorrivan.integrate.util.ResourceUtil;

public class SwitchLoginDlg extends BaseDialogFragment {

	/**
	 * Read only in onCreateView, so showBackImg must be called before the view is created to take
	 * effect.
	 */
	private boolean showBackImg = false;

	private ImageView imgWxLogin;
	private ImageButton imgBack;
	private ImageView imgQqLogin;

	public SwitchLoginDlg() {
		super();
	}

	private View.OnClickListener backClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// getDialog() can be null once the fragment is no longer attached to a dialog, so
			// dismiss is guarded.
			if (getDialog() != null) {
				getDialog().dismiss();
			}
		}
	};

	private View.OnClickListener wxLoginClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Calls the listener without a null check, so setWxClickListener must have been given
			// a listener before this image is tapped.
			wxDialogClickListener.onClickListener();
		}
	};

	private View.OnClickListener qqLoginClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Calls the listener without a null check, so setQqClickListener must have been given
			// a listener before this image is tapped.
			qqDialogClickListener.onClickListener();
		}
	};

	private MyDialogClickListener wxDialogClickListener;
	private MyDialogClickListener qqDialogClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title feature has to be requested before the content view is attached, which happens
		// after onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background lets the layout's own drawable define the dialog's
		// visible shape.
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// The layout and the view ids below are resolved by resource name at runtime, so the host
		// package must contain a layout named "login" and views with these ids.
		View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "login"), container);

		imgWxLogin = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(), "img_wx_login"));
		imgWxLogin.setOnClickListener(wxLoginClick);

		imgQqLogin = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(), "img_qq_login"));
		imgQqLogin.setOnClickListener(qqLoginClick);

		imgBack = (ImageButton) view.findViewById(ResourceUtil.getId(getActivity(), "img_bnt_back"));

		// The button is only ever made visible here; when the flag is false, it keeps whatever
		// visibility the layout gives it.
		if (showBackImg) {
			imgBack.setVisibility(View.VISIBLE);
		}

		imgBack.setOnClickListener(backClick);

		getDialog().setCancelable(true);
		return view;
	}

	public void showBackImg(boolean isShow) {
		showBackImg = isShow;
	}

	/**
	 * 设置微信点击按钮触发事件
	 */
	public void setWxClickListener(MyDialogClickListener dialogClickListener) {
		if (dialogClickListener != null) {
			wxDialogClickListener = dialogClickListener;
		}
	}

	/**
	 * 设置QQ点击按钮触发事件
	 */
	public void setQqClickListener(MyDialogClickListener dialogClickListener) {
		if (dialogClickListener != null) {
			qqDialogClickListener = dialogClickListener;
		}
	}
}
