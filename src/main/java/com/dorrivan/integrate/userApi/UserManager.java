/*
 * Verifies a third-party login token with the SDK's login server and keeps the result as
 * process-wide user state. login builds a map of device and app values, signs it, and posts it
 * asynchronously. On success the callback stores the returned user id, token, third-party id and
 * register flag in the singleton and hands a LoginResult to SDKHelper.loginSuccess. On failure it
 * clears the saved login params through YSDKSDK and calls SDKHelper.loginFail. The channel sent
 * with each request depends on the stored login way, and every channel lookup also pushes that
 * channel to UploadServer.
 */
package com.dorrivan.integrate.userApi;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.sdk.YSDKSDK;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DateUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.NetWorkUtil;
import com.dorrivan.integrate.utils.LoginWayUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户管理器
 */
public class UserManager {
    
	
	/**
	 * Only read and written through its accessors; login never sets it.
	 */
	private String accountId;
	private boolean isLogined;//是否登录完成
	private String userId;//用户ID
	private String token;// 由用户服务器校验后重新生成的token
	private boolean isRegister;// 是否是第一次使用游戏sdk
	private String thirdUserId;

	private static UserManager instance;

	/**
	 * Static initializers run in textual order, so this must stay above the config fields below
	 * that read from it.
	 */
	private static SDKConfigData params = SDKDYB.getInstance().getSDKParams();
	
	public static UserManager getInstance() {
		if (instance == null) {
            instance = new UserManager();
        }
        return instance;
	}

	// 登录方式为1时使用的渠道号
	private static final String DYB_CHANNEL_ID = "900076";
	/**
	 * These config values are read once, when the class is first initialized, so later changes to
	 * the SDK params are not seen here.
	 */
	private static String appKey = params.getValue("logKey");
	private static String appSecret = params.getValue("logSecret");
	private static String logUrl = params.getValue("logUrl");
	private static String appId = params.getValue("appId");
	private static String advChannel = params.getValue("advChannel");
	private static String sdkVersion = params.getValue("sdkVersion");
	private static String subChannel = params.getValue("subChannel");

