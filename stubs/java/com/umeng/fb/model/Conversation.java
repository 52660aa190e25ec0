/*
 * Stand-in for Umeng feedback's conversation (a feedback service, not rebuilt): keeps the user's
 * messages on the device; nothing is sent.
 */
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import android.content.SharedPreferences;

public class Conversation {

	private final SharedPreferences mStore;

	public Conversation(SharedPreferences store) {
		mStore = store;
	}

	public void addUserReply(String content) {
		mStore.edit().putString("replies", replies().put(content).toString()).commit();
	}

	public List<Reply> getReplyList() {
		List<Reply> list = new ArrayList<Reply>();
		JSONArray replies = replies();
		for (int i = 0; i < replies.length(); i++) {
			list.add(new Reply(replies.optString(i)));
		}
		return list;
	}

	private JSONArray replies() {
		try {
			return new JSONArray(mStore.getString("replies", "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}
}
