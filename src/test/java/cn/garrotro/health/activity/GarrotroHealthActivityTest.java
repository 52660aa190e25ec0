/*
 * Robolectric tests that drive the health module's screens through GarrotroHealthActivity, using
 * helpers from HealthModuleTest and accounts on TestServer. Each test starts as a given account
 * and then checks the fragment on screen, the text in views and what TestServer stores.
 * TestServer.await is used wherever a result depends on a server reply, and progress dialogs are
 * waited out before the next action.
 */
package cn.garrotro.health.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import cn.garrotro.health.R;
import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.ui.index.IndexMainFragment;
import cn.garrotro.health.ui.index.MissionOverFragment;
import cn.garrotro.health.ui.index.MissionResultInfoFragment;
import cn.garrotro.health.ui.index.OverCheckFragment;
import cn.garrotro.health.ui.index.WelcomeFragment;
import cn.garrotro.health.ui.machine.InputSNFragment;
import cn.garrotro.health.ui.machine.MachineAndAppFragment;
import cn.garrotro.health.ui.machine.MachineListFragment;
import cn.garrotro.health.ui.member.MemberChooseNormalFragment;
import cn.garrotro.health.ui.record.RecordAddFragment;
import cn.garrotro.health.ui.record.RecordListFragment;
import testsupport.HealthModuleTest;
import testsupport.TestServer;

