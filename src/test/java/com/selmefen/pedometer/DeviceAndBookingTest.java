/*
 * Checks the pedometer, the nearby hospital and pharmacy search, and booking a doctor from the
 * favourites. The pedometer test feeds accelerometer events through the shadow SensorManager with
 * walk(), spaced by the wall clock. It checks the counter, its storage through StepMrg and the
 * upload of a day saved earlier. The nearby tests build BaiduPoiSearchActivity from the intent the
 * main activity started, with and without a last known GPS location. The booking test likewise
 * builds YYGH_TaskActivity from the intent started for a result.
 */
package com.selmefen.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.selmefen.R;
import com.selmefen.baidu.BaiduPoiSearchActivity;
import com.selmefen.index.IndexFragment;
import com.selmefen.order.YYGH_TaskActivity;
import com.selmefen.person.MyFavFragment;
import com.selmefen.person.PersonFragment;

import testsupport.MainAppTest;
import testsupport.TestServer;

/** The pedometer, the nearby places and booking a favourite doctor. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndBookingTest extends MainAppTest {

	/**
	 * Reads the counter back from its text view, so a non-numeric text fails with
	 * NumberFormatException.
	 */
	private int steps() {
		return Integer.parseInt(text(R.id.tv_value_Step));
	}

	/**
	 * Accelerometer readings of a walk: the force swings between high and low every 210 ms, so a
	 * step (a high and a low) takes 420 ms. The detector times readings by the wall clock.
	 */
	private void walk(int readings) {
		SensorManager manager = (SensorManager) cxt.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(manager);
		for (int i = 0; i < readings; i++) {
			// Even readings carry a vertical force of 18 and odd ones 4, so 36 readings give 18
			// high/low pairs and at most 18 steps.
			SensorEvent event = SensorEventBuilder.newBuilder().setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] { 0, 0, i % 2 == 0 ? 18 : 4 }).setTimestamp(System.nanoTime()).build();
			sensors.sendSensorEventToListeners(event);
			try {
				// Sleeping keeps readings 210 ms apart in real time, which the detector measures.
				// A different pause would change how many swings count as steps.
				Thread.sleep(210);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Runs posted UI work after each reading so the displayed count follows the events.
			idle();
		}
	}

	@Test
	public void pedometerCountsAWalkKeepsTheCountAndSendsPendingDays() throws Exception {
		// Registers an accelerometer before the app starts, so getDefaultSensor has one to return.
		shadowOf((SensorManager) cxt.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
		// 3000 steps are saved for yesterday before login. This gives a pending day to upload and
		// a known part of the week total.
		StepMrg.saveStep(cxt, day, 3000);
		startLoggedIn("13800000019");
		click(R.id.layout_walk);
		awaitScreen(PedometerMainFragment.class);
		// The button offering to stop shows that counting begins by itself when the screen opens.
		assertEquals("停止计步", text(R.id.btn_step_control));
		walk(36);
		int walked = steps();
		// At least 15 of the at most 18 possible steps must register, leaving room for timing
		// jitter. StepMrg must hold the same count.
		assertTrue("steps " + walked, walked >= 15);
		assertEquals(walked, StepMrg.restoreStep(cxt));
		// After stopping, six more readings leave the count unchanged.
		click(R.id.btn_step_control);
		walk(6);
		assertEquals(walked, steps());
		// The week total is yesterday's 3000 plus today's steps, e.g. 3000 + 17 = 3017.
		assertEquals(String.valueOf(3000 + walked), text(R.id.tv_week_step));

		activity.onBackPressed();
		awaitScreen(IndexFragment.class);
		click(R.id.layout_walk);
		assertEquals(walked, steps());
		assertEquals("开始计步", text(R.id.btn_step_control));
		// The saved day's update type turning to 1 marks its upload. The server's login reply then
		// shows 3000 under that date.
		TestServer.await(() -> StepDataMrg.getUpdateType(cxt, day) == 1);
		assertEquals(3000, TestServer.post("user/login.do", "user_name", "13800000019", "password", "123456").getJSONObject("body")
				.getJSONObject("walk").getInt(day));
	}

	/**
	 * Logs in, clicks a tile and builds the search activity from the intent the tile started,
	 * because Robolectric does not launch it by itself.
	 */
	private BaiduPoiSearchActivity nearby(int tile) throws Exception {
		startLoggedIn("13800000019");
		click(tile);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(BaiduPoiSearchActivity.class, intent).setup().get();
	}

	@Test
	public void nearbyHospitalsAndPharmaciesNearestFirstOrSaysThereIsNoFix() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(26.0855);
		here.setLongitude(119.2965);
		LocationManager locations = (LocationManager) cxt.getSystemService(Context.LOCATION_SERVICE);
		// No last known location is set yet, so the screen says it cannot get the position.
		BaiduPoiSearchActivity places = nearby(R.id.layout_hospital);
		assertEquals("无法获取您的位置，请打开定位后再试", ((TextView) places.findViewById(R.id.tv_location)).getText().toString());

		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		BaiduPoiSearchActivity hospitals = nearby(R.id.layout_hospital);
		ListView list = (ListView) hospitals.findViewById(R.id.list_view);
		TestServer.await(() -> list.getAdapter() != null);
		// With a location set, three hospitals come back nearest first. Tapping the first opens a
		// dialog holding its phone number, and the pharmacy search returns one place.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("第一人民医院", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
		assertEquals("省立医院", ((TextView) list.getAdapter().getView(2, null, list).findViewById(android.R.id.text1)).getText().toString());
		list.performItemClick(null, 0, 0);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString().contains("059100000001"));

		BaiduPoiSearchActivity pharmacies = nearby(R.id.layout_yaodian);
		ListView shops = (ListView) pharmacies.findViewById(R.id.list_view);
		TestServer.await(() -> shops.getAdapter() != null);
		assertEquals(1, shops.getAdapter().getCount());
	}

	@Test
	public void favouriteDoctorIsBookedWhileFreeAndAFullOneIsRefused() throws Exception {
		startLoggedIn("13800000020");
		activity.showRightView();
		click(R.id.btn_person);
		awaitScreen(PersonFragment.class);
		click(R.id.layout_fav);
		awaitScreen(MyFavFragment.class);
		ListView doctors = (ListView) view(R.id.lv_doctor);
		// The adapter needs more than two rows before position 1 is clicked; that row's doctor
		// appears later as 陈医生.
		TestServer.await(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() >= 2 + 1);
		doctors.performItemClick(null, 1, 1);
		// The favourite opens the booking activity for a result, so the test builds it from that
		// intent to drive it directly.
		Intent booking = shadowOf(activity).getNextStartedActivityForResult().intent;
		YYGH_TaskActivity task = Robolectric.buildActivity(YYGH_TaskActivity.class, booking).setup().get();
		ListView list = (ListView) task.findViewById(R.id.hos_listview);
		// The two schedule rows are the free first one and the full second one (约满).
		TestServer.await(() -> list.getAdapter().getCount() == 2);
		assertEquals("约满", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_pop)).getText().toString());
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_detail).performClick();
		TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_name) != null);
		assertEquals("陈医生", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_name)).getText().toString());

		// Submitting for the full row is refused with a toast. Back returns to the list, where the
		// free row fills the doctor line and books, setting RESULT_OK.
		list.performItemClick(null, 1, 1); // full
		((android.widget.EditText) task.findViewById(R.id.edt_name)).setText("尤二");
		((android.widget.EditText) task.findViewById(R.id.edt_phone)).setText("13800000020");
		task.findViewById(R.id.btn_submit).performClick();
		TestServer.await(() -> "该医生已约满".equals(ShadowToast.getTextOfLatestToast()));
		task.onBackPressed();
		list.performItemClick(null, 0, 0);
		assertEquals("第一人民医院 内分泌科 陈医生", ((TextView) task.findViewById(R.id.tv_doctor)).getText().toString());
		((android.widget.EditText) task.findViewById(R.id.edt_name)).setText("尤二");
		((android.widget.EditText) task.findViewById(R.id.edt_phone)).setText("13800000020");
		task.findViewById(R.id.btn_submit).performClick();
		TestServer.await(() -> ((TextView) task.findViewById(R.id.tv_result)).getText().toString().startsWith("预约成功"));
		assertEquals(Activity.RESULT_OK, shadowOf(task).getResultCode());
	}
}
