/*
 * Drives each kind of task screen that the health module's home list opens (read pages,
 * questionnaires, check lists, measurement tasks and sport summaries) with Robolectric, using the
 * start, tap, wait and lookup helpers inherited from HealthModuleTest and the plans TestServer
 * holds per member. Each test starts at home as one member, opens a task row by its position,
 * walks the screens in order and returns home, where done(n) checks that row's finished state.
 * Views are read only after awaitScreen and awaitLoaded, because screens and page loads settle
 * after the tap that starts them.
 */
package cn.garrotro.health.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import cn.garrotro.health.R;
import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.ui.record.RecordAddFragment;
import cn.garrotro.health.ui.sport.SportsSummaryFragment;
import cn.garrotro.health.util.JSInterface;
import testsupport.HealthModuleTest;
import testsupport.TestServer;

/** The task screens home's task list opens, against the member's plan on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HealthTasksTest extends HealthModuleTest {

	/**
	 * Reads the address the shadowed WebView last loaded, so tests tell which page of a task is
	 * shown by the URL's ending rather than by rendered content.
	 */
	private String page() {
		return shadowOf((WebView) view(R.id.web)).getLastLoadedUrl();
	}

	/**
	 * Each next loads a new page, so the wait follows every tap; where btn_next leaves the screen
	 * instead, the tests call click directly.
	 */
	private void next() {
		click(R.id.btn_next);
		awaitLoaded();
	}

	@Test
	public void readTaskPagesThenDailyReminderFinishes() throws Exception {
		startAtHome("13800000007");
		openTask(1); // type 1, three pages
		awaitScreen(ReadTaskWebFragment.class);
		awaitLoaded();
		assertEquals("什么是血糖", text(R.id.tv_title));
		assertTrue(page().endsWith("pages/T1101/1"));
		// On page 1 of 3 the back button is hidden; after one next it is page 2, and back returns
		// to page 1.
		assertEquals(View.GONE, view(R.id.btn_back).getVisibility());
		next();
		assertTrue(page().endsWith("pages/T1101/2"));
		click(R.id.btn_back);
		assertTrue(page().endsWith("pages/T1101/1"));
		next();
		next();
		assertTrue(page().endsWith("pages/T1101/3"));
		// On the last page the next button's label changes, and tapping it finishes the task and
		// returns home instead of loading a fourth page.
		assertEquals("我看完了", text(R.id.btn_next));
		click(R.id.btn_next);
		awaitScreen(IndexMainFragment.class);
		awaitLoaded();
		assertTrue(done(1));
		// The row's counter shows pages read over pages in all, here 3/3 after all three pages.
		assertEquals("3/3", ((TextView) taskRow(1).findViewById(R.id.index_list_num)).getText().toString());

		// Starting home again as another member replaces the session, so the task numbers below
		// refer to that member's plan.
		startAtHome("13800000008");
		openTask(5); // type 9, a page a day
		awaitScreen(ReadTaskWebFragment.class);
		awaitLoaded();
		assertEquals("明天", text(R.id.btn_next));
		next();
		next();
		assertTrue(page().endsWith("pages/T1204/3"));
		// Next on the third page of this type-9 task opens FinishTaskFragment, which shows the
		// finish text from the server, rather than going home.
		click(R.id.btn_next);
		awaitScreen(FinishTaskFragment.class);
		assertEquals("养成好习惯", text(R.id.tv_desc));
		// The expected content starts with a full-width space, as the screen shows it.
		assertEquals("　　三天的提醒都看完了", text(R.id.tv_content));
		click(R.id.btn_next);
		awaitScreen(IndexMainFragment.class);
		awaitLoaded();
		assertTrue(done(5));
	}

	@Test
	public void sportTaskEndsInSummaryWhoseLinkedReminderEndsAtHome() throws Exception {
		startAtHome("13800000009");
		openTask(3); // type 12, linked to the type-13 reminder
		awaitScreen(ReadTaskWebFragment.class);
		awaitLoaded();
		assertTrue(page().endsWith("pages/T1303/1"));
		next();
		next();
		next();
		// After the third page the sport task moves straight to SportsSummaryFragment with no load
		// wait, so the screen is checked right after the last next.
		assertTrue(screen() instanceof SportsSummaryFragment);
		assertEquals("运动计划完成", text(R.id.tv_title));
		assertEquals("每周至少运动五天。", text(R.id.tv_summary_die_content));

		// The summary's next opens the linked type-13 reminder, another read task that starts at
		// its own first page.
		click(R.id.tv_sports_summary_next);
		awaitScreen(ReadTaskWebFragment.class);
		awaitLoaded();
		assertTrue(page().endsWith("pages/T1304/1"));
		next();
		next();
		next();
		assertEquals("运动提醒看完了", text(R.id.tv_title));
		// With no further linked task the same button returns home.
		click(R.id.tv_sports_summary_next); // no linked task: home
		awaitScreen(IndexMainFragment.class);
		awaitLoaded();
		// Finishing the reminder marks both the sport task and its linked reminder done.
		assertTrue(done(3) && done(4));
	}

	@Test
	public void questionnaireAnswersChoicesAndNumberAndShowsItsStoredResult() throws Exception {
		startAtHome("13800000007");
		openTask(2);
		awaitScreen(QuestionTaskFragment.class);
		awaitLoaded();
		// The counter shows the question's position; tapping a choice answers it and moves on at
		// once, with no next button.
		assertEquals("1/3", text(R.id.questiontask_seq));
		assertEquals("葡萄糖", text(R.id.one));
		click(R.id.one);
		assertEquals("2/3", text(R.id.questiontask_seq));
		ListView items = (ListView) view(R.id.questiontask_select2);
		assertEquals(View.VISIBLE, items.getVisibility());
		// The second question shows its choices as a list; an item click at position 1 picks the
		// second item and advances to 3/3.
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1); // 每周一次
		assertEquals("3/3", text(R.id.questiontask_seq));
		assertEquals("完成", text(R.id.btn_next));
		// The last question's button reads 完成, and tapping it submits all three answers.
		click(R.id.btn_next); // the pickers left at the topic's default, 6.00

		awaitScreen(FinishTaskFragment.class);
		assertEquals("全部答对", text(R.id.tv_desc));
		// Reads the stored result back from the server with the member id taken from the
		// activity's userid extra; level 3 and next task T1103 are what it returned for these
		// answers.
		JSONObject stored = TestServer.post("task/topic_result.do", "member_id", activity.getIntent().getStringExtra("userid"), "task_id", "1102");
		assertEquals(3, stored.getJSONObject("body").getInt("level"));
		assertEquals("T1103", stored.getJSONObject("body").getJSONObject("nextTask").getString("taskCode"));

		click(R.id.btn_next);
		awaitScreen(IndexMainFragment.class);
		awaitLoaded();
		assertTrue(done(2));
		assertEquals("3/3", ((TextView) taskRow(2).findViewById(R.id.index_list_num)).getText().toString());
		// Reopening a finished questionnaire goes straight to its finish screen with the stored
		// result.
		openTask(2);
		awaitScreen(FinishTaskFragment.class);
		assertEquals("继续保持", text(R.id.tv_desc1));

		// A starting seq that no topic has submits at once; the finish page keeps its own title.
		activity.toFragment(QuestionTaskFragment.newInstance(9, "T1102", true), true);
		// TestServer.await polls until the condition holds, since the submit happens without any
		// tap to wait on.
		TestServer.await(() -> screen() instanceof FinishTaskFragment && "还需努力".equals(text(R.id.tv_desc)));
	}

	@Test
	public void checkTaskListsChecksAndFinishes() throws Exception {
		startAtHome("13800000007");
		openTask(5);
		awaitScreen(OverCheckFragment.class);
		awaitLoaded();
		assertEquals("定期检查", text(R.id.tv_title));
		// The check task lists three checks.
		assertEquals(3, ((ListView) view(R.id.overcheck_list)).getAdapter().getCount());
		assertEquals("我都做过了", text(R.id.btn_finish));
		// A rotation re-creates the screens on the stack, then the module starts again at home.
		activity = controller.recreate().get();
		awaitScreen(IndexMainFragment.class);
		awaitLoaded();
		openTask(5);
		awaitScreen(OverCheckFragment.class);
		awaitLoaded();
		click(R.id.btn_finish);
		awaitScreen(OverCheckFinishFragment.class);
		assertEquals("检查做得很全", text(R.id.tv_title));
		assertEquals("明年记得再查一次。", text(R.id.overcheck_sentence2));
		click(R.id.btn_ikonwn);
		awaitScreen(IndexMainFragment.class);
		awaitLoaded();
		assertTrue(done(5));
	}

	@Test
	public void measureTaskOpensEntryOnItsDateOnlyAndSaysWhenLate() throws Exception {
		startAtHome("13800000007");
		openTask(3);
		awaitScreen(SugarTaskFragment.class);
		awaitLoaded();
		assertEquals("今天早上测一次空腹血糖", text(R.id.sugartask_title));
		assertEquals(3, ((ListView) view(R.id.sugartask_list)).getAdapter().getCount());
		// When the measurement falls on today, the entry button opens RecordAddFragment
		// immediately.
		click(R.id.submit_entry);
		assertTrue(screen() instanceof RecordAddFragment);

		startAtHome("13800000001"); // plan started long ago
		openTask(3);
		awaitScreen(SugarTaskFragment.class);
		awaitLoaded();
		// For a member whose plan has passed the task's date, an alert says the task has expired
		// and the entry button is disabled.
		assertEquals("您来晚了，任务已经过期了，下次记得要准时哦！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(view(R.id.submit_entry).isEnabled());
	}

	@Test
	public void pageAlertShowsAsTheModulesDialogAndOutsideLinksOpenInTheBrowser() throws Exception {
		startAtHome("13800000001");
		openTask(1);
		awaitScreen(ReadTaskWebFragment.class);
		awaitLoaded();
		ShadowWebView web = shadowOf((WebView) view(R.id.web));
		// Calls the bridge object registered under the name "js" from another thread, as the page
		// would; join waits for the call, and idling the main looper then runs what it posted, so
		// the dialog exists before it is read.
		Thread bridge = new Thread(() -> ((JSInterface) web.getJavascriptInterface("js")).showAlert("提示", "明天再来读"));
		bridge.start(); // as the web view calls it, on its own thread
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("明天再来读", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A link to TestServer's own pages loads in the web view; an outside address leaves the
		// page as it was and instead starts an ACTION_VIEW intent carrying that address.
		web.getWebViewClient().shouldOverrideUrlLoading((WebView) view(R.id.web), TestServer.url() + "pages/T1101/2");
		assertTrue(page().endsWith("pages/T1101/2"));
		web.getWebViewClient().shouldOverrideUrlLoading((WebView) view(R.id.web), "http://example.org/");
		assertTrue(page().endsWith("pages/T1101/2"));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.org/", browser.getDataString());
	}

	@Test
	public void readTaskWhoseFirstPageFailedTakesNoNextAndBackGoesHome() throws Exception {
		startAtHome("13800000001");
		String url = ConfigURLManager.READTASK_DETAIL;
		// Port 1 on the loopback refuses the connection, so the first page's request fails;
		// finally restores the static field so later tests use the real address.
		ConfigURLManager.READTASK_DETAIL = "http://127.0.0.1:1/task/topic_read.do";
		try {
			openTask(1);
			awaitScreen(ReadTaskWebFragment.class);
			awaitLoaded();
		} finally {
			ConfigURLManager.READTASK_DETAIL = url;
		}
		// With no page loaded, next does nothing and the screen stays; back then returns home.
		click(R.id.btn_next);
		assertTrue(screen() instanceof ReadTaskWebFragment);
		click(R.id.btn_back);
		awaitScreen(IndexMainFragment.class);
	}
}
