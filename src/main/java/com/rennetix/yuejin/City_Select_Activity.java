/*
 * Lets the user pick a city and returns it to the caller as a Serializable "cityBean" extra with
 * result code 2. The main list shows every city from CityDao under a header that holds the located
 * city and a grid of recently chosen cities. Typing in the search box swaps that list for a list
 * of matches or a no-result label. The side index bar scrolls the main list to the first city
 * whose cId equals the touched letter. Each pick adds the city to the recent table if its name is
 * not already there, sets the result and finishes.
 */
package com.rennetix.yuejin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennetix.yuejin.Adapter.MyCityAdapter;
import com.rennetix.yuejin.Adapter.MyCityGridViewAdapter;
import com.rennetix.yuejin.Adapter.MyCityQueryResultAdapter;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.CityBean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.dao.CityDao;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.view.MyGridView;
import com.rennetix.yuejin.view.QuickIndexBar;

import java.util.ArrayList;

/**
 * 选择城市界面
 */
public class City_Select_Activity extends BaseActivity implements
		QuickIndexBar.OnTouchIndexChangeListener, TextWatcher {
	private QuickIndexBar mQuick_by_firstword;
	private TextView mTv_center_word;
	private ListView mLv_city_query_result;
	private TextView mTv_query_city_no_result;
	private EditText mEt_serach_city;
	/**
	 * Replaced on each non-empty search. The query list's click listener reads from it, so
	 * positions line up with the current adapter.
	 */
	private ArrayList<CityBean> mLikeCitys;
	private TextView mTv_location_city;
	private MyGridView mgv_lately_query_city;
	/**
	 * Loaded once in initMyView. isAddLateQuery checks against this snapshot rather than the
	 * database.
	 */
	private ArrayList<CityBean> mLateCityData;
	private CityDao mCityDao;
	/**
	 * Result code handed to setResult on every pick. The caller matches it to read the "cityBean"
	 * extra.
	 */
	private int mCityResultCode = 2;
	private MyCityAdapter myCityAdapter;
	/**
	 * One list backs the main adapter, the index-bar lookup and the header-adjusted click index.
	 */
	private ArrayList<CityBean> mAllCitys;
	private ListView mLv_city_result;


	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);

		switch (msg.what) {
		// Posted by showWord 2 s after a letter is touched, to hide the centred letter.
		case ConstantTag.mDelayedHideWord:
			mTv_center_word.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMyView();
	}

	@Override
	public View getContentView() {
		View city_select_view = View.inflate(this,
				R.layout.activity_city__select__activity, null);
		return city_select_view;
	}

	/**
	 * @Title: initMyView
	 * @Description: 初始化界面
	 */
	@SuppressLint("NewApi")
	private void initMyView() {

		mIv_title_bar_back.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setText("选择城市");

		// mCityDao must exist before the recent-city and all-city queries below.
		mCityDao = new CityDao(this);

		mLv_city_query_result = (ListView) findViewById(R.id.lv_city_query_result);
		mLv_city_result = (ListView) findViewById(R.id.lv_city_result);
		mTv_query_city_no_result = (TextView) findViewById(R.id.tv_query_city_no_result);

		mEt_serach_city = (EditText) findViewById(R.id.et_serach_city);
		mQuick_by_firstword = (QuickIndexBar) findViewById(R.id.quick_by_firstword);
		mQuick_by_firstword.setOnTouchIndexChangeListener(this);
		mTv_center_word = (TextView) findViewById(R.id.tv_center_word);
		
		//获取从本地db中查询最近查询城市的数据源
		mLateCityData = mCityDao.getLateCityData();
		
		
		View mSelect_city_top = View.inflate(this, R.layout.select_city_top,
				null);
		LinearLayout mLl_lately_query = (LinearLayout) mSelect_city_top
				.findViewById(R.id.ll_lately_query);
		mTv_location_city = (TextView) mSelect_city_top
				.findViewById(R.id.tv_location_city);
		
		// Falls back to "定位失败" when no located city is stored. myClick treats that exact text as
		// meaning there is no location.
		mTv_location_city.setText(SPUtils.getInstance(this).getString(
				SPUtils.mLocationCity, "定位失败"));

		mgv_lately_query_city = (MyGridView) mSelect_city_top
				.findViewById(R.id.mgv_lately_query_city);

		// The recent-city block and its adapter are only set up when the table has rows. Otherwise
		// the block keeps its layout's default visibility.
		if (mLateCityData.size() > 0) {
			mLl_lately_query.setVisibility(View.VISIBLE);
			MyCityGridViewAdapter myCityGridViewAdapter = new MyCityGridViewAdapter(
					this, mLateCityData);
			mgv_lately_query_city.setAdapter(myCityGridViewAdapter);
		}

		// The header is added before setAdapter and marked not selectable, so it takes position 0
		// and cannot be clicked as an item.
		mLv_city_result.addHeaderView(mSelect_city_top, null, false);
		mAllCitys = mCityDao.getAllCity();

		MyCityAdapter myCityAdapter = new MyCityAdapter(this, mAllCitys);
		mLv_city_result.setAdapter(myCityAdapter);

		setListener();// 设置监听
		// The watcher is attached last, after both lists exist, because onTextChanged touches
		// them.
		mEt_serach_city.addTextChangedListener(this);
	}

	public void myClick(View v) {

		switch (v.getId()) {
		case R.id.tv_location_city:
			//定位选择城市
			String mLocationCity = mTv_location_city.getText().toString();
			// If the label still reads the fallback text, there is no location and the tap does
			// nothing.
			if (!mLocationCity.equals("定位失败")) {
				CityDao cityDao = new CityDao(this);
				// Looks the located name up in the city table to build a full CityBean. The steps
				// below repeat those in setResultAndSaveCity.
				CityBean cityBean = cityDao.getUserCheckCity(mLocationCity);
				Log.e("cityselect", "cityBean=="+cityBean.toString());
				
				if (!isAddLateQuery(cityBean)) {
					mCityDao.add(cityBean);
				}
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("cityBean", cityBean);
				mIntent.putExtras(mBundle);
				setResult(mCityResultCode, mIntent);// 返回结果码
				finish();
			}
			break;

		case R.id.iv_title_bar_back:
			finish();
			break;

		default:
			break;
		}
	}

	
	@Override
	public void onChage(String word) {
		
		//传入首字母字符 显示中间显示控件,然后滑动到首字相同城市  
		
		if(!word.equals("#")){
			// "#" skips the centred letter but still scrolls, to the top.
			showWord(word);
		}
		locationWord(word);
		
		
	}

	/**
	 * 1. 传入首字母字符,显示中间显示控件 2.并在2s后隐藏中间显示控件
	 * 
	 * @param word
	 *            首字母字符
	 */
	private void showWord(String word) {
		// Removes every pending message, including an earlier mDelayedHideWord. Without this, a
		// letter touched shortly after another would be hidden early by the older timer. Each
		// touch restarts the 2 s countdown.
		mHandler.removeCallbacksAndMessages(null);// 停留2s之前点击无效问题
		mTv_center_word.setText(word);
		mTv_center_word.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(ConstantTag.mDelayedHideWord, 2000);
	}

	/**
	 * 滑动到传入 首字母对应的 城市名
	 * 
	 * @param word
	 *            首字母字符
	 */
	private void locationWord(String word) {
		
		
		if (!word.equals("#")) {
			// Scans for the first city whose cId equals the letter. For example, with cities at
			// indices 0 to 4 marked A, A, B, B, C, touching "B" stops at index 2, which is list
			// position 3 after the header. If nothing matches, the list does not move.
			for (int i = 0; i < mAllCitys.size(); i++) {
				CityBean cityBean = mAllCitys.get(i);
				if (cityBean.getcId().equals(word)) {
					mLv_city_result.setSelection(i+1);//因为mLv_city_result有HeaderView 所以要+1
					return;
				}
			}
		} else {
			// "#" selects position 0, which is the header.
			mLv_city_result.setSelection(0);
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
		//先判断输入框长度
		if (arg0.length()>0) {
			
			// Any non-empty text runs a query on each keystroke. Clearing the box restores the
			// full list and hides the search views.
			toSearchCity(arg0);
		}else {
			mLv_city_result.setVisibility(View.VISIBLE);
			mLv_city_query_result.setVisibility(View.GONE);
			mTv_query_city_no_result.setVisibility(View.GONE);
		}
		
		
	}

	/**
	 * @Title: toSearchCity
	 * @Description: 去查询
	 * @param arg0
	 */
	private void toSearchCity(CharSequence arg0) {
		
		// Appending "" turns the CharSequence into the String that getLikeCity takes.
		mLikeCitys = mCityDao.getLikeCity(arg0+"");
		
		if (mLikeCitys.size()>0) {
			mLv_city_result.setVisibility(View.GONE);
			mLv_city_query_result.setVisibility(View.VISIBLE);
			mTv_query_city_no_result.setVisibility(View.GONE);
			mLv_city_query_result
					.setAdapter(new MyCityQueryResultAdapter(this,
							mLikeCitys));
		}else {
			// With no match, both lists are hidden and only the no-result label shows.
			mLv_city_result.setVisibility(View.GONE);
			mLv_city_query_result.setVisibility(View.GONE);
			mTv_query_city_no_result.setVisibility(View.VISIBLE);
		}
		

	}

	
	private void setListener() {

		// 为listview设置监听
		mLv_city_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//arg2从0开始,因为有headerView 要-1
				CityBean cityBean = mAllCitys.get(arg2-1);
				// Position 0 is the non-selectable header, so here arg2 is at least 1 and arg2-1
				// indexes mAllCitys. For example, the first city sits at position 1 and maps to
				// index 0.
				setResultAndSaveCity(cityBean);

			}
		});
		// 为查询的城市数据设置 监听
		mLv_city_query_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The query list has no header, so its position indexes mLikeCitys directly.
				CityBean cityBean = mLikeCitys.get(arg2);
				setResultAndSaveCity(cityBean);
			}
		});
		// 为最近查询城市数据gridview的   设置监听
		mgv_lately_query_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CityBean cityBean = mLateCityData.get(arg2);
				// The grid has no header either, so its position indexes mLateCityData directly.
				setResultAndSaveCity(cityBean);
			}
		});

	}
	/**
	 * 设置返回值,并将查询城市信息添加到本地数据库DB(如果之前没有添加过的话)
	 * @param cityBean 要查询的城市
	 */
	public void setResultAndSaveCity(CityBean cityBean){
		
		// Skipping the add keeps a name from being stored twice in the recent table.
		if (!isAddLateQuery(cityBean)) {
			mCityDao.add(cityBean);
		}
		Intent mIntent = new Intent();
		
		Bundle mBundle = new Bundle();	
		mBundle.putSerializable("cityBean", cityBean);
		mIntent.putExtras(mBundle);
		setResult(mCityResultCode, mIntent);// 返回结果码
		finish();
	}

	/**
	 * 判断本次所选城市是否在本地数据库出现过
	 * @param cityBean 本次所选城市
	 * @return 是否在本地数据库出现过 true出现过 false未出现过
	 */
	public boolean isAddLateQuery(CityBean cityBean) {

		boolean isAddLateQuery = false;
		// Compares by name only, and an empty list gives false. After a match the loop keeps
		// scanning, but the result stays true.
		if (mLateCityData.size() > 0) {
			for (int i = 0; i < mLateCityData.size(); i++) {
				
				if (mLateCityData.get(i).name.equals(cityBean.name)) {
					isAddLateQuery = true;
				}
			}
			return isAddLateQuery;
		}
		return isAddLateQuery;
	}
	@Override
	protected void onResume() {
		super.onResume();
		checkMiLing();
	}
}
