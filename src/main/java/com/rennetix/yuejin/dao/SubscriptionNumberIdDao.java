/*
 * Stores the ids of followed subscription accounts in the user_follow_id table of the app
 * database. Ids are added and removed one at a time, read back all at once, or wiped together.
 * Each method opens its own connection through DBHelper and closes it before returning.
 */
package com.rennetix.yuejin.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户和关注的公众号之间的关系的DAO层
 */
public class SubscriptionNumberIdDao {
	private Context mContext;
	private DBHelper mDbHelper;

	public SubscriptionNumberIdDao(Context context) {
		mContext = context;
		mDbHelper = new DBHelper(context);
	}

	/**
	 * 添加记录到关注公众号表
	 * 
	 * @param subscriptionNumberId
	 */
	public void addSubscriptionNumberId(String subscriptionNumberId) {
		SQLiteDatabase mSd = mDbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("subscriptionNumberId", subscriptionNumberId);
		// No uniqueness check, so adding the same id twice stores two rows.
		mSd.insert("user_follow_id", null, values);
		mSd.close();
	}

	/**
	 * 从关注公众号表中删除某个公众号的id
	 * 
	 * @param subscriptionNumberId
	 */
	public void deleteSubscriptionNumberId(String subscriptionNumberId) {
		SQLiteDatabase mSd = mDbHelper.getReadableDatabase();
		// Removes every row holding this id, so duplicates from repeated adds all go at once.
		mSd.delete("user_follow_id",
				"subscriptionNumberId=?",new String[]{subscriptionNumberId});
		mSd.close();
	}

	/**
	 * 从关注公众号表中获取所有公众号的id
	 * @return
	 */
	public List<String> querySubscriptionNumberId() {
		List<String> subscriptionNumberIds = new ArrayList<String>();
		SQLiteDatabase mSd = mDbHelper.getReadableDatabase();
		String sql = "select subscriptionNumberId from user_follow_id";
		// No ORDER BY is given, and the list can hold duplicates.
		Cursor cursor = mSd.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String subscriptionNumberId = cursor.getString(0);
			subscriptionNumberIds.add(subscriptionNumberId);
		}
		cursor.close();
		mSd.close();
		return subscriptionNumberIds;
	}
	
	/**
	 * 清空关注公众号表的所有数据
	 */
	public void clearTableData() {
		SQLiteDatabase mSd = mDbHelper.getReadableDatabase();
		// Empties the table but keeps it; because of autoincrement, new _id values continue past
		// the old ones.
		mSd.execSQL("delete from user_follow_id");
		mSd.close();
	}
}
