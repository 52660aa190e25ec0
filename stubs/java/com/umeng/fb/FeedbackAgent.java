/*
 * Stand-in for Umeng feedback's agent (a feedback service, not rebuilt): keeps the user info it is
 * given, and when, and the user's messages on the device; nothing is sent.
 */
package com.umeng.fb;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

	private final SharedPreferences mStore;

	public FeedbackAgent(Context context) {
		mStore = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
	}

	/** The user's one conversation, kept on the device. */
	public Conversation getDefaultConversation() {
		return new Conversation(mStore);
	}

	/** The stored user info, or null when none was saved. */
	public UserInfo getUserInfo() {
		String json = mStore.getString("contact", null);
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			Map<String, String> contact = new HashMap<String, String>();
			for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
				String key = keys.next();
				contact.put(key, obj.getString(key));
			}
			UserInfo info = new UserInfo();
			info.setContact(contact);
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	public long getUserInfoLastUpdateAt() {
		return mStore.getLong("updated_at", 0);
	}

	public void setUserInfo(UserInfo info) {
		Map<String, String> contact = info.getContact() == null ? new HashMap<String, String>() : info.getContact();
		mStore.edit().putString("contact", new JSONObject(contact).toString())
				.putLong("updated_at", System.currentTimeMillis()).commit();
	}
}
