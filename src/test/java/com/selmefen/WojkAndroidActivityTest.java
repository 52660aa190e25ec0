/*
 * Runs the main app's activity through its start sequence, login, home screen, both side menus,
 * update check, push messages, back handling and rating prompt. MainAppTest supplies the starts
 * (plain, logged in, as visitor), view lookups and clock control, and TestServer holds accounts,
 * orders and the published app version. Tests write shared preferences directly to skip the guide
 * or set the launch count before starting, and use TestServer.await wherever a screen waits on a
 * server reply. Dialogs are read as the latest one Robolectric tracked, so each check comes right
 * after the action that shows it.
 */
package com.selmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selmefen.advisory.AdvisoryFragment;
import com.selmefen.assess.AssessFragment;
import com.selmefen.baidu.BaiduPoiSearchActivity;
import com.selmefen.dialog.CustomDialog;
import com.selmefen.index.IndexFragment;
import com.selmefen.mode.PushInfo;
import com.selmefen.more.AlertSettingFragment;
import com.selmefen.more.FeedbackFragment;
import com.selmefen.more.MoreFragment;
import com.selmefen.more.VipCheckFragment;
import com.selmefen.more.Web116114;
import com.selmefen.news.NewsDetailFragment;
import com.selmefen.news.NewsFragment;
import com.selmefen.order.OrderWebFragment;
import com.selmefen.pedometer.PedometerMainFragment;
import com.selmefen.person.PersonFragment;
import com.selmefen.visitor.VisitorFragment;
import com.selmefen.weibo.ConnectWeiboFragment;
import com.selmefen.user.LoginFragment;
import com.selmefen.user.WelcomeFragment;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.util.UserMrg;

import testsupport.MainAppTest;
import testsupport.TestServer;

