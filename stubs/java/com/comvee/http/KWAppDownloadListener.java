/*
 * Stand-in for the com.comvee library's app download listener: offers a downloaded package for
 * install.
 */
package com.comvee.http;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class KWAppDownloadListener {

	private final Context mContext;

	public KWAppDownloadListener(Context context) {
		mContext = context;
	}

	public void onFinish(KWDownloadFileParams params, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public void onFailed(KWDownloadFileParams params) {
		Toast.makeText(mContext, params.title + "下载失败！", Toast.LENGTH_SHORT).show();
	}
}
