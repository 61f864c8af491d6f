/*
 * Turns server replies into SDK objects and user-facing text. initErrorCodeMap fills a static map
 * from server error codes to string resource ids, and it must run before getErrorMessage.
 * getErrorMessage resolves a code through the activity's strings and falls back to the code
 * itself. parseMessage pulls a code or message out of a JSON reply and runs it through
 * getErrorMessage. parsePayWayResult and parseUserInfo build beans from JSON and return them even
 * when parsing fails part way.
 */
package com.dorrivan.gamecenter.sdk.util;

import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.bean.PayWayInfo;
import com.dorrivan.gamecenter.sdk.bean.PayWayResponse;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的数据类，定义了服务器错误码对应显示的信息以及解析返回的json字符串
 */

public class ApiResponseParser {

    /**
     * Null until initErrorCodeMap runs; getErrorMessage reads it without a null check.
     */
    private static LinkedHashMap<String, Integer> errorCodeMap = null;

    /**
     * 初始化和服务器对应的错误码，显示的信息定义在字符串资源中
     */
    public static void initErrorCodeMap() {

        // Each call builds a new map, so calling it again replaces all entries rather than adding
        // to them.
        errorCodeMap = new LinkedHashMap<String, Integer>();

        errorCodeMap.put("ARGS_ERROR", ResUtil.getStringId("dyb_web_args_error"));

        errorCodeMap.put("TIME_EXPIRE_ERROR", ResUtil.getStringId("dyb_web_time_expire_error"));

        errorCodeMap.put("APP_ID_ARGS_FORMAT_ERROR", ResUtil.getStringId("dyb_web_app_id_args_format_error"));

        errorCodeMap.put("MOBILE_FORMAT_ERROR", ResUtil.getStringId("dyb_web_mobleformat_error"));

        errorCodeMap.put("MOBILE_EXITS", ResUtil.getStringId("dyb_web_mobile_exits"));

        errorCodeMap.put("SIGN_ERROR", ResUtil.getStringId("dyb_web_sign_error"));

        errorCodeMap.put("SAVE_REDIS_LOGIN_TOKEN_ERROR", ResUtil.getStringId("dyb_web_save_redis_login_token_error"));

        errorCodeMap.put("TOKEN_ERROR", ResUtil.getStringId("dyb_web_token_error"));

        errorCodeMap.put("VERIFY_CODE_ERROR", ResUtil.getStringId("dyb_web_verify_code_error"));

        errorCodeMap.put("USER_NOT_EXISTS", ResUtil.getStringId("dyb_web_user_not_exists"));

        errorCodeMap.put("USER_PASS_ERROR", ResUtil.getStringId("dyb_web_user_pass_error"));

        errorCodeMap.put("USER_FENGJIN_ERROR", ResUtil.getStringId("dyb_web_user_fengjin_error"));

        errorCodeMap.put("EXCEPTION_ERROR", ResUtil.getStringId("dyb_web_exception_error"));

        errorCodeMap.put("UNAME_ARGS_FORMAT_ERROR", ResUtil.getStringId("dyb_web_userform_error"));

        errorCodeMap.put("APP_ID_ERROR", ResUtil.getStringId("dyb_web_app_id_error"));

        errorCodeMap.put("APP_ID_NOT_ENABLE", ResUtil.getStringId("dyb_web_app_id_not_enable"));

        errorCodeMap.put("CHANNEL_ARGS_FORMAT_ERROR", ResUtil.getStringId("dyb_web_channel_args_format_error"));

        errorCodeMap.put("SUB_CHANNEL_ARGS_FORMAT_ERROR", ResUtil.getStringId("dyb_web_sub_channel_args_format_error"));

        errorCodeMap.put("CODE_ARGS_FORMAT_ERROR", ResUtil.getStringId("dyb_web_code_args_format_error"));

        errorCodeMap.put("PWD_ARGS_FORMAT_ERROR", ResUtil.getStringId("dyb_web_pwd_args_format_error"));

        errorCodeMap.put("UNAME_NOT_BIND_MOBILE", ResUtil.getStringId("dyb_web_user_not_bind_mobile"));

        errorCodeMap.put("BIND_MOBILE", ResUtil.getStringId("dyb_web_user_has_bind_mobile"));

        errorCodeMap.put("USER_EXISTS", ResUtil.getStringId("dyb_web_user_already_exist"));
    }

