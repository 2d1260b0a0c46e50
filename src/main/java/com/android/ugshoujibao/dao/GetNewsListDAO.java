/*
 * Loads home-page or category news lists, page by page, and posts them to a Handler. Either
 * constructor picks one endpoint and query from the class id, page number and optional mod, so the
 * URL is fixed before run. Only the first home-page request without a mod, built with class id 0,
 * reads and writes the LocalDataStore home-page cache. run, meant for a worker thread, sends
 * STARTUP_ID, then any cached copy as GETCATCH, then the fetched text as ITEMLIST or
 * NEXTPAGEITEMLIST followed by LOAD_OK_ID. It sends LOAD_ERROR_ID on failure, and LOAD_END is
 * always last.
 */
package com.android.ugshoujibao.dao;

import android.content.Context;
import android.os.Handler;

import com.android.ugshoujibao.R;
import com.android.ugshoujibao.global.IInternetUtils;
import com.android.ugshoujibao.global.InternetUtils;
import com.android.ugshoujibao.global.LogUtils;
import com.android.ugshoujibao.next.LocalDataStore;

import org.json.JSONObject;

public class GetNewsListDAO implements Runnable
{
  /**
   * Static, so each classID constructor call overwrites it for every instance. getClassID reads
   * this shared value; the cache checks in run read the instance's own _requestClassID. The mod
   * constructor leaves it as it was.
   */
  private static int _classID = 0;
  /**
   * Per-instance class id that gates the cache; the mod constructor leaves it at 0.
   */
  private int _requestClassID = 0;

  IInternetUtils internet = null;
  private Context _context;
  private int _currentPage;
  private Handler _handler;
  private String _mod;
  private String _url;

  /**
   * URL choice: class 0, page 0 gives GetHomePage.do, with mTime when cached config has it. Class
   * 0 with a later page gives the home NextPage query. Another class on page 0 gives
   * GetClassPage.do?classID=. Otherwise the class NextPage query is used. For example, classID 3
   * and page 2 give "GetClassPage.do?flag=NextPage&classID=3&CurrentPage=2".
   */
  public GetNewsListDAO(Context context, Handler handler, int classID, int currentPage)
  {
    this._context = context;
    this._handler = handler;
    _classID = classID;
    this._requestClassID = classID;
    this._currentPage = currentPage;

    this._mod = null;

    // mTime stays 0 when the config is null, empty or "-", fails to parse, or lacks mTime (getLong
    // throws before assigning). A 0 means the mTime parameter is omitted.
    long mTime = 0L;
    if (_classID == 0)
    {
      if (this._currentPage == 0)
      {
        try
        {
          String config = LocalDataStore.getInstance(this._context).getClientConfig();
          if ((config != null) && (!config.equals("-")) && (config.length() > 0))
          {
            JSONObject objectConfig = new JSONObject(config);
            mTime = objectConfig.getLong("mTime");
          }
        }
        catch (Exception e)
        {
          LogUtils.Log_w("获取主页信息发送请求本地配置缓存获取出现异常");
        }

        if (mTime == 0L)
          this._url = (this._context.getResources().getString(R.string.baseUrl) + "/" + "GetHomePage.do");
        else
          this._url = (this._context.getResources().getString(R.string.baseUrl) + "/" + "GetHomePage.do?" + "mTime=" + mTime);
      }
      else {
        this._url = (this._context.getResources().getString(R.string.baseUrl) + "/" + "GetHomePage.do?" + "flag=NextPage&CurrentPage=" + this._currentPage);
      }

    }
    else if (this._currentPage == 0)
      this._url = (this._context.getResources().getString(R.string.baseUrl) + "/" + "GetClassPage.do?" + "classID=" + _classID);
    else {
      this._url = (this._context.getResources().getString(R.string.baseUrl) + "/" + "GetClassPage.do?" + "flag=NextPage&classID=" + _classID + "&CurrentPage=" + this._currentPage);
    }

    this._url = this._url.trim();
    LogUtils.Log_d(this._url);

    this.internet = new InternetUtils();
  }

