/*
 * Implements IInternetUtils with HTTP GET over HttpURLConnection. Connect is the shared first
 * step: it rejects null or empty URLs, sets 30-second timeouts, requires HTTP 200 and records the
 * server's Date header in GlobalVariable.ServerDate. The text and image readers build on Connect
 * and always disconnect afterwards. ReadRemoteImageFileWithCache adds an ImageCache layer when
 * caching is enabled and the SD card is usable.
 */
package com.android.ugshoujibao.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 调用服务器服务（HTTP GET）
 * */
public class InternetUtils implements IInternetUtils {
	
	private HttpURLConnection Connect(String url_path) throws Exception{
		if (url_path == null || url_path.equals(""))
			throw new Exception("统一网络地址错误...");
		HttpURLConnection con = (HttpURLConnection)new URL(url_path).openConnection();
		con.setConnectTimeout(30000);
		con.setReadTimeout(30000);
		con.connect();
		// Any status other than 200, including other 2xx codes such as 204, throws.
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new Exception("网络连接失败...");
		//服务器时间（HTTP Date 头）
		String date = con.getHeaderField("Date");
		// ServerDate keeps the last value seen; a reply without a Date header leaves it unchanged.
		if (date != null)
			GlobalVariable.ServerDate = date;
		return con;
	}
	
	@Override
	public String GetRemoteTextString(String service_url) throws Exception {
		HttpURLConnection con = Connect(service_url);
		try{
			InputStream is = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1)
				bos.write(buffer, 0, len);
			is.close();
			// The whole body is buffered and then decoded as UTF-8, whatever charset the response
			// declares.
			return bos.toString("UTF-8");
		}
		finally{
			// finally disconnects even when reading throws, and the exception still propagates to
			// the caller.
			con.disconnect();
		}
	}

	@Override
	public String GetRemoteTextString(String service_url, Object decode_object) throws Exception {
		// decode_object must be an IDecode, otherwise a ClassCastException is thrown. With
		// GZIPDecode, undecodable text comes back as null.
		return ((IDecode)decode_object).Decode(GetRemoteTextString(service_url));
	}

	@Override
	public Drawable ReadRemoteImageFile(String url_path) throws Exception {
		HttpURLConnection con = Connect(url_path);
		try{
			InputStream is = con.getInputStream();
			// createFromStream can return null for data it cannot decode, and that null is
			// returned unchanged.
			Drawable draw = Drawable.createFromStream(is, "src");
			is.close();
			return draw;
		}
		finally{
			con.disconnect();
		}
	}

	@Override
	public Drawable ReadRemoteImageFileWithCache(String url_path) throws Exception {
		ImageCache cache = new ImageCache();
		// Falls back to a plain download when caching is off or the SD card is unavailable.
		if (!GlobalVariable.IsCache || !cache.IsSDCardEnable())
			return ReadRemoteImageFile(url_path);
		if (cache.IsImageCached(url_path))
			return cache.ReadCachedImage(url_path);
		Drawable draw = ReadRemoteImageFile(url_path);
		// Only bitmap drawables are written to the cache; other drawables are returned without
		// caching.
		if (draw instanceof BitmapDrawable){
			Bitmap bmp = ((BitmapDrawable)draw).getBitmap();
			cache.SaveImage2Cache(url_path, cache.Bitmap2InputStream(bmp));
		}
		return draw;
	}

	@Override
	public boolean NetWorkIsEnable(Context context) {
		try{
			NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// A connected network of any type counts as enabled.
			return info != null && info.isConnected();
		}
		catch(Exception ex){
			LogUtils.Log_w("获取网络状态出现异常:" + ex.getMessage());
			return false;
		}
	}

	@Override
	public String getNetWorkInfo(Context context) throws Exception {
		NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Returns the type name, such as WIFI or MOBILE, or null when no network is active.
		return info == null ? null : info.getTypeName();
	}
}
