/*
 * Application subclass that, on start, attaches a push message handler, configures the global
 * ImageLoader, and keeps a list of live activities. Screens add themselves with AddActivity when
 * created and remove themselves with DelActivity when destroyed. exit finishes every listed
 * activity and then empties the list. getInstance hands out the object held in a static field,
 * creating one with new when the field is still null, so all callers share that object's list.
 */
package com.android.ugshoujibao;

import android.app.Activity;
import android.app.Application;

import com.android.ugshoujibao.global.LogUtils;
import com.android.ugshoujibao.notification.UMessageHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	private static MyApplication _application;
	/**
	 * Ordered by the most recent AddActivity call, with no duplicates, because AddActivity removes
	 * an entry before adding it again.
	 */
	private List<Activity> _list = new ArrayList<Activity>();   //存储Activity对象

	private PushAgent mPushAgent;	
	
	public static MyApplication getInstance(){
	    if(_application == null)
	    	_application = new MyApplication();
	    return _application;
	}

	@Override
	public void onCreate() {
	  super.onCreate();
	  
	  //1.Get PushAgent Instance
	  mPushAgent = PushAgent.getInstance(this);
	  
	  //2.Set Message Handler
	  UMessageHandler messageHandler = new UMessageHandler();
	  // Incoming push messages are routed to UMessageHandler.
	  mPushAgent.setMessageHandler(messageHandler);
	  
	  //3.Initial Image Loader Component
	  initImageLoader();
	}
	
	/**
	 * Initialises the ImageLoader singleton at startup, which LookImageScreen's displayImage call
	 * depends on. Any exception is logged as a warning and startup continues.
	 */
	private void initImageLoader()
	{
		try
		{
			//1.Get Default Configuration
			ImageLoaderConfiguration.Builder config = new 
						ImageLoaderConfiguration.Builder(this);
			config.threadPriority(4);
			// Keeps only one decoded size per image URI in the memory cache.
			config.denyCacheImageMultipleSizesInMemory();
			config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
			// 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
			config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
			// Load tasks run in first-in, first-out order.
			config.tasksProcessingOrder(QueueProcessingType.FIFO);
			config.writeDebugLogs(); 
			
			//2.Initialize ImageLoader Component
			ImageLoader.getInstance().init(config.build());
		}
		catch(Exception e)
		{
			LogUtils.Log_w("初始化图片加载组件出现异常");
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	//Function         :getList
	//Description      :获得List集合对象
	//Parameter        :-
	//Return           :-
	//////////////////////////////////////////////////////////////////////////
	public List<Activity> getList()
	{
		return _list;
	}
	
	//////////////////////////////////////////////////////////////////////////
	//Function         :AddActivity
	//Description      :添加一个Activity对象
	//Parameter        :-
	//Return           :-
	//////////////////////////////////////////////////////////////////////////
	public void AddActivity(Activity activity)
	{
		// Re-adding an activity moves it to the end of the list instead of duplicating it.
		if(_list.contains(activity))
			_list.remove(activity);
		_list.add(activity);
		
		LogUtils.Log_v(getClass().getName() + ":" + "AddActivity");
	}
	
	//////////////////////////////////////////////////////////////////////////
	//Function         :DelActivity
	//Description      :删除一个Activity对象
	//Parameter        :-
	//Return           :-
	//////////////////////////////////////////////////////////////////////////
	public void DelActivity(Activity activity)
	{
		if((_list != null) && _list.contains(activity))
			_list.remove(activity);
		
		LogUtils.Log_v(getClass().getName() + ":" + "DelActivity");
	}

	//////////////////////////////////////////////////////////////////////////
	//Function         :GetActivityCount
	//Description      :获得存在的Activity对象个数
	//Parameter        :-
	//Return           :-
	//////////////////////////////////////////////////////////////////////////
	public int getCount()
	{
		LogUtils.Log_v(getClass().getName() + ":" + "GetActivityCount");
		// Logs the class name of each tracked activity before returning the count.
		for(Activity activity:_list)
		{
			LogUtils.Log_v(getClass().getName() + ":" + "GetActivityName=" + activity.getClass().getName());
		}
		return _list.size();
	}
	
	//////////////////////////////////////////////////////////////////////////
	//Function         :PrintActivityName
	//Description      :打印存在的Activity对象名字
	//Parameter        :-
	//Return           :-
	//////////////////////////////////////////////////////////////////////////
	public void PrintActivityName()
	{
		if(_list!=null)
		{
			for(Activity activity:_list)
			{
				LogUtils.Log_v(getClass().getName() + ":" + "ActivityName=" + activity.getClass().getName());
			}
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	//Function         :ClearList
	//Description      :清空整个List集合
	//Parameter        :-
	//Return           :-
	//////////////////////////////////////////////////////////////////////////
	public void ClearList()
	{
		if(_list != null)
		{
			_list.clear();
			LogUtils.Log_v(getClass().getName() + ":" + "ClearList");
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	//Function         :Exit
	//Description      :关闭所有Activity
	//Parameter        :-
	//Return           :-
	//////////////////////////////////////////////////////////////////////////
	public void exit()
	{
		//1.关闭存在的所有Activity
		for(Activity activity:_list)
		{
			// Null entries are skipped. The loop only requests finishing and removes nothing, so
			// the clear call afterwards is what empties the list.
			if(activity != null)
				activity.finish();
		}
		
		//2.清空集合对象
		_list.clear();
		
		//3.打印日志
		LogUtils.Log_v(getClass().getName() + ":" + "Exit");
	}
}
