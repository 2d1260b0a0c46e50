/*
 * Fetches the about-page text from the GetAbout.do endpoint of the R.string.Url server and posts
 * it to a Handler. run, meant for a worker thread, sends STARTUP_ID and then fetches the text,
 * gunzipping it when GlobalVariable.IsGzipDecode is set. It finishes with exactly one of
 * LOAD_OK_ID or LOAD_ERROR_ID.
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

public class GetAboutInfoDAO implements Runnable {

	private final String SERVLETNAME = "GetAbout.do";
	IInternetUtils internet = null;
	public class MessageId
	{
		public static final int STARTUP_ID = 1000;
		public static final int LOAD_ERROR_ID = 1001;
		public static final int LOAD_OK_ID = 1002;
	}

	private Context _context;
	private Handler _handler;

	public GetAboutInfoDAO(Context context,Handler handler)
	{
		_context = context;
		_handler = handler;
		_url = _context.getResources().getString(R.string.Url) + "/" + SERVLETNAME;
		_url = _url.trim();
		
		internet = new InternetUtils();
	}
	private String _url;
	
	public void run() {
		// No network-enabled check is made; an offline fetch is expected to fail through the catch
		// below.
		_handler.sendEmptyMessage(MessageId.STARTUP_ID);
		
		try
		{
			//获取页面数据
			IDecode decode = new GZIPDecode();
			String szwRet = internet.GetRemoteTextString(_url);
			if(GlobalVariable.IsGzipDecode)
				szwRet = decode.Decode(szwRet);

			// There is no separate data message: the text is the obj of LOAD_OK_ID itself. Any
			// exception from the fetch or decode becomes LOAD_ERROR_ID with no obj.
			_handler.sendMessage(_handler.obtainMessage(MessageId.LOAD_OK_ID, szwRet));
		}catch(Exception ex){ 
			_handler.sendEmptyMessage(MessageId.LOAD_ERROR_ID);
		}		
	}
 	
	
	
}
