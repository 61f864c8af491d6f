/*
 * Gathers the device model, an OS string and device identifiers, and renders them as one JSON
 * object. Identifiers that could not be read stay null and drop out of the JSON.
 */
package com.dorrivan.integrate.helper;

import android.content.Context;
import android.os.Build;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device a login comes from.
 */
public class DeviceInfo {

    private String model;
    private String operatorOs;
    private String deviceNo;
    private String androidId;
    private String mac;
    private String version;

    /**
     * Read through the SDK's activity; without one only the build fields are set.
     */
    public DeviceInfo() {
        this(SDKDYB.getInstance().getContext());
    }

    public DeviceInfo(Context context) {
        model = Build.MODEL;
        // For example, a RELEASE of "13" gives "android13", because no separator is added.
        operatorOs = "android" + Build.VERSION.RELEASE;
        if (context != null) {
            deviceNo = DeviceUtil.getDeviceId(context);
            androidId = DeviceUtil.getAndroidId(context);
            version = DeviceUtil.getVersion(context);
            // Only the MAC read is guarded. A failure leaves mac null, and the other fields keep
            // their values.
            try {
                mac = DeviceUtil.getLocalMacAddress(context);
            } catch (Exception e) {
                LogUtil.i("no mac address: " + e.getMessage());
            }
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so an unreadable
            // field is absent from the output rather than null.
            json.put("model", model);
            json.put("operatorOs", operatorOs);
            json.put("deviceNo", deviceNo);
            json.put("androidId", androidId);
            json.put("mac", mac);
            json.put("version", version);
        } catch (JSONException e) {
            LogUtil.e("device json: " + e.getMessage());
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
