package start;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import testsupport.TestServer;

/**
 * Starts the app as a person would see it, outside the test suite: the server stand-in, then the
 * main app's WojkAndroidActivity, or with "health" the health module's GarrotroHealthActivity
 * (for a member logged in on the stand-in), under Robolectric. Prints the text on screen and
 * writes a screenshot to target/. It asserts nothing.
 *
 * Usage: java start.AppStart [main|health]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static void main(String[] args) {
		System.setProperty("start.app", args.length > 0 ? args[0] : "main");
		Result result = JUnitCore.runClasses(AppStart.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void start() throws Exception {
		System.out.println("server stand-in at " + TestServer.url());
		boolean health = "health".equals(System.getProperty("start.app"));
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
				health ? "cn.garrotro.health.activity.GarrotroHealthActivity" : "com.selmefen.WojkAndroidActivity");
		Intent intent = new Intent();
		if (health) {
			intent.putExtra("userid", TestServer.login("13800000006", "123456"));
		}
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		printText(root);
		Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target", (health ? "health" : "main") + "-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getPath());
	}

	private static void printText(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printText(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
