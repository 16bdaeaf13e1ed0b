/*
 * Dialog that hosts a two-page pager, with the login page first and the registration page second,
 * switched by two title images whose backgrounds mark the current page. onCreate sets the layout
 * and calls init, where setUpView opens the pfUser and pfData preferences and passes pfUser to
 * Util.init before the pages are built, because the LoginFragment constructor reads pfUser at
 * once. The preferences are static, so the page classes read the same instances. Page start and
 * end are reported to StatService in onCreate and onStop.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.belvotia.adapter.MyPagerAdapter;
import com.belvotia.bean.User;
import com.belvotia.biz.GameInforBiz;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.activity.MoreGamesActivity;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.view.CustomViewPager;

import java.util.ArrayList;

/** 
 * 注册登录界面
 * 
 */
public class MainPagerActivityDialog extends Dialog implements
		View.OnClickListener {

	private ImageView  c1wanButton, registerButton; // 标题按钮	
	private CustomViewPager mViewPager; // viewPager
	private LinearLayout  linear1;

	private MyPagerAdapter mAdapter; // viewpager数据适配器
	private ArrayList<View> fragmentList; // viewpager下的子View集合
	private Activity mActivity;
	private GameInforBiz biz;
	/**
	 * 0 for the login page, 1 for the registration page; picks the title backgrounds and is kept
	 * in step with the pager by onClick.
	 */
	public int index = 0; // 当前页面的序号
	/**
	 * Static so the page classes can read them; they are assigned in setUpView.
	 */
	public static SharedPreferences pfUser, pfData, pfTerraceInfor; // 账号密码存储、登录数据存储
	WindowManager windowManager;
	UserDao userDao;
	User user;
	Display display;
	private View loginView,RegisterView;
	
	
	public MainPagerActivityDialog(Activity context, int theme) {		
		super(context, theme);
		this.mActivity = context;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(mActivity, "ledi_mainpager", "layout"));
		
		//获取屏幕
		windowManager = mActivity.getWindowManager();
		 //为获取屏幕宽、高  
		display = windowManager.getDefaultDisplay();
		init();
				
		StatService.onPageStart(mActivity, Conet.packageName+"MainPagerActivityDialog");
	}
	
	
	// 初始化布局
	@SuppressWarnings("deprecation")
	private void init() {	
		 Configuration mConfiguration = mActivity.getResources().getConfiguration(); //获取设置的配置信息  
		 int ori = mConfiguration.orientation; //获取屏幕方向  
			
		linear1 = (LinearLayout) findViewById(Util.getResID(mActivity,"ledi_linear1", "id")); 
		mViewPager = (CustomViewPager) findViewById(Util.getResID(mActivity,	"ledi_mainpager_viewPager", "id"));
		c1wanButton = (ImageView) findViewById(Util.getResID(mActivity, "ledi_c1_btn", "id"));
		c1wanButton.setOnClickListener(this);
		registerButton = (ImageView) findViewById(Util.getResID(mActivity, "zhuce_btn", "id"));
		registerButton.setOnClickListener(this);
		findViewById(Util.getResID(mActivity, "more_btn", "id")).setOnClickListener(this);
		// Must run before the pages are constructed, since they read pfUser at once.
		setUpView();		
		
		// 初始化viewpager数据
		loginView =  new LoginFragment(mActivity, MainPagerActivityDialog.this).getView();
		RegisterView = new RegisterFragment(mActivity,MainPagerActivityDialog.this).getView();
		fragmentList = new ArrayList<View>();
		fragmentList.add(loginView);
		fragmentList.add(RegisterView);
		
		mAdapter = new MyPagerAdapter(fragmentList);
		mViewPager.setAdapter(mAdapter);
		// index starts at 0, so a fresh dialog opens with the login title highlighted.
		if (index == 0) {
			c1wanButton.setBackgroundResource(Util.getResID(mActivity, "ledi_title_bg", "drawable"));
			registerButton.setBackgroundResource(Util.getResID(mActivity, "ledi_register_title_down", "drawable"));		
						
		} else if (index == 1) {
			c1wanButton.setBackgroundResource(Util.getResID(mActivity, "ledi_title_bg2", "drawable"));
			registerButton.setBackgroundResource(Util.getResID(mActivity, "ledi_register_title_bg", "drawable"));
					
		}
		
	}


	public void setUpView(){
		
	   pfUser = mActivity.getSharedPreferences("userInfor.xml",Context.MODE_PRIVATE);
       pfData = mActivity.getSharedPreferences("loadDate.xml",Context.MODE_PRIVATE);
	   // Reads isFirstIndex into Conet, defaulting to 0 when it has never been stored.
	   Conet.isFirstIndex = pfData.getInt("isFirstIndex", 0);
	   biz = new GameInforBiz();
		Util.init(pfUser,mActivity); 
		
	}
	public void c1wan_main_title_click(View v){
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back tells Operate.loadPayBackLinstener true and dismisses the dialog; returning false
		// reports the key as not handled.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			 Operate.loadPayBackLinstener.isloadBack(true);
			 dismiss();
		}
		return false;
	}
	

	/*
	 * 各个按钮的点击事件
	 */
	public void onClick(View v) {
		// Each title click moves the pager, records index and swaps both title backgrounds.
		if (v.getId() == Util.getResID(mActivity, "ledi_c1_btn", "id")) {
			mViewPager.setCurrentItem(0);
			index = 0;
			c1wanButton.setBackgroundResource(Util.getResID(mActivity,"ledi_title_bg", "drawable"));
			registerButton.setBackgroundResource(Util.getResID(mActivity,"ledi_register_title_down", "drawable"));
		} else if (v.getId() == Util.getResID(mActivity, "zhuce_btn", "id")) 
		{
			mViewPager.setCurrentItem(1);
			index = 1;
			c1wanButton.setBackgroundResource(Util.getResID(mActivity,"ledi_title_bg2", "drawable"));
			registerButton.setBackgroundResource(Util.getResID(mActivity,"ledi_register_title_bg", "drawable"));
			
		} else if (v.getId() == Util.getResID(mActivity, "more_btn", "id"))
		{
			 // These backgrounds show only briefly: startActivity returns at once, and the branch
			 // below restores them from index.
			 c1wanButton.setBackgroundResource(Util.getResID(mActivity,"ledi_title_bg2", "drawable"));
			 registerButton.setBackgroundResource(Util.getResID(mActivity,"ledi_register_title_down2", "drawable"));

			 Intent intent = new Intent(mActivity, MoreGamesActivity.class);
			 mActivity.startActivity(intent);
			if (index == 0) {
				c1wanButton.setBackgroundResource(Util.getResID(mActivity,"ledi_title_bg", "drawable"));
				registerButton.setBackgroundResource(Util.getResID(mActivity,"ledi_register_title_down", "drawable"));		
			} else if (index == 1) {
				c1wanButton.setBackgroundResource(Util.getResID(mActivity,"ledi_title_bg2", "drawable"));
				registerButton.setBackgroundResource(Util.getResID(mActivity,"ledi_register_title_bg", "drawable"));
						
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the onPageStart call in onCreate, using the same page name.
		StatService.onPageEnd(mActivity, Conet.packageName+"MainPagerActivityDialog");
	}
}
