/*
 * Exposes device and UI functions to page script in a WebView: each method marked
 * @JavascriptInterface can be called from JavaScript once an instance is registered on the
 * WebView. The IMEI and IMSI are read through TelephonyManager, while SMS and phone requests start
 * system activities from the stored context. showAlert and showToast move their work to the UI
 * thread by casting the context to Activity, so for them the context must be an Activity. String
 * codes from the page become ints through getInt.
 */
package cn.garrotro.health.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.garrotro.health.alert.ComveeAlertDialog;

public class JSInterface {
	//定义Context
	private Context context;
	//Activity返回标志:刷新父页面
	private static final int RESULT_REFRESH=Activity.RESULT_FIRST_USER;
	public JSInterface(Context context) {
		this.context = context;
	}
	/**
	 * 获取用户的IMEI
	 * @return
	 */
	@JavascriptInterface
	public String getIMEI() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	/**
	 * 获取用户的IMSI
	 * @return
	 */
	@JavascriptInterface
	public String getIMSI() {
		TelephonyManager tm = (TelephonyManager)context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
	
	/**
	 * 调用短信
	 * @param phoneNum
	 * @param content
	 */
	@JavascriptInterface
	public void sendSMS(String phoneNum,String content) {
		// ACTION_SENDTO with an smsto: URI opens a messaging app with the number and the sms_body
		// text filled in. The message is not sent from here.
		Uri uri=Uri.parse(String.format("smsto:%s", phoneNum));
		Intent it=new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", content);
		context.startActivity(it);
	}
	
	/**
	 * 回调方法
	 */
	@JavascriptInterface
	public void callbackSucces(String resultCode,String msg) {
		
	}
	
	@JavascriptInterface
	public void callbackFail(String resultCode,String msg) {
		
	}
	
	@JavascriptInterface
	/**
	 * 显示对话框；网页在自己的线程调用接口，对话框转到主线程显示
	 */
	public void showAlert(final String title,final String msg) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new ComveeAlertDialog.Builder(context)
						.setTitle(title)
						.setMessage(msg)
						.setPositiveButton("确定", null)
						.create().show();
			}
		});
	}
	
	/**
	 * 拨打电话
	 * @param phoneNum
	 */
	@JavascriptInterface
	public void callPhone(String phoneNum) {
		// ACTION_DIAL only opens the dialer with the number entered; no call is placed.
		// Uri.fromParts escapes the number as the scheme-specific part.
		Intent intent=new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNum, null));
		context.startActivity(intent);
	}
	
	/**
	 * 弹出提示信息:Toast
	 * @param msg
	 */
	@JavascriptInterface
	public void showToast(String time,final String msg) {
		// The page passes the duration as a string. The values 0 and 1 match Toast.LENGTH_SHORT
		// and Toast.LENGTH_LONG.
		final int result=getInt(time);
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context,msg ,result ).show();
			}
		});
	}
	
	/**
	 * 关闭窗体/activity
	 */
	@JavascriptInterface
	public void close(String resultCode) {
		System.out.println("---->close<-----");
		int result=getInt(resultCode);
		switch (result) {
		case Activity.RESULT_FIRST_USER://刷新父页面
			break;

		default:
			break;
		}
	}
	
	@JavascriptInterface
	private int getInt(String code) {
		// If code is null or not a whole number, the exception is printed and -12306 is returned
		// instead.
		int result=-12306;
		try {
			result=Integer.valueOf(code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
