/*
 * Plain mutable holder for one content item: a numeric id, a title, icon, navigator and picture
 * paths, a time string, a has-sound flag and an audio path. Each field starts non-null (0, empty
 * strings, false, and "-" for the audio path), and the accessors read and write the fields with no
 * checks.
 */
package com.android.ugshoujibao.dao;

public class ContentTabelField  {
	private int id=0;
	private String title="";
	private String icon="";
	private String navigatorpicture="";
	private String picture="";
	private String time="";
	private boolean havesound=false;
	/**
	 * Unlike the other strings, the audio path defaults to "-" rather than an empty string, so an
	 * unset item reports "-".
	 */
	private String audiopath = "-"; 
    
	public void setId(int id) 
	{
		this.id = id;
	}
	public int getId() 
	{
		return id;
	}
	public void setTitle(String title) 
	{
		this.title = title;
	}
	public String getTitle() 
	{
		return title;
	}
	public void setIcon(String icon)
	{
		this.icon = icon;
	}
	public String getIcon()
	{
		return icon;
	}
	public void setNavigatorPicture(String navigatorpicture)
	{
		this.navigatorpicture = navigatorpicture;
	}

	public String getNavigatorPicture()
	{
		return navigatorpicture;
	}
	public void setPicture(String picture)
	{
		this.picture = picture;
	}
	public String getPicture()
	{
		return picture;
	}
	public void setTime(String time)
	{
		this.time = time;
	}
	public String getTime()
	{
		return time;
	}  
	public boolean isHavesound() {
		return havesound;
	}
	public void setHavesound(boolean havesound) {
		this.havesound = havesound;
	}
	/**
	 * Reads the same havesound field as isHavesound, so both getters always agree.
	 */
	public boolean getHavesound()
	{
		return havesound;
	}

	public String getAudiopath() {
		return audiopath;
	}
	public void setAudiopath(String audiopath) {
		this.audiopath = audiopath;
	}
	
}
