/*
 * Downloads one URL into a local file by splitting it into contiguous byte ranges, one per worker
 * thread, each fetched with an HTTP Range request and written at its own offset through a
 * RandomAccessFile. getDownloaderInfors starts a background thread that probes the content length
 * and presizes the file (init), builds one SqliteDownload record per range, saves the records
 * through SQLiteHelper when none exist for the URL, and then starts the workers through
 * download(). All workers share the volatile state field and the infos list. pause() makes every
 * worker stop after its current buffer, and each worker posts per-chunk progress to the Handler.
 * When a worker's range ends, it sums the completed sizes of all records to decide whether to call
 * finishDown.
 */
package com.belvotia.floatwindow.db$download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.belvotia.util.Util;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Downloader {
	private String urlstr;
	private String localfile;
	private int threadcount;
	private Handler mHandler;
	/**
	 * Holds INIT, DOWNLOADING or PAUSE; volatile so a pause() from another thread is seen by the
	 * worker loops.
	 */
	private volatile int state = INIT;
	
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;
	
	private Context mContext;
	private SQLiteHelper mSQLiteHelper;
	/**
	 * Set by init() on the background thread; it stays 0 until the first successful probe.
	 */
	private int fileSize;
	/**
	 * One record per worker, rebuilt on each getDownloaderInfors call; workers write their
	 * progress into these shared objects, and the finish check reads all of them.
	 */
	private List<SqliteDownload> infos;
	private Callback mCallback;
	public interface Callback {
		public void finishDown(String url);
		public void errorDown(String error);
	}
	public Downloader(String urlstr, String localfile, int threadcount,
			Context context, Handler mHandler, SQLiteHelper sQLiteHelper) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		this.mHandler = mHandler;
		this.mContext = context;
		this.mSQLiteHelper = sQLiteHelper;
	}

	public boolean isdownloading() {
		if (state == DOWNLOADING) {
			return true;
		} else {
			return false;
		}
	}

	public LoadInfo getDownloaderInforList() {
		return null;
	}

	public LoadInfo getDownloaderInfors() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Log.e("", "1");
				Log.v("TAG", urlstr  + " isFirst");
				if(init()){
					// split the file into one byte range per thread; the last one takes the remainder
					int range = fileSize / threadcount;
					infos = new ArrayList<SqliteDownload>();
					for (int i = 0; i < threadcount - 1; i++) {
						SqliteDownload info = new SqliteDownload();
						info.setThreadId(i);
						info.setStartPos(i * range);
						info.setEndPos((i + 1) * range -1);
						info.setCompeleteSize(0);
						info.setUrl(urlstr);
						infos.add(info);
					}
					SqliteDownload info = new SqliteDownload();
					info.setThreadId(threadcount -1);
					info.setStartPos((threadcount -1)* range);
					info.setEndPos(fileSize - 1);
					info.setCompeleteSize(0);
					info.setUrl(urlstr);
					infos.add(info);
					// The records are stored only when the helper finds no rows for this URL;
					// either way, the freshly built records with zero progress are the ones
					// downloaded.
					if (isFirst(urlstr)) {
						mSQLiteHelper.saveInfos(infos);
					}
					download();
				}
			}
		}).start();
		// Returns at once while the thread is still running, so fileSize is whatever the field
		// holds now, 0 on the first call.
		return new LoadInfo(fileSize, 0, urlstr);
	}

	private boolean init() {
		try {
			URL url = new URL(urlstr);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(5 * 1000);
			connection.setRequestMethod("GET");

			fileSize = connection.getContentLength();
			// getContentLength gives -1 when the server sends no length, and that also ends the
			// download here.
			if(fileSize<=0){
				Toast.makeText(mContext, Util.getResID(mContext, "float_window_internet_error", "string"), Toast.LENGTH_SHORT).show();
				return false;
			}
			File file = new File(localfile);
			if(!file.exists()){
				file.createNewFile();
			}
			// setLength preallocates the whole file so each worker can seek straight to its
			// offset; "rwd" writes content synchronously to the device.
			RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
			accessFile.setLength(fileSize);
			accessFile.close();
			connection.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * True when the helper finds no row for the URL; false when rows exist, when the DAO is not
	 * initialized, or when the query fails.
	 */
	private boolean isFirst(String urlstr) {
		return mSQLiteHelper.isHasInfors(urlstr);
	}

	private void download() {
		if (infos != null) {
			// Keeps a second call made while running from starting a duplicate set of workers.
			if (state == DOWNLOADING) {
				return;
			} else {
				state = DOWNLOADING;
			}
			for (SqliteDownload info : infos) {
				new MyThread(info).start();
			}

		}
	}

	public class MyThread extends Thread {
		SqliteDownload mInfo;
		private int threadId;
		private int startPos;
		private int endPos;
		private int compeleteSize;
		private String urlstr;

		public MyThread(SqliteDownload info) {
			this.mInfo = info;
			this.threadId = mInfo.getThreadId();
			this.startPos = mInfo.getStartPos();
			this.endPos = mInfo.getEndPos();
			this.compeleteSize = mInfo.getCompeleteSize();
			this.urlstr = mInfo.getUrl();
		}

		@Override
		public void run() {
			try {
				// Waits one second before connecting; an interrupt is only logged and the run
				// continues.
				sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			HttpURLConnection connection = null;
			RandomAccessFile randomAccessFile = null;
			InputStream is = null;
			try {
				URL url = new URL(urlstr);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(5 * 1000);
				connection.setRequestMethod("GET");
				// This is a JVM-wide system property, so it affects every HttpURLConnection in the
				// process.
				System.setProperty("http.keepAlive", "false");
				// Resumes after the bytes already written: with startPos 3, compeleteSize 1 and
				// endPos 5, the header is "bytes=4-5".
				connection.setRequestProperty("Range", "bytes="
						+ (startPos + compeleteSize) + "-" + endPos);

				// Only a 206 Partial Content reply is written; any other code skips the loop and
				// goes straight to the cleanup in finally.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
					randomAccessFile = new RandomAccessFile(localfile, "rwd");
					randomAccessFile.seek(startPos + compeleteSize);
					is = connection.getInputStream();
					byte[] buffer = new byte[1024];

					int length = -1;
					while ((length = is.read(buffer)) != -1) {
						randomAccessFile.write(buffer, 0, length);
						compeleteSize += length;
						// Copies the progress into the shared record so the finish check in the
						// other workers can see it.
						mInfo.setCompeleteSize(compeleteSize);
						if(mHandler!=null){
							Message message = Message.obtain();
							message.what = 1;
							message.obj = urlstr;
							// arg1 carries the size of this chunk only, not the running total, so
							// a receiver must add the chunks up.
							message.arg1 = length;
							mHandler.sendMessage(message);
						}
						// Pause is checked after each chunk, so at most one more 1024-byte buffer
						// is written after pause().
						if (state == PAUSE) {
							return;
						}
					}
				}
			} catch (Exception e) {
				if(mCallback!=null){
					mCallback.errorDown(e.getMessage());
				}
				e.printStackTrace();
			}finally{
				try {
					if (is != null) {
						is.close();
					}
					if (randomAccessFile != null) {
						randomAccessFile.close();
					}
					connection.disconnect();
					// When a worker ends other than by pause(), the shared state goes back to INIT.
					if (state != PAUSE) {
						reset();
					}
					// Each ending worker sums all records. For example, ranges of 3, 3 and 4 bytes
					// all complete give 10, which equals fileSize, so finishDown is called.
					if (infos != null && infos.size() != 0) {
						int _complete = 0;
						for (SqliteDownload file : infos) {
							_complete += file.getCompeleteSize();
						}
						
						Log.e("", "_complete= " + _complete + " fileSize= " + fileSize);
						if (_complete == fileSize) {
							if(mCallback!=null){
								mCallback.finishDown(urlstr);
							}
						}
					}
					
				} catch (Exception e) {
					if(mCallback!=null){
						mCallback.errorDown(e.getMessage());
					}
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Removes only the stored range records for the URL; the local file is left as it is.
	 */
	public void delete(String urlstr) {
		mSQLiteHelper.delete(urlstr);
	}

	/**
	 * Only sets the flag; workers notice it after their next chunk.
	 */
	public void pause() {
		state = PAUSE;
	}

	public void reset() {
		state = INIT;
	}
	public void setCallBack(Callback pCallback){
		mCallback = pCallback;
	}
}
