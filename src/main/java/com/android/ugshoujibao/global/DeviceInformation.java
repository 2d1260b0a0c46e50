/*
 * Supplies a per-install identifier kept in SharedPreferencesDB and a small network type code.
 * getUUID is synchronized so that two first callers cannot each create and store a different
 * value.
 */
package com.android.ugshoujibao.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.ugshoujibao.db.SharedPreferencesDB;

import java.util.UUID;

/*
 * 设备信息：本机安装标识（UUID）和网络类型
 * */
public class DeviceInformation {
	private static final String UUID_LOCALSTORE_FLAG = "DEVICEUUID";
	
	//网络类型：WIFI 为 4
	private static final int NETWORKTYPE_NONE = 0;
	private static final int NETWORKTYPE_MOBILE = 1;
	public static final int NETWORKTYPE_WIFI = 4;
	
	//本次安装的唯一标识，第一次调用时生成并保存
	public static synchronized String getUUID(Context context) throws Exception {
		// "-" marks a missing value. The first call stores a random UUID, and later calls return
		// that same value.
		String uuid = SharedPreferencesDB.getString(context, UUID_LOCALSTORE_FLAG, "-");
		if (uuid.equals("-")){
			uuid = UUID.randomUUID().toString();
			SharedPreferencesDB.putString(context, UUID_LOCALSTORE_FLAG, uuid);
		}
		return uuid;
	}
	
	public static int getNetWorkType(Context context){
		try{
			NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (info == null || !info.isConnected())
				return NETWORKTYPE_NONE;
			// Returns 4 for Wi-Fi, 1 for any other connected network, and 0 when offline or when
			// the lookup throws.
			return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORKTYPE_WIFI : NETWORKTYPE_MOBILE;
		}
		catch(Exception ex){
			LogUtils.Log_w("获取网络类型出现异常:" + ex.getMessage());
			return NETWORKTYPE_NONE;
		}
	}
}
