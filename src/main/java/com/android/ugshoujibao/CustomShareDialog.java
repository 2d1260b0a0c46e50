/*
 * Builds a share-picker dialog for one news item and passes the chosen platform to the
 * social-sharing SDK. The constructor converts the item's title, registers the platform handlers
 * on the SDK, inflates the dialog layout, fills the platform list and wires its click handler;
 * Show must then be called to display it. On a click, a link is built from the base URL resource,
 * a page chosen by the item's model, the news id and the model. A per-platform content object
 * holding title, text, link and image is set on the shared controller, directShare posts it, and
 * the dialog closes. The SDK reports the outcome to mShareListener, which shows a toast.
 */
package com.android.ugshoujibao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ugshoujibao.customwidget.StringConverter;
import com.android.ugshoujibao.dao.ShareStruct;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.LogUtils;
import com.android.ugshoujibao.global.UMAnalytics;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.RenrenSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMTencentSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.umeng.socialize.yixin.controller.UMYXHandler;
import com.umeng.socialize.yixin.media.YiXinCircleShareContent;
import com.umeng.socialize.yixin.media.YiXinShareContent;

public class CustomShareDialog
{	
	private AlertDialog _alertDialog;      
	private View _view;
	private TextView _txtTitle;
    private ListView _lstv;
    private Button _btnYes;
    private Button _btnNo;
    
    private Context _context;
    private Activity _activity;
    
    /**
     * The caller's object, not a copy: the constructor overwrites its title field in place, and
     * every share reads newsid, model, title and picturepath from it at click time.
     */
    ShareStruct _share;
    
    /**
     * One SDK controller per dialog, shared by plugin setup, the item click handler and the post
     * listener; setShareMedia stores content on it that the next directShare sends.
     */
    private final UMSocialService mController; 
    
    /**
     * Ordering matters here: the app key is set before the controller is fetched, and the
     * controller is assigned before InstallSharePlugin, which calls mController.getConfig().
     */
    public CustomShareDialog(Context context, Activity activity, ShareStruct share)
    {    
    	_context = context;
    	_activity = activity;
    	_share = share; 
    	// If conversion throws, prepareTitle returns the input unchanged, so the title is never
    	// lost, only left unconverted.
    	_share.title = prepareTitle(_share.title);  	
    	
		SocializeConstants.APPKEY = GlobalVariable.GUMShareKeyValue.getUMENG_APPKEY();
		mController = UMServiceFactory.getUMSocialService(GlobalVariable.GUMShareKeyValue.getUMENG_SOCIALSERVICE(), RequestType.SOCIAL);
    	InstallSharePlugin();    	

    	_alertDialog = new AlertDialog.Builder(_context).create();    
    	    	
    	// Inflated with no parent; it is attached only when Show calls setContentView on the
    	// dialog window.
    	_view = ((LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_radiodialog_style, null);
    	
    	_txtTitle = (TextView)_view.findViewById(R.id.txtv_radiodialog_title);  
    	
    	_lstv = (ListView)_view.findViewById(R.id.lstv_radiodialog_listview);
    	    	
    	_btnYes = (Button)_view.findViewById(R.id.btn_radiodialog_yes);
    	_btnNo = (Button)_view.findViewById(R.id.btn_radiodialog_no); 	
    	// Only the "no" button is used, as a close button; picking a list item itself triggers the
    	// share.
    	_btnYes.setVisibility(View.GONE);
    	    	
        // Any failure loading the font asset is swallowed, and the title and button keep the
        // default typeface.
        try
		{
			String szFontPathName = _context.getResources().getString(R.string.uyghur_font).toString();
			Typeface tf = Typeface.createFromAsset(_context.getResources().getAssets(), szFontPathName);	
			_txtTitle.setTypeface(tf);	
			_btnNo.setTypeface(tf);			
		}
		catch(Exception e)
		{		
		}
    	
    	_btnNo.setText(_context.getResources().getString(R.string.settingscreen_fontsizedialog_no));
    	_btnNo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{		
				Hide();
			}		
    	});   	
                
