/*
 * Server stand-in: a small working replacement for the app's servers (the main app's API, the health
 * module's sugar/ and task/ API), on the JDK's HTTP server at 127.0.0.1. State lives in memory,
 * seeded from stubs/server/seed.json. Every reply is {"res_code": N, "res_msg": "...", "body": ...};
 * success is 0 on the health module's paths and 1 on the main app's paths.
 *
 * Usage: java stubserver.StubServer [port [seed.json]]   (port 0 = any free port)
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	/** Health module's success code. */
	static final int OK = 0;
	/** Main app's success code. */
	static final int MAIN_OK = 1;
	/** Failure code on both parts' paths. */
	static final int FAIL = 100;

	private final HttpServer server;
	private final JSONObject seed;
	/** session id -> account */
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();

	/** A failed request: its message goes back with res_code FAIL. */
	static class Refused extends Exception {
		Refused(String msg) {
			super(msg);
		}
	}

	public StubServer(int port, File seedFile) throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File seed = new File(args.length > 1 ? args[1] : "stubs/server/seed.json");
		System.out.println("server stand-in at " + new StubServer(port, seed).url());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		int code = path.startsWith("sugar/") || path.startsWith("task/") ? OK : MAIN_OK;
		byte[] bytes;
		try {
			JSONObject reply = new JSONObject();
			try {
				Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
				synchronized (this) {
					Object body = route(path, form);
					reply.put("res_code", code).put("res_msg", "成功").put("body", body == null ? JSONObject.NULL : body);
				}
			} catch (Refused e) {
				reply.put("res_code", FAIL).put("res_msg", e.getMessage());
			}
			bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		} catch (UnsupportedOperationException e) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Does the request's work; returns the reply's body. */
	private Object route(String path, Map<String, String> form) throws Exception {
		switch (path) {
		case "user/login.do":
			return login(form);
		case "sugar/member_info.do":
			return memberInfo(member(form));
		case "sugar/modify_member.do":
			return modifyMember(member(form), form);
		default:
			throw new UnsupportedOperationException(path);
		}
	}

	// ---- main app

	private JSONObject login(Map<String, String> form) throws Exception {
		JSONArray accounts = seed.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject account = accounts.getJSONObject(i);
			if (account.getString("user_name").equals(form.get("user_name"))
					&& account.getString("password").equals(form.get("password"))) {
				String session = UUID.randomUUID().toString().replace("-", "");
				sessions.put(session, account);
				JSONObject body = new JSONObject(account.toString());
				body.remove("password");
				body.remove("profile");
				body.put("sessionID", session);
				return body;
			}
		}
		throw new Refused("用户名或密码错误");
	}

	// ---- health module: sugar/

	/** The account of the posted member_id, which is the session id. */
	private JSONObject member(Map<String, String> form) throws Exception {
		JSONObject account = sessions.get(form.get("member_id"));
		if (account == null) {
			throw new Refused("请先登录！");
		}
		return account;
	}

	private Object memberInfo(JSONObject account) throws Exception {
		JSONObject profile = account.optJSONObject("profile");
		if (profile == null) {
			return null;
		}
		JSONObject body = new JSONObject(profile.toString());
		body.put("guide", 1);
		return body;
	}

	private Object modifyMember(JSONObject account, Map<String, String> form) throws Exception {
		JSONObject profile = new JSONObject();
		for (String key : new String[] { "gender", "height", "weight", "birthday", "is_diabetes", "diabetes_day" }) {
			if (form.get(key) == null) {
				throw new Refused("缺少" + key);
			}
			profile.put(key, form.get(key));
		}
		account.put("profile", profile);
		return null;
	}

	// ---- helpers

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}

	static Map<String, String> parseForm(byte[] body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
