package testsupport;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.selmefen.R;
import com.selmefen.WojkAndroidActivity;
import com.selmefen.index.IndexFragment;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.util.UserMrg;

/** Runs the main app's jobs from WojkAndroidActivity against the server stand-in. */
public abstract class MainAppTest {

	protected Context cxt;
	protected WojkAndroidActivity activity;
	protected ActivityController<WojkAndroidActivity> controller;

	@Before
	public void setUpApp() {
		TestServer.url();
		cxt = RuntimeEnvironment.getApplication();
	}

	/** Starts the app; a start after the first skips the guide. */
	protected WojkAndroidActivity start(Intent intent) {
		controller = Robolectric.buildActivity(WojkAndroidActivity.class, intent).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected WojkAndroidActivity start() {
		return start(new Intent(cxt, WojkAndroidActivity.class));
	}

	/** Starts the app as that account, logged in on an earlier run, and waits for home. */
	protected void startLoggedIn(String user) throws Exception {
		cxt.getSharedPreferences("chenai_first", 0).edit().putBoolean("first", false).commit();
		UserMrg.setLogin(cxt, TestServer.login(user, "123456"), user);
		MylySettingInfo.setUserName(cxt, user);
		start();
		passWelcome();
	}

	/** Starts the app as a visitor of an earlier run, and waits for home. */
	protected void startAsVisitor() {
		cxt.getSharedPreferences("chenai_first", 0).edit().putBoolean("first", false).commit();
		UserMrg.setVisitor(cxt, true);
		start();
		passWelcome();
	}

	/** Waits for the server's config the app asks for at start, as it lands while the welcome shows, then for home. */
	protected void passWelcome() {
		TestServer.await(() -> !MylySettingInfo.getHtmlUrl(cxt).isEmpty());
		later(1600);
		awaitScreen(IndexFragment.class);
		awaitLoaded();
	}

	/** Lets that much time pass on the main looper. */
	protected void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.frame_center);
	}

	protected void awaitScreen(Class<?> type) {
		TestServer.await(() -> type.isInstance(screen()));
	}

	/** Waits until the current screen has no request outstanding (its progress dialog is gone). */
	protected void awaitLoaded() {
		TestServer.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
				|| !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof cn.garrotro.health.widget.DialogCustomProgress)
				|| !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	/** A view of the current screen, else of the menus. */
	protected View view(int id) {
		View inScreen = activity.findViewById(R.id.frame_center).findViewById(id);
		return inScreen != null ? inScreen : activity.findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	protected void click(int id) {
		view(id).performClick();
		idle();
	}
}
