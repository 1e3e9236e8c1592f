/*
 * Shows city search results as a plain list of names, one text row per CityBean. The list is held
 * by reference, so after refilling it the caller must call notifyDataSetChanged for the rows to
 * change.
 */
package com.rennetix.yuejin.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.CityBean;

import java.util.List;

/**
 * 输入框内输入城市进行搜索，搜索的结果
 */
public class MyCityQueryResultAdapter extends BaseAdapter{
	private Context mContext;
	private List<CityBean> mLikeCity;
	public MyCityQueryResultAdapter(Context context,List<CityBean> likeCity){
		mContext=context;
		mLikeCity=likeCity;
	}
	
	@Override
	public int getCount() {
		return mLikeCity.size();
	}

	@Override
	public Object getItem(int position) {
		return mLikeCity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Logs at error level on every row bind, including rebinds while scrolling.
		Log.e("devtag", "搜索出的城市：");
		ViewHolder mViewHolder;
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.city_query_result_item, null);
			mViewHolder=new ViewHolder();
			mViewHolder.tv_city_query_name=(TextView) convertView.findViewById(R.id.tv_city_query_name);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder=(ViewHolder) convertView.getTag();
		}
		CityBean mCityBean=mLikeCity.get(position);
		// The name is set on every bind, so a recycled row never keeps a previous result's text.
		mViewHolder.tv_city_query_name.setText(mCityBean.name);
		return convertView;
	}
	
	class ViewHolder{
		public TextView tv_city_query_name;
	}

}