	/**
	 * 调用登录接口校验token
	 */
	public void login(String token, final Activity context) {
		// Keeps the raw token so the callback can save it, since the callback declares its own
		// local token that shadows this parameter.
		String loginInfo = token;
		StringBuffer urlSb = new StringBuffer(logUrl);
		urlSb.append("api/login");
		LogUtil.i("login url: "+urlSb);

		// This local map shadows the static SDK params field for the rest of the method.
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends 0 on Wi-Fi and 1 for any other connection.
		params.put("network", NetWorkUtil.isWifiConnect(context)?0:1);
		params.put("model", Build.MODEL);
		params.put("operatorOs", "android" + Build.VERSION.RELEASE);
		params.put("deviceNo", DeviceUtil.getDeviceId(context));
		params.put("version", DeviceUtil.getVersion(context));
		params.put("sdkVersion", UserManager.sdkVersion);
		params.put("device", DeviceUtil.getLocalMacAddress(context) + "#" + DeviceUtil.getAndroidId(context));
		params.put("clientTime",
				DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
		params.put("appKey", UserManager.appKey);
		params.put("token", token);
		// Each getAdvChannel call rereads the login way and also updates the UploadServer channel
		// as a side effect.
		params.put("advChannel", getAdvChannel(context));
		params.put("advSubChannel", subChannel);

		// The sign is the MD5 of token + channel + appSecret joined in that order with no separators.
		// The server has to build the same string, so changing the order or the channel rule
		// breaks verification.
		StringBuffer md5Str = new StringBuffer();
		md5Str.append(token);
		md5Str.append(getAdvChannel(context));
		md5Str.append(UserManager.appSecret);
		String sign = CryptogramUtil.encryptMD5(md5Str.toString());
		params.put("sign", sign);

		LogUtil.i("sign="+sign);
		
		
		// The request is asynchronous, so login returns at once and the outcome reaches the game
		// only through SDKHelper.loginSuccess or loginFail.
		HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {

			@Override
			public void onFault() {
				LogUtil.i("login fault");
				// A transport failure discards the saved login params before reporting failure.
				YSDKSDK.getInstance().clearLoginParams(context);
				SDKHelper.loginFail();
			}

			@Override
			public void onComplete(String response, Object custom) {
				LogUtil.i("login response："+ response);
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(response);
					if (jsonObj.getInt("code") == 200) {
						// Saves the original token only when the resolved channel equals the
						// configured one; for example, with the DYB login way the channel is
						// 900076, so nothing is saved unless advChannel is also 900076.
						if (TextUtils.equals(advChannel, getAdvChannel(context))) {
							YSDKSDK.getInstance().saveLoginParams(context, loginInfo);
						}

						// A missing data field makes getString or getBoolean throw JSONException,
						// which shows a toast and reports failure without clearing the saved
						// params.
						String userId = jsonObj.getJSONObject("data").getString("userId");
						String token = jsonObj.getJSONObject("data").getString("token");
						String thirdId = jsonObj.getJSONObject("data").getString("thirdId");
						boolean isRegister = jsonObj.getJSONObject("data").getBoolean("isRegister");
						// State is stored before loginSuccess so the game's success handler can
						// already read it from the singleton.
						UserManager.getInstance().setToken(token);
				        UserManager.getInstance().setUserId(userId);
				        UserManager.getInstance().setThirdUserId(thirdId);
				        UserManager.getInstance().setRegister(isRegister);
				        UserManager.getInstance().setLogined(true);

				        // 通知游戏登录成功
				        LoginResult loginResult = buildLoginResult(token, userId, thirdId);
				        SDKHelper.loginSuccess(loginResult);
					}else {
						// Any code other than 200 shows the raw response, clears the saved params
						// and reports failure.
						showToast(context,"登录失败："+response);
						YSDKSDK.getInstance().clearLoginParams(context);
						SDKHelper.loginFail();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(context,"登录失败："+e.getMessage());
					SDKHelper.loginFail();
				}catch (NullPointerException e) {
					e.printStackTrace();
					SDKHelper.loginFail();
				}catch (Exception e) {
					
				}
			}
		});
	}

	/**
	 * 登录成功，将登录结果结构化
	 */
	private LoginResult buildLoginResult(String token,String userId,String thirdId) {
		// Combines the per-login values with the static subChannel and appId config.
		LoginResult result = new LoginResult();
		result.setToken(token);
		result.setUserId(userId);
		result.setSubChannel(subChannel);
		result.setThirdAppId(appId);
		result.setThirdAccoutId(thirdId);
		return result;
	}

	public String getThirdUserId() {
		return thirdUserId;
	}

	public void setThirdUserId(String thirdUserId) {
		this.thirdUserId = thirdUserId;
	}

	public String getUserId() {
		return userId;
	}
	
	public boolean isLogined() {
		return isLogined;
	}

	public void setLogined(boolean isLogined) {
		this.isLogined = isLogined;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}


	public void setToken(String token) {
		this.token = token;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public boolean isRegister() {
		return isRegister;
	}

	public void setRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}

	/**
	 * Starts from the configured advChannel; the DYB way swaps in the fixed channel id, and any
	 * other way keeps the default.
	 */
	private String getAdvChannel(Activity activity) {
		String channel = advChannel;

		int way = LoginWayUtils.readLoginWay(activity);
		switch (way){
            case LoginWayUtils.YSDK_LOGIN:
				channel = advChannel;
				break;
			case LoginWayUtils.DYB_LOGIN:
				channel = DYB_CHANNEL_ID;
				break;
		}

		// Every lookup also publishes the chosen channel to UploadServer.
		setAdvChannel(channel);
		return channel;
	}

	private static void setAdvChannel(String channel) {
		UploadServer.setCustomizeChannel(channel);
	}

	/**
	 * runOnUiThread lets this be called from the HTTP callback whatever thread that callback runs
	 * on; a null activity shows nothing.
	 */
	private void showToast(final Activity context, final String msg) {
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
