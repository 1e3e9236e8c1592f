/*
 * Fills a grid with city names, one centered text cell per CityBean, read from its public name
 * field. Cells are inflated from province_item, and recycled cells reuse the ViewHolder cached in
 * their tag.
 */
package com.rennetix.yuejin.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.CityBean;

import java.util.List;

/**
 * 选择城市页面热门城市的适配器
 */
public class MyCityGridViewAdapter extends BaseAdapter implements ListAdapter {
	private Context mContext;
	private List<CityBean> mCitys;
	public MyCityGridViewAdapter(Context context,List<CityBean> citys){
		// Logs at error level each time an adapter is constructed.
		Log.e("devtag", "执行了");
		mContext=context;
		mCitys=citys;
	}
	
	@Override
	public int getCount() {
		return mCitys.size();
	}

	@Override
	public Object getItem(int position) {
		return mCitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewholder;
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.province_item, null);
			mViewholder=new ViewHolder();
			mViewholder.mTv_province_name=(TextView) convertView.findViewById(R.id.tv_province_name);
			convertView.setTag(mViewholder);
		}else{
			mViewholder=(ViewHolder) convertView.getTag();
		}
		// Gravity is set on every bind, so the centering holds whatever gravity the inflated
		// layout gives the text.
		mViewholder.mTv_province_name.setGravity(Gravity.CENTER);
		String mCityName=mCitys.get(position).name;
		mViewholder.mTv_province_name.setText(mCityName);
		return convertView;
	}
	
	class ViewHolder{
		public TextView mTv_province_name;
	}

}
