/*
 * Reads and writes city records from two SQLite sources. The app's own database, reached through
 * DBHelper, holds the recent-search table: add appends to it and getLateCityData reads it back
 * newest first. Every lookup method instead opens a separate citys.db file in the app's files
 * directory read-only, queries y_sys_city1 or y_sys_city2, and closes it before returning. Each
 * method opens its own connection, so no handle is kept between calls. The id lookups return a
 * fixed default id when no row matches.
 */
package com.rennetix.yuejin.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rennetix.yuejin.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市表的增删改查
 */
public class CityDao {

	/**
	 * Reaches the app database, used here only for the recent-city table; the citys.db lookups
	 * open the file directly instead.
	 */
	private DBHelper mDbHelper;
	/**
	 * Needed to locate the files directory that holds citys.db.
	 */
	private Context mContext;

	public CityDao(Context context) {
		mContext = context;
		mDbHelper = new DBHelper(context);
	}

	/**
	 * 添加一条城市记录到最近查询表
	 * 
	 * @param city
	 */
	public void add(CityBean city) {
		SQLiteDatabase sd = mDbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("cityId", city.id);
		values.put("cityName", city.name);
		// Each call adds a new row even if the city is already stored; the growing autoincrement
		// _id gives the order that getLateCityData sorts by.
		sd.insert(DBHelper.TABLE_CITY_LATELY, null, values);
		sd.close();
	}

