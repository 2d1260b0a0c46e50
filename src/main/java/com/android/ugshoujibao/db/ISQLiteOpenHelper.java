/*
 * Lets each DBConnaction subclass supply the create and drop SQL for its own table.
 */
package com.android.ugshoujibao.db;

/***
 * -------------------------------------------------------
 * Description: 数据表接口
 * -------------------------------------------------------
**/
interface ISQLiteOpenHelper 
{	
	public String CreateTableSql();
	public String DropTableSql();
}
