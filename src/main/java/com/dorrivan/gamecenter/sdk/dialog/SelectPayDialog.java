/*
 * Lists the pay ways passed in the arguments, with the WeChat Pay entry first and marked as
 * recommended. Tapping a pay way writes it into the DybPayInfo, creates a server order, reports
 * that order through submitData, and opens H5WebActivity with the pay URL, order id and pay info.
 * Cancel and order failures are reported to PayManager.payListener. Whatever the order request
 * returns, loading is hidden and all dialogs are closed.
 */
package com.dorrivan.gamecenter.sdk.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrivan.gamecenter.sdk.api.ApiCallback;
import com.dorrivan.gamecenter.sdk.api.ApiRequest;
import com.dorrivan.gamecenter.sdk.activity.H5WebActivity;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.PayWayInfo;
import com.dorrivan.gamecenter.sdk.bean.SubmitDataBean;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.matrix.PayManager;
import com.dorrivan.gamecenter.sdk.util.ApiResponseParser;
import com.dorrivan.gamecenter.sdk.util.CommonUtils;
import com.dorrivan.gamecenter.sdk.util.DialogUtils;
import com.dorrivan.gamecenter.sdk.util.LoadingUtils;
import com.dorrivan.gamecenter.sdk.util.LogUtil;
import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.dorrivan.gamecenter.sdk.view.SelectPayLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式
 */
public class SelectPayDialog extends BaseDialog {

    private DybPayInfo payInfo;
    private ArrayList<PayWayInfo> payWayList;
    private String payType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects "payInfo" as a Serializable DybPayInfo and "PayWayInfoList" as a parcelable
        // list. Both are read once here, then used to build the views and to pay.
        Bundle bundle = getArguments();
        payInfo = (DybPayInfo) bundle.getSerializable("payInfo");
        payWayList = bundle.getParcelableArrayList("PayWayInfoList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(ResUtil.getColorId("dyb_transparent"));

        View view = inflater.inflate(ResUtil.getLayoutId("dyb_user_select_pay"), container);
        ImageButton imgBack = (ImageButton)view.findViewById(ResUtil.getViewId("img_back"));
        imgBack.setOnClickListener(cancelClickListener);

        LinearLayout layout = (LinearLayout)view.findViewById(ResUtil.getViewId("ll_pay_way"));
        addPayWayViews(layout);
        return view;
    }

    private void addPayWayViews(LinearLayout layout) {
        // 微信支付放在最前并标记为推荐
        for (int j = 0; j<payWayList.size(); j++) {
            PayWayInfo payWay = payWayList.get(j);
            if (TextUtils.equals(payWay.getName(), "微信支付")) {
                SelectPayLayout payWayView = new SelectPayLayout(getActivity());
                String payWayId = String.valueOf(payWay.getPayId());
                LogUtil.log(payWayId);
                payWayView.setPayWay(String.valueOf(payWay.getPayId()));
                payWayView.setOnPayClickListener(payWayClickListener);
                payWayView.setImageId(ResUtil.getDrawableId("dyb_wx_pay"));
                payWayView.setBtnText(ResUtil.getStringId("dyb_wx_pay"));
                payWayView.setRecommend(true);
                layout.addView(payWayView);
            }
            if (j != 0) {
                int padding = CommonUtils.dp2px(getActivity(), 8);
                int height = CommonUtils.dp2px(getActivity(), 1);
                ImageView divider = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                divider.setLayoutParams(params);
                divider.setPadding(padding, 0, padding, 0);
                // Each divider is an ImageView filled with a colour resource, 1dp high and full
                // width, with 8dp horizontal padding.
                divider.setImageResource(ResUtil.getColorId("dyb_usersdk_divider"));
                layout.addView(divider);
            }
        }
        // The second pass adds every non-WeChat entry in list order. Each one gets the Alipay icon
        // and label, whatever its name.
        for (int i = 0; i<payWayList.size(); i++) {
            PayWayInfo payWay = payWayList.get(i);
            if (!TextUtils.equals(payWay.getName(), "微信支付")) {
                SelectPayLayout payWayView = new SelectPayLayout(getActivity());
                String payWayId = String.valueOf(payWay.getPayId());
                LogUtil.log(payWayId);
                payWayView.setPayWay(String.valueOf(payWay.getPayId()));
                payWayView.setOnPayClickListener(payWayClickListener);
                payWayView.setImageId(ResUtil.getDrawableId("dyb_ali_pay"));
                payWayView.setBtnText(ResUtil.getStringId("dyb_ali_pay"));
                layout.addView(payWayView);
            }
        }
    }

