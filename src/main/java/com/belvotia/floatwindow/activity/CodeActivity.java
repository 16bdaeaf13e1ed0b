/*
 * Shows an invitation code that copies itself to the clipboard when tapped and then stays
 * unclickable for five seconds. setClipboard starts a one-shot Timer; its task runs on the timer's
 * thread and sends HANDLER_WHAT_TEXTCODE to mHandler, which makes the text clickable again on the
 * main thread. initListener and initHandler run in onCreate before any click can reach them.
 */
package com.belvotia.floatwindow.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class CodeActivity extends FatherActivity
{
	private TextView mTextTile, mTextCode;
	private EditText mEditTextInputCode;
	private Button mBtnBond, mBtnShare;
	private View.OnClickListener mClickListener;
	
	private Handler mHandler;
	private static final int HANDLER_WHAT_TEXTCODE = 1;
	private TimerTask mTask;
	
 @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(Util.getResID(this, "float_window_codeactivity", "layout"));
        
        mTextTile = (TextView)findViewById(Util.getResID(this, "float_window_title_text_msg", "id"));
        mTextTile.setText(Util.getResID(this, "float_window_invitation_code", "string"));
        mTextCode = (TextView)findViewById(Util.getResID(this, "float_window_text_code", "id"));
        // setFlags replaces every paint flag with the underline flag, which is why anti-aliasing
        // is switched on again on the next line.
        mTextCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextCode.getPaint().setAntiAlias(true);//抗锯齿  
        mEditTextInputCode = (EditText)findViewById(Util.getResID(this, "float_window_edit_code", "id"));
        mBtnBond = (Button)findViewById(Util.getResID(this, "float_window_btn_bond", "id"));
        mBtnShare = (Button)findViewById(Util.getResID(this, "float_window_btn_share", "id"));
        
        initListener();
        initHandler();
        
        mTextCode.setOnClickListener(mClickListener);
        mBtnBond.setOnClickListener(mClickListener);
        mBtnShare.setOnClickListener(mClickListener);
    }
    
    private void initListener()
    {
        mClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Views are matched by identity; clicks on other views take no action here.
                if (view==mTextCode) {
                    setClipboard(mTextCode.getText().toString());
                    // Turned off so that repeated taps do nothing until the timer message turns it
                    // back on.
                    mTextCode.setClickable(false);
                    Toast.makeText(getApplicationContext(), Util.getResID(CodeActivity.this, "float_window_txt_code_copy", "string"), Toast.LENGTH_SHORT).show();
                }
                else if (view==mBtnBond) {
                    
                }
                
            }
        };
    }
    
    private void initHandler()
    {
        mHandler = new Handler() {
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                
                switch (msg.what) {
                    case HANDLER_WHAT_TEXTCODE:
                        mTextCode.setClickable(true);
                        break;
                    default:
                        break;
                }
            }
        };
    }
    

    public void setClipboard(String text) {
        // The five-second timer starts before the text is written to the clipboard.
        countTime();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText(text);
    }
    
    // Re-enables the code text after 5 seconds
    private void countTime()
    {
        // Each copy creates its own Timer. The task cancels that Timer after firing so its thread
        // ends, and mTask only refers to the most recent task.
        final Timer mTimer = new Timer();        
        mTask = new TimerTask() {
            public void run() {               
                Message message = new Message();      
                message.what = HANDLER_WHAT_TEXTCODE;
                // Sent from the timer thread; the handler was created on the main thread, so
                // handleMessage and the view change run there.
                mHandler.sendMessage(message);
                mTimer.cancel();
            }
        };
        mTimer.schedule(mTask, 5000);  
    }
    
	@Override
	protected void onResume()
	{
		super.onResume();
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
	}

}
