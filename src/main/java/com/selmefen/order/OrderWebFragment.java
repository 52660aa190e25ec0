/*
 * Hosts a web page in a WebView and bridges it to the native app through a JavaScript object
 * registered under the name "js". newInstance stores the title and URL as arguments, onCreateView
 * reads them back, and init wires the progress bar and link routing before loading the page. The
 * page calls JSClient on its own thread, and most bridge methods post their UI work to the main
 * thread to open login prompts, other fragments or dialogs. Back handling first offers the page a
 * chance to handle back, then falls to back(), whose target depends on flags set before the
 * fragment is shown.
 */
package com.selmefen.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.selmefen.BaseFragment;
import com.selmefen.FragmentMrg;
import com.selmefen.R;
import com.selmefen.WojkAndroidActivity;
import com.selmefen.advisory.AdvisoryFragment;
import com.selmefen.dialog.CustomDialog;
import com.selmefen.http.ComveeHttpErrorControl;
import com.selmefen.http.OnHttpListener;
import com.selmefen.index.IndexFragment;
import com.selmefen.pedometer.PedometerMainFragment;
import com.selmefen.user.LoginFragment;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.util.UserMrg;
import com.selmefen.widget.TitleBarView;

@SuppressLint("JavascriptInterface") 
public class OrderWebFragment extends BaseFragment implements View.OnClickListener, OnHttpListener {

	private ProgressBar mBar;

	private WebView mWebView;

	private String url;
	private String title;
	/**
	 * Set true only when the page reports 100 percent progress and reset on any lower value, so it
	 * means the current page has finished loading; onBackPress reads it.
	 */
	private boolean isLoading = false;
	/**
	 * Set through setFromPedometer and setSliding before the fragment is shown, and read only by
	 * back(), where isFromPedometer wins if both are set.
	 */
	private boolean isFromPedometer;
	private boolean isSliding;
	
	public void setFromPedometer(){
		isFromPedometer=true;
	}
	
	public void setSliding(boolean sliding){
		isSliding=sliding;
	}
	
