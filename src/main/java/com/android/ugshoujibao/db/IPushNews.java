/*
 * Holds the name, column names and SQL types of the read-news table, plus the create and drop
 * statements that PushNews hands to the shared helper; the create statement uses IF NOT EXISTS so
 * it can run on every open.
 */
package com.android.ugshoujibao.db;

/***
 * -------------------------------------------------------
 * Description: 已读
 * -------------------------------------------------------
**/
interface IPushNews 
{
	public static final String TableName="tb_pushnews";
	public static final String Id="id";
	public static final String IdType="integer primary key autoincrement";
	public static final String NewsId="newsid";
	public static final String NewsIdType="integer";
	public static final String IsOpen="isopen";
	public static final String IsOpenType="integer";
	
	
	//创建表
	public static final String CreateTableSql="CREATE TABLE IF NOT EXISTS " + TableName + " ("
		+ Id + " " + IdType
		+ ", " + NewsId + " " + NewsIdType
		+ ", " + IsOpen + " " + IsOpenType +");";
	//删除表
	public static final String DropTableSql="DROP TABLE IF EXISTS " + TableName;
}
