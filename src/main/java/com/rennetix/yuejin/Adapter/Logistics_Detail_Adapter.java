/*
 * Binds logistics tracking entries to list rows, one row per entry in the order given. getView
 * inflates the row layout only for new views and caches its four child views in a ViewHolder
 * stored in the view's tag. It then styles the row by position and fills in the station text and
 * the time. The first row gets the light point, green text and a hidden line. Every other row gets
 * the normal point, grey text and a visible line.
 */
package com.rennetix.yuejin.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.Logistics_Detail_Bean;

import java.util.List;

/**
 * 物流查询详细信息的适配器(一定要注意：gone和invisible).
 */
public class Logistics_Detail_Adapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Held by reference rather than copied, and the count and rows read it live, so after changing
	 * it the caller must call notifyDataSetChanged.
	 */
	private List<Logistics_Detail_Bean.Logistics_Detail> logistics_Details;
	public Logistics_Detail_Adapter(Context context,List<Logistics_Detail_Bean.Logistics_Detail> mLogistics_Details) {
		mContext= context;
		logistics_Details=mLogistics_Details;
	}

	@Override
	public int getCount() {
		return logistics_Details.size();
	}

	@Override
	public Object getItem(int position) {
		return logistics_Details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		
		// A recycled view already carries its ViewHolder in the tag, so findViewById only runs
		// when a fresh row is inflated.
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.logistics_detail_item, null);
			mViewHolder=new ViewHolder();
			mViewHolder.mTv_logistics_item_detail=(TextView) convertView.findViewById(R.id.tv_logistics_item_detail);
			mViewHolder.mTv_logistics_item_time=(TextView) convertView.findViewById(R.id.tv_logistics_item_time);
			mViewHolder.mIv_logistic_item_first_line=(ImageView) convertView.findViewById(R.id.iv_logistic_item_first_line);
			mViewHolder.mIv_logistic_item_point=(ImageView) convertView.findViewById(R.id.iv_logistic_item_point);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder=(ViewHolder) convertView.getTag();
		}
		
		Logistics_Detail_Bean.Logistics_Detail mLogistics_Detail=logistics_Details.get(position);
		
		// Both branches set all four styled properties because a recycled view may come from
		// another position; a view used for row 0 and reused for row 3 would otherwise keep its
		// hidden line and green text. INVISIBLE keeps the line's space in the layout, while GONE
		// would remove it.
		if(position==0){
			mViewHolder.mIv_logistic_item_first_line.setVisibility(View.INVISIBLE);
			mViewHolder.mIv_logistic_item_point.setImageResource(R.drawable.logistics_light_point);
			mViewHolder.mTv_logistics_item_detail.setTextColor(Color.parseColor("#35ae69"));
			mViewHolder.mTv_logistics_item_time.setTextColor(Color.parseColor("#35ae69"));
		}else{
			mViewHolder.mIv_logistic_item_first_line.setVisibility(View.VISIBLE);
			mViewHolder.mIv_logistic_item_point.setImageResource(R.drawable.logistics_normal_point);
			mViewHolder.mTv_logistics_item_detail.setTextColor(Color.parseColor("#cccccc"));
			mViewHolder.mTv_logistics_item_time.setTextColor(Color.parseColor("#cccccc"));
		}
		
		mViewHolder.mTv_logistics_item_detail.setText(mLogistics_Detail.AcceptStation);
		mViewHolder.mTv_logistics_item_time.setText(mLogistics_Detail.AcceptTime);
		return convertView;
	}
	
	public class ViewHolder{
		public ImageView mIv_logistic_item_first_line,mIv_logistic_item_point;
		public TextView mTv_logistics_item_detail,mTv_logistics_item_time;
	}

}
