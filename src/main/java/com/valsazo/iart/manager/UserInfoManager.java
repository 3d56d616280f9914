/*
 * Every getter reads and parses the stored JSON afresh, with no copy kept in memory. A change to a
 * returned UserInfo therefore lasts only once it is passed back to saveUserInfo.
 */
package com.valsazo.iart.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valsazo.iart.network.bean.UserInfo;

/**
 * The logged-in user, kept across restarts in SharedPreferences as Gson JSON, with the password
 * beside it. With nobody logged in getUserInfo gives an empty UserInfo (id 0).
 */
public class UserInfoManager {

	private static final String PREF_NAME = "user_info";
	private static final String KEY_USER = "user";
	private static final String KEY_PWD = "pwd";

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void saveUserInfo(Context context, UserInfo info) {
		// Replaces the whole stored record; commit writes it synchronously.
		getPref(context).edit().putString(KEY_USER, new Gson().toJson(info)).commit();
	}

	public static UserInfo getUserInfo(Context context) {
		String json = getPref(context).getString(KEY_USER, null);
		// No saved record and JSON that parses to null both give a new UserInfo.
		UserInfo info = json == null ? null : new Gson().fromJson(json, UserInfo.class);
		return info == null ? new UserInfo() : info;
	}

	public static int getUserId(Context context) {
		return getUserInfo(context).id;
	}

	/**
	 * 1 学生, 2 机构/老师
	 */
	public static int getUserRole(Context context) {
		return getUserInfo(context).user_role;
	}

	public static String getUserName(Context context) {
		return getUserInfo(context).user_name;
	}

	public static boolean isLogin(Context context) {
		// Logged in means a stored id above 0; the empty UserInfo has id 0, so this is false after
		// clearUserInfo.
		return getUserId(context) > 0;
	}

	public static void setUserPwd(Context context, String pwd) {
		getPref(context).edit().putString(KEY_PWD, pwd).commit();
	}

	public static void clearUserInfo(Context context) {
		// Removes the user record and the password together.
		getPref(context).edit().clear().commit();
	}

}
