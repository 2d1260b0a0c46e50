/*
 * Keeps the user's favorite news items in the favorites table and lists them newest first, in
 * pages. Rows are added and removed by news id, while paging uses the autoincrement id:
 * getAllMainList(limit) gives the first page and getAllMainList(id, limit) the next page below a
 * given id, with getMinId and getMaxId telling where the range ends. Each method opens the
 * database, does one query or write, closes cursor and database, and returns null rather than an
 * empty list when nothing matches.
 */
package com.android.ugshoujibao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/***
 * -------------------------------------------------------
 * Description: 我的收藏操作类
 * -------------------------------------------------------
**/
public class UserCollection extends DBConnaction
{   	 
	public UserCollection (Context context)
	{
		super(context);
	}

	@Override
	public String CreateTableSql(){
		return IUserCollection.CreateTableSql; 
	}
	@Override
	public String DropTableSql(){
		return IUserCollection.DropTableSql; 
	}

	//AddMainList:添加单个信息
	public void AddMainList(UserCollection_MetaData data) throws Exception
	{
		// No duplicate check here; ListIsExists is the guard for keeping one favorite per news id.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues value=new ContentValues();
		value.put(IUserCollection.NewsId, data.getNewsId());
		value.put(IUserCollection.TypeId, data.getTypeid());
		value.put(IUserCollection.ItemIcon, data.getItemicon());
		value.put(IUserCollection.Title, data.getTitle());
		value.put(IUserCollection.Time, data.getTime());
		// The boolean is stored as the text "1" or "0", matching the nvarchar(2) column and the
		// equals("1") test when rows are read back.
		value.put(IUserCollection.isHaveSound, data.getHavesound()==true?"1":"0");
		value.put(IUserCollection.Model, data.getModel());
		db.insert(IUserCollection.TableName, null, value);
		value.clear();
		db.close();
	}
	