	/**
	 * 获取最近查询表里最多10条城市的信息
	 * 
	 * @return
	 */
	public ArrayList<CityBean> getLateCityData() {
		ArrayList<CityBean> mLateCitys = new ArrayList<CityBean>();
		SQLiteDatabase sd = mDbHelper.getReadableDatabase();
		String sql = "select cityId,cityName from city_lately order by _id desc ";
		Cursor cursor = sd.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			// The cap is applied while reading, so later rows are still walked but skipped; with
			// 13 stored rows, the 10 newest are returned.
			if (mLateCitys.size() < 10) {
				String mCityId = cursor.getString(0);
				String mCityName = cursor.getString(1);
				// The third argument is a fixed label, not a value taken from the row.
				mLateCitys.add(new CityBean(mCityId, mCityName, "最近查询"));
			}
		}
		sd.close();
		cursor.close();
		return mLateCitys;
	}

	/**
	 * 按城市名模糊查询城市
	 * 
	 * @param queryStr
	 * @return
	 */
	public ArrayList<CityBean> getLikeCity(String queryStr) {
		ArrayList<CityBean> mLikeCitys = new ArrayList<CityBean>();
		String path = mContext.getFilesDir().getAbsolutePath() + "/citys.db";
		SQLiteDatabase sd = SQLiteDatabase.openDatabase(path,
				null, SQLiteDatabase.OPEN_READONLY);
		String sql = "select id,name from y_sys_city2 where name like ?";
		// The input is wrapped in % on both sides and bound as a parameter, so a query of "an"
		// matches any name that contains "an".
		Cursor cursor = sd.rawQuery(sql,new String[]{"%"+queryStr+"%"});
		while (cursor.moveToNext()) {
			String mId = cursor.getString(0);
			String mName = cursor.getString(1);
			CityBean cityBean = new CityBean(mId, mName, null);
			mLikeCitys.add(cityBean);
		}
		sd.close();
		cursor.close();
		return mLikeCitys;
	}

	/**
	 * 客户端获取县区的id值，通过查询一个县区名称(有多个县区同名的情况)
	 * 
	 * @param cityStr
	 * @param districtStr
	 * @return
	 */
	public String getQueryCityId(String cityStr, String districtStr) {
		List<String> mCityOrDistrictIds = new ArrayList<String>();
		// Returned unchanged when none of the queries below finds a row.
		String mCityOrDistrictId = "110099";
		String path = mContext.getFilesDir().getAbsolutePath() + "/citys.db";
		SQLiteDatabase sd = SQLiteDatabase.openDatabase(path,
				null, SQLiteDatabase.OPEN_READONLY);
		String sql = "select id from y_sys_city1 where name=?";
		// String.valueOf turns a null district into the text "null", so a null input is searched
		// as that literal name.
		Cursor cursor = sd.rawQuery(sql, new String[]{String.valueOf(districtStr)});
		while (cursor.moveToNext()) {
			mCityOrDistrictIds.add(cursor.getString(0));
		}
		// Several districts share this name, so the city is also matched as the parent name; if
		// several rows still match, the last one read wins, and if none match the default is kept.
		if (mCityOrDistrictIds.size() > 1) {//说明获取到不止一个县区
			sql = "select id from y_sys_city1 where name=? and PName=?";
			cursor = sd.rawQuery(sql, new String[]{String.valueOf(districtStr), String.valueOf(cityStr)});
			while (cursor.moveToNext()) {
				mCityOrDistrictId = cursor.getString(0);
			}
		} else if(mCityOrDistrictIds.size() < 1){//没有查到该县区名，按城市名查询
			sql = "select id from y_sys_city1 where PName=?";
			cursor = sd.rawQuery(sql, new String[]{String.valueOf(cityStr)});
			while (cursor.moveToNext()) {
				mCityOrDistrictId = cursor.getString(0);
			}
		} else {
			mCityOrDistrictId = mCityOrDistrictIds.get(0);//查到只有一个且唯一
		}
		sd.close();
		cursor.close();
		return mCityOrDistrictId;
	}
	
	/**
	 * 根据地理位置叫什么城市获取该城市的Id
	 * @param mLocationCity
	 * @return
	 */
	public String getLocationCityId(String mLocationCity){
		String mCityId = "110099";
		SQLiteDatabase sd = SQLiteDatabase.openDatabase(mContext.getFilesDir().getAbsolutePath() + "/citys.db",
				null, SQLiteDatabase.OPEN_READONLY);
		// Exact name match; with duplicate names the last row read wins, and with none the default
		// id stays.
		String sql = "select id from y_sys_city2 where name=?";
		Cursor cursor = sd.rawQuery(sql, new String[]{String.valueOf(mLocationCity)});
		while (cursor.moveToNext()) {
			mCityId = cursor.getString(0);
		}
		sd.close();
		cursor.close();
		return mCityId;
	}

	/**
	 * 通过用户选择的城市名来获取他的CityBean对象
	 * 
	 * @param mLocationCity
	 * @return
	 */
	public CityBean getUserCheckCity(String mLocationCity) {
		String mCityOrDistrictId = "110099";
		SQLiteDatabase sd = SQLiteDatabase.openDatabase(mContext.getFilesDir().getAbsolutePath() + "/citys.db",
				null, SQLiteDatabase.OPEN_READONLY);
		String sql = "select id from y_sys_city2 where name=?";
		Cursor cursor = sd.rawQuery(sql, new String[]{String.valueOf(mLocationCity)});
		while (cursor.moveToNext()) {
			mCityOrDistrictId = cursor.getString(0);
		}
		// The bean keeps the caller's name even when nothing matched, pairing that name with the
		// default id.
		CityBean cityBean = new CityBean(mCityOrDistrictId, mLocationCity, null);
		sd.close();
		cursor.close();
		return cityBean;
	}

	/**
	 * 获取所有城市
	 * 
	 * @return
	 */
	public ArrayList<CityBean> getAllCity() {
		ArrayList<CityBean> mCityBeanList = new ArrayList<CityBean>();
		String path = mContext.getFilesDir().getAbsolutePath() + "/citys.db";
		SQLiteDatabase sd = SQLiteDatabase.openDatabase(path,
				null, SQLiteDatabase.OPEN_READONLY);
		// The cId column fills the third constructor argument, which getLikeCity leaves null and
		// getLateCityData sets to a fixed label.
		String sql = "select id,name,cId from y_sys_city2";
		Cursor cursor = sd.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String id = cursor.getString(0);
			String name = cursor.getString(1);
			String cId = cursor.getString(2);
			CityBean cityBean = new CityBean(id, name, cId);
			mCityBeanList.add(cityBean);
		}
		sd.close();
		cursor.close();
		return mCityBeanList;
	}
}
