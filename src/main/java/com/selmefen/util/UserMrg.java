/*
 * Reads and writes the current user's session id, login name and visitor flag in the private
 * "user" preferences file. setLogin clears the visitor flag and setVisitor removes the session, so
 * the two states exclude each other.
 */
package com.selmefen.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前用户：会话、登录名、游客状态
 */
public class UserMrg {

	private static SharedPreferences prefs(Context cxt) {
		return cxt.getSharedPreferences("user", 0);
	}

	public static String getSessionId(Context cxt) {
		return prefs(cxt).getString("sessionID", "");
	}

	public static String getLoginName(Context cxt) {
		return prefs(cxt).getString("loginName", "");
	}

	public static boolean isVisitor(Context cxt) {
		return prefs(cxt).getBoolean("visitor", false);
	}

	/**
	 * 登录成功：保存会话，不再是游客
	 */
	public static void setLogin(Context cxt, String sessionId, String loginName) {
		prefs(cxt).edit().putString("sessionID", sessionId).putString("loginName", loginName).putBoolean("visitor", false).commit();
	}

	/**
	 * 以游客身份进入，或退出登录（都清除会话）
	 */
	public static void setVisitor(Context cxt, boolean visitor) {
		// Passing false also serves as logout: the session is removed and the flag cleared, so the
		// welcome page sends the user to login.
		prefs(cxt).edit().remove("sessionID").putBoolean("visitor", visitor).commit();
	}
}
