/*
 * Static helpers that read device identifiers, package details, manifest meta-data and proxy
 * settings from an Android Context. Most of them catch every exception and return a fallback
 * instead of throwing. The fallbacks are an empty string for advChannel, version and app name, -1
 * for channelID, and "metaDataNotFound" for getMetaData. Each meta-data reader fetches
 * ApplicationInfo with GET_META_DATA, because without that flag the metaData bundle is null.
 */
package com.dorrivan.integrate.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 设备信息工具类
 *
 */
public class DeviceUtil {
	
	private static String deviceId;
	public static void setDeviceId(String deviceId){
		DeviceUtil.deviceId = deviceId;
	}
	
	/**
	 * 获取MAC地址
	 */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * 获取AndroidID
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取设备ID(即AndroidID)
	 */
	public static String getDeviceId(Context context) {
		return getAndroidId(context);
	}

	/**
	 * 获取渠道号
	 */
	public static String getAdvChannel(Context context) {

		try {

			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			// A missing key or an absent meta-data bundle throws NullPointerException, which is
			// caught and turned into "".
			return appInfo.metaData.get("advChannel").toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 获取应用版本
	 */
	public static String getVersion(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取应用名
	 */
	public static String getAppName(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(
					context.getPackageName(), 0);
			return packageInfo.applicationInfo.loadLabel(pm).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	
	
	/**
	 * 获取channelID
	 */
	public static int getChannelID(Context context) {
		int channelId = -1;

		try {
			ApplicationInfo appInfo = context
					.getPackageManager().getApplicationInfo(
							context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 when the key is absent or is not stored as an int, so -1
			// only appears when the lookup itself throws, for example when there is no meta-data
			// bundle.
			channelId = appInfo.metaData.getInt("channelID");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return channelId;
	}


	/**
	 * 获取指定的meta-data值
	 */
	public static String getMetaData(Context context,String key) {
		// This sentinel differs from "", so callers can tell a missing key apart from an empty
		// value.
		String value = "metaDataNotFound";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			value = appInfo.metaData.get(key).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.equals("");
	}

	public static void setMetaData(String key, String value, Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Failures are printed and ignored, so the caller gets no signal.
			appInfo.metaData.putString(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 是否有wifi代理
	 */
	public static boolean isWifiProxy(Context context) {
		// From Ice Cream Sandwich on, proxy settings are read from the JVM system properties;
		// earlier versions use the android.net.Proxy getters.
		final boolean isIcsOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		String proxyAddress;
		int proxyPort;
		if (isIcsOrLater) {
			proxyAddress = System.getProperty("http.proxyHost");
			String portStr = System.getProperty("http.proxyPort");
			if (portStr == null) {
				// A missing port becomes -1, which the final check treats as no proxy.
				portStr = "-1";
			}
			proxyPort = Integer.parseInt(portStr);
		} else {
			proxyAddress = Proxy.getHost(context);
			proxyPort = Proxy.getPort(context);
		}
		// Both parts must hold, so a host with an unset port still yields false.
		return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
	}
	
}
