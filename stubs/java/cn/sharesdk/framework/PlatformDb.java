/*
 * Plain stand-in for ShareSDK's stored authorisation of a platform: always empty.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	public String getToken() {
		return "";
	}

	public String getUserId() {
		return "";
	}

	public long getExpiresIn() {
		return 0;
	}
}
