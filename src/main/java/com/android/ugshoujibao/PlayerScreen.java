/*
 * Fetches a list of news audio items on worker threads, shows it in a refreshable, load-more list,
 * and plays the items one after another through NewsSoundPlayer. GetPlayerListDAO and
 * GetUMShareDAO post their results to PlayerScreenHandler on the main thread. The first ITEMLIST
 * message builds the adapter and starts playback after the start item; later messages append data
 * and move to the next item. The adapter's selected index is the shared cursor that playback,
 * collecting, sharing and SoundComplete all read. Play or pause state lives in _soundbuttonstate
 * and the two play buttons' backgrounds, which the buttons, the call listener and playsound keep
 * in step.
 */
package com.android.ugshoujibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.ugshoujibao.customsoundplayer.INewsSoundPlayer;
import com.android.ugshoujibao.customsoundplayer.NewsSoundPlayer;
import com.android.ugshoujibao.customwidget.AutoListView;
import com.android.ugshoujibao.dao.GetPlayerListDAO;
import com.android.ugshoujibao.dao.GetUMShareDAO;
import com.android.ugshoujibao.dao.IncAudioCounterDAO;
import com.android.ugshoujibao.dao.ShareStruct;
import com.android.ugshoujibao.db.UserCollection;
import com.android.ugshoujibao.db.UserCollection_MetaData;
import com.android.ugshoujibao.global.DeviceInformation;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.LogUtils;
import com.android.ugshoujibao.global.UMShareKeyValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a list of news audio items. The adapter's selected index sits one below the list position:
 * a tap at position p selects p - 1, and playsound plays the selected item.
 */
public class PlayerScreen extends Activity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, INewsSoundPlayer{
	/**
	 * Type and start news id come from the launching intent; _newsid also anchors every refresh
	 * request.
	 */
	private int _typeid;
	private int _newsid;
	private String _model;

	/**
	 * Rebuilt for each track: stopsound sets it to null and playsound creates a new one, so null
	 * means nothing is loaded and playerstate does nothing.
	 */
	private NewsSoundPlayer _player;	
	private AutoListView _playlist;

	private ImageButton _imgNewsSoundPlay;
	private ImageButton _imgNewsSoundPlayEx;
	private SeekBar _soundseekbar;
	private TextView _txtstime;
	private TextView _txtetime;	
	private ImageButton _imgReturn;
	private ImageButton _imgCollection;
	private ImageButton _imgShare;
	
	private TextView _txtPlayInfo;

	private TelephonyManager _telephony;
	private CallStateListener _phonelistener;
	
	/**
	 * Stays null until the first ITEMLIST message arrives. The item-click listener checks for
	 * that, and the collection click's catch turns any failure into the error toast.
	 */
	private CustomPlayerScreenListAdapter _cpsla;
	private GetPlayerListDAO _gpldao;
	
	private PlayerScreenHandler _handler;
	private CustomProgressDialog _cpd;
	
	private UserCollection _collection;

	/**
	 * Cleared on each tap-to-play and set again in Prepared(), or when the track can't play, so taps
	 * before the player is ready are dropped.
	 */
	private boolean _canPlay;
	/**
	 * True while playing; both play buttons show sound_button_style when true and
	 * sound_button_ex_style when false.
	 */
	private boolean _soundbuttonstate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the display on while this screen is in front, so playback is not cut by the screen
		// timing out.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.playerscreen);		

		MyApplication.getInstance().AddActivity(this);	
		
		_typeid = 0;
		_soundbuttonstate = false;
			
		// 设置根目录
		GlobalVariable.ServerRootPath = getResources().getString(R.string.Url);
		// 获取参数
		Intent intent = this.getIntent();
		Bundle bnd = intent.getExtras();
		// Bundle.getInt returns 0 for a missing key, so an absent type or id becomes 0.
		int typeid = bnd.getInt("PLAYERSCREENNEWS_TYPEID");
		int id = bnd.getInt("PLAYERSCREENNEWS_ID");
		String model = bnd.getString("PLAYERSCREEN_MODEL");
		
		_model = model;
		_typeid = typeid;
		_newsid = id;
		
		// Created on the main thread, so messages from the DAO threads are handled on the UI
		// thread and may touch views.
		_handler = new PlayerScreenHandler();
		
