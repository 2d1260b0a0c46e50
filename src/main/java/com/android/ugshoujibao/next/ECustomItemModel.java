/*
 * Lists the list item template kinds with their string values; MODEL's value is the JSON key under
 * which each item stores its kind.
 */
package com.android.ugshoujibao.next;

public enum ECustomItemModel {
	MODEL("model"),
	SLIDE("slide"),							// 滚动条
	SIMPLENEWS("simplenews"),
	AUDIONEWS("audionews"),					// 声音新闻
	VIDEONEWS("videonews"),					// 视频新闻
	PICTURENEWS("picturenews"),				// 图片新闻
	SIGLEPICTUREAD("siglepicturead"),		// 展示式广告
	SEARCH("search");					    // 搜索控件
	
	private final String value;
	
	ECustomItemModel(String value){
		this.value = value;
	}
	
	public String getValue(){
		return value;
	}
}
