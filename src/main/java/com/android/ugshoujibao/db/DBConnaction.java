package com.android.ugshoujibao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.ugshoujibao.global.LogUtils;

/***
 * -------------------------------------------------------
 * Description: 数据库连接基类
 * -------------------------------------------------------
**/
public abstract class DBConnaction extends SQLiteOpenHelper implements ISQLiteOpenHelper{
	private static final String DATABASE_NAME = "db_xhs_shoujikehuduan_1_0_0";
	/**
	 * Shared by every subclass, so all their tables live in one database file under one version
	 * number; onOpen creates a table missing from it.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBConnaction(Context context)
	{ 
		// Raising the version makes SQLiteOpenHelper call onUpgrade, which drops and recreates
		// this subclass's table and loses its rows.
		super(context,DATABASE_NAME,null,DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// A failed create is only logged, so opening the database still succeeds.
		try
		{
			// 创建表
			db.execSQL(this.CreateTableSql());

		}catch(Exception e){
			LogUtils.Log_w(this.getClass().getName() + ":" + "数据表创建失败");
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		//如果存在旧的表，那么则删除重建 
		try
		{
			db.execSQL(this.DropTableSql());
			// Recreate right after the drop so the table exists again with the current schema.
			this.onCreate(db);

		}catch(Exception e){
			LogUtils.Log_w(this.getClass().getName() + ":" + "数据表删除失败");
		}
	}
	/**
	 * The file is created by whichever subclass opens it first, so each subclass makes sure its own
	 * table is there too (the statements use IF NOT EXISTS).
	 */
	@Override
	public void onOpen(SQLiteDatabase db)
	{ 
		super.onOpen(db);
		this.onCreate(db);
	}
}
