/*
 * Reports SDK events to a log server: init, login, entering the game, role updates and payments.
 * Each public method returns early when logOpen is "0". Otherwise it builds a parameter map and
 * hands it to signAndUpload, which adds device fields and an MD5 sign and posts the map
 * asynchronously. The server's reply can set SDKDYB's confine, report-log and change-login flags
 * and fire the game's set-data callback. login stores its LoginResult in a shared static field
 * that enterGame, uploadUser and py read, so login must run before those three.
 */
package com.dorrivan.integrate.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.util.ChannelUtil;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DateUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.NetWorkUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadServer {

	/**
	 * The static fields are read once from SDKDYB when this class first loads, so the SDK config
	 * must already be loaded by then, and later config changes are not seen.
	 */
	private static SDKConfigData params = SDKDYB.getInstance().getSDKParams();

	private static String appId = params.getValue("appId").toString();

	private static String logOpen = params.getValue("logOpen");

	private static String logUrl = params.getValue("logUrl");

	private static String logKey = params.getValue("logKey");

	private static String logSecret = params.getValue("logSecret");

	private static String sdkVersion = params.getValue("sdkVersion");

	private static String advChannel = params.getValue("advChannel");

	private static String subChannel = params.getValue("subChannel");

	private static String TAG = UploadServer.class.getName();

	/**
	 * Set only by login, and read for the userId by enterGame, uploadUser and py.
	 */
	private static LoginResult result;

	/* 客户自定义渠道 */
	private static String customizeChannel = "";

	/**
	 * Mutates the caller's map by adding device fields and "sign", then posts it without waiting.
	 * The result is handled only in the callback, so callers get no return value.
	 */
	private static void signAndUpload(Context context, String url, Map<String, Object> params) {
		// Encodes the network type as 0 for Wi-Fi and 1 for anything else.
		params.put("network", NetWorkUtil.isWifiConnect(context) ? 0 : 1);
		params.put("model", android.os.Build.MODEL);
		params.put("operatorOs", "android" + android.os.Build.VERSION.RELEASE);
		params.put("deviceNo", DeviceUtil.getDeviceId(context));
		params.put("version", DeviceUtil.getVersion(context));
		params.put("sdkVersion", sdkVersion);
		// Joins the MAC address and Android id with "#".
		params.put("device", DeviceUtil.getLocalMacAddress(context) + "#" + DeviceUtil.getAndroidId(context));
		params.put("clientTime", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));

		// The signature is MD5 of appId + source + advChannel + optional exInfo + logSecret, so the
		// server must join the same fields in the same order.
		StringBuffer sb = new StringBuffer();
		sb.append(appId);
		sb.append(params.get("source"));
		sb.append(params.get("advChannel"));
		// Only init puts exInfo, so it is part of the signature only for init uploads.
		if (params.containsKey("exInfo")) {
			sb.append(params.get("exInfo"));
		}
		// Logged before logSecret is appended, so the secret itself is not written to the log.
		LogUtil.i("before sigin=" + sb.toString());
		sb.append(logSecret);
		String sign = CryptogramUtil.encryptMD5(sb.toString());
		params.put("sign", sign);
		LogUtil.i("upload url: " + url);
		LogUtil.i("upload params: " + params.toString());

		HttpConnectionUtil.asyncConnect(url, params, HttpConnectionUtil.HttpMethod.POST, null,
				new HttpConnectionUtil.HttpConnectionCallback() {

					@Override
					public void onFault() {
						LogUtil.i("upload fault");
					}

					@Override
					public void onComplete(String response, Object custom) {
						LogUtil.i("upload complete: " + response);
						GameSetDataBack setDataCallBack = SDKDYB.getInstance().getSetDataCallBack();

						int code = 0;
						try {
							JSONObject jsonObj = new JSONObject(response);
							// getInt throws if "code" is missing or not numeric. Control then
							// jumps to the catch, so neither the callback nor the data flags are
							// processed.
							code = jsonObj.getInt("code");
							// 上报数据的回调
							if (setDataCallBack != null) {
								// Only 200 counts as success; any other code triggers setDataFail.
								if (code == 200) {
									SDKDYB.getInstance().getSetDataCallBack().setDataSuccess();
								} else {
									SDKDYB.getInstance().getSetDataCallBack().setDataFail();
								}
							}

							// Each flag under "data" is applied only when present, so a reply
							// without it leaves SDKDYB's current value unchanged.
							if (jsonObj.has("data")) {
								JSONObject json = jsonObj.getJSONObject("data");
								if (json.has("confine")) {
									boolean confine = json.getBoolean("confine");
									LogUtil.i("get confine=" + String.valueOf(confine));
									SDKDYB.getInstance().setConfined(confine);
								}
								if (json.has("isReport")) {
									boolean reportLog = json.getBoolean("isReport");
									LogUtil.i("get isReport=" + String.valueOf(reportLog));
									SDKDYB.getInstance().setReportLog(reportLog);
								}

								if (json.has("isChange")) {
									// The fallback of 1 applies only when the value cannot be read
									// as an int, because the key's presence was already checked.
									int isChange = json.optInt("isChange", 1);
									LogUtil.i("get isChange=" + String.valueOf(isChange));
									SDKDYB.getInstance().setChangeLogin(isChange);
								}
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 数据提交：初始化sdk后调用 提交时机：游戏在初始化sdk完成后调用
	 */
	public static void init(Context context) {
		LogUtil.i("----------upload init start----------");
		if (logOpen.equals("0")) {
			return;
		}
		try {
			StringBuffer url = new StringBuffer(logUrl);
			// The path is concatenated directly onto logUrl, so the configured URL must end with a
			// path separator.
			url.append("api/submitInit");

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("appKey", logKey);
			params.put("source", 1);
			// Uses the configured channel field directly, so a customized channel set through
			// setCustomizeChannel is not sent by init, unlike the other uploads.
			params.put("advChannel", advChannel);
			params.put("advSubChannel", UploadServer.getSubChannel(context));
			JSONObject json = new JSONObject();
			json.put("packageName", context.getPackageName());

			// Only channel "900125" adds changeLogin:true to exInfo; for other channels exInfo
			// holds just the package name.
			if (TextUtils.equals(advChannel, "900125")) {
				json.put("changeLogin", true);
			}

			params.put("exInfo", json.toString());

			signAndUpload(context, url.toString(), params);

		} catch (Exception e) {
			LogUtil.i("-----submitInit error----------" + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 数据提交：登录成功后调用 提交时机：登录游戏后
	 * 
	 */

	public static void login(Context context, LoginResult result) {
		LogUtil.i("----------upload login start----------");
		if (logOpen.equals("0")) {
			return;
		}
		// Stored before the upload so that later enterGame, uploadUser and py calls can read its
		// userId even if this request fails.
		UploadServer.result = result;
		String userId = result.getUserId();

		StringBuffer url = new StringBuffer(logUrl);
		url.append("api/submitLogin");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appKey", logKey);
		params.put("source", 1);
		params.put("userId", userId);
		params.put("advChannel", UploadServer.getAdvChannel());
		params.put("advSubChannel", UploadServer.getSubChannel(context));

		signAndUpload(context, url.toString(), params);

	}

	/**
	 * 数据提交：进入游戏页面时调用 提交时机：创建角色、登录成功后
	 */
	public static void enterGame(Context context, SubmitExtraDataParams data) {

		LogUtil.i("----------upload enterGame start----------");
		if (logOpen.equals("0")) {
			return;
		}

		if (data == null) {
			LogUtil.i("----------upload enterGame return: data is null----------");
			return;
		}

		String gameZoneId = data.getServerId();
		String roleId = data.getRoleId();
		String level = data.getRoleLevel();
		// Throws NullPointerException if login has not run yet, because result is still null.
		String userId = result.getUserId();
		String roleName = data.getRoleName();
		String roleVIPLevel = data.getRoleVIPLevel();
		String guildName = data.getSociety();
		String gameZoneName = data.getServerName();

		StringBuffer url = new StringBuffer(logUrl);
		url.append("api/submitEntergame");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appKey", logKey);
		params.put("source", 1);
		params.put("advChannel", UploadServer.getAdvChannel());
		params.put("advSubChannel", UploadServer.getSubChannel(context));

		params.put("userId", userId);
		params.put("gameZoneId", gameZoneId);
		params.put("roleId", roleId);
		params.put("roleName", roleName);
		params.put("vipLevel", roleVIPLevel);
		params.put("guildName", guildName);
		params.put("thirdGameZoneName", gameZoneName);
		params.put("level", level);
		// Sent as a string here, while uploadUser puts the raw value returned by getSubmitType.
		params.put("submitType", String.valueOf(data.getSubmitType()));

		signAndUpload(context, url.toString(), params);
	}

	/**
	 * 数据提交：角色升级时调用 提交时机：角色等级变化时
	 */

	public static void uploadUser(Context context, SubmitExtraDataParams data) {
		LogUtil.i("----------upload  user start----------");
		if (logOpen.equals("0")) {
			return;
		}

		if (data == null) {
			// Reuses the enterGame log text even though this is the user-info upload.
			LogUtil.i("----------upload enterGame return: data is null----------");
			return;
		}

		String gameZoneId = data.getServerId();
		String roleId = data.getRoleId();
		String level = data.getRoleLevel();
		String userId = result.getUserId();
		String roleName = data.getRoleName();
		String roleBalance = data.getRoleBalance();
		String roleVIPLevel = data.getRoleVIPLevel();
		String guildName = data.getSociety();
		String gameZoneName = data.getServerName();

		StringBuffer url = new StringBuffer(logUrl);
		url.append("api/submitGameUserInfo");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appKey", logKey);
		params.put("source", 1);
		params.put("advChannel", UploadServer.getAdvChannel());
		params.put("advSubChannel", UploadServer.getSubChannel(context));

		params.put("userId", userId);
		params.put("roleId", roleId);
		params.put("roleName", roleName);
		params.put("roleBalance", roleBalance);
		params.put("level", level);
		params.put("vipLevel", roleVIPLevel);
		params.put("guildName", guildName);
		params.put("thirdGameZoneId", gameZoneId);
		params.put("thirdGameZoneName", gameZoneName);
		// Put without String.valueOf, unlike enterGame.
		params.put("submitType", data.getSubmitType());

		signAndUpload(context, url.toString(), params);

	}

	/**
	 * 数据提交：充值成功后调用 提交时机：支付成功后
	 */

	public static void py(Context context, PayParams data) {
		LogUtil.i("----------upload  pay start----------");
		if (logOpen.equals("0")) {
			return;
		}

		if (data == null) {
			// Reuses the enterGame log text even though this is the payment upload.
			LogUtil.i("----------upload enterGame return: data is null----------");
			return;
		}

		String gameZoneId = data.getServerId();
		String roleId = data.getRoleId();
		// Concatenating with "" turns the role level into a string whatever its declared type.
		String level = data.getRoleLevel() + "";
		String productId = data.getProductId();
		String gameOrderId = data.getOrderId();
		String userId = result.getUserId();

		StringBuffer url = new StringBuffer(logUrl);
		// Channel "900018" posts to "api/payment"; every other channel posts to
		// "client/log/payment".
		if (UploadServer.getAdvChannel().equals("900018")) {
			url.append("api/payment");
		} else {
			url.append("client/log/payment");
		}

		Map<String, Object> params = new HashMap<String, Object>();

		// Sends "appId" instead of the "appKey" the other uploads use; the signature uses the same
		// static appId either way.
		params.put("appId", appId);
		params.put("source", 1);
		params.put("advChannel", UploadServer.getAdvChannel());
		params.put("advSubChannel", UploadServer.getSubChannel(context));

		params.put("userId", userId);
		params.put("gameOrderId", gameOrderId);
		params.put("gameZoneId", gameZoneId);
		params.put("roleId", roleId);
		params.put("level", level);
		params.put("productId", productId);

		signAndUpload(context, url.toString(), params);

	}

	/**
	 * 获取渠道
	 */
	public static String getAdvChannel() {
		// A non-empty customized channel takes precedence; for example, after
		// setCustomizeChannel("123"), this returns "123" instead of the configured value.
		if (TextUtils.isEmpty(customizeChannel)) {
			return advChannel;
		}
		return customizeChannel;
	}

	/**
	 * 客户自定义渠道
	 */
	public static void setCustomizeChannel(String customChannel) {
		customizeChannel = customChannel;
	}

	/**
	 * 获取子渠道
	 */
	public static String getSubChannel(Context context) {

		/* 子渠道 */
		String subChannelId = "";

		// For channel "900018", the sub-channel comes from the manifest meta-data key
		// "com.snowfish.channelid". Otherwise ChannelUtil's value is used, falling back to the
		// configured subChannel when that is null.
		if (UploadServer.getAdvChannel().equals("900018")) {
			subChannelId = DeviceUtil.getMetaData(context, "com.snowfish.channelid");
		} else {
			String subChannel = ChannelUtil.getChannel(context);
			if (subChannel != null) {
				subChannelId = subChannel;
			} else {
				subChannelId = UploadServer.subChannel;
			}
		}

		return subChannelId;
	}
}
