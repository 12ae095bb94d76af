/*
 * Holds the server root and the signed-in user's state for the whole process. onCreate loads every
 * field from the private preferences file. Each setter updates its field and writes the same key,
 * and clearAccess resets all fields and removes every key, so memory and storage change together.
 * Getters read only the in-memory fields.
 */
package com.jalvabex.android.application;

import android.app.Application;
import android.content.SharedPreferences;

import com.jalvabex.android.utils.SPPrivateUtils;

/**
 * 全局Application：后台地址和登录状态。
 * 登录状态保存在私有SharedPreferences里（与SPPrivateUtils同一个文件、同样的键），重启后仍保持登录。
 */
public class GlobalVariables extends Application {

    /**
     * 后台地址，以"/"结尾。由系统属性 jalvabex.root 设定，默认指向本机。
     */
    public static String ROOT = withSlash(System.getProperty("jalvabex.root", "http://127.0.0.1:8080/"));

    /**
     * Set in onCreate, so getApplication returns null before that has run.
     */
    private static GlobalVariables application;

    private SharedPreferences sp;

    private String token;
    private boolean logon;
    private boolean logonEase;
    private String name;
    private String mobile;
    private String password;
    private String avatar;
    private String openid;
    private String userRole;
    private int userId;
    private int userOwer;
    private String userCommand;

    /**
     * Adds a trailing slash only when one is missing: a root ending in ":8080" becomes ":8080/",
     * and one already ending in "/" is unchanged.
     */
    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    public static GlobalVariables getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // The defaults match what clearAccess resets to (empty strings, false and 0), so a fresh
        // install looks signed out.
        sp = getSharedPreferences(SPPrivateUtils.FILE_NAME, MODE_PRIVATE);
        token = sp.getString("token", "");
        logon = sp.getBoolean("logon", false);
        logonEase = sp.getBoolean("logonEase", false);
        name = sp.getString("name", "");
        mobile = sp.getString("mobile", "");
        password = sp.getString("password", "");
        avatar = sp.getString("avatar", "");
        openid = sp.getString("openid", "");
        userRole = sp.getString("userRole", "");
        userId = sp.getInt("userId", 0);
        userOwer = sp.getInt("userOwer", 0);
        userCommand = sp.getString("userCommand", "");
    }

    /**
     * 退出登录：忘记全部登录状态
     */
    public void clearAccess() {
        token = "";
        logon = false;
        logonEase = false;
        name = "";
        mobile = "";
        password = "";
        avatar = "";
        openid = "";
        userRole = "";
        userId = 0;
        userOwer = 0;
        userCommand = "";
        // apply writes in the background, but the fields are already reset, so callers see the
        // signed-out state at once.
        sp.edit().remove("token").remove("logon").remove("logonEase").remove("name").remove("mobile")
                .remove("password").remove("avatar").remove("openid").remove("userRole").remove("userId")
                .remove("userOwer").remove("userCommand").apply();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        // The field is set first, so getters see the new value at once while apply finishes the
        // file write in the background. Every setter below follows the same pattern.
        sp.edit().putString("token", token).apply();
    }

    public boolean isLogon() {
        return logon;
    }

    public void setLogon(boolean logon) {
        this.logon = logon;
        sp.edit().putBoolean("logon", logon).apply();
    }

    public void setLogonEase(boolean logonEase) {
        this.logonEase = logonEase;
        sp.edit().putBoolean("logonEase", logonEase).apply();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        sp.edit().putString("name", name).apply();
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        sp.edit().putString("mobile", mobile).apply();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        sp.edit().putString("password", password).apply();
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        sp.edit().putString("avatar", avatar).apply();
    }

    public void setOpenid(String openid) {
        this.openid = openid;
        sp.edit().putString("openid", openid).apply();
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
        sp.edit().putString("userRole", userRole).apply();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
        sp.edit().putInt("userId", userId).apply();
    }

    public void setUserOwer(int userOwer) {
        this.userOwer = userOwer;
        sp.edit().putInt("userOwer", userOwer).apply();
    }

    public void setUserCommand(String userCommand) {
        this.userCommand = userCommand;
        sp.edit().putString("userCommand", userCommand).apply();
    }
}
