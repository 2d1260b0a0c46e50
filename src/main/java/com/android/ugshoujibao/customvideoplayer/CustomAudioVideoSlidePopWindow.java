/*
 * Shows a small popup centered over a given view that displays either a volume level or a position
 * percentage, and hides it by itself once updates stop for a short time. Each setter shows the
 * popup, swaps the icon only when the kind of data changes, writes the two text views and resets a
 * tick counter. A Timer posts a message every 300 ms to a Handler, which counts ticks and, at
 * five, cancels the timer and dismisses the popup.
 */
package com.android.ugshoujibao.customvideoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.ugshoujibao.R;

import java.util.Timer;
import java.util.TimerTask;

//****************************************************
//*					滑动音频，视频提示
//****************************************************

public class CustomAudioVideoSlidePopWindow {

	//************************************
	//*==================================*
	//*				变量区
	//*==================================*
	//**********************************
	private final int MSG_CHECKSTATE =0;
	/**
	 * With TIME_INTERVAL at 300 ms, five ticks close the popup about 1.2 to 1.5 s after the last
	 * update, depending on where in a tick that update fell.
	 */
	private final int MAX_TIME = 5;
    private final int TIME_INTERVAL = 300;
    private int _counter;
    private Timer mTimer;
	private Context _context;
	private PopupWindow _pop;
	private View _view;
	private TextView _tvLeft;
	private ImageView _imgvIcon;
	private TextView _tvRight;
	
	private final int AUIDO_FLAG = 0;
	private final int VIDEO_FLAG_LEFT = 1;
	private final int VIDEO_FLAG_RIGHT = 2;
	/**
	 * -1 means no icon is loaded yet, so the first call to either setter always sets one; later
	 * calls reload it only when the kind changes.
	 */
	private int audio_video_flag = -1;
	
	//**********************************^
	
	//************************************
	//*==================================*
	//*				构造函数
	//*==================================*
	//**********************************
	public CustomAudioVideoSlidePopWindow(Context context,View view){
		_context = context;
		_view = view;
		View vPopWindow = ((LayoutInflater) 
				_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.custom_videoplayer_gesturesetting_layout, null, false);
		_tvLeft = (TextView)vPopWindow.findViewById(R.id.tv_customvideoplayer_audiopop_left);
		_imgvIcon = (ImageView)vPopWindow.findViewById(R.id.imgv_customvideoplayer_audiopop_icon);
		_tvRight = (TextView)vPopWindow.findViewById(R.id.tv_customvideoplayer_audiopop_right);
		// The last argument makes the popup non-focusable, so it does not take input focus from
		// the window below it.
		_pop = new PopupWindow(vPopWindow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,false);
		
	}
	//**********************************^
		
	//************************************
	//*==================================*
	//*				私有方法
	//*==================================*
	//**********************************
	
	private void Show(){
		
		// Repeated calls while it is visible leave the popup where it is.
		if(!_pop.isShowing()){
			_pop.showAtLocation(_view, Gravity.CENTER, 0, 0);
		}
		
		// Only one timer runs at a time; while it runs, the callers keep the popup up by resetting
		// _counter.
		if (mTimer == null) {
			mTimer = new Timer();
			_counter = 0;
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so counting and hiding are handed
					// to the handler's thread, where the views can be touched.
					handler.sendEmptyMessage(MSG_CHECKSTATE);
				}
			}, 0, TIME_INTERVAL);
		}
	}
	
	/**
	 * Created with the object, so it handles messages on the looper of the thread that constructed
	 * it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) 
			{
				case MSG_CHECKSTATE:
					_counter++;
					// Cancelling and nulling the timer lets the next Show() start a fresh one.
					if (_counter == MAX_TIME) 
					{
						mTimer.cancel();
						mTimer=null;
						_counter=0;
						Hide();
					}
					break;	
			}
		}
	};
	
	//**********************************^
	
	//************************************
	//*==================================*
	//*				公共方法
	//*==================================*
	//**********************************
	//音量控制pop
	//currentVolume:当前音量
	//maxVolume:最大音量
	public void setAudioData(float currentVolume,float maxVolume){
		Show();
		if(_pop!=null){
			if(audio_video_flag!=AUIDO_FLAG){
				_imgvIcon.setImageResource(R.drawable.customvideoplayer_audiovolume_pop_icon);
				audio_video_flag = AUIDO_FLAG;
			}
			// Left is current as a percentage of max, right is max times 100: current 7 and max 15
			// give 46 and 1500. A max of 0 makes the float result Infinity or NaN, which the cast
			// turns into Integer.MAX_VALUE or 0.
			int cVolume = (int)((currentVolume/maxVolume)*100);
			int mVolume = (int)(maxVolume*100);
			_tvLeft.setText(String.valueOf(cVolume));
			_tvRight.setText(String.valueOf(mVolume));
			// Resetting after Show() restarts the countdown, so the popup stays up while updates
			// keep arriving.
			_counter = 0;
		}
	}
	
	
	//视频快进、快退控制
	//currentFlag:当前进度
	//maxFlag：最大进度
	//videoFlag:当前状态（快进、快退）
	public void setVedioData(int currentFlag,int maxFlag,int videoFlag){
		Show();
		if(_pop!=null){
			// Only a videoFlag of VIDEO_FLAG_LEFT (1) selects the left icon. Any other value selects the right icon.
			if(videoFlag ==VIDEO_FLAG_LEFT){
				if(audio_video_flag!=VIDEO_FLAG_LEFT){
					_imgvIcon.setImageResource(R.drawable.customvideoplayer_gesture_videospeed_left_pop_icon);
					audio_video_flag = VIDEO_FLAG_LEFT;
				}
			}else{
				if(audio_video_flag!=VIDEO_FLAG_RIGHT){
					_imgvIcon.setImageResource(R.drawable.customvideoplayer_gesture_videospeed_right_pop_icon);
					audio_video_flag  = VIDEO_FLAG_RIGHT;
				}
			}
			
			// The float casts avoid integer division: 30 of 120 gives 25, shown against a fixed
			// 100.
			int cValue = (int)(((float)currentFlag/(float)maxFlag)*100);
			int mValue = 100;
			_tvLeft.setText(String.valueOf(cValue));
			_tvRight.setText(String.valueOf(mValue));
			_counter = 0;
		}
	}
	
	/**
	 * A direct call leaves the timer running; when the count reaches MAX_TIME, the timer is
	 * cancelled and Hide runs again, doing nothing if the popup is already dismissed.
	 */
	public void Hide(){
		if(_pop!=null && _pop.isShowing())
			_pop.dismiss();
	}

}
