/*
 * Wraps DybSdkMatrix in static helpers for init, login, payment, exit and dialog dismissal, and
 * holds no state of its own. pay() turns the integration layer's PayParams into a DybPayInfo
 * before handing it on. The init listener only logs the result, so callers learn nothing of an
 * init failure through this class.
 */
package com.dorrivan.integrate.sdk;

import android.app.Activity;
import android.view.View;

import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkExitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkPayListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.util.LogUtil;

public class DybGwSdk {

    public static void init(Activity activity) {

        DybSdkMatrix.init(activity, new DybInitListener() {
            @Override
            public void onSuccess() {
                LogUtil.i("第一波官网SDK初始化成功");
            }

            @Override
            public void onFailed(String code) {
                LogUtil.i("第一波官网SDK初始化失败");
            }
        });


    }

    public static void login(DybSdkLoginListener loginListener, View.OnClickListener onClickListener) {
        // This overload passes a fixed 1 as the middle argument, together with the click listener.
        DybSdkMatrix.executeLogin(loginListener,1,onClickListener);

    }

    public static void login(DybSdkLoginListener loginListener) {
        DybSdkMatrix.executeLogin(loginListener);
    }


    public static void pay(PayParams params, DybSdkPayListener listener) {
        DybPayInfo info = new DybPayInfo();
        // Integer.parseInt throws NumberFormatException when the product id is not a whole number,
        // for example null or "abc".
        info.setProductId(Integer.parseInt(params.getProductId()));
        float needPrice = Float.parseFloat(params.getMoney());
        // A decimal money string becomes whole hundredths: "1" gives 100, and "6.99" gives
        // 698.99997 as a float, which Math.round brings to 699.
        info.setMoney(Math.round(needPrice * 100));
        info.setOrderId(params.getOrderId());//订单编号，商家应该是自己的订单编号
        info.setCallbackInfo("");//透传参数
        info.setGameNotify("");//发货通知，内容：URL，
        info.setServerId(params.getServerId());
        info.setRoleName(params.getRoleName());
        info.setProductName(params.getProductName());

        DybSdkMatrix.excutePay(info, listener);
    }

    public static void exit(DybSdkExitListener listener) {
        DybSdkMatrix.executeExit(listener);
    }


    public static void dismissDialog(Activity activity) {
        DybSdkMatrix.dismissDialog(activity);

    }


}
