/*
 * Contract for server access: fetching text with an optional decode object, loading images
 * directly or through a cache, and checking network state. Every fetch method may throw, so
 * callers handle failures themselves.
 */
package com.android.ugshoujibao.global;

import android.content.Context;
import android.graphics.drawable.Drawable;

/*
 * 提供调用服务器服务的接口
 * 
 * */
public interface  IInternetUtils {
	public String GetRemoteTextString(String service_url) throws Exception;
	public String GetRemoteTextString(String service_url,Object decode_object) throws Exception;
	public Drawable ReadRemoteImageFile(String url_path) throws Exception;
	public Drawable ReadRemoteImageFileWithCache(String url_path) throws Exception;
	
	public boolean NetWorkIsEnable(Context context);
	public String getNetWorkInfo(Context context)throws Exception;
}
