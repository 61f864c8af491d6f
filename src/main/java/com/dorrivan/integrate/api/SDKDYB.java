/*
 * A single shared SDKDYB gives a game one entry point for SDK setup, version checking, login,
 * logout, payment, sharing and forwarding of activity lifecycle events. initSDK must run first: it
 * stores the Activity, creates the SDKListenerManager that holds the game's callbacks, loads
 * SDKConfigData and initializes the plugins and the user, py, share and ad components. Most later
 * calls register a callback on listenerManager and then delegate to a component, often on the UI
 * thread. Payment runs from startPay (server order) to py (PyManager pay-way query) to mHandler
 * and then to DYBPyComponent.py, with tempParams carrying the PayParams across that hop. Lifecycle
 * calls are forwarded to activityCallback when it is set; permission results that arrive earlier
 * are queued and replayed by setActivityCallback.
 */
package com.dorrivan.integrate.api;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorrivan.achive.SimulatePyDlg;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.ActivityListenerAdapter;
import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.PermissionBean;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.ShareParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameAntiAddictionCallBack;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameInviteCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GamePariseCallBack;
import com.dorrivan.integrate.callback.GamePayCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.GameShareCallBack;
import com.dorrivan.integrate.callback.GameSubmitDataCallBack;
import com.dorrivan.integrate.callback.IActivityListener;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.helper.PyManager;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.manager.DYBAdComponent;
import com.dorrivan.integrate.manager.DYBPyComponent;
import com.dorrivan.integrate.manager.DYBShareComponent;
import com.dorrivan.integrate.manager.DYBUserComponent;
import com.dorrivan.integrate.manager.SDKListenerManager;
import com.dorrivan.integrate.network.DownloadUtil;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.plugin.PluginManager;
import com.dorrivan.integrate.umeng.UmengSdk;
import com.dorrivan.integrate.util.ConstantUtil;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DateUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.NetWorkUtil;
import com.dorrivan.integrate.util.PermissionUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DYB SDK
 */
public class SDKDYB {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static SDKDYB instance = null;

    /**
     * The Activity stored by initSDK or setContext. mHandler, showToast, setFloatVisible,
     * startPay's device fields and permission handling use it; while it is null, showToast does
     * nothing.
     */
    private Activity context;
    /**
     * Loaded by initSDK; getCurrChannel returns "0" while it is still null.
     */
    private SDKConfigData channelInfo;

    /**
     * Created only in initSDK, so every method that registers or reads a callback through it
     * expects initSDK to have run; removeLogoutCallBack is the one caller that checks for null.
     */
    private SDKListenerManager listenerManager;
    /**
     * Set through setActivityCallback; each lifecycle forward is skipped while it is null.
     */
    private IActivityListener activityCallback;

    private Application mApplication;

    /**
     * Built and initialized by pluginInit during initSDK.
     */
    private PluginManager manager;
    /**
     * Only setInited writes this flag, and initSDK never sets it itself, so the repeat-call guard
     * in initSDK depends on whoever calls setInited.
     */
    private boolean isInited;
    /**
     * While true, login shows a toast instead of calling the user component; the login callback is
     * still registered.
     */
    private boolean confined = false;
    private boolean reportLog = false;
    /**
     * Starts at 1; the getter is isChangeLogin but it returns the int itself.
     */
    private int changeLogin = 1;

    /**
     * PayParams from the most recent py call, read later by mHandler when it launches payment; a
     * second py call before the handler runs replaces it.
     */
    private PayParams tempParams;

    /**
     * Supplied through setLoginResult; startPay reads its user id for both the order request and
     * the signature, so it must be set before paying.
     */
    private LoginResult loginResult;

