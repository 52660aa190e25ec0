/*
 * Parses raw reply bytes into the health module's packet type.
 */
package com.selmefen.http;

import org.json.JSONException;

/**
 * 主应用的数据包；主应用的接口以res_code为1表示成功
 */
public class ComveePacket extends cn.garrotro.health.http.ComveePacket {

	public ComveePacket(String json) throws JSONException {
		super(json);
	}

	public static ComveePacket fromJsonString(byte[] data) throws Exception {
		// Bytes are decoded as UTF-8 before JSON parsing.
		return new ComveePacket(new String(data, "UTF-8"));
	}
}
