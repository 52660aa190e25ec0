/*
 * Walks the home screen's content tiles: the news list and detail with favourites and sharing, and
 * the consultation list. It also covers the assessment questionnaire for users and visitors, and
 * the booking web page with its JavaScript bridge. Lists are read through their adapters via
 * row(), dialogs through their tv_content text, and web pages through the last URL the shadow
 * WebView loaded. Several tests switch between a logged-in user and a visitor with startLoggedIn
 * and startAsVisitor, to show that the visitor path asks for a login instead of acting.
 */
package com.selmefen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmefen.R;
import com.selmefen.advisory.AdvisoryDetailFragment;
import com.selmefen.advisory.AdvisoryFragment;
import com.selmefen.advisory.AskFragment;
import com.selmefen.assess.AssessFragment;
import com.selmefen.index.IndexFragment;
import com.selmefen.more.WebFragment;
import com.selmefen.order.OrderWebFragment;
import com.selmefen.user.LoginFragment;
import com.selmefen.util.KWUtil;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.util.UserMrg;
import com.selmefen.visitor.VisitorFragment;

import testsupport.MainAppTest;
import testsupport.TestServer;

/** The home's content screens: news, consultation, assessments and web pages. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest extends MainAppTest {

	private ListView list() {
		return (ListView) view(R.id.list_view);
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading a child of the ListView, so it
	 * works even when the list has not been laid out.
	 */
	private String row(int position, int textId) {
		return ((TextView) list().getAdapter().getView(position, null, list()).findViewById(textId)).getText().toString();
	}

	private void awaitList() {
		awaitLoaded();
		TestServer.await(() -> list().getAdapter() != null);
	}

	/**
	 * Reads the message of the most recent app dialog; the login prompt shown to visitors is
	 * checked through this text.
	 */
	private String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
	}

	private String page() {
		return shadowOf((WebView) view(R.id.web)).getLastLoadedUrl();
	}

	/** Calls the page's bridge as the page's script would: only what it exposes, on the web view's own thread. */
	private void call(Object js, String name, String... args) throws Exception {
		// Every bridge argument is a String, so the method is looked up with a matching array of
		// String.class parameter types. A name with any other signature throws
		// NoSuchMethodException.
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		java.lang.reflect.Method method = js.getClass().getMethod(name, types);
		// Fails with the method name when the method lacks @JavascriptInterface, since a page
		// could not reach it.
		assertTrue(name, method.isAnnotationPresent(JavascriptInterface.class));
		method.setAccessible(true);
		Exception[] failed = new Exception[1];
		// The call runs on a separate thread, as a WebView bridge call does. Any exception is
		// carried out in failed and rethrown on the test thread after join. idle() then lets the
		// work the method posted to the main looper run.
		Thread bridge = new Thread(() -> {
			try {
				method.invoke(js, (Object[]) args);
			} catch (Exception e) {
				failed[0] = e;
			}
		});
		bridge.start();
		bridge.join();
		if (failed[0] != null) {
			throw failed[0];
		}
		idle();
	}

	@Test
	public void newsListDetailFavouriteAndShareAndTheVisitorsPrompt() throws Exception {
		startLoggedIn("13800000001");
		click(R.id.layout_news);
		awaitList();
		assertEquals(2, list().getAdapter().getCount());
		// Position 1 is the second of the two news items, whose detail title is checked next.
		list().performItemClick(null, 1, 1);
		idle();
		awaitScreen(NewsDetailFragment.class);
		TestServer.await(() -> "冬季运动注意保暖".equals(text(R.id.newsExpress_title)));
		assertEquals("冬天运动前先热身，注意保暖，避免空腹运动。", text(R.id.newsExpress_TextFrom));
		assertEquals(View.VISIBLE, view(R.id.newsExpress_imageFrom).getVisibility());
		click(R.id.news_fav);
		TestServer.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reads the server's favourite list for this session directly, to show that news N2 was
		// the item stored.
		assertEquals("N2", TestServer.post("fav/news_list.do", "sessionID", UserMrg.getSessionId(cxt)).getJSONObject("body")
				.getJSONArray("list").getJSONObject(0).getString("newsID"));
		click(R.id.news_share);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 新浪
		idle();
		assertEquals(cxt.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
		// The second share is left with back before its result returns, and the news list must
		// then be on screen.
		click(R.id.news_share);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		activity.onBackPressed(); // left before the share's result comes
		idle();
		assertTrue(screen() instanceof NewsFragment);

		// As a visitor, choosing favourite from the detail's top-right popup shows the login
		// prompt instead of saving.
		startAsVisitor();
		click(R.id.layout_news);
		awaitList();
		list().performItemClick(null, 0, 0);
		idle();
		click(R.id.btn_top_right);
		PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
		((ViewGroup) menu.getContentView()).getChildAt(1).performClick(); // 收藏
		assertEquals(cxt.getString(R.string.dialog_msg), dialogText());
	}

	@Test
	public void consultationListsAnsweredQuestionsOpensOneAndAsks() throws Exception {
		startLoggedIn("13800000001");
		click(R.id.layout_zixun);
		awaitScreen(AdvisoryFragment.class);
		awaitList();
		assertEquals("饭后多久测血糖？", row(0, android.R.id.text1));
		list().performItemClick(null, 0, 0);
		idle();
		awaitScreen(AdvisoryDetailFragment.class);
		awaitList();
		assertEquals("从吃第一口饭开始计时两小时。", row(1, android.R.id.text1));
		activity.onBackPressed();
		awaitScreen(AdvisoryFragment.class);
		click(R.id.btn_top_right);
		assertTrue(screen() instanceof AskFragment);
	}

	/**
	 * Answers the three questions: the first option, then an age, then a date. A malformed date
	 * such as month 13 is refused with a toast and leaves the question open. The date given
	 * afterwards leads to the report page.
	 */
	private void answerQuestions(String date) {
		awaitList();
		list().performItemClick(null, 0, 0); // 几乎每天
		idle();
		// Progress reads 2/3 after the first answer, confirming three questions.
		assertEquals("2/3", text(R.id.tv_progress));
		((EditText) view(R.id.edt_answer)).setText("22");
		click(R.id.btn_next);
		((EditText) view(R.id.edt_answer)).setText("2026-13-01");
		click(R.id.btn_next);
		assertEquals("请输入正确的格式", ShadowToast.getTextOfLatestToast());
		((EditText) view(R.id.edt_answer)).setText(date);
		click(R.id.btn_next);
		awaitScreen(WebFragment.class);
	}

	@Test
	public void assessmentIsAnsweredScoredAndReportedAndHomeShowsTheLevel() throws Exception {
		startLoggedIn("13800000019");
		click(R.id.layout_assess);
		awaitScreen(AssessFragment.class);
		answerQuestions(KWUtil.getDate());
		// The report URL carries the assessment id saved locally, and the level stored from the
		// result is 5.
		assertTrue(page().contains("instanceId=" + MylySettingInfo.getAssessId(cxt)));
		assertEquals(5, MylySettingInfo.getLevel(cxt));
		ShadowWebView web = shadowOf((WebView) view(R.id.web));
		// Two history entries are pushed so the WebView can go back. The first back press is spent
		// inside the page (one goBack) and the screen stays; the second returns home, where the
		// tips match level 5.
		web.pushEntryToHistory(page());
		web.pushEntryToHistory(TestServer.url() + "files/ad.html"); // the page went on to another
		activity.onBackPressed(); // back in the page first
		assertEquals(1, web.getGoBackInvocations());
		assertTrue(screen() instanceof WebFragment);
		activity.onBackPressed();
		awaitScreen(IndexFragment.class);
		TestServer.await(() -> "您的健康状况很好，请继续保持。".equals(text(R.id.tv_tips)));
	}

	@Test
	public void visitorAssessmentIsKeptAndItsReportReopenedWithinThirtyDays() throws Exception {
		startAsVisitor();
		click(R.id.layout_assess);
		awaitScreen(VisitorFragment.class);
		((EditText) view(R.id.edt_age)).setText("58");
		click(R.id.rb_woman);
		click(R.id.btn_start);
		answerQuestions(KWUtil.getDate());
		String instance = MylySettingInfo.getAssessId(cxt);
		// A visitor's gender, age and level are kept locally, with gender stored as 2 after
		// choosing rb_woman, together with today's date as the save date.
		assertEquals("2/58/5", MylySettingInfo.getAssessGender(cxt) + "/" + MylySettingInfo.getAssessAge(cxt) + "/"
				+ MylySettingInfo.getAssessLevel(cxt));
		assertEquals(KWUtil.getDate(), MylySettingInfo.getSaveDate(cxt));
		activity.onBackPressed();
		awaitScreen(IndexFragment.class);
		assertEquals("您的健康状况很好，请继续保持。", text(R.id.tv_tips));
		click(R.id.tv_tips);
		assertTrue(screen() instanceof WebFragment);
		// Tapping the tips reopens the kept report, whose URL holds the stored instance id and
		// sex=1.
		assertTrue(page().contains("instanceId=" + instance) && page().contains("sex=1"));

		// A save date far in the past puts the kept report outside the thirty-day window, so the
		// tips now start a new visitor assessment.
		MylySettingInfo.setSaveDate(cxt, "2020-01-01");
		startAsVisitor();
		click(R.id.tv_tips);
		assertTrue(screen() instanceof VisitorFragment);
	}

	@Test
	public void bookingPageLoadsWithTheUsersKeysAndItsBridgeRoutesAndBackGoesBackInThePage() throws Exception {
		startLoggedIn("13800000001");
		MylySettingInfo.setUserID(cxt, "10001");
		MylySettingInfo.setUserMobile(cxt, "13800000001");
		click(R.id.layout_yuyue);
		assertTrue(screen() instanceof OrderWebFragment);
		// The booking URL carries a key plus the user id and mobile stored just before.
		assertTrue(page().endsWith("files/yygh.html?key=wjkandroid&userId=10001&mobile=13800000001"));
		WebView web = (WebView) view(R.id.web);
		ShadowWebView shadow = shadowOf(web);
		// Loading a second page and pushing both into history gives the page something to go back
		// to. With progress at 100, back is handed to the page as a javascript:android_back_btn()
		// call instead of leaving the fragment.
		web.loadUrl(TestServer.url() + "files/yyls.html");
		shadow.pushEntryToHistory(TestServer.url() + "files/yygh.html");
		shadow.pushEntryToHistory(TestServer.url() + "files/yyls.html");
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		activity.onBackPressed();
		assertEquals("javascript:android_back_btn()", page());
		assertTrue(screen() instanceof OrderWebFragment);

		// A link leaving the page starts a view activity with that URL. The WebView itself does
		// not navigate, so the last loaded URL is unchanged.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/");
		assertEquals("http://example.org/", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals("javascript:android_back_btn()", page());
		// The bridge is registered under the name js. Each call goes through call(), so only
		// annotated methods are reachable.
		Object js = shadow.getJavascriptInterface("js");
		call(js, "showAlert", "提示", "请选择医生");
		assertEquals("请选择医生", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		call(js, "sendSMS", "10086", "查询");
		// sendSMS starts an smsto: intent for the number given, and callPhone starts ACTION_CALL.
		assertEquals("smsto:10086", shadowOf(activity).getNextStartedActivity().getDataString());
		call(js, "callPhone", "059100000001");
		assertEquals(Intent.ACTION_CALL, shadowOf(activity).getNextStartedActivity().getAction());
		call(js, "toDoctor");
		assertTrue(screen() instanceof AdvisoryFragment);
		// Going back recreates the booking fragment's view, so the bridge object is fetched again
		// from the new WebView before toHomePage is called.
		activity.onBackPressed();
		idle();
		js = shadowOf((WebView) view(R.id.web)).getJavascriptInterface("js");
		call(js, "toHomePage");
		assertTrue(screen() instanceof IndexFragment);

		startAsVisitor();
		activity.toFragment(WebFragment.newInstance("评估报告", TestServer.url() + "files/ad.html"), true);
		idle();
		web = (WebView) view(R.id.web);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/");
		assertEquals("http://example.org/", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(page().endsWith("files/ad.html"));
		js = shadowOf(web).getJavascriptInterface("js");
		call(js, "toDoctor");
		assertEquals(cxt.getString(R.string.dialog_msg), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		idle();
		assertTrue(screen() instanceof LoginFragment);
	}
}