    /***
     * 根据错误码返回要显示的提示信息，没有对应信息时返回错误码本身
     */
    public static String getErrorMessage(String errorCode) {
        // An unknown code, including null, gives a null id, and the code is returned unchanged.
        Integer resId = errorCodeMap.get(errorCode);

        if (resId != null) {
            // The string is resolved against the activity from DybSdkMatrix; if it comes back
            // empty, the code is kept.
            String message = DybSdkMatrix.getActivty().getString(resId);
            if(!TextUtils.isEmpty(message)){
                errorCode = message;
            }
        }
        return errorCode;
    }

    /**
     * 解析返回的获取支付方式接口的json字符串
     */
    public static PayWayResponse parsePayWayResult(String jsonStr) {
        // The response exists before parsing, so on a JSONException the caller gets the fields set
        // before the failure; the pay-way list is set only if the whole array parsed.
        PayWayResponse payWayResponse = new PayWayResponse();
        ArrayList<PayWayInfo> payWayList = new ArrayList<>();

        try {
            JSONObject result = new JSONObject(jsonStr);
            String info = result.getString("info");
            // info, pay_status and payway_info are read with get*, so a missing one throws and
            // ends parsing.
            int payStatus = result.getInt("pay_status");
            payWayResponse.setInfo(info);
            payWayResponse.setPayStatus(payStatus);
            String payWaysJson = result.getString("payway_info");

            // payway_info is read as text and parsed a second time as a JSON array.
            JSONArray array = new JSONArray(payWaysJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject payWayJson = array.getJSONObject(i);
                PayWayInfo payWay = new PayWayInfo();
                // Item fields use opt*, so a missing key gives an empty string or 0 instead of
                // stopping the list.
                payWay.setPayCode(payWayJson.optString("pay_way_class"));
                payWay.setPayId(payWayJson.optInt("pay_way_id"));
                payWay.setName(payWayJson.optString("name"));
                payWay.setIcon(payWayJson.optString("icon"));

                payWayList.add(payWay);

            }
            payWayResponse.setPayWayList(payWayList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payWayResponse;
    }

    /**
     * 解析返回真正的用户登录信息
     */
    public static UserInfo parseUserInfo(String jsonStr) {
        UserInfo userInfo = new UserInfo();

        try {

            JSONObject result = new JSONObject(jsonStr);
            // id and tokens are both read before anything is set, so if either is missing or has
            // the wrong type, none of the fields are set here.
            long uid = result.getLong("id");
            String token = result.getString("tokens");
            userInfo.setUserId(uid);
            userInfo.setToken(token);
            if (result.has("name")) userInfo.setUserName(result.getString("name"));
            if (result.has("pwd")) userInfo.setPassword(result.getString("pwd"));
            // A wrongly typed user_type or user_is_binding throws and skips the remaining optional
            // fields; fields already set stay.
            if (result.has("user_type")) userInfo.setUserType(result.getInt("user_type"));
            if (result.has("user_is_binding")) userInfo.setUserIsBinding(result.getInt("user_is_binding"));
            // uname is applied after name, so when a reply has both, uname becomes the user name.
            if (result.has("uname")) userInfo.setUserName(result.getString("uname"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * 从服务器返回的 json（含 status 错误码）或已是提示信息的文本中取出要显示的信息
     */
    public static String parseMessage(String text) {
        try {
            JSONObject result = new JSONObject(text);
            // status is preferred, then msg, then the whole text. For example,
            // {"status":"TOKEN_ERROR"} gives the dyb_web_token_error string, while
            // {"msg":"timeout"} has no map entry and returns timeout as it is.
            return getErrorMessage(result.optString("status", result.optString("msg", text)));
        } catch (JSONException e) {
            // Text that is not a JSON object is taken to be the message already and is returned
            // unchanged, without a map lookup.
            return text;
        }
    }
}
