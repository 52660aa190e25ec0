/*
 * Stand-in for the org.chenai.util helper library: saving a bitmap and reading a scaled one.
 */
package org.chenai.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	/** Writes the bitmap as a PNG file into the folder, creating the folder. */
	public static void saveBitmap(Bitmap bitmap, String dir, String fileName) throws FileNotFoundException {
		File folder = new File(dir);
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Decodes the file at a power-of-two scale that keeps it within the bounds. */
	public static Bitmap getBitmapFromPath(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int scale = 1;
		while (opts.outWidth / (scale * 2) >= maxWidth || opts.outHeight / (scale * 2) >= maxHeight) {
			scale *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, opts);
	}
}
