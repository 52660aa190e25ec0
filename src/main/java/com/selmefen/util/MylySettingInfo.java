/*
 * Keeps the app's account, token, profile, baby, assessment, step and screen-state values in one
 * private SharedPreferences file, through static setter and getter pairs that take a Context. Each
 * setter opens the file, writes one key through an editor and commits synchronously. Each getter
 * reads the same key with a fixed fallback for when the key is absent. The pairs share data only
 * through the file, so a getter sees a value only after a setter using the identical key string
 * and value type has run. Three pairs take their key from the caller and share the namespace of
 * the fixed keys. htmlUrl adds a JSON lookup on top of the text saved by setHtmlUrl.
 */
package com.selmefen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Has no instance state, and every member is static. The Context argument is used only to reach
 * the shared file, so any Context of the app reads and writes the same values.
 */
public class MylySettingInfo {

	/**
	 * Name of the single preferences file behind every accessor here, always opened with mode 0
	 * (Context.MODE_PRIVATE). Changing it leaves values already saved under the old name unread,
	 * because no method here copies them across.
	 */
	private final static String MYLYSETTING_PREFERENCES = "wjk.info";
	/**
	 * Looks up one entry in the JSON object text saved by setHtmlUrl. It reads that text through
	 * getHtmlUrl, parses it, and returns the string stored at jsonName. For stored text
	 * {"help":"a.html"}, htmlUrl("help", c) returns "a.html", while htmlUrl("faq", c) returns the
	 * initial empty result. Callers cannot tell a failed lookup from a stored empty value.
	 */
	public static String htmlUrl(String jsonName, Context c) {
		// Starts empty and is replaced only after parsing and lookup have both succeeded, so this
		// is what every failure path returns.
		String res = "";
		JSONObject mJsonObject;
		// Parsing fails when the stored text is not a JSON object, including when setHtmlUrl was
		// never called. The exception lands in the catch below and the method returns res
		// unchanged.
		try {
			// 将json数据变成json对象
			mJsonObject = new JSONObject(getHtmlUrl(c));
			
			// Prints the whole parsed object to standard output on every call, so large stored
			// text is written out in full each time.
			System.out.println(mJsonObject.toString());
			// JSONObject.getString throws JSONException when the key is absent, which sends
			// control to the catch instead of returning null.
			res = mJsonObject.getString(jsonName);
		} catch (Exception e) {

		}
		return res;
	}
	

