/*
 * Connects the game to the YSDK platform and to a second account SDK, DybGwSdk, and picks between
 * them for login, payment and exit. initSDK loads config values into fields, sends activity
 * lifecycle events on to YSDKApi, and starts tracking and DybGwSdk. login chooses YSDK, DybGwSdk
 * or a mixed flow from SDKDYB's isChangeLogin value, and each successful login records its way
 * through LoginWayUtils; pay and exit later read that record to pick a route. YSDK login keeps
 * openid, pay token, pf and pf key in fields that the payment requests reuse, together with the
 * appid read back from the preferences entry that saveLoginParams writes. QQ zone and VIP
 * purchases build MD5-signed query strings and open them in a web dialog.
 */
package com.dorrivan.integrate.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorrivan.gamecenter.sdk.listener.DybSdkExitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkPayListener;
import com.dorrivan.integrate.adapter.ActivityListenerAdapter;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.dlg.BaseDialogFragment;
import com.dorrivan.integrate.dlg.QzonePayDialog;
import com.dorrivan.integrate.dlg.SwitchLoginDlg;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.userApi.UserManager;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.utils.LoginWayUtils;
import com.dorrivan.integrate.utils.TimerUtil;
import com.dorrivan.integrate.utils.TrackIOUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login and payment state are held in instance fields, so values set by a login reach pay only
 * when both run on the same object, such as the one getInstance returns.
 */
public class YSDKSDK {

    private static YSDKSDK instance;

    /**
     * These are compared with SDKDYB.getInstance().isChangeLogin(): 1 means YSDK only, 2 a mixed
     * choice, and 3 DybGwSdk only. Any other value falls back to YSDK in login and to the select
     * dialog in switchAccount.
     */
    private static final int CHANGE_LOGIN_YSDK = 1;
    private static final int CHANGE_LOGIN_MIX = 2;
    private static final int CHANGE_LOGIN_DYB = 3;

    public YSDKSDK() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static YSDKSDK getInstance() {
        if (null == instance) {
            instance = new YSDKSDK();
        }
        return instance;
    }

    /**
     * Both paths are appended to the logUrl config value with no separator added, so that value
     * must end with "/" for the joined URL to read base + "api/pay".
     */
    private static final String PAY_MONEY_PATH = "api/pay";
    private static final String REST_MONEY_PATH = "api/queryYsdkBalance";

    //QQ和微信的AppId
    private String qqAppId;
    private String wxAppId;
    private String restMoneyUrl;
    private String payMoneyUrl;

    //广告渠道
    private String mAdvChannel;
    private String appKey;
    private String appSecret;
    private String trackIOAppKey;
    private String trackIOChannelId;
    //登录的配置id
    private String configId;
    private String mQzonePayKey;
    private String mQzonePayUrl;
    private String mQqVipPayUrl;
    private String mWxVipPayUrl;
    /**
     * Starts as true until a login sets it. qzonePay refuses to open when it is false, and
     * isLoginByQQ reports it.
     */
    private boolean isQqLogin = true;

    //充值Token
    private String mPayToken;
    private String mPf;
    private String mPfKey;
    private String mOpenId;
    private String mRoleId;

    /**
     * Reset to 0 when a recharge returns an unknown state, and raised by one on each balance
     * query. A retry is scheduled only while the count is at most 5.
     */
    private int mQueryCount;

    /**
     * Set by the first initSDK call. It is used to detect a second launching activity and as the
     * activity for the unknown-result balance query.
     */
    private Activity mActivity;

    /**
     * Used both as the SharedPreferences file name and as the single key inside that file.
     */
    private static final String YSDK_LOGIN_KEY = "ysdLoginKey";

    /**
     * Copies config values into fields. An empty trackIOChannelId becomes "dyb" and an empty
     * configId becomes "0". configId is later sent as "index" in the DybGwSdk login payload.
     */
    private void parseSDKParams(SDKConfigData params) {
        qqAppId = params.getValue("thirdQQAppId");
        wxAppId = params.getValue("thirdWXAppId");
        appKey = params.getValue("logKey");
        appSecret = params.getValue("logSecret");
        String url = params.getValue("logUrl");
        restMoneyUrl = url + REST_MONEY_PATH;
        payMoneyUrl = url + PAY_MONEY_PATH;
        mAdvChannel = params.getValue("advChannel");
        trackIOAppKey = params.getValue("trackIOAppKey");
        //没有配置就用默认的渠道
        trackIOChannelId = params.getValue("trackIOChannelId");
        if (TextUtils.isEmpty(trackIOChannelId)) {
            trackIOChannelId = "dyb";
        }
        //QQ平台的参数
        mQzonePayUrl = params.getValue("qzonePayUrl");
        mQzonePayKey = params.getValue("qzonePayKey");
        mQqVipPayUrl = params.getValue("qqVipPayUrl");
        mWxVipPayUrl = params.getValue("wxVipPayUrl");
        //用来标志配置的索引，没有配置就是"0"
        configId = params.getValue("configId");
        if (TextUtils.isEmpty(configId)) {
            configId = "0";
        }
        Log.i(TAG, "configId=" + configId);
    }

