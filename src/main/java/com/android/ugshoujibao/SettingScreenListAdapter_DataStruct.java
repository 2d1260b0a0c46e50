/*
 * Mutable row model: label, status text, icon id, and status and arrow visibility.
 */
package com.android.ugshoujibao;

/**
 * 设置页面数据结构
 */
class SettingScreenListAdapter_DataStruct {
	public String	 	text;
	public String	 	flag;
	public int			picture;
	public boolean		show_flag;
	public boolean		show_arrow;
}
