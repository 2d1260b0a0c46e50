/*
 * Bean for one saved collection item: a row id, the news id and type, and the icon, title, time,
 * sound flag and model used to list it. The getter is getNewsId but the setter is setNewsid, so
 * code that pairs accessors by name must allow for this.
 */
package com.android.ugshoujibao.db;

/*
 * 用户收藏数据（tb_user_collection_1_0_0 的一行）
 * */
public class UserCollection_MetaData {
	private int id;
	private int newsid;
	private int typeid;
	private String itemicon;
	private String title;
	private String time;
	private boolean havesound;
	private String model;
	
	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getNewsId() { return newsid; }
	public void setNewsid(int newsid) { this.newsid = newsid; }
	public int getTypeid() { return typeid; }
	public void setTypeid(int typeid) { this.typeid = typeid; }
	public String getItemicon() { return itemicon; }
	public void setItemicon(String itemicon) { this.itemicon = itemicon; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public boolean getHavesound() { return havesound; }
	public void setHavesound(boolean havesound) { this.havesound = havesound; }
	public String getModel() { return model; }
	public void setModel(String model) { this.model = model; }
}