    /**
     * Must run before login or pay because it fills the app ids, keys and URLs. It sets mActivity
     * to this activity first, so the repeat-launch check in the overload sees the same object and
     * takes the normal init branch.
     */
    public void initSDK(Activity activity, SDKConfigData params) {
        mActivity = activity;
        parseSDKParams(params);
        initSDK(activity);
    }

    /**
     * Registers an adapter that forwards lifecycle callbacks to YSDKApi. If a different activity
     * is already stored, this launch is a repeat: YSDK handles its intent and the activity is
     * finished. Otherwise YSDK onCreate, handleIntent and onResume are called here, and the crash
     * listener, screen capturer, tracking and DybGwSdk are set up.
     */
    public void initSDK(final Activity activity) {
        SDKDYB.getInstance().setActivityCallback(new ActivityListenerAdapter() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                Log.e(TAG, "游戏界面创建");
                YSDKApi.onCreate(activity);
                YSDKApi.handleIntent(activity.getIntent());
                // When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity is
                // finished after YSDK has seen the intent, and mRepeatCreate is set. After that,
                // the later lifecycle hooks only log that the activity is a repeat.
                if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                    Log.i(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
                    mRepeatCreate = true;
                    activity.finish();
                }
            }

            @Override
            public void onBackPressed() {
                exit(activity);
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                YSDKApi.onDestroy(activity);
                Log.e(TAG, "activity is onDestroy");
                if (mRepeatCreate) {
                    Log.i(TAG, "onDestroy is repeat activity!");
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                Log.e(TAG, "游戏界面开始");
                if (mRepeatCreate) {
                    Log.i(TAG, "onStart is repeat activity!");
                }
            }

            @Override
            public void onRestart() {
                super.onRestart();
                Log.e(TAG, "游戏界面重新开始");
                YSDKApi.onRestart(activity);
                if (mRepeatCreate) {
                    Log.i(TAG, "onRestart is repeat activity!");
                }
            }

            @Override
            public void onStop() {
                super.onStop();
                YSDKApi.onStop(activity);
                if (mRepeatCreate) {
                    Log.i(TAG, "onStop is repeat activity!");
                }
            }

            @Override
            public void onNewIntent(Intent newIntent) {
                super.onNewIntent(newIntent);
                Log.e(TAG, "游戏界面获取数据");
                YSDKApi.handleIntent(newIntent);
                if (mRepeatCreate) {
                    Log.i(TAG, "onStart is repeat activity!");
                }
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                Log.e(TAG, "游戏界面获取返回数据");
                YSDKApi.onActivityResult(requestCode, resultCode, data);
                if (mRepeatCreate) {
                    Log.i(TAG, "onActivityResult is repeat activity!");
                }
            }

            @Override
            public void onResume() {
                super.onResume();
                Log.e(TAG, "游戏界面出现");
                YSDKApi.onResume(activity);
                if (mRepeatCreate) {
                    Log.i(TAG, "onResume is repeat activity!");
                }
            }

            @Override
            public void onPause() {
                super.onPause();
                YSDKApi.onPause(activity);
                if (mRepeatCreate) {
                    Log.i(TAG, "onPause is repeat activity!");
                }
            }
        });
        // A different activity object than the stored one counts as a second launch. It only
        // passes its intent to YSDK and finishes, so the stored activity and the initialised state
        // stay as they were.
        if (mActivity != null && !mActivity.equals(activity)) {
            Log.e(TAG, "游戏被重复拉起");
            YSDKApi.handleIntent(activity.getIntent());
            activity.finish();
        } else {
            Log.e(TAG, "游戏没有被重复拉起");
            YSDKApi.onCreate(activity);
            YSDKApi.handleIntent(activity.getIntent());
            Log.e(TAG, "游戏界面出现");
            YSDKApi.onResume(activity);
            mActivity = activity;
            // Both callbacks return null, so no extra data or message is attached to crash
            // reports.
            YSDKApi.setBuglyListener(new BuglyListener() {
                                         @Override
                                         public byte[] OnCrashExtDataNotify() {
                                             return null;
                                         }

                                         @Override
                                         public String OnCrashExtMessageNotify() {
                                             return null;
                                         }
                                     });

            YSDKApi.setScreenCapturer(new IScreenImageCapturer() {

                @Override
                public Bitmap caputureImage() {
                    // 获取windows中最顶层的view
                    View view = activity.getWindow().getDecorView();
                    view.setDrawingCacheEnabled(true);
                    view.buildDrawingCache();
                    // 获取状态栏高度
                    Rect rect = new Rect();
                    view.getWindowVisibleDisplayFrame(rect);
                    int statusBarHeight = rect.top;
                    WindowManager windowManager = activity.getWindowManager();
                    // 获取屏幕宽和高
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(outMetrics);
                    int width = outMetrics.widthPixels;
                    int height = outMetrics.heightPixels;
                    Log.e(TAG, "width=" + width + ",height=" + height);

                    // 去掉状态栏
                    Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight, width,
                            height - statusBarHeight);
                    view.destroyDrawingCache();
                    view.setDrawingCacheEnabled(false);
                    return bitmap;
                }
            });
            // This runs only in the normal branch, so SDKHelper.initSuccess is never reported for
            // a repeat launch.
            TrackIOUtils.init(activity, trackIOAppKey, trackIOChannelId);
            //初始化DybGwSdk
            DybGwSdk.init(activity);
            SDKHelper.initSuccess();
        }
    }

    //判断是否重复初始化
    public boolean mRepeatCreate = false;

    /**
     * 调用此方法，可调用本地登录逻辑
     *
     * @param activity
     */
    public void login(Activity activity) {
        switch (SDKDYB.getInstance().isChangeLogin()) {
            case CHANGE_LOGIN_YSDK:
                ysdkLogin(activity);
                break;
            case CHANGE_LOGIN_MIX:
                switchLoginWay(activity);
                break;
            case CHANGE_LOGIN_DYB:
                loginDyb(activity);
                break;
            default:
                ysdkLogin(activity);
                break;
        }
    }

    //单独登录DybGwSdk
    private void loginDyb(final Activity activity) {
        DybGwSdk.login(new DybSdkLoginListener() {
            @Override
            public void onSuccess(long userId, String token, boolean isAdult) {
                LoginWayUtils.saveLoginWay(activity, LoginWayUtils.DYB_LOGIN);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", userId);
                    jsonObject.put("tokens", token);
                    jsonObject.put("index", configId);
                    String result = jsonObject.toString();
                    UserManager.getInstance().login(result, activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.e("第一波登陆失败:" + msg);
                SDKHelper.loginFail();
            }
        });
    }

    //切换模式登录
    private void switchLoginWay(Activity activity) {
        switch (LoginWayUtils.readLoginWay(activity)) {
            case LoginWayUtils.YSDK_LOGIN:
                ysdkLogin(activity);
                break;
            case LoginWayUtils.DYB_LOGIN:
            case LoginWayUtils.NO_LOGIN:
                loginSameTime(activity);
                break;

            default:
                loginSameTime(activity);
                break;
        }
    }

    //同时登陆
    private void loginSameTime(final Activity activity) {
        DybGwSdk.login(new DybSdkLoginListener() {
            @Override
            public void onSuccess(long userId, String token, boolean isAdult) {

                LoginWayUtils.saveLoginWay(activity, LoginWayUtils.DYB_LOGIN);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", userId);
                    jsonObject.put("tokens", token);
                    jsonObject.put("index", configId);
                    String result = jsonObject.toString();
                    UserManager.getInstance().login(result, activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String msg) {
                LogUtil.e("第一波登陆失败:" + msg);
                SDKHelper.loginFail();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ysdkLogin(activity);
            }
        });
    }

    //ysdk登录
    private void ysdkLogin(final Activity activity) {
        LogUtil.i("game login " + activity.toString());
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet loginRet) {
                LogUtil.i("login OnLoginNotify: " + loginRet.toString());
                // Flag 0 is treated as success. Every other flag logs the value and reports
                // loginFail.
                switch (loginRet.flag) {
                    case 0:
                        String token = loginRet.getAccessToken();
                        final String openId = loginRet.open_id;
                        mOpenId = openId;
                        mPf = loginRet.pf;
                        mPfKey = loginRet.pf_key;
                        JSONObject json = new JSONObject();
                        //记录登录的平台，qq或者微信
                        if (ePlatform.QQ == ePlatform.getEnum(loginRet.platform)) {
                            LogUtil.i("QQ登录");
                            mPayToken = loginRet.getPayToken();
                            isQqLogin = true;
                        } else {
                            isQqLogin = false;
                            mPayToken = loginRet.getAccessToken();
                            LogUtil.i("微信登录");
                        }
                        try {
                            json.put("appid", isQqLogin ? qqAppId : wxAppId);
                            json.put("openid", openId);
                            json.put("openkey", token);
                            // A fixed userip string is sent, not a value read from the device.
                            json.put("userip", "203.0.113.10");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The login way is saved before UserManager.login, so pay and exit route
                        // through YSDK from now on.
                        LoginWayUtils.saveLoginWay(activity, LoginWayUtils.YSDK_LOGIN);
                        DybGwSdk.dismissDialog(activity);
                        UserManager.getInstance().login(json.toString(), activity);
                        break;
                    default:
                        Log.d(TAG, "loginRet=" + loginRet.flag);
                        SDKHelper.loginFail();
                        break;
                }
            }

            @Override
            public void OnWakeupNotify(WakeupRet wakeupRet) {
            }

            @Override
            public void OnRelationNotify(UserRelationRet relationRet) {
            }
        });
        // The stored params come from saveLoginParams. A cleared or unparsable entry gives null
        // and leads to the select dialog.
        final JSONObject jsonParams = readLoginParams(activity);
        LogUtil.i("login params=" + jsonParams);
        if (null != jsonParams) {
            UserLoginRet ret = new UserLoginRet();
            // getLoginRecord fills ret from YSDK's cached login. A flag of 0 is taken as a usable
            // record, matching the success case in OnLoginNotify.
            YSDKApi.getLoginRecord(ret);
            String token = ret.getAccessToken();
            final String openId = ret.open_id;
            mOpenId = openId;
            mPf = ret.pf;
            mPfKey = ret.pf_key;
            if (ePlatform.QQ == ePlatform.getEnum(ret.platform)) {
                LogUtil.i("QQ自动登录");
                mPayToken = ret.getPayToken();
                isQqLogin = true;
            } else {
                isQqLogin = false;
                mPayToken = ret.getAccessToken();
                LogUtil.i("微信自动登录");
            }
            Log.e(TAG, "openId=" + openId + ",flag=" + ret.flag);
            // The dialog is a fragment shown through the activity's fragment manager, so it is
            // posted to the UI thread.
            if (ret.flag != 0) {
                //弹框
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSelectLoginDlg(activity);
                    }
                });
            } else {
                JSONObject json = new JSONObject();
                try {
                    // The appid here comes from the stored JSON, not from the platform choice made
                    // in OnLoginNotify. A missing "appid" throws JSONException, which is caught
                    // here, and the login request is still sent.
                    json.put("appid", jsonParams.getString("appid"));
                    json.put("openid", openId);
                    json.put("openkey", token);
                    json.put("userip", "203.0.113.10");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoginWayUtils.saveLoginWay(activity, LoginWayUtils.YSDK_LOGIN);
                DybGwSdk.dismissDialog(activity);
                UserManager.getInstance().login(json.toString(), activity);
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSelectLoginDlg(activity);
                }
            });
        }
    }

    //只是腾讯ysdk手动登录
    private void showSelectLoginDlg(final Activity activity) {
        try {
            LogUtil.i("game showSelectLoginDlg " + activity.toString());
            final SwitchLoginDlg switchLoginDlg = new SwitchLoginDlg();
            switchLoginDlg.setWxClickListener(new BaseDialogFragment.MyDialogClickListener() {
                @Override
                public void onClickListener() {
                    switchLoginDlg.dismissAllowingStateLoss();
                    //强制切换微信登录
                    isQqLogin = false;
                    YSDKApi.login(ePlatform.WX);
                }
            });
            switchLoginDlg.setQqClickListener(new BaseDialogFragment.MyDialogClickListener() {
                @Override
                public void onClickListener() {
                    if (YSDKApi.isPlatformInstalled(ePlatform.QQ)) {
                        //强制切换qq登录
                        isQqLogin = true;
                        YSDKApi.login(ePlatform.QQ);
                        switchLoginDlg.dismissAllowingStateLoss();
                    } else {
                        Toast.makeText(activity, "请先安装QQ", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            int type = SDKDYB.getInstance().isChangeLogin();
            // The back image appears only in mixed mode, where the DybGwSdk login is the other
            // option.
            if (type == CHANGE_LOGIN_MIX) {
                //混合登录模式需要显示返回键
                switchLoginDlg.showBackImg(true);
            }
            switchLoginDlg.show(activity.getFragmentManager(), "switchLoginDlg");
        } catch (Exception e) {
            LogUtil.i("game showSelectLoginDlg error " + e.getMessage());
            SDKHelper.loginFail();
        }
    }

    /**
     * 打开ysdk的游戏内支付界面
     *
     * @param activity
     * @param data
     */
    private void recharge(final Activity activity, final PayParams data) {
        String zoneId = "1";
        String money;
        try {
            money = String.valueOf(Integer.parseInt(data.getMoney()) * 10);
        } catch (Exception e) {
            e.printStackTrace();
            float m = Float.parseFloat(data.getMoney());
            money = String.valueOf((int) (m * 10));
        }
        YSDKApi.recharge(zoneId, money, false, new byte[0], "ysdkExt", new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                // When ret is 0, payState decides the result. State 0 leads to payWithBalance so
                // the server spends the new balance. State 1 is a cancel and state 2 a failure.
                // State -1 resets the counter and starts balance polling. Any other state issues
                // no callback.
                if (ret.ret == 0) {
                    switch (ret.payState) {
                        case 0:
                            Log.d(TAG, "支付成功");
                            //做充值成功通知
                            payWithBalance(activity, data);
                            break;
                        case 1:
                            Log.d(TAG, "支付取消");
                            SDKHelper.payCancel();
                            break;
                        case 2:
                            Log.d(TAG, "支付失败");
                            SDKHelper.payFail();
                            break;
                        case -1:
                            Log.d(TAG, "结果未知，需要查询余额");
                            mQueryCount = 0;
                            queryUserBalanceByPayResultUnknown(data);
                    }
                } else {
                    // Flag 4001 reports a cancel and returns early. Every other flag, logged or
                    // not, falls through to payFail.
                    switch (ret.flag) {
                        case 3100:
                            Log.d(TAG, "登陆过期，重新登陆");
                            break;
                        case -1:
                            Log.d(TAG, "支付异常");
                            break;
                        case 4002:
                            Log.d(TAG, "支付参数错误");
                            break;
                        case 4001:
                            Log.d(TAG, "支付取消");
                            SDKHelper.payCancel();
                            return;
                        default:
                            break;
                    }
                    SDKHelper.payFail();
                }
            }
        });
    }

    //返回是否可以支付
    private boolean canPay(String response) throws JSONException {
        Log.d(TAG, "response=" + response);
        JSONObject json = new JSONObject(response);
        JSONObject data = json.getJSONObject("data");
        return data.getBoolean("canPay");
    }


    //给服务器返回
    private void payWithBalance(final Activity activity, final PayParams data) {
        Map<String, Object> map = new HashMap<>();
        map.put("advChannel", mAdvChannel);
        map.put("appKey", appKey);
        map.put("userId", SDKDYB.getInstance().getLoginResult().getUserId());
        map.put("gameOrderId", data.getOrderId());
        map.put("amt", data.getMoney());
        JSONObject exInfoJson = new JSONObject();
        try {
            exInfoJson.put("appid", readLoginParams(activity).getString("appid"));
            exInfoJson.put("openid", mOpenId);
            exInfoJson.put("openkey", mPayToken);
            exInfoJson.put("pf", mPf);
            exInfoJson.put("pfkey", mPfKey);
            exInfoJson.put("zoneid", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("ExInfo", exInfoJson.toString());
        // The sign is the MD5 of userId, orderId, money, advChannel, appKey and appSecret joined
        // with no separators. For example, 42, "A1", "6", "c", "k" and "s" give md5("42A16cks").
        // appSecret is used only in this sign and never sent itself.
        StringBuffer md5Str = new StringBuffer();
        md5Str.append(SDKDYB.getInstance().getLoginResult().getUserId());
        md5Str.append(data.getOrderId());
        md5Str.append(data.getMoney());
        md5Str.append(mAdvChannel);
        md5Str.append(appKey);
        md5Str.append(appSecret);
        String sign = CryptogramUtil.encryptMD5(md5Str.toString());
        map.put("sign", sign);
        Log.w(TAG, map.toString());
        HttpConnectionUtil.asyncConnect(payMoneyUrl, map, HttpConnectionUtil.HttpMethod.POST, "costom", new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                Log.e(TAG, "pay money failed");
                SDKHelper.payFail();
            }

            @Override
            public void onComplete(String response, Object custom) {
                if (isRechargeSuccess(response)) {
                    SDKHelper.paySuccess(data);
                    //使用这种支付成功发通知的方式
                    TrackIOUtils.setPayment(data.getOrderId(), "alipay", "CNY", Float.valueOf(data.getMoney()));
                } else {
                    SDKHelper.payFail();
                }
            }
        });
    }

    /**
     * 充值
     *
     * @param activity
     * @param data
     */
    public void pay(final Activity activity, final PayParams data) {
        //订单支付
        TrackIOUtils.setOrder(data.getOrderId(), "alipay", Float.valueOf(data.getMoney()));
        switch (LoginWayUtils.readLoginWay(activity)) {
            case LoginWayUtils.YSDK_LOGIN:
                ysdkPay(activity, data);
                break;
            case LoginWayUtils.DYB_LOGIN:
                dybPay(activity, data);
                break;
            case LoginWayUtils.NO_LOGIN:
                dybPay(activity, data);
                break;
            default:
                dybPay(activity, data);
                break;
        }
    }

    /**
     * DybGwSdk runs the whole payment. On success this reports paySuccess and records the payment
     * the same way payWithBalance does.
     */
    private void dybPay(final Activity activity, final PayParams data) {
        DybGwSdk.pay(data, new DybSdkPayListener() {
            @Override
            public void onSuccess() {
                SDKHelper.paySuccess(data);
                //使用这种支付成功发通知的方式
                TrackIOUtils.setPayment(data.getOrderId(), "alipay", "CNY", Float.valueOf(data.getMoney()));
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.e("第一波sdk支付失败:" + msg);
                SDKHelper.payFail();
            }
        });
    }

    /**
     * First asks the server whether the YSDK balance covers productId. If canPay is true, it pays
     * from the balance straight away; otherwise it opens the YSDK recharge and pays after that
     * succeeds. An unparsable reply shows a toast on the UI thread and reports payFail, and a
     * connection fault reports payFail.
     */
    private void ysdkPay(final Activity activity, final PayParams data) {
        Map<String, Object> map = new HashMap<>();
        map.put("advChannel", mAdvChannel);
        map.put("appKey", appKey);
        map.put("userId", SDKDYB.getInstance().getLoginResult().getUserId());
        map.put("productId", data.getProductId());
        JSONObject exInfoJson = new JSONObject();
        try {
            exInfoJson.put("appid", readLoginParams(activity).getString("appid"));
            exInfoJson.put("openid", mOpenId);
            exInfoJson.put("openkey", mPayToken);
            exInfoJson.put("pf", mPf);
            exInfoJson.put("pfkey", mPfKey);
            exInfoJson.put("zoneid", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("ExInfo", exInfoJson.toString());
        Log.d(TAG, "recharge=" + map.toString());
        HttpConnectionUtil.asyncConnect(restMoneyUrl, map, HttpConnectionUtil.HttpMethod.POST, "costom",
                new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onFault() {
                        Log.d(TAG, "query rest money failed");
                        SDKHelper.payFail();
                    }

                    @Override
                    public void onComplete(String response, Object custom) {
                        try {
                            if (canPay(response)) {
                                payWithBalance(activity, data);
                            } else {
                                recharge(activity, data);
                            }
                        } catch (JSONException e) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "支付出错，请检查日志", Toast.LENGTH_SHORT).show();
                                }
                            });
                            SDKHelper.payFail();
                        }
                    }
                });
    }

    //查询用户余额
    public boolean queryUserBalanceByPayResultUnknown(final PayParams data) {
        mQueryCount++;
        Map<String, Object> map = new HashMap<>();
        map.put("advChannel", mAdvChannel);
        map.put("appKey", appKey);
        map.put("userId", SDKDYB.getInstance().getLoginResult().getUserId());
        map.put("productId", data.getProductId());
        map.put("extension", "PayResultUnknow: " + mQueryCount);
        JSONObject exInfoJson = new JSONObject();
        try {
            exInfoJson.put("appid", readLoginParams(mActivity).getString("appid"));
            exInfoJson.put("openid", mOpenId);
            exInfoJson.put("openkey", mPayToken);
            exInfoJson.put("pf", mPf);
            exInfoJson.put("pfkey", mPfKey);
            exInfoJson.put("zoneid", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("ExInfo", exInfoJson.toString());
        Log.d(TAG, "recharge=" + map.toString());
        HttpConnectionUtil.asyncConnect(restMoneyUrl, map, HttpConnectionUtil.HttpMethod.POST, "costom", new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onComplete(String response, Object custom) {
                // Any pending timer is cancelled before deciding. If the balance now allows
                // payment, it is spent through payWithBalance. Otherwise, including on parse
                // errors and connection faults, TimerUtil.start is called again only while
                // mQueryCount is at most 5. This method issues no SDKHelper pay callback once the
                // retries stop.
                TimerUtil.getInstance().cancel();
                try {
                    if (canPay(response)) {
                        payWithBalance(mActivity, data);
                    } else {
                        if (mQueryCount <= 5) {
                            TimerUtil.getInstance().start(data);
                        }
                    }
                } catch (JSONException e) {
                    TimerUtil.getInstance().cancel();
                    if (mQueryCount <= 5) {
                        TimerUtil.getInstance().start(data);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault() {
                TimerUtil.getInstance().cancel();
                if (mQueryCount <= 5) {
                    TimerUtil.getInstance().start(data);
                }
            }
        });
        return false;
    }

    /**
     * Returns true only when the "code" field reads "200". Android's JSONObject.getString turns a
     * numeric 200 into "200" as well. Invalid JSON or a missing code gives false.
     */
    private boolean isRechargeSuccess(String response) {
        Log.d(TAG, "recharge response=" + response);
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            result = TextUtils.equals("200", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Logs out of YSDK and notifies the host. The stored login params and login way are left as
     * they are; switchAccount is the method that clears them.
     */
    public void logout(final Activity activity) {
        YSDKApi.logout();
        SDKHelper.onLogout();
    }


    /**
     * 退出游戏
     *
     * @param activity
     */
    public void exit(final Activity activity) {
        switch (LoginWayUtils.readLoginWay(activity)) {
            case LoginWayUtils.YSDK_LOGIN:
                ysdkExit(activity);
                break;
            case LoginWayUtils.DYB_LOGIN:
                dybExit(activity);
                break;
            default:
                ysdkExit(activity);
                break;
        }

    }

    private void dybExit(final Activity activity) {
        DybGwSdk.exit(new DybSdkExitListener() {
            @Override
            public void exit() {
                TrackIOUtils.exitSdk();
                activity.finish();
                // finish alone would leave the process running. System.exit(0) ends it after
                // tracking is closed.
                System.exit(0);
            }
        });
    }

    /**
     * The dialog is built on the UI thread so exit can be called from any thread. Cancel only
     * closes the dialog.
     */
    private void ysdkExit(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setTitle("退出游戏")
                        .setMessage("您确定要退出游戏?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TrackIOUtils.exitSdk();
                                activity.finish();
                                System.exit(0);
                            }
                        }).show();
            }
        });
    }


    /**
     * 切换账号
     */
    public void switchAccount(final Activity activity) {
        Log.e(TAG, "切换账号");
        YSDKApi.logout();
        clearLoginParams(activity);
        int type = SDKDYB.getInstance().isChangeLogin();
        switch (type) {
            case CHANGE_LOGIN_YSDK:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSelectLoginDlg(activity);
                    }
                });
                break;
            case CHANGE_LOGIN_MIX:
                switchLoginWay(activity);
                break;
            case CHANGE_LOGIN_DYB:
                loginDyb(activity);
                break;
            default:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSelectLoginDlg(activity);
                    }
                });
                break;
        }
    }

    /**
     * commit writes synchronously and returns whether it succeeded, which is only logged. Readers
     * expect the JSON to contain "appid".
     */
    public void saveLoginParams(Activity activity, String json) {
        Log.d(TAG, "saveLoginParams, params=" + json);
        LogUtil.i("saveLoginParams: " + json);
        SharedPreferences preferences = activity.getSharedPreferences(YSDK_LOGIN_KEY, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit().putString(YSDK_LOGIN_KEY, json);
        boolean committed = edit.commit();
        LogUtil.i("saveLoginParams:" + committed);
    }

    /**
     * A missing or cleared entry fails to parse as JSON, so this returns null in that case and for
     * any malformed value.
     */
    private JSONObject readLoginParams(Activity activity) {
        Log.d(TAG, "readLoginParams");
        SharedPreferences preferences = activity.getSharedPreferences(YSDK_LOGIN_KEY, Activity.MODE_PRIVATE);
        String json = preferences.getString(YSDK_LOGIN_KEY, "");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Writes an empty value instead of removing the key, which readLoginParams reads back as null.
     * It also resets the login way to NO_LOGIN.
     */
    public void clearLoginParams(Activity activity) {
        Log.d(TAG, "clearLoginParams");
        SharedPreferences preferences = activity.getSharedPreferences(YSDK_LOGIN_KEY, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(YSDK_LOGIN_KEY, "");
        boolean committed = edit.commit();
        LogUtil.i("clearLoginParams:" + committed);
        LoginWayUtils.saveLoginWay(activity, LoginWayUtils.NO_LOGIN);
    }

    public static String TAG = "YSDKTAG";

    /**
     * Changes the caller's params, setting an empty role balance to "0", and keeps the role id.
     */
    public void setData(SubmitExtraDataParams params) {
        if (TextUtils.isEmpty(params.getRoleBalance())) {
            params.setRoleBalance("0");
        }
        mRoleId = params.getRoleId();
    }

    /**
     * QQ里的充值
     *
     * @param context
     * @param serviceId
     * @param roleId
     */
    public void qzonePay(Activity context, String serviceId, String roleId) {
        if (TextUtils.isEmpty(mQzonePayUrl)) {
            showToast(context, "黄钻侧活动地址不能为空！");
        } else {
            if (isQqLogin) {
                HashMap<String, String> paramsTemp = new HashMap<>();
                UserLoginRet ret = new UserLoginRet();
                YSDKApi.getLoginRecord(ret);
                String openId = ret.open_id;
                String accesstoken = ret.getAccessToken();

                paramsTemp.put("appid", qqAppId);
                paramsTemp.put("openid", openId);
                paramsTemp.put("accesstoken", accesstoken);
                paramsTemp.put("roleid", roleId);
                paramsTemp.put("partition", serviceId);

                String paramsStr = buildSignedQuery(paramsTemp);

                String payUrl = mQzonePayUrl;
                int lastSlash = payUrl.lastIndexOf("/");
                if (payUrl.substring(lastSlash, payUrl.length()).indexOf("?") == -1) {
                    payUrl = payUrl + "?" + paramsStr;
                } else {
                    payUrl = payUrl + "&" + paramsStr;
                }
                LogUtil.i("qzonePay url: " + payUrl);
                QzonePayDialog payDialog = new QzonePayDialog(context, payUrl);
                payDialog.show();
            } else {
                showToast(context, "当前不是QQ登录，无法购买！");
            }
        }
    }

    /**
     * 解析参数
     *
     * @param paramsTemp
     */
    private String buildSignedQuery(HashMap<String, String> paramsTemp) {
        List<String> arrayList = new ArrayList<>();
        for (String s : paramsTemp.keySet()) {
            arrayList.add(s);
        }
        Collections.sort(arrayList);
        StringBuffer buffer = new StringBuffer();
        for (String s : arrayList) {
            buffer.append(s + "=" + paramsTemp.get(s));
            buffer.append("&");
        }
        String md5Temp = md5(buffer.toString() + "appkey=" + mQzonePayKey);
        buffer.append("sig=" + md5Temp);
        return buffer.toString();
    }

    /**
     * MD5加密，32位小写字符串
     *
     * @param plainText
     * @return
     */
    public static String md5(String plainText) {
        StringBuffer buf = null;
        LogUtil.i("qzonePay md5");
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();

            int i;

            buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    public boolean isLoginByQQ() {
        LogUtil.i("是否为QQ登录：" + String.valueOf(isQqLogin));
        return isQqLogin;
    }

    /**
     * A null context is ignored. The toast is posted to the UI thread, so this can be called from
     * network callbacks.
     */
    public void showToast(final Activity context, final String msg) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * QQ 会员 黄钻充值
     *
     * @param context
     */
    public void qqVipPay(Activity context, HashMap<String, String> data) {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        HashMap<String, String> paramsTemp = new HashMap<>();
        paramsTemp.put("appid", qqAppId);
        paramsTemp.put("openid", ret.open_id);
        String openkey = ret.getAccessToken();
        if (TextUtils.isEmpty(openkey)) {
            openkey = "dyb";
        }
        paramsTemp.put("openkey", openkey);
        paramsTemp.put("roleid", data.get("roleId"));
        paramsTemp.put("partition", data.get("serviceId"));

        String paramsStr = buildSignedVipQuery(paramsTemp);
        String vipUrl = "";
        ePlatform platform = ePlatform.getEnum(ret.platform);
        if (platform == ePlatform.QQ) {
            vipUrl = mQqVipPayUrl;
        } else if (platform == ePlatform.WX) {
            vipUrl = mWxVipPayUrl;
        }
        int lastSlash = vipUrl.lastIndexOf("/");
        if (vipUrl.substring(lastSlash, vipUrl.length()).indexOf("?") == -1) {
            vipUrl = vipUrl + "?" + paramsStr;
        } else {
            vipUrl = vipUrl + "&" + paramsStr;
        }
        LogUtil.d("qq_vip pay url: " + vipUrl);

        QzonePayDialog payDialog = new QzonePayDialog(context, vipUrl);
        payDialog.show();
    }

    /**
     * 解析会员参数
     *
     * @param paramsTemp
     */
    private String buildSignedVipQuery(HashMap<String, String> paramsTemp) {
        List<String> arrayList = new ArrayList<>();
        for (String s : paramsTemp.keySet()) {
            arrayList.add(s);
        }
        Collections.sort(arrayList);
        StringBuffer buffer = new StringBuffer();
        for (String s : arrayList) {
            buffer.append(s + "=" + paramsTemp.get(s));
            buffer.append("&");
        }
        String md5Temp = md5(buffer.toString());
        buffer.append("&signature=" + md5Temp);
        return buffer.toString();
    }

}
