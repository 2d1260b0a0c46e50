/*
 * Runnable that reports a registration change to SPRegister.do with uuid, telnum and isregister,
 * and ignores the reply.
 */
package com.android.ugshoujibao.dao;

import android.content.Context;

import com.android.ugshoujibao.R;
import com.android.ugshoujibao.global.IInternetUtils;
import com.android.ugshoujibao.global.InternetUtils;
import com.android.ugshoujibao.global.LogUtils;

import java.net.URLEncoder;

//短信注册（订阅）状态上报DAO类，不返回消息
public class SPRegisterDAO implements Runnable {
	private final String SERVLETNAME = "SPRegister.do";
	IInternetUtils internet = null;
	private String _url;

	public SPRegisterDAO(Context context, String uuid, String mobile, boolean isregister) throws Exception
	{
		// Both values are URL-encoded as UTF-8, and the constructor throws if either is null.
		// Example: isregister false gives a query ending in "&isregister=0".
		_url = context.getResources().getString(R.string.Url) + "/" + SERVLETNAME
				+ "?uuid=" + URLEncoder.encode(uuid, "UTF-8") + "&telnum=" + URLEncoder.encode(mobile, "UTF-8")
				+ "&isregister=" + (isregister ? "1" : "0");
		_url = _url.trim();
		
		internet = new InternetUtils();
	}
	
	public void run() {
		try
		{
			internet.GetRemoteTextString(_url);
		}catch(Exception ex){
			LogUtils.Log_w("注册状态上报出现异常:" + ex.getMessage());
		}
	}
}
