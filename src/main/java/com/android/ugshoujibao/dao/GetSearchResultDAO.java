/*
 * Runs a keyword news search against SearchNews.do for one result page and posts the result to a
 * Handler. The constructor encodes the keyword and builds the fixed query. run, meant for a worker
 * thread, sends STARTUP_ID, then ITEMLIST with the text followed by LOAD_OK_ID, or LOAD_ERROR_ID,
 * and always ends with LOAD_END.
 */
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
      // The keyword is trimmed and then form-encoded, so " a b " becomes "a+b". A null keyword
      // throws here, in the constructor.
      keyword = URLEncoder.encode(keyword.trim(), "UTF-8");
    }
    catch (UnsupportedEncodingException ex)
    {
      // If encoding fails, the raw keyword is kept and only trimmed when the URL is formatted.
      LogUtils.Log_w("无法UTF-8编码");
    }
    //http://localhost:8080/ugshoujibao/SearchNews.do?keyword=%e5%9b%9b%e5%b7%9d&CurrentPage=0&location=0,0,0&from_client=android
    _url = String.format("%s/SearchNews.do?keyword=%s&CurrentPage=%d&location=%s&from_client=%s", _context.getResources().getString(R.string.baseUrl), keyword.trim(), currentPage, "0,0,0", "android");
    _url = _url.trim();

    LogUtils.Log_d(_url);

    internet = new InternetUtils();
  }

  /**
   * Handler `what` codes; only ITEMLIST carries the result text as obj.
   */
  public class MessageId
  {
    public static final int STARTUP_ID = 600;
    public static final int LOAD_ERROR_ID = 601;
    public static final int LOAD_OK_ID = 602;
    public static final int ITEMLIST = 603;
    public static final int LOAD_END = 604;
  }

  IInternetUtils internet = null;

  private Context _context;
  private Handler _handler;
  private String _url;

  public void run()
  {
    this._handler.sendEmptyMessage(MessageId.STARTUP_ID);

    String szwRet = null;
    try
    {
      // A fetch exception is swallowed, leaving szwRet null, which is reported as LOAD_ERROR_ID.
      szwRet = this.internet.GetRemoteTextString(this._url);
    }
    catch (Exception ex)
    {
    }

    if (szwRet == null) {
      this._handler.sendEmptyMessage(MessageId.LOAD_ERROR_ID);
    }
    else {
      this._handler.sendMessage(this._handler.obtainMessage(MessageId.ITEMLIST, szwRet));
      this._handler.sendEmptyMessage(MessageId.LOAD_OK_ID);
    }

    // Sent after both success and error, so the handler can always close its loading state.
    this._handler.sendEmptyMessage(MessageId.LOAD_END);
  }
}
