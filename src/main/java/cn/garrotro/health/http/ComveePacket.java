/*
 * Parses a server reply as a JSON object and reads its res_code and res_msg fields.
 */
package cn.garrotro.health.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回的数据包：{"res_code": N, "res_msg": "...", "body": ...}
 */
public class ComveePacket extends JSONObject {

	public ComveePacket(String json) throws JSONException {
		super(json);
	}

	public static ComveePacket fromJsonString(byte[] data) throws Exception {
		return new ComveePacket(new String(data, "UTF-8"));
	}

	/**
	 * Gives -1 when res_code is missing or not a number; a missing res_msg gives an empty string.
	 */
	public int getResultCode() {
		return optInt("res_code", -1);
	}

	public String getResultMsg() {
		return optString("res_msg");
	}
}
