/*
 * Fetches registration info from the GetRegister.do endpoint of the R.string.Url server and posts
 * it to a Handler. run, meant for a worker thread, sends STARTUP_ID, fetches the text, and gunzips
 * it when GlobalVariable.IsGzipDecode is set. It ends with LOAD_OK_ID carrying the text, or
 * LOAD_ERROR_ID on any exception.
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

public class GetRegisterInfoDAO implements Runnable{
	private final String SERVLETNAME = "GetRegister.do";
	IInternetUtils internet = null;

	public class MessageId
	{
		public static final int STARTUP_ID = 2000;
		public static final int LOAD_ERROR_ID = 2001;
		public static final int LOAD_OK_ID = 2002;
	}

	private Context _context;
	private Handler _handler;

	public GetRegisterInfoDAO(Context context,Handler handler)
	{
		_context = context;
		_handler = handler;
		_url = _context.getResources().getString(R.string.Url) + "/" + SERVLETNAME;
		_url = _url.trim();		
		internet = new InternetUtils();
	}
	private String _url;
	
	public void run() {
		_handler.sendEmptyMessage(MessageId.STARTUP_ID);
		
		// No network-enabled check is made; offline failures surface as exceptions caught below.
		try
		{
			//获取页面数据
			IDecode decode = new GZIPDecode();
			String szwRet = internet.GetRemoteTextString(_url);
			if(GlobalVariable.IsGzipDecode)
				szwRet = decode.Decode(szwRet);

			// The text is the obj of LOAD_OK_ID itself; there is no separate data message.
			_handler.sendMessage(_handler.obtainMessage(MessageId.LOAD_OK_ID, szwRet));
		}catch(Exception ex){ 
			_handler.sendEmptyMessage(MessageId.LOAD_ERROR_ID);
		}	
	}
}