  /**
   * Always targets GetHomePage.do with the mod parameter, which is not URL encoded, and adds
   * flag=NextPage and CurrentPage only for page numbers other than 0.
   */
  public GetNewsListDAO(Context context, Handler handler, int currentPage, String mod)
  {
    this._context = context;
    this._handler = handler;
    this._currentPage = currentPage;

    this._mod = mod;

    if (this._currentPage == 0)
      this._url = (this._context.getResources().getString(R.string.baseUrl) + "/" + "GetHomePage.do?mod=" + mod);
    else {
      this._url = (this._context.getResources().getString(R.string.baseUrl) + "/" + "GetHomePage.do?" + "flag=NextPage&CurrentPage=" + this._currentPage + "&mod=" + mod);
    }

    this._url = this._url.trim();
    LogUtils.Log_d(this._url);

    this.internet = new InternetUtils();
  }

  /**
   * Posts the cached home page only for class 0, page 0; a null, empty or "-" entry counts as
   * absent.
   */
  private void loadDataFromCatch()
  {
    if (this._requestClassID == 0)
      if (this._currentPage == 0)
      {
        String szwRet = LocalDataStore.getInstance(this._context).getHomePageData();

        if ((szwRet != null) && (szwRet.length() > 0) && (!szwRet.equals("-")))
          this._handler.sendMessage(this._handler.obtainMessage(MessageId.GETCATCH, szwRet));
      }
  }

  /**
   * Caches only the first home page; other pages and categories are not stored, and SETCATCH is
   * sent only when a save happens.
   */
  private void saveDataToCatch(String jsonString)
  {
    if (this._requestClassID == 0)
      if (this._currentPage == 0)
      {
        LocalDataStore.getInstance(this._context).saveHomePageData(jsonString);
        this._handler.sendEmptyMessage(MessageId.SETCATCH);
      }
  }

  public static int getClassID()
  {
    return _classID;
  }

  /**
   * LOAD_END follows both the success and error paths, so a handler can use it to end a loading
   * state either way.
   */
  public void run()
  {
    this._handler.sendEmptyMessage(MessageId.STARTUP_ID);

    String szwRet = null;
    try
    {
      // Mod requests skip the cache entirely, both here and when saving below.
      if (this._mod == null)
        loadDataFromCatch();

      // Any exception from the cache read or the fetch leaves szwRet null and ends in
      // LOAD_ERROR_ID.
      szwRet = this.internet.GetRemoteTextString(this._url);
    }
    catch (Exception e)
    {
    }

    if (szwRet == null) {
      this._handler.sendEmptyMessage(MessageId.LOAD_ERROR_ID);
    }
    else
    {
      // Page 0 results replace the list (ITEMLIST); later pages go out as NEXTPAGEITEMLIST for
      // appending. The save runs first, so SETCATCH precedes ITEMLIST.
      if (this._currentPage == 0)
      {
        if (this._mod == null)
          saveDataToCatch(szwRet);

        this._handler.sendMessage(this._handler.obtainMessage(MessageId.ITEMLIST, szwRet));
      }
      else
      {
        this._handler.sendMessage(this._handler.obtainMessage(MessageId.NEXTPAGEITEMLIST, szwRet));
      }

      this._handler.sendEmptyMessage(MessageId.LOAD_OK_ID);
    }

    this._handler.sendEmptyMessage(MessageId.LOAD_END);
  }

  /**
   * Handler `what` codes 600–610; only GETCATCH, ITEMLIST and NEXTPAGEITEMLIST carry the JSON text
   * as obj.
   */
  public class MessageId
  {
    public static final int GETCATCH = 608;//从缓存里取出数据 主页信息
    public static final int ITEMHEADER = 604;
    public static final int ITEMLIST = 606;
    public static final int LOAD_ERROR_ID = 601;//加载出错
    public static final int LOAD_OK_ID = 602;//加载完成
    public static final int NAVIGATORITEMS = 605;
    public static final int NEXTPAGEITEMLIST = 607;
    public static final int SETCATCH = 609;//将主页信息存到缓存里面
    public static final int STARTUP_ID = 600;//发送网络请求 并获取内容
    public static final int LOAD_END = 610;
  }
}