    /**
     * 取消支付
     */
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cancelling reports "cancel" to the pay listener if one is registered, then closes
            // only this dialog.
            if(PayManager.payListener != null) {
                PayManager.payListener.onFailed("cancel");
            }
            dismiss();
        }
    };

    View.OnClickListener payWayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The pay-way id is read from the clicked view's tag. A tag of "32" stores WXPAY in
            // payType and any other id stores ALIPAY; submitOrder later sends this value as the
            // payment type.
            String payWay = (String) view.getTag();
            startPay(payWay);
            payType = TextUtils.equals(payWay, "32") ? "WXPAY" : "ALIPAY";
        }
    };

    /**
     * 开始支付
     * @param payWay 支付方式
     */
    private void startPay(String payWay) {
        LogUtil.log("payWay=" + payWay);
        // The chosen id is written into the shared payInfo. That object is then sent to create the
        // order and passed on to H5WebActivity.
        payInfo.setPayWay(payWay); //支付渠道
        LoadingUtils.showLoading(DybSdkMatrix.getActivty());
        ApiRequest.createPayOrder(payInfo, new ApiCallback() {
            @Override
            public void onSuccess(Object extra) {
                try {
                    JSONObject result = (JSONObject) extra;
                    String orderId = result.getString("order_id");
                    String payUrl = result.getString("pay_url");
                    // The order is reported before the web page opens, and the page does not wait
                    // for the submitData result.
                    submitOrder(orderId);
                    Intent intent = new Intent(DybSdkMatrix.getActivty(), H5WebActivity.class);
                    intent.putExtra("payUrl", payUrl);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("payInfo", payInfo);
                    DybSdkMatrix.getActivty().startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingUtils.hideLoading();
                DialogUtils.dismissAllDialogs(getFragmentManager());
            }

            @Override
            public void onFailure(Object extra) {
                // The failure message goes through ApiResponseParser.parseMessage before it
                // reaches the listener.
                showPayError((String) extra);
                LoadingUtils.hideLoading();
                DialogUtils.dismissAllDialogs(getFragmentManager());
            }
        });
    }

    /**
     * 提交订单信息
     * @param orderId 订单id
     */
    private void submitOrder(String orderId) {
        // The report ties the server order id to the game's own order id, amount, product and the
        // logged-in user's id. DybSdkMatrix.mUserInfo must already be set, since getUserId is
        // called on it.
        SubmitDataBean submitDataBean = new SubmitDataBean();
        submitDataBean.setSubType("PAY");
        submitDataBean.setOrderId(orderId);
        submitDataBean.setGameOrderId(payInfo.getOrderId());
        submitDataBean.setOrderMoney(payInfo.getMoney());
        submitDataBean.setPaymentType(payType);
        submitDataBean.setProductName(payInfo.getProductName());
        submitDataBean.setUserId(String.valueOf(DybSdkMatrix.mUserInfo.getUserId()));
        ApiRequest.submitData(submitDataBean, new ApiCallback() {
            @Override
            public void onSuccess(Object extra) {
                LogUtil.log("submit pay success");
            }

            @Override
            public void onFailure(Object extra) {
                CommonUtils.showToast(DybSdkMatrix.getActivty(), (String) extra);
            }
        });
    }

    private void showPayError(String message) {
        if(PayManager.payListener != null) {
            // If no listener is registered, a toast with fixed text is shown instead.
            PayManager.payListener.onFailed(ApiResponseParser.parseMessage(message));
        }else {
            CommonUtils.showToast(DybSdkMatrix.getActivty(), "mPayListener is null");
        }
    }
}
