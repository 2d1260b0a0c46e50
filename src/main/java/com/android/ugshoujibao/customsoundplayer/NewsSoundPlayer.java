/*
 * Plays one audio stream from a URL through an Android MediaPlayer and keeps an optional seek bar
 * and two time labels in step with it. playUrl works as a toggle: it pauses a playing stream,
 * resumes a paused one, or otherwise prepares the URL on a background thread. onPrepared then
 * starts playback, launches the once-a-second MusicThread and notifies the listener. MusicThread
 * sends messages to MusicHandler, which redraws the bar and labels on the handler's thread.
 * Dragging the bar pauses, seeks, then resumes through onSeekComplete. Completion or a failed
 * prepare goes through onCompletion, which notifies the listener and calls stop() to release the
 * player and drop the handler and listener.
 */
package com.android.ugshoujibao.customsoundplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.ugshoujibao.global.LogUtils;

import java.sql.Time;

public class NewsSoundPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener,SeekBar.OnSeekBarChangeListener{

	//************************************
	// *================================*
	// *	变量区
	// *================================*
	// ***********************************

	private MediaPlayer mediaPlayer; // 媒体播放器
	/**
	 * True while playback is paused by this class; MusicThread skips UI updates while it is set,
	 * and onStopTrackingTouch ignores drags.
	 */
	private Boolean _ispaused = false;
	//滑动条
	private SeekBar _seekbar = null;
	/**
	 * Set once a drag has started a seek, so onSeekComplete knows to resume; MusicThread also
	 * skips updates while it is set.
	 */
	private boolean _istrackseek = false;
	//显示时间点
	private TextView _txtstime = null;
	private TextView _txtetime = null;
	private MusicHandler _handler;
	private INewsSoundPlayer _event = null;

	// ***********************************^

	// ************************************
	// *================================*
	// *	构造函数、初始化与销毁
	// *================================*
	// ***********************************

	public NewsSoundPlayer() {

		try {
			// 实例化播放器
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			
			// 设置监听器
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnCompletionListener(this);

			// The no-argument Handler uses the constructing thread's looper, so MusicHandler runs
			// there; on a thread without one this throws, the catch leaves mediaPlayer null, and
			// later playUrl calls fail inside their own catch.
			_handler = new MusicHandler();
		} catch (Exception e) {
			mediaPlayer = null;
		}

	}
	
	public void setEventListener(INewsSoundPlayer event){
		_event = event;
	}

	public boolean getIsPaused(){
		return _ispaused;
	}
	
	/**
	 * A null bar is ignored. The bar is rescaled to 0..100, so its progress is a percentage of the
	 * track.
	 */
	public void setSeekBar(SeekBar seekbar){
		if(seekbar!=null){
			this._seekbar = seekbar;
			_seekbar.setMax(100);
			_seekbar.setProgress(0);
			_seekbar.setOnSeekBarChangeListener(this);
		}
	}
	
	/**
	 * Both views must be non-null, since each is written at once; they show --:-- until
	 * MusicHandler first fills them.
	 */
	public void setTimeControl(TextView stime ,TextView etime){
		_txtstime =stime;
		_txtetime = etime;
		_txtstime.setText("--:--");
		_txtetime.setText("--:--");
	}
	
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		// While paused, a drag only moves the thumb: no seek is made and playback stays paused.
		if(_ispaused){
			return;
		}
		
		int progress = seekBar.getProgress();	
		int musicMax = mediaPlayer.getDuration();	
		int seekBarMax = seekBar.getMax();	
		
