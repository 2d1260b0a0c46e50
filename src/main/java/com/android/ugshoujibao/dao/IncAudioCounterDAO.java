/*
 * Runnable that sends one GET to a counter servlet with NewsID as a query parameter, ignores the
 * reply and only logs failures. The protected constructor lets subclasses choose the servlet name.
 */
package com.android.ugshoujibao.dao;

import android.content.Context;

import com.android.ugshoujibao.R;
import com.android.ugshoujibao.global.IInternetUtils;
import com.android.ugshoujibao.global.InternetUtils;
import com.android.ugshoujibao.global.LogUtils;

//音频播放计数DAO类，不返回消息
public class IncAudioCounterDAO implements Runnable {
	IInternetUtils internet = null;
	private String _url;

	public IncAudioCounterDAO(Context context, int newsId)
	{
		this(context, newsId, "IncAudioCounter.do");
	}
	
	protected IncAudioCounterDAO(Context context, int newsId, String servletName)
	{
		// Uses the baseUrl resource rather than Url. Example: newsId 42 gives baseUrl +
		// "/IncAudioCounter.do?NewsID=42".
		_url = context.getResources().getString(R.string.baseUrl) + "/" + servletName + "?NewsID=" + newsId;
		_url = _url.trim();
		
		internet = new InternetUtils();
	}
	
	public void run() {
		try
		{
			internet.GetRemoteTextString(_url);
		}catch(Exception ex){
			LogUtils.Log_w("计数请求出现异常:" + ex.getMessage());
		}
	}
}
