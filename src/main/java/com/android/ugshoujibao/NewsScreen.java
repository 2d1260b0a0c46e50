/*
 * Shows one news item in a WebView. onCreate reads the MODEL and ID extras, and loaddata runs
 * GetNewsContentDAO on a worker thread. NewsScreenHandler receives that thread's messages on the
 * UI thread, stores the JSON response in _jsonString and passes it to htmlRender, which fills an
 * asset HTML template. The collect and share buttons and most WebAppControlInterface methods parse
 * _jsonString again, so they work only after a NEWS message has arrived. Page scripts call Java
 * through the object registered as Java_Control, and Java calls the page by loading javascript:
 * URLs.
 */
package com.android.ugshoujibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.ugshoujibao.customvideoplayer.CustomVideoPlayerActivity;
import com.android.ugshoujibao.dao.GetNewsContentDAO;
import com.android.ugshoujibao.dao.GetUMShareDAO;
import com.android.ugshoujibao.dao.IncAudioCounterDAO;
import com.android.ugshoujibao.dao.IncVideoCounterDAO;
import com.android.ugshoujibao.dao.ShareStruct;
import com.android.ugshoujibao.db.UserCollection;
import com.android.ugshoujibao.db.UserCollection_MetaData;
import com.android.ugshoujibao.global.DeviceInformation;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.LogUtils;
import com.android.ugshoujibao.global.UMShareKeyValue;
import com.android.ugshoujibao.next.GalleryScreen;
import com.android.ugshoujibao.next.NewsScreenHtmlRender;
import com.android.ugshoujibao.next.SearchScreen;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class NewsScreen extends Activity {
	private ImageButton _imgReturn, _imgCollection, _imgShare;
	private WebView _webview;
	private Handler _handler;
	private CustomProgressDialog _cpd;
	/**
	 * Raw JSON of the current item, set only when a NEWS message is handled; it is null before
	 * that and cleared in onDestroy. Collection, sharing, the play counters and PlayerScreen all
	 * parse it again.
	 */
	private String _jsonString;
	/**
	 * Template name of the item shown. It starts as the MODEL extra and is replaced when a grouped
	 * text, audio or video item is loaded into this same screen.
	 */
	private String _model;
	/**
	 * Created on the first collect click and reused after that.
	 */
	private UserCollection _collection;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //屏幕唤醒
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.newsscreen);
        MyApplication.getInstance().AddActivity(this);
        
        Intent intent = this.getIntent();
        Bundle bnd = intent.getExtras();
        String model = bnd.getString("MODEL");
        _model = model;
        long id = 0;
        // The ID extra may arrive as either Integer or Long, so its type is checked before
        // reading. A missing extra or any other type leaves id at 0.
        Object objID = bnd.get("ID");
        if(objID != null){
        	if(objID instanceof Integer){
        		id = bnd.getInt("ID");
        	}else if(objID instanceof Long){
        		id = bnd.getLong("ID");
        	}
        }
        
        	
        
        //-----------------------------
        _imgReturn = (ImageButton)this.findViewById(R.id.imageButton_news_return);
        _imgCollection = (ImageButton)this.findViewById(R.id.imageButton_news_collection);
        _imgShare = (ImageButton)this.findViewById(R.id.imgbtn_news_share);
        
        _cpd = new CustomProgressDialog(this);
        
        // Created on the UI thread, so messages that the DAO worker threads send through it are
        // handled on that thread, where views may be touched.
        _handler = new NewsScreenHandler();
        _webview = (WebView)findViewById(R.id.webView_newsscreen_show);
		_webview.getSettings().setLoadWithOverviewMode(true);
		_webview.getSettings().setUseWideViewPort(true);
		_webview.getSettings().setAppCacheEnabled(false);
		_webview.setWebViewClient(new MWebViewClient());
		_webview.setWebChromeClient(new MWebChromeClient());
		WebSettings webSettings = _webview.getSettings();
		//支持javascript
		webSettings.setJavaScriptEnabled(true);
		//支持消息回传
		_webview.addJavascriptInterface(new WebAppControlInterface(this), "Java_Control");
		// Consuming every long click keeps the WebView's own long-press handling from running.
		_webview.setOnLongClickListener(new View.OnLongClickListener(){
			public boolean onLongClick(View v){
				return true;
			}
		});

        
		
		_imgReturn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// When MyApplication tracks fewer than two activities, WelcomeScreen is started
				// before this screen finishes so the app keeps a screen open; onKeyDown does the
				// same for the back key.
				if(MyApplication.getInstance().getCount() < 2){
					Intent intent = new Intent(NewsScreen.this, WelcomeScreen.class);
					startActivity(intent);
				}	
				NewsScreen.this.finish();
			}
		});
		
		
		_imgCollection.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				try{
					// The outer catch covers a stored response that can't be parsed or has no
					// content object, for example when no item has loaded yet. Both catches show
					// entry 3 of newsscreen_collection_info.
					JSONObject jsobj = new JSONObject(_jsonString);
					JSONObject jsobj_content = jsobj.getJSONObject("content");
					if(_collection == null){
						_collection = new UserCollection(NewsScreen.this);
					}
					try{
						UserCollection_MetaData data = new UserCollection_MetaData();
						// id and typeid go through getIdFromJSONObject, which accepts both string
						// and number forms; both are then narrowed to int.
						long id = getIdFromJSONObject(jsobj_content, "id");
						data.setNewsid((int)id);
						data.setTypeid((int)getIdFromJSONObject(jsobj_content, "typeid"));
						String itemicon = jsobj_content.getString("item_icon");
						data.setItemicon(itemicon);
						String title = jsobj_content.getString("title");
						data.setTitle(title);
						String time = jsobj_content.getString("publish_date");
						data.setTime(time);
						boolean isAudio = jsobj.getBoolean("hasAudio");
						data.setHavesound(isAudio);
						data.setModel(_model);
						// Entry 0 of newsscreen_collection_info is shown for an item ListIsExists
						// reports as already stored. Otherwise entry 1 is shown, the item is
						// added, and entry 2 follows.
						if(_collection.ListIsExists(data)){
							CustomToast toast = new CustomToast(NewsScreen.this, NewsScreen.this.getResources().getStringArray(R.array.newsscreen_collection_info)[0]);
							toast.show();
						}else{
							CustomToast toast = new CustomToast(NewsScreen.this, NewsScreen.this.getResources().getStringArray(R.array.newsscreen_collection_info)[1]);
							toast.show();
							_collection.AddMainList(data);
							CustomToast addedToast = new CustomToast(NewsScreen.this, NewsScreen.this.getResources().getStringArray(R.array.newsscreen_collection_info)[2]);
							addedToast.show();
						}
					}catch(Exception e){
						CustomToast toast = new CustomToast(NewsScreen.this, NewsScreen.this.getResources().getStringArray(R.array.newsscreen_collection_info)[3]);
						toast.show();
						LogUtils.Log_w("数据收藏出现异常:" + e.getMessage());
					}
				}catch(Exception e){
					CustomToast toast = new CustomToast(NewsScreen.this, NewsScreen.this.getResources().getStringArray(R.array.newsscreen_collection_info)[3]);
					toast.show();
				}
			}
		});
		
		
		_imgShare.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Share settings are kept in GlobalVariable.GUMShareKeyValue and reused. When they
				// are absent or invalid, they are fetched on a worker thread, and the handler's
				// GetUMShareDAO LOAD_OK_ID case opens the dialog once they arrive.
				if(GlobalVariable.GUMShareKeyValue == null ||
					GlobalVariable.GUMShareKeyValue.getIsValid() == false){
					GetUMShareDAO sharedao = new GetUMShareDAO(NewsScreen.this, _handler);
					new Thread(sharedao).start();
				}else{
					try {
						StartShare();
					} catch (Exception e) {
						LogUtils.Log_w("打开分享对话框出现异常");
					}
				}
			}
		});
		//-----------------------------------------
		loaddata(model, id);
    }
	
	
	/**
	 * Validity is checked again because the handler also calls this after a fetch; if the fetched
	 * settings are still invalid, no dialog is shown.
	 */
	private void StartShare() throws JSONException{
		if(GlobalVariable.GUMShareKeyValue != null &&
				GlobalVariable.GUMShareKeyValue.getIsValid() == true){
			ShareStruct share = new ShareStruct();
			JSONObject jsobj = new JSONObject(_jsonString);
			JSONObject jsobj_content = jsobj.getJSONObject("content");
			long id = getIdFromJSONObject(jsobj_content, "id");
			share.newsid = (int)id;
			share.model = _model;
			String title = jsobj_content.getString("title");
			share.title = title;
			String time = jsobj_content.getString("publish_date");
			share.time = time;
			String picturePath = jsobj_content.getString("item_icon");
			share.picturepath = picturePath;

			CustomShareDialog csd = new CustomShareDialog(this, NewsScreen.this, share);
			csd.Show();
		}
	}
	
	
	/**
	 * Reads an id that may be stored as a JSON string or a JSON number: "42" is parsed with
	 * Long.valueOf to 42, while 42 is read with getLong. A missing key throws JSONException and a
	 * non-numeric string throws NumberFormatException; both propagate to the caller.
	 */
	private long getIdFromJSONObject(JSONObject jsobj, String key) throws JSONException{
		long id = 0;
		Object objid = jsobj.get(key);

		if(objid instanceof String){
			String strid = jsobj.getString(key);
			id = Long.valueOf(strid);
		}else{
			id = jsobj.getLong(key);
		}
		
		return id;
	}
	
	
	/**
	 * Sizes the buffer with available(), fills it with one read and decodes it as UTF-8. Any
	 * failure is printed and an empty string is returned.
	 */
	public String getFromAssets(String fileName){ 
		String result = ""; 
		try (InputStream in = this.getResources().getAssets().open(fileName)) {
			//获取文件的字节数
			int lenght = in.available();
			//创建byte数组
			byte[] buffer = new byte[lenght];
			//将文件中的数据写到字节数组中
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return result; 
	}
	
	
	/**
	 * The fetch runs on a new thread and its result comes back only through _handler, so nothing
	 * from the response is available when this returns.
	 */
	private void loaddata(String model, long id){
		GetNewsContentDAO newscontent = new GetNewsContentDAO(this, _handler, model, id);
		new Thread(newscontent).start();
	}
	
	
	/**
	 * Called only from the NEWS message on the UI thread. content's title, title_color, source,
	 * editorial, publish_date and summary are required, as is the newsGroup array; a missing one
	 * throws JSONException, which the handler logs, and no new page is loaded.
	 */
	private void htmlRender(final String jsonString) throws JSONException{
		
		//---清除本地缓存---
		try{
			// Cookies and cache are cleared before every render, including items loaded in place
			// from the news group. A failure here is logged and rendering continues.
			ClearCookies();
			ClearCache();
		}catch(Exception e){
			LogUtils.Log_w("清除缓存出现异常");
		}
		//-------------------
				
		String htmlString = getFromAssets("www/index.html");
		String www_root_url = "file:///android_asset/www";
		// replaceAll takes a regex, so the braces are escaped. Every {www_root_url} becomes the
		// asset folder URL, which is also passed to addNewsGroup.
		htmlString = htmlString.replaceAll("\\{www_root_url\\}", www_root_url);
		//-----------------------------------
		NewsScreenHtmlRender nshr = new NewsScreenHtmlRender();
		JSONObject jsobj = new JSONObject(jsonString);
		JSONObject jsobj_content = jsobj.getJSONObject("content");
		
		String title = jsobj_content.getString("title");
		String title_color = jsobj_content.getString("title_color");
		
		Map<String, String> mapTitle = new HashMap<String, String>();
		mapTitle.put("title", title);
		mapTitle.put("title_color", title_color);
		nshr.addTitle(mapTitle);
		//--------------------------
		String source = jsobj_content.getString("source");
		String editorial = jsobj_content.getString("editorial");
		String publish_date = jsobj_content.getString("publish_date");
		
		Map<String, String> mapSubTitle = new HashMap<String, String>();
		mapSubTitle.put("source", source);
		mapSubTitle.put("editorial", editorial);
		mapSubTitle.put("publish_date", publish_date);
		nshr.addSubTitle(mapSubTitle);
		//--------------------------
		String summary = jsobj_content.getString("summary");
		Map<String, String> mapSummary = new HashMap<String, String>();
		mapSummary.put("summary", summary);
		nshr.addSummary(mapSummary);
		
		
		// Any network type other than Wi-Fi is labelled GPRS. On Wi-Fi, audio uses mp3_url and
		// video uses hd_url; otherwise they use aac_url and sd_url.
		int nNetWorkType = DeviceInformation.getNetWorkType(this);
		String connectiontype = "";
		if (nNetWorkType == DeviceInformation.NETWORKTYPE_WIFI) {
			connectiontype = "WIFI";
		} else {
			connectiontype = "GPRS";
		}

		
		
		//--------------------------
		if(jsobj_content.has("body") == true){
			String body = jsobj_content.getString("body");
			
			JSONObject jsobj_audio = null;
			// The audio object is read only when hasAudio is true, but hasAudio itself must be
			// present whenever body exists.
			if(jsobj.getBoolean("hasAudio") == true){
				jsobj_audio = jsobj.getJSONObject("audio");
			}
			
			if(jsobj_audio != null){
				String spanid = "000";
				String audiotype = "";
				String audio_path = "";
				//---------------
				if (connectiontype.equals("WIFI")) {
					audiotype = "MP3";
					audio_path = jsobj_audio.getString("mp3_url");
				} else {
					audiotype = "AAC";
					audio_path = jsobj_audio.getString("aac_url");
				}
				//-----------------------
				Map<String, String> mapAudio = new HashMap<String, String>();
				mapAudio.put("spanid", spanid);
				mapAudio.put("audiotype", audiotype);
				mapAudio.put("connectiontype", connectiontype);
				mapAudio.put("audio_path", audio_path);
				nshr.addAudio(mapAudio);
			}
			
			Map<String, String> mapBody = new HashMap<String, String>();
			mapBody.put("body", body);
			nshr.addContent(mapBody);
		}
		//--------------------------
		if(jsobj_content.has("profile") == true){
			String profile = jsobj_content.getString("profile");
			String spanid = "001";
			String hot_picture = jsobj_content.getString("hot_picture");
			String videoquality = "";
			String video_path = "";
			//----------------
			if (connectiontype.equals("WIFI")) {
				videoquality = "HD";
				video_path = jsobj_content.getString("hd_url");
			} else {
				videoquality = "SD";
				video_path = jsobj_content.getString("sd_url");
			}
			//--------------------
			Map<String, String> mapVideo = new HashMap<String, String>();
			mapVideo.put("spanid", spanid);
			mapVideo.put("videoquality", videoquality);
			mapVideo.put("connectiontype", connectiontype);
			mapVideo.put("hot_picture", hot_picture);
			mapVideo.put("video", video_path);
			nshr.addVideo(mapVideo);
			//------------------
			Map<String, String> mapBody = new HashMap<String, String>();
			mapBody.put("body", profile);
			nshr.addContent(mapBody);
		}
		//---------------------------
		if(jsobj_content.has("keyword") == true){
			// A keyword that is empty or a single dash adds no keyword block.
			if(!jsobj_content.getString("keyword").isEmpty() &&
					!jsobj_content.getString("keyword").equals("-")){
				String keyword = jsobj_content.getString("keyword");
				nshr.addKeywords(keyword);
			}
		}
		//---------------------------
		JSONArray arrjsobj_newsgroup = jsobj.getJSONArray("newsGroup");
		// An empty group array adds nothing, while a missing one throws.
		if(arrjsobj_newsgroup.length() > 0){
			nshr.addNewsGroup(arrjsobj_newsgroup, www_root_url);
		}
		//---------------------------
		String template = nshr.getTemplate();
		template = repair(template);
		// replace is used rather than replaceAll, so the rendered fragment is inserted literally
		// even if it contains $ or backslashes that a regex replacement would treat specially.
		htmlString = htmlString.replace("{html}", template);
		//--------------------------
		_webview.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
	}
	
	
	/**
	 * Wraps every occurrence of three punctuation characters, each in its own span element. Each
	 * character is used as a regex pattern that matches only itself.
	 */
	private String repair(String text){
		String szwRet = text;
		szwRet = szwRet.replaceAll("،", "<span>،</span>");
		szwRet = szwRet.replaceAll("؟", "<span>؟</span>");
		szwRet = szwRet.replaceAll("؛", "<span>؛</span>");
		return szwRet;
	}
	
	
	/**
	 * createInstance must run before getInstance, which needs an existing instance. Only session
	 * cookies are removed.
	 */
	private void ClearCookies(){
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
	}
	

	
	/**
	 * Clears the WebView's cache, including disk files, and its back/forward history.
	 */
	private void ClearCache(){
		_webview.clearCache(true);
		_webview.clearHistory();
	}
	

	
	/**
	 * Setting any WebViewClient makes navigations load inside this WebView instead of being handed
	 * to another app.
	 */
	class MWebViewClient extends WebViewClient{
	}
	
	
	
	class MWebChromeClient extends WebChromeClient{
		@Override 
		public void onShowCustomView(View view, CustomViewCallback callback) { 
			super.onShowCustomView(view, callback); 
			LogUtils.Log_d("onShowCustomView");
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		String flag = data.getStringExtra("status");
		if(!flag.equals("close")){
			LogUtils.Log_d("currentposition:" + data.getIntExtra("currentposition", 0));
			//-------------------------------
			_webview.loadUrl("javascript:fn_android_call_videoseek(" + data.getIntExtra("currentposition", 0) / 1000 + ");");
		}
		
	}


	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen itself and returns false. WelcomeScreen is started first when
		// this is the last tracked activity.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			MyApplication.getInstance().PrintActivityName();
			if(MyApplication.getInstance().getCount() < 2){
				Intent intent = new Intent(this, WelcomeScreen.class);
				startActivity(intent);
			}			
			finish();
			return false; 
		}
		return super.onKeyDown(keyCode, event);
	}
	
		
	@Override
	protected void onDestroy(){
		_jsonString = null;
		_model = null;
		if(_webview != null){
			try{
				_webview.loadUrl("javascript:fn_android_call_destroy();");
			}catch(Exception e){
				LogUtils.Log_w("新闻内容页面java调用js函数出现异常");
			}
		}
		MyApplication.getInstance().DelActivity(this);
		super.onDestroy();
	}
	
	
	@SuppressLint("HandlerLeak")
	private class NewsScreenHandler extends Handler{
		@Override 
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
				case GetNewsContentDAO.MessageId.STARTUP_ID:    //数据处理线程起始运行
					_cpd.Show();
					break; 
				// The progress dialog is not hidden here; the LOAD_OK_ID or LOAD_ERROR_ID message
				// hides it.
				case GetNewsContentDAO.MessageId.NEWS:     //成功回应新闻内容详情
					String szwStr = (String)msg.obj;
					_jsonString = szwStr;
					//--------------------
					try{
						htmlRender(szwStr);
					}catch(JSONException ex){
						LogUtils.Log_w("渲染新闻内容出现异常:" + ex.getMessage());
					}
				break; 
				case GetNewsContentDAO.MessageId.LOAD_ERROR_ID:   //请求新闻内容详情失败
					_cpd.Hide();
					LogUtils.Log_e("获取新闻内容出现异常");
					break;
				case GetNewsContentDAO.MessageId.LOAD_OK_ID:   //数据处理线程结束运行
					_cpd.Hide();
				break; 
				case GetUMShareDAO.MessageId.STARTUP_ID:
					if(_cpd != null){
						_cpd.Show(); 
					}
					break;
				case GetUMShareDAO.MessageId.LOAD_ERROR_ID:
					if(_cpd != null){
						_cpd.Hide(); 
					}
					break;
				case GetUMShareDAO.MessageId.LOAD_OK_ID:  //获得服务器数据回应
					if(_cpd != null){
						_cpd.Hide();
					}
					String shareString = (String)(msg.obj);
					// The fetched settings replace the global copy used by every screen, and
					// StartShare then decides whether they are valid.
					GlobalVariable.GUMShareKeyValue = new UMShareKeyValue(NewsScreen.this, shareString);
					try {
						StartShare();
					} catch (Exception e) {
						LogUtils.Log_w("打开分享对话框出现异常");
					}
					break;	
				default:
					super.handleMessage(msg);
			}
		}
	}
	
	
	

	
	public class WebAppControlInterface{
		Context mContext;
		public WebAppControlInterface(Context c) {
			mContext = c;
		}
		
		@JavascriptInterface
		public int call_java_func_getSystemVolume(){
			AudioManager mAudioManager = (AudioManager)NewsScreen.this.getSystemService(Context.AUDIO_SERVICE);
			int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			return currentVolume;
		}
		
		@JavascriptInterface
		public void call_java_func_VolumeMuted(){
			AudioManager mAudioManager = (AudioManager)NewsScreen.this.getSystemService(Context.AUDIO_SERVICE);
			int currentVolume = call_java_func_getSystemVolume();
			
			if(currentVolume == 0){
				int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.abs(maxVolume), 
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
			}else{
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
			}	
		}
		
		@JavascriptInterface
		public void call_java_func_register(){
			Intent it = new Intent(NewsScreen.this, RegisterScreen.class);
			startActivity(it);
			
			// Pauses the page's audio and video after registration opens. The call is posted
			// because loadUrl must run on the UI thread.
			_webview.post(new Runnable(){
				public void run(){
					_webview.loadUrl("javascript:fn_android_call_audio_video_pause_send_event();");
				}
			});
		}
		
		@JavascriptInterface
        public void call_java_func_newsgroup(int id, String model){
			// model is matched without regard to case. Text, audio and video items replace the
			// current item in this screen, with _model updated before the fetch. Picture items
			// open GalleryScreen with the ID boxed as a Long, and any other model is only logged.
			if(model.toLowerCase().equals("simplenews") == true ||
					model.toLowerCase().equals("audionews") == true ||
					model.toLowerCase().equals("videonews") == true){
				_model = model;
				loaddata(model, id);
			}else if(model.toLowerCase().equals("picturenews") == true){
				Intent intent = new Intent(NewsScreen.this, GalleryScreen.class);
				intent.putExtra("SCREENFLAG", "NEWSSCREEN"); 
		    	intent.putExtra("MODEL", model); 
		    	intent.putExtra("ID", Long.valueOf(id)); 
		    	startActivity(intent);
			}else{
				//---unknow---
				LogUtils.Log_w("主页面无法识别模版");
			}
		}
		
		@JavascriptInterface
		public void call_java_func_gallery(String picturepath){
			Intent intent = new Intent(NewsScreen.this, LookImageScreen.class);
			//------------------------------
			Bundle bundle = new Bundle();
			bundle.putString("LOOKIMAGEPATH", picturepath); 
			intent.putExtras(bundle);
			//------------------------------
			startActivity(intent);
		}
		
		@JavascriptInterface
		public void call_java_func_audio_startplay(){
			// Starts IncAudioCounterDAO on its own thread for the current item's id. A parse
			// failure is logged and the page carries on.
			try{
				JSONObject jsobj = new JSONObject(_jsonString);
				JSONObject jsobj_content = jsobj.getJSONObject("content");
				long id = getIdFromJSONObject(jsobj_content, "id");
				IncAudioCounterDAO incaudioCounter = new IncAudioCounterDAO(NewsScreen.this, (int)id);
				new Thread(incaudioCounter).start();
			}catch(Exception e){
				LogUtils.Log_w("音频发送增加计数器请求出现异常");
			}
		}
		
		@JavascriptInterface
		public void call_java_func_video_startplay(){
			try{
				JSONObject jsobj = new JSONObject(_jsonString);
				JSONObject jsobj_content = jsobj.getJSONObject("content");
				long id = getIdFromJSONObject(jsobj_content, "id");
				IncVideoCounterDAO incvideoCounter = new IncVideoCounterDAO(NewsScreen.this, (int)id);
				new Thread(incvideoCounter).start();
			}catch(Exception e){
				LogUtils.Log_w("视频发送增加计数器请求出现异常");
			}
		}
		
		@JavascriptInterface
		public void call_java_func_audio_ended() {
			try {
				JSONObject jsobj = new JSONObject(_jsonString);
				JSONObject jsobj_content = jsobj.getJSONObject("content");
				// Opens PlayerScreen with the current item's typeid, id and _model, all read again
				// from _jsonString.
				int classID = (int) getIdFromJSONObject(jsobj_content, "typeid");
				long id = getIdFromJSONObject(jsobj_content, "id");

				Bundle bnd = new Bundle();
				bnd.putInt("PLAYERSCREENNEWS_TYPEID", classID);
				bnd.putInt("PLAYERSCREENNEWS_ID", (int) id);
				bnd.putString("PLAYERSCREEN_MODEL", _model);

				Intent intent = new Intent(NewsScreen.this, PlayerScreen.class);
				intent.putExtras(bnd);
				startActivity(intent);
			} catch (JSONException e) {
				LogUtils.Log_w("打开播放器页面出现异常");
			}
		}
		
		@JavascriptInterface
		public void call_java_func_fullscreen(String url, long ctime){
			Intent intent = new Intent(NewsScreen.this, CustomVideoPlayerActivity.class);
			//---------------------------------
			Bundle bundle = new Bundle();
			bundle.putString("uri", url); 
			bundle.putLong("ctime", ctime * 1000); 
			bundle.putBoolean("autoplaymode", true); 
			bundle.putBoolean("autoclosemode", true);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			//---------------------------------
			call_java_func_video_startplay();
		}
		
		@JavascriptInterface
		public void call_java_func_moreAgree(){
			Toast.makeText(NewsScreen.this, "more agreee", Toast.LENGTH_SHORT).show();
		}
		
		@JavascriptInterface
		public void call_java_func_keywordClick(final String keyword){
			try{
				Bundle bnd = new Bundle();
				bnd.putString("SCREENFLAG", "NEWSSCREEN");
				bnd.putString("KEYWORD", keyword);
				
				Intent intent = new Intent(NewsScreen.this, SearchScreen.class);
				intent.putExtras(bnd);
				startActivity(intent);
				
				_webview.post(new Runnable(){
					public void run(){
						_webview.loadUrl("javascript:fn_android_call_audio_video_pause_send_event();");
					}
				});
				
			}catch(Exception e){
				LogUtils.Log_w("打开搜索页面出现异常:" + e.getMessage());
			}
		}
	}
	
	
	
}
