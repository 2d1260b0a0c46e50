/*
 * Shows the picture gallery for one news item. onCreate reads the MODEL and ID extras and starts a
 * background content load; when the handler receives the NEWS message, it builds the ViewPager
 * adapter from the returned JSON string, shows the title and renders the first page's caption as
 * HTML in a transparent WebView. Each page change runs ShowInfo, which updates the page counter
 * and the caption. The raw JSON is kept in _jsonString, and the collect and share buttons parse it
 * again. Share first fetches share keys on a thread when the global key set is missing or invalid,
 * then opens its dialog from the handler.
 */
package com.android.ugshoujibao.next;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.ugshoujibao.CustomShareDialog;
import com.android.ugshoujibao.CustomToast;
import com.android.ugshoujibao.LookImageScreen;
import com.android.ugshoujibao.MyApplication;
import com.android.ugshoujibao.R;
import com.android.ugshoujibao.WelcomeScreen;
import com.android.ugshoujibao.customwidget.CustomMultiLineTextView;
import com.android.ugshoujibao.dao.GetNewsContentDAO;
import com.android.ugshoujibao.dao.GetUMShareDAO;
import com.android.ugshoujibao.dao.ShareStruct;
import com.android.ugshoujibao.db.UserCollection;
import com.android.ugshoujibao.db.UserCollection_MetaData;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.LogUtils;
import com.android.ugshoujibao.global.UMShareKeyValue;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryScreen extends Activity implements ViewPager.OnPageChangeListener,IGalleryScreenViewPagerEvent
{
	// 屏幕控件
	private GalleryScreenHandler _handler;
	/**
	 * Null until the NEWS message arrives; ShowInfo and ViewPagerImageClick both read it.
	 */
	private GalleryScreenViewPagerAdapter _vpadapter;
	
	private CustomMultiLineTextView _title;									// 组图标题
	private TextView _number_title;											// 显示总数和当前页数	
	
	private ViewPager _viewpager;
	
	private WebView _webview;
	private ImageButton _imgbtnCollection;
	private ImageButton _imgbtnShare;
	private ImageButton _imgbtnReturn;
	
	/**
	 * Null until the NEWS message arrives; if collect or share is pressed before that, parsing
	 * fails inside their try blocks and the exception is caught there.
	 */
	private String _jsonString;
	
	private UserCollection _collection;									// 收藏复用对象
	
	/**
	 * Set by ShowInfo on every page change; ViewPagerImageClick uses it to pick the image to open.
	 */
	private int _cindex;                                    			// 当前图片索引
	private String _model;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	
		// 设置显示布局
		setContentView(R.layout.galleryscreen);
		
		//使MyApplication管理该activity
		MyApplication.getInstance().AddActivity(this);
		
		// 创建Handler
		_handler = new GalleryScreenHandler();
		
		// 找到相应的控件
		_title = (CustomMultiLineTextView)findViewById(R.id.galleryscreen_cmltv_title);
		_title.setCenterAlign(true);
		// The title starts fully transparent and is made opaque in the NEWS handler once its text
		// is set.
		_title.setTextColor(Color.argb(0, 255, 255, 255));						// 隐藏该控件
		
		_number_title = (TextView)findViewById(R.id.galleryscreen_title);		// 显示总数和当前页数
		
		try{
			String szFontPathName = getResources().
					getString(R.string.uyghur_font).toString();
			
			Typeface tf = Typeface.createFromAsset(getResources().getAssets(), szFontPathName);
			_title.setTypeface(tf);
			_number_title.setTypeface(tf);
		}
		catch(Exception ex){
		}
		
		_viewpager = (ViewPager)findViewById(R.id.galleryscreen_viewPager);
		_viewpager.setOnPageChangeListener(this);
		
		_webview = (WebView)findViewById(R.id.galleryscreen_webview);
		// A zero colour plus zero background alpha make the WebView see-through, so the pager
		// behind it stays visible.
		_webview.setBackgroundColor(0);                                    		       // 设置透明性	
		_webview.getBackground().setAlpha(0);
		_webview.getSettings().setLoadWithOverviewMode(true);				   		   // 设为满屏模式
		_webview.getSettings().setUseWideViewPort(true);					   		   // 设为自适应屏幕
		_webview.setWebViewClient(new MWebViewClient());
		_webview.setWebChromeClient(new MWebChromeClient());
		
		WebSettings webSettings = _webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		_webview.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView's default long-press
				// handling never runs.
				return true; 
			}
		});
		
		// 获取MODEL和ID的值
		Intent intent = this.getIntent();
		Bundle bnd = intent.getExtras();
		
		String model = bnd.getString("MODEL");
		_model = model;									// 保存Model信息
				
		Object objID = bnd.get("ID");                    // 获取新闻Id信息
		long id = 0;
		
		// The ID extra may be an Integer or a Long; any other type, or no ID at all, leaves id at
		// 0.
		if(objID != null){
			if(objID instanceof Integer){
				id = bnd.getInt("ID");
			}
			else if(objID instanceof Long){
				id = bnd.getLong("ID");
			}
		}
		
		// The result arrives later as messages on _handler, so the buttons below are wired before
		// any content exists.
		loaddata(model, id);
		
		_imgbtnCollection = (ImageButton)findViewById(R.id.imageButton_galleryscreen_collection);
		_imgbtnCollection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					JSONObject jsobj = new JSONObject(_jsonString);         								// 获得收藏相关的json
					JSONObject jsobj_content = jsobj.getJSONObject("content");							    // 获得content对象
					
					// Created on the first collect tap and reused by later taps.
					if (_collection == null){
						_collection = new UserCollection(GalleryScreen.this); 								// 开启收藏
					}
					
					try{
						UserCollection_MetaData data = new UserCollection_MetaData();
						long id = getIdFromJSONObject(jsobj_content, "id");
						// Ids are narrowed from long to int for the collection record.
						data.setNewsid((int)id);
						long typeid = getIdFromJSONObject(jsobj_content,"typeid");
						data.setTypeid((int)typeid);
						
						String itemicon = jsobj_content.getString("item_icon");
						data.setItemicon(itemicon);
						
						String title = jsobj_content.getString("title");
						data.setTitle(title);
						String time = jsobj_content.getString("publish_date");
						data.setTime(time);
						
						// hasAudio is read from the top-level object, not from "content" like the
						// other fields.
						boolean isAudio = jsobj.getBoolean("hasAudio");
						data.setHavesound(isAudio);
						data.setModel(_model);
						// An entry that already exists shows message 0 and is not added; otherwise
						// messages 1 and 2 surround the insert; any exception shows message 3.
						if (_collection.ListIsExists(data)) { 												//判断数据是否在数据中存在
							CustomToast toast = new CustomToast(GalleryScreen.this,
									getResources().getStringArray(R.array.newsscreen_collection_info)[0]);
							toast.show();
						}
						else{
							CustomToast toast = new CustomToast(GalleryScreen.this,
									getResources().getStringArray(R.array.newsscreen_collection_info)[1]);
							toast.show();			             												//提示： 请稍等
							
							_collection.AddMainList(data);
							
							CustomToast addedToast = new CustomToast(GalleryScreen.this,
									getResources().getStringArray(R.array.newsscreen_collection_info)[2]);
							addedToast.show();									  // 显示提示成功信息
						}
						
					}catch(Exception e){
						CustomToast toast =new CustomToast(GalleryScreen.this,
								getResources().getStringArray(R.array.newsscreen_collection_info)[3]); 	//提示： 添加失败 请重试
						toast.show();
						LogUtils.Log_w("数据收藏出现异常:" + e.getMessage());
					}
				}catch (Exception e1) {
					CustomToast toast =new CustomToast(GalleryScreen.this,
							getResources().getStringArray(R.array.newsscreen_collection_info)[3]); 	//提示： 添加失败 请重试
					toast.show();
				}
			}
		});
		
		_imgbtnShare  = (ImageButton)findViewById(R.id.imageButton_galleryscreen_share);
		_imgbtnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// When keys are missing or invalid, this tap only starts the fetch; the handler's
				// share LOAD_OK case then calls StartShare, so one tap both fetches the keys and
				// opens the dialog.
				if(GlobalVariable.GUMShareKeyValue == null
						|| !GlobalVariable.GUMShareKeyValue.getIsValid()){
					// 获取分享相关的key
					GetUMShareDAO sharedao = new GetUMShareDAO(GalleryScreen.this,
							_handler);
					new Thread(sharedao).start();
				}
				else{
					try {
						StartShare();
					} catch (Exception e) {
						LogUtils.Log_w("打开分享对话框出现异常");
					}
				}
			}
		});
		
		_imgbtnReturn = (ImageButton)findViewById(R.id.imageButton_galleryscreen_return);
		_imgbtnReturn.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// When MyApplication's count is below 2, WelcomeScreen is started before this
				// activity finishes.
				if(MyApplication.getInstance().getCount() < 2){
					Intent intent = new Intent(GalleryScreen.this, WelcomeScreen.class);
					startActivity(intent);
				}

				GalleryScreen.this.finish();	// 关闭当前activity	
			}
		});
	}
	
	/**
	 * Accepts the value as a string or a number: "17" and 17 both give 17; a missing key throws
	 * JSONException to the caller.
	 */
	private long getIdFromJSONObject(JSONObject jsobj,String key) throws JSONException{
		long lngRet  = 0;
		
		Object objid = jsobj.get(key);
		
		if(objid instanceof String){
			lngRet = Long.valueOf(jsobj.getString(key));
		}
		else{
			lngRet = jsobj.getLong(key);
		}
		
		return lngRet;
	}
	
	private void loaddata(String model,long id)
	{
		// 获取请求加载的相关内容
		GetNewsContentDAO contentdao = new GetNewsContentDAO(GalleryScreen.this,
				_handler, model, id);
		// The DAO runs on a new thread and reports through _handler, whose messages are handled on
		// the main thread because the handler was created in onCreate.
		new Thread(contentdao).start();
	}
	
	private void StartShare() throws JSONException
	{
		// Checks key validity again and does nothing when the keys are unusable; callers do not
		// check for this case.
		if(GlobalVariable.GUMShareKeyValue != null
				&& GlobalVariable.GUMShareKeyValue.getIsValid()){
			ShareStruct share = new ShareStruct();
			
			JSONObject jsobj = new JSONObject(_jsonString);
			JSONObject jsobj_content = jsobj.getJSONObject("content");
			
			long id = getIdFromJSONObject(jsobj_content, "id");
			
			share.newsid = (int)id;
			
			share.model = _model;
			share.title = jsobj_content.getString("title");
			share.time = jsobj_content.getString("publish_date");
			share.picturepath = jsobj_content.getString("item_icon");
			
			// 打开对话框
			CustomShareDialog csd = new CustomShareDialog(GalleryScreen.this,
					GalleryScreen.this,
					share);
			
			csd.Show();
		}
	}
	
	/**
	 * Sizes the buffer from available(), reads the asset in one read and decodes it as UTF-8; on
	 * any exception the initial result is returned.
	 */
	public String getFromAssets(String fileName)
	{
		 String result = "";
		 
		 try (InputStream in = getResources().getAssets().open(fileName)) {    
                // 获取文件的字节数    
                int lenght = in .available();              
                // 创建byte数组    
                byte [] buffer = new byte[lenght];    
                // 将文件中的数据读到byte数组中    
                in.read(buffer);   
                result = EncodingUtils.getString(buffer, "UTF-8");   
		 } catch (Exception e) {    
                e.printStackTrace();    
		 }
		 
		 return result;
	}
	
	/**
	 * Wraps every occurrence of the two escaped punctuation characters in a span element and
	 * leaves all other text unchanged.
	 */
	private String repair(String text)
	{
		String szwRet = text;
		
		szwRet = szwRet.replaceAll("\u060c","<span>\u060c</span>");
		szwRet = szwRet.replaceAll("\u061f","<span>\u061f</span>");
		
		return szwRet;
	}
	
	private void htmlRender(String text)
	{
		// A null, blank or "-" caption hides the WebView instead of rendering an empty page.
		if(text == null 
				|| text.trim().length() <= 0
				|| text.equals("-")){
			_webview.setVisibility(View.GONE);
		}
		else{
			String htmlString = getFromAssets("www/gallery.html");
			String www_root_url = "file:///android_asset/www";
			// The braces are escaped because replaceAll treats its pattern as a regex; every
			// {www_root_url} placeholder becomes the asset folder path.
			htmlString = htmlString.replaceAll("\\{www_root_url\\}",www_root_url);
			
			// 内容按原文替换，避免 $ 和 \ 被当作替换语法
			htmlString = htmlString.replace("GALLERY_CONTENT",repair(text));
			_webview.setVisibility(View.VISIBLE);
			_webview.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
		}
	}
	
	private void ShowInfo(int currentpage)
	{
		// The counter shows the page total and the 1-based current page: selecting index 0 of 5
		// pages passes 5 and 1.
		_cindex = currentpage;
		
		// 显示大图信息
		_number_title.setText(String.format("\ufe9f\ufeea\ufee3\ufe8c\ufbe9\ufef2 \ufe91\ufeea\ufe95 : %d  \ufee7\ufbda\ufbde\ufee9\ufe97\ufe98\ufbe9\ufedc\ufef0 \ufe91\ufeea\ufe95 : %d", 
				_vpadapter.getCount(),
				currentpage + 1));
		
		// 显示html数据
		String text = _vpadapter.getText(currentpage);
		
		// html渲染
		htmlRender(text);
	}
	
	@Override 
		public void onPageScrollStateChanged(int state) {
			
		}
	
	@Override 
    	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
		}
	
	@Override 
    	public void onPageSelected(int position) {
		
			// Every page selection refreshes the counter and the caption through ShowInfo.
			ShowInfo(position);
		}
	
	
	@Override
	public void ViewPagerImageClick() {
		// 获取当前位置图像
		String picturepath = _vpadapter.getPicturePath(_cindex);
		
		// 打开新的activity
		Intent intent = new Intent(GalleryScreen.this,
				LookImageScreen.class);
        Bundle bundle = new Bundle();
        bundle.putString("LOOKIMAGEPATH", picturepath);
        intent.putExtras(bundle);
        
        startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isConsume = false;
		
		// The back key follows the same rule as the return button, and the event is reported as
		// not consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// 返回键退出应用程序
			MyApplication.getInstance().PrintActivityName();
			if(MyApplication.getInstance().getCount() < 2){
				Intent intent = new Intent(GalleryScreen.this, WelcomeScreen.class);
				startActivity(intent);
			}
			
			GalleryScreen.this.finish();	// 关闭该Activity
		}
		else{
			// Keys other than back go to the default Activity handling.
			isConsume = super.onKeyDown(keyCode, event);
		}
		
		return isConsume;
	}
	
	@Override
	protected void onDestroy() 
	{		
		// Removes the activity from MyApplication, matching the AddActivity call in onCreate.
		MyApplication.getInstance().DelActivity(this);
		
		super.onDestroy();
	}
	
	/**
	 * 处理新闻内容加载和分享key获取的结果
	 */
	@SuppressLint("HandlerLeak")
	private class GalleryScreenHandler extends Handler 
	{		
		@Override 
		public void handleMessage(Message msg) 
		{ 
			String szwStr = null;
			
			switch (msg.what) {		
			// Start messages, load-done messages and share-key errors are ignored; only a content
			// load error is logged.
			case GetUMShareDAO.MessageId.STARTUP_ID:
				break;
			
			case GetNewsContentDAO.MessageId.STARTUP_ID:
				
				break;
				
			case GetNewsContentDAO.MessageId.LOAD_ERROR_ID:
				LogUtils.Log_e("获取新闻内容出现异常");
				break;
				
			case GetNewsContentDAO.MessageId.LOAD_OK_ID:
				break;
				
			case GetUMShareDAO.MessageId.LOAD_ERROR_ID:
				break;
				
			case GetNewsContentDAO.MessageId.NEWS: // 显示Viewpage图片
				szwStr = (String)msg.obj;
				_jsonString = szwStr;
				
				// The adapter parses the JSON string; the listener is attached after the first
				// page is shown, so image taps are only handled once content has loaded.
				_vpadapter = new GalleryScreenViewPagerAdapter(GalleryScreen.this,szwStr);
				_viewpager.setAdapter(_vpadapter);
				_title.setText(GlobalVariable._UTEXT(_vpadapter.getTitle()));
				
				_title.setTextColor(Color.argb(255, 255, 255, 255));                   // 显示该控件
				
				// Content without pictures has no page to show.
				if (_vpadapter.getCount() > 0)
					ShowInfo(0);
				_vpadapter.setImageClickListener(GalleryScreen.this);
				break;
				
			case GetUMShareDAO.MessageId.LOAD_OK_ID:              // 分享对话框界面
				String shareString = (String)msg.obj;
				// The keys are stored globally, so later share taps skip the fetch and open the
				// dialog at once.
				GlobalVariable.GUMShareKeyValue = new UMShareKeyValue(GalleryScreen.this, shareString);
				
				try{
					StartShare();
				}
				catch(Exception e){
					LogUtils.Log_w("打开分享对话框出现异常");
				}
				break;
				
			default: 
				super.handleMessage(msg); 
			} 
		}
	}
	
	/**
	 * Even with no overrides, setting a WebViewClient makes the WebView load navigations itself
	 * instead of passing them to another app.
	 */
	class MWebViewClient extends WebViewClient
	{
	}
	
	class MWebChromeClient extends WebChromeClient
	{
	}	
}
