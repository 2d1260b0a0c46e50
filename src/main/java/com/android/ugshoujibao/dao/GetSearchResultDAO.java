package com.android.ugshoujibao.dao;

import android.content.Context;
import android.os.Handler;

import com.android.ugshoujibao.R;
import com.android.ugshoujibao.global.IInternetUtils;
import com.android.ugshoujibao.global.InternetUtils;
import com.android.ugshoujibao.global.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetSearchResultDAO implements Runnable
{
  public GetSearchResultDAO(Context context,Handler handler,String keyword,int currentPage){
      _context = context;
    _handler = handler;

    try
    {
      // A null keyword throws here. If encoding fails, the trimmed raw keyword is used.
      keyword = URLEncoder.encode(keyword.trim(), "UTF-8");
    }
    catch (UnsupportedEncodingException ex)
    {
      LogUtils.Log_w("无法UTF-8编码");
    }
    //http://localhost:8080/ugshoujibao/SearchNews.do?keyword=%e5%9b%9b%e5%b7%9d&CurrentPage=0&location=0,0,0&from_client=android
    _url = String.format("%s/SearchNews.do?keyword=%s&CurrentPage=%d&location=%s&from_client=%s", new Object[] { _context.getResources().getString(R.string.baseUrl), keyword.trim(), Integer.valueOf(currentPage), "0,0,0", "android" });
    // For example, keyword " news " and page 1 give
    // ".../SearchNews.do?keyword=news&CurrentPage=1&location=0,0,0&from_client=android".
    _url = _url.trim();

    LogUtils.Log_d(_url);

    internet = new InternetUtils();
  }

  public class MessageId
  {
    /**
     * These char literals equal 600 to 603 (0x258 to 0x25B). run sends the raw numbers, so both
     * must stay in step.
     */
    public static final int STARTUP_ID = '\u0258';
    public static final int LOAD_ERROR_ID = '\u0259';
    public static final int LOAD_OK_ID = '\u025A';
    public static final int ITEMLIST = '\u025B';
    public static final int LOAD_END = 604;
  }

  IInternetUtils internet = null;

  private Context _context;
  private Handler _handler;
  private String _url;

  public void run()
  {
    this._handler.sendEmptyMessage(600);

    String szwRet = null;
    try
    {
      szwRet = this.internet.GetRemoteTextString(this._url);
    }
    catch (Exception ex)
    {
    }

    if (szwRet == null) {
      this._handler.sendEmptyMessage(601);
    }
    else {
      this._handler.sendMessage(this._handler.obtainMessage(603, szwRet));
      this._handler.sendEmptyMessage(602);
    }

    // LOAD_END (604) follows both success and failure.
    this._handler.sendEmptyMessage(604);
  }
}
