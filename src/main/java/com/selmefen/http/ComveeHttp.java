/*
 * Wraps the health module's request class for the main app. Every request is created with the
 * session ID from UserMrg as a post value, and registered files switch the body to
 * multipart/form-data. A cache key lets startAsynchronous answer from SharedPreferences instead of
 * the network. setCache is the write side of that cache. Call setUploadFileForKey and
 * setNeedGetCache before startAsynchronous, because the cache check and writeBody read those
 * fields.
 */
package com.selmefen.http;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import cn.garrotro.health.http.ComveeHttpRequest;
import cn.garrotro.health.http.ComveeHttpRequestListener;

import com.selmefen.util.UserMrg;

/**
 * 主应用的请求：每个请求都带上会话sessionID；可上传文件（multipart），可先读缓存
 */
public class ComveeHttp extends ComveeHttpRequest {

	private static final String CACHE = "http_cache";
	/**
	 * Maps field name to file path; LinkedHashMap keeps parts in insertion order, and a repeated
	 * key replaces the earlier path.
	 */
	private final Map<String, String> mFiles = new LinkedHashMap<String, String>();
	/**
	 * Null means no cache lookup; set only through setNeedGetCache.
	 */
	private String mCacheKey;

	public ComveeHttp(Context cxt, String url) {
		super(cxt, url);
		setPostValueForKey("sessionID", UserMrg.getSessionId(cxt));
	}

	public void setUploadFileForKey(String key, String filePath) {
		mFiles.put(key, filePath);
	}

	/**
	 * @param need true：缓存未过期时直接返回缓存
	 */
	public void setNeedGetCache(boolean need, String cacheKey) {
		// Passing false clears a key set earlier.
		mCacheKey = need ? cacheKey : null;
	}

	/**
	 * 保存一条回复，maxAge毫秒内有效
	 */
	public static void setCache(Context cxt, String cacheKey, long maxAge, byte[] data) {
		// Expiry is stored as an absolute time under key + ".until", e.g. maxAge 60000 at time T
		// stores T + 60000; commit writes before returning.
		cxt.getSharedPreferences(CACHE, 0).edit().putLong(cacheKey + ".until", System.currentTimeMillis() + maxAge)
				.putString(cacheKey, Base64.encodeToString(data, Base64.NO_WRAP)).commit();
	}

	@Override
	public void startAsynchronous() {
		SharedPreferences cache = mContext.getSharedPreferences(CACHE, 0);
		// A missing expiry reads as 0, so an unknown key never hits; the entry is used only while
		// now is strictly before the stored time.
		if (mCacheKey != null && cache.getLong(mCacheKey + ".until", 0) > System.currentTimeMillis()) {
			// The listener and id are copied into finals for the runnable; the reply is posted to
			// the main looper with fromCache true.
			final byte[] data = Base64.decode(cache.getString(mCacheKey, ""), Base64.NO_WRAP);
			final int what = mThreadId;
			final ComveeHttpRequestListener listener = mListener;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onSuccess(what, data, true);
				}
			});
			// Skips the network request entirely.
			return;
		}
		super.startAsynchronous();
	}

	@Override
	protected void writeBody(HttpURLConnection conn, Map<String, String> values) throws Exception {
		if (mFiles.isEmpty()) {
			super.writeBody(conn, values);
			return;
		}
		String boundary = "----ComveeHttp" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> e : values.entrySet()) {
			// Plain fields come first, one part each; a null value is sent as an empty string.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
					+ (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, String> e : mFiles.entrySet()) {
			File file = new File(e.getValue());
			// The file name is URL-encoded, e.g. "a b.jpg" becomes "a+b.jpg".
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
					+ URLEncoder.encode(file.getName(), "UTF-8") + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// Reads the whole file into memory; a missing file throws out of writeBody.
			out.write(Files.readAllBytes(file.toPath()));
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}
}
