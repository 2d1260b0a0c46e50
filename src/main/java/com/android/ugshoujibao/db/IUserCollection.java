/*
 * Names the favorites table and its eight columns with their SQL types, and builds the create and
 * drop statements from them, which UserCollection returns to the shared helper.
 */
package com.android.ugshoujibao.db;

/***
 * -------------------------------------------------------
 * Description: 我的收藏
 * -------------------------------------------------------
**/
interface IUserCollection 
{
	public static final String TableName="tb_user_collection_1_0_0";
	/**
	 * Column order here fixes the cursor indexes UserCollection reads by: id is 0, newsid 1,
	 * typeid 2, icon 3, title 4, time 5, sound flag 6, model 7, so reordering or inserting a
	 * column breaks those reads.
	 */
	public static final String Id="id";
	public static final String IdType="integer primary key autoincrement";
	public static final String NewsId="newsid";
	public static final String NewsIdType="integer";
	public static final String TypeId="typeid"; //分类id
	public static final String TypeIdType="integer";
	public static final String ItemIcon="newsitemicon";
	public static final String ItemIconType="nvarchar(200)";
	public static final String Title="newstitle";
	public static final String TitleType="nvarchar(200)";
	public static final String Time="newstime";
	public static final String TimeType="nvarchar(30)";
	/**
	 * Stores a flag as the text "1" or "0"; UserCollection writes it from a boolean and reads it
	 * back by comparing with "1".
	 */
	public static final String isHaveSound="isHaveSound"; //是否有语音
	public static final String isHaveSoundType="nvarchar(2)"; //是否有语音类型
	public static final String Model="newsmodel";
	public static final String ModelType="nvarchar(20)";
	
	
	//创建表
	public static final String CreateTableSql="CREATE TABLE IF NOT EXISTS " + TableName + " ("
			+ Id + " " + IdType
			+ ", " + NewsId + " " + NewsIdType
			+ ", " + TypeId + " " + TypeIdType
			+ ", " + ItemIcon + " " + ItemIconType
			+ ", " + Title + " " + TitleType
			+ ", " + Time + " " + TimeType
			+ ", " + isHaveSound + " " + isHaveSoundType
			+ ", " + Model + " " + ModelType +");";
	//删除表
	public static final String DropTableSql="DROP TABLE IF EXISTS " + TableName;
}
