/*
 * A started service that cannot be bound. Every start intent that carries an orderid extra hands
 * that order number to Operate.payfinish, and other intents do nothing. START_NOT_STICKY keeps the
 * system from restarting the service after it is killed.
 */
package com.belvotia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belvotia.util.Operate;

/**
 * 查询订单状态的服务，action 为 com.test.intentservice，extra orderid 为订单号。查询有结果后由 Operate 停止
 */
public class PayStatusService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getStringExtra("orderid") != null) {
			Operate.payfinish(intent.getStringExtra("orderid"));
		}
		return START_NOT_STICKY;
	}
}
