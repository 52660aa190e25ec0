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
	private final File files;
	/** The reply's res_msg on success; a handler may set its own. */
	String message;
	/** The files of the current multipart request, by field name. */
	final Map<String, byte[]> uploaded = new HashMap<String, byte[]>();
	private final MainApp mainApp;
	/** session id -> account */
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	/** The id of the last reading stored. */
	private int lastRecord = 10000;

	/** A failed request: its message goes back with res_code FAIL. */
	static class Refused extends Exception {
		Refused(String msg) {
			super(msg);
		}
	}

	public StubServer(int port, File seedFile) throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
		files = new File(seedFile.getParentFile(), "files");
		mainApp = new MainApp(this, seed);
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
		if (path.startsWith("files/")) {
			serveFile(ex, new File(files, path.substring("files/".length())));
			return;
		}
		if (path.startsWith("pages/")) {
			servePage(ex, path.split("/"));
			return;
		}
		if (path.startsWith("uploads/") || path.equals("assess/report.do")) {
			serveGenerated(ex, path);
			return;
		}
		int code = path.startsWith("sugar/") || path.startsWith("task/") || path.startsWith("fileuploader/") ? OK : MAIN_OK;
		byte[] bytes;
		try {
			JSONObject reply = new JSONObject();
			try {
				synchronized (this) {
					uploaded.clear();
					String type = ex.getRequestHeaders().getFirst("Content-Type");
					Map<String, String> form = type != null && type.startsWith("multipart/form-data")
							? parseMultipart(readAll(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9))
							: parseForm(readAll(ex.getRequestBody()));
					message = "成功";
					Object body = route(path, form);
					reply.put("res_code", code).put("res_msg", message).put("body", body == null ? JSONObject.NULL : body);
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
		case "more/remind_get.do":
			return new JSONObject().put("remind", new JSONArray().put(reminds(user(form))));
		case "more/remind_save.do":
			return saveReminds(user(form), form.get("paramKey"));
		case "sugar/member_info.do":
			return memberInfo(member(form));
		case "sugar/modify_member.do":
			return modifyMember(member(form), form);
		case "sugar/newest_blood.do":
			return newestBlood(member(form));
		case "sugar/add_param_log.do":
			return addRecord(member(form), form);
		case "sugar/load_curve.do":
			return records(member(form), form);
		case "sugar/load_param_byid.do":
			return new JSONObject(record(member(form), form.get("sid")).toString()).put("member_id", form.get("member_id"));
		case "sugar/modify_param.do":
			return modifyRecord(record(member(form), form.get("sid")), form);
		case "sugar/remove_param.do":
			return removeRecord(member(form), form.get("sid"));
		case "sugar/bind_machine.do":
			return bindMachine(member(form), form);
		case "sugar/load_machine.do":
			return loadMachines(member(form), form);
		case "sugar/un_bind_machine.do":
			return unbindMachine(member(form), form);
		case "sugar/load_link_app.do":
			member(form);
			return resolve(seed.getJSONArray("link_apps"));
		case "task/index_task.do":
			return indexTasks(member(form));
		case "task/general_stage.do":
			return nextStage(member(form), form);
		case "task/load_his_task_info.do":
			return taskHistory(member(form));
		case "task/topic_read.do":
			return readPage(member(form), form.get("task_code"), form.get("seq"));
		case "task/new_sport_task.do":
		case "task/task_sport_remind.do":
			return sportPage(member(form), form);
		case "task/topic_info.do":
			return topics(member(form), form.get("task_code"));
		case "task/finish_task_question.do":
			return answer(member(form), form);
		case "task/topic_result.do":
			return topicResult(member(form), form.get("task_id"));
		case "task/task_check_info.do":
			member(form);
			return planTask(form.get("task_code")).getJSONObject("check");
		case "task/finish_detail_task.do":
			return finishTask(member(form), form.get("task_code"));
		case "task/get_suger_task.do":
			return sugarTask(member(form), form.get("task_code"));
		case "task/qin_food_task_info.do":
		case "task/movement_task_info.do":
			return introduction(member(form), form.get("task_code"));
		case "task/food_task_info.do":
			return dietDay(member(form), planTask(form.get("task_code")), form.get("seq"), 2);
		case "task/new_food_task.do":
			return newDietDay(member(form), planTask(form.get("taskId")), form.get("seq"));
		case "task/food_result.do":
			member(form);
			return planTask(form.get("task_code")).getJSONObject("finish");
		case "task/finish_food_task.do":
		case "task/finish_food_remind.do":
			return choose(member(form), form.get("task_code"), form.get("choose"));
		case "task/food_remind_task.do":
			member(form);
			return new JSONObject(planTask(form.get("task_code")).getJSONObject("remind").toString()).put("level", 0).put("pageType", 9)
					.put("taskCode", form.get("task_code"));
		default:
			return mainApp.route(path, form);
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

	/** The account of the posted sessionID. */
	JSONObject user(Map<String, String> form) throws Exception {
		JSONObject account = sessions.get(form.get("sessionID"));
		if (account == null) {
			throw new Refused("请先登录");
		}
		return account;
	}

	/** The user's push settings: each kind on until the user turns it off. */
	private JSONObject reminds(JSONObject account) throws Exception {
		if (!account.has("remind")) {
			account.put("remind", new JSONObject().put("isValid", 1).put("doctorAnswer", 1).put("bestAnswer", 1).put("news", 1)
					.put("appointment", 1).put("assessment", 1));
		}
		return account.getJSONObject("remind");
	}

	/** Stores the posted settings, a list of {code, value}. */
	private Object saveReminds(JSONObject account, String param) throws Exception {
		JSONArray list = new JSONArray(param);
		JSONObject remind = reminds(account);
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			if (!remind.has(item.getString("code"))) {
				throw new Refused("没有这项设置：" + item.getString("code"));
			}
			remind.put(item.getString("code"), item.getInt("value"));
		}
		message = "保存成功";
		return null;
	}

	/** The account of the posted sessionID, or null. */
	JSONObject sessionAccount(Map<String, String> form) {
		return sessions.get(form.get("sessionID"));
	}

	/** Test hook: the server holds a newer version of the app. */
	public synchronized void publish(int versionNum, String message, boolean force) throws Exception {
		seed.getJSONObject("app_version").put("versionNum", versionNum).put("message", message).put("isChange", force ? 1 : 0);
	}

	/** Test hook: makes the user a member with that many questions left this month. */
	public synchronized void setMember(String userName, int uses) throws Exception {
		JSONArray accounts = seed.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			if (accounts.getJSONObject(i).getString("user_name").equals(userName)) {
				accounts.getJSONObject(i).put("member", true).put("member_uses", uses);
			}
		}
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

	private JSONArray records(JSONObject account) throws Exception {
		if (!account.has("records")) {
			account.put("records", new JSONArray());
		}
		return account.getJSONArray("records");
	}

	private JSONObject record(JSONObject account, String sid) throws Exception {
		JSONArray records = records(account);
		for (int i = 0; i < records.length(); i++) {
			if (records.getJSONObject(i).getString("sid").equals(sid)) {
				return records.getJSONObject(i);
			}
		}
		throw new Refused("没有这条记录");
	}

	private static final String[] RECORD_FIELDS = { "code", "value", "recode_time", "pill", "memo", "food", "mood", "sport" };

	/**
	 * Stores a reading and rates it for its slot; answers the advice for that rating with its linked
	 * tasks. A reading finishes the stage's recording task, and its measuring task of that slot.
	 */
	private Object addRecord(JSONObject account, Map<String, String> form) throws Exception {
		JSONObject record = new JSONObject().put("sid", String.valueOf(++lastRecord));
		for (String key : RECORD_FIELDS) {
			record.put(key, form.get(key) == null ? "" : form.get(key));
		}
		if (!seed.getJSONObject("sugar_slots").has(record.getString("code"))) {
			throw new Refused("没有这个时段");
		}
		records(account).put(record);
		int status = status(record.getString("code"), record.getString("value"));
		JSONArray stage = stageTasks(account, health(account).getInt("stage"));
		for (int i = 0; i < stage.length(); i++) {
			JSONObject task = planTask(stage.getJSONObject(i).getString("taskCode"));
			if (task.getInt("type") == 4 || task.has("sugar") && task.getJSONObject("sugar").getString("bstType").equals(record.getString("code"))) {
				state(account, task.getString("taskCode")).put("status", 1);
			}
		}
		JSONObject advice = new JSONObject(seed.getJSONObject("advice").getJSONObject(status < 3 ? "low" : status == 3 ? "normal" : "high").toString());
		JSONArray tasks = (JSONArray) advice.remove("tasks");
		JSONArray list = new JSONArray();
		for (int i = 0; i < tasks.length(); i++) {
			list.put(taskOf(account, tasks.getString(i)));
		}
		return resolve(advice.put("bloodGlucoseStatus", status).put("linkType", list.length() > 0 ? 1 : 0).put("list", list));
	}

	/** The member's readings between start and end, grouped by slot; "allBlood" is every slot. */
	private JSONArray records(JSONObject account, Map<String, String> form) throws Exception {
		Map<String, JSONArray> bySlot = new java.util.LinkedHashMap<String, JSONArray>();
		JSONArray records = records(account);
		for (int i = 0; i < records.length(); i++) {
			JSONObject r = records.getJSONObject(i);
			String time = r.getString("recode_time"), code = r.getString("code");
			if (time.compareTo(form.get("start")) >= 0 && time.compareTo(form.get("end")) <= 0
					&& ("allBlood".equals(form.get("code")) || code.equals(form.get("code")))) {
				if (!bySlot.containsKey(code)) {
					bySlot.put(code, new JSONArray());
				}
				bySlot.get(code).put(new JSONObject().put("paramLogId", r.getString("sid")).put("time", time).put("value", r.getString("value"))
						.put("bloodGlucoseStatus", status(code, r.getString("value"))).put("memberId", form.get("member_id")).put("insertDt", time).put("type", 1));
			}
		}
		JSONArray body = new JSONArray();
		for (Map.Entry<String, JSONArray> slot : bySlot.entrySet()) {
			body.put(new JSONObject().put("code", slot.getKey()).put("list", slot.getValue()));
		}
		return body;
	}

	private Object modifyRecord(JSONObject record, Map<String, String> form) throws Exception {
		for (String key : RECORD_FIELDS) {
			if (form.get(key) != null) {
				record.put(key, form.get(key));
			}
		}
		return null;
	}

	private Object removeRecord(JSONObject account, String sid) throws Exception {
		JSONArray records = records(account);
		for (int i = 0; i < records.length(); i++) {
			if (records.getJSONObject(i).getString("sid").equals(sid)) {
				records.remove(i);
				return null;
			}
		}
		throw new Refused("没有这条记录");
	}

	JSONObject latestRecord(JSONObject account) throws Exception {
		JSONObject latest = null;
		JSONArray records = records(account);
		for (int i = 0; i < records.length(); i++) {
			JSONObject r = records.getJSONObject(i);
			if (latest == null || r.getString("recode_time").compareTo(latest.getString("recode_time")) > 0) {
				latest = r;
			}
		}
		return latest;
	}

	/** The latest reading, with its slot's name and its level against the slot's thresholds. */
	private Object newestBlood(JSONObject account) throws Exception {
		JSONObject latest = latestRecord(account);
		JSONObject body = new JSONObject();
		if (latest == null) {
			return body;
		}
		JSONArray levels = levels(latest.getString("code"));
		return body.put("unit", "mmol/L").put("title", seed.getJSONObject("sugar_slots").getString(latest.getString("code")))
				.put("value", latest.getString("value")).put("bloodGlucoseStatus", status(latest.getString("code"), latest.getString("value")))
				.put("maxValue", levels.getString(levels.length() - 1)).put("recode_time", latest.getString("recode_time"))
				.put("sid", latest.getString("sid"));
	}

	private JSONArray levels(String code) throws Exception {
		JSONObject levels = seed.getJSONObject("sugar_levels");
		return levels.has(code) ? levels.getJSONArray(code) : levels.getJSONArray("default");
	}

	/** 1 (too low) to 5 (too high): one more for each of the slot's thresholds the value is above. */
	int status(String code, String value) throws Exception {
		JSONArray levels = levels(code);
		double v = Double.parseDouble(value);
		int status = 1;
		for (int i = 0; i < levels.length(); i++) {
			if (v > levels.getDouble(i)) {
				status++;
			}
		}
		return status;
	}

	private JSONArray machines(JSONObject account) throws Exception {
		if (!account.has("machines")) {
			account.put("machines", new JSONArray());
		}
		return account.getJSONArray("machines");
	}

	private Object bindMachine(JSONObject account, Map<String, String> form) throws Exception {
		String id = form.get("machine_id");
		JSONArray accounts = seed.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			JSONArray bound = machines(accounts.getJSONObject(i));
			for (int j = 0; j < bound.length(); j++) {
				if (bound.getJSONObject(j).getString("machine_id").equals(id)) {
					throw new Refused("该设备已被绑定");
				}
			}
		}
		machines(account).put(new JSONObject().put("machine_id", id).put("machine_type", form.get("machine_type"))
				.put("insert_dt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
		message = "绑定成功";
		return null;
	}

	private Object loadMachines(JSONObject account, Map<String, String> form) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray bound = machines(account);
		for (int i = 0; i < bound.length(); i++) {
			JSONObject m = bound.getJSONObject(i);
			if (m.getString("machine_type").equals(form.get("machine_type"))) {
				list.put(new JSONObject(m.toString()).put("member_id", form.get("member_id")));
			}
		}
		return new JSONObject().put("list", list).put("url", "");
	}

	private Object unbindMachine(JSONObject account, Map<String, String> form) throws Exception {
		JSONArray bound = machines(account);
		for (int i = 0; i < bound.length(); i++) {
			JSONObject m = bound.getJSONObject(i);
			if (m.getString("machine_id").equals(form.get("machine_id")) && m.getString("machine_type").equals(form.get("machine_type"))) {
				bound.remove(i);
				message = "解绑成功";
				return null;
			}
		}
		throw new Refused("该设备未绑定");
	}

	// ---- health module: task/ (the stage plan)

	/** The member's plan state: the current stage and each task's status and step, started at stage 1. */
	private JSONObject health(JSONObject account) throws Exception {
		if (!account.has("health")) {
			account.put("health", new JSONObject().put("stage", 1));
		}
		JSONObject health = account.getJSONObject("health");
		if (!health.has("started")) {
			health.put("started", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
		}
		if (!health.has("tasks")) {
			JSONObject tasks = new JSONObject();
			JSONArray done = health.optJSONArray("done");
			JSONArray plan = seed.getJSONArray("plan");
			for (int i = 0; i < plan.length(); i++) {
				JSONArray stageTasks = plan.getJSONObject(i).getJSONArray("tasks");
				for (int j = 0; j < stageTasks.length(); j++) {
					String code = stageTasks.getJSONObject(j).getString("taskCode");
					boolean finished = done != null && done.toString().contains("\"" + code + "\"");
					tasks.put(code, new JSONObject().put("status", finished ? 1 : 0)
							.put("seq", finished ? stageTasks.getJSONObject(j).getInt("total") : 1));
				}
			}
			health.put("tasks", tasks);
		}
		return health;
	}

	/** A stage's tasks as the app reads them, with the member's status and step. */
	private JSONArray stageTasks(JSONObject account, int stage) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray tasks = seed.getJSONArray("plan").getJSONObject(stage - 1).getJSONArray("tasks");
		for (int i = 0; i < tasks.length(); i++) {
			list.put(taskOf(account, tasks.getJSONObject(i).getString("taskCode")));
		}
		return list;
	}

	/** The task fields of a plan task, with the member's status and step. */
	private JSONObject taskOf(JSONObject account, String code) throws Exception {
		JSONObject task = planTask(code);
		JSONObject out = new JSONObject();
		for (String key : new String[] { "taskID", "taskCode", "type", "title", "subTitle", "taskIcon", "total" }) {
			out.put(key, task.get(key));
		}
		JSONObject s = state(account, code);
		return (JSONObject) resolve(out.put("taskStatus", s.getInt("status")).put("taskSeq", s.getInt("seq")));
	}

	private JSONObject state(JSONObject account, String code) throws Exception {
		return health(account).getJSONObject("tasks").getJSONObject(code);
	}

	/** The plan task of that code, or of that id. */
	private JSONObject planTask(String codeOrId) throws Exception {
		JSONArray plan = seed.getJSONArray("plan");
		for (int i = 0; i < plan.length(); i++) {
			JSONArray tasks = plan.getJSONObject(i).getJSONArray("tasks");
			for (int j = 0; j < tasks.length(); j++) {
				JSONObject task = tasks.getJSONObject(j);
				if (task.getString("taskCode").equals(codeOrId) || task.getString("taskID").equals(codeOrId)) {
					return task;
				}
			}
		}
		throw new Refused("没有这个任务");
	}

	/** The tasks beside one in its stage: {previous, next}, null at the ends. */
	private JSONObject[] neighbours(JSONObject account, String code) throws Exception {
		JSONArray plan = seed.getJSONArray("plan");
		for (int i = 0; i < plan.length(); i++) {
			JSONArray tasks = plan.getJSONObject(i).getJSONArray("tasks");
			for (int j = 0; j < tasks.length(); j++) {
				if (tasks.getJSONObject(j).getString("taskCode").equals(code)) {
					return new JSONObject[] { j > 0 ? taskOf(account, tasks.getJSONObject(j - 1).getString("taskCode")) : null,
							j + 1 < tasks.length() ? taskOf(account, tasks.getJSONObject(j + 1).getString("taskCode")) : null };
				}
			}
		}
		throw new Refused("没有这个任务");
	}

	private static int unfinished(JSONArray tasks) throws Exception {
		int n = 0;
		for (int i = 0; i < tasks.length(); i++) {
			n += tasks.getJSONObject(i).getInt("taskStatus") == 0 ? 1 : 0;
		}
		return n;
	}

	private Object indexTasks(JSONObject account) throws Exception {
		int stage = health(account).getInt("stage");
		JSONArray tasks = stageTasks(account, stage);
		int unfinished = unfinished(tasks);
		boolean more = stage < seed.getJSONArray("plan").length();
		return new JSONObject().put("stage", stage).put("unfinished", unfinished).put("finish", unfinished == 0 && more ? 1 : 0)
				.put("titlebar", seed.getJSONArray("plan").getJSONObject(stage - 1).getString("titlebar"))
				.put("taskInfo", tasks).put("ad", resolve(seed.getJSONObject("ad")));
	}

	/** Moves the member on from the posted stage once all its tasks are done. */
	private Object nextStage(JSONObject account, Map<String, String> form) throws Exception {
		JSONObject health = health(account);
		int stage = health.getInt("stage");
		if (!String.valueOf(stage).equals(form.get("stage"))) {
			throw new Refused("您不在第" + form.get("stage") + "关");
		}
		if (unfinished(stageTasks(account, stage)) > 0 || stage >= seed.getJSONArray("plan").length()) {
			throw new Refused("本关任务尚未完成");
		}
		health.put("stage", stage + 1);
		return null;
	}

	private Object taskHistory(JSONObject account) throws Exception {
		int stage = health(account).getInt("stage");
		JSONObject body = new JSONObject().put("stage", stage);
		for (int s = 1; s <= stage; s++) {
			body.put("s" + s, stageTasks(account, s));
		}
		return body;
	}

	// ---- health module: task/ (the task screens)

	/** A page of a reading task: reading it opens the next one; reading the last one finishes an article. */
	private JSONObject readPage(JSONObject account, String code, String seqText) throws Exception {
		JSONObject task = planTask(code);
		JSONObject s = state(account, task.getString("taskCode"));
		int seq = Integer.parseInt(seqText), total = task.getInt("total");
		if (seq < 1 || seq > total) {
			throw new Refused("没有这一篇");
		}
		s.put("seq", Math.max(s.getInt("seq"), Math.min(seq + 1, total)));
		if (seq == total && task.getInt("type") == 1) {
			s.put("status", 1);
		}
		boolean linked = task.has("link");
		JSONObject body = new JSONObject().put("seq", seq).put("total", total).put("msgseq", s.getInt("seq")).put("msgtype", task.getInt("type"))
				.put("url", url() + "pages/" + task.getString("taskCode") + "/" + seq).put("linktype", linked ? 1 : 0);
		return linked ? body.put("linkTask", taskOf(account, task.getString("link"))) : body;
	}

	/** A page of a sport task, found by its id; the step after the last one finishes it and gives its summary. */
	private JSONObject sportPage(JSONObject account, Map<String, String> form) throws Exception {
		JSONObject task = planTask(form.get("taskId"));
		int seq = Integer.parseInt(form.get("seq")), total = task.getInt("total");
		if (seq <= total) {
			return readPage(account, task.getString("taskCode"), form.get("seq"));
		}
		JSONObject done = finishTask(account, task.getString("taskCode"));
		JSONObject body = new JSONObject().put("seq", seq).put("total", total).put("msgseq", total).put("linktype", task.has("link") ? 1 : 0)
				.put("content", done.getString("content")).put("desc", done.getString("desc")).put("desc1", new JSONArray().put(done.getString("desc1")));
		return task.has("link") ? body.put("linkTask", taskOf(account, task.getString("link"))) : body;
	}

	/** Marks a task done; answers its closing text. */
	private JSONObject finishTask(JSONObject account, String code) throws Exception {
		JSONObject task = planTask(code);
		state(account, task.getString("taskCode")).put("status", 1).put("seq", task.getInt("total"));
		return task.getJSONObject("finish");
	}

	private JSONArray topics(JSONObject account, String code) throws Exception {
		JSONObject task = planTask(code);
		JSONArray topics = new JSONArray(task.getJSONArray("topics").toString());
		for (int i = 0; i < topics.length(); i++) {
			topics.getJSONObject(i).put("titleBar", task.getString("title"));
		}
		return topics;
	}

	/**
	 * Stores a questionnaire's answers and marks it done. Its level is the number of answers inside
	 * their topic's "good" range; the result is the last of the task's results whose level it reaches.
	 */
	private JSONObject answer(JSONObject account, Map<String, String> form) throws Exception {
		JSONObject task = planTask(form.get("task_code"));
		JSONArray answers = new JSONArray(form.get("param"));
		JSONArray topics = task.getJSONArray("topics");
		int level = 0;
		for (int i = 0; i < answers.length(); i++) {
			JSONObject a = answers.getJSONObject(i);
			for (int j = 0; j < topics.length(); j++) {
				JSONArray good = topics.getJSONObject(j).optJSONArray("good");
				if (topics.getJSONObject(j).getString("topicID").equals(a.getString("topicid")) && good != null
						&& Double.parseDouble(a.getString("itemvalue")) >= good.getDouble(0)
						&& Double.parseDouble(a.getString("itemvalue")) <= good.getDouble(1)) {
					level++;
				}
			}
		}
		JSONArray results = task.getJSONArray("results");
		JSONObject result = results.getJSONObject(0);
		for (int i = 0; i < results.length(); i++) {
			if (level >= results.getJSONObject(i).getInt("level")) {
				result = results.getJSONObject(i);
			}
		}
		JSONObject s = state(account, task.getString("taskCode")).put("status", 1).put("seq", task.getInt("total")).put("answers", answers);
		s.put("result", new JSONObject(result.toString()).put("level", level).put("taskCode", task.getString("taskCode")));
		return topicResult(account, task.getString("taskID"));
	}

	/** A finished questionnaire's stored result, with the tasks beside it. */
	private JSONObject topicResult(JSONObject account, String taskId) throws Exception {
		JSONObject task = planTask(taskId);
		JSONObject result = state(account, task.getString("taskCode")).optJSONObject("result");
		if (result == null) {
			throw new Refused("尚未答题");
		}
		JSONObject[] beside = neighbours(account, task.getString("taskCode"));
		return new JSONObject(result.toString()).putOpt("prevTask", beside[0]).putOpt("nextTask", beside[1]);
	}

	/** A measuring task: its instructions and its date, counted in days from when the member's plan started. */
	private JSONObject sugarTask(JSONObject account, String code) throws Exception {
		JSONObject sugar = new JSONObject(planTask(code).getJSONObject("sugar").toString());
		java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
		java.util.Calendar start = java.util.Calendar.getInstance();
		start.setTime(day.parse(health(account).getString("started")));
		start.add(java.util.Calendar.DAY_OF_MONTH, sugar.optInt("day"));
		return sugar.put("starttime", day.format(start.getTime()));
	}

	/** A diet or sport introduction (types 5 and 7): reading it finishes it; its linked task comes with it. */
	private JSONObject introduction(JSONObject account, String code) throws Exception {
		JSONObject task = planTask(code);
		state(account, code).put("status", 1);
		JSONObject body = new JSONObject(task.getJSONObject("intro").toString());
		return task.has("link") ? body.put("linkTask", taskOf(account, task.getString("link"))) : body;
	}

	/**
	 * A day of a diet plan (pagetype 1): its calories and meals; seeing a day opens the next one. The
	 * step after the last day finishes the plan and answers its closing text with the given page type.
	 */
	private JSONObject dietDay(JSONObject account, JSONObject task, String seqText, int endPage) throws Exception {
		int seq = Integer.parseInt(seqText), total = task.getInt("total");
		JSONObject s = state(account, task.getString("taskCode"));
		if (seq > total) {
			JSONObject end = finishTask(account, task.getString("taskCode"));
			return new JSONObject().put("pagetype", endPage).put("seq", seq).put("total", total).put("msgseq", total)
					.put("content", end.getString("content")).put("desc", end.getString("desc"))
					.put("desc1", new JSONArray().put(end.getString("desc1")));
		}
		if (seq < 1) {
			throw new Refused("没有这一天");
		}
		s.put("seq", Math.max(s.getInt("seq"), Math.min(seq + 1, total)));
		return new JSONObject(task.getJSONArray("days").getJSONObject(seq - 1).toString()).put("pagetype", 1).put("seq", seq)
				.put("total", total).put("msgseq", s.getInt("seq"));
	}

	/**
	 * A day of a new diet plan. Past its last day the plan is done (pagetype 10) and its summary task
	 * follows; a done plan answers its daily calories on average and the stage's tasks still to do (pagetype 3).
	 */
	private JSONObject newDietDay(JSONObject account, JSONObject task, String seq) throws Exception {
		String code = task.getString("taskCode");
		if (state(account, code).getInt("status") == 0) {
			JSONObject day = dietDay(account, task, seq, 10);
			return day.getInt("pagetype") == 1 ? day : day.put("nexttasks", new JSONArray().put(taskOf(account, task.getString("next"))));
		}
		JSONArray days = task.getJSONArray("days");
		int calories = 0;
		for (int i = 0; i < days.length(); i++) {
			calories += days.getJSONObject(i).getInt("calorie");
		}
		JSONArray todo = new JSONArray();
		JSONArray tasks = stageTasks(account, health(account).getInt("stage"));
		for (int i = 0; i < tasks.length(); i++) {
			if (tasks.getJSONObject(i).getInt("taskStatus") == 0) {
				todo.put(tasks.getJSONObject(i));
			}
		}
		JSONObject end = task.getJSONObject("finish");
		return new JSONObject().put("pagetype", 3).put("seq", task.getInt("total")).put("total", task.getInt("total"))
				.put("msgseq", task.getInt("total")).put("calorie", String.valueOf(calories / days.length()))
				.put("content", end.getString("content")).put("desc", end.getString("desc"))
				.put("desc1", new JSONArray().put(end.getString("desc1"))).put("nexttasks", todo);
	}

	/** The member's choice on a diet summary or a food reminder ("2" take it on, "1" arrange it myself): stored, the task done. */
	private Object choose(JSONObject account, String code, String choose) throws Exception {
		if (!"1".equals(choose) && !"2".equals(choose)) {
			throw new Refused("请选择");
		}
		JSONObject task = planTask(code);
		state(account, task.getString("taskCode")).put("status", 1).put("seq", task.getInt("total")).put("choose", choose);
		return null;
	}

	// ---- helpers

	/** "{server}" in seed values stands for this server's address. */
	Object resolve(Object value) throws Exception {
		String text = value.toString().replace("{server}", url());
		return value instanceof JSONArray ? new JSONArray(text) : new JSONObject(text);
	}

	/** GET pages/<task code>/<seq>: that page of the task as HTML. */
	private void servePage(HttpExchange ex, String[] parts) throws IOException {
		String html;
		try {
			JSONObject task = planTask(parts[1]);
			String page = task.getJSONArray("pages").getString(Integer.parseInt(parts[2]) - 1);
			html = "<html><head><meta charset=\"utf-8\"><title>" + task.getString("title") + "</title></head><body><p>" + page + "</p></body></html>";
		} catch (Exception e) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** GET uploads/<key> (an uploaded picture) or assess/report.do?instanceId= (a report page). */
	private void serveGenerated(HttpExchange ex, String path) throws IOException {
		byte[] bytes;
		String type = "image/png";
		synchronized (this) {
			if (path.startsWith("uploads/")) {
				bytes = mainApp.uploads.get(path.substring("uploads/".length()));
			} else {
				String query = ex.getRequestURI().getQuery();
				String html = mainApp.report(parseForm((query == null ? "" : query).getBytes(StandardCharsets.UTF_8)).get("instanceId"));
				bytes = html == null ? null : html.getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			}
		}
		if (bytes == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The fields of a multipart form; its files go to uploaded. */
	private Map<String, String> parseMultipart(byte[] body, String boundary) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			if (head.contains("filename=")) {
				uploaded.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				form.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void serveFile(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		ex.getResponseHeaders().set("Content-Type", file.getName().endsWith(".html") ? "text/html; charset=utf-8" : "image/png");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}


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