    	_txtTitle.setText(_context.getResources().getString(R.string.newscontent_share_dialog_title));
            	
    	CustomShareListAdapter csla = new CustomShareListAdapter(_context, _lstv);
    	_lstv.setAdapter(csla);
        
        // Called after setAdapter, so the adapter sizes the list using the items it now holds.
        csla.CalcListViewHeight();	  
        
		_lstv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{			
				// Passing true strips the last path segment of the URL resource and appends the
				// fixed folder; see getShareUrl.
				String url = getShareUrl(true);
				LogUtils.Log_d("ShareUrl:"+url);
				
				CustomShareListAdapter.DataStruct data = (CustomShareListAdapter.DataStruct)_lstv.getAdapter().getItem(position);
				
				// Chosen by a case-insensitive match on the model, for example "VideoNews" becomes
				// "videonews" and picks VideoNews.jsp; an unmatched model keeps content.jsp. A
				// null model throws here before any share happens.
				String pageName = "content.jsp";
				if (_share.model.toLowerCase().equals("simplenews"))
				{
					pageName = "content.jsp";
				}
				
				if (_share.model.toLowerCase().equals("videonews"))
				{
					pageName = "VideoNews.jsp";
				}
				
				if (_share.model.toLowerCase().equals("picturenews"))
				{
					pageName = "PictureNews.jsp";
				}
				LogUtils.Log_d(pageName);			
				
				// data.share is the platform of the clicked row and is reused below as the target
				// of directShare, so each case only prepares the content that platform will send.
				switch(data.share)
				{
				case SMS:
				{
					UMAnalytics.Analytics_Event_onEvent(_context, "[CustomShareDialog] Click Send To Sms Button");
					SmsShareContent scontent = new SmsShareContent();					
					// SMS gets no title or image, only the bare link with id and model as query
					// parameters.
					scontent.setShareContent(url + "/" + pageName + "?id=" + _share.newsid + "&model=" + _share.model);
					mController.setShareMedia(scontent);
					break;
				}
				case EMAIL:
				{				
					UMAnalytics.Analytics_Event_onEvent(_context, "[CustomShareDialog] Click Send To Mail Button");
					// Email uses the controller's plain share text instead of a media object,
					// replacing the default text set in InstallSharePlugin.
					mController.setShareContent(url + "/" + pageName + "?id=" + _share.newsid + "&model=" + _share.model);
					break;
				}			
				case SINA:
				{					
					UMAnalytics.Analytics_Event_onEvent(_context, "[CustomShareDialog] Click Send To Sina Button");
					SinaShareContent sscontent = new SinaShareContent();		
					sscontent.setTitle(_share.title);
					sscontent.setShareContent("Besip Mazmunni Korug.");
					sscontent.setTargetUrl(url + "/" + pageName + "?id=" + _share.newsid + "&model=" + _share.model);					
					
					UMImage img;
					// A missing or near-empty path falls back to the bundled app icon: "  a "
					// trims to "a", length 1, so the icon is used; a path needs at least 3
					// non-blank characters.
					if (_share.picturepath == null || _share.picturepath.trim().length() <= 2)
					{
						img = new UMImage(_context, R.drawable.appicon);
					}
					else
					{
						img = new UMImage(_context, _share.picturepath);
					}
					sscontent.setShareImage(img);			
					mController.setShareMedia(sscontent);					
					break;
				}			
				case QZONE:
				{				
					UMAnalytics.Analytics_Event_onEvent(_context, "[CustomShareDialog] Click Send To QQZone Button");
					QZoneShareContent qzcontent = new QZoneShareContent();
					qzcontent.setTitle(_share.title);
					qzcontent.setShareContent("Besip Mazmunni Korug.");
					qzcontent.setTargetUrl(url + "/" + pageName + "?id=" + _share.newsid + "&model=" + _share.model);				
					
					UMImage img;
					if (_share.picturepath == null || _share.picturepath.trim().length() <= 2)
					{
						img = new UMImage(_context, R.drawable.appicon);
					}
					else
					{
						img = new UMImage(_context, _share.picturepath);
					}
					qzcontent.setShareImage(img);		
					mController.setShareMedia(qzcontent);	
					break;
				}
				case QQ:
				{					
					UMAnalytics.Analytics_Event_onEvent(_context, "[CustomShareDialog] Click Send To QQ Button");
					QQShareContent qqcontent = new QQShareContent();
					qqcontent.setTitle(_share.title);
					qqcontent.setShareContent("Besip Mazmunni Korug.");
					qqcontent.setTargetUrl(url + "/" + pageName + "?id=" + _share.newsid + "&model=" + _share.model);				
					
					UMImage img;
					if (_share.picturepath == null || _share.picturepath.trim().length() <= 2)
					{
						img = new UMImage(_context, R.drawable.appicon);
					}
					else
					{
						img = new UMImage(_context, _share.picturepath);
					}
					qqcontent.setShareImage(img);		
					mController.setShareMedia(qqcontent);			
					break;
				}
				case RENREN:
				{		
					UMAnalytics.Analytics_Event_onEvent(_context, "[CustomShareDialog] Click Send To RenRen Button");
					RenrenShareContent rrcontent = new RenrenShareContent();
					rrcontent.setTitle(_share.title);
					// This platform gets no target URL, so the link is appended to the text body
					// instead.
					rrcontent.setShareContent("Besip Mazmunni Korug. " + url + "/" + pageName + "?id=" + _share.newsid + "&model=" + _share.model);
								
					UMImage img;
					if (_share.picturepath == null || _share.picturepath.trim().length() <= 2)
					{
						img = new UMImage(_context, R.drawable.appicon);
					}
					else
					{
						img = new UMImage(_context, _share.picturepath);
					}
					rrcontent.setShareImage(img);		
					mController.setShareMedia(rrcontent);						
					break;
				}		
				case WEIXIN:
				{				
					UMAnalytics.Analytics_Event_onEvent(_context, "[CustomShareDialog] Click Send To WeiXin Button");
					WeiXinShareContent wxcontent = new WeiXinShareContent();
					wxcontent.setTitle(_share.title);
					wxcontent.setShareContent("Besip Mazmunni Korug.");
					wxcontent.setTargetUrl(url + "/" + pageName + "?id=" + _share.newsid + "&model=" + _share.model);										
					
					UMImage img;
					if (_share.picturepath == null || _share.picturepath.trim().length() <= 2)
					{
						img = new UMImage(_context, R.drawable.appicon);
					}
					else
					{
						img = new UMImage(_context, _share.picturepath);
					}
					wxcontent.setShareImage(img);		
					mController.setShareMedia(wxcontent);						
					break;
				}	
				case WEIXIN_CIRCLE:
				{				
					UMAnalytics.Analytics_Event_onEvent(_context, "[CustomShareDialog] Click Send To WeiXinCircle Button");
					CircleShareContent wxccontent = new CircleShareContent();
					wxccontent.setTitle(_share.title);
					wxccontent.setShareContent("Besip Mazmunni Korug.");
					wxccontent.setTargetUrl(url + "/" + pageName + "?id=" + _share.newsid + "&model=" + _share.model);										
					
					UMImage img;
					if (_share.picturepath == null || _share.picturepath.trim().length() <= 2)
					{
						img = new UMImage(_context, R.drawable.appicon);
					}
					else
					{
						img = new UMImage(_context, _share.picturepath);
					}
					wxccontent.setShareImage(img);		
					mController.setShareMedia(wxccontent);						
					break;
				}
				case TENCENT:
				{
					UMAnalytics.Analytics_Event_onEvent(_context, "[CustomShareDialog] Click Send To Tencent Button");
					TencentWbShareContent twscontent = new TencentWbShareContent();
					twscontent.setTitle(_share.title);
					twscontent.setShareContent("Besip Mazmunni Korug.");
					twscontent.setTargetUrl(url + "/" + pageName + "?id=" + _share.newsid + "&model=" + _share.model);											
					
					UMImage img;
					if (_share.picturepath == null || _share.picturepath.trim().length() <= 2)
					{
						img = new UMImage(_context, R.drawable.appicon);
					}
					else
					{
						img = new UMImage(_context, _share.picturepath);
					}
					twscontent.setShareImage(img);			
					mController.setShareMedia(twscontent);						
					break;
				}
				case YIXIN:
				{	
					UMAnalytics.Analytics_Event_onEvent(_context, "[CustomShareDialog] Click Send To YiXin Button");
					YiXinShareContent yxcontent = new YiXinShareContent();
					yxcontent.setTitle(_share.title);
					yxcontent.setShareContent("Besip Mazmunni Korug.");
					yxcontent.setTargetUrl(url + "/" + pageName + "?id=" + _share.newsid + "&model=" + _share.model);	
					
					UMImage img;
					if (_share.picturepath == null || _share.picturepath.trim().length() <= 2)
					{
						img = new UMImage(_context, R.drawable.appicon);
					}
					else
					{
						img = new UMImage(_context, _share.picturepath);
					}
					yxcontent.setShareImage(img);		
					mController.setShareMedia(yxcontent);						
					break;
				}
				case YIXIN_CIRCLE:
				{			
					UMAnalytics.Analytics_Event_onEvent(_context, "[CustomShareDialog] Click Send To YiXinCircle Button");
					YiXinCircleShareContent yxccontent = new YiXinCircleShareContent();
					yxccontent.setTitle(_share.title);
					yxccontent.setShareContent("Besip Mazmunni Korug.");
					yxccontent.setTargetUrl(url + "/" + pageName + "?id=" + _share.newsid + "&model=" + _share.model);	
					
					UMImage img;
					if (_share.picturepath == null || _share.picturepath.trim().length() <= 2)
					{
						img = new UMImage(_context, R.drawable.appicon);
					}
					else
					{
						img = new UMImage(_context, _share.picturepath);
					}
					yxccontent.setShareImage(img);		
					mController.setShareMedia(yxccontent);						
					break;
				}					
				}			
				// Posts straight to the chosen platform with the content just set, and reports
				// back through mShareListener; the dialog is dismissed right away without waiting
				// for the result.
				mController.directShare(_context, data.share, mShareListener);					
				Hide();
			}    		
    	});	      
    }
            
    /**
     * Runs the title through StringConverter; on any exception the original title, possibly null,
     * is returned.
     */
    private String prepareTitle(String title)
	{
     	String szwRet = null;	
    	try
		{
    		szwRet = StringConverter.ExtendAreaToMainArea(title);
		}		
		catch (Exception e)
		{	
			szwRet = title;
		}    	
    	return szwRet;
	}
    
	/**
	 * With isRoot true, everything after the last '/' is dropped and the fixed folder is appended,
	 * so "a/b/c" becomes "a/b/XhsWap/". A URL with no '/' gives index -1, and substring then
	 * throws StringIndexOutOfBoundsException. With false the resource is returned unchanged.
	 */
	private String getShareUrl(boolean isRoot)
	{	
		String url = _activity.getResources().getString(R.string.Url);
    	
    	if (isRoot)
    	{
    		int index = url.lastIndexOf('/');
    		url = url.substring(0, index);
    		url += "/XhsWap/";
    	}
    	
    	return url;
	}
	
    /**
     * Registers one handler per platform shown in the list, using app ids and keys from
     * GlobalVariable; a platform whose handler is not added here cannot be posted to by
     * directShare.
     */
    private void InstallSharePlugin()
    {
    	//Sms
		SmsHandler sms = new SmsHandler();
		sms.addToSocialSDK();
		
		//Email 
		EmailHandler email = new EmailHandler();
		email.addToSocialSDK();		
		
		//WeiXin
		UMWXHandler weixin = new UMWXHandler(_context, GlobalVariable.GUMShareKeyValue.getWEIXIN_APPID(), GlobalVariable.GUMShareKeyValue.getWEIXIN_APPSECRET());
		weixin.addToSocialSDK();
		
		//WeiXinCircle
		UMWXHandler weixin_circle = new UMWXHandler(_context, GlobalVariable.GUMShareKeyValue.getWEIXIN_APPID(), GlobalVariable.GUMShareKeyValue.getWEIXIN_APPSECRET());
		// Same app id and secret as the plain handler; the circle flag alone makes this second
		// registration target the circle variant.
		weixin_circle.setToCircle(true);
		weixin_circle.addToSocialSDK();
		
		//YiXin
		UMYXHandler yixin = new UMYXHandler(_context, GlobalVariable.GUMShareKeyValue.getYIXIN_APPID());	
		yixin.addToSocialSDK();
		
		//YiXinCircle
    	UMYXHandler yixin_circle = new UMYXHandler(_context, GlobalVariable.GUMShareKeyValue.getYIXIN_APPID());	
    	yixin_circle.setToCircle(true);
    	yixin_circle.addToSocialSDK();
    	
    	//RenRen 
		RenrenSsoHandler renren = new RenrenSsoHandler(_context, GlobalVariable.GUMShareKeyValue.getRENREN_APPID(), GlobalVariable.GUMShareKeyValue.getRENREN_APIKEY(), GlobalVariable.GUMShareKeyValue.getRENREN_SECRETKEY());
		renren.addToSocialSDK();
		// Handlers with single sign-on are also set on the controller's config, so the SDK can
		// authorize through them before posting.
		mController.getConfig().setSsoHandler(renren);
		
		//QQ		
	    UMQQSsoHandler qq = new UMQQSsoHandler(_activity, GlobalVariable.GUMShareKeyValue.getQQ_APPID(), GlobalVariable.GUMShareKeyValue.getQQ_APPKEY());
	    qq.addToSocialSDK();
   	
		//QZone		
	    QZoneSsoHandler qzone = new QZoneSsoHandler(_activity, GlobalVariable.GUMShareKeyValue.getQQ_APPID(), GlobalVariable.GUMShareKeyValue.getQQ_APPKEY());	    
    	qzone.addToSocialSDK(); 
    	mController.getConfig().setSsoHandler(qzone); 

		//Tencent	    
	   	UMTencentSsoHandler tencent = new QZoneSsoHandler(_activity, GlobalVariable.GUMShareKeyValue.getQQ_APPID(), GlobalVariable.GUMShareKeyValue.getQQ_APPKEY());	    
    	tencent.addToSocialSDK(); 
    	mController.getConfig().setSsoHandler(tencent); 

		//Sina
	    SinaSsoHandler sina = new SinaSsoHandler();
	    sina.addToSocialSDK();       
	    mController.getConfig().setSsoHandler(sina);
		    	
    	//Others    		
		mController.setShareContent(GlobalVariable.GUMShareKeyValue.getSHARE_TITLE() + " " + "http://www.newsportal.example");
    } 
   
    /**
     * Must be called after the constructor; each call shows the same dialog and view again.
     */
    public void Show()
    {
    	_alertDialog.show();	

        Window window = _alertDialog.getWindow();    		        
        
        // Consume the back key so the dialog is closed only by its button
        _alertDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning false for every other key lets the dialog handle it normally.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});  
        // Done after show(), once the window exists, so the inflated view replaces the
        // AlertDialog's whole standard layout rather than sitting inside it.
        window.setContentView(_view); 
    } 
    
    /**
     * Used by the close button and after every share; the dialog object is kept, so Show can open
     * it again.
     */
    public void Hide()
    {
    	_alertDialog.dismiss();
    }   
    
	/**
	 * Callback passed to directShare; it reads _context when the result arrives, after the dialog
	 * has already been dismissed.
	 */
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener()
	{
        
        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity)
        {
        	CustomToast toast;        
        	
            // Status 200 shows the first string of the note array and any other code shows the
            // second, so the array needs at least two entries.
            if (stCode == 200)
            {         
            	toast = new CustomToast(_context, _context.getResources().getStringArray(R.array.share_news_note_array)[0]);   
            }
            else
            {                
              	toast = new CustomToast(_context, _context.getResources().getStringArray(R.array.share_news_note_array)[1]);
            }  
            
            toast.show();
        }
    };    
}
