/*
 * Shows a short toast for a failed request, taken either from an HTTP status or from the server's
 * message in a reply packet.
 */
package com.selmefen.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 请求失败的提示
 */
public class ComveeHttpErrorControl {

	/**
	 * @param errorCode 失败回复的HTTP状态；-1表示没有连上服务器
	 */
	public static void parseError(Context cxt, int errorCode) {
		Toast.makeText(cxt, errorCode == -1 ? "网络不给力，请检查网络连接" : "服务器繁忙，请稍后再试（" + errorCode + "）",
				Toast.LENGTH_SHORT).show();
	}

	public static void parseError(Context cxt, ComveePacket packet) {
		String msg = packet.getResultMsg();
		// A null or empty result message falls back to a generic text.
		Toast.makeText(cxt, TextUtils.isEmpty(msg) ? "访问异常" : msg, Toast.LENGTH_SHORT).show();
	}
}
