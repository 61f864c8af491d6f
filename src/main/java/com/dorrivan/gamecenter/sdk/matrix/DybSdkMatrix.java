/*
 * Static entry point the game calls for SDK init, login, payment, exit and role reporting. init
 * stores the Activity in a static field that later calls and callbacks read back through
 * getActivty(), so init must run first; login and payment check for it and fail without it. Login
 * opens a sign-in or account-switch dialog, and onUserLoginSuccess reports the event, stores
 * mUserInfo, notifies the saved login listener, then fetches an announcement and a real-name
 * check. Payment and role submission depend on mUserInfo being set. Login, payment and exit share
 * one 3-second throttle through mLastOperationTime.
 */
package com.dorrivan.gamecenter.sdk.matrix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dorrivan.gamecenter.sdk.api.ApiRequest;
import com.dorrivan.gamecenter.sdk.api.ApiCallback;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.DybRoleBean;
import com.dorrivan.gamecenter.sdk.bean.InitConfigBean;
import com.dorrivan.gamecenter.sdk.bean.SdkConfig;
import com.dorrivan.gamecenter.sdk.bean.SubmitDataBean;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.dialog.AnnouncementDialog;
import com.dorrivan.gamecenter.sdk.dialog.AuthenticationDialog;
import com.dorrivan.gamecenter.sdk.dialog.ExitDialog;
import com.dorrivan.gamecenter.sdk.dialog.SignInDialog;
import com.dorrivan.gamecenter.sdk.dialog.SwitchLoginDialog;
import com.dorrivan.gamecenter.sdk.permission.PermissionCallback;
import com.dorrivan.gamecenter.sdk.permission.PermissionHelper;
import com.dorrivan.gamecenter.sdk.util.CommonUtils;
import com.dorrivan.gamecenter.sdk.util.ConfigStore;
import com.dorrivan.gamecenter.sdk.util.DialogUtils;
import com.dorrivan.gamecenter.sdk.util.ApiResponseParser;
import com.dorrivan.gamecenter.sdk.util.LogUtil;
import com.dorrivan.gamecenter.sdk.util.LoginEventHelper;
import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.dorrivan.gamecenter.sdk.util.StateReporter;
import com.dorrivan.gamecenter.sdk.util.StatsHelper;
import com.dorrivan.gamecenter.sdk.util.ToastUtil;
import com.dorrivan.gamecenter.sdk.util.AccountStore;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkExitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkPayListener;
import com.dorrivan.gamecenter.sdk.listener.DybSubmitRoleListener;

import java.util.List;

import org.json.JSONException;

public class DybSdkMatrix {
    public static final int DYB_LOGIN = 0;
    public static final int YSDK_LOGIN = 1;
    @SuppressLint("StaticFieldLeak")
    private static Activity mActivity = null;
    private static DybSdkLoginListener mLoginListener = null;
    /**
     * Set in onUserLoginSuccess; excutePay treats null as not logged in, and submitData fails on
     * it.
     */
    public static UserInfo mUserInfo = null;
    /**
     * Written only by the three-argument executeLogin; the one-argument form leaves the previous
     * value in place.
     */
    public static View.OnClickListener mOtherWayClickListener = null;
    /**
     * Timestamp of the last accepted login, pay or exit call. A call within 3000 ms of it gets a
     * toast and no listener callback. For example, a login at 10000 followed by a pay at 12000
     * gives 2000 < 3000, so the pay is dropped.
     */
    private static long mLastOperationTime = 0;
    public static int mLoginWay = DYB_LOGIN;//默认使用官方登陆

