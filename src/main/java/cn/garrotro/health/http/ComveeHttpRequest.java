/*
 * Holds a URL and form fields; startAsynchronous() copies them and POSTs them form-encoded on a
 * new thread. The reply is posted back to the main looper, where the listener set by
 * setOnHttpListener gets one of three calls. It gets onSuccess with the body for HTTP 200,
 * onFailed with the status code for other statuses, or onFailed with -1 when no status was read.
 * The thread id is only a tag handed back to the listener.
 */
package cn.garrotro.health.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 异步网络请求：表单方式POST，在后台线程执行，结果回到主线程
 */
public class ComveeHttpRequest {

	/**
	 * 打印请求与返回
	 */
	public static boolean DEBUG = false;

	/**
	 * Bound to the main looper, so listener calls run on the UI thread whichever thread started
	 * the request.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	protected final Context mContext;
	private String mUrl;
	/**
	 * Insertion order is the order fields are written in the body; setting a key again replaces
	 * its value.
	 */
	private final Map<String, String> mValues = new LinkedHashMap<String, String>();
	protected int mThreadId;
	protected ComveeHttpRequestListener mListener;

	public ComveeHttpRequest(Context ctx, String url) {
		mContext = ctx;
		mUrl = url;
	}

	public void setURL(String url) {
		mUrl = url;
	}

	public void setPostValueForKey(String key, String value) {
		mValues.put(key, value);
	}

	public void setOnHttpListener(int threadId, ComveeHttpRequestListener listener) {
		mThreadId = threadId;
		mListener = listener;
	}

	public void startAsynchronous() {
		final int threadId = mThreadId;
		final ComveeHttpRequestListener listener = mListener;
		final String url = mUrl;
		// Values are copied here, so changing the request after starting it does not affect the
		// running call.
		final Map<String, String> values = new LinkedHashMap<String, String>(mValues);
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				byte[] reply = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					writeBody(conn, values);
					code = conn.getResponseCode();
					// Only a 200 reads a body: a 404 reaches onFailed with 404, and a 200 whose
					// body fails to read reaches onFailed with 200.
					if (code == HttpURLConnection.HTTP_OK) {
						reply = readAll(conn.getInputStream());
					}
					conn.disconnect();
				} catch (Exception e) {
					if (DEBUG) {
						Log.w("ComveeHttpRequest", url, e);
					}
				}
				if (DEBUG) {
					Log.i("ComveeHttpRequest", url + " " + values + " -> " + code
							+ (reply == null ? "" : " " + new String(reply)));
				}
				final int status = code;
				final byte[] data = reply;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							return;
						}
						if (data != null) {
							listener.onSuccess(threadId, data, false);
						} else {
							listener.onFailed(threadId, status);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 写入请求体：表单编码
	 */
	protected void writeBody(HttpURLConnection conn, Map<String, String> values) throws Exception {
		// Headers must be set before getOutputStream opens the connection.
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(encode(values).getBytes("UTF-8"));
		out.close();
	}

	private static String encode(Map<String, String> values) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Null values become empty, and URLEncoder turns a space into +, so {a: "x y", b:
			// null} gives a=x+y&b=.
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return body.toString();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
