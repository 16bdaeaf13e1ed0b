/*
 * Activity that shows the quit layout and closes itself when quit_btn_click receives the view
 * whose id is quit.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvotia.util.Util;

public class QuitDialog extends Activity{
	
	
	private Button quit, quit_forum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(Util.getResID(QuitDialog.this,"ledi_quit_dialog", "layout"));			
	}
	
	
	/**
	 * 初始化布局
	 */
	private void init(){
		
	}
	
	public void quit_btn_click(View view){
		
		// The id is looked up by resource name; clicks from any other view do nothing.
		if(view.getId()== Util.getResID(QuitDialog.this, "quit", "id")){
			
			finish();
		}
		
	}
}