    /**
     * 初始化sdk
     *
     * @param activity 容器
     * @param listener 回调
     */
    public static void init(Activity activity, DybInitListener listener) {
        Log.i("DybSdk", "--------初始化---------");
        // Only the Activity is checked; the listener is called directly and must be non-null.
        if (activity == null) {
            listener.onFailed("activity is null");
            return;
        }
        // Assigned before the config fetch and the permission request because their callbacks and
        // helpers read it through getActivty().
        mActivity = activity;
        //初始化各类配置信息
        fetchInitConfig(listener);
        //获取手机状态和存储权限
        requestPhonePermissions();
        ApiResponseParser.initErrorCodeMap();
        ToastUtil.init();
        ToastUtil.showDebug(activity, ResUtil.getString("dyb_debug_mode"));
        ExitDialog.init();
        //用户数据
        AccountStore.init(mActivity);
        // This request and fetchInitConfig both save a URL config, so whichever success is handled
        // last overwrites the other.
        fetchChannelConfig();
        fetchUrlConfig();
        StatsHelper.init(getActivty());
        // init sets state 0, onResume sets 1 and onPause sets 2; only the latter two report it
        // immediately.
        StateReporter.setState(0);
        ToastUtil.bind(activity);
        //使用测试网络地址时给出提示
        if (SdkConfig.getInstance().isUsingTestUrl()) {
            CommonUtils.showToast(activity, ResUtil.getString("dyb_using_test_url"));
        }
    }

