/*
 * Identifies a task slot by index alone: equals and hashCode both use index, so separate MsgKey
 * objects with the same index act as one key in MsgManager's map.
 */
package com.belvotia.bean;

/** 订单查询任务的标识 */
public class MsgKey {

	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MsgKey && ((MsgKey) o).index == index;
	}

	@Override
	public int hashCode() {
		return index;
	}
}
