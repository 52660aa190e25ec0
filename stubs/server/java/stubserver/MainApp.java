/*
 * Server stand-in, main app part: the user, config, home, assessment, consultation, news,
 * favourites, booking, places and pedometer endpoints of the main app. Success is res_code 1
 * (0 on the upload). State lives in the accounts of the seed, kept in memory.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class MainApp {

	private final StubServer server;
	private final JSONObject seed;
	/** upload key -> bytes */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** assessment instances by id */
	private final Map<String, JSONObject> instances = new HashMap<String, JSONObject>();
	private int lastQuestion = 500;

	MainApp(StubServer server, JSONObject seed) {
		this.server = server;
		this.seed = seed;
	}

	private static String today(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JSONArray list(JSONObject owner, String key) throws Exception {
		if (!owner.has(key)) {
			owner.put(key, new JSONArray());
		}
		return owner.getJSONArray(key);
	}

	private static boolean contains(JSONArray ids, String id) {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.optString(i).equals(id)) {
				return true;
			}
		}
		return false;
	}

	private JSONObject find(String listKey, String idKey, String id) throws Exception {
		JSONArray items = seed.getJSONArray(listKey);
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString(idKey).equals(id)) {
				return items.getJSONObject(i);
			}
		}
		throw new StubServer.Refused("没有找到");
	}

	Object route(String path, Map<String, String> form) throws Exception {
		switch (path) {
		case "config/html_url.do":
			return server.resolve(seed.getJSONObject("html_url"));
		case "more/update_app.do":
			return server.resolve(seed.getJSONObject("app_version"));
		case "assess/assess_num.do":
			return assessNum(form);
		case "user/home.do":
			return home(server.user(form));
		case "user/person_center.do":
			return personCenter(server.user(form));
		case "fileuploader/uploader.do":
			return upload(form);
		case "user/modify_head.do":
			return modifyHead(server.user(form), form.get("url"));
		case "user/modify_person.do":
			return modifyPerson(server.user(form), form);
		case "user/health_info.do":
			return healthInfo(server.user(form));
		case "news/list.do":
			return new JSONObject().put("list", newsList(null));
		case "news/detail.do":
			return server.resolve(find("news", "newsID", form.get("newsID")));
		case "news/fav.do":
			return favNews(server.user(form), form.get("newsID"));
		case "fav/news_list.do":
			return new JSONObject().put("list", newsList(list(server.user(form), "fav_news")));
		case "fav/doctor_list.do":
			return favDoctors(server.user(form));
		case "fav/remove_doctor.do":
			return removeFavDoctor(server.user(form), form.get("docId"));
		case "advisory/list.do":
			return new JSONObject().put("list", answeredQuestions());
		case "advisory/detail.do":
			return question(form.get("questionId"));
		case "advisory/doctors.do":
			return new JSONObject().put("list", seed.getJSONArray("doctors"));
		case "advisory/my_ask.do":
			return myQuestions(server.user(form));
		case "advisory/ask_info.do":
			return askInfo(server.user(form));
		case "advisory/ask_submit.do":
			return ask(server.user(form), form);
		case "order/doctor_list.do":
			return doctorsOf(form.get("specId"));
		case "order/doctor_detail.do":
			return doctorDetail(find("doctors", "doctorID", form.get("docId")));
		case "order/submit.do":
			return book(server.user(form), form);
		case "assess/questions.do":
			return new JSONObject().put("list", seed.getJSONObject("assessment").getJSONArray("questions"));
		case "assess/submit.do":
			return assess(form);
		case "assess/list.do":
			return assessments(server.user(form));
		case "more/vip_state.do":
			return vipState(server.user(form));
		case "map/poi_search.do":
			return places(form);
		case "walk/add_data.do":
			return walk(server.user(form), form.get("paramStr"));
		default:
			throw new UnsupportedOperationException(path);
		}
	}

	// ---- home

	/** The user's latest assessment, or null. */
	private JSONObject latestAssessment(JSONObject account) throws Exception {
		JSONArray ids = list(account, "assessments");
		return ids.length() == 0 ? null : instances.get(ids.getString(ids.length() - 1));
	}

	private JSONObject home(JSONObject account) throws Exception {
		JSONObject last = latestAssessment(account);
		int orderDay = 0;
		JSONArray bookings = list(account, "bookings");
		for (int i = 0; i < bookings.length(); i++) {
			long days = (new SimpleDateFormat("yyyy-MM-dd").parse(bookings.getJSONObject(i).getString("time")).getTime()
					- new SimpleDateFormat("yyyy-MM-dd").parse(today(0)).getTime()) / 86400000L;
			if (days > 0 && (orderDay == 0 || days < orderDay)) {
				orderDay = (int) days;
			}
		}
		boolean due = last == null || last.getString("date").compareTo(today(-30)) < 0;
		JSONObject content = new JSONObject().put("isAss", due ? 1 : 0).put("orderDay", orderDay)
				.put("ansNum", answeredCount(account)).put("newCount", seed.getJSONArray("news").length());
		JSONObject assessment = new JSONObject().put("userInfo", last == null ? seed.getJSONObject("assessment").getString("invite") : last.getString("desc"))
				.put("instanceId", last == null ? "" : last.getString("instanceId")).put("indicators", last == null ? 0 : last.getInt("level"))
				.put("jumpType", last == null ? 1 : 0);
		return new JSONObject().put("contentInfo", content).put("assessmentInfo", assessment);
	}

	private Object assessNum(Map<String, String> form) throws Exception {
		int countdown = 0;
		JSONObject account = server.sessionAccount(form);
		JSONObject last = account == null ? null : latestAssessment(account);
		if (last != null) {
			countdown = Math.max(0, 30 - (int) ((System.currentTimeMillis()
					- new SimpleDateFormat("yyyy-MM-dd").parse(last.getString("date")).getTime()) / 86400000L));
		}
		return new JSONObject().put("number", String.valueOf(seed.getJSONObject("assessment").getInt("done_before") + instances.size()))
				.put("countdown", String.valueOf(countdown));
	}

	// ---- person

	private int answeredCount(JSONObject account) throws Exception {
		int n = 0;
		JSONArray mine = list(account, "questions");
		for (int i = 0; i < mine.length(); i++) {
			n += question(mine.getString(i)).getJSONArray("replies").length() > 0 ? 1 : 0;
		}
		return n;
	}

	private Object personCenter(JSONObject account) throws Exception {
		return new JSONObject().put("answer", answeredCount(account)).put("appoint", list(account, "bookings").length())
				.put("collect", list(account, "fav_doctors").length() + list(account, "fav_news").length())
				.put("credits", list(account, "assessments").length());
	}

	private Object upload(Map<String, String> form) throws Exception {
		byte[] file = server.uploaded.get("file");
		if (file == null || file.length == 0) {
			throw new StubServer.Refused("没有收到文件");
		}
		String key = UUID.randomUUID().toString().replace("-", "") + ".png";
		uploads.put(key, file);
		return new JSONArray().put(new JSONObject().put("key", key));
	}

	private Object modifyHead(JSONObject account, String key) throws Exception {
		if (key == null || !uploads.containsKey(key)) {
			throw new StubServer.Refused("图片不存在");
		}
		account.put("photo", server.url() + "uploads/" + key);
		return new JSONObject().put("headImgUrl", account.getString("photo"));
	}

	private Object modifyPerson(JSONObject account, Map<String, String> form) throws Exception {
		for (String key : new String[] { "nickname", "sex", "birthday", "intro" }) {
			if (form.get(key) == null) {
				throw new StubServer.Refused("缺少" + key);
			}
			account.put(key, form.get(key));
		}
		server.message = "保存成功";
		return null;
	}

	private Object healthInfo(JSONObject account) throws Exception {
		JSONObject body = new JSONObject();
		JSONObject profile = account.optJSONObject("profile");
		if (profile != null) {
			double height = profile.getDouble("height"), weight = profile.getDouble("weight");
			body.put("height", profile.getString("height")).put("weight", profile.getString("weight"))
					.put("bmi", String.format("%.1f", weight / (height / 100 * height / 100)));
		}
		JSONObject latest = server.latestRecord(account);
		if (latest != null) {
			body.put("sugar", new JSONObject().put("title", seed.getJSONObject("sugar_slots").getString(latest.getString("code")))
					.put("value", latest.getString("value")).put("time", latest.getString("recode_time")));
		}
		return body;
	}

	// ---- news and favourites

	private JSONArray newsList(JSONArray ids) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray news = seed.getJSONArray("news");
		for (int i = 0; i < news.length(); i++) {
			JSONObject n = news.getJSONObject(i);
			if (ids == null || contains(ids, n.getString("newsID"))) {
				out.put(new JSONObject().put("newsID", n.getString("newsID")).put("newsTitle", n.getString("newsTitle"))
						.put("newsSendTime", n.getString("newsSendTime")));
			}
		}
		return out;
	}

	private Object favNews(JSONObject account, String newsId) throws Exception {
		find("news", "newsID", newsId);
		JSONArray favs = list(account, "fav_news");
		if (contains(favs, newsId)) {
			throw new StubServer.Refused("已经收藏过了");
		}
		favs.put(newsId);
		server.message = "收藏成功";
		return null;
	}

	private Object favDoctors(JSONObject account) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray favs = list(account, "fav_doctors");
		for (int i = 0; i < favs.length(); i++) {
			out.put(server.resolve(find("doctors", "doctorID", favs.getString(i))));
		}
		return new JSONObject().put("list", out);
	}

	private Object removeFavDoctor(JSONObject account, String docId) throws Exception {
		JSONArray favs = list(account, "fav_doctors");
		for (int i = 0; i < favs.length(); i++) {
			if (favs.getString(i).equals(docId)) {
				favs.remove(i);
				server.message = "删除成功";
				return null;
			}
		}
		throw new StubServer.Refused("没有收藏这位医生");
	}

	// ---- consultation

	private JSONObject question(String id) throws Exception {
		return find("questions", "questionId", id);
	}

	private JSONArray answeredQuestions() throws Exception {
		List<JSONObject> answered = new ArrayList<JSONObject>();
		JSONArray all = seed.getJSONArray("questions");
		for (int i = 0; i < all.length(); i++) {
			JSONObject q = all.getJSONObject(i);
			if (q.getJSONArray("replies").length() > 0 && q.optInt("isPrivate") == 0) {
				answered.add(new JSONObject(q.toString()).put("replyNum", q.getJSONArray("replies").length()));
			}
		}
		Collections.sort(answered, (a, b) -> b.optString("askTime").compareTo(a.optString("askTime")));
		return new JSONArray(answered);
	}

	private Object myQuestions(JSONObject account) throws Exception {
		JSONArray rows = new JSONArray();
		JSONArray mine = list(account, "questions");
		for (int i = mine.length() - 1; i >= 0; i--) {
			JSONObject q = question(mine.getString(i));
			int replies = q.getJSONArray("replies").length();
			rows.put(new JSONObject(q.toString()).put("replyNum", String.valueOf(replies)).put("hasAdviserAns", replies > 0 ? "1" : "0")
					.put("photoUrl", account.optString("photo")));
		}
		return new JSONObject().put("pager", new JSONObject().put("totalRows", rows.length())).put("rows", rows);
	}

	/** Free questions left today, and the member's uses left this month. */
	private JSONObject askInfo(JSONObject account) throws Exception {
		int usedToday = 0;
		JSONArray mine = list(account, "questions");
		for (int i = 0; i < mine.length(); i++) {
			JSONObject q = question(mine.getString(i));
			usedToday += q.getString("askTime").startsWith(today(0)) && q.getInt("consultationType") == 1 ? 1 : 0;
		}
		return new JSONObject().put("useCount", Math.max(0, seed.getJSONObject("membership").getInt("free_per_day") - usedToday))
				.put("isMember", account.optBoolean("member") ? 1 : 0).put("memberUseCount", account.optInt("member_uses"));
	}

	private Object ask(JSONObject account, Map<String, String> form) throws Exception {
		String content = form.get("questionContents");
		if (content == null || content.trim().length() < 2) {
			throw new StubServer.Refused("请输入2-500字符的问题");
		}
		int type = Integer.parseInt(form.get("consultationType"));
		JSONObject info = askInfo(account);
		if (type == 1 && info.getInt("useCount") == 0) {
			throw new StubServer.Refused("今天的免费提问已用完");
		} else if (type == 2) {
			if (info.getInt("isMember") == 0 || info.getInt("memberUseCount") == 0) {
				throw new StubServer.Refused("您当前可用套餐为0次");
			}
			account.put("member_uses", info.getInt("memberUseCount") - 1);
		} else if (type == 3) {
			JSONArray codes = seed.getJSONObject("membership").getJSONArray("invite_codes");
			if (!contains(codes, form.get("inviteCode"))) {
				throw new StubServer.Refused("邀请码无效");
			}
			codes.remove(indexOf(codes, form.get("inviteCode")));
		} else if (type != 1) {
			throw new StubServer.Refused("请选择咨询方式");
		}
		String id = String.valueOf(++lastQuestion);
		JSONArray images = form.get("imgParam") == null || form.get("imgParam").isEmpty() ? new JSONArray() : new JSONArray(form.get("imgParam"));
		seed.getJSONArray("questions").put(new JSONObject().put("questionId", id).put("questionInfo", content)
				.put("questionTitle", form.get("questionTitle")).put("askTime", now()).put("from", "安卓")
				.put("nickName", account.optString("nickname")).put("consultationType", type).put("images", images)
				.put("isPrivate", images.length() > 0 ? images.getJSONObject(0).optInt("isPrivate") : 0).put("replies", new JSONArray()));
		list(account, "questions").put(id);
		server.message = "提交成功";
		return null;
	}

	private static int indexOf(JSONArray values, String value) {
		for (int i = 0; i < values.length(); i++) {
			if (values.optString(i).equals(value)) {
				return i;
			}
		}
		return -1;
	}

	private Object vipState(JSONObject account) throws Exception {
		JSONObject membership = seed.getJSONObject("membership");
		return new JSONObject().put("isMember", account.optBoolean("member") ? 1 : 0).put("memberUseCount", account.optInt("member_uses"))
				.put("offer", membership.getString("offer"));
	}

	// ---- booking

	private Object doctorsOf(String departmentId) throws Exception {
		JSONArray doc = new JSONArray();
		JSONArray doctors = seed.getJSONArray("doctors");
		for (int i = 0; i < doctors.length(); i++) {
			JSONObject d = doctors.getJSONObject(i);
			if (d.getString("departmentID").equals(departmentId)) {
				doc.put(new JSONObject().put("dId", d.getString("doctorID")).put("dName", d.getString("doctorName"))
						.put("dPhoto", ((JSONObject) server.resolve(d)).getString("docPhoto")).put("dStrong", d.getString("speciality"))
						.put("dPosition", d.getString("docPosition")).put("type", 1).put("regType", d.getInt("free") > 0 ? 2 : 1));
			}
		}
		return new JSONObject().put("doc", doc);
	}

	private Object doctorDetail(JSONObject doctor) throws Exception {
		return new JSONObject().put("name", doctor.getString("doctorName")).put("strong", doctor.getString("speciality"))
				.put("desc", doctor.getString("desc"));
	}

	/** Takes one of the doctor's free places for tomorrow. */
	private Object book(JSONObject account, Map<String, String> form) throws Exception {
		JSONObject doctor = find("doctors", "doctorID", form.get("docId"));
		if (form.get("name") == null || form.get("name").isEmpty() || form.get("mobile") == null || form.get("mobile").isEmpty()) {
			throw new StubServer.Refused("请填写姓名和手机号");
		}
		if (doctor.getInt("free") <= 0) {
			throw new StubServer.Refused("该医生已约满");
		}
		doctor.put("free", doctor.getInt("free") - 1);
		String time = today(1);
		list(account, "bookings").put(new JSONObject().put("docId", doctor.getString("doctorID")).put("name", form.get("name"))
				.put("mobile", form.get("mobile")).put("time", time));
		server.message = "预约成功";
		return new JSONObject().put("time", time + " " + doctor.getString("doctorName"));
	}

	// ---- assessment

	/** Scores the answers: each option's score, or the score of the range a number falls in. */
	private Object assess(Map<String, String> form) throws Exception {
		JSONObject assessment = seed.getJSONObject("assessment");
		JSONArray questions = assessment.getJSONArray("questions");
		JSONArray answers = new JSONArray(form.get("answers"));
		if (answers.length() != questions.length()) {
			throw new StubServer.Refused("请回答全部问题");
		}
		int score = 0;
		for (int i = 0; i < questions.length(); i++) {
			JSONObject q = questions.getJSONObject(i);
			String value = answers.getJSONObject(i).getString("value");
			JSONArray rules = q.has("options") ? q.getJSONArray("options") : q.getJSONArray("ranges");
			double v = "date".equals(q.getString("type")) ? Integer.parseInt(today(0).substring(0, 4)) - Integer.parseInt(value.substring(0, 4))
					: Double.parseDouble(value);
			for (int j = 0; j < rules.length(); j++) {
				JSONObject r = rules.getJSONObject(j);
				if (r.has("value") ? r.getString("value").equals(value) : v >= r.getDouble("min") && v < r.getDouble("max")) {
					score += r.getInt("score");
				}
			}
		}
		JSONArray levels = assessment.getJSONArray("levels");
		JSONObject level = levels.getJSONObject(0);
		for (int i = 0; i < levels.length(); i++) {
			if (score >= levels.getJSONObject(i).getInt("min")) {
				level = levels.getJSONObject(i);
			}
		}
		String id = "A" + (1000 + instances.size() + 1);
		JSONObject instance = new JSONObject().put("instanceId", id).put("level", level.getInt("level")).put("desc", level.getString("desc"))
				.put("score", score).put("date", today(0)).put("gender", form.get("gender")).put("age", form.get("age"));
		instances.put(id, instance);
		JSONObject account = server.sessionAccount(form);
		if (account != null) {
			list(account, "assessments").put(id);
		}
		return instance;
	}

	private Object assessments(JSONObject account) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray ids = list(account, "assessments");
		for (int i = ids.length() - 1; i >= 0; i--) {
			out.put(instances.get(ids.getString(i)));
		}
		return new JSONObject().put("list", out);
	}

	/** GET assess/report.do?instanceId=...: the report page of an instance. */
	String report(String instanceId) {
		JSONObject instance = instances.get(instanceId);
		if (instance == null) {
			return null;
		}
		return "<html><head><meta charset=\"utf-8\"><title>评估报告</title></head><body><h1>健康等级 " + instance.optInt("level")
				+ "</h1><p>" + instance.optString("desc") + "</p><p>评估日期：" + instance.optString("date") + "</p></body></html>";
	}

	// ---- places and steps

	private Object places(Map<String, String> form) throws Exception {
		double lat = Double.parseDouble(form.get("lat")), lng = Double.parseDouble(form.get("lng"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray places = seed.getJSONArray("places");
		for (int i = 0; i < places.length(); i++) {
			JSONObject p = places.getJSONObject(i);
			if (String.valueOf(p.getInt("type")).equals(form.get("type"))) {
				double dLat = Math.toRadians(p.getDouble("lat") - lat), dLng = Math.toRadians(p.getDouble("lng") - lng);
				double a = Math.pow(Math.sin(dLat / 2), 2)
						+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(p.getDouble("lat"))) * Math.pow(Math.sin(dLng / 2), 2);
				found.add(new JSONObject(p.toString()).put("distance", (int) Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)))));
			}
		}
		Collections.sort(found, (a, b) -> a.optInt("distance") - b.optInt("distance"));
		return new JSONObject().put("list", new JSONArray(found));
	}

	private Object walk(JSONObject account, String param) throws Exception {
		JSONArray days = new JSONArray(param);
		JSONObject walk = account.has("walk") ? account.getJSONObject("walk") : new JSONObject();
		for (int i = 0; i < days.length(); i++) {
			walk.put(days.getJSONObject(i).getString("date"), days.getJSONObject(i).getInt("theyCount"));
		}
		account.put("walk", walk);
		return null;
	}
}
