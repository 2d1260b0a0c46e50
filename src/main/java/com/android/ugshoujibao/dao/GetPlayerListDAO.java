/*
 * Fetches an audio play list for one news item from GetAudioPlayList.do and posts it to a Handler.
 * The constructor fixes the URL from the news id and category id. run, meant for a worker thread,
 * sends STARTUP_ID, then ITEMLIST with the text followed by LOAD_OK_ID, or LOAD_ERROR_ID.
 */
package com.android.ugshoujibao.dao;

import android.content.Context;
import android.os.Handler;

import com.android.ugshoujibao.R;
import com.android.ugshoujibao.global.IInternetUtils;
import com.android.ugshoujibao.global.InternetUtils;

public class GetPlayerListDAO implements Runnable{

	private final String SERVLETNAME = "GetAudioPlayList.do";
	IInternetUtils internet = null;
	
	public class MessageId
	{
		public static final int STARTUP_ID = 6000;
		public static final int LOAD_ERROR_ID = 6001;
		public static final int LOAD_OK_ID = 6002;
		public static final int ITEMLIST = 6003;
	}
	
	private Context _context;
	private Handler _handler;

	/**
	 * 
	 * @param context 上下文
	 * @param handler 句柄
	 * @param newsType 新闻分类ID
	 * @param newsId 新闻ID
	 */
	public GetPlayerListDAO(Context context,Handler handler,int newsType,int newsId)
	{
		this._context = context;
		this._handler = handler;
		// newsType is sent as ClassID and newsId as NewsID.
		_url = this._context.getResources().getString(R.string.baseUrl) + "/" + SERVLETNAME+ "?NewsID=" + newsId+"&ClassID="+newsType;
		_url = _url.trim();	
		internet = new InternetUtils();
	}

private String _url;
	
	public void run() {

		try
		{
			this._handler.sendEmptyMessage(MessageId.STARTUP_ID);
			
			String szwRet = null;
			try
			{
				// A fetch exception is swallowed, leaving szwRet null, which is reported as
				// LOAD_ERROR_ID.
				szwRet = internet.GetRemoteTextString(_url);	
			} catch (Exception ex){}
		
			if(szwRet==null)
				this._handler.sendEmptyMessage(MessageId.LOAD_ERROR_ID);
			else
			{
				this._handler.sendMessage(this._handler.obtainMessage(MessageId.ITEMLIST, szwRet));
				_handler.sendEmptyMessage(MessageId.LOAD_OK_ID);
			}
		}catch(Exception ex)
		{
			this._handler.sendEmptyMessage(MessageId.LOAD_ERROR_ID);
		}
	}
}