    private SDKDYB() {
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public static SDKDYB getInstance() {
        if (instance == null) {
            instance = new SDKDYB();
        }
        return instance;
    }

    public void setApplication(Application application) {
        this.mApplication = application;
    }

    /**
     * Nothing in this class sets the flag to true; this setter is the only way initSDK's early
     * return can be triggered.
     */
    public void setInited(boolean inited) {
        isInited = inited;
    }

    public boolean isConfined() {
        return confined;
    }

    public void setConfined(boolean confined) {
        this.confined = confined;
    }

    public boolean isReportLog() {
        return reportLog;
    }

    public void setReportLog(boolean reportLog) {
        this.reportLog = reportLog;
    }

    public int isChangeLogin() {
        return changeLogin;
    }

    public void setChangeLogin(int changeLogin) {
        this.changeLogin = changeLogin;
    }


    /**
     * Runs the whole setup in a fixed order: store the context, register the init callback, load
     * config, init plugins, load plugin config, then init components. The success callback is
     * reached here directly only in simulate mode; otherwise reporting success is left to the
     * components.
     */
    public void initSDK(Activity context, String gameVersion, GameInitCallBack callback) {
        // A repeat call after initialization is ignored and logged; the warning toast appears only
        // in simulate mode.
        if (isInited) {
            if (DYBPyComponent.getInstance().isSimulate()) {
                showToast("检测到多次调用初始化，初始化成功后请勿再次调用，请检查代码~");
            }
            LogUtil.i("dybsdk已初始化，重复调用无效");
            return;
        }
        this.context = context;
        // 注册监听回调
        listenerManager = new SDKListenerManager();
        listenerManager.setInitCallBack(callback);
        // 加载配置信息
        channelInfo = ComponentFactory.getInstance().getSDKConfigData(context);

        LogUtil.i("init DYB_SDK_VERSION = " + ConstantUtil.DBY_SDK_VERSION);

        LogUtil.i("init sdk config data："
                + "\n" + channelInfo.toString());
        //初始化插件
        pluginInit(context);
        //加载各插件配置详情
        ComponentFactory.getInstance().init(context);
        //各组件初始化
        DYBUserComponent.getInstance().init();
        DYBPyComponent.getInstance().init();
        DYBShareComponent.getInstance().init();
        DYBAdComponent.getInstance().init();
        DYBUserComponent.getInstance().init(context);
        // 模拟支付初始化成功条件判断
        if (DYBPyComponent.getInstance().isSimulate()) {
            // 模拟支付初始化成功
            SDKHelper.initSuccess();
        }
    }

    /**
     * Returns "0" before initSDK has loaded the config, otherwise the SDK_Channel entry.
     */
    public String getCurrChannel() {
        return channelInfo == null ? "0" : channelInfo.getValue("SDK_Channel");
    }


    /**
     * Posts device and version data to the version-check endpoint. On network fault, a non-200
     * code, bad JSON or needUpdate false it proceeds to goToInit; when an update is needed it asks
     * the user to download. A null or empty unityVersion returns at once, with neither init nor
     * callback.
     */
    public void checkVersion(final Activity context, String unityVersion, final GameInitCallBack callback) {
        if (unityVersion == null || "".equals(unityVersion)) {
            return;
        }

        // Reads config straight from ComponentFactory instead of channelInfo, so this works before
        // initSDK has run.
        final SDKConfigData config = ComponentFactory.getInstance().getSDKConfigData(context);
        String logUrl = config.getValue("logUrl");
        // The path is appended with no separator, so logUrl is expected to end in a slash: "base/"
        // becomes "base/api/versionVerify".
        StringBuffer versionUrl = new StringBuffer(logUrl).append("api/versionVerify");
        String advChannel = UploadServer.getAdvChannel();
        String appKey = config.getValue("logKey");
        String sdkVersion = config.getValue("sdkVersion");

        Map<String, Object> params = new HashMap<>();
        // Sends 0 for a WiFi connection and 1 for anything else.
        params.put("network", NetWorkUtil.isWifiConnect(context) ? 0 : 1);
        params.put("model", android.os.Build.MODEL);
        params.put("source", 1);
        params.put("operatorOs", "android" + android.os.Build.VERSION.RELEASE);
        params.put("deviceNo", DeviceUtil.getDeviceId(context));
        params.put("apkVersion", DeviceUtil.getVersion(context));
        params.put("sdkVersion", sdkVersion);
        params.put("gameVersion", unityVersion);
        // MAC address and Android id joined by "#", the same form startPay sends.
        params.put("device", DeviceUtil.getLocalMacAddress(context)+"#"+DeviceUtil.getAndroidId(context));
        params.put("clientTime", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("appKey", appKey);
        params.put("advChannel", advChannel);
        params.put("advSubChannel", UploadServer.getSubChannel(context));

        // The signature is MD5 of unityVersion, advChannel and logSecret joined with no separator:
        // version "1.2", channel "7" and secret "s" give MD5("1.27s").
        StringBuffer md5Str = new StringBuffer();
        md5Str.append(unityVersion);
        md5Str.append(advChannel);
        md5Str.append(config.getValue("logSecret"));

        String sign = CryptogramUtil.encryptMD5(md5Str.toString());
        params.put("sign", sign);
        LogUtil.i(versionUrl.toString());
        LogUtil.i(params.toString());

        // The response arrives through HttpConnectionUtil's callback, so every dialog and init
        // call below is posted back with runOnUiThread.
        HttpConnectionUtil.asyncConnect(versionUrl.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                goToInit(context, callback);
            }

            @Override
            public void onComplete(String response, Object custom) {
                LogUtil.i(response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = jsonObj.getInt("code");
                    if (code == 200) {
                        boolean needUpdate = jsonObj.getJSONObject("data").getBoolean("needUpdate");
                        if (needUpdate) {
                            // Only the last path segment of the reported version is kept, so
                            // "a/b/1.3" becomes "1.3" and the download is saved as "1.3.apk".
                            final String gameVersion = new File(jsonObj.getJSONObject("data").getString("gameVersion")).getName();
                            final String downloadUrl = jsonObj.getJSONObject("data").getString("downloadUrl");
                            // Off WiFi the prompt warns that mobile data will be used; the WiFi
                            // branch shows a plain prompt. Both branches give the same two
                            // choices.
                            if (!NetWorkUtil.isWifiConnect(context)) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog cannot be cancelled, so the user must pick
                                        // download or stop.
                                        new AlertDialog.Builder(context)
                                                .setMessage("游戏版本有更新，你使用的不是WiFi环境，要继续下载吗？")
                                                .setCancelable(false)
                                                .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        DownloadUtil du = new DownloadUtil();
                                                        du.download(context, downloadUrl, gameVersion + ".apk");
                                                    }
                                                })
                                                .setNegativeButton("停止更新", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        // Declining shows a blocking notice; neither init
                                                        // nor the callback runs on this path.
                                                        checkVersionNoUpdate(context, callback);
                                                    }
                                                })
                                                .show();
                                    }
                                });
                            } else {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new AlertDialog.Builder(context)
                                                .setMessage("游戏版本有更新，您需要要下载吗？")
                                                .setCancelable(false)
                                                .setPositiveButton("更新游戏", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        DownloadUtil du = new DownloadUtil();
                                                        du.download(context, downloadUrl, gameVersion + ".apk");
                                                    }
                                                })
                                                .setNegativeButton("停止更新", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        checkVersionNoUpdate(context, callback);

                                                    }
                                                })
                                                .show();
                                    }
                                });
                            }
                        } else {
                            //不需要更新版本
                            goToInit(context, callback);
                        }
                    } else {
                        // Any code other than 200 lets the game continue to init rather than block
                        // it.
                        goToInit(context, callback);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response is treated the same as no update being needed.
                    goToInit(context, callback);
                }

            }
        });
    }

    /**
     * Tells the user the game cannot be entered without updating; the OK button only dismisses the
     * dialog.
     */
    private void checkVersionNoUpdate(Activity context, GameInitCallBack callback) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setMessage("您没有更新游戏版本，无法进入游戏！")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Runs the user component's init(context) on the UI thread, the same step initSDK ends with.
     */
    private void goToInit(final Activity context, final GameInitCallBack callback) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DYBUserComponent.getInstance().init(context);
            }
        });
    }

    /**
     * 初始化插件
     * @param activity
     */
    private void pluginInit(Activity activity){
        // Stores the manager in the field before init so it stays reachable after setup.
        manager = new PluginManager(activity);
        Log.i(ConstantUtil.TAG,"init plugin");
        manager.init();
    }

    /**
     * login
     * @param context
     * @param exinfo
     * @param callback
     */
    public void login(final Activity context, final String exinfo, final GameLoginCallBack callback) {
        // The callback is registered on the UI thread before the confinement check, so a confined
        // login still replaces the previous login callback.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listenerManager.setLoginCallBack(callback);
                if (isConfined()) {
                    LogUtil.toast(context, "您暂时无法登陆");
                } else {
                    DYBUserComponent.getInstance().login(context, exinfo);
                }
            }
        });
    }

    /**
     * 切换账号
     * @param context
     * @param callback
     */
    public void switchAccount(final Activity context, final GameLoginCallBack callback) {
        // Uses the login callback slot, so switching accounts replaces whatever callback login
        // registered.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listenerManager.setLoginCallBack(callback);
                DYBUserComponent.getInstance().switchAccount(context);
            }
        });
    }

    /**
     * 账号切换监听回调设置
     * @param activity
     * @param callBack
     */
    public void switchListener(final Activity activity, final SDKSwitchCallBack callBack){
        // Registered on the calling thread with no UI-thread hop.
        listenerManager.setSwitchCallBack(callBack);
    }

    /**
     * logout
     * @param context
     * @param callback
     */
    public void logout(final Activity context, final GameLogoutCallback callback) {
        // The logout callback is set on the UI thread just before the user component logs out, so
        // it is in place when that component reports back.
        LogUtil.i("dybSdk logout");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listenerManager.setLogoutCallBack(callback);
                DYBUserComponent.getInstance().logout(context);
            }
        });
    }

    /**
     * 提交角色数据
     * @param context
     * @param params
     */
    public void submitExtraData(final Activity context, SubmitExtraDataParams params) {
        // Goes straight to UploadServer; no callback is registered, so getSubmitDataCallBack
        // returns whatever listenerManager already holds.
        UploadServer.enterGame(context, params);
    }

    /**
     * 上传用户信息
     * @param context
     * @param params
     */
    public void uploadUser(final Activity context, SubmitExtraDataParams params) {
        UploadServer.uploadUser(context, params);
    }

    /**
     * setData
     * @param context
     * @param params
     * @param callback
     */
    public void setData(final Activity context, final SubmitExtraDataParams params, final GameSetDataBack callback) {
        // Registers the set-data callback before delegating, both on the UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listenerManager.setSetDataBack(callback);
                DYBUserComponent.getInstance().setData(context, params);
            }
        });
    }

    /**
     * 退出
     * @param context
     * @param callback
     */
    public void exit(final Activity context, final GameExitCallBack callback) {
        LogUtil.i("onExit");
        // The exit callback is set on the UI thread before the user component's exit runs.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listenerManager.setExitCallBack(callback);
                DYBUserComponent.getInstance().exit(context);
            }
        });
    }

    /**
     * 执行支付功能
     * @param context
     * @param param
     * @param callback
     */
    public void py(final Activity context, final PayParams param, final GamePayCallBack callback) {
        // On the UI thread this saves the params and pay callback, then asks PyManager for the
        // available pay ways; the answer comes back through mHandler.
        LogUtil.i("dybSdk pay");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tempParams = param;
                listenerManager.setPayCallBack(callback);
                PyManager.getInstance().getPayWays(mHandler, param);
            }
        });

    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts to
     * it.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper()){

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ConstantUtil.HANDLE_SUCCESS: {
                    // A success message is acted on only when arg1 is 1; any other arg1 does
                    // nothing.
                    if(msg.arg1 == 1){
                        JSONObject jsonObj = (JSONObject) msg.obj;
                        try {
                            boolean confineChannelPay = jsonObj.getJSONObject("data").getBoolean("confineChannelPay");
                            boolean isWapPay = jsonObj.getJSONObject("data").getBoolean("isWapPay");
                            // When the server confines channel pay, no payment starts and no
                            // callback is invoked.
                            if(!(confineChannelPay)) {
                                // Wap pay shows SimulatePyDlg built from the server's exInfo
                                // string; otherwise the pay component runs with the saved
                                // tempParams.
                                if (isWapPay) {
                                    String htmlExInfo = jsonObj.getJSONObject("data").getString("exInfo");
                                    SimulatePyDlg pDialog = new SimulatePyDlg(context,htmlExInfo);
                                    pDialog.show();
                                } else {
                                    DYBPyComponent.getInstance().py(context, tempParams);
                                }
                            }
                        } catch (JSONException e) {
                            // A missing field in the success payload is only printed, so no
                            // payment starts.
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case ConstantUtil.HANDLER_NETWORK_ERROR: {
                    // A network error shows a toast and nothing else; the pay callback is not
                    // told.
                    showToast("请检查您的网络连接状态后重试");
                    break;
                }
                case ConstantUtil.HANDLE_FAIL: {
                    //直接调起支付
                    DYBPyComponent.getInstance().py(context, tempParams);
                    break;
                }
                default: {
                    //直接调起支付
                    DYBPyComponent.getInstance().py(context, tempParams);
                    break;
                }
            }
        }

    };

    /**
     * 下单后调起支付
     * @param activity
     * @param param
     * @param callback
     */
    public synchronized void startPay(final Activity activity, final PayParams param, final GameNewPayCallBack callback) {
        // Synchronized on the instance, so order requests are built one at a time. It needs
        // initSDK (for config) and setLoginResult (for the user id). The callback reaches py,
        // which only compiles if GameNewPayCallBack is a GamePayCallBack, so the same object
        // becomes the registered pay callback.
        try {
            // getSDKParams returns channelInfo, which is null until initSDK has run.
            SDKConfigData config = SDKDYB.getInstance().getSDKParams();

            String logUrl = config.getValue("logUrl");
            StringBuffer orderUrl = new StringBuffer(logUrl).append("api/order");
            String appKey = config.getValue("logKey");
            String appSecret = config.getValue("logSecret");
            String advChannel = UploadServer.getAdvChannel();
            String currency = config.getValue("currency");

            Map<String, Object> pyParams = new HashMap<>();
            pyParams.put("userId", loginResult.getUserId());
            pyParams.put("productId", param.getProductId());
            pyParams.put("gameZoneId", param.getServerId());
            pyParams.put("roleId", param.getRoleId());
            pyParams.put("roleName", param.getRoleName());
            pyParams.put("roleLevel", param.getRoleLevel());
            pyParams.put("money", param.getMoney());
            pyParams.put("appKey", appKey);
            pyParams.put("channel", advChannel);
            // Device fields come from the stored context field, not from the activity argument.
            pyParams.put("device", DeviceUtil.getLocalMacAddress(context)+"#"+DeviceUtil.getAndroidId(context));
            pyParams.put("deviceNo", DeviceUtil.getDeviceId(context));
            pyParams.put("gameOrderId", param.getOrderId());
            pyParams.put("cpPrivateInfo", param.getrExInfo());
            // Currency is sent only when configured and non-empty; the signature below uses the
            // same test so the two stay in step.
            if(!TextUtils.isEmpty(currency)){
                pyParams.put("currency", currency);
            }

            // Role and goods details travel as one JSON string inside the form parameters.
            JSONObject exInfo = new JSONObject();
            exInfo.put("goods_name", param.getProductName());
            exInfo.put("role_name", param.getRoleName());
            exInfo.put("roleId", param.getRoleId());
            exInfo.put("roleLevel", param.getRoleLevel());
            exInfo.put("serverId", param.getServerId());

            pyParams.put("exInfo", exInfo.toString());

            // The signature is MD5 of userId, productId, advChannel, serverId, roleId, orderId,
            // money, appKey, the optional currency and appSecret, joined with no separator:
            // "u1","p","c","s","r","o",6,"k" and secret "x" give MD5("u1pcsro6kx").
            StringBuffer md5Str = new StringBuffer();
            md5Str.append(loginResult.getUserId());
            md5Str.append(param.getProductId());
            md5Str.append(advChannel);
            md5Str.append(param.getServerId());
            md5Str.append(param.getRoleId());
            md5Str.append(param.getOrderId());
            md5Str.append(param.getMoney());
            md5Str.append(appKey);
            if(!TextUtils.isEmpty(currency)){
                md5Str.append(currency);
            }
            md5Str.append(appSecret);

            String sign = CryptogramUtil.encryptMD5(md5Str.toString());
            pyParams.put("sign", sign);

            LogUtil.i("pay getOrder sign:"+sign);
            LogUtil.i("pay getOrder url:"+orderUrl.toString());
            LogUtil.i("pay getOrder params:"+pyParams.toString());

            HttpConnectionUtil.asyncConnect(orderUrl.toString(), pyParams, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {

                @Override
                public void onFault() {
                    // A network fault fails the payment at once and shows a toast.
                    callback.payFail();
                    showToast("支付失败:[  网络异常！ ]");
                    LogUtil.i("pay getOrder fault");
                }

                @Override
                public void onComplete(String response, Object custom) {
                    LogUtil.i("pay getOrder complete:"+response);
                    // Preset so that a parse failure before these fields are read still yields a
                    // toast of "0_".
                    int code = 0;
                    String errorMsg = "";
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        code = jsonObj.getInt("code");
                        errorMsg = jsonObj.getString("error_msg");
                        // The data fields are read before the code is checked, so a non-200 reply
                        // without data lands in the catch with code already filled in and still
                        // calls payFail.
                        String transactionId = jsonObj.getJSONObject("data").getString("transactionId");
                        String oExInfo = jsonObj.getJSONObject("data").getString("oExInfo");
                        String channelProductId = jsonObj.getJSONObject("data").getString("channelProduct");

                        String channelProductPrice = "";
                        // currency_money is optional; it is looked up only when that text appears
                        // anywhere in the raw response.
                        if(response.indexOf("currency_money") != -1) {
                            channelProductPrice = jsonObj.getJSONObject("data").getString("currency_money");
                        }

                        if (code == 200) {
                            // The game's own order id is replaced by the server's transactionId
                            // before payment proceeds.
                            param.setOrderId(transactionId);
                            param.setoExInfo(oExInfo);
                            param.setChannelProductId(channelProductId);
                            if(!TextUtils.isEmpty(channelProductPrice)) {
                                param.setChannelProductPrice(channelProductPrice);
                            }
                            // The game learns the transaction id before the pay flow starts.
                            callback.payTransactionId(transactionId);
                            // Safe to call from the network thread because py moves its work onto
                            // the UI thread.
                            py(context, param, callback);
                        } else {
                            showToast("支付失败:[ "+code + "_" + errorMsg+" ]");
                            callback.payFail();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("支付失败:[ "+ code + "_" + errorMsg + " ]");
                        callback.payFail();
                    }
                }
            });

        } catch (JSONException e) {
            // An exception while building exInfo is only printed; no request is sent and the
            // callback is not called.
            e.printStackTrace();
        }

    }

    /**
     * qq空间充值
     * @param context
     * @param serviceId
     * @param roleId
     */
    public void qzonePay(final Activity context, String serviceId, String roleId) {
        // Delegates directly with no callback registration.
        DYBPyComponent.getInstance().qzonePay(context, serviceId, roleId);
    }

    /**
     * Passes the caller's map straight to the pay component.
     */
    public void expandablePay(final Activity context, HashMap<String, String> params) {
        DYBPyComponent.getInstance().expandablePay(context, params);
    }

    /**
     * 防沉迷接口
     * @param context
     * @param callback
     */
    public void antiAddiction(final Activity context, final GameAntiAddictionCallBack callback) {
        // Registers the anti-addiction callback and starts the check, both on the UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listenerManager.setAntiAddictionCallBack(callback);
                DYBUserComponent.getInstance().doAntiAddiction(context);
            }
        });
    }

    /**
     * 设置浮标
     * @param isVisible
     */
    public void setFloatVisible(final boolean isVisible) {
        // Uses the stored context, so it requires initSDK or setContext to have run first.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DYBUserComponent.getInstance().setFloatVisible(isVisible);
            }
        });
    }

    /**
     * 分享
     * @param context
     * @param params
     * @param callback
     */
    public void share(final Activity context, ShareParams params,GameShareCallBack callback) {
        // Registered and delegated on the calling thread, unlike the login-type calls.
        listenerManager.setShareCallBack(callback);
        DYBShareComponent.getInstance().share(context, params);
    }

    /**
     * 去评价
     * @param activity
     */
    public void launchMarket(Activity activity){
        // Delegates to the share component with no callback.
        DYBShareComponent.getInstance().launchMarket(activity);
    }

    /**
     * parise
     * @param context
     * @param params
     * @param callback
     */
    public void parise(final Activity context, PariseParams params, final GamePariseCallBack callback) {
        // Registered and delegated on the calling thread.
        listenerManager.setPariseCallBack(callback);
        DYBShareComponent.getInstance().parise(context, params);
    }

    /**
     * invite
     * @param context
     * @param params
     * @param callback
     */
    public void invite(final Activity context, InviteParams params, final GameInviteCallBack callback) {
        // Registered and delegated on the calling thread.
        listenerManager.setInviteCallBack(callback);
        DYBShareComponent.getInstance().invite(context, params);
    }

    /**
     * This getter and the ones below return whatever callback was registered last, or null; each
     * relies on listenerManager already existing.
     */
    public GameInitCallBack getInitCallBack() {
        return listenerManager.getInitCallBack();
    }

    public GameLoginCallBack getLoginCallBack() {
        return listenerManager.getLoginCallBack();
    }

    public GameLogoutCallback getLogoutCallBack() {
        return listenerManager.getLogoutCallback();
    }

    public GameExitCallBack getExitCallBack() {
        return listenerManager.getExitCallBack();
    }

    public GameInviteCallBack getInviteCallBack() {
        return listenerManager.getInviteCallBack();
    }

    public GameShareCallBack getShareCallBack() {
        return listenerManager.getShareCallBack();
    }

    public GameSubmitDataCallBack getSubmitDataCallBack() {
        return listenerManager.getSubmitDataCallBack();
    }

    public GameSetDataBack getSetDataCallBack() {return listenerManager.getSetDataBack();}

    public GameAntiAddictionCallBack getAntiAddictionCallBack() { return listenerManager.getAntiAddictionCallBack(); }

    public GamePariseCallBack getPariseCallBack() {
        return listenerManager.getPariseCallBack();
    }

    public GamePayCallBack getPayCallBack() {
        return listenerManager.getPayCallBack();
    }

    public SDKSwitchCallBack getSDKSwitchCallBack(){return listenerManager.getSwitchCallBack();}

    /**
     * A PY_RESULT_CANCEL result code calls payCancel on the registered pay callback whatever the
     * request code was, then the result is forwarded as usual.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 支付取消
        if(resultCode == ConstantUtil.PY_RESULT_CANCEL){
            listenerManager.getPayCallBack().payCancel();
        }

        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * This and the plain lifecycle methods below only forward when activityCallback is set; with
     * none set, the event is dropped.
     */
    public void onBackPressed(){
        if (activityCallback != null) {
            activityCallback.onBackPressed();
        }
    }
    public void onCreate(Bundle savedInstanceState){
        if (activityCallback != null) {
            activityCallback.onCreate(savedInstanceState);
        }
    }
    public void onPause(){
        // Reports the stored activity to UmengSdk, not necessarily the one being paused.
        UmengSdk.getInstance().onPause(getContext());
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }
    public void onSaveInstanceState(Bundle outState) {
        if (activityCallback != null) {
            activityCallback.onSaveInstanceState(outState);
        }
    }
    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) {
            activityCallback.onConfigurationChanged(newConfig);
        }
    }
    public void onResume(){
        UmengSdk.getInstance().onResume(getContext());
        if (activityCallback != null) {
            activityCallback.onResume();
        }else {
            // Unlike the other lifecycle forwards, a missing callback is logged here.
            Log.i(ConstantUtil.TAG,"activityCallback is null");
        }
    }
    public void onStart(){
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }
    public void onRestart(){
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }
    public void onNewIntent(Intent newIntent){
        if (activityCallback != null) {
            activityCallback.onNewIntent(newIntent);
        }
    }
    public void onStop(){
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }
    public void onDestroy(){
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // For request code 88, when the first permission is READ_PHONE_STATE and it was granted,
        // the device id is read again; other entries in the arrays are not checked.
        if(requestCode == 88){
            // 权限被用户同意了
            if(permissions.length > 0 && permissions[0].equals(Manifest.permission.READ_PHONE_STATE)){
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    DeviceUtil.getDeviceId(context);
                }
            }
        }
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode,permissions,grantResults);
        } else {
            Log.i(ConstantUtil.TAG,"onRequestPermissionsResult but callback is null_"+requestCode+"_"+grantResults.length+"_"+permissions.length);
            // With no activity listener yet, the result is queued so setActivityCallback can
            // deliver it later.
            PermissionUtils.addUnnoticedPermission(new PermissionBean(requestCode,permissions,grantResults));
        }
    }

    public final Activity getContext() {
        return context;
    }

    /**
     * Replaces the activity used by toasts, mHandler, setFloatVisible and startPay.
     */
    public final void setContext(Activity context) {
        this.context = context;
    }

    /**
     * Null until initSDK has loaded the config.
     */
    public final SDKConfigData getSDKParams() {
        return channelInfo;
    }

    /**
     * A non-null listener triggers replay of any permission results queued while none was set;
     * setting null only stops forwarding.
     */
    public final void setActivityCallback(ActivityListenerAdapter activityCallback) {
        this.activityCallback = activityCallback;
        if(activityCallback!= null) {
            //有一部分权限未通知的情况下，重新通知一下
            PermissionUtils.notifyUnnoticedPermissions();
        }
    }

    /**
     * Does nothing while context is null; it posts to the UI thread, so network callbacks can call
     * it.
     */
    private void showToast(final String msg) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public boolean isLoginByQQ() {
        // Delegates to the user component.
        return DYBUserComponent.getInstance().isLoginByQQ();
    }

    public void removeLogoutCallBack() {
        // The null check lets this run safely even before initSDK has created the manager.
        if (listenerManager != null) {
            listenerManager.setLogoutCallBack(null);
        }
    }
}
