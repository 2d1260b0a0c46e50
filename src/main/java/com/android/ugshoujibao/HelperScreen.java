/*
 * Shows a full-screen help image once per calling activity and closes it on tap or after a few
 * seconds. ShowHelperScreen checks and sets a per-activity flag in SharedPreferencesDB before
 * starting this activity. onCreate registers a private receiver and schedules a repeating
 * one-second alarm aimed at it. The receiver finishes the screen after enough ticks, and onDestroy
 * cancels the alarm and unregisters the receiver.
 */
package com.android.ugshoujibao;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.ugshoujibao.db.SharedPreferencesDB;

public class HelperScreen extends Activity {

	/**
	 * When true, the screen is shown on every call regardless of the stored flag.
	 */
	private final static boolean MUSTSHOW = false;
	private final static String HIDE = "0";

	private ImageView _imgv = null;
	private HelperScreenAlarmReceiver _alarmreceiver = null;
	
	public static void ShowHelperScreen(Activity activity)
	{
		try
		{
			//eHelperScreen yoq bolsa.
			if (!SharedPreferencesDB.getString(activity, activity.getClass().getName(), "-").equals(HIDE) || MUSTSHOW)
			{
				// The key is the caller's class name, so each activity shows the screen once; the
				// default "-" differs from HIDE and triggers the first showing.
				SharedPreferencesDB.putString(activity, activity.getClass().getName(), HIDE);
				Intent intent = new Intent(activity, HelperScreen.class);
				activity.startActivity(intent);
			}
		} catch (Exception e) {}
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helperscreen);
	
		MyApplication.getInstance().AddActivity(this);
		
		_imgv = (ImageView) findViewById(R.id.imageView_helperscreen_image);
		_alarmreceiver = new HelperScreenAlarmReceiver();
		registerAlarmReceiver();

		_imgv.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				HelperScreen.this.finish();
			}
		});
	}

	private void registerAlarmReceiver()
	{
		//注册自己的广播接收者
		IntentFilter filter = new IntentFilter();
		filter.addAction(HelperScreenAlarmReceiver.ACTION);
		registerReceiver(_alarmreceiver, filter);

		
	    AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
	    Intent intent = new Intent(HelperScreenAlarmReceiver.ACTION);
	    
	    // Request code 0 and this action must match the PendingIntent in unregisterAlarmReceiver
	    // so that cancel finds this alarm.
	    PendingIntent pendIntent = PendingIntent.getBroadcast(this, 0 , intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    long firstime = System.currentTimeMillis();
	    firstime += 1000L;	//1秒
	    alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, firstime, 1000L, pendIntent);
	}
	
	private void unregisterAlarmReceiver()
	{
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(HelperScreenAlarmReceiver.ACTION);
		PendingIntent pendIntent = PendingIntent.getBroadcast(this, 0 , intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendIntent);

		unregisterReceiver(_alarmreceiver);
	}
	
	protected void onPause()
	{
		super.onPause();
		
	}
	
	protected void onResume()
	{
		super.onResume();
	}
	
	protected void onDestroy()
	{
		super.onDestroy();

		// Cancelling the alarm and unregistering here pairs with the registration done in
		// onCreate.
		unregisterAlarmReceiver();
		_alarmreceiver = null;
		
		MyApplication.getInstance().DelActivity(this);
	}
	
	
	/**
	 * 
	 * HelperScreen消失广播接收者
	 *
	 */
	private class HelperScreenAlarmReceiver extends BroadcastReceiver
	{
		public final static String ACTION = "com.alpha.helperscreen.alarmReceiver";
		private final int MAXTIME = 3;
		private int counter = 0;
		
		/**
		 * Ticks 1 to 3 only count up; the fourth, about 4 s after opening, finishes the activity.
		 */
		public void onReceive(Context context, Intent intent)
		{
			if (counter < MAXTIME)
				counter++;
			else HelperScreen.this.finish();
		}
	}
}
