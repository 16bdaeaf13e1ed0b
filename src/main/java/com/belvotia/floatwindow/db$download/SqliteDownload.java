/*
 * ORMLite entity for the download_info table, where each row is one worker's byte range of a
 * download: the inclusive start and end positions, the bytes written so far, the URL, and the
 * worker's index. The database assigns _id when the row is created.
 */
package com.belvotia.floatwindow.db$download;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "download_info")
public class SqliteDownload {

	/**
	 * Stays 0 on a new object until the DAO's create fills it in.
	 */
	@DatabaseField(generatedId = true, columnName = "_id")
	private int mId;

	public int getmId() {
		return mId;
	}

	@DatabaseField(columnName = "thread_id")
	private int mThread_id;

	public SqliteDownload() {
		// ORMLite needs a no-arg constructor
	}

	public int getThreadId() {
		return mThread_id;
	}

	public void setThreadId(int mThread_id) {
		this.mThread_id = mThread_id;
	}

	/**
	 * Absolute file offset of the range's first byte.
	 */
	@DatabaseField(columnName = "start_pos")
	private int mStart_pos;

	public int getStartPos() {
		return mStart_pos;
	}

	public void setStartPos(int mStart_pos) {
		this.mStart_pos = mStart_pos;
	}

	/**
	 * Inclusive: a range of length n that starts at s ends at s + n - 1.
	 */
	@DatabaseField(columnName = "end_pos")
	private int mEnd_pos;

	public int getEndPos() {
		return mEnd_pos;
	}

	public void setEndPos(int mEnd_pos) {
		this.mEnd_pos = mEnd_pos;
	}

	/**
	 * Bytes written from start_pos onward, so the resume offset is start_pos plus this value.
	 */
	@DatabaseField(columnName = "compelete_size")
	private int mCompelete_size;

	public int getCompeleteSize() {
		return mCompelete_size;
	}

	public void setCompeleteSize(int mCompelete_size) {
		this.mCompelete_size = mCompelete_size;
	}

	/**
	 * SQLiteHelper queries, updates and deletes by this column, and all ranges of one download
	 * share it.
	 */
	@DatabaseField(columnName = "url")
	private String mUrl;

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}
}
