/*
 * Builds the home screen: a title bar with side-view buttons, a self-advancing ad carousel whose
 * first page shows the user's assessment level, a row of feature tiles, and a scrolling tip that
 * leads to the assessment. onCreateView inflates the layout and calls init, which wires every
 * click to onClick. For visitors, init fills labels from stored settings. For members, it fires
 * two asynchronous requests whose replies reach onSuccess under ids 1 and 2. parseHome updates
 * tile labels, writes counts and assessment data to settings, and rebuilds the carousel through
 * initAd. Handler message 0 moves the carousel until onDestroy removes it, and navigation depends
 * on visitor status, the stored test flag and jumpType.
 */
package com.selmefen.index;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garrotro.health.activity.GarrotroHealthActivity;

import com.comvee.common.LogUtil;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.selmefen.BaseFragment;
import cn.garrotro.health.ui.adapter.ComveePageAdapter;
import com.selmefen.R;
import com.selmefen.WojkAndroidActivity;
import com.selmefen.advisory.AdvisoryFragment;
import com.selmefen.assess.AssessFragment;
import com.selmefen.baidu.BaiduPoiSearchActivity;
import com.selmefen.dialog.CustomDialog;
import com.selmefen.http.ComveeHttp;
import com.selmefen.http.ComveeHttpErrorControl;
import com.selmefen.http.ComveePacket;
import com.selmefen.http.OnHttpListener;
import com.selmefen.more.Web116114;
import com.selmefen.more.WebFragment;
import com.selmefen.news.NewsFragment;
import com.selmefen.order.OrderWebFragment;
import com.selmefen.pedometer.PedometerMainFragment;
import com.selmefen.user.LoginFragment;
import com.selmefen.util.KWUtil;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.util.ParamsConfig;
import com.selmefen.util.UrlMrg;
import com.selmefen.util.UserMrg;
import com.selmefen.visitor.VisitorFragment;
import com.selmefen.widget.AlwaysMarqueeTextView;
import com.selmefen.widget.TitleBarView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener,
		OnHttpListener, ViewPager.OnPageChangeListener {
	private ViewPager mViewPage;
	private MyPageAdapter mAdapter;
	private TextView tvYuYue;
	private TextView tvZiXun;
	private TextView tvAssess;
	private TextView tvNews;
	private AlwaysMarqueeTextView tip;
	/**
	 * Assessment instance id from the last successful home reply; it stays null until parseHome
	 * sets it.
	 */
	private String instanceId;
	/**
	 * Jump mode from the home reply, 0 until one arrives. The test-mode branches in onClick and
	 * toAssess declare a local of the same name, so only the member branches read this field.
	 */
	private int jumpType = 0;
	/**
	 * Counts carousel steps and only grows; the handler takes it modulo the page count.
	 */
	private int curIndex;
	private BitmapUtils mBitmapUtils;
	/**
	 * Ad entries read from the stored advertList JSON; pager page p (p at least 1) shows entry
	 * p-1, and page 0 is the level page.
	 */
	private ArrayList<JSONObject> mListItems = new ArrayList<JSONObject>();
	/**
	 * The page view built most recently by the adapter, overwritten on each getView call.
	 */
	private View adView = null;

	public static IndexFragment newInstance() {
		return new IndexFragment();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * init looks up views and starts the carousel, so it must run after mRoot is inflated.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setMenuNone();
		mRoot = inflater.inflate(R.layout.fragment_index, container, false);
		init();
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Starts push on the host as soon as the fragment attaches; the cast requires the host to be a
	 * WojkAndroidActivity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((WojkAndroidActivity) getActivity()).startPush();
	}

	/**
	 * Order matters: the image loader exists before initAd creates ad pages that display through
	 * it; then come the title bar, the carousel, the tiles and the tip, and last either the
	 * visitor labels or the two requests.
	 */
	private void init() {
		// 创建BitmapUtils对象
		mBitmapUtils = new BitmapUtils(getActivity(),
				Environment.getExternalStorageDirectory() + "/wojk");
		// The same placeholder shows while an ad image loads and when it fails.
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.ad_bg);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.ad_bg);

		TitleBarView bar = (TitleBarView) findViewById(R.id.title);
		bar.setLeftButton(R.drawable.btn_bottom_left, 0, this);
		bar.setRightButton(R.drawable.btn_bottom_right, 0, this);
		setTitle("沃健康", bar);

		// 广告轮播
		initAd();

		View layoutYuYue = findViewById(R.id.layout_yuyue);
		View layoutZiXun = findViewById(R.id.layout_zixun);
		View layoutHospital = findViewById(R.id.layout_hospital);
		View layoutYaoDian = findViewById(R.id.layout_yaodian);
		View layoutAssess = findViewById(R.id.layout_assess);
		View layoutNews = findViewById(R.id.layout_news);
		View layoutWalk = findViewById(R.id.layout_walk); // 计步器
		findViewById(R.id.layout_record).setOnClickListener(this); // 体征记录

		layoutYuYue.setOnClickListener(this);
		layoutZiXun.setOnClickListener(this);
		layoutHospital.setOnClickListener(this);
		layoutYaoDian.setOnClickListener(this);
		layoutAssess.setOnClickListener(this);
		layoutNews.setOnClickListener(this);
		layoutWalk.setOnClickListener(this);

		tvYuYue = (TextView) findViewById(R.id.tv_yuyue);
		tvZiXun = (TextView) findViewById(R.id.tv_zixun);
		tvAssess = (TextView) findViewById(R.id.tv_assess);
		tvNews = (TextView) findViewById(R.id.tv_news);
		tip = (AlwaysMarqueeTextView) this.findViewById(R.id.tv_tips);
		// Members see the stored description until parseHome replaces it with the server's text.
		tip.setText(MylySettingInfo.getAssessDesc(mContext));
		tip.setOnClickListener(this);
		if (UserMrg.isVisitor(mContext)) {
			setMenuNone();
			// An empty stored description falls back to a sentence built from the stored
			// assessment count, which parseAssess writes.
			if (MylySettingInfo.getAssessDesc(mContext).equals(""))
				tip.setText(String.format("亲，已经有%s人做过评估获得改善健康的方法，你也来试试吧。", MylySettingInfo.getAssessNum(mContext)));
			else
				tip.setText(MylySettingInfo.getAssessDesc(mContext));

			// A save date of "0" turns on the assessment label. Otherwise the label turns on when
			// the int-cast KWUtil.getQuot of today's date and the save date is above 7: 8 switches
			// it, 7 leaves the default text.
			if (MylySettingInfo.getSaveDate(mContext).equals("0")) {
				tvAssess.setText("可以评估啦");
				tvAssess.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.horn, 0, 0, 0);
			} else if ((int) KWUtil.getQuot(KWUtil.getDate(),
					MylySettingInfo.getSaveDate(mContext)) > 7) {
				tvAssess.setText("可以评估啦");
				tvAssess.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.horn, 0, 0, 0);
			}
		} else {
			// Both requests are asynchronous. Their results land in onSuccess and may arrive in
			// either order.
			requestIndex();
			requestAssess();
		}
	}

	/**
	 * Rebuilds the ad list from settings, then creates a fresh adapter and restarts the carousel.
	 * A parse failure is only printed, so the list may be empty or hold the entries read before
	 * the failure. The pager then shows the level page plus those entries.
	 */
	private void initAd() {
		try {
			// Clearing first keeps a second call from parseHome from doubling the entries.
			mListItems.clear();
			JSONArray mJsonArray = new JSONArray(MylySettingInfo.htmlUrl(
					"advertList", mContext)); 
			LogUtil.i("", "test=="+mJsonArray+"url=="+MylySettingInfo.htmlUrl(
					"advertList", mContext));
			for (int i = 0; i < mJsonArray.length(); i++) {
				System.out.println("数据：" + mJsonArray.getJSONObject(i).toString());
				mListItems.add(mJsonArray.getJSONObject(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mViewPage = (ViewPager) findViewById(R.id.view_pager);
		mAdapter = new MyPageAdapter();
		mViewPage.setAdapter(mAdapter);
		mViewPage.setOnPageChangeListener(this);
		mAdapter.notifyDataSetChanged();
		mViewPage.setCurrentItem(0);
		// Starts the loop. handleMessage removes any pending message 0 before reposting, so a
		// later initAd call does not start a second loop.
		mHandler.sendEmptyMessage(0);
	}

	// 游客提示
	private void registTip() {
		// Confirm logs an event, opens LoginFragment with a back button and then sets the un-login
		// flag; the negative button only dismisses.
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle("温馨提示");
		builder.setMessage(getResources().getString(R.string.dialog_msg));
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				MobclickAgent.onEvent(mContext, "A01-login");
				LoginFragment frg = LoginFragment.newInstance();
				frg.setShowBack(true);
				toFragment(frg, true);
				ParamsConfig.setUnLogin(mContext, true);
			}
		});

		builder.setNegativeButton("下次再说", null);
		builder.create().show();

	}

	/**
	 * getCount is entries + 1, so with two ads, positions 0, 1 and 2 map to the level page, entry
	 * 0 and entry 1.
	 */
	class MyPageAdapter extends ComveePageAdapter {
		@Override
		public View getView(int position) {
			// Visitors take the level from the stored assessment-level string parsed to int, and
			// members from the stored int level; both go through setLevelImage.
			if (position == 0) {
				adView = View.inflate(getApplicationContext(),
						R.layout.ad_index_type1, null);
				ImageView iv = (ImageView) adView.findViewById(R.id.level);
				if (UserMrg.isVisitor(mContext))
					setLevelImage(Integer.parseInt(MylySettingInfo.getAssessLevel(mContext)), iv);
				else
					setLevelImage(MylySettingInfo.getLevel(mContext),iv);
				// The whole page is clickable; onClick sends it to clickAd only when the clicked
				// view's id is R.id.ad.
				adView.setOnClickListener(IndexFragment.this);
			} else {
				try {

					// A bad index or a missing images field is caught and printed.
					JSONObject obj = mListItems.get(position - 1);

					adView = View.inflate(getApplicationContext(),
							R.layout.ad_index_type2, null);
					ImageView iv = (ImageView) adView.findViewById(R.id.ad_img);
					System.out.println("广告：" + obj.getString("images"));
					mBitmapUtils.display(iv, obj.getString("images"));
					adView.setOnClickListener(IndexFragment.this);
					// The pager tag holds the url of the ad page built most recently.
					mViewPage.setTag(obj.optString("url"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return adView;
		}

		@Override
		public int getCount() {
			return mListItems.size() + 1;
		}
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * Page changes are not tracked; the carousel position comes only from curIndex.
	 */
	public void onPageSelected(int position) {
	}

	/**
	 * Drives the carousel. Message 0 advances one page and reposts itself every 4000 ms. The loop
	 * stops when the fragment is destroyed, and a failed step is only logged, which also skips the repost.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // ViewPager滚动到下张
				try {
					// Removing first keeps at most one step pending.
					mHandler.removeMessages(0);
					// curIndex++ is a post-increment, so the first step shows page 0, and with 3
					// pages the steps run 0, 1, 2, 0. A manual swipe leaves curIndex unchanged, so
					// the next step goes to the counted page.
					mViewPage.setCurrentItem(
							(curIndex++) % mAdapter.getCount(), true);
					mHandler.sendEmptyMessageDelayed(0, 4000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	/**
	 * Listener id 1 routes this reply to parseHome.
	 */
	private void requestIndex() {
		ComveeHttp http = new ComveeHttp(getApplicationContext(),
				UrlMrg.HOME);
		http.setOnHttpListener(1, this);
		http.startAsynchronous();
	}

	/**
	 * Sends type 1; listener id 2 routes the reply to parseAssess.
	 */
	private void requestAssess() {
		ComveeHttp http = new ComveeHttp(getApplicationContext(),
				UrlMrg.ASSESS_NUM);
		http.setPostValueForKey("type", "1");
		http.setOnHttpListener(2, this);
		http.startAsynchronous();
	}

	/**
	 * The guarded tiles show registTip to visitors and stop before any analytics event or
	 * navigation.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad:
			clickAd();
			break;
		case R.id.btn_top_left:
			((WojkAndroidActivity) getActivity()).showLeftView();
			break;
		// Same routing as toAssess, inline: test mode follows the stored jump type, and otherwise
		// visitors and members get separate flows.
		case R.id.tv_tips:
			MobclickAgent.onEvent(mContext, "801-AssessTip");
			// In test mode, jump type 0 opens the report with the stored assessment id; any other
			// value opens VisitorFragment(1).
			if (MylySettingInfo.getTest(mContext)) {
				int jumpType = MylySettingInfo.getJumpType(mContext);
				if (jumpType == 0) {
					try {
						String url = MylySettingInfo.htmlUrl(
								"assessmentUrl", mContext);
						url += "?sessionID="
								+ UserMrg.getSessionId(mContext)
								+ "&sex=&instanceId="
								+ MylySettingInfo
										.getAssessId(mContext)+ "&key=wjkandroid&type=0";
						WebFragment fragment = WebFragment.newInstance(
								"评估报告", url);
						toFragment(fragment, true);
					} catch (Exception e) {

					}
				}
				else if (jumpType == 1)
					toFragment(VisitorFragment.newInstance(1), true);
				else
					toFragment(VisitorFragment.newInstance(1), true);
			} else {
				// 游客评估
				if (UserMrg.isVisitor(mContext)) {
					// day is the int cast of KWUtil.getQuot; it is computed before the empty-id
					// check but read only after it.
					int day = (int) KWUtil.getQuot(KWUtil.getDate(),
							MylySettingInfo.getSaveDate(mContext));
					// With no stored assessment id, or with day above 30 (31 restarts, 30 does
					// not), the visitor restarts the assessment.
					if (MylySettingInfo.getAssessId(mContext).equals("")) {
						toFragment(VisitorFragment.newInstance(1), true);
						break;
					}
					if (day > 30) {
						toFragment(VisitorFragment.newInstance(1), true);
						break;
					}

					try {
						// A stored gender "1" becomes "0" and any other value becomes "1" before
						// it goes into the sex parameter.
						String sex = MylySettingInfo.getAssessGender(mContext);
						if (sex.equals("1"))
							sex = "0";
						else
							sex = "1";
						 
						String url = MylySettingInfo.htmlUrl(
								"assessmentUrl", mContext);
						// The visitor link carries the stored instance id and an empty sessionID.
						url += "?instanceId="
								+ MylySettingInfo
										.getAssessId(mContext)
								+ "&sessionID=&key=wjkandroid&sex="
								+ sex
								+ "&key=wjkandroid&type=0";
						
						toFragment(WebFragment.newInstance("评估报告", url), true);
					} catch (Exception e) {

					}
				} else {
					// Members use the jumpType field: 0 opens the report with instanceId, and any
					// other value opens AssessFragment.
					if (jumpType == 0) {
						try {
							String url = MylySettingInfo.htmlUrl(
									"assessmentUrl", mContext);
							url += "?sessionID="
									+ UserMrg.getSessionId(mContext)
									+ "&sex=&instanceId="
									+ instanceId
									+ "&key=wjkandroid&type=0";
							WebFragment fragment = WebFragment.newInstance(
									"评估报告", url);
							toFragment(fragment, true);
						} catch (Exception e) {

						}
					}
					else if (jumpType == 1)
						toFragment(AssessFragment.newInstance(), true);
					else
						toFragment(AssessFragment.newInstance(), true);
				}
			}

			break;
		case R.id.layout_yuyue:
			if (UserMrg.isVisitor(mContext)) {
				registTip();
				break;
			}

			MobclickAgent.onEvent(mContext, "401-Register");
			String mobile = MylySettingInfo.getUserMobile(getActivity());
			// TextUtils.isEmpty covers both null and "", so either falls back to the user name.
			if (TextUtils.isEmpty(mobile)) {
				mobile = MylySettingInfo.getUserName(getActivity());
			}
			// The stored yyghUrl base gets the key, the user id and the chosen mobile as query
			// parameters.
			String url = String.format("%s?key=wjkandroid&userId=%s&mobile=%s", MylySettingInfo.htmlUrl(
					"yyghUrl", mContext), MylySettingInfo.getUserID(getActivity()), mobile);
			Log.i("url", "url>>" + url);
			OrderWebFragment frag = OrderWebFragment.newInstance("预约挂号", url);
			frag.setSliding(false);
			toFragment(frag, true);
			break;
		case R.id.layout_zixun:
			if (UserMrg.isVisitor(mContext)) {
				registTip();
				break;
			}

			toFragment(AdvisoryFragment.newInstance(), true);
			break;
		case R.id.layout_walk:
			if (UserMrg.isVisitor(mContext)) {
				registTip();
				break;
			}
			MobclickAgent.onEvent(mContext, "401-Register");
			toFragment(PedometerMainFragment.newInstance(), true); // 计步器
			break;
		// Hospital and pharmacy open the same search activity, told apart by the type extra, 1 and
		// 2.
		case R.id.layout_hospital:
			MobclickAgent.onEvent(mContext, "101-Hospital");
			Intent intent = new Intent(mContext, BaiduPoiSearchActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.layout_yaodian:
			MobclickAgent.onEvent(mContext, "102-Pharmacy");
			Intent intent1 = new Intent(mContext, BaiduPoiSearchActivity.class);
			intent1.putExtra("type", 2);
			startActivity(intent1);
			break;
		case R.id.layout_assess:
			MobclickAgent.onEvent(mContext, "901-Assess");
			// Visitors go straight to VisitorFragment(1) without the login dialog; members log a
			// second event and open AssessFragment.
			if (UserMrg.isVisitor(mContext)) {
				toFragment(VisitorFragment.newInstance(1), true);
				break;
			}
			MobclickAgent.onEvent(mContext, "Question");
			toFragment(AssessFragment.newInstance(), true);
			break;
		case R.id.layout_news:
			toFragment(NewsFragment.newInstance(), true);
			break;

		case R.id.layout_record: // 体征記錄
			Intent it = new Intent(getApplicationContext(),
					GarrotroHealthActivity.class);
			// The session id is passed under the extra key userid.
			it.putExtra("userid",
					UserMrg.getSessionId(getApplicationContext()));
			startActivity(it);
			break;

		case R.id.btn_top_right:
			if (UserMrg.isVisitor(mContext)) {
				registTip();
				break;
			}
			// The host's member list is refreshed before the right view is shown.
			MobclickAgent.onEvent(mContext, "604-User");
			((WojkAndroidActivity) getActivity()).updateMemberList();
			((WojkAndroidActivity) getActivity()).showRightView();
			break;
		}

	}

	/**
	 * Same choice as the tv_tips case in onClick, reached from carousel page 0. Here the visitor
	 * link has key once, and the member link has no type parameter.
	 */
	private void toAssess() {
		MobclickAgent.onEvent(mContext, "801-AssessTip");
		if (MylySettingInfo.getTest(mContext)) {
			int jumpType = MylySettingInfo.getJumpType(mContext);
			if (jumpType == 0) {
				try {
					String url = MylySettingInfo.htmlUrl(
							"assessmentUrl", mContext);
					url += "?sessionID=" + UserMrg.getSessionId(mContext)
							+ "&sex=&instanceId="
							+ MylySettingInfo.getAssessId(mContext)
							+ "&key=wjkandroid&type=0";
					WebFragment fragment = WebFragment.newInstance("评估报告",
							url);
					toFragment(fragment, true);
				} catch (Exception e) {

				}
			} else if (jumpType == 1)
				toFragment(VisitorFragment.newInstance(1), true);
			else
				toFragment(VisitorFragment.newInstance(1), true);
		} else {
			// 游客评估
			if (UserMrg.isVisitor(mContext)) {
				int day = (int) KWUtil.getQuot(KWUtil.getDate(),
						MylySettingInfo.getSaveDate(mContext));
				System.out.println("day->" + day);
				// Nested else blocks stand in for onClick's breaks: no id or day above 30 restarts
				// the assessment, and anything else opens the stored report.
				if (MylySettingInfo.getAssessId(mContext).equals("")) {
					toFragment(VisitorFragment.newInstance(1), true);
				} else {
					if (day > 30) {
						toFragment(VisitorFragment.newInstance(1), true);
					} else {

						try {
							String sex = MylySettingInfo
									.getAssessGender(mContext);
							if (sex.equals("1"))
								sex = "0";
							else
								sex = "1";
							String url = MylySettingInfo.htmlUrl(
									"assessmentUrl", mContext);
							url += "?instanceId="
									+ MylySettingInfo.getAssessId(mContext)
									+ "&sessionID=&key=wjkandroid&sex=" + sex
									+ "&type=0";
							System.out.println(url);
							toFragment(WebFragment.newInstance("评估报告", url),
									true);
						} catch (Exception e) {

						}
					}
				}
			} else {
				if (jumpType == 0) {
					try {
						String url = MylySettingInfo.htmlUrl(
								"assessmentUrl", mContext);
						url += "?sessionID=" + UserMrg.getSessionId(mContext)
								+ "&sex=&instanceId=" + instanceId
								+ "&key=wjkandroid";
						WebFragment fragment = WebFragment.newInstance(
								"评估报告", url);
						toFragment(fragment, true);
					} catch (Exception e) {

					}
				}
				else if (jumpType == 1)
					toFragment(AssessFragment.newInstance(), true);
				else
					toFragment(AssessFragment.newInstance(), true);
			}
		}
	}

	/**
	 * Page 0 opens the assessment. Any other page opens its ad's url with the key appended.
	 */
	private void clickAd() {
		// The list and the adapter are rebuilt together in initAd, so item - 1 indexes the entry
		// on the page shown.
		int item = mViewPage.getCurrentItem();
		if (item == 0) {
			toAssess();
		} else {
			// The url of the page shown, not of the page built last.
			String url = mListItems.get(item - 1).optString("url") + "?key=wjkandroid";
			toFragment(Web116114.newInstance(url), true);
		}
	}

	public void onDestroy() {
		super.onDestroy();
		// Ends the carousel loop; otherwise the handler keeps posting steps to the pager of a
		// destroyed view.
		mHandler.removeMessages(0);
	}

	/**
	 * Failures of both requests go to the shared error handler; the request id is not used.
	 */
	public void onFailed(int what, int errorCode) {
		ComveeHttpErrorControl.parseError(getActivity(), errorCode);
	}

	public void onSuccess(int what, byte[] data, boolean fromCache) {
		switch (what) {
		case 1:// Home
			parseHome(data, fromCache);
			break;
		case 2:// Assess
			parseAssess(data, fromCache);
			break;
		}
	}

	/**
	 * Result code 1 stores the body's number and countdown strings; any other code shows the
	 * server message. A missing field or a parse error is only printed.
	 */
	private void parseAssess(byte[] data, boolean fromCache) {
		try {
			ComveePacket packet = ComveePacket.fromJsonString(data);
			if (packet.getResultCode() == 1) {
				String number = packet.getJSONObject("body")
						.getString("number");
				String day = packet.getJSONObject("body").getString("countdown");
				MylySettingInfo.setAssessNum(mContext, number);
				MylySettingInfo.setAssessDay(mContext, day);
			} else {
				showToast(packet.getResultMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseHome(byte[] data, boolean fromCache) {
		try {
			ComveePacket packet = ComveePacket.fromJsonString(data);
			if (packet.getResultCode() == 1) {
				JSONObject info = packet.getJSONObject("body").getJSONObject(
						"contentInfo");
				// optInt defaults to 0, so a missing field leaves its label unchanged.
				int isAss = info.optInt("isAss", 0);
				int orderDay = info.optInt("orderDay", 0);
				int ansNum = info.optInt("ansNum", 0);
				int newCount = info.optInt("newCount", 0);
				System.out.println("ansNum:" + ansNum);
				System.out.println("-->" + MylySettingInfo.getAnsNum(mContext));
				// Labels here only switch on; nothing in this method resets them to their default
				// text.
				if (isAss > 0) { // 可进行评估
					tvAssess.setText("可以评估啦");
					tvAssess.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.horn, 0, 0, 0);
				}

				if (orderDay > 0) {
					tvYuYue.setText(String.format("离预约时间还剩%d天",
							orderDay));
					tvYuYue.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.horn, 0, 0, 0);
				}

				// With a stored 3 and a reply of 5, the label shows and 5 is stored, so the next
				// load only shows it again above 5.
				if (ansNum > MylySettingInfo.getAnsNum(mContext)) {
					tvZiXun.setText("你有新的回答啦");
					tvZiXun.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.horn, 0, 0, 0);
				}

				if (newCount > MylySettingInfo.getNewsNum(mContext)) {
					tvNews.setText("有新的资讯啦");
					tvNews.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.horn, 0, 0, 0);
				}

				// Written after the comparisons so the next reply is compared with these values.
				MylySettingInfo.setAnsNum(mContext, ansNum);
				MylySettingInfo.setNewsNum(mContext, newCount);

				// These fields use getString and getInt, so a missing one throws and skips every
				// step after it, including the settings writes; labels already set stay.
				JSONObject assInfo = packet.getJSONObject("body")
						.getJSONObject("assessmentInfo");
				tip.setText(assInfo.getString("userInfo"));
				instanceId = assInfo.getString("instanceId");
				int indicators = assInfo.getInt("indicators");
				jumpType = assInfo.optInt("jumpType", 0);
				// The level is saved before initAd so the rebuilt page 0 shows the new level for
				// members.
				MylySettingInfo.setLevel(mContext,indicators);
				initAd();
				
				// The id, level and description saved here feed the visitor paths and the tip on
				// later launches.
				MylySettingInfo.setAssessId(mContext,
						assInfo.getString("instanceId"));
				MylySettingInfo.setAssessLevel(mContext,
						assInfo.getInt("indicators") + "");
				MylySettingInfo.setAssessDesc(mContext,
						assInfo.getString("userInfo"));
				
				MylySettingInfo.setJumpType(mContext, jumpType);
				mAdapter.notifyDataSetChanged();
			} else {
				showToast(packet.getResultMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Levels 0 to 5 each get their own background; any other value, negative or above 5, falls
	 * back to level0.
	 */
	private void setLevelImage(int indicators, ImageView level) {
		switch (indicators) {
		case 0:
			level.setBackgroundResource(R.drawable.level0);
			break;
		case 1:
			level.setBackgroundResource(R.drawable.level1);
			break;
		case 2:
			level.setBackgroundResource(R.drawable.level2);
			break;
		case 3:
			level.setBackgroundResource(R.drawable.level3);
			break;
		case 4:
			level.setBackgroundResource(R.drawable.level4);
			break;
		case 5:
			level.setBackgroundResource(R.drawable.level5);
			break;
		default:
			level.setBackgroundResource(R.drawable.level0);
		}
	}

	/**
	 * When the sliding menu is showing, both sides are closed; otherwise the host is asked to
	 * exit. It returns true either way, so the press counts as handled.
	 */
	@Override
	public boolean onBackPress() {
		if (((WojkAndroidActivity) getActivity()).getSlidingMenu()
				.isMenuShowing()) {
			((WojkAndroidActivity) getActivity()).closeLeft();
			((WojkAndroidActivity) getActivity()).closeRight();
		} else
			((WojkAndroidActivity) getActivity()).tryExit();
		return true;
	}
}
