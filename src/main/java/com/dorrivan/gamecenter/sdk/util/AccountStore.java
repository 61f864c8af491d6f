/*
 * Keeps saved accounts in a single SharedPreferences string that is read and rewritten whole on
 * every call. init must run first with any Context, and the application context is kept. Until
 * then, reads return empty results and writes do nothing. Public methods are synchronized on the
 * class, so a read-modify-write such as saveUser or removeUser is not interleaved with another of
 * these methods in the same process.
 */
package com.dorrivan.gamecenter.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.bean.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的账号列表：SharedPreferences "dyb_accounts" 中的 JSON 数组，
 * 每项 {name,pwd,type,binding}，最新的在最前，同名账号只保留一条。
 */
public class AccountStore {
    private static final String PREFS_NAME = "dyb_accounts";
    private static final String KEY_ACCOUNTS = "accounts";

    private static final String FIELD_NAME = "name";
    private static final String FIELD_PWD = "pwd";
    private static final String FIELD_TYPE = "type";
    private static final String FIELD_BINDING = "binding";

    @SuppressLint("StaticFieldLeak")
    private static Context sContext = null;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    private static SharedPreferences getPrefs() {
        if (sContext == null) {
            return null;
        }
        return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static JSONArray readAccounts() {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return new JSONArray();
        }
        String json = prefs.getString(KEY_ACCOUNTS, null);
        // A missing key or an empty string yields an empty list, as does unparseable JSON below,
        // so callers never get an exception from reading.
        if (TextUtils.isEmpty(json)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    private static void writeAccounts(JSONArray accounts) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return;
        }
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so
        // the next readAccounts sees the change.
        prefs.edit().putString(KEY_ACCOUNTS, accounts.toString()).apply();
    }

    private static UserInfo toUser(JSONObject obj) {
        UserInfo user = new UserInfo();
        if (obj == null) {
            return user;
        }
        // A missing or JSON-null name or password stays Java null instead of becoming an optString
        // default.
        user.setUserName(obj.isNull(FIELD_NAME) ? null : obj.optString(FIELD_NAME));
        user.setPassword(obj.isNull(FIELD_PWD) ? null : obj.optString(FIELD_PWD));
        user.setUserType(obj.optInt(FIELD_TYPE, 0));
        user.setUserIsBinding(obj.optInt(FIELD_BINDING, 0));
        return user;
    }

    /**
     * 最近保存的账号；没有时返回用户名为 null 的空 UserInfo
     */
    public static synchronized UserInfo getLastUser() {
        JSONArray accounts = readAccounts();
        if (accounts.length() == 0) {
            return new UserInfo();
        }
        return toUser(accounts.optJSONObject(0));
    }

    /**
     * 保存账号并移到最前（同名的旧记录会被替换）
     */
    public static synchronized void saveUser(UserInfo user) throws JSONException {
        // Accounts without a name are not saved, since the name is the key used to replace older
        // records.
        if (user == null || TextUtils.isEmpty(user.getUserName()) || getPrefs() == null) {
            return;
        }
        JSONObject item = new JSONObject();
        item.put(FIELD_NAME, user.getUserName());
        // Passing a null password makes put remove the pwd key, and toUser then reads it back as
        // null.
        item.put(FIELD_PWD, user.getPassword());
        item.put(FIELD_TYPE, user.getUserType());
        item.put(FIELD_BINDING, user.getUserIsBinding());

        JSONArray old = readAccounts();
        JSONArray accounts = new JSONArray();
        accounts.put(item);
        // For example, stored [b, a, c] and saving a gives [a, b, c]. Entries that are not JSON
        // objects are dropped.
        for (int i = 0; i < old.length(); i++) {
            JSONObject obj = old.optJSONObject(i);
            // A record without a name gives an empty string here and is kept, because the check
            // above ensures the new name is non-empty.
            if (obj == null || user.getUserName().equals(obj.optString(FIELD_NAME))) {
                continue;
            }
            accounts.put(obj);
        }
        writeAccounts(accounts);
    }

    public static synchronized int getUserCount() {
        return readAccounts().length();
    }

    /**
     * @return 保存的账号类型，未知账号返回 -1
     */
    public static synchronized int getUserType(String name) {
        if (name == null) {
            return -1;
        }
        JSONArray accounts = readAccounts();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject obj = accounts.optJSONObject(i);
            if (obj != null && name.equals(obj.optString(FIELD_NAME))) {
                // The first match wins, which is the newest entry, since saveUser keeps names
                // unique and newest first. A record without a type gives -1.
                return obj.optInt(FIELD_TYPE, -1);
            }
        }
        return -1;
    }

    public static synchronized List<UserInfo> getUsers() {
        List<UserInfo> users = new ArrayList<UserInfo>();
        JSONArray accounts = readAccounts();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject obj = accounts.optJSONObject(i);
            // Entries that are not objects are skipped, so this list can be shorter than
            // getUserCount.
            if (obj != null) {
                users.add(toUser(obj));
            }
        }
        return users;
    }

    public static synchronized void removeUser(int index) {
        JSONArray accounts = readAccounts();
        // An out-of-range index, including any index on an empty list, leaves storage untouched.
        if (index < 0 || index >= accounts.length()) {
            return;
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            if (i != index) {
                result.put(accounts.opt(i));
            }
        }
        writeAccounts(result);
    }
}
