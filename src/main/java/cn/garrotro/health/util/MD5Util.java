/*
 * Computes MD5 digests as lowercase hex, either of one string's UTF-8 bytes or of a list's items
 * joined with no separator.
 */
package cn.garrotro.health.util;

import java.security.MessageDigest;
import java.util.List;

/**
 * MD5签名
 */
public class MD5Util {

	/**
	 * @return 小写十六进制MD5
	 */
	public static String getMD5String(String str) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				// Each byte becomes two digits, e.g. 0x0a gives "0a", so every result has 32
				// characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 各项依次连接后的MD5
	 */
	public static String getMD5String(List<String> list) {
		StringBuilder all = new StringBuilder();
		for (String s : list) {
			all.append(s);
		}
		return getMD5String(all.toString());
	}
}