		// pause() sets _ispaused, so MusicThread stops redrawing the bar while the seek runs.
		pause();
		// Maps bar position to milliseconds: for a 200000 ms track, progress 40 of max 100 seeks
		// to 200000 * 40 / 100 = 80000.
		mediaPlayer.seekTo(musicMax * progress / seekBarMax);
		_istrackseek = true;
	}
	
	
	// ***********************************^

	// **********************************
	// *================================*
	// *	属性区
	// *================================*
	// **********************************

	// 播放器
	public MediaPlayer getPlayer() {
		return mediaPlayer;
	}

	// ****************************************^

	// **********************************
	// *================================*
	// *	公共方法区
	// *================================*
	// **********************************

	/**
	 * 播放
	 */
	public void play(){
		_ispaused = false;
		mediaPlayer.start();
	}
	
	//网络地址提供数据源
	public void playUrl(final String audioUrl) {
		try {
			// The URL is used only in the last branch, so a second call pauses or resumes the
			// current stream rather than switching to a new URL.
			if (mediaPlayer.isPlaying()&&!_ispaused) {
				mediaPlayer.pause();
				_ispaused =  true;
			}else if(_ispaused){
				mediaPlayer.start();
				_ispaused=false;
			} else { // 没播放听
				// prepare() blocks while the stream loads, so it runs off the calling thread.
				// onPrepared then starts playback. A stop() meanwhile makes these calls throw, and
				// they are caught here; a file that can't be loaded ends as a played one does.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							mediaPlayer.reset();
							mediaPlayer.setDataSource(audioUrl);
							mediaPlayer.prepare();
							
						} catch (Exception ex) {
							LogUtils.Log_e(ex.getMessage());
							// Read once into a local because stop() can set the field to null
							// between the check and the post.
							Handler handler = _handler;
							if (handler != null)
								handler.post(new Runnable() {
									@Override
									public void run() {
										onCompletion(mediaPlayer);
									}
								});
						}
					}
				}).start();

			}

		} catch (Exception e) {

		}
	}
	
	/**
	 * 暂停播放
	 */
	public void pause(){
		_ispaused = true;
		mediaPlayer.pause();
	}
	
	/**
	 * 销毁播放线程
	 */
	public void stop(){
		if (mediaPlayer != null) {
			// A player that is still loading, or failed to load, can't be stopped; it is released
			// all the same.
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
			}
			// Nulling the field ends MusicThread's loop and makes later playUrl calls fail inside
			// their catch.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		// With the handler and listener dropped, no further UI updates or callbacks come from this
		// object.
		if(_handler!=null){
			_handler =null;
		}
		if(_event!=null){
			_event = null;
		}
	}

	// ****************************************^

	// ***********************************
	// *================================*
	// *	事件区
	// *================================*
	// ***********************************
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Each successful prepare starts playback and launches its own MusicThread.
		mp.start();
		//显示多少秒字
		new Thread(new MusicThread()).start();
		//缓冲完成
		if(_event!=null)
			_event.Prepared();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		try {
			if(_event!=null)
				_event.SoundComplete();
			
			// Marking paused before stop() keeps MusicThread from posting another update before
			// the player field is cleared.
			_ispaused = true;
			stop();
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Only seeks started by a drag resume playback here.
		if(_istrackseek){//当拖动播放条时候，重新播放
			_istrackseek = false;
			play();
		}
	}
	
	// 更新ui
	class MusicHandler extends Handler {
		private Time progress;
		private Time remaining;
		public void handleMessage(Message msg) {
			// Any exception is swallowed and the bar and labels keep their last values, including
			// the division error a zero duration causes.
			if (_seekbar != null) {
				MediaPlayer player = mediaPlayer;
				try {
					if (player != null) {
						int position = mediaPlayer.getCurrentPosition();	
						int mMax = mediaPlayer.getDuration();	
						
						int sMax = _seekbar.getMax();	
						// With max 100, position 30000 of 120000 ms gives 30000 * 100 / 120000 =
						// 25.
						_seekbar.setProgress(position * sMax / mMax);
						
						
						//设置时间点
						if(_txtstime!=null&&_txtetime!=null){
							
							// The left label shows elapsed time and the right one shows remaining
							// time, as mm:ss counted from the milliseconds (not clock time).
							progress = new Time(mediaPlayer.getCurrentPosition());
							remaining = new Time(mediaPlayer.getDuration()- mediaPlayer.getCurrentPosition());
							// Minutes are zero-padded but not wrapped at 60: 75000 ms shows 01:15
							// and 3725000 ms shows 62:05.
							String pmin = progress.getTime()/60000<10?"0"+progress.getTime()/60000:String.valueOf(progress.getTime()/60000);
							String psec = progress.getTime()/1000%60<10?"0"+progress.getTime()/1000%60:String.valueOf(progress.getTime()/1000%60);
							_txtstime.setText(pmin+":"+ psec);

							// At 75000 ms into a 120000 ms track, 45000 ms remain, shown as 00:45.
							String rmin = remaining.getTime()/60000<10?"0"+remaining.getTime()/60000:String.valueOf(remaining.getTime()/60000);
							String rsec = remaining.getTime()/1000%60<10?"0"+remaining.getTime()/1000%60:String.valueOf(remaining.getTime()/1000%60);
							_txtetime.setText(rmin+":"+ rsec);
						}
					}

				} catch (Exception e) {
					
				}
			}
		}
	}
	// 进度条辅助线程
	class MusicThread implements Runnable {
		public void run() {
			// Polls once a second until mediaPlayer is null or an exception, such as sending
			// through a null handler after stop(), breaks the loop.
			while (true) {
				try {
					if (mediaPlayer == null) {
						break;
					}
					if(!_ispaused&&_istrackseek==false){
						Message msg = new Message();
						_handler.sendMessage(msg); // 相当于更新进度条
					}
					Thread.sleep(1000);
					

				} catch (Exception e) {
					break;
				}
			}
		}
	}
	// ***********************************^

}
