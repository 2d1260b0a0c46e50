/*
 * Shows one image, named by the LOOKIMAGEPATH extra, in a gesture image view loaded through
 * ImageLoader, with a sliding drawer menu built by LookImageScreenListAdapter. Tapping the image
 * finishes the screen. Menu row 0 saves what the view currently draws to the SD card, and row 1
 * closes the drawer. Save progress travels as broadcasts carrying a LOOKIMAGESCREEN_FLAG extra to
 * a receiver that this same activity registers in onCreate and unregisters in onDestroy, and the
 * receiver turns each flag into a toast. The activity also adds itself to and removes itself from
 * the MyApplication activity list.
 */
package com.android.ugshoujibao;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.android.ugshoujibao.global.ImageCache;
import com.android.ugshoujibao.global.LogUtils;
import com.android.ugshoujibao.global.UMAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.polites.android.GestureImageView;

import java.io.File;
import java.io.InputStream;

public class LookImageScreen extends Activity 
{
	/**
	 * Action string shared by the sender in the menu handler and by the receiver's filter; both
	 * must use the same value or no toast appears.
	 */
	public static final String LOOKIMAGESCREEN_ACTION  = "lookimage_screen_broadcast";
	
	private ListView _lstv_menu;
	private SlidingDrawer _sd;
	private GestureImageView _image;
	private LookImageScreenListAdapter _mla;
	
