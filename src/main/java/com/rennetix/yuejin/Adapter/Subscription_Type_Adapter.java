/*
 * Shows a vertical list of subscription categories, one TextView per row. The text colour is
 * decided in steps. A checked row other than the first is #eb4441, and other rows get a grey for
 * the theme mode. Then position 0 is overwritten with #fcb810, so its checked flag never shows.
 * The row background is the day or night selector for the theme mode read from SPUtils.
 */
package com.rennetix.yuejin.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.Subscription_Type_Bean;
import com.rennetix.yuejin.util.SPUtils;

import java.util.List;

/**
 * 竖着的订阅栏目的列表的适配器
 * 
 * @Package com.rennetix.yuejin.Adapter
 */
public class Subscription_Type_Adapter extends BaseAdapter {
	/**
	 * The caller's list is kept itself, so its check flags are read again each time a row is
	 * bound.
	 */
	private List<Subscription_Type_Bean> mTypeStrList;
	private Context mContext;

	public Subscription_Type_Adapter(List<Subscription_Type_Bean> typeStrList,
			Context context) {
		mTypeStrList = typeStrList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mTypeStrList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTypeStrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A new row is inflated only when no recycled view is given; the holder is kept in the
			// tag.
			convertView = View.inflate(mContext, R.layout.subscription_type_item, null);
			holder = new ViewHolder();
			holder.mTv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//日间/夜间模式
		int modeTheme = SPUtils.getInstance(mContext).getInt(SPUtils.themeMode, 0);
	
		// The bean supplies both the check flag and the text shown.
		Subscription_Type_Bean subscription_Type_Bean = mTypeStrList.get(position);
		
		//选中的颜色是"#eb4441",没有选中的颜色随日间/夜间模式而定
		if (subscription_Type_Bean.isCheck()&&position!=0) {
			// Theme modes other than 0 or 1 set no unchecked colour or background, so a recycled
			// row keeps its old ones.
			holder.mTv_type.setTextColor(Color.parseColor("#eb4441"));
		}else{
			if (modeTheme == 0) {
				//白天模式
				holder.mTv_type.setTextColor(Color.parseColor("#969696"));
			}else if (modeTheme == 1) {
				//夜间模式
				holder.mTv_type.setTextColor(Color.parseColor("#989898"));
			}
		}
		//日间/夜间模式
		if (modeTheme == 0) {
			//白天模式
			holder.mTv_type.setBackgroundResource(R.drawable.item_pressed_day_bg_selector);
		}else if (modeTheme == 1) {
			//夜间模式
			holder.mTv_type.setBackgroundResource(R.drawable.item_pressed_night_bg_selector);
		}
		
		//第一个条目的颜色是"#fcb810"
		if (position ==0) {
			// Runs after the other colour steps, so the first row is always #fcb810 whatever its
			// flag or the theme.
			holder.mTv_type.setTextColor(Color.parseColor("#fcb810"));
		}
		
		holder.mTv_type.setText(subscription_Type_Bean.getType());
		return convertView;
	}

	/**
	 * Holds the single TextView of a row.
	 */
	public class ViewHolder {
		public TextView mTv_type;
	}

}