		_imgNewsSoundPlay = (ImageButton)this.findViewById(R.id.imageButton_playscreen_soundplay);
		_imgNewsSoundPlayEx = (ImageButton)this.findViewById(R.id.imageButton_playscreen_soundplay_ex);
		_soundseekbar = (SeekBar)this.findViewById(R.id.seekBar_playscreen_soundseek);
		_txtstime = (TextView)this.findViewById(R.id.textView_playscreen_sound_stime);
		_txtetime = (TextView)this.findViewById(R.id.textView_playscreen_sound_etime);
		
		_imgReturn = (ImageButton)this.findViewById(R.id.imageButton_playscreen_return);
		_imgCollection = (ImageButton)this.findViewById(R.id.imageButton_playscreen_collection);
		_imgShare = (ImageButton)this.findViewById(R.id.imgbtn_playscreen_share);

		_playlist = (AutoListView)findViewById(R.id.listView_playerscreen_playlist);
		
		_txtPlayInfo = (TextView)this.findViewById(R.id.textView_playerscreen_playerstatus);
		
		createPhoneListener();

		_canPlay = true;
		
		_playlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int selIndex = position;					
				if (_cpsla != null){
					// Only rows strictly between the first and last visible positions react. With
					// positions 0 to 8 visible, taps on 1 to 7 select 0 to 6, and taps on 0 or 8
					// are ignored.
					if (_playlist.getFirstVisiblePosition() < selIndex && selIndex < _playlist.getLastVisiblePosition()){
						if (_canPlay){
							_cpsla.setSelectedIndex(selIndex - 1);
							_canPlay = false;
							playsound();		
						}
					}					
				}
			}			
		});
		
		// 初始化数据
		initData();
		
		// Both play buttons share one toggle so their images stay the same.
		_imgNewsSoundPlay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				playerstate();
			}				
		});
		
		_imgNewsSoundPlayEx.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				playerstate();
			}				
		});
				
		_imgReturn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Stops playback before finishing; a live player would otherwise keep the stream
				// going.
				stopsound();
				
				PlayerScreen.this.finish();
			}
		});
				
		_imgCollection.setOnClickListener(new ImageButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				try{
					if (_collection == null){
						_collection = new UserCollection(PlayerScreen.this);
					}
					
					UserCollection_MetaData data = new UserCollection_MetaData();
					// Collects the item that is currently selected, which is not necessarily the
					// last row tapped.
					int sindex = _cpsla.getSelectedIndex();
					JSONObject jsobjItem = (JSONObject)_cpsla.getItem(sindex);	
					
					data.setNewsid((int)_cpsla.getItemId(sindex));
					data.setTypeid(_typeid);
					data.setItemicon(jsobjItem.getString("item_icon"));
					data.setTitle(jsobjItem.getString("title"));
					data.setTime(jsobjItem.getString("time"));
					data.setHavesound(true);
					data.setModel(_model);
					
					// An entry that already exists only shows message 0. A new one shows message
					// 1, is stored, and then shows message 2.
					if (_collection.ListIsExists(data))
					{						
						CustomToast toast = new CustomToast(PlayerScreen.this, getResources().getStringArray(R.array.newsscreen_collection_info)[0]);
						toast.show();
					}
					else
					{

						CustomToast toast = new CustomToast(PlayerScreen.this, getResources().getStringArray(R.array.newsscreen_collection_info)[1]);
						toast.show();
						
						// 收藏当前新闻信息数据表
						_collection.AddMainList(data);
						
						toast = new CustomToast(PlayerScreen.this, getResources().getStringArray(R.array.newsscreen_collection_info)[2]);
						toast.show();
					}
				}
				catch(Exception e)
				{
					// Any exception, including a missing JSON key or a null adapter, ends here
					// with message 3.
					LogUtils.Log_w("播放器当前播放列表信息收藏出现异常");
					CustomToast toast = new CustomToast(PlayerScreen.this, getResources().getStringArray(R.array.newsscreen_collection_info)[3]);
					toast.show();
				}
				
			}
		});
		_imgShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches the share key on a worker thread when it is missing or invalid; the
				// handler's LOAD_OK_ID case stores it and calls StartShare.
				if (GlobalVariable.GUMShareKeyValue == null
						|| !GlobalVariable.GUMShareKeyValue.getIsValid()) {
					GetUMShareDAO sharedao = new GetUMShareDAO(PlayerScreen.this, _handler);
					new Thread(sharedao).start();
				}
				else
				{
					StartShare();
				}

			}
		});
	
	}
	
	private void initData(){
		// The reply comes back as an ITEMLIST message; with no adapter yet, that message builds
		// the list and calls initPlayList.
		_gpldao = new GetPlayerListDAO(this, _handler, _typeid, _newsid);
		new Thread(_gpldao).start();
	}
	
	private void initPlayList(){
		// With start index 4 and count 10, selected becomes 5 and playsound plays item 5. Nothing
		// plays if the start item is last or not found.
		int index = _cpsla.getIndexFromNewsID(_newsid);
		LogUtils.Log_d("initPlayList index:"+index);
		// -1 means the start id is not among the loaded items.
		if (index != -1){
			if (index < _cpsla.getCount() - 1){
				_cpsla.setSelectedIndex(index + 1);
				playsound();
			}
		}
		else{
			LogUtils.Log_w("播放器页面初始化播放列表找不到初始播放列表项");
		}
	}
	
	// ********************* 播放器设置 *********************
	private void playsound(){
		try {		
			JSONObject jsobjItemData;
			// Plays whichever item the adapter has selected, so callers must set the index first.
			int index = _cpsla.getSelectedIndex();
			jsobjItemData = (JSONObject)_cpsla.getItem(index);
		
			// 从网络检查当前网络状态		
			String url;
			String connectiontype;
			// A network type of NETWORKTYPE_WIFI is labelled WIFI and uses mp3_url; any other type
			// uses aac_url.
			if (DeviceInformation.getNetWorkType(this) == DeviceInformation.NETWORKTYPE_WIFI)
				connectiontype = "WIFI";
			else
				connectiontype = "GPRS";
			
			if (connectiontype.equals("WIFI"))
			{
				url = jsobjItemData.getString("mp3_url");									
				_txtPlayInfo.setText(connectiontype + " MP3");
			}
			else
			{
				url = jsobjItemData.getString("aac_url");			
				_txtPlayInfo.setText(connectiontype + " AAC");
			}
			
			// Stopping first also sets _player to null, so the block below runs for every track
			// that gets this far and a new player and counter request are made each time.
			stopsound();
			
	        if (_player == null){
	        	_player = new NewsSoundPlayer();
	     		_player.setEventListener(this);
	     		_player.setSeekBar(_soundseekbar);
	     		_player.setTimeControl(_txtstime, _txtetime);

		 		try {
		 			// Reports one play of the selected item on a worker thread; a failure to start
		 			// it is only logged.
		 			IncAudioCounterDAO inaudiodao = new IncAudioCounterDAO(this, (int)_cpsla.getItemId(_cpsla.getSelectedIndex()));
		 			new Thread(inaudiodao).start();
		 		}
		 		catch (Exception e) {
		 			LogUtils.Log_w("音频发送增加计数器请求出现异常");
		 		}	     		
	     	}

	       	if (url == null){
	       		LogUtils.Log_w("播放路径无效");
	       	}
	    	else{
	    		// Starting a URL also marks the state as playing and shows the playing image on
	    		// both buttons.
	    		_player.playUrl(url);
	    		_soundbuttonstate = true;
	    		_imgNewsSoundPlay.setBackgroundResource(R.drawable.sound_button_style);
	    		_imgNewsSoundPlayEx.setBackgroundResource(R.drawable.sound_button_style);
	    	}
		} catch (JSONException e) {
			// A missing URL key throws here and is only logged; nothing new plays, and the old
			// player is kept only if the throw came before stopsound. Another row can be tapped.
			LogUtils.Log_w("播放器页面播放函数出现异常");
			_canPlay = true;
		}
	}
	
	private void playerstate(){
		if (_player != null){
			// Toggles between pause and play and swaps both button images to match.
			if (_soundbuttonstate){
				_soundbuttonstate = false;
				_player.pause();
				_imgNewsSoundPlay.setBackgroundResource(R.drawable.sound_button_ex_style);
				_imgNewsSoundPlayEx.setBackgroundResource(R.drawable.sound_button_ex_style);
			}
			else{
				_soundbuttonstate = true;
				_player.play();
				_imgNewsSoundPlay.setBackgroundResource(R.drawable.sound_button_style);
				_imgNewsSoundPlayEx.setBackgroundResource(R.drawable.sound_button_style);
			}			
		}
	}
	
	private void stopsound(){
		if (_player != null){
			_player.stop();
			// Setting the player to null makes the next playsound build a fresh player.
			_player = null;
			_soundbuttonstate = false;
		}
	}
	
	private void StartShare(){
		try {
			// Rechecked because the LOAD_OK_ID path calls this even if the fetched key is still
			// invalid; then no dialog is shown.
			if (GlobalVariable.GUMShareKeyValue != null
					&& GlobalVariable.GUMShareKeyValue.getIsValid()) {
				// 获取列表编号
				ShareStruct share = new ShareStruct();
				// Share data comes from the selected item, the same one that collecting uses.
				JSONObject jsobjItemData = (JSONObject) _cpsla.getItem(_cpsla
						.getSelectedIndex());				
				share.newsid = (int) _cpsla
						.getItemId(_cpsla.getSelectedIndex());
				share.model = _model;
				share.title = jsobjItemData.getString("title");
				share.time = jsobjItemData.getString("time");
				share.picturepath = jsobjItemData.getString("item_icon");

				CustomShareDialog csd = new CustomShareDialog(this, this, share);
				csd.Show();
			}

		} catch (JSONException e) {
			LogUtils.Log_w("打开分享对话框出现异常");
		}
	}

	@Override
	public void onLoad() {
		// The last item's id takes the place of _newsid as the request anchor; an id of 0 or less
		// sends no request.
		int lastId = _cpsla.getLastItemId();
		if (lastId > 0)
		{
			LogUtils.Log_d("OnLoad Run");
			_gpldao = new GetPlayerListDAO(this, _handler, _typeid, lastId);
			new Thread(_gpldao).start();	
		}
	}

	@Override
	public void onRefresh() {
		// A refresh asks again from the original start id. Its ITEMLIST reply goes through the
		// adapter's loadData branch, which also moves to the next item and plays it.
		_gpldao = new GetPlayerListDAO(this, _handler, _typeid, _newsid);
		new Thread(_gpldao).start();	
	}

    // ********************* 播放器事件 *********************
	@Override
	public void Prepared() {
		// The player is ready, so taps on rows are accepted again.
		_canPlay = true;
	}

	@Override
	public void SoundComplete(){	
		_canPlay = true;
		// Near the end of what is loaded, fetch more first. With count 20, dx is 17, so selected
		// 18 or 19 triggers a load when the list is not full. The ITEMLIST case then advances and
		// plays.
		int dx = _cpsla.getCount() - 3;
		LogUtils.Log_d("dx:"+dx+" selIndex:"+_cpsla.getSelectedIndex());
		if (_cpsla.getSelectedIndex() > dx && !_playlist.getIsLoadFull()){
			_playlist.onLoad();
		}
		else
		{
			if (_cpsla.getSelectedIndex() < _cpsla.getCount() - 1){
				_cpsla.setSelectedIndex(_cpsla.getSelectedIndex() + 1);
				playsound();

				// The list position is one more than the selected index, matching the tap offset.
				// Selected 5 scrolls to position 6.
				_playlist.setSelection(_cpsla.getSelectedIndex() +1);
				_playlist.setSelected(true);
			}
		}
	}
    
	// ********************** 通话系统 *********************
	private void createPhoneListener(){
		_telephony = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		_phonelistener = new CallStateListener();
		// Call-state changes arrive in CallStateListener until onDestroy unregisters it.
		_telephony.listen(_phonelistener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
    private class CallStateListener extends PhoneStateListener { 	 
        public void onCallStateChanged(int state, String incomingNumber) {
        	switch (state) { 	 
        	// When a call ends, any paused player resumes, whether the call or the user paused it.
        	case TelephonyManager.CALL_STATE_IDLE: 	 
        		LogUtils.Log_d("[Listener]电话挂断:" + incomingNumber); 
        		if (_player != null){
        			if (_player.getIsPaused()){
        				_soundbuttonstate = true;
    					_player.play();
    					_imgNewsSoundPlay.setBackgroundResource(R.drawable.sound_button_style);
    					_imgNewsSoundPlayEx.setBackgroundResource(R.drawable.sound_button_style);
    				}
        		}
        		break; 	 
        	// Answering or making a call pauses playback, as ringing does below.
        	case TelephonyManager.CALL_STATE_OFFHOOK: 	 
        		LogUtils.Log_d("[Listener]通话中:" + incomingNumber); 	 
        		if (_player != null){
        			if (!_player.getIsPaused()){
        				_soundbuttonstate = false;
    					_player.pause();
    					_imgNewsSoundPlay.setBackgroundResource(R.drawable.sound_button_ex_style);
    					_imgNewsSoundPlayEx.setBackgroundResource(R.drawable.sound_button_ex_style);
    				}
        		}
        		break;
        	case TelephonyManager.CALL_STATE_RINGING: 	 
        		LogUtils.Log_d("[Listener]等待接电话:" + incomingNumber);
        		if (_player != null){
        			if (!_player.getIsPaused()){
        				_soundbuttonstate = false;
    					_player.pause();
    					_imgNewsSoundPlay.setBackgroundResource(R.drawable.sound_button_ex_style);
    					_imgNewsSoundPlayEx.setBackgroundResource(R.drawable.sound_button_ex_style);
    				}
        		}
        		break; 	 
        	default:
        		break;
        	} 	 
        	super.onCallStateChanged(state, incomingNumber); 	 
        } 	 
	}

    // ********************* 系统事件 *********************
    @Override
    protected void onPause(){
    	super.onPause();
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    }

	@Override
	protected void onDestroy() {
		// Stops playback and the call-state listener before removing this activity from the
		// application's list.
		stopsound();
		// LISTEN_NONE removes the listener so it no longer reaches this finished activity's
		// fields.
		_telephony.listen(_phonelistener, PhoneStateListener.LISTEN_NONE);
		MyApplication.getInstance().DelActivity(this);
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private class PlayerScreenHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is created on the first message of any kind and then reused by
			// the share cases.
			if (_cpd == null) {
				_cpd = new CustomProgressDialog(
						PlayerScreen.this);
			}

			switch (msg.what) {
			case GetUMShareDAO.MessageId.STARTUP_ID:
				if (_cpd != null) {
					_cpd.Show();
				}
				break;
			case GetUMShareDAO.MessageId.LOAD_ERROR_ID:
				if (_cpd != null) {
					_cpd.Hide();
				}
				break;
			// The fetched share string becomes the global key, and StartShare checks it again
			// before opening the dialog.
			case GetUMShareDAO.MessageId.LOAD_OK_ID: {
				if (_cpd != null) {
					_cpd.Hide();
				}
				String shareString = (String) msg.obj;
				GlobalVariable.GUMShareKeyValue = new UMShareKeyValue(
						PlayerScreen.this, shareString);
				StartShare();
				break;
			}

			case GetPlayerListDAO.MessageId.ITEMLIST:
				String szwItemList = (String)msg.obj;
				// The first list reply creates the adapter and wires paging and refresh to this
				// activity, so onLoad and onRefresh can only run after this.
				if (_cpsla == null){
					_cpsla = new CustomPlayerScreenListAdapter(PlayerScreen.this, szwItemList);
					_playlist.setAdapter(_cpsla);
					_playlist.setPageSize(_cpsla.getPageSize());
					_playlist.setOnRefreshListener(PlayerScreen.this);
					_playlist.setOnLoadListener(PlayerScreen.this);
				
					// 初始化播放列表数据和播放器
					initPlayList();
				}
				else{
					// A later reply adds the new data and ends whichever refresh or load is in
					// progress. It then moves to the next item, which is how SoundComplete's
					// deferred advance happens.
					_cpsla.loadData(szwItemList);
					_playlist.onRefreshComplete();
					_playlist.onLoadComplete();
					
					if (_cpsla.getSelectedIndex() < _cpsla.getCount() - 1){
						_cpsla.setSelectedIndex(_cpsla.getSelectedIndex() + 1);
						playsound();

						_playlist.setSelection(_cpsla.getSelectedIndex() +1);
						_playlist.setSelected(true);
					}
				}

				// The list gets the full page size when the adapter has a next page and one less
				// otherwise; with page size 10 that is 10 or 9.
				_playlist.setResultSize(_cpsla.hasNextPage() ? _cpsla.getPageSize() : _cpsla.getPageSize() - 1);
			
				break;
			default:
				break;
			}
			// Passes every message on to Handler's own handling after the cases above.
			super.handleMessage(msg);
		}
	}
}
