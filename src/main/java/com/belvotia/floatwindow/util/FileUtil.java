/*
 * Prepares a file path inside a folder and writes bitmaps to files as PNG.
 */
package com.belvotia.floatwindow.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/** 在目录dir下创建文件，目录不存在时先创建 */
	public static File createFile(String dir, String name) {
		File folder = new File(dir);
		folder.mkdirs();
		// Returns the path only; the file itself is not created.
		return new File(folder, name);
	}

	/** 把图片存成PNG文件 */
	public static boolean saveBitmap(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality 100 has no effect. A failed compress or an
				// IOException, including one from close, yields false.
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
