/*
 * Fixes the folders under the external storage root and names screenshots by the time they are
 * taken.
 */
package com.belvotia.floatwindow.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 浮窗用到的文件路径 */
public class Const {

	/**
	 * Resolved once when the class loads, so a later change of the storage root is not seen.
	 */
	public static final String BOOTPATH = Environment.getExternalStorageDirectory().getPath() + "/gameplatform";
	public static final String BOOTPATH_SCREENSHOT = BOOTPATH + "/screenshot";
	/** 下载的游戏 */
	public static final String EXTRA_BOOTPATH = BOOTPATH + "/download";
	public static final String INAGE_FORMAT = ".png";

	static {
		// Runs on first use of Const. The mkdirs result is ignored, so a failure only shows up
		// when writing.
		new File(EXTRA_BOOTPATH).mkdirs();
	}

	/** 以当前时间命名截图 */
	public static String dateFormat() {
		// Gives 14 digits from year to second, so two screenshots taken within the same second get
		// the same name.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}
}
