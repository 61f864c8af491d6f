package com.dorrivan.integrate.util;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.helper.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON the SDK sends: setValue chains, toString gives the text.
 */
public class JsonUtil {

    private final JSONObject json = new JSONObject();

    /**
     * An empty login JSON to fill with setValue.
     */
    public static JsonUtil getLoginJson() {
        return new JsonUtil();
    }

    /**
     * The device part of the login JSON, read from the SDK's activity.
     */
    public static JSONObject getDeviceSimpleJson() {
        // Builds a new DeviceInfo on every call, from the context SDKDYB holds at that moment.
        return new DeviceInfo(SDKDYB.getInstance().getContext()).toJson();
    }

    public JsonUtil setValue(String key, Object value) {
        try {
            // Null becomes JSONObject.NULL, so the key stays in the text as null instead of being
            // dropped. A value put rejects is logged and skipped, and the chain goes on.
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            LogUtil.e("json " + key + ": " + e.getMessage());
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
