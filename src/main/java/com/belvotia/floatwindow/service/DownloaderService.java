/*
 * Downloads APK files by url into the Const.EXTRA_BOOTPATH folder and, when a download finishes,
 * opens the system package installer and posts a notification for the file. onStartCommand keeps
 * one Downloader per url in the downloaders map and gives it a callback. On finish, that callback
 * rebuilds the same local path, starts installApk's intent, removes the map entry and calls
 * showNotification. Every Downloader receives the ORMLite helper obtained in onCreate, which the
 * service lifecycle runs before any start command.
 */
package com.belvotia.floatwindow.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseService;
import com.belvotia.floatwindow.db$download.Downloader;
import com.belvotia.floatwindow.db$download.SQLiteHelper;
import com.belvotia.floatwindow.util.Const;
import com.belvotia.util.Util;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DownloaderService extends OrmLiteBaseService<SQLiteHelper> {

	/**
	 * Keyed by the exact url extra; an entry lives from the first start command for that url until
	 * finishDown removes it, so repeated intents for one url reuse a single Downloader.
	 */
	private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();

	private SQLiteHelper mSQLiteHelper;

	@Override
	public IBinder onBind(Intent pIntent) {
		// Returning null makes this a started-only service, driven through startService intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mSQLiteHelper = getHelper();

		try {
			// A SQLException here is only printed, so the service keeps running and Downloaders
			// still receive the helper.
			mSQLiteHelper.initDownloadDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The system delivers a null intent when it restarts the service; with no url to act on,
		// only the default handling runs.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		String path = intent.getStringExtra("url");

		// substring starts at the last slash and keeps it, so a url ending in /a.apk gives
		// EXTRA_BOOTPATH + "//a.apk"; finishDown builds the apk path with the same expression, so
		// the two must stay in step.
		String localfile = Const.EXTRA_BOOTPATH + "/" + path.substring(path.lastIndexOf("/"));

		int threadcount = 4;

		Downloader downloader = downloaders.get(path);

		// Only a url not yet in the map gets a new Downloader, a toast and a callback.
		if (downloader == null) {
			Log.e("", "downloader == null");
			Toast.makeText(getApplicationContext(), Util.getResID(this, "float_window_downloading", "string"), Toast.LENGTH_SHORT).show();
			downloader = new Downloader(path,
										localfile,
										threadcount,
										this,
										null,
										mSQLiteHelper);
			downloader.setCallBack(new Downloader.Callback() {

				@Override
				public void finishDown(String pUrl) {

					// The service stops itself only when a finish arrives while the map is already
					// empty; removing the last entry below does not stop it.
					if (downloaders == null || downloaders.size() == 0) {
						stopSelf();
						return;
					}

					// A url no longer in the map, such as one already finished, is ignored, so the
					// installer and notification appear once per map entry.
					if (downloaders.containsKey(pUrl)) {

						String _apkPath = Const.EXTRA_BOOTPATH + "/" + pUrl.substring(pUrl.lastIndexOf("/"));

						Intent _intent = installApk(_apkPath);
						startActivity(_intent);
						downloaders.remove(pUrl);

						// The url's hashCode is the notification id, so a second finish for the
						// same url replaces its notification instead of adding another.
						showNotification(_apkPath, pUrl.hashCode());
					}
				}

				@Override
				public void errorDown(String pMsg) {
					Toast.makeText(getApplicationContext(), pMsg, Toast.LENGTH_SHORT).show();
				}
			});
			downloaders.put(path, downloader);
		}

		// While isdownloading() reports true, the start returns 0 and getDownloaderInfors is not
		// called again for this url.
		if (downloader.isdownloading()) return 0;

		downloader.getDownloaderInfors();

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Reads the label and icon from the APK archive at pPath. If the archive can't be parsed or
	 * gives neither, it falls back to the float_window_icon_up drawable and to the path as the
	 * title.
	 */
	public void showNotification(String pPath, int id) {
		String _appName = null;
		Bitmap _bit = null;

		PackageManager _pm = getPackageManager();
		PackageInfo info = _pm.getPackageArchiveInfo(pPath, PackageManager.GET_ACTIVITIES);

		if (info != null && _pm != null) {

			ApplicationInfo _appInfo = info.applicationInfo;

			if (_appInfo != null) {

				CharSequence _temp = _pm.getApplicationLabel(_appInfo);
				if (_temp != null) _appName = _temp.toString();

				Drawable _icon = _pm.getApplicationIcon(_appInfo);
				if (_icon != null) _bit = drawToBit(_icon);
			}
		}

		NotificationManager _manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification _notification = new Notification(Util.getResID(this, "float_window_icon_up", "drawable"),
														getString(Util.getResID(this, "float_window_app_name", "string")),
														System.currentTimeMillis());

		_notification.flags |= Notification.FLAG_AUTO_CANCEL; // 自动消失
		_notification.flags |= Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
		_notification.flags |= Notification.FLAG_SHOW_LIGHTS; // 显示灯光
		_notification.defaults = Notification.DEFAULT_LIGHTS; // 灯光闪烁

		// Layout, view ids and drawables are resolved by name through Util.getResID, so these
		// resource names must exist in the host package.
		_notification.contentView = new RemoteViews(getPackageName(), Util.getResID(this, "float_window_custoim_notifition", "layout"));

		if (_bit == null) {
			_notification.contentView.setImageViewResource(Util.getResID(this, "float_window_notifition_icon", "id"),
															Util.getResID(this, "float_window_icon_up", "drawable"));
		} else {
			_notification.contentView.setImageViewBitmap(Util.getResID(this, "float_window_notifition_icon", "id"), _bit);
		}

		if (_appName != null) _notification.contentView.setTextViewText(Util.getResID(this, "float_window_notifition_text", "id"), _appName);
		else _notification.contentView.setTextViewText(Util.getResID(this, "float_window_notifition_text", "id"), pPath);

		_notification.contentView.setTextViewText(Util.getResID(this, "float_window_notifition_text_path", "id"), pPath);

		// Any exception while building the intent or posting is only printed, and no notification
		// is shown.
		try {
			Intent _intent = installApk(pPath);
			// PendingIntent matching compares intent data, so each APK path gets its own
			// PendingIntent despite the shared request code 0.
			PendingIntent _pi = PendingIntent.getActivity(this, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
			_notification.contentIntent = _pi;
			_manager.notify(id, _notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancelNotification() {
		// 获取系统服务来初始化对象
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 取消通知中心上的对应图标
		notificationManager.cancel(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	void getappInfo() {
		String _archiveFilePath = Const.BOOTPATH + "/Law.apk";

		PackageManager _pm = getPackageManager();

		PackageInfo _info = _pm.getPackageArchiveInfo(_archiveFilePath, PackageManager.GET_ACTIVITIES);

		if (_info != null) {

			ApplicationInfo _appInfo = _info.applicationInfo;
			String _appName = _pm.getApplicationLabel(_appInfo).toString();// 得到安装包名称
			String _packageName = _appInfo.packageName; // 得到包名
			String _version = _info.versionName; // 得到版本信息
			Drawable _icon = _pm.getApplicationIcon(_appInfo);
			Bitmap _bit = drawToBit(_icon);

		}
	}

	/**
	 * Renders a drawable at its intrinsic size; for example, a 72x72 translucent icon becomes a
	 * 72x72 ARGB_8888 bitmap, while opaque drawables use RGB_565 because they need no alpha.
	 */
	private Bitmap drawToBit(Drawable pDrawable) {
		Bitmap _bitmap = Bitmap.createBitmap(pDrawable.getIntrinsicWidth(), pDrawable.getIntrinsicHeight(), pDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas _canvas = new Canvas(_bitmap);
		// A drawable paints only inside its bounds, which start empty, so without this call
		// nothing would be drawn.
		pDrawable.setBounds(0, 0, pDrawable.getIntrinsicWidth(), pDrawable.getIntrinsicHeight());
		pDrawable.draw(_canvas);
		return _bitmap;
	}

	private Intent installApk(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The intent is started from a Service or a notification rather than an Activity, and
		// startActivity from such a context needs FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(url)), "application/vnd.android.package-archive");
		return intent;
	}

}
