/*
 * Requests floating-window info for a device UUID and optional phone number and posts the result
 * to a Handler. The constructor builds the full query once, stripping a country prefix from the
 * number through PreparePhoneNumber. run sends STARTUP_ID, fetches the text and optionally gunzips
 * it. It then sends LOAD_OK_ID carrying the text, or LOAD_ERROR_ID on any exception.
 */
package com.android.ugshoujibao.dao;

import android.content.Context;
import android.os.Handler;

import com.android.ugshoujibao.R;
import com.android.ugshoujibao.global.GZIPDecode;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.IDecode;
import com.android.ugshoujibao.global.IInternetUtils;
import com.android.ugshoujibao.global.InternetUtils;

public class GetFloatWindowInfoDAO implements Runnable {

	private final String SERVLETNAME = "GetFloatWindowInfo.do";
	IInternetUtils internet = null;
	public class MessageId
	{
		public static final int STARTUP_ID = 5000;
		public static final int LOAD_ERROR_ID = 5001;
		public static final int LOAD_OK_ID = 5002;
	}

	private Context _context;
	private Handler _handler;

	public GetFloatWindowInfoDAO(Context context,Handler handler,String uuid,String telnum)
	{
		_context = context;
		_handler = handler;
		_url = _context.getResources().getString(R.string.Url) + "/" + SERVLETNAME;
		_url = _url.trim();
		// The uuid is appended as given, without URL encoding; the telnum parameter is added only
		// for a non-null, non-empty number.
		_url = _url + "?uuid="+uuid;
		if(telnum!=null&&telnum.length()>0)
		{
			_url = _url +"&telnum="+PreparePhoneNumber(telnum);
		}
		internet = new InternetUtils();
	}
	private String _url;
	/**
	 * Strips a leading "+86" and then a leading "86", each only when it sits at position 0. For
	 * example, "+86123" becomes "123", and "+8686123" loses both prefixes and also becomes "123".
	 * A "86" found later in the number is left alone.
	 */
	private String PreparePhoneNumber(String number)
	{
		String ret = number;
		//+86
		int pos = ret.indexOf("+86");
		if(pos!=-1)
		{
			if(pos==0)
				ret = ret.substring("+86".length(), ret.length());
		}
		//86
		pos = ret.indexOf("86");
		if(pos!=-1)
		{
			if(pos==0)
				ret = ret.substring("86".length(), ret.length());
		}
		
		return ret;
	}
	public void run() {
		try
		{
			// STARTUP_ID is sent inside the try, so a failure while posting it also ends in
			// LOAD_ERROR_ID.
			_handler.sendEmptyMessage(MessageId.STARTUP_ID);
			//获取页面数据
			IDecode decode = new GZIPDecode();
			String szwRet = internet.GetRemoteTextString(_url);
			if(GlobalVariable.IsGzipDecode)
				szwRet = decode.Decode(szwRet);

			_handler.sendMessage(_handler.obtainMessage(MessageId.LOAD_OK_ID, szwRet));
		}catch(Exception ex){ 
			_handler.sendEmptyMessage(MessageId.LOAD_ERROR_ID);
		}		
	}

}
