/*
 * Decides whether an amount earns a rebate from one range.
 */
package com.belvotia.floatwindow.util;

/** 充值返利：金额在 [min, max] 内时按 rebate（百分比）折扣 */
public class Rebate {

	public int min;
	public int max;
	public int rebate;

	/** 金额在范围内时返回 rebate，否则返回 -1 */
	public int getRebate(int money) {
		// Both bounds are inclusive: with min 100, max 500 and rebate 90, money of 100 or 500
		// gives 90 and 501 gives -1.
		if (money >= min && money <= max) {
			return rebate;
		}
		return -1;
	}
}