	/**
	 * Built lazily by getImageLoaderOption and then shared by every caller through this static
	 * field.
	 */
	private static DisplayImageOptions options = null;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lookimagescreen);
		
		// Paired with DelActivity in onDestroy, so MyApplication.exit can finish this screen while
		// it is alive.
		MyApplication.getInstance().AddActivity(this);
		
		//1.Register Boradcast Receiver
		registerBoradcastReceiver();
		
		//2.Get Values For Extras
		Intent intent = getIntent();
		// getExtras is read without a null check, so the starting intent has to carry extras that
		// include LOOKIMAGEPATH.
		String imagepath = intent.getExtras().getString("LOOKIMAGEPATH");
		LogUtils.Log_d(getClass().getName() + ":" + "Path=" + imagepath);
		
		//3.Get Resource ID
		_lstv_menu = (ListView)findViewById(R.id.lstv_lookimagescreen_menu);
		_sd = (SlidingDrawer)findViewById(R.id.sd_lookimagescreen_sliding);
		_image = (GestureImageView)findViewById(R.id.imgv_lookimagescreen_picture);
		
		//4.Initial Components
		//4.1.Picture
		_image.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				LookImageScreen.this.finish();
			}});
		
		//4.2.ListView Menu
		_mla = new LookImageScreenListAdapter(this);
		_lstv_menu.setAdapter(_mla);
		_lstv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				
				// Positions follow the order of the lookimagemenu_list strings in the adapter; any
				// position other than 0 or 1 does nothing.
				switch(position)
				{
				////////////////////////////////////////////////////////
				//0:保存到SD卡
				//////////////////////////////////////////////////////
				case 0:
					{
						UMAnalytics.Analytics_Event_onEvent(LookImageScreen.this, "[LookImageScreen] Click Picture Saved To SDCard Button");
						// One intent is reused and each putExtra replaces the flag, so the
						// receiver sees 0 (saving), then 1 (saved) or 2 (failed). The save itself
						// runs here on the UI thread between those broadcasts.
						Intent mIntent = new Intent(LookImageScreen.LOOKIMAGESCREEN_ACTION);
						mIntent.putExtra("LOOKIMAGESCREEN_FLAG", 0);
						sendBroadcast(mIntent);			
					try
					{
						SavePicture();
						
						mIntent.putExtra("LOOKIMAGESCREEN_FLAG", 1);
						sendBroadcast(mIntent);
						
					}catch(Exception e){
						
						mIntent.putExtra("LOOKIMAGESCREEN_FLAG", 2);
						sendBroadcast(mIntent);
					}
					}
					break;
					
				//////////////////////////////////////////////////////
				//1:关闭
				//////////////////////////////////////////////////////
				case 1:
					{
						_sd.animateClose();
					}
					break;
				}

			}
			
		});
		//4.3.SlideDrawer
		_sd.post(new Runnable()
		{
			@Override
			public void run() 
			{
				// Posted so it runs after the current UI work, by which time getView may have
				// measured a row. The drawer is sized to hold every row, e.g. 2 rows of 60 px give
				// 120 px; if no row was measured yet, the row height is 0 and so is the drawer.
				_sd.getLayoutParams().height = _mla.getSigleLineHeight() 
						* _mla.getCount();
				_sd.requestLayout();
				
			}});
		
		//5.Display Image On ImageView
		ImageLoader.getInstance().displayImage(imagepath, 
				_image);
	}
	
	/**
	 * Returns shared display options: a placeholder picture while loading, for an empty URI and on
	 * failure; memory and disk caching; ARGB_8888 bitmaps; corners rounded by 5 px. The later
	 * imageScaleType call replaces the earlier one, so IN_SAMPLE_POWER_OF_2 ends up in the
	 * options. The method is synchronized so concurrent first calls build the options only once.
	 */
	public static synchronized DisplayImageOptions getImageLoaderOption()
	{
		if(options == null)
			options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_picture)
				.showImageForEmptyUri(R.drawable.default_picture)
				.showImageOnFail(R.drawable.default_picture)
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new RoundedBitmapDisplayer(5))
				.build();
		
		return options;		
	}
	
	/**
	 * Takes the pixels the image view currently draws from its drawing cache and saves them
	 * through ImageCache. It throws when either the stream or the saved path is null, which lets
	 * the caller broadcast the failure flag. On success it asks the media scanner to index the
	 * returned file path so galleries pick up the file.
	 */
	public void SavePicture() throws Exception
	{
		//1.Variable
		ImageCache imgcache = new ImageCache();
		
		//2.Get Bitmap From ImageView
		_image.setDrawingCacheEnabled(true);
		// The drawing cache holds the view as displayed, so the saved bitmap reflects the current
		// zoom and pan rather than the source file.
		Bitmap bmp = _image.getDrawingCache();
			
		//3.Get InputStream From Bitmap
		InputStream ins = imgcache.Bitmap2InputStream(bmp);
		
		//4.Save Bitmap
		String ret = imgcache.SaveImage2SDCard(ins);
		
		//5.Refresh SDCard On MainStream
		if((ins == null) || (ret == null))
			throw new Exception("Saved Image Error...");
		
		if(ret != null)
	    {
	    	Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        Uri uri = Uri.fromFile(new File(ret));
	        intent.setData(uri);
	        getApplicationContext().sendBroadcast(intent);
		}
	}
	
	/**
	 * Back first closes an open drawer and consumes the key; only when the drawer is closed does
	 * back reach the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret = false;
		
		//BACK
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			//如果面板打开，则关闭面板
			if(_sd.isOpened())
			{
				_sd.animateClose();
				
				ret = true;
			}
			else
			{
				ret = super.onKeyDown(keyCode, event);
			}
		}
		else
		{
			
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
	
	/**
	 * Turns flags into toasts taken from the saveimageinfo_list string array: flags 0 and 3 show
	 * entry 0, flags 1 and 4 show entry 1, and flags 2 and 5 show entry 2. Any other flag shows
	 * nothing.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{			
			//1.Get Flag For Extras
			String action = intent.getAction();
			// When the extras lack the LOOKIMAGESCREEN_FLAG key, getInt yields 0, which selects
			// the saving message.
			int flag = intent.getExtras().getInt("LOOKIMAGESCREEN_FLAG");
			
			//2.Valid
			if(!action.equals(LOOKIMAGESCREEN_ACTION))
				return;
			
			switch(flag)
			{
				//保存到SD卡提示
				case 0:
				{		
					CustomToast toast = new CustomToast(LookImageScreen.this,
								getResources().getStringArray(R.array.saveimageinfo_list)[0]);
						toast.show();
				}
				break;
					
				//保存成功提示	
				case 1:
				{	
					CustomToast toast = new CustomToast(LookImageScreen.this,
								getResources().getStringArray(R.array.saveimageinfo_list)[1]);
						toast.show();
					
				}
				break;
					
				//保存失败提示	
				case 2:
				{		
					CustomToast toast = new CustomToast(LookImageScreen.this,
								getResources().getStringArray(R.array.saveimageinfo_list)[2]);
						toast.show();
					
				}
				break;
					
				case 3:
				{
					CustomToast toast = new CustomToast(LookImageScreen.this,
							getResources().getStringArray(R.array.saveimageinfo_list)[0]);
					toast.show();
				}
				break;
					
				case 4:
				{
					CustomToast toast = new CustomToast(LookImageScreen.this,
							getResources().getStringArray(R.array.saveimageinfo_list)[1]);
					toast.show();
				}
				break;
						
				case 5:
				{
					CustomToast toast = new CustomToast(LookImageScreen.this,
							getResources().getStringArray(R.array.saveimageinfo_list)[2]);
					toast.show();
				}
				break;
			}

		}
	};
	
	private void registerBoradcastReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(LOOKIMAGESCREEN_ACTION);
		// Must stay balanced with the unregisterReceiver call in onDestroy.
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/**
	 * The page-end and timing-pause calls pair with the start calls in onResume.
	 */
	@Override
	protected void onPause() {
	  //1.Parent Default Function
	  super.onPause();
	  //2.Analytics For Page Stop
	  UMAnalytics.Analytics_Page_onPageEnd("Look Image Screen");
	  //3.Analytics For Page Time
	  UMAnalytics.Analytics_Time_onPause(this);
	}

	@Override
	protected void onResume() {
	  //1.Parent Default Function
	  super.onResume();
	  //2.Analytics For Page Start
	  UMAnalytics.Analytics_Page_onPageStart("Look Image Screen");
	  //3.Analytics For Page Time
	  UMAnalytics.Analytics_Time_onResume(this);
	}
	  
	@Override
	protected void onDestroy() 
	{
	  	if(_lstv_menu != null)
	  		_lstv_menu = null;
	  	
	  	if(_mla != null)
	  		_mla = null;
	  	
	  	if(_sd != null)
	  		_sd = null;
	  	
	  	if(_image != null)
	  		_image = null;
	  	
	  	// Removes this screen from the application list and unregisters the receiver from onCreate
	  	// before the superclass teardown runs.
	  	MyApplication.getInstance().DelActivity(this);
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
