package com.zalmevel.teams.im.ettalk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevel.teams.im.ettalk.EtTalkApplication;
import com.zalmevel.teams.im.ettalk.model.ServerEnum;

import java.util.HashSet;
import java.util.Set;

/**
 * The teams login settings: chosen server, remembered accounts and the last login's session and
 * ids.
 */
public class SharePreferenceUtils {
    private static final String NAME = "teams_ettalk";

    private static SharedPreferences prefs() {
        return EtTalkApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static void save(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * formal unless another server was chosen.
     */
    public static ServerEnum getServerEnum() {
        String name = prefs().getString("server_enum", ServerEnum.formal.name());
        try {
            return ServerEnum.valueOf(name);
        } catch (IllegalArgumentException e) {
            return ServerEnum.formal;
        }
    }

    public static void saveServerEnum(ServerEnum serverEnum) {
        save("server_enum", serverEnum.name());
    }

    public static boolean isAutoLogin() {
        return prefs().getBoolean("auto_login", false);
    }

    public static void saveAutoLogin(boolean autoLogin) {
        prefs().edit().putBoolean("auto_login", autoLogin).apply();
    }

    public static String getLoginAccount() {
        return prefs().getString("login_account", "");
    }

    public static void saveLoginAccount(String account) {
        save("login_account", account);
    }

    public static String getLoginPassword() {
        return prefs().getString("login_password", "");
    }

    public static void saveLoginPassword(String password) {
        save("login_password", password);
    }

    /**
     * A copy the caller may change and save back.
     */
    public static Set<String> getLoginAccounts() {
        return new HashSet<>(prefs().getStringSet("login_accounts", new HashSet<String>()));
    }

    public static void saveLoginAccounts(Set<String> accounts) {
        prefs().edit().putStringSet("login_accounts", new HashSet<>(accounts)).apply();
    }

    public static String getSessionId() {
        return prefs().getString("session_id", "");
    }

    public static void saveSessionId(String sessionId) {
        save("session_id", sessionId);
    }

    public static void saveLoginUserId(String uid) {
        save("login_uid", uid);
    }

    public static void saveTenantKey(String tenantKey) {
        save("tenant_key", tenantKey);
    }

    public static void saveImTicket(String ticket) {
        save("im_ticket", ticket);
    }

    public static void saveImAppKey(String appKey) {
        save("im_app_key", appKey);
    }

    public static void saveGcid(String gcid) {
        save("gcid", gcid);
    }

    public static void saveCid(String cid) {
        save("cid", cid);
    }
}