    /**
     * Only READ_PHONE_STATE drives activation reporting. The device ID is read only when that
     * permission is granted, so after a denial the activation is sent without saving one here.
     */
    private static void requestPhonePermissions() {
        PermissionHelper.with(getActivty())
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> grantedPermission, boolean isAll) {
                        // onGranted can report a partial grant (isAll false), so phone state is
                        // re-checked. The device ID must be stored before submitActivateData runs.
                        if (PermissionHelper.isGranted(getActivty(), Manifest.permission.READ_PHONE_STATE)) {
                            saveDeviceId();
                            submitActivateData();
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission, boolean never) {
                        // Submits activation once for each READ_PHONE_STATE entry in the denied
                        // list; a denial of storage alone submits nothing.
                        for (String permission : deniedPermission) {
                            if (TextUtils.equals(Manifest.permission.READ_PHONE_STATE, permission)) {
                                submitActivateData();
                            }
                        }
                    }
                });
    }

    private static void fetchInitConfig(final DybInitListener listener) {
        ApiRequest.fetchInitConfig(new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    ToastUtil.showDebug(getActivty(), ResUtil.getString("dyb_init_success"));
                    // A failed cast or a throwing store call lands in the catch and reports "未知错误"
                    // instead of success.
                    InitConfigBean initBean = (InitConfigBean) obj;
                    ConfigStore.saveUrlConfig(getActivty(), initBean.getUrlConfig());
                    ConfigStore.saveSwitchConfig(getActivty(), initBean.getSwitchConfig());
                    ConfigStore.setRemoteLogEnabled(getActivty(), initBean.isRemoteLogEnabled());
                    ConfigStore.saveRealNameConfig(getActivty(), initBean.getRealNameConfig());
                    if (initBean.isRemoteLogEnabled()) {
                        Log.i("DybSdk", "远程日志开启");
                    }
                    // Reached only after all four config values are stored.
                    listener.onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed("未知错误");
                }
            }

            @Override
            public void onFailure(Object obj) {
                // The failure object is cast to String for both the toast and the listener.
                ToastUtil.showMessage((String) obj);
                listener.onFailed((String) obj);
            }
        });
    }

    private static void fetchUrlConfig() {
        ApiRequest.fetchUrlConfig(new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                ConfigStore.saveUrlConfig(getActivty(), (String) obj);
            }

            @Override
            public void onFailure(Object obj) {
                CommonUtils.showToast(getActivty(), (String) obj);
            }
        });
    }

    private static void fetchChannelConfig() {
        ApiRequest.fetchChannelConfig(new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                ConfigStore.saveChannelConfig(getActivty(),(String) obj);
            }

            @Override
            public void onFailure(Object obj) {
                CommonUtils.showToast(getActivty(), (String) obj);
            }
        });
    }

    /**
     * Sends an ACTIVATE record. The outcome is only logged and shown as a debug toast; nothing is
     * reported to the game.
     */
    private static void submitActivateData() {
        SubmitDataBean dataBean = new SubmitDataBean();
        dataBean.setSubType("ACTIVATE");
        ApiRequest.submitData(dataBean, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                ToastUtil.showDebug(getActivty(), ResUtil.getString("dyb_submit_api_success"));
                LogUtil.log("submit activate success");
            }

            @Override
            public void onFailure(Object obj) {
                ToastUtil.showDebug(getActivty(), (String) obj);
                LogUtil.log("submit activate failed:" + obj);
            }
        });
    }

    public static void onResume(Activity activity) {
        StatsHelper.onResume(activity);
        // Resume and pause forward to StatsHelper, then report the new state at once.
        StateReporter.setState(1);
        StateReporter.report();
    }

    public static void onPause(Activity activity) {
        StatsHelper.onPause(activity);
        StateReporter.setState(2);
        StateReporter.report();
    }

    /**
     * 获取容器
     *
     * @return 容器
     */
    public static Activity getActivty() {
        return mActivity;
    }

    /**
     * 释放容器资源
     */
    public static void destroy() {
        // Clears only the Activity; mUserInfo, the login listener and the throttle timestamp
        // persist, so later login or pay calls take their failure branch.
        mActivity = null;
    }

    /**
     * 登录
     *
     * @param listener DybSdkLoginListener
     */
    public static void executeLogin(DybSdkLoginListener listener) {
        LogUtil.log("--------登陆---------");
        // Every plain call resets the way to DYB_LOGIN, including the call from
        // loginWithUserNameAndPwd.
        mLoginWay = DYB_LOGIN;
        startLogin(listener);
    }

    /**
     * 切换登录方式使用
     *
     * @param listener DybSdkLoginListener
     * @param loginWay    DYB_LOGIN 或 YSDK_LOGIN
     */
    public static void executeLogin(DybSdkLoginListener listener, int loginWay, View.OnClickListener otherWayClickListener) {
        LogUtil.log("--------登陆---------");
        mLoginWay = loginWay;
        mOtherWayClickListener = otherWayClickListener;
        startLogin(listener);
    }

    private static void startLogin(DybSdkLoginListener loginListener) {
        long curTime = System.currentTimeMillis();
        // The timestamp is updated before the init check, so an attempt that fails as
        // uninitialised also starts a new 3-second window.
        if (curTime - mLastOperationTime < 3000) {
            CommonUtils.showToast(getActivty(), ResUtil.getString("operation_too_often"));
        } else {
            mLastOperationTime = curTime;
            if (mActivity == null) {
                loginListener.onFailed("SDK登录错误：尚未初始化SDK");
                return;
            }
            // Kept so onUserLoginSuccess can notify it later; each new login call replaces it.
            mLoginListener = loginListener;
            UserInfo userInfo = AccountStore.getLastUser();
            // With no remembered user name, the account-switch dialog opens. Otherwise the sign-in
            // dialog opens prefilled with the stored name and password under the arguments "name"
            // and "pwd".
            if (TextUtils.isEmpty(userInfo.getUserName())) {
                DialogUtils.showDialog(getActivty().getFragmentManager(), new SwitchLoginDialog(), "userSwitchLoginDlg");
            } else {
                SignInDialog signInDialog = new SignInDialog();
                Bundle args = new Bundle();
                args.putString("name", userInfo.getUserName());
                args.putString("pwd", userInfo.getPassword());
                signInDialog.setArguments(args);
                DialogUtils.showDialog(getActivty().getFragmentManager(), signInDialog, "signInDlg");
            }
        }
    }

    /**
     * 登陆
     *
     * @param userName      用户名
     * @param password      密码
     * @param loginListener DybSdkLoginListener
     */
    public static void loginWithUserNameAndPwd(String userName, String password, DybSdkLoginListener loginListener) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserName(userName);
        userInfo.setPassword(password);
        try {
            // Saving first lets startLogin's getLastUser find these credentials and open the
            // prefilled sign-in dialog.
            AccountStore.saveUser(userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The save is best-effort; on a JSON error, login goes ahead with whatever AccountStore
        // already held.
        executeLogin(loginListener);
    }

    /**
     * 支付
     *
     * @param payInfo DybPayInfo
     * @param listener      DybSdkPayListener
     */
    public static void excutePay(DybPayInfo payInfo, DybSdkPayListener listener) {
        LogUtil.log("--------支付---------");
        long curTime = System.currentTimeMillis();
        // Uses the same throttle window as login and exit, so a pay right after a login can be
        // refused.
        if (curTime - mLastOperationTime < 3000) {
            CommonUtils.showToast(getActivty(), ResUtil.getString("operation_too_often"));
        } else {
            mLastOperationTime = curTime;
            // Both checks give the same "not logged in" message, which also appears when init
            // never ran or destroy was called.
            if (mUserInfo == null || mActivity == null) {
                listener.onFailed("SDK支付错误：尚未登录SDK");
            } else {
                // Milliseconds divided by 1000 give seconds since the epoch, which are truncated
                // to int.
                payInfo.setOrderCreateTime((int) (System.currentTimeMillis() / 1000L));
                payInfo.setDeviceId(SdkConfig.getInstance().getDeviceId());
                payInfo.setChannel(SdkConfig.getInstance().getChannel());
                payInfo.setSubChannel(SdkConfig.getInstance().getSubChannel());
                // The name comes from the last stored account, not from mUserInfo.
                payInfo.setName(AccountStore.getLastUser().getUserName());
                // The order is filled in here before PayManager fetches and chooses the pay way.
                PayManager.startPay(payInfo, listener);
            }
        }
    }

    /**
     * 退出弹框
     */
    public static void executeExit(DybSdkExitListener listener) {
        LogUtil.log("--------退出---------");
        long curTime = System.currentTimeMillis();
        if (curTime - mLastOperationTime < 3000) {
            CommonUtils.showToast(getActivty(), ResUtil.getString("operation_too_often"));
        } else {
            mLastOperationTime = curTime;
            // State is reported before the exit dialog is shown.
            StateReporter.report();
            ExitDialog.show(listener);
        }
    }

    /**
     * 上报角色
     */
    public static void submitData(DybRoleBean roleBean, final DybSubmitRoleListener listener) {
        LogUtil.log("--------上报角色---------");
        SubmitDataBean dataBean;
        // When mUserInfo is null, getUserId throws a NullPointerException that the catch turns
        // into the "请先登陆" toast and a failure callback. A null roleBean ends the same way.
        try {
            dataBean = new SubmitDataBean();
            dataBean.setServerId(roleBean.getServerId());
            dataBean.setServerName(roleBean.getServerName());
            dataBean.setRoleId(roleBean.getRoleId());
            dataBean.setRoleName(roleBean.getRoleName());
            dataBean.setRoleLevel(roleBean.getRoleLevel());
            dataBean.setRoleVip(roleBean.getRoleVip());
            dataBean.setSubType(roleBean.getSubmitType());
            // The user ID comes from the logged-in user, not from roleBean.
            dataBean.setUserId(String.valueOf(mUserInfo.getUserId()));
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(getActivty(), "请先登陆");
            listener.onFailed(e.getMessage());
            return;
        }
        ApiRequest.submitData(dataBean, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.log("上报角色成功!");
                ToastUtil.showDebug(getActivty(), ResUtil.getString("dyb_submit_role_success"));
                listener.onSuccess();
            }

            @Override
            public void onFailure(Object obj) {
                LogUtil.log("上报角色失败");
                ToastUtil.showDebug(getActivty(), (String) obj);
                listener.onFailed((String) obj);
            }
        });
    }

    /**
     * 登陆成功后设置参数
     *
     * @param userInfo UserInfo
     */
    public static void onUserLoginSuccess(UserInfo userInfo) {
        // Passes true, so this form always treats the login as a registration.
        onUserLoginSuccess(userInfo, true);
    }

    /**
     * isRegister true means a fresh registration (REG event and register stats); false means a plain
     * login (LOGIN event).
     */
    public static void onUserLoginSuccess(UserInfo userInfo, boolean isRegister) {
        LoginEventHelper.onLoginSuccess(getActivty());
        // A REG or LOGIN record is submitted for every successful login. A failure only shows a
        // toast and does not stop the steps below.
        SubmitDataBean dataBean = new SubmitDataBean();
        dataBean.setUserId(String.valueOf(userInfo.getUserId()));
        if (isRegister) {
            ToastUtil.showDebug(getActivty(), ResUtil.getString("dyb_register_success"));
            // Always receives true, because the call sits inside the isRegister branch.
            StatsHelper.onRegister(isRegister);
            dataBean.setSubType("REG");
        } else {
            ToastUtil.showDebug(getActivty(), ResUtil.getString("dyb_login_success"));
            dataBean.setSubType("LOGIN");
        }
        ApiRequest.submitData(dataBean, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.log("submit api success");
                ToastUtil.showDebug(getActivty(), ResUtil.getString("dyb_submit_api_success"));
            }

            @Override
            public void onFailure(Object obj) {
                CommonUtils.showToast(getActivty(), (String) obj);
            }
        });
        // mUserInfo is assigned before the listener runs, so a payment or role submission made
        // from inside onSuccess sees the new user.
        mUserInfo = userInfo;
        // With no listener stored, meaning no login was started through startLogin, the user is
        // still saved but an error toast appears.
        if (mLoginListener != null) {
            mLoginListener.onSuccess(userInfo.getUserId(), userInfo.getToken(), isRegister);
        } else {
            CommonUtils.showToast(mActivity, ResUtil.getString("dyb_login_err"));
        }
        // The announcement and real-name check run whether or not a listener was present.
        showAnnouncement();
        checkRealName(userInfo.getUserName(), userInfo.getPassword());
    }

    private static void checkRealName(final String userName, final String password) {
        // Skips the request when the stored real-name config does not require a check.
        if (!ConfigStore.isRealNameRequired(getActivty())) {
            LogUtil.log("不需要实名验证");
            return;
        }
        ApiRequest.checkRealName(userName, password, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {//1 表示实名信息已通过
                // Any value other than 1 opens the authentication dialog carrying the same name
                // and password that were passed in.
                if ((Integer) obj != 1) {
                    AuthenticationDialog authenticationDialog = new AuthenticationDialog();
                    authenticationDialog.setUserName(userName);
                    authenticationDialog.setPassword(password);
                    DialogUtils.showDialog(getActivty().getFragmentManager(), authenticationDialog, "authenticationDlg");
                }
            }

            @Override
            public void onFailure(Object obj) {
                CommonUtils.showToast(getActivty(), (String) obj);
            }
        });
    }


    /**
     * Runs on every login success. A fetched announcement is shown in a dialog; a failure is only
     * logged.
     */
    private static void showAnnouncement() {
        ApiRequest.fetchAnnouncement(new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                AnnouncementDialog dialog = new AnnouncementDialog();
                dialog.setContent((String) obj);
                DialogUtils.showDialog(getActivty().getFragmentManager(), dialog, "announcement");
            }

            @Override
            public void onFailure(Object obj) {
                LogUtil.log((String) obj);
            }
        });
    }

    @SuppressLint("MissingPermission")
    private static void saveDeviceId() {
        // Tries the telephony device ID first and falls back to ANDROID_ID when the manager is
        // missing or returns an empty value. The result, possibly null, is stored as it is.
        TelephonyManager telephonyManager = (TelephonyManager) getActivty().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        if (null != telephonyManager) {
            deviceId = telephonyManager.getDeviceId();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(getActivty().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        SdkConfig.getInstance().setDeviceId(deviceId);
    }

    /**
     * Uses the fragment manager of the Activity passed in, not the stored one; null is ignored.
     */
    public static void dismissDialog(Activity activity) {
        if (activity != null) {
            DialogUtils.dismissAllDialogs(activity.getFragmentManager());
        }
    }
}
