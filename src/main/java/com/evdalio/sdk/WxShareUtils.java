/*
 * Shares a web page to a WeChat chat. It creates an IWXAPI for the given appId, and if WeChat is
 * not installed it shows a short toast and stops. Otherwise it wraps the URL, title, description
 * and thumbnail in a message and sends it as a request.
 */
package com.evdalio.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.sp.sdk.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareUtils {

    public static void shareWeb(Context ctx, String appId, String url, String title, String description, Bitmap thumb) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(ctx, appId);
        if (!wxapi.isWXAppInstalled()) {
            ToastUtils.toastShort(ctx, "您还没有安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl=url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Every request uses the same fixed transaction tag "webpage".
        req.transaction = "webpage";
        req.message = msg;
        // 分享给朋友
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
    }

}
