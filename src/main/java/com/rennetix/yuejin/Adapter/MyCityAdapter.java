/*
 * Lists cities grouped by the key from getcId, showing the key as a header only on the first row
 * of each run of equal keys. Each row compares its key with the previous row's key. So the list
 * must already be ordered with equal keys next to each other, or a key's header appears more than
 * once.
 */
package com.rennetix.yuejin.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.CityBean;

import java.util.ArrayList;

/**
 * 选择城市页面的适配器
 *
 */
public class MyCityAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<CityBean> mAllCitys;
	public MyCityAdapter(Context context,ArrayList<CityBean> AllCitys) {
		this.context=context;
		this.mAllCitys=AllCitys;
	}
	
	@Override
	public int getCount() {
		return mAllCitys.size();
	}

	@Override
	public CityBean getItem(int position) {
		return mAllCitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewholder;
		if(convertView==null){
			convertView=View.inflate(context, R.layout.select_city_list_item, null);
			mViewholder=new ViewHolder();
			mViewholder.mTv_city_first_word=(TextView) convertView.findViewById(R.id.tv_city_first_word);
			mViewholder.mTv_city_name=(TextView) convertView.findViewById(R.id.tv_city_name);
			convertView.setTag(mViewholder);
		}else{
			mViewholder=(ViewHolder) convertView.getTag();
		}
		
		//获取第一个字母,即id
		CityBean mCityBean=mAllCitys.get(position);
		String mFirstWord=mCityBean.getcId();
		
		/*
		 * 1.把第一个字母设置上去
		 * 2.容器中取出cid和上一个cid比较，如果不一样，则显示当前item的cid,否则不显示
		 */
		mViewholder.mTv_city_first_word.setText(mFirstWord);
		//为了保证第一个item的字母能显示，所以专门处理第一个
		if(position==0){
			mViewholder.mTv_city_first_word.setVisibility(View.VISIBLE);
		}else{
			//获取前一个item的首字母
			String preFirstWord=mAllCitys.get(position-1).getcId();
			//如果当前的首字母和上一个item的首字母不一样，则显示，否则隐藏
			if(mFirstWord.equals(preFirstWord)){
				mViewholder.mTv_city_first_word.setVisibility(View.GONE);
			}else{
				mViewholder.mTv_city_first_word.setVisibility(View.VISIBLE);
			}
		}
		//设置城市名字
		mViewholder.mTv_city_name.setText(mCityBean.getname());
		
		return convertView;
	}
	
	class ViewHolder{
		public TextView mTv_city_first_word;
		public TextView mTv_city_name;
	}

}
