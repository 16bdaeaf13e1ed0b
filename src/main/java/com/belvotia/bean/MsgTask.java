/*
 * A one-shot runnable that MsgManager posts after delay. When it runs, it gives up its slot and
 * calls Operate.payfinishagain with the order, key, slot index and times.
 */
package com.belvotia.bean;

import com.belvotia.util.Operate;

/** 延时后再次查询订单状态的任务 */
public class MsgTask implements Runnable {

	private long delay;
	private MsgKey msgKey;
	private String key;
	private String orderid;
	private int times;

	/**
	 * @param times
	 *            第几次查询
	 */
	public MsgTask(long delay, MsgKey msgKey, String key, String orderid, int times) {
		this.delay = delay;
		this.msgKey = msgKey;
		this.key = key;
		this.orderid = orderid;
		this.times = times;
	}

	public long getDelay() {
		return delay;
	}

	@Override
	public void run() {
		// Clears the slot first. Removing by key after the call would also drop a task that the
		// call had registered under the same key.
		MsgManager.removeMsgTask(msgKey);
		Operate.payfinishagain(orderid, key, msgKey.getIndex(), times);
	}
}
