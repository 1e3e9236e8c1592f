/*
 * Keeps the current user's profile in the user table of the app database. insertUser writes a full
 * profile, queryUser reads it back into a User_Bean, updateUser and updateUserInfo change rows
 * matched by the id column, and deleteUser empties the table. The table has no key on id, and
 * queryUser returns the last row it reads. Each method opens and closes its own connection through
 * DBHelper.
 */
package com.rennetix.yuejin.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.rennetix.yuejin.bean.User_Bean;

/**
 * 用户表的增删改查
 */
public class UserDao {

	private DBHelper mDbHelper;
	private Context mContext;

	public UserDao(Context context) {
		mContext = context;
		mDbHelper = new DBHelper(context);
	}

	/**
	 * 添加一条用户记录到数据库
	 * 
	 * @param user_Bean
	 */
	public void insertUser(User_Bean user_Bean) {
		SQLiteDatabase mSd = mDbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", user_Bean.id);
		values.put("mobile", user_Bean.mobile);
		values.put("nickName", user_Bean.nickName);
		values.put("photo", user_Bean.photo);
		values.put("wxUid", user_Bean.wxUid);
		values.put("sinaUid", user_Bean.sinaUid);
		values.put("qqUid", user_Bean.qqUid);
		values.put("userType", user_Bean.userType);
		values.put("sex", user_Bean.sex);
		values.put("years", user_Bean.years);
		values.put("payPassword", user_Bean.payPassword);
		values.put("wxNickName", user_Bean.wxNickName);
		values.put("sinaNickName", user_Bean.sinaNickName);
		values.put("qqNickName", user_Bean.qqNickName);
		values.put("backgroundPic", user_Bean.backgroundPic);
		values.put("cityId", user_Bean.cityId);
		// Returns the new row's _id, or -1 on failure, and the value is only logged; a second
		// insert without deleteUser leaves two user rows.
		long id = mSd.insert(DBHelper.TABLE_USER, null, values);
		Log.e("fansiyu", "====" + id);
		mSd.close();
	}

	/**
	 * 从用户表中删除用户记录（一般是退出登录 ）
	 */
	public void deleteUser() {
		SQLiteDatabase mSd = mDbHelper.getReadableDatabase();
		// Clears every row regardless of id.
		mSd.execSQL("delete from "+DBHelper.TABLE_USER);
		mSd.close();
	}

	/**
	 * 修改用户的信息
	 * @param id
	 * @param key
	 * @param value
	 */
	public void updateUser(String id,String key,String value) {
		SQLiteDatabase mSd = mDbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		// key must be a column name of the user table, since it is used directly as the updated
		// column.
		values.put(key, value);
		// Rows are matched by the stored id column, not _id; if no row matches, nothing changes.
		mSd.update(DBHelper.TABLE_USER, values,"id=?", new String[]{id});
		mSd.close();
	}

	/**
	 * 获取数据库的用户信息,将用户信息封装成User_Bean对象
	 * 
	 * @return User_Bean
	 */
	public User_Bean queryUser() {
		User_Bean user_Bean = null;
		SQLiteDatabase mSd = mDbHelper.getReadableDatabase();
		String sql = "select * from " + DBHelper.TABLE_USER;
		Cursor cursor = mSd.rawQuery(sql, null);
		// Columns are read by position, following onCreate's order with _id at index 0, so adding
		// or reordering columns means changing these indexes; with several rows the last one wins,
		// and with none null is returned.
		while (cursor.moveToNext()) {
			String id = cursor.getString(1);
			String mobile = cursor.getString(2);
			String nickName = cursor.getString(3);
			String photo = cursor.getString(4);
			String wxUid = cursor.getString(5);
			String sinaUid = cursor.getString(6);
			String qqUid = cursor.getString(7);
			String userType = cursor.getString(8);
			String sex = cursor.getString(9);
			String years = cursor.getString(10);
			String payPassword = cursor.getString(11);
			String wxNickName = cursor.getString(12);
			String sinaNickName = cursor.getString(13);
			String qqNickName = cursor.getString(14);
			String backgroundPic = cursor.getString(15);
			String cityId = cursor.getString(16);
			// The constructor order differs from the column order, e.g. userType comes first and
			// qqNickName precedes sinaNickName, so check it against User_Bean when editing.
			user_Bean = new User_Bean(userType, id, nickName, sex, years,
					mobile, photo, wxUid, sinaUid, qqUid, payPassword,
					wxNickName, qqNickName, sinaNickName, backgroundPic,cityId);
		}
		mSd.close();
		cursor.close();
		return user_Bean;
	}

	/**
	 * 更新数据库中的用户数据---用于编辑个人信息页面
	 * 
	 * @param id
	 * @param user_Bean
	 */
	public void updateUserInfo(String id, User_Bean user_Bean) {
		Log.e("fanisyu", "传进来user_Bean=="+user_Bean.toString());
		SQLiteDatabase mSd = mDbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		// sex, years and cityId are not written here, so those columns keep their old values.
		values.put("mobile", user_Bean.mobile);
		values.put("nickName", user_Bean.nickName);
		values.put("photo", user_Bean.photo);
		values.put("wxUid", user_Bean.wxUid);
		values.put("sinaUid", user_Bean.sinaUid);
		values.put("qqUid", user_Bean.qqUid);
		values.put("userType", user_Bean.userType);
		values.put("payPassword", user_Bean.payPassword);
		values.put("wxNickName", user_Bean.wxNickName);
		values.put("sinaNickName", user_Bean.sinaNickName);
		values.put("qqNickName", user_Bean.qqNickName);
		values.put("backgroundPic", user_Bean.backgroundPic);
		// The row is found by the id argument while the id column is rewritten from the bean, so
		// the two may differ and change the stored id.
		values.put("id", user_Bean.id);
		mSd.update(DBHelper.TABLE_USER, values, "id=?",new String[]{id});
		mSd.close();
		
		Log.e("fansiyu", "改完之后的："+queryUser().toString());
	}
}
