/*
 * Keeps saved accounts in one SQLite table in user.db, one row per username. toValues and toUser
 * translate between User and a row, so both must keep the column names created in onCreate.
 */
package com.belvotia.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvotia.bean.User;

import java.util.ArrayList;

/**
 * 本地保存账号的数据库操作
 */
public class UserDao extends SQLiteOpenHelper {

	private static final String TABLE = "user";

	public UserDao(Context context) {
		super(context, "user.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// username is the primary key, so it decides which row add, find and update touch.
		db.execSQL("create table user (username text primary key, uid text, password text, nickname text,"
				+ " type integer, is_quick integer, state integer, phone text, last_time integer)");
	}

	/**
	 * Empty, so raising the version passed to the constructor would not change the table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public User find(String username) {
		Cursor cursor = getReadableDatabase().query(TABLE, null, "username = ?", new String[] { username }, null,
				null, null);
		try {
			// Returns null when no row has that username.
			return cursor.moveToFirst() ? toUser(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/** 按最近登录时间排序的全部账号 */
	public ArrayList<User> findAll() {
		ArrayList<User> users = new ArrayList<User>();
		// Newest last_time first; an empty table gives an empty list.
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "last_time desc");
		try {
			while (cursor.moveToNext()) {
				users.add(toUser(cursor));
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	public void add(User user) {
		// Inserting an existing username breaks the primary key. SQLiteDatabase.insert then
		// returns -1 and leaves the old row as it was.
		getWritableDatabase().insert(TABLE, null, toValues(user));
	}

	public void update(User user) {
		// Matches on the stored username, so it cannot rename an account, and it changes nothing
		// if the row is absent.
		getWritableDatabase().update(TABLE, toValues(user), "username = ?", new String[] { user.getUsername() });
	}

	private ContentValues toValues(User user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("uid", user.getUid());
		values.put("password", user.getPassword());
		values.put("nickname", user.getNickname());
		values.put("type", user.getType());
		values.put("is_quick", user.getIsQuick());
		values.put("state", user.getState());
		values.put("phone", user.getPhone());
		values.put("last_time", user.getLastTime());
		return values;
	}

	private User toUser(Cursor c) {
		// getColumnIndexOrThrow throws IllegalArgumentException if a column name drifts from the
		// schema. The argument order must match User's constructor.
		return new User(c.getString(c.getColumnIndexOrThrow("uid")), c.getString(c.getColumnIndexOrThrow("username")),
				c.getString(c.getColumnIndexOrThrow("password")), c.getString(c.getColumnIndexOrThrow("nickname")),
				c.getInt(c.getColumnIndexOrThrow("type")), c.getInt(c.getColumnIndexOrThrow("is_quick")),
				c.getInt(c.getColumnIndexOrThrow("state")), c.getString(c.getColumnIndexOrThrow("phone")),
				c.getInt(c.getColumnIndexOrThrow("last_time")));
	}
}
