/*
 * Stand-in for the com.comvee library's download task: fetches each URL to its file and tells the
 * listener.
 */
package com.comvee.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import android.content.Context;
import android.os.AsyncTask;

public class KWDownLoadFileTask extends AsyncTask<KWDownloadFileParams, Void, Boolean> {

	private final KWAppDownloadListener mListener;
	private KWDownloadFileParams mParams;

	public KWDownLoadFileTask(Context context, KWAppDownloadListener listener) {
		mListener = listener;
	}

	@Override
	protected Boolean doInBackground(KWDownloadFileParams... params) {
		mParams = params[0];
		File file = new File(mParams.path);
		file.getParentFile().mkdirs();
		try (InputStream in = new URL(mParams.url).openStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			file.delete();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (ok) {
			mListener.onFinish(mParams, new File(mParams.path));
		} else {
			mListener.onFailed(mParams);
		}
	}
}
