/*
 * Public fields describing one news item to share; nothing here checks their values.
 */
package com.android.ugshoujibao.dao;

/*
 * 分享内容
 * */
public class ShareStruct {
	public int newsid;
	public String model;
	public String title;
	public String time;
	public String picturepath;
}
