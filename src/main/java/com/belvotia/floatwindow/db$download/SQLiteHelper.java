/*
 * ORMLite open helper for download_info.db, which stores SqliteDownload rows, one per worker range
 * of a URL. initDownloadDao must run before the data methods. getInfos, isHasInfors, updataInfos
 * and both delete methods return defaults while the DAO is null, while saveInfos and insert use
 * the DAO directly. A SQLException is printed and turned into a default return value instead of
 * being thrown.
 */
package com.belvotia.floatwindow.db$download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SQLiteHelper extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_NAME = "download_info.db";

	com.j256.ormlite.dao.Dao<SqliteDownload, Integer> mDownloadDao = null;

	public SQLiteHelper(Context context) {
		// Schema version 1; raising it runs onUpgrade, which drops the table and all saved
		// progress.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, SqliteDownload.class);
		} catch (SQLException e) {
			Log.e(SQLiteHelper.class.getName(), "Failed to create database!");
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		try {
			/* Drop table when upgrade the database */
			TableUtils.dropTable(connectionSource, SqliteDownload.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the DAO once and returns this so that calls can be chained.
	 */
	public SQLiteHelper initDownloadDao() throws SQLException {
		if (null == mDownloadDao) {
			mDownloadDao = getDao(SqliteDownload.class);
		}
		return this;
	}

	/**
	 * True when no row has this url; false when rows exist, when the DAO is null, or when the
	 * query fails.
	 */
	public boolean isHasInfors(String urlstr) {
		if (mDownloadDao != null) {
			try {
				List<SqliteDownload> _result = mDownloadDao.queryForEq("url",
						urlstr);
				if (_result.size() == 0) {
					return true;
				} else {
					return false;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Counts attempts, not successes: three records with one failing insert still return 3.
	 */
	public int saveInfos(List<SqliteDownload> infos) {
		int _result = 0;
		for (SqliteDownload info : infos) {
			try {
				_result++;
				mDownloadDao.create(info);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return _result;
	}

	/**
	 * Returns the count reported by the DAO's create, or -1 if it throws.
	 */
	public int insert(SqliteDownload download) {
		int _result = -1;
		try {
			_result = mDownloadDao.create(download);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return _result;
	}

	/**
	 * Gives an empty list when the DAO is null or the query fails.
	 */
	public List<SqliteDownload> getInfos(String urlstr) {
		List<SqliteDownload> list = new ArrayList<SqliteDownload>();
		if (mDownloadDao != null) {
			try {
				list = mDownloadDao.queryForEq("url", urlstr);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * compeleteSize and threadId are ints concatenated into the SQL, while url is bound as a
	 * parameter; the result is the number of rows updated, or 0.
	 */
	public int updataInfos(int threadId, int compeleteSize, String urlstr) {
		int result = 0;
		if (mDownloadDao != null) {
			try {
				result = mDownloadDao.updateRaw(
						"update download_info set compelete_size = "
								+ compeleteSize + " where thread_id = "
								+ threadId + " and " + "url = ?",
						new String[] { urlstr });
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Removes every range row of the URL; returns the row count from executeRaw, or -1 when there
	 * is no DAO or it fails.
	 */
	public int delete(String url) {
		int result = -1;
		if (mDownloadDao != null) {
			try {
				result = mDownloadDao.executeRaw(
						"delete from download_info where url = ?",
						new String[] { url });
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * ORMLite deletes the row matched by the entity's generated _id; returns 0 when there is no
	 * DAO or on error.
	 */
	public int delete(SqliteDownload _download) {
		int _result = 0;
		if (mDownloadDao != null) {
			try {
				_result = mDownloadDao.delete(_download);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return _result;
	}
}
