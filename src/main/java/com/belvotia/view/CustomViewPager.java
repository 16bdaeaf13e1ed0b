/*
 * A plain ViewPager subclass exposing only the constructor that layout inflation calls, with no
 * added behaviour.
 */
package com.belvotia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** 登录注册页面的ViewPager */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
