/*
 * Shows the settings list and acts on each tapped row by its position. Rows 0, 3 and 7 open other
 * screens, and row 4 opens an SMS composer with a share link. Rows 1 and 2 open a radio dialog
 * whose answer returns through OnRadioDialogYes, and rows 5 and 6 clear the image cache or check
 * for an app update. Status messages go out as broadcasts carrying a SETTINGSCREEN_BROADCAST_FLAG
 * int to this activity's own receiver, which turns each flag into a toast or, for flag 11,
 * refreshes row 3's collection count. The adapter built in onCreate is the shared row store that
 * both the receiver and the dialog callback edit by row index. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.android.ugshoujibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.ugshoujibao.customwidget.CustomSingleLineTextView;
import com.android.ugshoujibao.customwidget.StringConverter;
import com.android.ugshoujibao.db.SharedPreferencesUtils;
import com.android.ugshoujibao.db.UserCollection;
import com.android.ugshoujibao.global.AppUpload;
import com.android.ugshoujibao.global.EFontSize;
import com.android.ugshoujibao.global.ELookMode;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.ImageCache;
import com.android.ugshoujibao.global.UMAnalytics;

/**
 * 设置界面
 */
public class SettingScreen extends Activity implements CustomRadioDialog.IRadioDialogEvent {
	
	public static final int SETTING_NORMAL = 0;
	public static final int SETTING_CHANGE_LOOKMODE = 1;
	
