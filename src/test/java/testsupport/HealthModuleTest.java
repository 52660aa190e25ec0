package testsupport;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.ui.index.IndexMainFragment;

/** Runs the health module's jobs from GarrotroHealthActivity against the server stand-in. */
public abstract class HealthModuleTest {

	protected Context cxt;
	protected GarrotroHealthActivity activity;
	protected ActivityController<GarrotroHealthActivity> controller;

	@Before
	public void setUp() {
		TestServer.url();
		cxt = RuntimeEnvironment.getApplication();
	}

	protected GarrotroHealthActivity start(String userid) {
		Intent intent = new Intent(cxt, GarrotroHealthActivity.class);
		if (userid != null) {
			intent.putExtra("userid", userid);
		}
		controller = Robolectric.buildActivity(GarrotroHealthActivity.class, intent).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Logs in as the account and starts the module as a returning member, whose first screen is home. */
	protected void startAsMember(String user) throws Exception {
		String session = TestServer.login(user, "123456");
		ConfigDataManager.setUserId(cxt, session);
		ConfigDataManager.setWelcome(cxt, true);
		ConfigDataManager.setInitialization(cxt, true);
		start(session);
	}

	protected void startAtHome(String user) throws Exception {
		startAsMember(user);
		awaitScreen(IndexMainFragment.class);
		TestServer.await(() -> !activity.isProgressDialogShowing());
	}

	protected Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	protected void awaitScreen(Class<?> type) {
		TestServer.await(() -> type.isInstance(screen()));
	}

	protected View view(int id) {
		return activity.findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Taps the view as a finger would: a hidden or disabled view takes no tap and fails the test. */
	protected void click(int id) {
		shadowOf(view(id)).checkedPerformClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger drag on the view from (x0, y0) to (x1, y1). */
	protected void drag(int id, float x0, float y0, float x1, float y1) {
		View v = view(id);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	protected float dp(float dp) {
		return dp * cxt.getResources().getDisplayMetrics().density;
	}

	protected void openMenuEntry(int id) {
		click(R.id.btn_title_menu);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the task in that row of home's list (row 1 is the first task). */
	protected void openTask(int row) {
		ListView list = (ListView) view(R.id.index_main_listview);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Home's row for that task, as the list shows it now. */
	protected View taskRow(int row) {
		ListView list = (ListView) view(R.id.index_main_listview);
		return list.getAdapter().getView(row, null, list);
	}

	/** Whether home's row shows its task done. */
	protected boolean done(int row) {
		return taskRow(row).findViewById(R.id.index_finishtag).getVisibility() == View.VISIBLE;
	}

	protected void awaitLoaded() {
		TestServer.await(() -> !activity.isProgressDialogShowing());
	}
}
