/*
 * Shows a tip for a newly created account with the account name taken from the "name" argument,
 * and offers two choices. The bind button opens a BindPhoneDialog on top of this one and leaves
 * this dialog open. The play button simply dismisses this dialog.
 */
package com.dorrivan.gamecenter.sdk.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.util.CommonUtils;
import com.dorrivan.gamecenter.sdk.util.DialogUtils;
import com.dorrivan.gamecenter.sdk.util.ResUtil;

public class BindTipDialog extends BaseDialog {
    private String accountName;
    private String password;
    private TextView nameText;
    private TextView tipText;
    private Button bindButton;
    private Button playButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present. getArguments returns null if the dialog was shown without
        // setArguments, and the getString calls would then throw.
        Bundle bundle = getArguments();
        accountName = bundle.getString("name");
        password = bundle.getString("pwd");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(ResUtil.getColorId("dyb_transparent"));

        View view = inflater.inflate(ResUtil.getLayoutId("dyb_user_sdk_bind_tip"), container);
        nameText = (TextView) view.findViewById(ResUtil.getViewId("tv_user"));
        nameText.setText("账号:" + accountName);
        tipText = (TextView) view.findViewById(ResUtil.getViewId("tv_tips_info"));

        // Converts 24dp to pixels. setCompoundDrawables draws using the drawable's own bounds, so
        // the bounds must be set here first or the icon has zero size.
        int drawableSize = CommonUtils.dp2px(getActivity(), 24);
        Drawable drawable = getResources().getDrawable(ResUtil.getDrawableId("dyb_ic_tip_info"));
        drawable.setBounds(0, 0, drawableSize, drawableSize);
        tipText.setCompoundDrawables(drawable, null, null, null);
        // This padding is in raw pixels, not dp.
        tipText.setCompoundDrawablePadding(4);

        bindButton = (Button) view.findViewById(ResUtil.getViewId("btn_bind"));
        bindButton.setOnClickListener(bindClickListener);

        playButton = (Button) view.findViewById(ResUtil.getViewId("btn_play"));
        playButton.setOnClickListener(laterClickListener);

        return view;
    }

    View.OnClickListener bindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BindPhoneDialog bindPhoneDialog = new BindPhoneDialog();
            // The bind dialog is opened with skipLogin set to true, while this tip stays visible
            // underneath it.
            bindPhoneDialog.setSkipLogin(true);
            DialogUtils.showDialog(getFragmentManager(), bindPhoneDialog, "userBindPhoneDlg");
        }
    };

    View.OnClickListener laterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // dismissAllowingStateLoss still closes the dialog after the host has saved its state,
            // where plain dismiss would throw IllegalStateException.
            dismissAllowingStateLoss();
        }
    };
}
