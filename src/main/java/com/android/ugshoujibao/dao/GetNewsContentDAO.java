/*
 * Fetches one news item's content from GetNews.do, keyed by news id and model, and posts it to a
 * Handler. The constructor builds and logs the URL. run, meant for a worker thread, sends
 * STARTUP_ID, then NEWS with the text followed by LOAD_OK_ID, or LOAD_ERROR_ID.
 */
package com.android.ugshoujibao.dao;

import android.content.Context;
import android.os.Handler;

import com.android.ugshoujibao.R;
import com.android.ugshoujibao.global.IInternetUtils;
import com.android.ugshoujibao.global.InternetUtils;
import com.android.ugshoujibao.global.LogUtils;

/**
 * 获取内容单独的页面数据
 * @filename GetNewsContentDAO.java
 */
public class GetNewsContentDAO implements Runnable {

    IInternetUtils internet = null;
    public class MessageId
    {
        public static final int STARTUP_ID = 700;
        public static final int LOAD_ERROR_ID = 701;
        public static final int LOAD_OK_ID = 702;
        public static final int NEWS = 704;
    }

    private Context _context;
    private Handler _handler;
    private String _url;

    public GetNewsContentDAO(Context context, Handler handler, String newsModel, long newsID)
    {
        this._context = context;
        this._handler = handler;
        // newsModel is inserted as given, without URL encoding.
        _url = this._context.getResources().getString(R.string.baseUrl) + "/GetNews.do?NewsID=" + newsID + "&NewsModel=" + newsModel;
        _url = _url.trim();
        LogUtils.Log_d(_url);
        internet = new InternetUtils();
    }

    @Override
    public void run()
    {
        try
        {
            this._handler.sendEmptyMessage(MessageId.STARTUP_ID);
            String szwRet = null;
            try
            {
                // The inner catch turns any fetch exception into a null result, which leads to
                // LOAD_ERROR_ID below.
                szwRet = internet.GetRemoteTextString(_url);
            }
            catch (Exception ex) { }

            if (szwRet == null)
            {
                this._handler.sendEmptyMessage(MessageId.LOAD_ERROR_ID);
            }
            else
            {
                this._handler.sendMessage(this._handler.obtainMessage(MessageId.NEWS, szwRet));
                _handler.sendEmptyMessage(MessageId.LOAD_OK_ID);
            }
        }
        catch (Exception ex)
        {
            LogUtils.Log_w("获取新闻内容出现异常:" + ex.getMessage());
            this._handler.sendEmptyMessage(MessageId.LOAD_ERROR_ID);
        }
    }
}
