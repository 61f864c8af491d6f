/*
 * Runs the payment step after DybSdkMatrix.excutePay has filled in the order: it fetches the
 * available pay ways, validates them and opens the pay-selection dialog with the order and the way
 * list. A single way must be the Alipay or WeChat code and fixes payName and payWay. Otherwise
 * exactly two ways, one Alipay-type and one WeChat, are required. Problems found after the fetch
 * are shown as toasts and never reach the listener.
 */
package com.dorrivan.gamecenter.sdk.matrix;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.api.ApiRequest;
import com.dorrivan.gamecenter.sdk.api.ApiCallback;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.PayWayResponse;
import com.dorrivan.gamecenter.sdk.bean.PayWayInfo;
import com.dorrivan.gamecenter.sdk.dialog.SelectPayDialog;
import com.dorrivan.gamecenter.sdk.util.DialogUtils;
import com.dorrivan.gamecenter.sdk.util.ApiResponseParser;
import com.dorrivan.gamecenter.sdk.util.LoadingUtils;
import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.dorrivan.gamecenter.sdk.util.CommonUtils;
import com.dorrivan.gamecenter.sdk.listener.DybSdkPayListener;

import java.util.ArrayList;

public class PayManager {

    /**
     * Overwritten at the start of each startPay; the failure callback uses the local listener.
     */
    public static DybSdkPayListener payListener;

    /**
     * 开启支付
     *
     * @param payInfo  支付数据
     * @param listener 回调
     */
    public static void startPay(final DybPayInfo payInfo, final DybSdkPayListener listener) {
        payListener = listener;
        // The loading indicator is hidden first in both callbacks.
        LoadingUtils.showLoading(DybSdkMatrix.getActivty());
        ApiRequest.fetchPayWays(new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                LoadingUtils.hideLoading();
                handlePayWays((String) obj, payInfo);
            }

            @Override
            public void onFailure(Object obj) {
                LoadingUtils.hideLoading();
                listener.onFailed((String) obj);
            }
        });
    }

    private static void handlePayWays(String payWaysJson, DybPayInfo payInfo) {
        PayWayResponse payWayResponse = ApiResponseParser.parsePayWayResult(payWaysJson);
        // A status of 0 stops with a "pay closed" toast and no callback.
        if (payWayResponse.getPayStatus() == 0) {
            //通道状态为0时支付处于关闭状态
            CommonUtils.showToast(DybSdkMatrix.getActivty(), ResUtil.getString("pay_closed"));
        } else {
            ArrayList<PayWayInfo> list = payWayResponse.getPayWayList();
            // With one way, only "sdkalipay" or "sdkwxpay" is accepted; a lone "ipay" falls to the
            // default case and shows the invalid-parameters toast.
            if (list.size() == 1) {
                PayWayInfo info = list.get(0);
                switch (info.getPayCode()) {
                    case "sdkalipay":
                        payInfo.setPayName("支付宝");
                        payInfo.setPayWay(String.valueOf(info.getPayId()));
                        showPaySelectDialog(payInfo, list);
                        break;
                    case "sdkwxpay":
                        payInfo.setPayName("微信");
                        payInfo.setPayWay(String.valueOf(info.getPayId()));
                        showPaySelectDialog(payInfo, list);
                        break;
                    default:
                        CommonUtils.showToast(DybSdkMatrix.getActivty(), ResUtil.getString("invalid_pay_params"));
                        break;
                }
            } else {
                // Two-way path: payName and payWay are not set here and are left to the dialog.
                boolean isAliPayReady = false;
                boolean isWxPayReady = false;
                int aliChannel = 0;
                int wxChannel = 0;
                for (PayWayInfo info : list) {
                    if (TextUtils.equals(info.getPayCode(), "sdkalipay") || TextUtils.equals(info.getPayCode(), "ipay")) {
                        isAliPayReady = true;
                        aliChannel = info.getPayId();
                        // "ipay" counts as the Alipay-type way and also forces productId to 1.
                        if(TextUtils.equals(info.getPayCode(), "ipay")){
                            payInfo.setProductId(1);
                        }
                    }
                    if (TextUtils.equals(info.getPayCode(), "sdkwxpay")) {
                        isWxPayReady = true;
                        wxChannel = info.getPayId();
                    }
                }
                // For example, [sdkalipay id 3, sdkwxpay id 5] passes. An empty list or two
                // Alipay-type entries fail with the toast.
                if (!isAliPayReady || !isWxPayReady || list.size() != 2) {
                    CommonUtils.showToast(DybSdkMatrix.getActivty(),ResUtil.getString("invalid_pay_params"));
                    return;
                }
                // A pay ID of 0 on either way ends silently, with no toast and no callback.
                if (wxChannel == 0 || aliChannel == 0) {
                    return;
                }
                showPaySelectDialog(payInfo, list);
            }
        }
    }

    private static void showPaySelectDialog(DybPayInfo payInfo, ArrayList<PayWayInfo> list) {
        SelectPayDialog dialog = new SelectPayDialog();
        Bundle args = new Bundle();
        // The list and the order travel as Parcelable and Serializable arguments, so the dialog
        // works on its own copies.
        args.putParcelableArrayList("PayWayInfoList", list);
        args.putSerializable("payInfo", payInfo);
        dialog.setArguments(args);
        DialogUtils.showDialog(DybSdkMatrix.getActivty().getFragmentManager(), dialog, "selectPayDlg");
    }
}