/** The main app's own jobs, run from WojkAndroidActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WojkAndroidActivityTest extends MainAppTest {

	/**
	 * Fills both fields and taps login; the reply comes later, so callers wait for its toast or
	 * screen.
	 */
	private void login(String user, String password) {
		((EditText) view(R.id.edt_username)).setText(user);
		((EditText) view(R.id.edt_pwd)).setText(password);
		click(R.id.btn_login);
	}

	@Test
	public void firstStartShowsGuideThenWelcomeThenLoginAndLaterStartsSkipTheGuide() {
		// A first start shows the guide; closing it shows welcome, which after 1600 ms on the
		// clock gives way to login.
		start();
		assertTrue(screen() instanceof GuideFragment);
		click(R.id.guide_close);
		assertTrue(screen() instanceof WelcomeFragment);
		later(1600);
		assertTrue(screen() instanceof LoginFragment);

		// A second start within the same test goes straight to welcome, without the guide.
		start();
		assertTrue(screen() instanceof WelcomeFragment);
	}

	@Test
	public void loginOpensHomeWithTheUsersNameAndWrongPasswordOrVisitorEntry() throws Exception {
		start();
		click(R.id.guide_close);
		later(1600);
		login("13800000001", "000000");
		// A wrong password leaves the login screen with an error toast.
		TestServer.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen() instanceof LoginFragment);

		List<Intent> broadcasts = new ArrayList<Intent>();
		// Registered before the correct login so the local broadcast for LoginFragment.ACTION_USER
		// is captured.
		LocalBroadcastManager.getInstance(cxt).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, new IntentFilter(LoginFragment.ACTION_USER));
		login("13800000001", "123456");
		awaitScreen(IndexFragment.class);
		assertEquals("张三", ((TextView) view(R.id.username)).getText().toString());
		assertEquals("10001", MylySettingInfo.getUserID(cxt));
		assertFalse(UserMrg.isVisitor(cxt));
		Intent told = broadcasts.get(0);
		// The broadcast carries an action code and the session id as userid.
		assertEquals(0x20003, told.getIntExtra("action", 0));
		assertEquals(UserMrg.getSessionId(cxt), told.getStringExtra("userid"));

		// Returning to login and taking the visitor entry reaches home with the visitor flag set.
		activity.toLoginFragment();
		idle();
		click(R.id.btn_vistorLogin);
		awaitScreen(IndexFragment.class);
		assertTrue(UserMrg.isVisitor(cxt));
	}

	@Test
	public void homeShowsTheServersBadgesTipLevelAndPagingAdsAndAVisitorsStoredState() throws Exception {
		// An order is submitted for this member before the app starts, so home shows the
		// appointment countdown.
		TestServer.post("order/submit.do", "sessionID", TestServer.login("13800000003", "123456"), "docId", "D1", "name", "王五",
				"mobile", "13800000003");
		startLoggedIn("13800000003");
		// Waits on the assessment badge, the last to arrive; the other badges and the tip are then
		// checked as they stand.
		TestServer.await(() -> "可以评估啦".equals(text(R.id.tv_assess)));
		assertEquals("离预约时间还剩1天", text(R.id.tv_yuyue));
		assertEquals("你有新的回答啦", text(R.id.tv_zixun));
		assertEquals("有新的资讯啦", text(R.id.tv_news));
		assertEquals("亲，快来做一次健康评估，了解自己的健康水平吧。", text(R.id.tv_tips));
		ViewPager ads = (ViewPager) view(R.id.view_pager);
		// Three ad pages; after 4100 ms the pager has moved on one page, wrapping to 0 from the
		// last, as the modulo expresses.
		assertEquals(1 + 2, ads.getAdapter().getCount());
		int shown = ads.getCurrentItem();
		later(4100);
		assertEquals((shown + 1) % 3, ads.getCurrentItem());
		ads.setCurrentItem(1, false);
		idle();
		// Setting page 1 without animation and tapping makes the page shown open its own ad
		// address in Web116114.
		click(R.id.ad); // the page shown opens its own ad
		assertTrue(screen() instanceof Web116114);
		assertTrue(screen().getArguments().getString("url").endsWith("files/ad.html?key=wjkandroid"));

		// A saved assessment text dated today becomes a visitor's tip, no assessment badge shows,
		// and no toast means no request was refused for want of a login.
		MylySettingInfo.setAssessDesc(cxt, "您的健康状况很好，请继续保持。");
		MylySettingInfo.setSaveDate(cxt, com.selmefen.util.KWUtil.getDate());
		startAsVisitor();
		assertEquals("您的健康状况很好，请继续保持。", text(R.id.tv_tips));
		assertFalse("可以评估啦".equals(text(R.id.tv_assess)));
		assertNull(ShadowToast.getTextOfLatestToast()); // no request was refused for want of a login
	}

	/** Taps the view and checks the screen it opens, then goes back to home. */
	private void opens(int id, Class<?> screenType) {
		// Goes back, idles and waits for home, so the next call starts from home.
		click(id);
		assertTrue(screenType.getSimpleName(), screenType.isInstance(screen()));
		activity.onBackPressed();
		idle();
		awaitScreen(IndexFragment.class);
	}

	private Dialog dialog() {
		// The last dialog Robolectric saw, which may still be an older one.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void homeTilesOpenTheirScreensAndAVisitorGetsTheLoginPrompt() throws Exception {
		startLoggedIn("13800000001");
		opens(R.id.layout_yuyue, OrderWebFragment.class);
		opens(R.id.layout_zixun, AdvisoryFragment.class);
		opens(R.id.layout_walk, PedometerMainFragment.class);
		opens(R.id.layout_assess, AssessFragment.class);
		opens(R.id.layout_news, NewsFragment.class);
		// The hospital and pharmacy tiles start BaiduPoiSearchActivity with type 1 and 2; the
		// record tile starts the health module's activity with the session id as userid.
		click(R.id.layout_hospital);
		Intent places = shadowOf(activity).getNextStartedActivity();
		assertEquals(BaiduPoiSearchActivity.class.getName(), places.getComponent().getClassName());
		assertEquals(1, places.getIntExtra("type", 0));
		click(R.id.layout_yaodian);
		assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
		click(R.id.layout_record);
		Intent records = shadowOf(activity).getNextStartedActivity();
		assertEquals("cn.garrotro.health.activity.GarrotroHealthActivity", records.getComponent().getClassName());
		assertEquals(UserMrg.getSessionId(cxt), records.getStringExtra("userid"));

		startAsVisitor();
		opens(R.id.layout_assess, VisitorFragment.class);
		// A visitor tapping the consultation tile stays at home and gets the login prompt; its ok
		// opens login with the top-left button visible.
		click(R.id.layout_zixun);
		assertTrue(screen() instanceof IndexFragment);
		assertEquals(cxt.getString(R.string.dialog_msg), ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
		dialog().findViewById(R.id.btn_ok).performClick();
		idle();
		assertTrue(screen() instanceof LoginFragment);
		assertEquals(View.VISIBLE, view(R.id.btn_top_left).getVisibility());
	}

	@Test
	public void leftMenuOpensItsScreensAndTheBanner() throws Exception {
		startLoggedIn("13800000001");
		// Waits for the banner to appear and checks the text of its second child.
		TestServer.await(() -> view(R.id.ad_116114).getVisibility() == View.VISIBLE);
		assertEquals("116114预约挂号\n全国医院一号通", ((TextView) ((android.view.ViewGroup) view(R.id.ad_116114)).getChildAt(1)).getText().toString());
		int[] entries = { R.id.btn_weibo, R.id.btn_server, R.id.btn_remind, R.id.btn_suggest, R.id.btn_more, R.id.ad_116114 };
		Class<?>[] screens = { ConnectWeiboFragment.class, VipCheckFragment.class, AlertSettingFragment.class, FeedbackFragment.class,
				MoreFragment.class, Web116114.class };
		// The menu is reopened before each tap, since each entry closes it when it opens its
		// screen.
		for (int i = 0; i < entries.length; i++) {
			activity.showLeftView();
			click(entries[i]);
			assertTrue(screens[i].getSimpleName(), screens[i].isInstance(screen()));
			assertFalse(activity.getSlidingMenu().isMenuShowing());
		}
		activity.showLeftView();
		click(R.id.btn_home);
		awaitScreen(IndexFragment.class);

		// A visitor's reminder entry shows the same login prompt.
		startAsVisitor();
		activity.showLeftView();
		click(R.id.btn_remind);
		assertEquals(cxt.getString(R.string.dialog_msg), ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void rightMenuShowsTheUserAndOpensThePersonCentre() throws Exception {
		startLoggedIn("13800000001");
		click(R.id.btn_top_right);
		assertTrue(activity.getSlidingMenu().isSecondaryMenuShowing());
		click(R.id.btn_person);
		assertTrue(screen() instanceof PersonFragment);
	}

	@Test
	public void newerVersionOnTheServerOffersTheUpdateAndAForcedOneCanOnlyExit() throws Exception {
		// External storage is reported mounted so the download can start; finally publishes
		// version 1 again so later tests see no update.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		try {
			// An optional version 2 shows its note with a cancel button; ok starts the download
			// with a toast and the activity keeps running.
			TestServer.server().publish(2, "新版本：记录更方便", false);
			startLoggedIn("13800000001");
			TestServer.await(() -> dialog() instanceof CustomDialog && dialog().isShowing());
			assertEquals("新版本：记录更方便", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
			assertEquals("取消", ((TextView) dialog().findViewById(R.id.btn_no)).getText().toString());
			dialog().findViewById(R.id.btn_ok).performClick();
			idle();
			assertEquals("正在准备下载，请稍候！", ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());

			// A forced version 3's cancel finishes the activity.
			TestServer.server().publish(3, "必须更新", true);
			startLoggedIn("13800000001");
			TestServer.await(() -> dialog() instanceof CustomDialog && dialog().isShowing());
			dialog().findViewById(R.id.btn_no).performClick();
			assertTrue(activity.isFinishing());
		} finally {
			TestServer.server().publish(1, "已是最新版本", false);
		}
	}

	/**
	 * Builds a push message with the given business type, type, id and text and a fixed title.
	 */
	private static PushInfo push(int busiType, int type, String id, String decs) {
		PushInfo info = new PushInfo();
		info.busi_type = busiType;
		info.type = type;
		info.id = id;
		info.title = "消息";
		info.decs = decs;
		return info;
	}

	@Test
	public void pushMessagesOpenTheirScreenOrShowTheirMessage() throws Exception {
		// The guide is skipped and the login stored before start, so the push extra is handled as
		// the activity starts; business type 9 with an id opens news detail.
		cxt.getSharedPreferences("chenai_first", 0).edit().putBoolean("first", false).commit();
		UserMrg.setLogin(cxt, TestServer.login("13800000001", "123456"), "13800000001");
		start(new Intent(cxt, WojkAndroidActivity.class).putExtra("push", push(9, 0, "N1", "")));
		assertTrue(screen() instanceof NewsDetailFragment);

		Dialog before = dialog();
		// A global broadcast on "dialog" is ignored; the same intent through LocalBroadcastManager
		// shows its text, and ok opens news detail.
		cxt.sendBroadcast(new Intent("dialog").putExtra("push", push(9, 0, "N2", "冬季运动注意保暖")));
		idle();
		assertSame(before, dialog()); // only the app's own messages are taken
		LocalBroadcastManager.getInstance(cxt).sendBroadcast(new Intent("dialog").putExtra("push", push(9, 0, "N2", "冬季运动注意保暖")));
		idle();
		assertEquals("冬季运动注意保暖", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
		dialog().findViewById(R.id.btn_ok).performClick();
		idle();
		assertTrue(screen() instanceof NewsDetailFragment);

		// A click action with business type 6 returns home and shows the message's text in a
		// dialog.
		LocalBroadcastManager.getInstance(cxt).sendBroadcast(new Intent("com.selmefen.action.ACTION_PUSH_CLICK").putExtra("push", push(6, 0, "", "今天记得测血糖")));
		idle();
		assertTrue(screen() instanceof IndexFragment);
		assertEquals("今天记得测血糖", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void backClosesAMenuThenAsksAgainThenExits() throws Exception {
		startLoggedIn("13800000001");
		// The first back closes the open menu, the second shows a toast and the third exits.
		activity.showLeftView();
		activity.onBackPressed();
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertEquals("再按一次“返回”退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// While set, a call to System.exit throws instead of ending the test JVM, and other
		// permission checks pass; finally puts the previous manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			activity.onBackPressed();
		} catch (SecurityException e) {
			// the app asked to exit
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void secondStartAsksForARatingAndRemembersTheAnswer() {
		// With the launch count at 2 and the guide skipped, the rating dialog appears once
		// welcome's delay passes; its third item stores 8 as the launch count.
		cxt.getSharedPreferences("setting", 0).edit().putInt("launchCount", 2).commit();
		cxt.getSharedPreferences("chenai_first", 0).edit().putBoolean("first", false).commit();
		start();
		later(1600);
		AlertDialog rate = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, rate.getListView().getAdapter().getCount());
		shadowOf(rate).clickOnItem(2); // 以后再说
		assertEquals(8, cxt.getSharedPreferences("setting", 0).getInt("launchCount", 0));
	}
}
