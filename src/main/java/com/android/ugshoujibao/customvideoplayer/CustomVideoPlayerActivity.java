/*
 * Plays a video from a URI passed in the launching intent's extras on a SurfaceView, starting at a
 * given millisecond offset, and hands the playback state back to the caller when it closes.
 * Surface callbacks drive the player's lifecycle: surfaceCreated attaches the display,
 * surfaceChanged sets the data source and starts asynchronous preparation behind a progress
 * dialog, and onPrepared seeks to the start offset and, in auto-play mode, starts playback. The
 * _isMediaPlayerPrepared flag is shared state that gates the buttons, seek bar, gestures and time
 * display; surfaceDestroyed and onError clear it. A one-second Timer posts messages to a
 * main-thread Handler that moves the seek bar and time text, while vertical or horizontal scroll
 * gestures step the volume or the position.
 */
package com.android.ugshoujibao.customvideoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.ugshoujibao.CustomProgressDialog;
import com.android.ugshoujibao.MyApplication;
import com.android.ugshoujibao.R;

import java.sql.Time;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for surface, player, seek bar, click and gesture callbacks, so
 * all state lives in the fields below; only the timer task runs off the UI thread.
 */
public class CustomVideoPlayerActivity extends Activity  implements SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,  MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, GestureDetector.OnGestureListener
{
	private String _uri;
	private boolean _autoplaymode;
	/**
	 * When true, completion resets the controls and the activity stays open; when false,
	 * completion returns a result and finishes.
	 */
	private boolean _autoclosemode;
	
	private SurfaceView _msurfaceview;
	private SurfaceHolder _msurfaceHolder;
	private SeekBar _mseekbar;
	private ImageButton _imgbtnStatusPlay;
	private ImageButton _imgbtnStatusSetting;
	private ImageButton _imgbtnStatusQuit;
	private ImageButton _imgbtnCenterPlay;
	private ImageView _imgvDefalutScreen;
	private LinearLayout _llStatusBarContaner;
	private LinearLayout _llcenterPlayContaner;
	private TextView _tvTime;
	
	private CustomProgressDialog _cpd;
	
	private MediaPlayer _mediaplayer;
	/**
	 * Set only in onPrepared and cleared in surfaceChanged, surfaceDestroyed and onError;
	 * duration, position and seek calls are only valid on a prepared MediaPlayer, so every control
	 * checks this first.
	 */
	private boolean _isMediaPlayerPrepared;
	
	/**
	 * Start offset in milliseconds read from the intent and passed to seekTo once the player is
	 * prepared.
	 */
	private long _ctime;
	private Timer mTimer;
	private final int MSG_TIMEUPDATE=0;
	/**
	 * Target position in milliseconds computed from the seek bar, applied only when the drag ends.
	 */
	private int progress = 0;
	
	private GestureDetector _mGestureDetector;
	/**
	 * Largest drift in pixels on the other axis for a scroll to count as purely vertical or
	 * horizontal.
	 */
	private final float GESTUREGAP=10.0f;
	
	private float _mvolume=0.5f;
	/**
	 * Each scroll callback moves the volume by this step, so 25 upward callbacks take the default
	 * 0.5 to the 1.0 cap.
	 */
	private final float VOLUME_INCREMENT=0.02f;
	
	/**
	 * Last known position in milliseconds, the base for horizontal-scroll seeking; the timer
	 * handler and seek bar release keep it current.
	 */
	private int _mseek=0;
	private final int SEEK_INCREMENT=1000;
	
	private CustomAudioVideoSlidePopWindow _popAudioVolume;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		// Keeps the display awake while this window is shown so playback is not interrupted by the
		// screen timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.cumstom_videoplayer_layout);		
		// Paired with DelActivity in onDestroy.
		MyApplication.getInstance().AddActivity(CustomVideoPlayerActivity.this);
		
		// The intent must carry extras; missing booleans read as false and a missing ctime as 0.
		Bundle bundle = getIntent().getExtras();							
		_uri = bundle.getString("uri");
		_ctime = bundle.getLong("ctime");		
		_autoplaymode = bundle.getBoolean("autoplaymode");
		_autoclosemode = bundle.getBoolean("autoclosemode");
		
