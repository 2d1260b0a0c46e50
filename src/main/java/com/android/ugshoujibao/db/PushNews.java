/*
 * Records which news items have been opened in the tb_pushnews table, keyed by news id, and
 * answers existence, count and id range queries over it. Each method opens the helper's database,
 * runs one query or write, closes its cursor and then the database, so no connection is held
 * between calls. Each reopen runs onOpen, which reissues the IF NOT EXISTS create.
 */
package com.android.ugshoujibao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/***
 * -------------------------------------------------------
 * Description: 已读操作类
 * -------------------------------------------------------
**/
public class PushNews extends DBConnaction
{   	 
	public PushNews (Context context)
	{
		super(context);
	}

	@Override
	public String CreateTableSql(){
		return IPushNews.CreateTableSql; 
	}
	@Override
	public String DropTableSql(){
		return IPushNews.DropTableSql; 
	}

	//ListIsExists:判重
	public boolean ListIsExists(PushNews_MetaData data) throws Exception
	{
		int nCount=0;
		SQLiteDatabase db = this.getReadableDatabase();
		// Matches rows by news id; a count above zero means the id was already recorded, so
		// callers can check this before AddMainList to avoid duplicate rows.
		Cursor c=db.query(
				IPushNews.TableName
				, new String[]{IPushNews.NewsId}
				, IPushNews.NewsId + "='" + data.getNewsid() + "'"
				, null 
				, null 
				, null 
				, null);
		nCount=c.getCount();
		if(!c.isClosed()){
			c.close();
		}
		db.close();
		return nCount==0?false:true;
	}
	//AddMainList:添加
	public void AddMainList(PushNews_MetaData data) throws Exception
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues value=new ContentValues();
		value.put(IPushNews.NewsId, data.getNewsid());
		value.put(IPushNews.IsOpen, data.getIsopen());
		// Adds a row even if the news id is already present; pair it with ListIsExists to keep one
		// row per id.
		db.insert(IPushNews.TableName, null, value);
		value.clear();
		db.close();
	}
	//delSingleList:删除
	public void delSingleList(PushNews_MetaData data) throws Exception
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c=db.query(
				IPushNews.TableName
				, new String[]{IPushNews.NewsId}
				, IPushNews.NewsId + "='" + data.getNewsid() + "'"
				, null 
				, null 
				, null 
				, null);
		int nCount=c.getCount();
		if(!c.isClosed()){
			c.close();
		}
		db.close();
		// The delete runs only when the lookup found a match; the database is closed after the
		// read and reopened for writing.
		if(nCount!=0){
			db = this.getWritableDatabase();
			db.delete(
					IPushNews.TableName
					, IPushNews.NewsId + "='" + data.getNewsid() + "'"
					, null);
			db.close();
		}
	}
	/**
	 * 获取列表的总数量
	 * @return
	 * @throws Exception
	 */
	public int getListCount() throws Exception
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c=db.query(
				IPushNews.TableName
				, null
				, null 
				, null 
				, null
				, null 
				, null);
		int count = c.getCount();
		if(!c.isClosed()){
			c.close();
		}
		db.close();
		return count;
	}
	
	/**
	 * 最大id值
	 * @return
	 * @throws Exception
	 */
	public int getMaxId() throws Exception
	{
		int nId=0;
		SQLiteDatabase db = this.getReadableDatabase();
		// Sorting by id descending with limit 1 leaves the newest row, and column 0 is id because
		// a null projection returns columns in table order. An empty table yields 0, which
		// autoincrement ids, starting at 1, never take.
		Cursor c=db.query(
				IPushNews.TableName
				, null
				, null 
				, null 
				, null 
				, null
				, IPushNews.Id + " desc"
				, "1");
		int nCount=c.getCount();
		if(nCount!=0){
			c.moveToFirst();
			nId=c.getInt(0);
		}
		if(!c.isClosed()){
			c.close();
		}
		db.close();
		return nId;
	}
	
	/**
	 * 最小id值
	 * @return
	 * @throws Exception
	 */
	public int getMinId() throws Exception
	{
		int nId=0;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c=db.query(
				IPushNews.TableName
				, null
				, null 
				, null 
				, null 
				, null
				, IPushNews.Id + " asc"
				, "1");
		int nCount=c.getCount();
		if(nCount!=0){
			c.moveToFirst();
			nId=c.getInt(0);
		}
		if(!c.isClosed()){
			c.close();
		}
		db.close();
		return nId;
	}
}
