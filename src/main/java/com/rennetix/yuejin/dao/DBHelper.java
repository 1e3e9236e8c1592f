/*
 * Defines the app's local SQLite database, yuejin.db, and creates its three tables the first time
 * it is opened: recent cities, the logged-in user, and followed subscription ids. Each DAO class
 * builds its own instance.
 */
package com.rennetix.yuejin.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.rennetix.yuejin.util.HttpUtil;

/**
 * 数据库构造类
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String dbName = "yuejin.db";// 数据库名称
	public static final String TABLE_CITY_LATELY = "city_lately";// 最近查询城市表
	public static final String TABLE_USER = "user";//用户表
	public static final String ZAN_AND_COLLECTION = "zan_and_collection_commentzan";//点赞和收藏的表

	public DBHelper(Context context) {
		// The schema version is the app's version code, so an update with a higher code leads to
		// onUpgrade on existing installs.
		super(context, dbName, null, HttpUtil.getAppVersionCode(context));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建最近查询城市表
		db.execSQL("create table " + TABLE_CITY_LATELY
				+ "(_id integer primary key autoincrement,"
				+ "cityId varchar,cityName varchar)");

		//创建用户表
		db.execSQL("create table "+TABLE_USER+"(_id integer primary key autoincrement," +
				"id varchar,mobile varchar,nickName varchar,photo varchar," +
				"wxUid varchar,sinaUid varchar,qqUid varchar,userType varchar," +
				"sex varchar,years varchar,payPassword varchar,wxNickName varchar," +
				"sinaNickName varchar,qqNickName varchar,backgroundPic varchar," +
				"cityId varchar)");
		//创建用户关注的所有的公众号的id的表
		db.execSQL("create table user_follow_id(_id integer primary key autoincrement," +
				"subscriptionNumberId varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades only log, so installs keep the tables from their first creation; schema changes
		// in onCreate reach only fresh installs.
		Log.e("fansiyu","更新数据库");
	}

}
