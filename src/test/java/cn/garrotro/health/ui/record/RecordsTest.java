/*
 * Exercises adding, rating, listing, charting, editing and deleting blood-sugar readings reached
 * from the health module's home. Tests seed readings through TestServer.post as another device
 * would, open the history list, and drive the add and edit screens by tapping fields, dragging
 * pickers and confirming with ok or save. Results are checked both in the views and by querying
 * the server back with the member id the module was started with. Comments beside each pick give
 * the value expected after dragging that many rows.
 */
package cn.garrotro.health.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import cn.garrotro.health.R;
import cn.garrotro.health.achartengine.GraphicalView;
import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.ui.index.ReadTaskWebFragment;
import testsupport.HealthModuleTest;
import testsupport.TestServer;

/** Blood-sugar records from the health module's home, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends HealthModuleTest {

	private String session() {
		// The member id the activity was started with; every server call here sends it as
		// member_id.
		return activity.getIntent().getStringExtra("userid");
	}

	/** Moves a picker by that many rows: positive drags down, to the item before. */
	private void pick(int id, int rows) {
		// Starts the drag at y 200 and moves 40 dp per row, so pick(id, 4) drags 160 dp down and
		// pick(id, -2) drags 80 dp up.
		drag(id, 20, 200, 20, 200 + dp(40) * rows);
	}

	private int color(int id) {
		// Resolves a color resource so it can be compared with a TextView's current text color.
		return cxt.getResources().getColor(id);
	}

	/** Stores a reading on the server as another device would; returns its day as "MM-dd". */
	private String reading(String code, String value, Calendar day) throws Exception {
		// The time is fixed at 08:00 on the given day, and the fields the tests never check are
		// sent as -1, empty or 0; the edit tests rely on that 08:00.
		TestServer.post("sugar/add_param_log.do", "member_id", session(), "code", code, "value", value, "recode_time",
				new SimpleDateFormat("yyyy-MM-dd 08:00:00").format(day.getTime()), "pill", "-1", "memo", "", "food", "0", "mood", "0", "sport", "0");
		// Returns MM-dd because that is how history rows show their date.
		return new SimpleDateFormat("MM-dd").format(day.getTime());
	}

	private Calendar daysAgo(int days) {
		Calendar day = Calendar.getInstance();
		// Calendar.add carries across months and years, so 40 days back lands correctly in an
		// earlier month.
		day.add(Calendar.DATE, -days);
		return day;
	}

	private void openHistory() {
		click(R.id.tv_historical_records);
		awaitScreen(RecordListFragment.class);
		awaitLoaded();
	}

	/** The history row of that day, or null. */
	private View historyRow(String md) {
		ListView list = (ListView) view(R.id.listview_record);
		// Starts at 1 because position 0 is the table's header; returns the first row whose date
		// matches, and null when the day is not in the current range.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (md.equals(((TextView) row.findViewById(R.id.date)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	private void editReading(String md, int slot) {
		historyRow(md).findViewById(slot).performClick();
		awaitScreen(RecordEditFragment.class);
		awaitLoaded();
	}

	private void saveValue(int num01Rows) {
		click(R.id.view_record_value);
		pick(R.id.num01, num01Rows);
		click(R.id.btn_ok);
		click(R.id.btn_save);
	}

	@Test
	public void addReadingRatesItAsItChangesRefusesAFutureTimeAndStoresIt() throws Exception {
		startAtHome("13800000013");
		click(R.id.tv_record_header);
		assertTrue(screen() instanceof RecordAddFragment);
		// Save stays disabled until a value is picked.
		assertTrue(!view(R.id.btn_save).isEnabled());
		// Kept to check later that a refused future time leaves the shown time alone, and that the
		// stored time is this text with ":00" added.
		String shown = text(R.id.record_time);

		click(R.id.view_time_slot);
		AlertDialog slots = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the second slot; the choice reaches the screen only after the positive button and
		// a main-looper idle.
		shadowOf(slots).clickOnItem(1);
		slots.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("空腹血糖", text(R.id.tv_time_slot));
		click(R.id.view_record_value);
		pick(R.id.num01, 4); // 4.4 -> 8.4
		click(R.id.btn_ok);
		assertEquals("8.4　mmol/L", text(R.id.tv_record_value));
		// 8.4 in the fasting slot is rated high: the value turns progress_y, a prompt appears and
		// an arrow shows beside the value.
		assertEquals(color(R.color.progress_y), ((TextView) view(R.id.tv_record_value)).getCurrentTextColor());
		assertTrue(view(R.id.view_prompt).isShown());
		assertEquals("您的血糖测量值为8.4,血糖偏高", text(R.id.tv_prompt_title));
		assertTrue(view(R.id.iv_state).isShown()); // the arrow beside the value
		click(R.id.view_record_value);
		pick(R.id.num01, -2); // 6.4
		click(R.id.btn_ok);
		// Back at 6.4 the value's color returns to progress_g.
		assertEquals(color(R.color.progress_g), ((TextView) view(R.id.tv_record_value)).getCurrentTextColor());

		click(R.id.view_time); // a minute or an hour ahead is refused
		Calendar now = Calendar.getInstance();
		// At 23:xx an hour ahead would wrap past midnight, so the minute picker is moved instead;
		// either way the chosen time lies ahead, is refused with a toast and the shown time stays.
		if (now.get(Calendar.HOUR_OF_DAY) < 23) {
			pick(R.id.pv_hour, 1);
		} else {
			pick(R.id.pv_miun, 1);
		}
		click(R.id.btn_ok);
		assertEquals("不能添加未来时间记录！", ShadowToast.getTextOfLatestToast());
		assertEquals(shown, text(R.id.record_time));

		click(R.id.view_record_value);
		pick(R.id.num01, 3); // then cancelled: 6.4 stays
		click(R.id.btn_cancel);
		click(R.id.tv_diet_02);
		click(R.id.tv_sports_03);
		click(R.id.tv_mood_01);
		((TextView) view(R.id.edit_remarks)).setText("饭后散步");
		// After save, the newest reading on the server is the one just added.
		click(R.id.btn_save);
		awaitScreen(RecordResultFragment.class);
		JSONObject latest = TestServer.post("sugar/newest_blood.do", "member_id", session()).getJSONObject("body");
		assertEquals("6.4", latest.getString("value"));
		assertEquals(shown + ":00", latest.getString("recode_time"));
		JSONObject stored = TestServer.post("sugar/load_param_byid.do", "member_id", session(), "sid", latest.getString("sid")).getJSONObject("body");
		assertEquals("beforeBreakfast", stored.getString("code"));
		// Taps on tv_diet_02, tv_sports_03 and tv_mood_01 are stored as 1, 2 and 0, one below each
		// view's number, with the remark as memo.
		assertEquals("1/2/0/饭后散步", stored.get("food") + "/" + stored.get("sport") + "/" + stored.get("mood") + "/" + stored.get("memo"));
	}

	@Test
	public void resultShowsTheServersRatingAdviceAndLinkedTasks() throws Exception {
		startAtHome("13800000014");
		click(R.id.tv_record_header);
		click(R.id.view_record_value);
		// 3.4 is rated low whichever slot is chosen, so no slot is picked.
		pick(R.id.num01, -1); // 3.4: low in every slot
		click(R.id.btn_ok);
		click(R.id.btn_save);
		awaitScreen(RecordResultFragment.class);
		assertEquals("您这次的血糖偏低", text(R.id.tv_health_result_title));
		assertEquals("随身带些糖果，近期多测几次空腹血糖，并告诉您的医生。", text(R.id.tv_health_result_desc));
		LinearLayout tasks = (LinearLayout) view(R.id.list_view);
		assertEquals(2, tasks.getChildCount()); // the head and one task
		assertEquals("什么是血糖", ((TextView) tasks.getChildAt(1).findViewById(R.id.index_list_title)).getText().toString());
		JSONObject home = TestServer.post("task/index_task.do", "member_id", session()).getJSONObject("body");
		assertEquals(1, home.getJSONArray("taskInfo").getJSONObject(3).getInt("taskStatus")); // the recording task is done

		tasks.getChildAt(1).performClick();
		// Runs the navigation the click posted before the screen is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen() instanceof ReadTaskWebFragment);
	}

	@Test
	public void historyTableListsDaysNewestFirstByRangeAndShowsNoDataWhenEmpty() throws Exception {
		startAtHome("13800000012");
		openHistory();
		assertEquals(View.VISIBLE, view(R.id.no_data).getVisibility());
		// An empty history shows no_data and raises no error toast.
		assertNull(ShadowToast.getTextOfLatestToast());

		String yesterday = reading("beforeBreakfast", "5.5", daysAgo(1));
		String before = reading("afterLunch", "12.1", daysAgo(2));
		// 40 days back falls outside the week range but inside three months.
		reading("beforeSleep", "3.5", daysAgo(40));
		click(R.id.tv_type_week);
		awaitLoaded();
		assertEquals(View.GONE, view(R.id.no_data).getVisibility());
		ListView list = (ListView) view(R.id.listview_record);
		// The header plus two days, newest first, so yesterday is position 1.
		assertEquals(1 + 2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals(yesterday, ((TextView) first.findViewById(R.id.date)).getText().toString());
		assertEquals("5.5", ((TextView) first.findViewById(R.id.beforeBreakfast)).getText().toString());
		assertEquals("12.1", ((TextView) historyRow(before).findViewById(R.id.afterLunch)).getText().toString());
		// Counters are two-digit: the week holds one high (12.1 after lunch) and no low; three
		// months adds the 3.5 before sleep as one low.
		assertEquals("01次", text(R.id.tv_h_high));
		assertEquals("00次", text(R.id.tv_h_low));

		click(R.id.tv_type_three_month);
		awaitLoaded();
		assertEquals(1 + 3, list.getAdapter().getCount());
		assertEquals("01次", text(R.id.tv_h_low));
	}

	@Test
	public void historyChartsHaveAPagePerSlot() throws Exception {
		startAtHome("13800000012");
		openHistory();
		click(R.id.tv_history_class);
		assertEquals(View.VISIBLE, view(R.id.rl_tendencyView).getVisibility());
		ViewPager pages = (ViewPager) view(R.id.viewpager);
		// The chart view pages by slot, eight in all, with fasting at index 1; the pager's last
		// child is the chart itself.
		assertEquals(8, pages.getAdapter().getCount());
		assertEquals("空腹血糖", pages.getAdapter().getPageTitle(1).toString());
		assertTrue(pages.getChildAt(pages.getChildCount() - 1) instanceof GraphicalView);
	}

	@Test
	public void editReadingStoresValueAndTimeAndHistoryShowsIt() throws Exception {
		startAtHome("13800000015");
		String yesterday = reading("beforeBreakfast", "6.2", daysAgo(1));
		openHistory();
		editReading(yesterday, R.id.beforeBreakfast);
		assertEquals("6.2　mmol/L", text(R.id.tv_record_value));
		assertTrue(view(R.id.view_prompt).isShown());
		assertEquals("您的血糖测量值为6.2,血糖正常", text(R.id.tv_prompt_title));
		click(R.id.view_time_slot);
		// Confirming without tapping a slot keeps the slot already stored.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // no slot tapped
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("空腹血糖", text(R.id.tv_time_slot));
		click(R.id.view_record_value);
		pick(R.id.num01, 1); // 7.2
		click(R.id.btn_ok);
		click(R.id.view_record_value);
		pick(R.id.num01, 2); // then cancelled: 7.2 stays
		click(R.id.btn_cancel);
		click(R.id.view_time);
		// One row up on the hour turns the helper's 08:00 into 07:00.
		pick(R.id.pv_hour, -1); // 08:00 -> 07:00
		click(R.id.btn_ok);
		assertTrue(text(R.id.record_time).endsWith(" 07:00"));
		click(R.id.btn_save);
		awaitScreen(RecordListFragment.class);
		awaitLoaded();
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("7.2", ((TextView) historyRow(yesterday).findViewById(R.id.beforeBreakfast)).getText().toString());
	}

	@Test
	public void editTimeKeepsTheDayWithinTheChosenMonth() throws Exception {
		startAtHome("13800000015");
		Calendar last31 = daysAgo(1);
		// Steps back from yesterday to the nearest past 31st, so the reading sits in a 31-day
		// month.
		while (last31.get(Calendar.DAY_OF_MONTH) != 31) {
			last31.add(Calendar.DATE, -1);
		}
		String md = reading("beforeSleep", "6.6", last31);
		openHistory();
		click(R.id.tv_type_three_month);
		awaitLoaded();
		editReading(md, R.id.beforeSleep);
		click(R.id.view_time);
		// Calendar.MONTH counts from 0, so April is index 3 and the picker moves by the
		// difference, e.g. 4 rows from August (7); the expected 04-30 shows day 31 held to April's
		// last day.
		pick(R.id.month, last31.get(Calendar.MONTH) - 3); // to April
		click(R.id.btn_ok);
		assertEquals(last31.get(Calendar.YEAR) + "-04-30 08:00", text(R.id.record_time));
	}

	@Test
	public void editScreenWhoseRecordFailedToLoadTakesNoEdit() throws Exception {
		startAtHome("13800000015");
		String day = reading("beforeLunch", "5.1", daysAgo(3));
		openHistory();
		String url = ConfigURLManager.LOAD_PARAM_BY_ID;
		// Port 1 on the loopback refuses the connection, so loading the record fails; finally
		// restores the address for later tests.
		ConfigURLManager.LOAD_PARAM_BY_ID = "http://127.0.0.1:1/sugar/load_param_byid.do";
		try {
			editReading(day, R.id.beforeLunch);
		} finally {
			ConfigURLManager.LOAD_PARAM_BY_ID = url;
		}
		click(R.id.tv_diet_02);
		// Saving a record that never loaded stays on the edit screen and shows the adapter's error
		// message.
		click(R.id.btn_save);
		assertTrue(screen() instanceof RecordEditFragment);
		assertEquals(BaseDomAdapter.MSG_ERROR_STRING, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteReadingAfterConfirmingRemovesItFromHistory() throws Exception {
		startAtHome("13800000015");
		String day = reading("afterDinner", "9.9", daysAgo(2));
		openHistory();
		editReading(day, R.id.afterDinner);
		click(R.id.btn_del);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除这条血糖记录吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitScreen(RecordListFragment.class);
		awaitLoaded();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		View row = historyRow(day);
		// After deleting, either the day is gone from the list or its after-dinner cell is empty,
		// since other readings could keep the row.
		assertTrue(row == null || ((TextView) row.findViewById(R.id.afterDinner)).getText().length() == 0);
	}
}
