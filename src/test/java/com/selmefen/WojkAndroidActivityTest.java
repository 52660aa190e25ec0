package com.selmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selmefen.index.IndexFragment;
import com.selmefen.user.LoginFragment;
import com.selmefen.user.WelcomeFragment;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.util.UserMrg;

import testsupport.MainAppTest;
import testsupport.TestServer;

/** The main app's own jobs, run from WojkAndroidActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WojkAndroidActivityTest extends MainAppTest {

	private void login(String user, String password) {
		((EditText) view(R.id.edt_username)).setText(user);
		((EditText) view(R.id.edt_pwd)).setText(password);
		click(R.id.btn_login);
	}

	@Test
	public void firstStartShowsGuideThenWelcomeThenLoginAndLaterStartsSkipTheGuide() {
		start();
		assertTrue(screen() instanceof GuideFragment);
		click(R.id.guide_close);
		assertTrue(screen() instanceof WelcomeFragment);
		later(1600);
		assertTrue(screen() instanceof LoginFragment);

		start();
		assertTrue(screen() instanceof WelcomeFragment);
	}

	@Test
	public void loginOpensHomeWithTheUsersNameAndWrongPasswordOrVisitorEntry() throws Exception {
		start();
		click(R.id.guide_close);
		later(1600);
		login("13800000001", "000000");
		TestServer.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen() instanceof LoginFragment);

		login("13800000001", "123456");
		awaitScreen(IndexFragment.class);
		assertEquals("张三", ((TextView) view(R.id.username)).getText().toString());
		assertEquals("10001", MylySettingInfo.getUserID(cxt));
		assertFalse(UserMrg.isVisitor(cxt));
		Intent told = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(0x20003, told.getIntExtra("action", 0));
		assertEquals(UserMrg.getSessionId(cxt), told.getStringExtra("userid"));

		activity.toLoginFragment();
		idle();
		click(R.id.btn_vistorLogin);
		awaitScreen(IndexFragment.class);
		assertTrue(UserMrg.isVisitor(cxt));
	}

	@Test
	public void homeShowsTheServersBadgesTipLevelAndPagingAdsAndAVisitorsStoredState() throws Exception {
		TestServer.post("order/submit.do", "sessionID", TestServer.login("13800000003", "123456"), "docId", "D1", "name", "王五",
				"mobile", "13800000003");
		startLoggedIn("13800000003");
		TestServer.await(() -> "可以评估啦".equals(text(R.id.tv_assess)));
		assertEquals("离预约时间还剩1天", text(R.id.tv_yuyue));
		assertEquals("你有新的回答啦", text(R.id.tv_zixun));
		assertEquals("有新的资讯啦", text(R.id.tv_news));
		assertEquals("亲，快来做一次健康评估，了解自己的健康水平吧。", text(R.id.tv_tips));
		ViewPager ads = (ViewPager) view(R.id.view_pager);
		assertEquals(1 + 2, ads.getAdapter().getCount());
		int shown = ads.getCurrentItem();
		later(4100);
		assertEquals((shown + 1) % 3, ads.getCurrentItem());

		MylySettingInfo.setAssessDesc(cxt, "您的健康状况很好，请继续保持。");
		MylySettingInfo.setSaveDate(cxt, com.selmefen.util.KWUtil.getDate());
		startAsVisitor();
		assertEquals("您的健康状况很好，请继续保持。", text(R.id.tv_tips));
		assertFalse("可以评估啦".equals(text(R.id.tv_assess)));
		assertNull(ShadowToast.getTextOfLatestToast()); // no request was refused for want of a login
	}
}
