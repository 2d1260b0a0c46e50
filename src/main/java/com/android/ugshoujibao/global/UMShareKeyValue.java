/*
 * Parses the JSON returned by GetUMShare.do into share keys and, on success, saves UMENG_APPKEY so
 * later launches can read it. If any key is missing, the fields after it stay null, nothing is
 * saved, the error is logged and getIsValid stays false.
 */
package com.android.ugshoujibao.global;

import org.json.JSONObject;

import android.content.Context;

import com.android.ugshoujibao.db.SharedPreferencesDB;

/*
 * 分享参数（GetUMShare.do 返回的数据），友盟AppKey保存在本地供下次启动使用
 * */
public class UMShareKeyValue {
	private static final String UMENGAPPKEY_LOCALSTORE_FLAG = "UMENGAPPKEY";
	
	/**
	 * Set only at the end of the try, so it is true only after all eleven keys were read.
	 */
	private boolean IsValid = false;
	private String UMENG_APPKEY;
	private String UMENG_SOCIALSERVICE;
	private String WEIXIN_APPID;
	private String WEIXIN_APPSECRET;
	private String YIXIN_APPID;
	private String RENREN_APPID;
	private String RENREN_APIKEY;
	private String RENREN_SECRETKEY;
	private String QQ_APPID;
	private String QQ_APPKEY;
	private String SHARE_TITLE;
	
	public UMShareKeyValue(Context context, String json){
		try{
			// A null or malformed json string makes JSONObject throw, and that is logged like any
			// other parse failure.
			JSONObject obj = new JSONObject(json);
			UMENG_APPKEY = obj.getString("UMENG_APPKEY");
			UMENG_SOCIALSERVICE = obj.getString("UMENG_SOCIALSERVICE");
			WEIXIN_APPID = obj.getString("WEIXIN_APPID");
			WEIXIN_APPSECRET = obj.getString("WEIXIN_APPSECRET");
			YIXIN_APPID = obj.getString("YIXIN_APPID");
			RENREN_APPID = obj.getString("RENREN_APPID");
			RENREN_APIKEY = obj.getString("RENREN_APIKEY");
			RENREN_SECRETKEY = obj.getString("RENREN_SECRETKEY");
			QQ_APPID = obj.getString("QQ_APPID");
			QQ_APPKEY = obj.getString("QQ_APPKEY");
			SHARE_TITLE = obj.getString("SHARE_TITLE");
			IsValid = true;
			// Saved only after parsing succeeds, so an incomplete reply never overwrites the
			// stored key.
			SharedPreferencesDB.putString(context, UMENGAPPKEY_LOCALSTORE_FLAG, UMENG_APPKEY);
		}
		catch(Exception ex){
			LogUtils.Log_w("分享参数解析出现异常:" + ex.getMessage());
		}
	}
	
	//读取本地保存的友盟AppKey，没有时返回 "-"
	public static String Read_UMENGAPPKEY_FromLocal(Context context){
		try{
			// Returns "-" when nothing has been saved yet; null is returned only when the read
			// throws.
			return SharedPreferencesDB.getString(context, UMENGAPPKEY_LOCALSTORE_FLAG, "-");
		}
		catch(Exception ex){
			LogUtils.Log_w("读取本地友盟AppKey出现异常:" + ex.getMessage());
		}
		return null;
	}
	
	public boolean getIsValid(){ return IsValid; }
	public String getUMENG_APPKEY(){ return UMENG_APPKEY; }
	public String getUMENG_SOCIALSERVICE(){ return UMENG_SOCIALSERVICE; }
	public String getWEIXIN_APPID(){ return WEIXIN_APPID; }
	public String getWEIXIN_APPSECRET(){ return WEIXIN_APPSECRET; }
	public String getYIXIN_APPID(){ return YIXIN_APPID; }
	public String getRENREN_APPID(){ return RENREN_APPID; }
	public String getRENREN_APIKEY(){ return RENREN_APIKEY; }
	public String getRENREN_SECRETKEY(){ return RENREN_SECRETKEY; }
	public String getQQ_APPID(){ return QQ_APPID; }
	public String getQQ_APPKEY(){ return QQ_APPKEY; }
	public String getSHARE_TITLE(){ return SHARE_TITLE; }
}