/** The health module's jobs, run from GarrotroHealthActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GarrotroHealthActivityTest extends HealthModuleTest {

	@Test
	public void missingOrShortUserIdIsRefused() {
		start(null);
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		start("1234567");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void entryRoutesNewUserWelcomeSeenAndProfileSaved() throws Exception {
		String session = TestServer.login("13800000006", "123456");
		start(session);
		assertTrue(screen() instanceof WelcomeFragment);
		assertEquals(session, ConfigDataManager.getUserId(cxt));

		ConfigDataManager.setWelcome(cxt, true);
		start(session);
		assertTrue(screen() instanceof MemberChooseNormalFragment);

		ConfigDataManager.setInitialization(cxt, true);
		start(session);
		assertTrue(screen() instanceof IndexMainFragment);

		// another member on this device starts over at the profile
		start("another-member-session");
		assertTrue(screen() instanceof MemberChooseNormalFragment);
		// Switching members resets initialization, so the flag set for the previous session does
		// not carry over.
		assertEquals(false, ConfigDataManager.getInitialization(cxt));
	}

	@Test
	public void welcomePageLeadsToProfileWizard() throws Exception {
		start(TestServer.login("13800000006", "123456"));
		click(R.id.btn_start);
		assertTrue(screen() instanceof MemberChooseNormalFragment);
		assertTrue(ConfigDataManager.getWelcome(cxt));
	}

	@Test
	public void profileWizardSavesSixStepsToServerAndOpensHome() throws Exception {
		String session = TestServer.login("13800000002", "123456");
		ConfigDataManager.setWelcome(cxt, true);
		start(session);
		// The wizard loads the profile when it opens; a guide of 0 shows that TestServer holds no
		// profile for this member.
		TestServer.await(() -> !activity.isProgressDialogShowing());
		assertEquals(0, ConfigDataManager.getGuide(cxt));
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);

		click(R.id.btn_man);
		assertEquals(View.VISIBLE, view(R.id.layout_Birthday).getVisibility());
		// Wheels move by whole rows, 40 dp per year row and 8 dp per tuning tick, so each drag
		// distance is the row count times the row size.
		drag(R.id.year, 50, 100, 50, 100 + dp(40) * 30); // 30 years back
		click(R.id.btn_next);
		assertEquals(View.VISIBLE, view(R.id.layout_height).getVisibility());
		drag(R.id.tuneWheel_height, 40, 200, 40, 200 - dp(8) * 12); // 170 -> 182
		assertEquals("182", text(R.id.tv_height));
		click(R.id.btn_next);
		drag(R.id.tuneWheel_weight, 200, 40, 200 - dp(8) * 8, 40); // 60 -> 68
		assertEquals("68", text(R.id.tv_weight));
		click(R.id.btn_next);
		assertEquals(View.VISIBLE, view(R.id.layout_judge_diagnosis).getVisibility());
		// Next is pressed with the diagnosis question left at its default, which is saved as
		// is_diabetes "1".
		click(R.id.btn_next);
		assertEquals(View.VISIBLE, view(R.id.layout_diagnosis).getVisibility());
		drag(R.id.year_diagnosis, 50, 100, 50, 100 + dp(40) * 6);
		click(R.id.btn_next);

		awaitScreen(IndexMainFragment.class);
		assertTrue(ConfigDataManager.getInitialization(cxt));
		JSONObject profile = TestServer.post("sugar/member_info.do", "member_id", session).getJSONObject("body");
		assertEquals("1", profile.getString("gender"));
		assertEquals("182", profile.getString("height"));
		assertEquals("68", profile.getString("weight"));
		// Only the year is checked, since month and day come from wheels the test leaves
		// untouched.
		assertTrue(profile.getString("birthday").startsWith((year - 30) + "-"));
		assertEquals("1", profile.getString("is_diabetes"));
		// The diagnosis year wheel was moved six rows back, and the saved date is the first of
		// January of that year.
		assertEquals((year - 6) + "-01-01", profile.getString("diabetes_day"));
	}

	@Test
	public void homeShowsLatestReadingStageTasksAndAdAndOpensATask() throws Exception {
		startAtHome("13800000003");
		assertEquals("8.6", text(R.id.tv_blood_value));
		assertEquals("空腹血糖", text(R.id.tv_blood_name));
		assertEquals("2026-12-14 07:30", text(R.id.tv_time_header));
		assertEquals(Color.rgb(255, 130, 0), ((TextView) view(R.id.tv_blood_value)).getCurrentTextColor());
		assertEquals("1", text(R.id.tv_level));
		assertEquals("认识血糖", text(R.id.tv_level_content));

		ListView list = (ListView) view(R.id.index_main_listview);
		ListAdapter rows = list.getAdapter();
		// The list holds one leading row plus five task rows, so index 1 is the first task and
		// index 5 the last.
		assertEquals(1 + 5, rows.getCount());
		View row = rows.getView(1, null, list);
		assertEquals("什么是血糖", ((TextView) row.findViewById(R.id.index_list_title)).getText().toString());
		assertEquals("1/3", ((TextView) row.findViewById(R.id.index_list_num)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.rl_ad).getVisibility());
		assertEquals("控糖小知识：饭后走一走", text(R.id.tv_ad_title));

		list.performItemClick(rows.getView(5, null, list), 5, 5); // type 8: the check task
		// Idling the main looper runs the navigation posted by the click before the screen is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen() instanceof OverCheckFragment);
	}

	@Test
	public void homeMenuOpensRecordEntryHistoryTaskHistoryAndMeterApps() throws Exception {
		startAtHome("13800000003");
		int[] entries = { R.id.main_pop_1, R.id.main_pop_2, R.id.main_pop_3, R.id.main_pop_5 };
		Class<?>[] screens = { RecordAddFragment.class, RecordListFragment.class, MissionResultInfoFragment.class,
				MachineAndAppFragment.class };
		for (int i = 0; i < entries.length; i++) {
			openMenuEntry(entries[i]);
			// The class name is the failure message, so a failure names the entry that opened the
			// wrong screen.
			assertTrue(screens[i].getSimpleName(), screens[i].isInstance(screen()));
			activity.onBackPressed();
			awaitScreen(IndexMainFragment.class);
			TestServer.await(() -> !activity.isProgressDialogShowing());
		}
		click(R.id.tv_binding_settings);
		assertTrue(screen() instanceof MachineListFragment);
	}

	@Test
	public void finishedStageIsConfirmedAndHomeShowsTheNextStage() throws Exception {
		startAsMember("13800000004");
		awaitScreen(MissionOverFragment.class);
		click(R.id.btn_sure);
		awaitScreen(IndexMainFragment.class);
		TestServer.await(() -> "2".equals(text(R.id.tv_level)));
		assertEquals("吃动平衡", text(R.id.tv_level_content));
		ListView list = (ListView) view(R.id.index_main_listview);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("认识饮食控制", ((TextView) row.findViewById(R.id.index_list_title)).getText().toString());
	}

	@Test
	public void taskHistoryShowsCurrentTasksAndPastStages() throws Exception {
		// A member in the second stage sees the current stage with six tasks in the header and one
		// earlier stage as a group of five tasks.
		startAtHome("13800000005");
		openMenuEntry(R.id.main_pop_3);
		TestServer.await(() -> !activity.isProgressDialogShowing());
		ExpandableListView history = (ExpandableListView) view(R.id.missioninfo_expandableist);
		View head = history.getAdapter().getView(0, null, history);
		assertEquals("你目前所在第二关", ((TextView) head.findViewById(R.id.missioninfo_listhead_stagenow)).getText().toString());
		assertEquals(6, ((ListView) head.findViewById(R.id.missioninfo_listhead_list)).getAdapter().getCount());
		assertEquals(1, history.getExpandableListAdapter().getGroupCount());
		assertEquals(5, history.getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void metersAreBoundBySnListedAndUnboundAndTheirAppsListed() throws Exception {
		startAtHome("13800000003");
		click(R.id.tv_binding_settings);
		TestServer.await(() -> !activity.isProgressDialogShowing());
		click(R.id.btn_inpu_sn);
		assertTrue(screen() instanceof InputSNFragment);
		((EditText) view(R.id.edt_sn)).setText("0123456789");
		click(R.id.btn_ok);
		awaitScreen(MachineListFragment.class);
		TestServer.await(() -> !activity.isProgressDialogShowing());
		ListView meters = (ListView) view(R.id.grid_machine);
		// The list fills only after the bind reply arrives, so its count is polled.
		TestServer.await(() -> meters.getAdapter().getCount() == 1);

		meters.getAdapter().getView(0, null, meters).findViewById(R.id.btn_remove).performClick();
		TestServer.await(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
		TestServer.await(() -> !activity.isProgressDialogShowing() && meters.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, view(R.id.no_data).getVisibility());

		activity.onBackPressed();
		awaitScreen(IndexMainFragment.class);
		TestServer.await(() -> !activity.isProgressDialogShowing());
		openMenuEntry(R.id.main_pop_5);
		TestServer.await(() -> !activity.isProgressDialogShowing());
		ListView apps = (ListView) view(R.id.binding_app_list);
		assertEquals(1, apps.getAdapter().getCount());
		View app = apps.getAdapter().getView(0, null, apps);
		assertEquals("血糖助手", ((TextView) app.findViewById(R.id.index_title)).getText().toString());
		assertEquals("未安装", ((TextView) app.findViewById(R.id.index_binding_state)).getText().toString());
	}

	@Test
	public void snEntryRefusesEmptyLettersAndShortCodes() throws Exception {
		startAtHome("13800000003");
		click(R.id.tv_binding_settings);
		click(R.id.btn_inpu_sn);
		EditText sn = (EditText) view(R.id.edt_sn);
		String[][] cases = { { "", "不能为空！" }, { "01234abcde", "请输入正确的格式" }, { "012345678", "设备SN码有十位数哦" } };
		for (String[] c : cases) {
			sn.setText(c[0]);
			click(R.id.btn_ok);
			assertEquals(c[1], String.valueOf(sn.getError()));
			assertTrue(screen() instanceof InputSNFragment);
		}
	}

	@Test
	public void inAppLoginAndLogoutBroadcastsUpdateTheStoredUserAndSystemWideOnesDoNot() throws Exception {
		String session = TestServer.login("13800000003", "123456");
		start(session);
		Intent login = new Intent("cn.garrotro.miao.USER").putExtra("action", 0x20003).putExtra("userid", "other-session-1");
		cxt.sendBroadcast(login);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(session, ConfigDataManager.getUserId(cxt));
		LocalBroadcastManager.getInstance(cxt).sendBroadcast(login);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("other-session-1", ConfigDataManager.getUserId(cxt));
		LocalBroadcastManager.getInstance(cxt).sendBroadcast(new Intent("cn.garrotro.miao.USER").putExtra("action", 0x20004));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ConfigDataManager.getUserId(cxt));
	}
}
