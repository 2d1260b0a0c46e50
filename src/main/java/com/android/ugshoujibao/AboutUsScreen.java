/*
 * Shows an about screen whose content comes from the server as JSON. onCreate binds the views,
 * applies the asset font and the global font size, then starts GetAboutInfoDAO on a new thread.
 * The JSON arrives on the UI thread through AboutUsScreenHandler, which hands it to SetRemoteInfo.
 * SetRemoteInfo fills or hides each view key by key. For the two image keys it stores a full URL
 * in the ImageView's tag and starts an AsynLoadPictureFromWeb thread, which reads that tag,
 * downloads the bitmap off the UI thread and posts it back through the same handler. The activity
 * registers with MyApplication on create and removes itself on destroy.
 */
package com.android.ugshoujibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ugshoujibao.customwidget.CustomMultiLineTextView;
import com.android.ugshoujibao.customwidget.CustomSingleLineTextView;
import com.android.ugshoujibao.customwidget.StringConverter;
import com.android.ugshoujibao.dao.GetAboutInfoDAO;
import com.android.ugshoujibao.global.EFontSize;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.ImageUtils;
import com.android.ugshoujibao.global.UMAnalytics;

import org.json.JSONObject;

public class AboutUsScreen extends Activity
{
	private ImageView _appicon;
	private CustomSingleLineTextView _title;
	private ImageButton _return;
	private ImageView _picture;
	private CustomSingleLineTextView _appname;
	private CustomMultiLineTextView _info;
	private CustomSingleLineTextView _webaddress;
	private TextView _address;
	private CustomSingleLineTextView _bcodetitle;
	private ImageView _bcode;
	private CustomMultiLineTextView _programmer;
	/**
	 * Created in onCreate on the UI thread, so its messages and posted runnables run there; the
	 * download threads post their view updates through it for that reason.
	 */
	private AboutUsScreenHandler _handler;
	/**
	 * Worker tasks for the PICTURE and BCODE images, assigned only when SetRemoteInfo finds those
	 * keys.
	 */
	private AsynLoadPictureFromWeb _pictureload;
	private AsynLoadPictureFromWeb _bcodeload;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutusscreen);
		// Paired with DelActivity in onDestroy.
		MyApplication.getInstance().AddActivity(this);
		_handler = new AboutUsScreenHandler();
		_appicon = (ImageView) findViewById(R.id.imgv_aboutusscreen_appicon);
		_title = (CustomSingleLineTextView) findViewById(R.id.csltv_aboutusscreen_text);
		_picture = (ImageView) findViewById(R.id.imgv_aboutusscreen_picture);
		_return = (ImageButton) findViewById(R.id.imgbtn_aboutusscreen_right);
		_appname = (CustomSingleLineTextView) findViewById(R.id.csltv_aboutusscreen_apptitle);
		_info = (CustomMultiLineTextView) findViewById(R.id.cmltv_aboutusscreen_info);
		_webaddress = (CustomSingleLineTextView) findViewById(R.id.csltv_aboutusscreen_webaddress);
		_address = (TextView) findViewById(R.id.txtv_aboutusscreen_webaddress);
		_bcodetitle = (CustomSingleLineTextView) findViewById(R.id.csltv_aboutusscreen_bcodetitle);
		_bcode = (ImageView) findViewById(R.id.imgv_aboutusscreen_bcode);
		_programmer = (CustomMultiLineTextView) findViewById(R.id.cmltv_aboutusscreen_programmer);
		// Any failure here, such as a missing font asset, is swallowed: the views keep their
		// default typeface, and the size rules below are skipped too because they sit in the same
		// try.
		try
		{
			String szFontPathName = getResources().getString(R.string.uyghur_font).toString();
			Typeface tf = Typeface.createFromAsset(getResources().getAssets(), szFontPathName);
			_title.setTypeface(tf);
			_appname.setTypeface(tf);
			_info.setTypeface(tf);
			_webaddress.setTypeface(tf);
			_bcodetitle.setTypeface(tf);
			_programmer.setTypeface(tf);
			// Only SMALL, MIDDLE and BIGGEST change the size; any other FSize value keeps the size
			// from the layout. _appname takes the news-title dimensions, _info the news-text ones.
			if (GlobalVariable.FSize == EFontSize.SMALL)
				_appname.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.newsscreen_newstitle_text_fontsize_small));
			else if (GlobalVariable.FSize == EFontSize.MIDDLE)
				_appname.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.newsscreen_newstitle_text_fontsize_middle));
			if (GlobalVariable.FSize == EFontSize.BIGGEST)
				_appname.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.newsscreen_newstitle_text_fontsize_biggest));
			if (GlobalVariable.FSize == EFontSize.SMALL)
				_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.newsscreen_newstext_fontsize_small));
			else if (GlobalVariable.FSize == EFontSize.MIDDLE)
				_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.newsscreen_newstext_fontsize_middle));
			if (GlobalVariable.FSize == EFontSize.BIGGEST)
				_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.newsscreen_newstext_fontsize_biggest));
		}
		catch (Exception e)
		{
		}
		_title.setCenterAlign(true);
		// The title is the entry at index 7 of the settings item array.
		_title.setText(getResources().getStringArray(R.array.SettingStringItemArray)[7]);
		_appname.setCenterAlign(true);
		_appname.setTextColor(Color.rgb(40, 131, 169));
		_programmer.setCenterAlign(true);
		_return.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AboutUsScreen.this.finish();
			}
		});
		// Results come back through _handler. Only LOAD_OK_ID is acted on, and its msg.obj is
		// read as the JSON text.
		new Thread(new GetAboutInfoDAO(this, _handler)).start();
	}

	/**
	 * Downloads one image for one ImageView. The URL travels in the view's tag: SetRemoteInfo sets
	 * it before the thread starts, and run clears it once the bitmap is shown.
	 */
	private class AsynLoadPictureFromWeb implements Runnable
	{
		/**
		 * These ids differ from GetAboutInfoDAO's LOAD_OK_ID, so AboutUsScreenHandler passes them
		 * through without acting.
		 */
		public class MessageId
		{
			public static final int STARTUP_ID = 1050;
			public static final int LOAD_ERROR_ID = 1051;
			public static final int LOAD_OK_ID = 1052;
			public static final int SETTEDPICTURE = 1053;
		}

		private ImageView imageview;
		private ImageUtils.LoadImageFromWeb _picload;
		private Handler handler;

		/**
		 * width is given as both of LoadImageFromWeb's size arguments.
		 */
		public AsynLoadPictureFromWeb(Handler handler, ImageView imageview, int width)
		{
			super();
			this.handler = handler;
			this.imageview = imageview;
			ImageUtils imgu = new ImageUtils();
			_picload = imgu.new LoadImageFromWeb(true, width, width);
		}

		@Override
		public void run()
		{
			String szwPath;
			szwPath = (String) imageview.getTag();
			// A null or empty tag means there is nothing to load: only LOAD_ERROR_ID is sent and
			// the view is left as it is.
			if (szwPath == null || szwPath.equals(""))
				_handler.sendEmptyMessage(MessageId.LOAD_ERROR_ID);
			else
			{
				handler.sendEmptyMessage(MessageId.STARTUP_ID);
				// The download runs on this worker thread; only the view update below is posted to
				// the handler's thread, since views may only be changed there.
				final Bitmap draw = _picload.LoadFromAdjustWidth(szwPath);
				handler.post(new Runnable()
				{
					public void run()
					{
						// With IsGrayShow set, a grayscale copy is shown instead of the downloaded
						// bitmap.
						if (GlobalVariable.IsGrayShow)
						{
							Bitmap mbmp = ImageUtils.ImageProcess.toGrayscaleBmp(draw);
							imageview.setImageBitmap(mbmp);
							// With the tag cleared, a second run on the same view takes the
							// empty-tag path.
							imageview.setTag(null);
						}
						else
						{
							imageview.setImageBitmap(draw);
							imageview.setTag(null);
						}
						// Both ids are sent after the bitmap is set; AboutUsScreenHandler only
						// passes them on to Handler.handleMessage.
						handler.sendEmptyMessage(MessageId.SETTEDPICTURE);
						handler.sendEmptyMessage(MessageId.LOAD_OK_ID);
					}
				});
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private class AboutUsScreenHandler extends Handler
	{
		public AboutUsScreenHandler()
		{
		}

		/**
		 * Any exception from SetRemoteInfo, for example text that is not valid JSON, closes the
		 * screen; views already filled before the failure keep what was set.
		 */
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case GetAboutInfoDAO.MessageId.LOAD_OK_ID:
			{
				String szwRet;
				szwRet = (String) msg.obj;
				try
				{
					SetRemoteInfo(szwRet);
				}
				catch (Exception e)
				{
					AboutUsScreen.this.finish();
				}
				break;
			}
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Each key is optional and handled on its own: a present key fills its view, an absent key
	 * hides it with GONE. Every getString is guarded by has, so a missing key never throws here;
	 * text that cannot be parsed throws to the handler.
	 */
	private void SetRemoteInfo(String jsonString) throws Exception
	{
		JSONObject jsonobj;
		String szTitle;
		String url;
		String szImageIcon;
		String szBcodeTitle;
		String szBcodeIcon;
		String szWebTitle;
		String szWebAddr;
		String szProgrammerNames;
		String szShowIcon;
		jsonobj = new JSONObject(jsonString);
		if (jsonobj.has("APPLOGOSTATUS"))
		{
			szShowIcon = jsonobj.getString("APPLOGOSTATUS");
			// Only the exact value SHOW makes the icon visible; any other value hides it.
			if (szShowIcon.equals("SHOW"))
				_appicon.setVisibility(View.VISIBLE);
			else
				_appicon.setVisibility(View.GONE);
		}
		else
			_appicon.setVisibility(View.GONE);
		if (jsonobj.has("TITLE"))
		{
			szTitle = jsonobj.getString("TITLE");
			_appname.setText(szTitle);
		}
		else
			_appname.setVisibility(View.GONE);
		if (jsonobj.has("PICTURE"))
		{
			szImageIcon = jsonobj.getString("PICTURE");
			url = getResources().getString(R.string.Url);
			// URLs are the Url resource, a slash, then the key's value; a value of a.png gives Url
			// + "/a.png".
			_picture.setTag(url + "/" + szImageIcon);
			// Posting on _appname defers the start to a later turn of the UI thread, when _appname
			// has normally been measured; its measured width then sizes the picture.
			_appname.post(new Runnable()
			{
				@Override
				public void run()
				{
					_pictureload = new AsynLoadPictureFromWeb(_handler, _picture, _appname.getMeasuredWidth());
					new Thread(_pictureload).start();
				}
			});
		}
		else
			_picture.setVisibility(View.GONE);
		if (jsonobj.has("TEXT"))
		{
			// If getString or RegexReverse fails, the error is dropped and _info stays visible
			// with its layout text.
			try
			{
				_info.setText(StringConverter.RegexReverse(jsonobj.getString("TEXT")));
			}
			catch (Exception e)
			{
			}
		}
		else
			_info.setVisibility(View.GONE);
		if (jsonobj.has("BCODETITLE"))
		{
			szBcodeTitle = jsonobj.getString("BCODETITLE");
			_bcodetitle.setText(szBcodeTitle);
		}
		else
			_bcodetitle.setVisibility(View.GONE);
		if (jsonobj.has("BCODE"))
		{
			szBcodeIcon = jsonobj.getString("BCODE");
			url = getResources().getString(R.string.Url);
			_bcode.setTag(url + "/" + szBcodeIcon);
			// Unlike PICTURE, this load starts at once and is sized to GlobalVariable.ScreenWidth.
			_bcodeload = new AsynLoadPictureFromWeb(_handler, _bcode, GlobalVariable.ScreenWidth);
			new Thread(_bcodeload).start();
		}
		else
			_bcode.setVisibility(View.GONE);
		if (jsonobj.has("WEBADDRTITLE"))
		{
			szWebTitle = jsonobj.getString("WEBADDRTITLE");
			_webaddress.setText(szWebTitle);
		}
		else
			_webaddress.setVisibility(View.GONE);
		if (jsonobj.has("WEBADDR"))
		{
			szWebAddr = jsonobj.getString("WEBADDR");
			_address.setText(szWebAddr);
		}
		else
			_address.setVisibility(View.GONE);
		if (jsonobj.has("PROGRAMMER"))
		{
			szProgrammerNames = jsonobj.getString("PROGRAMMER");
			_programmer.setText(szProgrammerNames);
		}
		else
			_programmer.setVisibility(View.GONE);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Mirrors onResume, using the same page name.
		UMAnalytics.Analytics_Page_onPageEnd("AboutUs Screen");
		UMAnalytics.Analytics_Time_onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		UMAnalytics.Analytics_Page_onPageStart("AboutUs Screen");
		UMAnalytics.Analytics_Time_onResume(this);
	}

	@Override
	protected void onDestroy()
	{
		// Drops the view references before deregistering and calling System.gc; the image views
		// and _bcodetitle are not cleared here.
		if (_title != null)
			_title = null;
		if (_return != null)
			_return = null;
		if (_appname != null)
			_appname = null;
		if (_info != null)
			_info = null;
		if (_webaddress != null)
			_webaddress = null;
		if (_address != null)
			_address = null;
		if (_programmer != null)
			_programmer = null;
		MyApplication.getInstance().DelActivity(this);
		System.gc();
		super.onDestroy();
	}
}