	/**
	 * Action string used both for every intent this screen sends to itself and for the filter set
	 * up in registerBoradcastReceiver.
	 */
	public static final String SETTINGSCREEN_ACTION = "setting_screen_broadcast";
	/**
	 * Maps each flag to feedback, each picking a fixed entry from a string array: 0 to 2 show
	 * font-size messages, 3 to 5 look-mode messages, 6 to 8 cache-clearing messages and 9 to 10
	 * update-check messages. Flag 11 recounts the saved collection instead. A flag outside 0 to 11
	 * matches no case and does nothing.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle bnd = intent.getExtras();
			// When the extra is absent, getInt returns 0, which shows the first font-size message.
			int flag = bnd.getInt("SETTINGSCREEN_BROADCAST_FLAG");
			// The registered filter already limits delivery to this action, so this check only
			// matters if the receiver is reached some other way.
			if(action.equals(SETTINGSCREEN_ACTION)){
				switch(flag){
				case 0:
					{
						CustomToast ct = new CustomToast(SettingScreen.this,getResources().getStringArray(R.array.settingscreen_fontsize_info_list)[0]);
						ct.show();
						break;
					}
				case 1:
					{
						CustomToast ct = new CustomToast(SettingScreen.this,getResources().getStringArray(R.array.settingscreen_fontsize_info_list)[1]);
						ct.show();
						break;
					}
				case 2:
					{
						CustomToast ct = new CustomToast(SettingScreen.this,getResources().getStringArray(R.array.settingscreen_fontsize_info_list)[2]);
						ct.show();
						break;
					}
				case 3:
					{
						CustomToast ct = new CustomToast(SettingScreen.this,getResources().getStringArray(R.array.settingscreen_lookmode_info_list)[0]);
						ct.show();
						break;
					}
				case 4:
					{
						CustomToast ct = new CustomToast(SettingScreen.this,getResources().getStringArray(R.array.settingscreen_lookmode_info_list)[1]);
						ct.show();
						break;
					}
				case 5:
					{
						CustomToast ct = new CustomToast(SettingScreen.this,getResources().getStringArray(R.array.settingscreen_lookmode_info_list)[2]);
						ct.show();
						break;
					}
				case 6:
					{
						CustomToast ct = new CustomToast(SettingScreen.this,getResources().getStringArray(R.array.settingscreen_clearcache_info_list)[0]);
						ct.show();
						break;
					}
				case 7:
					{
						CustomToast ct = new CustomToast(SettingScreen.this,getResources().getStringArray(R.array.settingscreen_clearcache_info_list)[1]);
						ct.show();
						break;
					}
				case 8:
					{
						CustomToast ct = new CustomToast(SettingScreen.this,getResources().getStringArray(R.array.settingscreen_clearcache_info_list)[2]);
						ct.show();
						break;
					}
				case 9:
					{
						CustomToast ct = new CustomToast(SettingScreen.this,getResources().getStringArray(R.array.settingscreen_update_app_info_list)[0]);
						ct.show();
						break;
					}
				case 10:
					{
						CustomToast ct = new CustomToast(SettingScreen.this,getResources().getStringArray(R.array.settingscreen_update_app_info_list)[1]);
						ct.show();
						break;
					}
				case 11:
					{
						// Flag 11 rebuilds row 3's label. The count from UserCollection is passed
						// through StringConverter.RegexReverse. A failure in that conversion shows
						// "-", and a failure opening or counting the collection shows "0", the
						// same fallbacks the adapter uses when it first builds row 3.
						try{
							UserCollection uc = new UserCollection(SettingScreen.this);
							int count = uc.getListCount();
							try{
								((SettingScreenListAdapter_DataStruct)_ssla.getItem(3)).flag = StringConverter.RegexReverse(String.valueOf(count));
							}catch(Exception e){
								e.printStackTrace();
								((SettingScreenListAdapter_DataStruct)_ssla.getItem(3)).flag = "-";
							}
						}catch(Exception e){
							e.printStackTrace();
							((SettingScreenListAdapter_DataStruct)_ssla.getItem(3)).flag = String.valueOf(0);
						}
						// Without this call the ListView keeps drawing the old label, because only
						// the row object was edited.
						_ssla.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	};
	/** 重写虚方法  */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingscreen);
		// Registers the activity with the application object; onDestroy removes it with
		// DelActivity, so the two calls must stay paired.
		MyApplication.getInstance().AddActivity(this);
		// With GlobalVariable.IsGrayShow set, only the header bar switches to the grey background.
		if(GlobalVariable.IsGrayShow){
			toGray();
		}
		//注册广播接收器
		registerBoradcastReceiver();
		//标题
		_title = (CustomSingleLineTextView)findViewById(R.id.csltv_settingscreen_title);
		// The title font is loaded from an asset path kept in resources; any failure is swallowed
		// and the title keeps its default typeface.
		try{
			String szFontPathName = getResources().getString(R.string.uyghur_font).toString();
			Typeface tf = Typeface.createFromAsset(getResources().getAssets(), szFontPathName);
	        _title.setTypeface(tf);
		}catch(Exception e){
			
		}
		_title.setText(getResources().getString(R.string.settingscreen_title_text));
		_title.setCenterAlign(true);		
		//设置项
		_lstvSetting = (ListView)findViewById(R.id.listView_settingscreen);
		// The adapter reads the current font size, look mode, channel and collection count once,
		// at construction. Later changes reach the rows only through the receiver and
		// OnRadioDialogYes editing its items.
		_ssla = new SettingScreenListAdapter(this);
		_lstvSetting.setAdapter(_ssla);
		_lstvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Stored so OnRadioDialogYes can confirm the dialog came from row 1 or row 2
				// before it rewrites that row's label.
				_selIndex = position;
				if(position == 0){
					//用户注册
					//友盟统计
					UMAnalytics.Analytics_Event_onEvent(SettingScreen.this,"[SettingScreen] Click Register Button");
					Intent it = new Intent(SettingScreen.this, RegisterScreen.class);
					startActivity(it);
				}else if(position == 1){
					//字体大小
					//友盟统计
					UMAnalytics.Analytics_Event_onEvent(SettingScreen.this,"[SettingScreen] Click FontSize Button");
					// _crd always holds the most recent dialog, because the Yes and No callbacks
					// read its selection and hide it through this field.
					_crd = new CustomRadioDialog(SettingScreen.this, CustomRadioDialog.ERadioDialogStyle.FONTSIZE);
					_crd.setTitleText(((SettingScreenListAdapter_DataStruct)_lstvSetting.getItemAtPosition(position)).text);
					_crd.setEventListener(SettingScreen.this);
					_crd.Show();
				}else if(position == 2){
					//显示模式
					//友盟统计
					UMAnalytics.Analytics_Event_onEvent(SettingScreen.this,"[SettingScreen] Click LookMode Button");
					_crd = new CustomRadioDialog(SettingScreen.this, CustomRadioDialog.ERadioDialogStyle.LOOKMODE);
					_crd.setTitleText(((SettingScreenListAdapter_DataStruct)_lstvSetting.getItemAtPosition(position)).text);
					_crd.setEventListener(SettingScreen.this);
					_crd.Show();
				}else if(position == 3){
					//我的收藏
					//友盟统计					
					UMAnalytics.Analytics_Event_onEvent(SettingScreen.this,"[SettingScreen] Click Collection Button");
					Bundle bnd = new Bundle();
					// The row's own text becomes the title of the collection screen.
					bnd.putString("COLLECTIONSCREENTITLE",((SettingScreenListAdapter_DataStruct)_lstvSetting.getItemAtPosition(position)).text);
					Intent it = new Intent(SettingScreen.this, CollectionScreen.class);
					it.putExtras(bnd);
					startActivity(it);
				}else if(position == 4){
					//短信分享
					//友盟统计
					UMAnalytics.Analytics_Event_onEvent(SettingScreen.this,"[SettingScreen] Click SMSShare Button");
					// "smsto:" with no number opens a composer with an empty recipient; the
					// message body is the share URL with its channel placeholder filled in.
					Uri uri = Uri.parse("smsto:");
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
					String path = SettingScreen.this.getResources().getString(R.string.ShareAppUrl);
					String ret_path = getSharePath(path);
					// When getSharePath yields null, no composer is started and the tap has no
					// visible effect.
					if(ret_path != null){
						it.putExtra("sms_body", ret_path); 
						startActivity(it);  
					}
				}else if(position == 5){
					//清理缓存
					//友盟统计
					UMAnalytics.Analytics_Event_onEvent(SettingScreen.this,"[SettingScreen] Click ClearCatch Button");
					// One intent is reused for all three broadcasts. Flag 6 goes out before
					// clearing, then the extra is overwritten with 7 on success or 8 if ClearCache
					// throws. The receiver therefore shows a start toast followed by a result
					// toast.
					Intent mIntent = new Intent(SettingScreen.SETTINGSCREEN_ACTION);
					mIntent.putExtra("SETTINGSCREEN_BROADCAST_FLAG", 6);
					sendBroadcast(mIntent);			
					try{
						ImageCache.ClearCache();
						mIntent.putExtra("SETTINGSCREEN_BROADCAST_FLAG", 7);
						sendBroadcast(mIntent);
					}catch(Exception e){
						mIntent.putExtra("SETTINGSCREEN_BROADCAST_FLAG", 8);
						sendBroadcast(mIntent);
					}
				}else if(position == 6){
					//升级软件
					//友盟统计
					UMAnalytics.Analytics_Event_onEvent(SettingScreen.this,"[SettingScreen] Click UpdateApk Button");
					// Flag 9 is sent first; if IsAppUpload reports no update, the same intent is
					// resent with flag 10.
					Intent mIntent = new Intent(SettingScreen.SETTINGSCREEN_ACTION);
					mIntent.putExtra("SETTINGSCREEN_BROADCAST_FLAG", 9);
					sendBroadcast(mIntent);
					// A new handler and uploader are made on every tap. The handler is created on
					// the UI thread, so its LOAD_OK_ID message and InstallApk run there.
					_apkhandler = new ApkUploadHandler();
					_appupload = new AppUpload(SettingScreen.this,_apkhandler);
					// Only the Yes button of the confirm dialog starts the download; No just hides
					// the dialog, and nothing else happens.
					if(_appupload.IsAppUpload()){
						_cad = new CustomAlertDialog(SettingScreen.this,CustomAlertDialog.DialogStyle.POSITIVENAGATIVE);
						_cad.SetMessage(SettingScreen.this.getResources().getString(R.string.AppUploadText));
						_cad.Show();
						_cad.setOnClickListener(new CustomAlertDialog.IOnClickListener(){
							@Override
							public void AlertDialogYes() {
								_cad.Hide();
								// The download runs off the UI thread. AppUpload was built with
								// _apkhandler, whose LOAD_OK_ID case later installs the package.
								Thread uploadthread = new Thread(_appupload);
								uploadthread.start();
							}
							@Override
							public void AlertDialogNo() {
								_cad.Hide();
							}
						});						
					}else{
						mIntent.putExtra("SETTINGSCREEN_BROADCAST_FLAG", 10);
						sendBroadcast(mIntent);
					}
					
				}else if(position == 7){
					//关于我们
					//友盟统计
					UMAnalytics.Analytics_Event_onEvent(SettingScreen.this,"[SettingScreen] Click AboutUs Button");
					Intent intent=new Intent(SettingScreen.this, AboutUsScreen.class);
      				startActivity(intent);
				}
			}				
		});
		//返回按钮
		_btnReturn = (ImageButton)findViewById(R.id.imgbtn_settingscreen_right);
		// Finishing the activity triggers the cleanup in onDestroy.
		_btnReturn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SettingScreen.this.finish();
			}
		});
	}
		
	/**
	 * 获取分享地址
	 * @param path 带参数的分享地址
	 * @return 不带参数的分享地址，渠道未知时为null
	 */
	private String getSharePath(String path){
		// Only the first "{s}" is replaced, because replaceFirst's pattern matches exactly that
		// literal text. The replacement is a two-letter code chosen by GlobalVariable.OS_FLAG. For
		// example, "share?c={s}" with OS_FLAG "Android CT" becomes "share?c=ct". A path without
		// the placeholder is returned unchanged, whatever the channel.
		String instead_String = "{s}";		
		String updatepath = path;
		if(updatepath.lastIndexOf(instead_String)!=-1){
			String update_path = null;
			if(GlobalVariable.OS_FLAG.equals("Android OSN")){
				update_path = updatepath.replaceFirst("\\{[s]{1}\\}", "os");
			}else if(GlobalVariable.OS_FLAG.equals("Android CT")){
				update_path = updatepath.replaceFirst("\\{[s]{1}\\}", "ct");
			}else if(GlobalVariable.OS_FLAG.equals("Android CM")){	
				update_path = updatepath.replaceFirst("\\{[s]{1}\\}", "cm");
			}else if(GlobalVariable.OS_FLAG.equals("Android CU")){	
				update_path = updatepath.replaceFirst("\\{[s]{1}\\}", "cu");
			}	
			return update_path;
		}else{
			return path;
		}
	}
	
	/**
	 * Runs on the radio dialog's confirm button. For font size, a new index is written to
	 * preferences, then read back into GlobalVariable.FSize with 2 as the default. Row 1's label
	 * is then refreshed, with toasts for flag 0 followed by flag 1, or by flag 2 if the label
	 * lookup throws. For look mode, the same write and read-back run with 0 as the default, row
	 * 2's label is refreshed, and a main_screen_broadcast is sent.
	 */
	@Override
	public void OnRadioDialogYes(CustomRadioDialog.ERadioDialogStyle style) {
		if(style == CustomRadioDialog.ERadioDialogStyle.FONTSIZE){
			// Index -1 means nothing was picked. Picking the size already in use is ignored, so
			// nothing is written and no toast appears.
			if(_crd!=null&&_crd.getSelIndex()!=-1&&_crd.getSelIndex()!=GlobalVariable.FSize.ordinal()){
				if(SharedPreferencesUtils.WriteIntValue(this, SharedPreferencesUtils.NAMESPACE_SETTINGDATA, SharedPreferencesUtils.FEILD_FONTSIZE, _crd.getSelIndex())){
					// Reading the value back keeps GlobalVariable equal to what was stored. The
					// stored index must lie within EFontSize.values(), or the array lookup throws.
					GlobalVariable.FSize =  EFontSize.values()[SharedPreferencesUtils.ReadIntValue(this, SharedPreferencesUtils.NAMESPACE_SETTINGDATA, SharedPreferencesUtils.FEILD_FONTSIZE, 2)];
					if(_lstvSetting!=null&&_selIndex == 1&&_ssla!=null){	
						Intent mIntent = new Intent(SettingScreen.SETTINGSCREEN_ACTION);
						mIntent.putExtra("SETTINGSCREEN_BROADCAST_FLAG", 0);
						sendBroadcast(mIntent);
						try{
							((SettingScreenListAdapter_DataStruct)_ssla.getItem(1)).flag = getResources().getStringArray(R.array.settingscreen_fontsize_list)[GlobalVariable.FSize.ordinal()];
							_ssla.notifyDataSetChanged();							
							mIntent.putExtra("SETTINGSCREEN_BROADCAST_FLAG", 1);
							sendBroadcast(mIntent);
						}catch(Exception e){
							mIntent.putExtra("SETTINGSCREEN_BROADCAST_FLAG", 2);
							sendBroadcast(mIntent);
						}
					}	
				}
			}			
		}else if(style == CustomRadioDialog.ERadioDialogStyle.LOOKMODE){
			if(_crd.getSelIndex()!=GlobalVariable.LMode.ordinal()&&_crd!=null&&_crd.getSelIndex()!=-1){
				if(SharedPreferencesUtils.WriteIntValue(this, SharedPreferencesUtils.NAMESPACE_SETTINGDATA, SharedPreferencesUtils.FEILD_LOOKLMODE, _crd.getSelIndex())){
					GlobalVariable.LMode =  ELookMode.values()[SharedPreferencesUtils.ReadIntValue(this, SharedPreferencesUtils.NAMESPACE_SETTINGDATA, SharedPreferencesUtils.FEILD_LOOKLMODE, 0)];	
					if(_lstvSetting!=null&&_selIndex == 2&&_ssla!=null){	
						((SettingScreenListAdapter_DataStruct)_ssla.getItem(2)).flag = getResources().getStringArray(R.array.settingscreen_lookmode_list)[GlobalVariable.LMode.ordinal()];
						_ssla.notifyDataSetChanged();
						// Sent only after row 2 is updated, with MAINSCREEN_BROADCAST_FLAG 0. This
						// activity's own receiver does not listen for this action.
						Intent mIntent = new Intent("main_screen_broadcast");
						mIntent.putExtra("MAINSCREEN_BROADCAST_FLAG", 0);
						sendBroadcast(mIntent);						
					}				
				}
			}
		}
		// Reached in every case, so the dialog closes even when the choice was unchanged or the
		// preference write failed.
		_crd.Hide();
	}
	/** 重写接口方法  */	
	@Override
	public void OnRadioDialogNo(CustomRadioDialog.ERadioDialogStyle style) {
		// Cancel only hides the dialog; no setting or row changes.
		_crd.Hide();		
	}
	private void registerBoradcastReceiver(){
		// Accepts only SETTINGSCREEN_ACTION. It is called once from onCreate and undone in
		// onDestroy.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(SETTINGSCREEN_ACTION);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	/** 自定义函数  */
	//将标题栏置灰
	private void toGray(){
        LinearLayout _layoutpsteview = (LinearLayout)findViewById(R.id.layout_settingscreen_header);
        // Only the header layout's background changes; the other views keep their look.
        _layoutpsteview.setBackgroundResource(R.drawable.titlebar_background_grey);
	}

	/** 重写虚方法  */
	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause timing pair with the page start and resume calls in onResume, and use
		// the same page name.
		UMAnalytics.Analytics_Page_onPageEnd("SettingScreen");
		UMAnalytics.Analytics_Time_onPause(this);		
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMAnalytics.Analytics_Page_onPageStart("SettingScreen");
		UMAnalytics.Analytics_Time_onResume(this);		
	}
	@Override
	protected void onDestroy() {		
		// Drops references to the views, dialogs and updater. Clearing _appupload here is what the
		// handler checks, so a download that completes after this point is not installed.
		if(_title!=null) 						_title				= null; 						
		if(_lstvSetting!=null) 					_lstvSetting		= null; 						
		if(_ssla!=null) 						_ssla				= null; 						
		if(_crd!=null) 							_crd				= null; 					
		if(_btnReturn!=null) 					_btnReturn			= null; 					
		if(_appupload!=null) 					_appupload			= null; 					
		if(_apkhandler!=null) 					_apkhandler		= null; 					
		if(_cad!=null) 							_cad				= null; 						
		MyApplication.getInstance().DelActivity(this);
		// Undoes the registration made in onCreate before the base class finishes tearing down.
		if(mBroadcastReceiver!=null) 			unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	
	/** 自定义成员变量  */
	private CustomSingleLineTextView 					_title				= null;
	private ListView									_lstvSetting		= null;
	/**
	 * Shared row store. The receiver and OnRadioDialogYes fetch rows 1, 2 and 3 from it by index
	 * and edit them in place.
	 */
	private SettingScreenListAdapter					_ssla				= null;
	private CustomRadioDialog							_crd				= null;
	private ImageButton									_btnReturn			= null;
	/**
	 * _appupload and _apkhandler are replaced with new instances on every tap of the update row.
	 */
	private AppUpload									_appupload			= null;	
	private ApkUploadHandler							_apkhandler			= null;
	private CustomAlertDialog							_cad				= null;
	/**
	 * Starts at -1, so no row matches the checks in OnRadioDialogYes until the user taps one.
	 */
	private int											_selIndex			= -1;
	
	/**
	 * Created on the UI thread, so its messages run there. Only LOAD_OK_ID is acted on, and every
	 * message is also passed to the base Handler.
	 */
	@SuppressLint("HandlerLeak")
	class ApkUploadHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case AppUpload.MessageId.LOAD_OK_ID:{
					//安装包下载完成（设置页面已关闭时不再安装）
					if(_appupload != null)
						_appupload.InstallApk();	
					break;
				}
			}
			super.handleMessage(msg);
		}		
	};
}
