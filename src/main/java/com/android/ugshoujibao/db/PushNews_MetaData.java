/*
 * Holder exposing a pushed news id and its isopen value through getters only.
 */
package com.android.ugshoujibao.db;

/*
 * 推送新闻数据（tb_pushnews 的一行）
 * */
public class PushNews_MetaData {
	private int newsid;
	private int isopen;
	
	public int getNewsid() { return newsid; }
	public int getIsopen() { return isopen; }
}
