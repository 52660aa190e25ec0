/*
 * Stand-in for the com.comvee library's download parameters: what to fetch and where to keep it.
 */
package com.comvee.http;

import android.content.Context;

public class KWDownloadFileParams {

	public final String url;
	public final String title;
	public final String path;
	public final Context context;
	public final int id;

	public KWDownloadFileParams(String url, String title, String path, Context context, int id) {
		this.url = url;
		this.title = title;
		this.path = path;
		this.context = context;
		this.id = id;
	}
}
