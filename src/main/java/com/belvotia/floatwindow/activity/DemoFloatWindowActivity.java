/*
 * Demo screen that shows the floating window only while it is in the foreground: onResume calls
 * Operate.showFloatView and onPause removes the window with Operate.destoryFloatView.
 */
package com.belvotia.floatwindow.activity;

import android.app.Activity;
import android.os.Bundle;

import com.belvotia.util.Operate;
import com.belvotia.util.Util;

public class DemoFloatWindowActivity extends Activity
{
	
	 @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(Util.getResID(this, "float_window_demo", "layout"));
    }
    
	@Override
	protected void onPause()
	{
		super.onPause();
		Operate.destoryFloatView(getApplication());
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Operate.showFloatView(DemoFloatWindowActivity.this, 0, 0, true);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
	}

}
