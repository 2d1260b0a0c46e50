/*
 * Runnable that fetches share parameters from the GetUMShare.do service and reports to a Handler.
 * run() first sends STARTUP_ID. It then sends LOAD_OK_ID with the text as msg.obj, or
 * LOAD_ERROR_ID if the request throws. Run it on a worker thread; the handler's looper decides
 * which thread handles the results.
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

//获取友盟分享参数DAO类
public class GetUMShareDAO implements Runnable {

	private final String SERVLETNAME = "GetUMShare.do";
	IInternetUtils internet = null;
	public class MessageId
	{
		public static final int STARTUP_ID = 3000;
		public static final int LOAD_ERROR_ID = 3001;
		public static final int LOAD_OK_ID = 3002;
	}

	private Handler _handler;
	private String _url;

	public GetUMShareDAO(Context context,Handler handler)
	{
		_handler = handler;
		// The base address comes from the Url string resource, and trim removes stray whitespace
		// at both ends.
		_url = context.getResources().getString(R.string.Url) + "/" + SERVLETNAME;
		_url = _url.trim();
		
		internet = new InternetUtils();
	}
	
	public void run() {
		_handler.sendEmptyMessage(MessageId.STARTUP_ID);
		
		try
		{
			IDecode decode = new GZIPDecode();
			String szwRet = internet.GetRemoteTextString(_url);
			// Decoding happens only when GlobalVariable.IsGzipDecode is set. GZIPDecode returns
			// null on bad input, so LOAD_OK_ID can carry a null obj.
			if(GlobalVariable.IsGzipDecode)
				szwRet = decode.Decode(szwRet);

			_handler.sendMessage(_handler.obtainMessage(MessageId.LOAD_OK_ID, szwRet));
		}catch(Exception ex){ 
			_handler.sendEmptyMessage(MessageId.LOAD_ERROR_ID);
		}		
	}
}