	/**
	 * Writes time under a key chosen by the caller, in the same file as the fixed keys below. A
	 * caller key equal to one of them, such as "userName", replaces that field. commit() writes
	 * synchronously and blocks the calling thread until the write finishes.
	 */
	public static  void setLastRefreshTime(Context context,String key, String time) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, time);
		editor.commit();
	}
	/**
	 * Reads a caller-keyed string and substitutes a fixed placeholder text when the entry is
	 * missing or empty (TextUtils.isEmpty covers both). A call that returns normally therefore
	 * never yields an empty string.
	 */
	public static String getLastRefreshTime(Context context,String key) {
		String time = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString(key, "");
		if(TextUtils.isEmpty(time)){
			time = "暂未更新";
		}
		return time;
	}
	

	/**
	 * Stores the flag as an int under the key "fristRunning". getFirstRunning reads the same
	 * spelling, so both must change together, or the flag saved on existing installs is no longer
	 * found.
	 */
	public static void setFirstRunning(Context context,int bRunningFlag) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("fristRunning", bRunningFlag);
		editor.commit();
	}
	/**
	 * Falls back to 1 when the file has no "fristRunning" entry, so the flag reads 1 until
	 * setFirstRunning writes another value.
	 */
	public static int getFirstRunning(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getInt("fristRunning", 1);
	}	
	
    /**
     * Follows the same pattern as setFirstRunning, under the separate key "fristRead".
     */
    public static void setFirstRead(Context context, int bRunningFlag) {
        SharedPreferences sp = context.getSharedPreferences(
            MYLYSETTING_PREFERENCES, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("fristRead", bRunningFlag);
        editor.commit();
    }
    /**
     * Unlike getFirstRunning, this falls back to 0. The two flags therefore start with opposite
     * values on an empty file.
     */
    public static int getFirstRead(Context context) {
        return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getInt("fristRead", 0);
    }
	

	/**
	 * Returns 0 until setLoginStatus stores a value. The key holds an int, so a string written to
	 * "loginStatus" through one of the caller-keyed setters would make this getInt throw
	 * ClassCastException.
	 */
	public static int getLoginStatus(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getInt("loginStatus", 0);
	}	
	/**
	 * Overwrites any earlier status. There is no separate clear method, so logging out means
	 * storing whatever value callers treat as logged out.
	 */
	public static void setLoginStatus(Context context, int nLoginStatus) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("loginStatus", nLoginStatus);
		editor.commit();
	}
	
	/**
	 * Falls back to 1, so push status reads 1 before setPushStatus is ever called.
	 */
	public static int getPushStatus(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getInt("pushStatus", 1);
	}	
	public static void setPushStatus(Context context, int pushStatus) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("pushStatus", pushStatus);
		editor.commit();
	}
	
	/**
	 * Falls back to an empty string when "UserEmailName" is absent, the fallback used by most
	 * string getters in this class.
	 */
	public static String getUserEmailName(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("UserEmailName", "");
	}	
	/**
	 * On Android, passing null to Editor.putString removes the key, so after setUserEmailName(c,
	 * null) the getter returns its fallback again. The same holds for every string setter in this
	 * class.
	 */
	public static void setUserEmailName(Context context, String strUserEmailName) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("UserEmailName", strUserEmailName);
		editor.commit();
	}
	
	/**
	 * Reads the free-text "Tips" entry, with an empty fallback.
	 */
	public static String getTips(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("Tips", "");
	}	
	public static void setTips(Context context, String tips) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("Tips", tips);
		editor.commit();
	}
	
	/**
	 * Reads the "InterviewUrl" entry. This class does not check that the stored value is a URL.
	 */
	public static String getInterviewUrl(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("InterviewUrl", "");
	}	
	public static void setInterviewUrl(Context context, String strUrl) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("InterviewUrl", strUrl);
		editor.commit();
	}
	
	/**
	 * Keys are case-sensitive, so "UserMobile", "UserID" and "UserEmailName" are distinct from any
	 * lower-case spelling such as "userName".
	 */
	public static String getUserMobile(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("UserMobile", "");
	}	
	public static void setUserMobile(Context context, String strMobile) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("UserMobile", strMobile);
		editor.commit();
	}
	
	/**
	 * Returns the ID as a string, with an empty fallback. This class never converts it to a
	 * number.
	 */
	public static String getUserID(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("UserID", "");
	}	
	/**
	 * Replaces any earlier ID in one synchronous commit.
	 */
	public static void setUserID(Context context, String strUserID) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("UserID", strUserID);
		editor.commit();
	}
	
	/**
	 * Reads "userNichen", a key independent of "userName" and "UserEmailName".
	 */
	public static String getUserNichen(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("userNichen", "");
	}	
	public static void setUserNichen(Context context, String strUserNichen) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userNichen", strUserNichen);
		editor.commit();
	}
	
	/**
	 * Reads "userSimpleIntro" with an empty fallback.
	 */
	public static String getUserSimpleIntro(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("userSimpleIntro", "");
	}	
	public static void setUserSimpleIntro(Context context, String strUserSimpleIntro) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userSimpleIntro", strUserSimpleIntro);
		editor.commit();
	}
	
	
	/**
	 * Sex is stored as a string, so callers decide its encoding. The fallback is empty, not a
	 * default sex.
	 */
	public static String getUserSex(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("userSex", "");
	}	
	public static void setUserSex(Context context, String strUserSex) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userSex", strUserSex);
		editor.commit();
	}
  
	
	/**
	 * Returns whatever photo address text was last saved, or an empty string.
	 */
	public static String getUserPhotoUrl(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("userPhotoUrl", "");
	}	
	public static void setUserPhotoUrl(Context context, String strUserPhotoUrl) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userPhotoUrl", strUserPhotoUrl);
		editor.commit();
	}
	
	
	/**
	 * The birth time is kept as unparsed text. Its format is whatever the caller passed to
	 * setUserBornTime.
	 */
	public static String getUserBornTime(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("userBornTime", "");
	}	
	public static void setUserBornTime(Context context, String strUserBornTime) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userBornTime", strUserBornTime);
		editor.commit();
	}
	
	/**
	 * Reads "sinaid", which is separate from the token under "access_token" and the expiry under
	 * "expires_in". Each of the three is saved by its own setter.
	 */
	public static String getUserSinaID(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("sinaid", "");
	}

	public static void setUserSinaID(Context context, String strSinaID) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("sinaid", strSinaID);
		editor.commit();
	}

	/**
	 * Stores a long under "expires_in". It must be read with getLong, as getSinaExpiresID does,
	 * because SharedPreferences throws ClassCastException instead of converting between int and
	 * long.
	 */
	public static void setSinaExpiresID(Context context, long lnExpires) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("expires_in", lnExpires);
		editor.commit();
	}

	/**
	 * Returns 0 when no expiry has been stored.
	 */
	public static long getSinaExpiresID(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getLong(
				"expires_in", 0);
	}

	/**
	 * Writes the token under the generic key "access_token". The second token pair uses
	 * "tx_access_token", so the two never overwrite each other.
	 */
	public static void setSinaAccessToken(Context context, String strAccessToken) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("access_token", strAccessToken);
		editor.commit();
	}

	/**
	 * Empty fallback when no token has been saved or it was removed with a null argument.
	 */
	public static String getSinaAccessToken(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString(
				"access_token", "");
	}

	/**
	 * Reads "txSid", with an empty fallback.
	 */
	public static String getUserTxSID(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("txSid", "");
	}

	public static void setUserTxSID(Context context, String strTxSid) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("txSid", strTxSid);
		editor.commit();
	}

	/**
	 * Uses "tx_expires_in", separate from "expires_in", so each expiry keeps its own value. Both
	 * are stored as long.
	 */
	public static void setTxExpiresID(Context context, long lnExpires) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("tx_expires_in", lnExpires);
		editor.commit();
	}

	/**
	 * Falls back to 0, matching getSinaExpiresID.
	 */
	public static long getTxExpiresID(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getLong(
				"tx_expires_in", 0);
	}

	/**
	 * Saves the token under "tx_access_token".
	 */
	public static void setTxAccessToken(Context context, String strAccessToken) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("tx_access_token", strAccessToken);
		editor.commit();
	}

	public static String getTxAccessToken(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString(
				"tx_access_token", "");
	}

	/**
	 * Saves the open ID under "tx_open_id". It is read back by getTxOpenID with an empty fallback.
	 */
	public static void setTxOpenID(Context context, String strOpenID) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("tx_open_id", strOpenID);
		editor.commit();
	}

	public static String getTxOpenID(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString(
				"tx_open_id", "");
	}
  
	/**
	 * Reads "userName". The key differs from "userNichen" and "UserEmailName", and each is set on
	 * its own.
	 */
	public static String getUserName(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("userName", "");
	}

	public static void setUserName(Context context, String strUserName) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userName", strUserName);
		editor.commit();
	}

	/**
	 * Returns the stored text exactly as setUserPassword wrote it, or an empty string.
	 */
	public static String getUserPassword(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("userPassword", "");
	}

	/**
	 * Writes the argument unchanged. No method in this class transforms any value it stores.
	 */
	public static void setUserPassword(Context context, String strUserPassword) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userPassword", strUserPassword);
		editor.commit();
	}

	/**
	 * Reads "babyID" with an empty fallback.
	 */
	public static String getBabyID(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("babyID", "");
	}

	public static void setBabyID(Context context, String strBabyID) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("babyID", strBabyID);
		editor.commit();
	}

	/**
	 * Reads "deviceID". Whether it has been sent anywhere is tracked separately by the int under
	 * "uploadDeviceID".
	 */
	public static String getDeviceID(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0)
				.getString("deviceID", "");
	}

	public static void setDeviceID(Context context, String strDeviceID) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("deviceID", strDeviceID);
		editor.commit();
	}
	
	/**
	 * The value under "isOlderUser" is a string rather than a boolean, so callers compare text.
	 * The fallback is empty.
	 */
	public static String getOlderUser(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0)
				.getString("isOlderUser", "");
	}

	public static void setOlderUser(Context context, String isOlderUser) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("isOlderUser", isOlderUser);
		editor.commit();
	}
  
	/**
	 * Reads "SIMNo" with an empty fallback.
	 */
	public static String getSIMNo(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0)
				.getString("SIMNo", "");
	}

	public static void setSIMNo(Context context, String strSIMNo) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("SIMNo", strSIMNo);
		editor.commit();
	}
	
	public static String getLineNo(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0)
				.getString("LineNo", "");
	}

	/**
	 * Writes to "LineNo" rather than "SIMNo", whatever the parameter is named, so the line and SIM
	 * values stay separate.
	 */
	public static void setLineNo(Context context, String strSIMNo) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("LineNo", strSIMNo);
		editor.commit();
	}
	
	/**
	 * Stores an int flag under "uploadDeviceID". getUploadDeviceID falls back to 0 when it is
	 * absent.
	 */
	public static void setUploadDeviceID(Context context,int bUploadDeviceID) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("uploadDeviceID", bUploadDeviceID);
		editor.commit();
	}
	public static int getUploadDeviceID(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getInt("uploadDeviceID", 0);
	}	
	
	/**
	 * Stores an int under "noticeRunBackStatus".
	 */
	public static void setNoticeRunBackStatus(Context context,int bNoticeRunBackStatus) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("noticeRunBackStatus", bNoticeRunBackStatus);
		editor.commit();
	}
	/**
	 * Falls back to 1, so the status reads 1 until setNoticeRunBackStatus is called.
	 */
	public static int getNoticeRunBackStatus(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getInt("noticeRunBackStatus", 1);
	}
	
	/**
	 * Stores the city text under the short key "city". Any caller-keyed setter passing "city"
	 * writes the same entry.
	 */
	public static void setLocalCity(Context context, String city){
	    SharedPreferences sp = context.getSharedPreferences(
	        MYLYSETTING_PREFERENCES, 0);
	    SharedPreferences.Editor editor = sp.edit();
	    editor.putString("city", city);
	    editor.commit();
	}
	
	public static String getLocalCity(Context context){
	    return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("city", "");
	}
	
	
	/**
	 * Saves under the key "process", not one matching the method name. Anything reading the file
	 * directly must use "process".
	 */
	public static void setProcessLength(Context context, String process) {
        SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("process", process);
        editor.commit();
    }
	
	public static String getProcessLength(Context context) {
        return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("process", "");
    }
	
	/**
	 * Stores the week as a string under "registerWeek". Any arithmetic on it is left to callers.
	 */
	public static void setRegisterWeek(Context context, String registerWeek) {
        SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("registerWeek", registerWeek);
        editor.commit();
    }
	
	public static String getRegisterWeek(Context context) {
        return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("registerWeek", "");
    }
	
	/**
	 * Stores the time text under "registerTime", separate from "regendtime".
	 */
	public static void setRegisterTime(Context context, String registerTime) {
        SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("registerTime", registerTime);
        editor.commit();
    }
	
	public static String getRegisterTime(Context context) {
        return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("registerTime", "");
    }
	
	/**
	 * The key "regendtime" is all lower case, unlike the camel-case keys around it, and
	 * getRegEndTime uses the same spelling.
	 */
	public static void setRegEndTime(Context context, String regendtime) {
        SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("regendtime", regendtime);
        editor.commit();
    }
    
    public static String getRegEndTime(Context context) {
        return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("regendtime", "");
    }
	
    /**
     * "status" is a string key independent of the int keys "loginStatus" and "pushStatus".
     */
    public static void setStatus(Context context, String status) {
        SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("status", status);
        editor.commit();
    }
    
    public static String getStatus(Context context) {
        return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("status", "");
    }
	
	/**
	 * Saves the birthday text under "babyBirthday", which is separate from "babyBirthdayYc" and
	 * "babyBirthdayYou" below.
	 */
	public static void setBabyBirthday(Context context, String strBabyBirthday) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("babyBirthday", strBabyBirthday);
		editor.commit();
	}
	public static String getBabyBirthday(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString(
				"babyBirthday", "");
	}
	
	/**
	 * Each of the name pairs "babyName", "babyNamehy" and "babyNameyou" is stored and read on its
	 * own, and none updates the others.
	 */
	public static void setBabyName(Context context, String strBabyName) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("babyName", strBabyName);
		editor.commit();
	}

	public static String getBabyName(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("babyName", "");
	}	
	
	/**
	 * The key is spelled "babyNamehy" with a lower-case h, so it matches only getBabyNameHy and
	 * not a capitalised variant.
	 */
	public static void setBabyNameHy(Context context, String strBabyNamehy) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("babyNamehy", strBabyNamehy);
		editor.commit();
	}

	public static String getBabyNameHy(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("babyNamehy", "");
	}	
	
	public static void setBabyNameYou(Context context, String strBabyNameYou) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("babyNameyou", strBabyNameYou);
		editor.commit();
	}

	public static String getBabyNameYou(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("babyNameyou", "");
	}	
	
	
	/**
	 * Saves under "babyChangeTime", which setBabyTimeYc does not touch, because it writes
	 * "babyTimeYc".
	 */
	public static void setBabyChangeTime(Context context, String strBabyChangeTime) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("babyChangeTime", strBabyChangeTime);
		editor.commit();
	}
	public static String getBabyChangeTime(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString(
				"babyChangeTime", "");
	}
	
	
	/**
	 * Stores baby sex as free text under "babySex", independent of "userSex".
	 */
	public static void setBabySex(Context context, String strBabySex) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("babySex", strBabySex);
		editor.commit();
	}

	public static String getBabySex(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("babySex", "");
	}
	
	
	/**
	 * Stores the head value as a string under "babyHead". Callers parse it if they need a number.
	 */
	public static void setBabyHead(Context context, String babyHead) {
        SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("babyHead", babyHead);
        editor.commit();
    }
	
	public static String getBabyHead(Context context) {
        return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("babyHead", "");
    }
	
	
	/**
	 * Weight is kept as text under "babyWeight", so units and format are whatever the caller
	 * wrote.
	 */
	public static void setBabyWeight(Context context, String babyWeight) {
        SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("babyWeight", babyWeight);
        editor.commit();
    }
    
    public static String getBabyWeight(Context context) {
        return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("babyWeight", "");
    }
	
    
    /**
     * Height is stored the same way as weight, as text under "babyHeight".
     */
    public static void setBabyHeight(Context context, String babyHeight) {
        SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("babyHeight", babyHeight);
        editor.commit();
    }
    
    public static String getBabyHeight(Context context) {
        return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("babyHeight", "");
    }
    
    
    /**
     * Writes "babyTimeYc", whatever the parameter is named. "babyChangeTime" stays unchanged.
     */
    public static void setBabyTimeYc(Context context, String strBabyChangeTimeYc) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("babyTimeYc", strBabyChangeTimeYc);
		editor.commit();
	}
	public static String getBabyTimeYc(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString(
				"babyTimeYc", "");
	}
	/**
	 * Stores under "babyBirthdayYc", with an empty fallback in its getter.
	 */
	public static void setBabyBirthdayYc(Context context, String strBabyBirthdayYc) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("babyBirthdayYc", strBabyBirthdayYc);
		editor.commit();
	}
	public static String getBabyBirthdayYc(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString(
				"babyBirthdayYc", "");
	}
	
	/**
	 * Stores under "babyBirthdayYou", a separate key from the other two birthday entries.
	 */
	public static void setBabyBirthdayYou(Context context, String strBabyBirthdayYou) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("babyBirthdayYou", strBabyBirthdayYou);
		editor.commit();
	}
	public static String getBabyBirthdayYou(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString(
				"babyBirthdayYou", "");
	}
	
	
	/**
	 * Stores the given text under "menuinfo", replacing the default list.
	 */
	public static void setMenuInfoName(Context context, String strMenuInfo) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("menuinfo", strMenuInfo);
		editor.commit();
	}
	/**
	 * Falls back to the ten numbers 0 to 9 separated by commas, so splitting on commas gives ten
	 * entries even before anything is saved.
	 */
	public static String getMenuInfoName(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString(
				"menuinfo", "0,1,2,3,4,5,6,7,8,9");
	}
	
	
	/**
	 * Stores a number as text under "ass_num". The getter falls back to the string "0", not an
	 * int.
	 */
	public static void setAssessNum(Context context, String strMenuInfo) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("ass_num", strMenuInfo);
		editor.commit();
	}
	public static String getAssessNum(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString(
				"ass_num", "0");
	}
	
	/**
	 * Stores the day under "ass_day" as text. getAssessDay falls back to "0".
	 */
	public static void setAssessDay(Context context, String strMenuInfo) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("ass_day", strMenuInfo);
		editor.commit();
	}
	public static String getAssessDay(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString(
				"ass_day", "0");
	}
	/**
	 * Stores under "ass_is". Unlike the neighbouring assessment getters, getIsAssess falls back to
	 * an empty string.
	 */
	public static void setIsAssess(Context context, String strMenuInfo) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("ass_is", strMenuInfo);
		editor.commit();
	}
	public static String getIsAssess(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString(
				"ass_is", "");
	}

	/**
	 * Stores the gender text under "ass_gender".
	 */
	public static void setAssessGender(Context context, String strMenuInfo) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("ass_gender", strMenuInfo);
		editor.commit();
	}
	/**
	 * Falls back to "1" when no gender has been saved.
	 */
	public static String getAssessGender(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString(
				"ass_gender", "1");
	}
	
	/**
	 * The age is stored as an int under "ass_age", unlike the other assessment fields, which are
	 * strings.
	 */
	public static void setAssessAge(Context context, int age) {
        SharedPreferences sp = context.getSharedPreferences(
            MYLYSETTING_PREFERENCES, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("ass_age", age);
        editor.commit();
    }
    /**
     * Falls back to 65 when no age has been stored, so a caller always receives a positive age.
     */
    public static int getAssessAge(Context context) {
        return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getInt(
                "ass_age", 65);
    }
	
	
	/**
	 * The second caller-keyed setter. It writes into the same namespace as setLastRefreshTime and
	 * setAssessDefault, so the same key used through any of the three refers to one entry.
	 */
	public static void setTmpPersonValue(Context context,String key, String time) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, time);
		editor.commit();
	}
	/**
	 * Returns the stored string or an empty one, with no placeholder substitution, unlike
	 * getLastRefreshTime.
	 */
	public static String getTmpPersonValue(Context context,String key) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString(key, "");
	}
	
	/**
	 * Stores the assessment ID text under "ass_id".
	 */
	public static void setAssessId(Context context, String strMenuInfo) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("ass_id", strMenuInfo);
		editor.commit();
	}
	public static String getAssessId(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("ass_id", "");
	}
	
	/**
	 * "level" holds an int, while "ass_level" holds a string. They are separate entries, each read
	 * with its own type.
	 */
	public static void setLevel(Context context, int level) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("level", level);
		editor.commit();
	}
	public static int getLevel(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getInt("level", 0);
	}
	
	public static void setAssessLevel(Context context, String strMenuInfo) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("ass_level", strMenuInfo);
		editor.commit();
	}
	/**
	 * Falls back to the string "0" when no assessment level is saved.
	 */
	public static String getAssessLevel(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("ass_level", "0");
	}
	
	/**
	 * Saves description text under "ass_desc", with an empty fallback.
	 */
	public static void setAssessDesc(Context context, String strMenuInfo) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("ass_desc", strMenuInfo);
		editor.commit();
	}
	public static String getAssessDesc(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("ass_desc", "");
	}
	
	/**
	 * Writes under "ass_q". The matching reader is getAssess, not a getter named after saveAssess.
	 */
	public static void saveAssess(Context context, String strMenuInfo) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("ass_q", strMenuInfo);
		editor.commit();
	}
	public static String getAssess(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("ass_q", "");
	}
	
	/**
	 * Stores the score as text under "ass_score". Its getter falls back to empty, not "0".
	 */
	public static void setAssessScore(Context context, String strMenuInfo) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("ass_score", strMenuInfo);
		editor.commit();
	}
	public static String getAssessScore(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("ass_score", "");
	}
	
	
	/**
	 * Saves the text that htmlUrl parses. Lookups through htmlUrl succeed only when this text is a
	 * JSON object.
	 */
	public static void setHtmlUrl(Context context, String strMenuInfo) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("html_url", strMenuInfo);
		editor.commit();
	}
	/**
	 * Returns the raw stored text, with an empty fallback, and does no JSON parsing.
	 */
	public static String getHtmlUrl(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("html_url", "");
	}
	
	/**
	 * Stores the date text under "save_date".
	 */
	public static void setSaveDate(Context context, String strMenuInfo) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("save_date", strMenuInfo);
		editor.commit();
	}
	/**
	 * Falls back to the string "0", not an empty one.
	 */
	public static String getSaveDate(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("save_date", "0");
	}
	
	/**
	 * Uses the key "news_nun". getNewsNum reads the identical spelling, and changing either alone
	 * would lose the saved count.
	 */
	public static void setNewsNum(Context context, int num) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("news_nun", num);
		editor.commit();
	}
	public static int getNewsNum(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getInt("news_nun", 0);
	}
	
	/**
	 * Stores an int count under "ans_num", which falls back to 0.
	 */
	public static void setAnsNum(Context context, int num) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("ans_num", num);
		editor.commit();
	}
	public static int getAnsNum(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getInt("ans_num", 0);
	}
	
	
	/**
	 * Stores arbitrary text under "local_data". This class does not parse it.
	 */
	public static void setLocalData(Context context, String data) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("local_data", data);
		editor.commit();
	}
	public static String getLocalData(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("local_data", "");
	}
	
	/**
	 * Stores an int under "jump_type". getJumpType falls back to 0.
	 */
	public static void setJumpType(Context context, int data) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("jump_type", data);
		editor.commit();
	}
	public static int getJumpType(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getInt("jump_type", 0);
	}
	
	/**
	 * Saves the day text under "today".
	 */
	public static void setToday(Context context, String data) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("today", data);
		editor.commit();
	}
	/**
	 * Falls back to a fixed date-shaped string rather than an empty one, so callers always get a
	 * date-like value.
	 */
	public static String getToday(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("today", "2014/04/14");
	}
	
	/**
	 * Stores a boolean under "test". Its getter falls back to false.
	 */
	public static void setTest(Context context, boolean data) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("test", data);
		editor.commit();
	}
	public static boolean getTest(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getBoolean("test", false);
	}
	
	
	/**
	 * The third caller-keyed pair. It writes strings into the shared namespace, like
	 * setTmpPersonValue and setLastRefreshTime.
	 */
	public static void setAssessDefault(Context context,String key, String time) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, time);
		editor.commit();
	}
	public static String getAssessDefault(Context context,String key) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString(key, "");
	}

	/**
	 * Stores a boolean under the short key "vf".
	 */
	public static void setVisitorFirst(Context context, boolean data) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("vf", data);
		editor.commit();
	}
	/**
	 * Falls back to true, so the flag reads true until setVisitorFirst stores false.
	 */
	public static boolean getVisitorFirst(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getBoolean("vf", true);
	}
	
	/**
	 * Stores the flag under "bt_guide". getBtGuide falls back to true.
	 */
	public static void setBtGuide(Context context, boolean data) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("bt_guide", data);
		editor.commit();
	}
	public static boolean getBtGuide(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getBoolean("bt_guide", true);
	}
	
	/**
	 * Stores a boolean under "bf". getBodyFat reads it with a true fallback.
	 */
	public static void setBodyFat(Context context, boolean data) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("bf", data);
		editor.commit();
	}
	public static boolean getBodyFat(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getBoolean("bf", true);
	}
	
	/**
	 * Stores a boolean under "update_walk".
	 */
	public static void setUpdateWalk(Context context, boolean data){
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("update_walk", data);
		editor.commit();
	}
	/**
	 * Falls back to true when no value has been saved.
	 */
	public static boolean isUpdateWalk(Context context){
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getBoolean("update_walk", true);
	}
	
	/**
	 * Uses "walk_today", a key separate from "today", so the two day values are tracked on their
	 * own.
	 */
	public static void setWalkToday(Context context, String data) {
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("walk_today", data);
		editor.commit();
	}
	/**
	 * Shares its fixed fallback text with getToday, but reads a different key.
	 */
	public static String getWalkToday(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getString("walk_today", "2014/04/14");
	}
	
	/**
	 * Stores the count as an int under "today_step", replacing any earlier count.
	 */
	public static void saveTodayStep(Context context, int step){
		SharedPreferences sp = context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("today_step", step);
		editor.commit();
	}
	/**
	 * Returns 0 when no count has been saved for "today_step".
	 */
	public static int getTodayStep(Context context){
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getInt("today_step", 0);
	}
	
	/**
	 * Stores an int under "step_live".
	 */
	public static void setStepLive(Context context, int step) {
		SharedPreferences sp = context.getSharedPreferences(
				MYLYSETTING_PREFERENCES, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("step_live", step);
		editor.commit();
	}
	/**
	 * Falls back to -1, unlike the 0 fallback of getTodayStep. An absent entry can therefore be
	 * told apart from a stored 0.
	 */
	public static int getStepLive(Context context) {
		return context.getSharedPreferences(MYLYSETTING_PREFERENCES, 0).getInt("step_live", -1);
	}
}
