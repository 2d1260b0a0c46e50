/*
 * Plain holder for one menu row: its text, its icon drawable id, and whether the icon shows.
 */
package com.android.ugshoujibao;

class LookImageScreenListAdapter_DataStruct 
{
	public String text;    //Item的文字
	public int    image;   //Item的图片
	public boolean show_image; //是否显示Item的图片
}