	/**
	 * The title and URL travel in the arguments Bundle rather than in fields, so onCreateView must
	 * run after this; it reads both keys with getArguments().
	 */
	public static OrderWebFragment newInstance(String title, String url) {
		OrderWebFragment frag = new OrderWebFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setMenuNone();
		mRoot = inflater.inflate(R.layout.fragment_web, container, false);
		url = getArguments().getString("url");
		title = getArguments().getString("title");
		System.out.println(url);
		init();
		return mRoot;
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {

		TitleBarView bar = (TitleBarView) findViewById(R.id.title);
		bar.setTitle(title);
		// The title text is set but the bar is hidden, so neither the title nor the left button
		// added below is visible.
		bar.setVisibility(View.GONE);
		
		mBar = (ProgressBar) findViewById(R.id.pro_loading);
		mBar.setProgress(0);
		mWebView = (WebView) findViewById(R.id.web);
		mWebView.setVisibility(View.VISIBLE);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Exposes JSClient to page scripts as window.js; only methods annotated with
		// @JavascriptInterface are reachable from the page.
		mWebView.addJavascriptInterface(new JSClient(), "js");
		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);
				// Progress 0 to 99 shows the bar and marks loading unfinished; exactly 100 hides
				// it, so each new page load shows the bar again.
				if (newProgress < 100) {
					isLoading = false;
					mBar.setVisibility(View.VISIBLE);
				} else if (newProgress == 100) {
					isLoading = true;
					mBar.setVisibility(View.GONE);
				}
				mBar.setProgress(newProgress);
			}
		});

		// Returning true in every case means the WebView never navigates by itself: same-host
		// links are reloaded here explicitly and all others leave the app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 本页所在站点的链接在当前页面打开，其他站点的交给浏览器
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(OrderWebFragment.this.url).getHost())) {
					// The host is compared with the fragment's original URL, not with the current
					// page, so redirects to another host open externally.
					mWebView.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}
		});
		// URLs carrying the "&type=1" parameter get no left back button.
		if(!url.contains("&type=1")){
			bar.setLeftButtonText("返回", this);
		}
		
		mWebView.loadUrl(url);

	}

	class JSClient {

		private static final int RESULT_REFRESH = 1;

		public String getIMEI() {
			TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		}

		public String getIMSI() {
			TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSubscriberId();
		}

		// 网页在自己的线程调用接口，界面操作转到主线程执行
		@JavascriptInterface
		public void toBack() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					System.out.println("to index fragment");
					back();
				}
			});
		}

		@JavascriptInterface
		public void sendSMS(String phoneNo, String msg) {
			// Opens the messaging app with the recipient and body filled in; the user still has to
			// send it.
			Uri uri = Uri.parse(String.format("smsto:%s", phoneNo));
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", msg);
			startActivity(it);
		}

		@JavascriptInterface
		public void toOrder() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (UserMrg.isVisitor(mContext)) {
						registTip();
					} else {
						MobclickAgent.onEvent(mContext, "905-AssDoctor");
						String mobile = MylySettingInfo.getUserMobile(getActivity());
						// Falls back to the user name when no mobile number is stored, so the
						// mobile query parameter is never filled from an empty setting if a name
						// exists.
						if (TextUtils.isEmpty(mobile)){
							mobile = MylySettingInfo.getUserName(getActivity());
						}
						String url;
						// Builds the booking page URL from the configured yyghUrl base plus key,
						// userId and mobile query parameters, and opens it in a new instance of
						// this fragment with sliding turned off, so its back() uses
						// FragmentMrg.toBack.
						url = String.format("%s?key=wjkandroid&userId=%s&mobile=%s",
								MylySettingInfo.htmlUrl("yyghUrl",mContext), 
								MylySettingInfo.getUserID(getActivity()), mobile);
						Log.i("url", "url>>" + url);
						OrderWebFragment frag = OrderWebFragment.newInstance("预约挂号", url);
						frag.setSliding(false);
						toFragment(frag, true);
					}
				}
			});
		}
		

		@JavascriptInterface
		public void toDoctor() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (UserMrg.isVisitor(mContext)) {
						registTip();
					} else {
						MobclickAgent.onEvent(mContext, "906-AssNews");
						toFragment(AdvisoryFragment.newInstance(), true);
					}
				}
			});
		}

		@JavascriptInterface
		public void toHomePage() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					toFragment(IndexFragment.newInstance(), false);
				}
			});
		}

		public void callbackSucces(String resultCode, String msg) {
		}

		public void callbackFail(String resultCode, String msg) {
		}

		@JavascriptInterface
		public void showAlert(final String title, final String msg) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(msg)
							.setPositiveButton("确定", null).create().show();
				}
			});
		}

		@JavascriptInterface
		public void callPhone(String phoneNo) {
			// ACTION_CALL dials immediately rather than opening the dialer, which requires the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo));
			getActivity().startActivity(intent);
		}

		@JavascriptInterface
		public void showToast(String lenType, final String msg) {
			// The page sends the duration as text; "0" and "1" match Toast.LENGTH_SHORT and
			// Toast.LENGTH_LONG, and anything unparsable becomes getInt's fallback value.
			final int result = getInt(lenType);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), msg, result).show();
				}
			});
		}

		@JavascriptInterface
		public void close(String resultCode) {

			System.out.println("---->close<-----");

			final int result = getInt(resultCode);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The switch has only a default branch, so every result code leads to the same
					// FragmentMrg.toBack call.
					switch (result) {
					default:
						FragmentMrg.toBack(OrderWebFragment.this);
						break;
					}
				}
			});

		}

		private int getInt(String code) {
			// Any parse failure, including null, leaves this fallback in place instead of throwing
			// to the page.
			int result = -12306;
			try {
				result = Integer.valueOf(code);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_top_left:
			onBackPress();
			break;
		}
	}
	
	/**
	 * Confirming opens LoginFragment with its back button shown, and the negative button only
	 * dismisses the dialog.
	 */
	private void registTip() {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				getActivity());
		builder.setTitle("温馨提示");
		builder.setMessage(getResources().getString(R.string.dialog_msg));
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						LoginFragment frg = LoginFragment.newInstance();
						frg.setShowBack(true);
						toFragment(frg, true);
					}
				});
		builder.setNegativeButton("下次再说", null);
		builder.create().show();
	}

	@Override
	public void onSuccess(int what, byte[] b, boolean fromCache) {
		
	}

	@Override
	public void onFailed(int what, int errorCode) {
		
		cancelProDialog();
		ComveeHttpErrorControl.parseError(getActivity(), errorCode);
	}
	
	@Override
	public boolean onBackPress() {
		
		boolean result;
		
		// With history and a finished page, back is handed to the page's android_back_btn script
		// function; the WebView itself is not navigated back here. Otherwise back() leaves the
		// fragment.
		if (mWebView.canGoBack() && isLoading) {
			mWebView.loadUrl("javascript:android_back_btn()");
			System.out.println(" onKeyDown goBack");
            result = true;
        } else {
            result = back();
        }
		
		return result;
	}
	
	private boolean back() {
		
		// Coming from the pedometer returns to its main screen, a sliding fragment reveals the
		// activity's left view, and anything else pops through FragmentMrg.
		if (isFromPedometer) {
			System.out.println(" isFromPedometer");
			((WojkAndroidActivity) getActivity()).toFragmentAfterIndex(PedometerMainFragment.newInstance(), false);
		} else if (isSliding) {
			System.out.println(" isSliding");
			((WojkAndroidActivity) getActivity()).showLeftView();
		} else {
			System.out.println(" toBack");
			FragmentMrg.toBack(OrderWebFragment.this);
		}
		
		// Always reports back as handled, so callers of onBackPress never fall through to default
		// handling.
		return true;
	}

}
