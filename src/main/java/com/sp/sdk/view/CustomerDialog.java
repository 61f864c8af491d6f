/*
 * Shows a full-screen customer-service dialog that reads the phone, QQ, QQ group and mobile-site
 * values from the MasterAPI config info and turns each one into a clickable row. The overridden
 * hooks bind views in findViewById, fill their text in processLogic and attach click handlers in
 * setListener. Both processLogic and setListener use the view fields, so findViewById must run
 * before either of them. Click handlers read the config again when clicked instead of reusing the
 * label text, which may hold the placeholder "暂无".
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.utils.PermissionUtils;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XResourceUtil;

public class CustomerDialog extends BaseDialog {

    /**
     * callPhone casts this to Activity, so placing a call needs the dialog to be built with an
     * Activity context; the other actions only call startActivity.
     */
    protected Context mContext;

    public CustomerDialog(Context context) {
        super(context, true);
        this.mContext = context;
    }

    private RelativeLayout mRelativeLayout_qq;
    private RelativeLayout mRelativeLayout_qq_group;
    private TextView mTextView_callphone;
    private TextView mTextView_weburl;
    private ImageView mImageView_Back;
    private TextView mTvTitle;
    private Button mButton_contact;
    private TextView mTxtCustomerServiceQQ;
    private TextView mTxtCustomerServiceQQGroup;

    /**
     * Left empty; each view gets its own anonymous listener in setListener instead.
     */
    @Override
    public void onClick(View v) {

    }

    // 拨打电话
    public void callPhone(String phone) {

        // When the permission check returns false the call is dropped, and the user has to tap
        // again once permission is granted; 103 is the request code passed with it.
        if (!PermissionUtils.cheackPermissionAndRequest((Activity) mContext,
                android.Manifest.permission.CALL_PHONE, 103)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.toastLong(mContext, "您的手机暂时无法拨打客服电话");
        }
    }

    // 加入QQ群
    public void joinQQGroup(String key) {
        if (TextUtils.isEmpty(key)) {
            ToastUtils.toastLong(mContext, "暂时无法打开QQ群,请点击'联系客服'");
            return;
        }
        Intent i = new Intent();
        // The prefix is already URL-encoded, and the key is appended unencoded as the final k
        // value; for example, key "abc" ends the URI with "%26k%3Dabc".
        i.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                + key));
        try {
            mContext.startActivity(i);
        } catch (Exception e) {
            ToastUtils.toastLong(mContext, "未安装手Q或安装的版本不支持");
        }
    }

    // 加入QQ
    public void joinQQ(String qq) {

        try {
            // Unlike joinQQGroup there is no empty check here; processLogic disables the QQ row
            // when the number is empty, which stops this click from firing.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.toastLong(mContext, "请检查是否安装QQ");
        }
    }

    @Override
    protected void findViewById() {
        mRelativeLayout_qq = (RelativeLayout) findViewById(XResourceUtil.getId(mContext, "rlayout_qq"));
        mRelativeLayout_qq_group = (RelativeLayout) findViewById(XResourceUtil.getId(mContext, "rlayout_qq_group"));
        mTextView_callphone = (TextView) findViewById(XResourceUtil.getId(mContext, "txt_callPhone"));
        mTextView_weburl = (TextView) findViewById(XResourceUtil.getId(mContext, "txt_web_url"));
        mImageView_Back = (ImageView) findViewById(XResourceUtil.getId(mContext, "iv_back"));
        mTvTitle = (TextView) findViewById(XResourceUtil.getId(mContext, "tv_title"));
        mButton_contact = (Button) findViewById(XResourceUtil.getId(mContext, "btn_contact"));
        mTxtCustomerServiceQQ = (TextView) findViewById(XResourceUtil.getId(mContext, "txt_customer_service_qq"));
        mTxtCustomerServiceQQGroup = (TextView) findViewById(XResourceUtil.getId(mContext,
                "txt_customer_service_qq_group"));
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_customer_service");
        // The back key closes the dialog, but a touch outside it does not.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar while the dialog is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void processLogic() {
        // Each section applies the same pattern: an empty config value is shown as "暂无" and its
        // row is disabled, then a localized label is prefixed; an empty phone, for example,
        // displays the sp_phone_number string followed by " :暂无".
        mTvTitle.setText(mContext.getString(XResourceUtil.getStringId(mContext, "sp_customer_service")));
        // 电话
        String gmPhone = MasterAPI.getInstance().getConfigInfo().getGm_phone();
        if (TextUtils.isEmpty(gmPhone)) {
            gmPhone = "暂无";
            // A disabled view does not run its click listener, so callPhone is not reached with an
            // empty number.
            mTextView_callphone.setEnabled(false);
        }
        gmPhone = mContext.getString(XResourceUtil.getStringId(mContext, "sp_phone_number")) + " :" + gmPhone;
        mTextView_callphone.setText(gmPhone);
        // qq
        String gmQQ = MasterAPI.getInstance().getConfigInfo().getGm_qq();
        if (TextUtils.isEmpty(gmQQ)) {
            gmQQ = "暂无";
            mRelativeLayout_qq.setEnabled(false);
        }
        // The label joins the txt_server string with the literal "QQ :" and then the number.
        gmQQ = mContext.getString(XResourceUtil.getStringId(mContext, "txt_server")) + "QQ :" + gmQQ;
        mTxtCustomerServiceQQ.setText(gmQQ);
        // qqgroup
        String gmQQGroup = MasterAPI.getInstance().getConfigInfo().getGm_qq_group();
        if (TextUtils.isEmpty(gmQQGroup)) {
            gmQQGroup = "暂无";
            mRelativeLayout_qq_group.setEnabled(false);
        }
        gmQQGroup = mContext.getString(XResourceUtil.getStringId(mContext, "txt_server")) + "QQ群 :" + gmQQGroup;
        mTxtCustomerServiceQQGroup.setText(gmQQGroup);
        // 官网
        String mobile_site = MasterAPI.getInstance().getConfigInfo().getMobile_site();
        // An empty site does not disable the view; the click handler checks the value again and
        // returns instead.
        if (TextUtils.isEmpty(mobile_site)) {
            mobile_site = "暂无";
        }
        mTextView_weburl.setText("主页: " + mobile_site);
    }

    @Override
    protected void setListener() {
        mTextView_callphone.setOnClickListener(new View.OnClickListener() {// 拨打客服电话

            @Override
            public void onClick(View v) {
                callPhone(MasterAPI.getInstance().getConfigInfo().getGm_phone());
            }
        });
        mRelativeLayout_qq.setOnClickListener(new View.OnClickListener() {// qq对话

            @Override
            public void onClick(View v) {
                joinQQ(MasterAPI.getInstance().getConfigInfo().getGm_qq());
            }
        });

        mRelativeLayout_qq_group.setOnClickListener(new View.OnClickListener() {// qq群对话

            @Override
            public void onClick(View v) {
                // The click uses the group key, but the row is disabled only when the displayed
                // group number is empty, so an empty key can still reach the toast branch in
                // joinQQGroup.
                joinQQGroup(MasterAPI.getInstance().getConfigInfo().getGm_qq_group_key());

            }
        });
        mTextView_weburl.setOnClickListener(new View.OnClickListener() {// 查看官网

            @Override
            public void onClick(View v) {
                try {
                    // Reads the config again instead of the label, because the label may contain
                    // "主页: 暂无".
                    String mobileSite = MasterAPI.getInstance().getConfigInfo().getMobile_site();
                    if (TextUtils.isEmpty(mobileSite)) {
                        return;
                    }
                    Uri uri = Uri.parse(mobileSite);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.toastShort(mContext, "您未安装浏览器,无法打开网页,请'联系客服'进行解决");

                }

            }
        });

        mImageView_Back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mButton_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL comes from the SDK base config map; a non-String value would fail the
                // cast, and a missing key passes null to the web view, titled with the
                // sp_txt_appeal string.
                String url = (String) MainSDK.getSdkBaseConfig().get("USER_SERVICE_URL");
                XCommUtil.startWebViewActivity(mContext,
                        mContext.getString(XResourceUtil.getStringId(mContext, "sp_txt_appeal")), url, null);
            }
        });
    }

}
