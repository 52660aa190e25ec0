/*
 * Builds each interface URL by appending a fixed path to HOST. The static block runs checkHostAddr
 * once when the class loads, so all URL fields are filled before first use, and calling
 * checkHostAddr again rebuilds them after the wjk.server system property changes.
 */
package com.selmefen.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * 主应用的接口地址；系统属性wjk.server给出时，所有地址都以它开头
 */
public class UrlMrg {

	/**
	 * Paths are appended with no separator, so HOST and any wjk.server value must end with a
	 * slash.
	 */
	public static String HOST = "http://203.0.113.2:9091/wjkinterface/mobile/";

	public static String LOGIN, HTML_URL, HOME, ASSESS_NUM, MORE_UPDATE_APP, WALK_MATCH_ADD_DATA, PERSON_CENTER,
			MODIFY_HEAD, UPLOAD_FILE, ADV_MY_ASK, ADV_ASK, ADV_ASK_SUBMIT, FAV_DOCTOR_STORE, FAV_REMOVE_DOCTOR,
			ORDER_DOCTOR_LIST, ORDER_DOCTOR_DETAIL, NEWS_DETAIL, NEWS_FAV, REMIND_GET, REMIND_SAVE, NEWS_LIST, ADV_LIST,
			ADV_DETAIL, DOCTOR_LIST, ASSESS_QUESTIONS, ASSESS_SUBMIT, ASSESS_LIST, FAV_NEWS_LIST, MODIFY_PERSON, HEALTH_INFO,
			VIP_STATE, POI_SEARCH, ORDER_SUBMIT;

	static {
		// Without this call the URL fields would stay null until checkHostAddr was called from
		// elsewhere.
		checkHostAddr(null);
	}

	/**
	 * 按系统属性wjk.server确定服务器地址
	 */
	public static void checkHostAddr(Context cxt) {
		String server = System.getProperty("wjk.server");
		// A missing or empty property keeps the current HOST, so an earlier override stays in
		// place even if the property is later cleared.
		if (!TextUtils.isEmpty(server)) {
			HOST = server;
		}
		// Assigning HOST directly does not update the URL fields; they change only when build runs
		// here.
		build();
	}

	private static void build() {
		LOGIN = HOST + "user/login.do";
		HTML_URL = HOST + "config/html_url.do";
		HOME = HOST + "user/home.do";
		ASSESS_NUM = HOST + "assess/assess_num.do";
		MORE_UPDATE_APP = HOST + "more/update_app.do";
		WALK_MATCH_ADD_DATA = HOST + "walk/add_data.do";
		PERSON_CENTER = HOST + "user/person_center.do";
		MODIFY_HEAD = HOST + "user/modify_head.do";
		UPLOAD_FILE = HOST + "fileuploader/uploader.do";
		ADV_MY_ASK = HOST + "advisory/my_ask.do";
		ADV_ASK = HOST + "advisory/ask_info.do";
		ADV_ASK_SUBMIT = HOST + "advisory/ask_submit.do";
		FAV_DOCTOR_STORE = HOST + "fav/doctor_list.do";
		FAV_REMOVE_DOCTOR = HOST + "fav/remove_doctor.do";
		ORDER_DOCTOR_LIST = HOST + "order/doctor_list.do";
		ORDER_DOCTOR_DETAIL = HOST + "order/doctor_detail.do";
		NEWS_DETAIL = HOST + "news/detail.do";
		NEWS_FAV = HOST + "news/fav.do";
		REMIND_GET = HOST + "more/remind_get.do";
		REMIND_SAVE = HOST + "more/remind_save.do";
		NEWS_LIST = HOST + "news/list.do";
		ADV_LIST = HOST + "advisory/list.do";
		ADV_DETAIL = HOST + "advisory/detail.do";
		DOCTOR_LIST = HOST + "advisory/doctors.do";
		ASSESS_QUESTIONS = HOST + "assess/questions.do";
		ASSESS_SUBMIT = HOST + "assess/submit.do";
		ASSESS_LIST = HOST + "assess/list.do";
		FAV_NEWS_LIST = HOST + "fav/news_list.do";
		MODIFY_PERSON = HOST + "user/modify_person.do";
		HEALTH_INFO = HOST + "user/health_info.do";
		VIP_STATE = HOST + "more/vip_state.do";
		POI_SEARCH = HOST + "map/poi_search.do";
		ORDER_SUBMIT = HOST + "order/submit.do";
	}
}
