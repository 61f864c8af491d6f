/*
 * Provides a DialogFragment base that sizes its dialog window to the screen when the fragment
 * starts. The width is a fixed fraction of the display width, half in landscape and 95% in
 * portrait, and the height matches the parent. It also declares a no-argument click listener type
 * that subclasses use to report button taps.
 */
package com.dorrivan.integrate.dlg;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

public class BaseDialogFragment extends DialogFragment {

	/**
	 * Single no-argument callback that subclasses invoke when one of their buttons is tapped.
	 */
	public interface MyDialogClickListener {
		void onClickListener();
	}

	private static final double LANDSCAPE_WIDTH_RATIO = 0.5;

	private static final double PORTRAIT_WIDTH_RATIO = 0.95;
	
	protected static final int DLG_MARGIN_TOP = 40;

	@Override
	public void onStart() {
		// Runs after the dialog exists, so its window can be resized here; getDialog() is null
		// when the fragment is not shown as a dialog, hence the check.
		super.onStart();

		final Dialog dialog = getDialog();

		if (dialog != null) {
			// 获取窗口大小
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 根据横竖屏设置显示的尺寸
				// For example, a 2340-pixel-wide landscape display gives a width of 1170 pixels,
				// and the cast truncates any fraction.
				dialog.getWindow().setLayout((int) (dm.widthPixels * LANDSCAPE_WIDTH_RATIO),
						ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				// For example, a 1080-pixel-wide portrait display gives 1026 pixels.
				dialog.getWindow().setLayout((int) (dm.widthPixels * PORTRAIT_WIDTH_RATIO),
						ViewGroup.LayoutParams.MATCH_PARENT);
			}

		}
	}

}