	//ListIsExists:判重
	public boolean ListIsExists(UserCollection_MetaData data) throws Exception
	{
		int nCount=0;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c=db.query(
				IUserCollection.TableName
				, new String[]{IUserCollection.NewsId}
				, IUserCollection.NewsId + "='" + data.getNewsId() + "'"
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
	//delSingleList:删除
	public void delSingleList(UserCollection_MetaData data) throws Exception
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c=db.query(
				IUserCollection.TableName
				, new String[]{IUserCollection.NewsId}
				, IUserCollection.NewsId + "='" + data.getNewsId() + "'"
				, null 
				, null 
				, null 
				, null);
		int nCount=c.getCount();
		if(!c.isClosed()){
			c.close();
		}
		db.close();
		// Checking first means the writable database is opened only when a row with that news id
		// exists.
		if(nCount!=0){
			db = this.getWritableDatabase();
			db.delete(
					IUserCollection.TableName
					, IUserCollection.NewsId + "='" + data.getNewsId() + "'"
					, null);
			db.close();
		}
	}
	//delAllList:删除全部
	public void delAllList() throws Exception
	{
		// Counting first skips the write open entirely on an empty table; deleting with a null
		// where clause removes every row.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c=db.query(
				IUserCollection.TableName
				, null
				, null 
				, null 
				, null
				, null 
				, null);
		int nCount=c.getCount();
		if(!c.isClosed()){
			c.close();
		}
		db.close();
		if(nCount!=0){
			db = this.getWritableDatabase();
			db.delete(
					IUserCollection.TableName
					, null
					, null);
			db.close();
		}
	}
	//getAllMainList:获取最新的4条
	public List<UserCollection_MetaData> getAllMainList() throws Exception
	{
		List<UserCollection_MetaData> lst=null;
		SQLiteDatabase db = this.getReadableDatabase();
		// Ordered by id descending and capped at 4, this returns the four most recently added
		// favorites, or null when the table is empty.
		Cursor c=db.query(
				IUserCollection.TableName
				, null
				, null 
				, null 
				, null 
				, null
				, IUserCollection.Id + " desc"
				, "4");
		int nCount=c.getCount();
		if(nCount!=0){
			lst=new ArrayList<UserCollection_MetaData>();
			c.moveToFirst();
			for(int i=0;i<nCount;i++)
			{
				UserCollection_MetaData data = new UserCollection_MetaData();
				// Positional reads assume the create statement's column order; the loop runs
				// exactly getCount times, advancing with moveToNext after each row.
				data.setId(c.getInt(0));
				data.setNewsid(c.getInt(1));
				data.setTypeid(c.getInt(2));
				data.setItemicon(c.getString(3));
				data.setTitle(c.getString(4));
				data.setTime(c.getString(5));
				// Only "1" maps to true; "0" or any other text maps to false.
				data.setHavesound(c.getString(6).equals("1")?true:false);
				data.setModel(c.getString(7));
				lst.add(data);
				c.moveToNext();
			}
		}
		if(!c.isClosed()){
			c.close();
		}
		db.close();
		return lst; 
	}
	//getAllMainList:分组获取全部
	public List<UserCollection_MetaData> getAllMainList(int limit) throws Exception
	{
		// Zero or negative limits are refused with an exception before the database is opened.
		if(limit<=0){
			throw new Exception("limit invalid value...");
		}
		List<UserCollection_MetaData> lst=null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c=db.query(
				IUserCollection.TableName
				, null
				, null 
				, null 
				, null 
				, null
				, IUserCollection.Id + " desc"
				, String.valueOf(limit));
		int nCount=c.getCount();
		if(nCount!=0){
			lst=new ArrayList<UserCollection_MetaData>();
			c.moveToFirst();
			for(int i=0;i<nCount;i++)
			{
				UserCollection_MetaData data = new UserCollection_MetaData();
				data.setId(c.getInt(0));
				data.setNewsid(c.getInt(1));
				data.setTypeid(c.getInt(2));
				data.setItemicon(c.getString(3));
				data.setTitle(c.getString(4));
				data.setTime(c.getString(5));
				data.setHavesound(c.getString(6).equals("1")?true:false);
				data.setModel(c.getString(7));
				lst.add(data);
				c.moveToNext();
			}
		}
		if(!c.isClosed()){
			c.close();
		}
		db.close();
		return lst; 
	}	
	//getAllMainList:分组获取id小于指定值的记录
	public List<UserCollection_MetaData> getAllMainList(int id,int limit) throws Exception
	{
		if(limit<=0){
			throw new Exception("limit invalid value...");
		}
		List<UserCollection_MetaData> lst=null;
		SQLiteDatabase db = this.getReadableDatabase();
		// Pages by id: only ids below the given one, newest first. With ids 1 to 10 and limit 4,
		// the first page gives 10, 9, 8, 7; passing the last id 7 gives 6, 5, 4, 3, then 2, 1,
		// then null.
		Cursor c=db.query(
				IUserCollection.TableName
				, null
				, IUserCollection.Id + "<" + id
				, null 
				, null 
				, null
				, IUserCollection.Id + " desc"
				, String.valueOf(limit));
		int nCount=c.getCount();
		if(nCount!=0){
			lst=new ArrayList<UserCollection_MetaData>();
			c.moveToFirst();
			for(int i=0;i<nCount;i++)
			{
				UserCollection_MetaData data = new UserCollection_MetaData();
				data.setId(c.getInt(0));
				data.setNewsid(c.getInt(1));
				data.setTypeid(c.getInt(2));
				data.setItemicon(c.getString(3));
				data.setTitle(c.getString(4));
				data.setTime(c.getString(5));
				data.setHavesound(c.getString(6).equals("1")?true:false);
				data.setModel(c.getString(7));
				lst.add(data);
				c.moveToNext();
			}
		}
		if(!c.isClosed()){
			c.close();
		}
		db.close();
		return lst; 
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
				IUserCollection.TableName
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
		// Descending by id with limit 1 gives the newest row, column 0 is the id, and an empty
		// table returns 0.
		Cursor c=db.query(
				IUserCollection.TableName
				, null
				, null 
				, null 
				, null 
				, null
				, IUserCollection.Id + " desc"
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
		// The smallest id tells a pager when it has reached the oldest favorite: once the last id
		// shown equals it, getAllMainList(id, limit) would return null.
		Cursor c=db.query(
				IUserCollection.TableName
				, null
				, null 
				, null 
				, null 
				, null
				, IUserCollection.Id + " asc"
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
