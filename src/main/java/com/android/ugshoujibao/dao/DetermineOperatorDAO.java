/*
 * Asks the server which operator serves a phone number and reports progress to a Handler. The
 * constructor builds the request URL and setHardWareInformation may append the device UUID; run
 * then must execute on a worker thread. run sends STARTUP_ID, fetches the text, gunzips it when
 * GlobalVariable.IsGzipDecode is set, and hands the result to Analyze. The handler gets either
 * OPERATION_ID with the text followed by LOAD_OK_ID, or LOAD_ERROR_ID.
 */
package com.android.ugshoujibao.dao;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.android.ugshoujibao.R;
import com.android.ugshoujibao.global.DeviceInformation;
import com.android.ugshoujibao.global.GZIPDecode;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.IDecode;
import com.android.ugshoujibao.global.IInternetUtils;
import com.android.ugshoujibao.global.InternetUtils;

import java.net.URLEncoder;

//判断运营商接口DAO类
public class DetermineOperatorDAO implements Runnable{
	private final String SERVLETNAME = "DetermineOperator.do";
	IInternetUtils internet = null;
	/**
	 * Handler `what` codes this task posts; the response text travels only with OPERATION_ID.
	 */
	public class MessageId
	{
		public static final int STARTUP_ID = 1000;
		public static final int LOAD_ERROR_ID = 1001;
		public static final int LOAD_OK_ID = 1002;
		public static final int OPERATION_ID = 1003;
	}

	private Context _context;
	private Handler _handler;
	//http://localhost:8080/ugshoujibao/DetermineOperator.do?PhoneNum=xxxx&UUID=xxxx 
	/**
	 * 
	 * @param context 上下文
	 * @param handler 句柄
	 * @param phonenumber 手机号 
	 */
	public DetermineOperatorDAO(Context context,Handler handler,String phonenumber)
	{
		_context = context;
		_handler = handler;
		// PhoneNum goes in URL-encoded, so a leading + stays a +. run reads _url, so
		// setHardWareInformation must be called before run for the UUID to be sent.
		_url = _context.getResources().getString(R.string.Url) + "/" + SERVLETNAME+ "?PhoneNum=" + URLEncoder.encode(phonenumber);
		_url = _url.trim();
		
		internet = new InternetUtils();
	}
	//设置硬件信息(UUID)
	public void setHardWareInformation(Activity activity)
 	{
 		// A failure while reading the UUID is swallowed, and uuid stays null, so the URL is left
 		// without a UUID parameter.
 		String uuid = null;
 		try
 		{
 			uuid = DeviceInformation.getUUID(_context);
 		}
 		catch(Exception ex){}

 		// Each call appends another UUID parameter, so calling it twice puts UUID in the query
 		// twice.
 		if(uuid != null && !uuid.equals(""))
 			_url = _url + "&UUID=" + URLEncoder.encode(uuid);
 	}
	/**
	 * A null result or the literal text "Error" counts as failure. Any other text, even an empty
	 * string, is posted whole as OPERATION_ID's obj, and true is returned.
	 */
	private boolean Analyze(String szwJSONString)
	{
		boolean success = false;
		if(szwJSONString != null && !"Error".equals(szwJSONString))
		{
			_handler.sendMessage(_handler.obtainMessage(MessageId.OPERATION_ID, szwJSONString));
			success = true;
		}
		return success;
	}
	private String _url;
	public void run() {
		_handler.sendEmptyMessage(MessageId.STARTUP_ID);
		// With no network, only STARTUP_ID is ever sent: no error or OK message follows.
		if(internet.NetWorkIsEnable(_context))
		{
			String szwRet = null;
			try
			{
				//获取页面数据
				IDecode decode = new GZIPDecode();
				  
				// An exception from the fetch or from gzip decoding leaves szwRet null, which
				// becomes LOAD_ERROR_ID below.
				szwRet = internet.GetRemoteTextString(_url);
				
				if(GlobalVariable.IsGzipDecode)
					szwRet = decode.Decode(szwRet);
			}catch(Exception ex){ szwRet = null; }

			if(szwRet==null)
				_handler.sendEmptyMessage(MessageId.LOAD_ERROR_ID);
			else
			{
				// The data message goes out before LOAD_OK_ID, so the handler has the text by the
				// time it sees completion.
				if(Analyze(szwRet))
					_handler.sendEmptyMessage(MessageId.LOAD_OK_ID);
				else
					_handler.sendEmptyMessage(MessageId.LOAD_ERROR_ID);
			}
		}
	}
	
	
	
}
