/*
 * Holds public static storage paths on external storage and two text fields, and writes the
 * unLogin flag into the same "user" preferences file that UserMrg reads.
 */
package com.selmefen.util;

import android.content.Context;
import android.os.Environment;

/**
 * 路径常量与分享内容
 */
public class ParamsConfig {

	public static String IMG_CACHE_PATH = Environment.getExternalStorageDirectory() + "/wojk/img";
	/** 拍照、相册图片的保存目录 */
	public static String strImgPath1 = Environment.getExternalStorageDirectory() + "/wojk/photo";
	public static String strWebioMsg = "";
	public static String strWeiboLocalIcon = "";

	/**
	 * @param unLogin true：游客从登录提示进入登录
	 */
	public static void setUnLogin(Context cxt, boolean unLogin) {
		cxt.getSharedPreferences("user", 0).edit().putBoolean("unLogin", unLogin).commit();
	}
}
