/*
 * Keeps at most one pending MsgTask per key and posts it to a Handler on the main looper, so tasks
 * run on the main thread. Starting a task for a key cancels whatever was pending under it.
 */
package com.belvotia.bean;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** 管理订单查询任务，每个key同时只有一个任务 */
public class MsgManager {

	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	private static final Map<MsgKey, MsgTask> mTasks = new HashMap<MsgKey, MsgTask>();

	public static synchronized void startMsgTask(MsgKey key, MsgTask task) {
		// Cancels the earlier task's post before the new task takes its map entry.
		removeMsgTask(key);
		mTasks.put(key, task);
		mHandler.postDelayed(task, task.getDelay());
	}

	public static synchronized void removeMsgTask(MsgKey key) {
		MsgTask task = mTasks.remove(key);
		if (task != null) {
			mHandler.removeCallbacks(task);
		}
	}
}
