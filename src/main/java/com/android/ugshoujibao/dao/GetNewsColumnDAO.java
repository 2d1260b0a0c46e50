/*
 * Loads the news category list from GetNewsClass.do on the R.string.baseUrl server, backed by a
 * LocalDataStore cache. run, meant for a worker thread, sends STARTUP_ID and then any cached copy
 * as GETCATCH before going to the network. This lets the UI draw stale data first. On a successful
 * fetch the text is written back to the cache (SETCATCH) and posted as TYPELISTINFO_ID, then
 * LOAD_OK_ID; otherwise LOAD_ERROR_ID is sent.
 */
package com.android.ugshoujibao.dao;

import android.content.Context;
import android.os.Handler;

import com.android.ugshoujibao.R;
import com.android.ugshoujibao.global.IInternetUtils;
import com.android.ugshoujibao.global.InternetUtils;
import com.android.ugshoujibao.next.LocalDataStore;

public class GetNewsColumnDAO implements Runnable
{

  /**
   * Handler `what` codes; only GETCATCH and TYPELISTINFO_ID carry the JSON text as obj.
   */
  public class MessageId
  {
    
    public static final int LOAD_ERROR_ID = 501;
    public static final int LOAD_OK_ID = 502;
    public static final int STARTUP_ID = 500;
    public static final int TYPELISTINFO_ID = 503;
    public static final int GETCATCH = 504;
    public static final int SETCATCH = 505;
  }

  private final String SERVLETNAME = "GetNewsClass.do";
  IInternetUtils internet = null;

  private Context _context;
  private Handler _handler;
  /**
   * @param context 上下文
   * @param handler 句柄
   */
  public GetNewsColumnDAO(Context context, Handler handler)
  {
    _context = context;
    _handler = handler;
    _url = this._context.getResources().getString(R.string.baseUrl) + "/" + SERVLETNAME;
    _url = _url.trim();
    internet = new InternetUtils();
  }

  private String _url;

  /**
   * 从本地缓存获取数据
   */
  private void loadDataFromCatch()
  {
    String szwRet = LocalDataStore.getInstance(this._context).getNewsClassData();
    // A null, empty or "-" cache entry counts as no cache, so nothing is posted in those cases.
    if (szwRet != null && szwRet.length() > 0 && !szwRet.equals("-"))
    {
      this._handler.sendMessage(this._handler.obtainMessage(MessageId.GETCATCH, szwRet));
    }
  }

  //保存新闻分类到本地缓存
  private void saveDataToCatch(String jsonString)
  {
    LocalDataStore.getInstance(this._context).saveNewsClass(jsonString);
    this._handler.sendEmptyMessage(MessageId.SETCATCH);
  }

  
  public void run()
  {
    this._handler.sendEmptyMessage(MessageId.STARTUP_ID);
    String szwRet = null;
    try
    {
      // The cache read sits in the same try as the fetch, so an exception from the cache skips the
      // network request and ends in LOAD_ERROR_ID.
      this.loadDataFromCatch();
      szwRet = this.internet.GetRemoteTextString(this._url);
    }
    catch (Exception ex)
    {
    }

    if (szwRet == null)
    {
      this._handler.sendEmptyMessage(MessageId.LOAD_ERROR_ID);
    }
    else
    {
      
      // The text is cached before it is posted, so the handler sees SETCATCH, then
      // TYPELISTINFO_ID, then LOAD_OK_ID. No gzip decoding is applied here.
      this.saveDataToCatch(szwRet); 
      this._handler.sendMessage(this._handler.obtainMessage(MessageId.TYPELISTINFO_ID, szwRet));
      this._handler.sendEmptyMessage(MessageId.LOAD_OK_ID);   
    }
  }
}
