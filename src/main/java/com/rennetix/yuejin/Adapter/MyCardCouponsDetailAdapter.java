/*
 * Lists the individual coupons of a voucher, showing the name, the end date, a 1-based index, the
 * card number in groups and a state that depends on status. Unused coupons show a check image that
 * toggles selection, and used or refunding coupons show a text label instead. Selection lives in
 * each item's isSelect field inside the shared list. Tapping a check image leaves at most one item
 * selected, then notifyDataSetChanged redraws every row.
 */
package com.rennetix.yuejin.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.Card_Coupons_Detail_Bean;

import java.util.List;

public class MyCardCouponsDetailAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Shared by reference with the caller, who can read the isSelect flags this adapter writes.
	 */
	private List<Card_Coupons_Detail_Bean.Card_Coupons_Detail> mCard_Coupons_Details;
	public MyCardCouponsDetailAdapter(Context context,List<Card_Coupons_Detail_Bean.Card_Coupons_Detail> card_Coupons_Details){
		mContext=context;
		mCard_Coupons_Details=card_Coupons_Details;
	}
	@Override
	public int getCount() {
		return mCard_Coupons_Details.size();
	}

	@Override
	public Object getItem(int position) {
		return mCard_Coupons_Details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewholder;
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.my_card_coupons_detail_item, null);
			mViewholder= new ViewHolder();
			mViewholder.mTv_card_coupons_name =(TextView) convertView.findViewById(R.id.tv_card_coupons_name);
			mViewholder.mTv_card_coupons_stop_time=(TextView) convertView.findViewById(R.id.tv_card_coupons_stop_time);
			mViewholder.mTv_coupons_index=(TextView) convertView.findViewById(R.id.tv_coupons_index);
			mViewholder.mTv_coupons_number=(TextView) convertView.findViewById(R.id.tv_coupons_number);
			mViewholder.mTv_xcard_coupons_is_use=(TextView) convertView.findViewById(R.id.tv_xcard_coupons_is_use);
			mViewholder.mIv_card_coupons_refund=(ImageView) convertView.findViewById(R.id.iv_card_coupons_refund);
			convertView.setTag(mViewholder);
		}else{
			mViewholder=(ViewHolder) convertView.getTag();
		}
		
		Card_Coupons_Detail_Bean.Card_Coupons_Detail mCard_Coupons_Detail=mCard_Coupons_Details.get(position);
		
		//设置名字
		mViewholder.mTv_card_coupons_name.setText(mCard_Coupons_Detail.cardvoucher.title);
		//设置过期时间
		mViewholder.mTv_card_coupons_stop_time.setText("有效期至: "+mCard_Coupons_Detail.cardvoucher.endTime);
		//设置券 1，2
		mViewholder.mTv_coupons_index.setText("券"+(position+1));
		//设置条码
		String cardNumber=mCard_Coupons_Detail.cardNumber;
		// Each insert index counts the spaces already added: "1234567890123456" becomes "1234 5678
		// 9012 3456" after inserts at 4, 9 and 14. cardNumber must be at least 12 characters long,
		// or the insert at 14 throws StringIndexOutOfBoundsException.
		StringBuilder stringBuilder=new StringBuilder(cardNumber);
		stringBuilder.insert(4, " ");
		stringBuilder.insert(9, " ");
		stringBuilder.insert(14, " ");
		
		mViewholder.mTv_coupons_number.setText(stringBuilder.toString());
		
		/*
		 *  0未使用，1已使用，2退款中
		 * 根据卡券的状态设置图片和勾选框
		 */
		if(mCard_Coupons_Detail.status == 0){
			mViewholder.mIv_card_coupons_refund.setVisibility(View.VISIBLE);
			mViewholder.mTv_xcard_coupons_is_use.setVisibility(View.GONE);
			
			// The check picture is chosen from isSelect on each bind, so the new selection only
			// appears on the redraw after a tap.
			if(mCard_Coupons_Detail.isSelect){
				mViewholder.mIv_card_coupons_refund.setImageResource(R.drawable.option_check_pic);
			}else{
				mViewholder.mIv_card_coupons_refund.setImageResource(R.drawable.option_no_check_pic);
			}
			
		}else if(mCard_Coupons_Detail.status==1){
			//已使用
			mViewholder.mIv_card_coupons_refund.setVisibility(View.GONE);
			mViewholder.mTv_xcard_coupons_is_use.setVisibility(View.VISIBLE);
			mViewholder.mTv_xcard_coupons_is_use.setText("已使用");
		}else if(mCard_Coupons_Detail.status==2){
			//退款中
			mViewholder.mIv_card_coupons_refund.setVisibility(View.GONE);
			mViewholder.mTv_xcard_coupons_is_use.setVisibility(View.VISIBLE);
			mViewholder.mTv_xcard_coupons_is_use.setText("退款中");
		}
		
		
		/*
		 * 点击Imageview切换当前卡券的勾选状态，其他卡券取消勾选（单选）
		 */
		mViewholder.mIv_card_coupons_refund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < mCard_Coupons_Details.size(); i++) {
					Card_Coupons_Detail_Bean.Card_Coupons_Detail mCard_Coupons_Detail = mCard_Coupons_Details
							.get(i);
					// 判断是否为被点击的卡券
					if (i == position) {
						// 取反
						mCard_Coupons_Detail.isSelect = !mCard_Coupons_Detail.isSelect;
					} else {
						// 其他的设置为false
						mCard_Coupons_Detail.isSelect = false;
					}
				}
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		public TextView mTv_card_coupons_name;
		public TextView mTv_card_coupons_stop_time;
		public TextView mTv_coupons_index;
		public TextView mTv_coupons_number;
		public TextView mTv_xcard_coupons_is_use;
		private ImageView mIv_card_coupons_refund;
		
	}

}
