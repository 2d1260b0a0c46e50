/*
 * Shows the launch screen. It stores the server path and screen size in GlobalVariable, then
 * either shows a cached advertisement image with a countdown skip button or just waits a fixed
 * number of ticks. When the wait ends it moves to the screen matching the saved language. A Timer
 * fires once per second on its own thread and posts message 1 to a Handler made on the UI thread;
 * the handler decrements the shared _counter and, when it finds zero, cancels the timer and calls
 * EnterScreen. The language buttons save a choice to LocalDataStore, which EnterScreen reads when
 * the countdown ends.
 */
package com.android.ugshoujibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ugshoujibao.customwidget.CustomSingleLineTextView;
import com.android.ugshoujibao.db.SharedPreferencesUtils;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.LogUtils;
import com.android.ugshoujibao.global.UMAnalytics;
import com.android.ugshoujibao.global.UMShareKeyValue;
import com.android.ugshoujibao.next.LocalDataStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WelcomeScreen extends Activity {

	private Timer _mTimer;
	/**
	 * Ticks left before leaving the screen; set from MAXWAITCOUNT or from the ad's duration, then
	 * counted down by the handler.
	 */
	private int _counter;
	private final int MAXWAITCOUNT = 2;
	private WelcomeScreenHandler _handler;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.welcomescreen);
		
		Intent intent = this.getIntent();
		if(intent!=null)
		{
			//从新华社手机台跳转时，记录请求参数
			String szScheme = intent.getScheme();

			Uri uri = intent.getData();
			
			
			if(szScheme!=null && szScheme.equals("xhsapp"))
			{
				if(uri!=null)
				{
					String host = uri.getHost();
					if(host!=null && host.equals("ugshoujikehuduan"))
					{
						String newsid = uri.getQueryParameter("newsid");
						
						String model = uri.getQueryParameter("model");
						
						if(newsid!=null && !newsid.isEmpty()
								&& model!=null && !model.isEmpty()	)
						{
							LogUtils.Log_i("NewsID:"+newsid + " Model:" + model);
						}
					}
					
				}
			}
		}
		
		// Must exist before ShowAd or waitAndStartMainScreen schedules the timer, whose task sends
		// to it; it is created on the main thread so handleMessage runs there.
		_handler = new WelcomeScreenHandler();
		
		//Umeng 集成，读取配置文件
		String umAppKey = UMShareKeyValue.Read_UMENGAPPKEY_FromLocal(this);
		// The key is applied only when one was read and it isn't "-", which this code treats as
		// unset.
		if(umAppKey!=null && !umAppKey.equals("-"))
		{
			 //设置统计AppKey
			AnalyticsConfig.setAppkey(umAppKey);
			LogUtils.Log_d(umAppKey);
		}
		UMAnalytics.Analytics_Location_AutoLocation();
		//umeng 结束
		
		_isBackKeyEnable = false;
				
		// Resets the application's activity list and registers this activity; onDestroy removes it
		// again.
		MyApplication.getInstance().ClearList();
		MyApplication.getInstance().AddActivity(this);
		
		GlobalVariable.ServerRootPath = getResources().getString(R.string.Url);		
		DisplayMetrics dm = new DisplayMetrics();    
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        GlobalVariable.ScreenWidth = dm.widthPixels;
        GlobalVariable.ScreenHeight = dm.heightPixels;        
                                
	    // Initialised before ShowAd, which reads stored settings.
	    SharedPreferencesUtils.init(this);
	    
	    if(!GlobalVariable.IsGrayShow)
	    {
	    	// _isShowAd is set only after ShowAd returns, which is still in time because the first
	    	// tick arrives one second after scheduling.
	    	if(ShowAd())  //如果显示广告
	    	{	    		
	    		_isShowAd = true;	    		
	    	}
	    	else {
	    			
	    		_isShowAd = false;
	    			    		
	    		// With MAXWAITCOUNT 2, the ticks at 1 s and 2 s bring _counter to 1 and then 0,
	    		// and the tick at 3 s finds 0 and enters the next screen.
	    		waitAndStartMainScreen(MAXWAITCOUNT);
			}
	    }
	    else {
	    		
			_isShowAd = false;
	    	waitAndStartMainScreen(MAXWAITCOUNT);  // 停留2秒
		}
	    	    
	    _lllang = (LinearLayout)findViewById(R.id.LinearLayout_welcomescreen_langframe);
	    
	    _btn_lang_uyghur  = (Button)findViewById(R.id.btn_lang_uyghur);
	    
	    // 维语按钮文字显示
	    try
	    {
			// If the font can't be loaded, the exception is swallowed and the button keeps the
			// default typeface.
			String szFontPathName = getResources().getString(R.string.uyghur_font).toString();		
			Typeface tf = Typeface.createFromAsset(getResources().getAssets(), szFontPathName);
			_btn_lang_uyghur.setTypeface(tf);
		}catch(Exception ex) {}
	     
	    _btn_lang_uyghur.setText("\ufe8b\ufbd8\ufef3\ufed0\ufbd8\ufead\ufb7c\ufeea \ufe91\ufeea\ufe95");
	    _btn_lang_uyghur.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) 
			{
				// The stored choice takes effect only when EnterScreen runs at the end of the
				// countdown; the button states are not refreshed here.
				LocalDataStore.getInstance(WelcomeScreen.this).saveLanguage("ug");
				_lllang.setVisibility(View.GONE);
			}
		});
	    
	    _btn_lang_chinese = (Button)findViewById(R.id.btn_lang_chinese);
	    _btn_lang_chinese.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) 
			{
				LocalDataStore.getInstance(WelcomeScreen.this).saveLanguage("ch");
				_lllang.setVisibility(View.GONE);
			}
		});
	    
	    languageButtonState();
	}
	
	private LinearLayout _lllang;
	private Button _btn_lang_chinese;
	private Button _btn_lang_uyghur;
	
	/**
	 * Disables the button for the language already stored and greys its text; with nothing stored
	 * ("-" or null) or an unknown value, both stay enabled.
	 */
	private void languageButtonState()
	{
		String lang = LocalDataStore.getInstance(this).getLanguage();
		if(lang == null || lang.equals("-"))
		{
			_btn_lang_uyghur.setEnabled(true);
			_btn_lang_chinese.setEnabled(true);
		}
		else if(lang.equals("ug"))
		{
			_btn_lang_uyghur.setEnabled(false);
			_btn_lang_uyghur.setTextColor(Color.GRAY);
			_btn_lang_chinese.setEnabled(true);
		}
		else if(lang.equals("ch"))
		{
			_btn_lang_uyghur.setEnabled(true);
			_btn_lang_chinese.setEnabled(false);
			_btn_lang_chinese.setTextColor(Color.GRAY);
		}
		else if(lang.equals("kz"))
		{	
			// 哈萨克语：按钮状态不变
		}
		else
		{
			_btn_lang_uyghur.setEnabled(true);
			_btn_lang_chinese.setEnabled(true);
		}
	}


	private boolean _isBackKeyEnable ;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// While the flag is false, which onCreate sets, the back key is consumed so the countdown
		// can't be left with it.
		if(!_isBackKeyEnable)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
				return false;
		}
				
		return super.onKeyDown(keyCode,event);
	}
	
	private Button _btn_skip;
	private final String CHINESE_PACKAGE_NAME = "net.xinhuamm.mainclient";
	private final String CHINESE_DOWNLOAD_NAME = "http://d.chinese-client.example/index.html";
	
	private boolean _isShowAd = false;
	/**
	 * Returns true only if a stored ad JSON has a usable "pictureurl" whose image is already on
	 * disk; a missing key, bad JSON or I/O error is caught, logged and gives false, so onCreate
	 * falls back to the plain wait.
	 */
	private boolean ShowAd()
	{
		boolean  isdisplayad = false;
		
		try
		{			
			String szwAd = LocalDataStore.getInstance(this).getWelcomeAd();
			if(szwAd!=null && !szwAd.equals("-") && szwAd.length()>0)
			{
				JSONObject jsobjAd = new JSONObject(szwAd);
				
				String pictureurl = jsobjAd.getString("pictureurl");
				
				if(pictureurl!=null && pictureurl.length()>0 && !pictureurl.equals("-"))
				{
					// 如果图片已经更新到IMageLoader的磁盘缓存中,则加载显示
					File file = ImageLoader.getInstance().getDiskCache().get(pictureurl);					
					if(file != null)
					{
						// The ad's "duration" becomes the tick count, so a duration of 5 gives
						// about six seconds before entry.
						_counter   = jsobjAd.getInt("duration");
						
						//广告条
						ShowAdStatusBar();
						
						//广告内容
						LinearLayout lllogo = (LinearLayout)findViewById(R.id.clientLayout);																			
						
						FileInputStream fis = new FileInputStream(file);
						Bitmap bmp = BitmapFactory.decodeStream(fis);
						fis.close();
						lllogo.setBackgroundDrawable(new BitmapDrawable(bmp));							
						
						isdisplayad = true;
					}
					
				}						
			}
			
		}
		catch(Exception ex)
		{
			LogUtils.Log_w("欢迎页面广告显示函数出现异常");
		}
		
		return isdisplayad;
		
	}

	
	private void ShowAdStatusBar()
	{	
		//广告条代码
		_mTimer = new Timer();
    	// Same one-second tick as waitAndStartMainScreen; the handler tells the two cases apart
    	// through _isShowAd.
    	_mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {					
				
				_handler.sendEmptyMessage(1);		
			}
		}, 1000, 1000);
    	
    	_btn_skip = (Button)findViewById(R.id.btn_skippage);
    	_btn_skip.setVisibility(View.VISIBLE);
    	_btn_skip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The timer is cancelled first so that no later tick can call EnterScreen a second
				// time.
				if(_mTimer!=null)
				{
					_mTimer.cancel();
					_mTimer = null;
				}
				
				EnterScreen();
				
			}
		});
    	

    	LinearLayout ll_StatusBar = (LinearLayout)findViewById(R.id.linearLayout_XhsFlag);
    	ll_StatusBar.setBackgroundColor(Color.WHITE);
    	    	
    	ll_StatusBar.setVisibility(View.VISIBLE);
    	
    	CustomSingleLineTextView csltv_uyghurflag = (CustomSingleLineTextView)findViewById(R.id.csltv_uyghurflag);
    	
    	try
    	{
			String szFontPathName = getResources().getString(R.string.uyghur_font).toString();		
			Typeface tf = Typeface.createFromAsset(getResources().getAssets(), szFontPathName);
			csltv_uyghurflag.setTypeface(tf);
			_btn_skip.setTypeface(tf); 
		}catch(Exception ex) {}
    	    	
    	csltv_uyghurflag.setCenterAlign(true);
    	csltv_uyghurflag.setText(getResources().getStringArray(R.array.Ad_StatusBar_TextArray)[0]);
    	
    	TextView txtv_chinaflag = (TextView)findViewById(R.id.txtv_chinaflag);
    	txtv_chinaflag.setText(getResources().getStringArray(R.array.Ad_StatusBar_TextArray)[1]);
    	
    	// The first label shows the full duration; each tick rewrites it in the " (n) " form with
    	// the decremented count.
    	_btn_skip.setText(String.format(getResources().getStringArray(R.array.Ad_StatusBar_TextArray)[2] + "%d",_counter));
	}
	
	
	/**
	 * Starts the plain countdown without an ad; waitcount is the number of ticks after which the
	 * handler finds zero.
	 */
	private void waitAndStartMainScreen(int waitcount)
	{
		_counter = waitcount;
		_mTimer = new Timer();
    	_mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {					
				
				_handler.sendEmptyMessage(1);		
			}
		}, 1000, 1000);
	}
	
	
	
	@SuppressLint("HandlerLeak")
	private class WelcomeScreenHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {			
			super.handleMessage(msg);
			
			int msgId = msg.what;
			switch(msgId)
			{
				case 1:
										
					// Decrementing happens on the tick that finds a positive count, and entry
					// happens on the following tick, so N counts need N+1 ticks.
					if(_counter>0)
					{						
						if(_isShowAd)
						{
							_btn_skip.setText(String.format(getResources().getStringArray(R.array.Ad_StatusBar_TextArray)[2] + " (%d) ", --_counter));
						}
						else
						{
							--_counter;//正常的显示延迟
						}
												
					}
					else
					{
						
						_mTimer.cancel();	

						EnterScreen();
						
					}
					break;
			}
		}
	}

	
	/**
	 * Null, "-", "ug" and any unrecognised value all open MainScreen; only "ch" goes to the other
	 * app.
	 */
	private void EnterScreen()
	{

		
		String lang = LocalDataStore.getInstance(this).getLanguage();
		if(lang == null || lang.equals("-"))
		{
			startUyghur();
		}
		else if(lang.equals("ug"))
		{
			startUyghur();
		}
		else if(lang.equals("ch"))
		{
			startChinese();
		}
		else if(lang.equals("kz"))
		{	
			// 哈萨克语：不跳转
		}
		else
		{
			startUyghur();
		}


	}
    	
	private void startUyghur()
    {
		Intent intent = new Intent(this,MainScreen.class);    	       				
    	startActivity(intent);    					
    	finish();
    }
	
	private void startChinese()
    {
		Intent LaunchIntent = null;
		
    	try
    	{
			// Opens the installed app by package name if there is one, otherwise opens its
			// download page through a VIEW intent; either way the application's exit is then
			// called.
			LaunchIntent = getPackageManager().getLaunchIntentForPackage(CHINESE_PACKAGE_NAME);
			if(LaunchIntent!= null)
			{
				startActivity(LaunchIntent);
				MyApplication.getInstance().exit();
			}
			else 
			{
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(CHINESE_DOWNLOAD_NAME);
				intent.setData(content_url);
				startActivity(intent);
				MyApplication.getInstance().exit();
			}
			
			
    	}catch(Exception ex)
    	{
    		// If no activity can handle the intent, the exception is logged here and the
    		// application stays on this screen.
    		LogUtils.Log_w("汉文版本app启动出现异常:" + ex.getMessage());
    	}
    }
	
	// 用户行为分析，页面统计
	@Override
	protected void onPause()
	{
		super.onPause();
		// Paired with the page-start and resume calls in onResume so that the analytics page
		// timing is closed on every pause.
		UMAnalytics.Analytics_Page_onPageEnd("WelcomeScreen");
		UMAnalytics.Analytics_Time_onPause(this);
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		UMAnalytics.Analytics_Page_onPageStart("WelcomeScreen");
		UMAnalytics.Analytics_Time_onResume(this);
	}


	@Override
	protected void onDestroy() {
								
		MyApplication.getInstance().DelActivity(this);
		System.gc();
		
		// Cancelling here stops ticks from reaching the handler after the activity is gone.
		if(_mTimer!=null)
		{
			_mTimer.cancel();
			_mTimer = null;
		}
		
		super.onDestroy();		
	}
	
}