		// Auto-play always finishes the activity on completion.
		if(_autoplaymode)
			_autoclosemode = false;
		
		_msurfaceview = (SurfaceView) findViewById(R.id.sv_customvideoplayer_screen);
		_mseekbar = (SeekBar) findViewById(R.id.sb_customvideoplayer_vseek);
		_mseekbar.setOnSeekBarChangeListener(this);
		
		_msurfaceHolder = _msurfaceview.getHolder();
		_msurfaceHolder.addCallback(this);
		_msurfaceHolder.setFixedSize(320, 220);
		// Push-buffer surfaces are required for video on older Android versions; newer versions
		// set this type themselves.
		_msurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
					
		_imgbtnStatusPlay = (ImageButton) findViewById(R.id.imgbtn_customvideoplayer_play);
		_imgbtnStatusPlay.setOnClickListener(this);
		
		_imgbtnCenterPlay = (ImageButton) findViewById(R.id.imgbtn_customvideoplayer_centerplaybutton);		
		_imgbtnCenterPlay.setOnClickListener(this);
		
		_llcenterPlayContaner = (LinearLayout) findViewById(R.id.ll_customvideoplayer_centerplaybutton_contaner);
		_llcenterPlayContaner .setVisibility(View.GONE);
		
		_llStatusBarContaner = (LinearLayout) findViewById(R.id.ll_customvideoplayer_statusbar);
		// Both overlays start hidden; buffering updates show the centre button and a short press
		// toggles the status bar.
		_llStatusBarContaner.setVisibility(View.GONE);
		
		_imgbtnStatusSetting = (ImageButton) findViewById(R.id.imgbtn_customvideoplayer_setting);		
		_imgbtnStatusSetting.setOnClickListener(this);		
	
		_imgbtnStatusQuit = (ImageButton) findViewById(R.id.imgbtn_customvideoplayer_quit);
		_imgbtnStatusQuit.setOnClickListener(this);		
				
		_tvTime = (TextView) findViewById(R.id.tv_customvideoplayer_time);
		_imgvDefalutScreen = (ImageView) findViewById(R.id.imgv_customvideoplayer_defaultscreen);
		_imgvDefalutScreen.setImageResource(R.drawable.customvideoplayer_default);
		
		_cpd = new CustomProgressDialog(CustomVideoPlayerActivity.this);
		// The display and data source are attached later, once the surface exists.
		_mediaplayer=new MediaPlayer();
		// Uses this activity as the gesture listener; touches reach it through onTouchEvent.
		_mGestureDetector = new GestureDetector(this);
		
