/*
 * Serves as the base for the float-window screens, giving each an OrmLite-managed SQLiteHelper
 * through its superclass and a shared back handler that finishes the current screen.
 */
package com.belvotia.floatwindow.activity;

import android.os.Bundle;
import android.view.View;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.belvotia.floatwindow.db$download.SQLiteHelper;

/**
 * 父类
 * 
 */
public class FatherActivity extends OrmLiteBaseActivity<SQLiteHelper> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back$onclick(View view) {
		this.finish();
	}
}
