package testsupport;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import android.os.Looper;
import stubserver.StubServer;

/** Starts the server stand-in once and points the app at it through wjk.server. */
public final class TestServer {

	private static StubServer server;

	private TestServer() {
	}

	public static synchronized String url() {
		if (server == null && System.getProperty("wjk.server") != null) {
			// A test in another Robolectric sandbox (another graphics mode) started it: one server per JVM.
			return System.getProperty("wjk.server");
		}
		if (server == null) {
			try {
				server = new StubServer(0, new File("stubs/server/seed.json"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("wjk.server", server.url());
		}
		return server.url();
	}

	/** The running server stand-in, for a test's own calls; held by the sandbox that started it. */
	public static StubServer server() {
		url();
		return server;
	}

	/** Posts a form to the server stand-in, as the app does; returns the reply. */
	public static JSONObject post(String path, String... keysAndValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url() + path).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		return new JSONObject(new String(conn.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** Logs in on the server stand-in as the main app would; returns the session id. */
	public static String login(String user, String password) throws Exception {
		return post("user/login.do", "user_name", user, "password", password).getJSONObject("body").getString("sessionID");
	}

	/** Runs the main looper until the condition holds, as replies come in from the server. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