		_popAudioVolume = new CustomAudioVideoSlidePopWindow(CustomVideoPlayerActivity.this, _msurfaceview);
	}

	public void onClick(View v)
	{
		if (v instanceof ImageButton)
		{
			ImageButton imgbtn = (ImageButton) v;
			// Every ImageButton wired to this listener must carry a String tag, because the
			// comparisons below call equals on it.
			String tag = (String)imgbtn.getTag();
			// The play buttons do nothing until the player is prepared.
			if( (tag.equals("status_playbutton") 
			|| tag.equals("center_playbutton")) && _isMediaPlayerPrepared )
			{												
				// Acts as a toggle: a paused or stopped player starts, a playing one pauses.
				if(_mediaplayer!=null && !_mediaplayer.isPlaying())																		
				{					
					_mediaplayer.start();
					
					// The timer is created once and left running across pauses; its task posts
					// nothing while the player is not playing.
					if(mTimer == null)
					{
						mTimer = new Timer();
						mTimer.schedule(mTimerTask, 0, 1000);
					}
					
					_imgbtnStatusPlay.setBackgroundResource(R.drawable.customvideoplayer_stopbutton);
					_imgbtnCenterPlay.setBackgroundResource(R.drawable.customvideoplayer_centerstopbutton);
					_llcenterPlayContaner .setVisibility(View.GONE);
					_imgvDefalutScreen.setVisibility(View.GONE);					
				}
				else
				{
					if(_mediaplayer!=null)
						_mediaplayer.pause();					
					_imgbtnStatusPlay.setBackgroundResource(R.drawable.customvideoplayer_playbutton);
					_imgbtnCenterPlay.setBackgroundResource(R.drawable.customvideoplayer_centerplaybutton);
					_llcenterPlayContaner .setVisibility(View.VISIBLE);
				}
			}
			else if(tag.equals("status_settingbutton"))
			{																			
			}
			else if(tag.equals("status_quitbutton"))
			{
				// The result must be set before finish for the caller to receive it.
				setResult();
				finish();
			}
		}
	}

	public void surfaceCreated(SurfaceHolder holder) 
	{
		_imgvDefalutScreen.setVisibility(View.VISIBLE);
		_mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// The display can only be attached once the surface has been created.
		_mediaplayer.setDisplay(_msurfaceHolder);	
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{		
		try 
		{
			// A player that is prepared keeps playing on a resize. Any other (new, stopped when the
			// surface went away, or failed) is reset and prepared again.
			if (!_isMediaPlayerPrepared)
				_mediaplayer.reset();
			_mediaplayer.setDataSource(_uri);					
			_cpd.Show();
			// Cleared before the asynchronous prepare so that controls stay inert until onPrepared
			// fires.
			_isMediaPlayerPrepared = false;
			_mediaplayer.prepareAsync();
			// Listeners are registered again on each surface change because surfaceDestroyed
			// removes them.
			_mediaplayer.setOnBufferingUpdateListener(this);
			_mediaplayer.setOnPreparedListener(this);
			_mediaplayer.setOnCompletionListener(this);
			_mediaplayer.setOnErrorListener(this);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		// Stops the tick task so no updates are posted after the surface is gone.
		if(mTimer!=null)
			mTimer.cancel();
		
		if(_mediaplayer!=null)
		{
			if(_mediaplayer.isPlaying())
			{
				_mediaplayer.pause();
				_mediaplayer.stop();
			}
			// Detached so no buffering, prepare or completion callback touches the UI after the
			// surface is destroyed.
			_mediaplayer.setOnBufferingUpdateListener(null);
			_mediaplayer.setOnPreparedListener(null);
			_mediaplayer.setOnCompletionListener(null);
			_isMediaPlayerPrepared = false;
		}
	}
	
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		if(_mediaplayer!=null && _isMediaPlayerPrepared)
		{		
			_mseekbar.setSecondaryProgress(percent);
			// Buffered part in milliseconds, computed in integers first: a 200000 ms video at 30
			// percent gives 60000.
			float loaded =_mediaplayer.getDuration() * percent / 100;
			float current = _mediaplayer.getCurrentPosition();
			
			// Inside the buffered part the loading dialog hides and a paused player shows its
			// centre button; past it, the dialog shows and the button hides.
			if (current <= loaded)
			{				
				_cpd.Hide();
				if(!_mediaplayer.isPlaying())
					_llcenterPlayContaner.setVisibility(View.VISIBLE);				
			}
			else
			{				
				_cpd.Show();
				if(!_mediaplayer.isPlaying())
					_llcenterPlayContaner.setVisibility(View.GONE);
			}
		}
	}

	public void onPrepared(MediaPlayer mp)
	{		
		_cpd.Hide();
		_imgbtnCenterPlay.setVisibility(View.VISIBLE);
		// Resumes from the caller's offset; 0 starts at the beginning.
		_mediaplayer.seekTo((int)_ctime);
		_isMediaPlayerPrepared = true;		
		
		if(_autoplaymode)
		{
			_mediaplayer.start();			
			
			if(mTimer == null)
			{
				mTimer = new Timer();
				mTimer.schedule(mTimerTask, 0, 1000);
			}
			
			_imgbtnStatusPlay.setBackgroundResource(R.drawable.customvideoplayer_stopbutton);
			_imgbtnCenterPlay.setBackgroundResource(R.drawable.customvideoplayer_centerstopbutton);
			_llcenterPlayContaner .setVisibility(View.GONE);
			_imgvDefalutScreen.setVisibility(View.GONE);					
		}
	}
	
	public void onCompletion(MediaPlayer mp) 
	{		
		if(_autoclosemode)
		{
			_imgbtnStatusPlay.setBackgroundResource(R.drawable.customvideoplayer_playbutton);
			_imgbtnCenterPlay.setBackgroundResource(R.drawable.customvideoplayer_centerplaybutton);
			// Resets the time text and seek bar so the video can be played again from the start.
			_tvTime.setText(getResources().getString(R.string.CustomVideoPlayer_StatusBar_SeekText));		
			_mseekbar.setProgress(0);			
			_imgvDefalutScreen.setVisibility(View.VISIBLE);
		}
    	else
    	{
    		setResult();
    		finish();
    	}
	}
	
	public boolean onError(MediaPlayer mp, int what, int extra)
	{						
		if(_mediaplayer != null)
		{
			// Reset returns the player to idle; returning true marks the error as handled, so
			// MediaPlayer does not also call onCompletion.
			_mediaplayer.reset();
			_isMediaPlayerPrepared = false;
		}	
		return true;
	}

	/**
	 * Runs on the Timer's own thread, so it only posts a message; the Handler does the UI work on
	 * the main thread.
	 */
	private TimerTask mTimerTask = new TimerTask()
	{
		public void run() 
		{
			if(_mediaplayer != null && _mediaplayer.isPlaying()) 
				handler.sendEmptyMessage(MSG_TIMEUPDATE);			
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser)
	{				
		if(_mediaplayer != null && _isMediaPlayerPrepared)
			progress = _mediaplayer.getDuration() * value / seekBar.getMax();		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
		if(_mediaplayer != null && _isMediaPlayerPrepared)
		{
			// Seeks once on release rather than on every drag step.
			_mediaplayer.seekTo(progress);
			_mseek=progress;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if (msg.what == MSG_TIMEUPDATE)
			{
				if(_mediaplayer != null && _isMediaPlayerPrepared)
				{
					int position = _mediaplayer.getCurrentPosition();
					int duration = _mediaplayer.getDuration();

					if (duration > 0)
					{
						// Maps milliseconds to seek bar units: 50000 of 200000 with max 100 gives
						// 25.
						long pos = _mseekbar.getMax() * position / duration;
						_mseekbar.setProgress((int) pos);
						showTime();					
						// Keeps the gesture seek base in step with playback.
						_mseek=position;
					}
				}
			}
		}
	};
	
	private void showTime()
	{	
		if(_mediaplayer != null && _isMediaPlayerPrepared)
		{
			// Shows elapsed and remaining time as mm:ss counted from the milliseconds (not clock
			// time); hours are dropped. For example, 75000 of 200000 ms shows "01:15/02:05".
			Time t_progress =new Time(_mediaplayer.getCurrentPosition());
			// Remaining time is duration minus the current position.
			Time t_remaining = new Time(_mediaplayer.getDuration()-_mediaplayer.getCurrentPosition());
			String pmin;
			if((t_progress.getTime() / 60000 % 60)<10)
				pmin="0"+(t_progress.getTime() / 60000 % 60);
			else
				pmin=String.valueOf((t_progress.getTime() / 60000 % 60));
			String psec;
			if((t_progress.getTime() / 1000 % 60)<10)
				psec="0"+(t_progress.getTime() / 1000 % 60);
			else
				psec=String.valueOf((t_progress.getTime() / 1000 % 60));
			String rmin;
			if((t_remaining.getTime() / 60000 % 60)<10)
				rmin="0"+(t_remaining.getTime() / 60000 % 60);
			else
				rmin=String.valueOf((t_remaining.getTime() / 60000 % 60));
			String rsec;
			if((t_remaining.getTime() / 1000 % 60)<10)
				rsec="0"+(t_remaining.getTime() / 1000 % 60);
			else
				rsec=String.valueOf((t_remaining.getTime() / 1000 % 60));
			
			_tvTime.setText(pmin+":"+psec+"/"+rmin+":"+rsec);
		}
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent event)
	{ 		
	    // Every touch on the activity goes to the gesture detector, and its result is returned as
	    // handled or not.
	    return _mGestureDetector.onTouchEvent(event); 		
	}

	@Override
	public boolean onDown(MotionEvent e) 
	{

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
	
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) 
	{						
		if(_mediaplayer!= null && _isMediaPlayerPrepared)
		{
			// An upward drag with under 10 px of sideways drift raises the volume one step per
			// callback, for example 0.50 to 0.52, capped at 1.0.
			if (e1.getY() - e2.getY() > 0 && Math.abs(e1.getX()-e2.getX())<GESTUREGAP)
			{			
				_mvolume+=VOLUME_INCREMENT;										
				if(_mvolume > 1.0f)
					_mvolume=1.0f;												
				_mediaplayer.setVolume(_mvolume, _mvolume);	
				
				_popAudioVolume.setAudioData(_mvolume, 1.0f);
			}
			
			// A downward drag lowers the volume the same way, floored at 0.0.
			if (e2.getY() - e1.getY() > 0 && Math.abs(e1.getX()-e2.getX())<GESTUREGAP)
			{			
				_mvolume-=VOLUME_INCREMENT;										
				if(_mvolume < 0.0f)
					_mvolume=0.0f;												
				_mediaplayer.setVolume(_mvolume, _mvolume);
				
				_popAudioVolume.setAudioData(_mvolume, 1.0f);
			}
			
			// A leftward drag rewinds 1000 ms per callback; going below zero clamps to 1 ms.
			if(e1.getX() - e2.getX() > 0 && Math.abs(e1.getY()-e2.getY())<GESTUREGAP)
			{
				_mseek-=SEEK_INCREMENT;
				if(_mseek < 0)
					_mseek =1;
				_mediaplayer.seekTo(_mseek);				
				
				_popAudioVolume.setVedioData(_mseek, _mediaplayer.getDuration(), 1);
			}
			
			// A rightward drag advances 1000 ms per callback; passing the end clamps to one
			// millisecond before the duration.
			if(e2.getX() - e1.getX() > 0 && Math.abs(e1.getY()-e2.getY())<GESTUREGAP)
			{
				_mseek+=SEEK_INCREMENT;
				if(_mseek > _mediaplayer.getDuration())
					_mseek = _mediaplayer.getDuration()-1;
				_mediaplayer.seekTo(_mseek);
				
				_popAudioVolume.setVedioData(_mseek, _mediaplayer.getDuration(), 2);
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{						
		// Fires when a press is held briefly without moving, toggling the status bar between shown
		// and hidden.
		if(_llStatusBarContaner.getVisibility()==View.GONE)
			_llStatusBarContaner.setVisibility(View.VISIBLE);
		else
			_llStatusBarContaner.setVisibility(View.GONE);	
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{		
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back returns the playback state to the caller and finishes instead of passing the
			// key on to the default handling.
			setResult();
    		finish();
			return false;
		}
		else
			return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Builds the result extras: both modes as "1" or "0", status "playing" or "pause" with
	 * currentposition in milliseconds when prepared, otherwise status "close".
	 */
	private void setResult()
	{
		Intent intent = new Intent();
		intent.putExtra("uri", _uri);
		intent.putExtra("autoplaymode", _autoplaymode ? "1":"0");
		intent.putExtra("autoclosemode", _autoclosemode ? "1":"0");
		
		if (_isMediaPlayerPrepared)
    	{
    		if (_mediaplayer.isPlaying())
    			intent.putExtra("status", "playing");   				   			    			    			
    		else 
    			intent.putExtra("status", "pause");
    		intent.putExtra("currentposition",  _mediaplayer.getCurrentPosition());
    	}
    	else
    	{
    		intent.putExtra("status", "close");
    	}
		setResult(RESULT_OK, intent);  
	}
	
	protected void onDestroy()
	{							
		if (_mediaplayer != null)
		{
			try
			{
				// Frees the player's native resources; any exception is swallowed so teardown
				// carries on.
				_mediaplayer.release();				
			}
			catch (Exception e)
			{
				
			}
			_mediaplayer = null;
		}
		// Hides the volume and seek popup so it does not outlive the activity window.
		_popAudioVolume.Hide();
		MyApplication.getInstance().DelActivity(CustomVideoPlayerActivity.this);
		super.onDestroy();
	}
}
