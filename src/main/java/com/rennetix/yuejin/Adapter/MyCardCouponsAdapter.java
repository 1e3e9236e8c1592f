/*
 * Shows card coupons, each row with the voucher's image, title, end date, count and an expired
 * badge. Images load through the shared ImageLoader, with one placeholder for loading and failure
 * and with caching in memory and on disk. Expiry compares the end time, turned into a long by
 * DateFormatUtil.timeToLong, with a single timestamp taken when the adapter is built.
 */
package com.rennetix.yuejin.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.Card_Coupons_List_Bean;
import com.rennetix.yuejin.util.DateFormatUtil;
import com.rennetix.yuejin.view.CircleImageView;

import java.util.List;

/**
 * 我的小卡券列表界面的适配器
 *
 */
public class MyCardCouponsAdapter extends BaseAdapter {
	private Context mContext;
	private List<Card_Coupons_List_Bean.Card_Coupons_Bean> mCardCouponsList;
	/**
	 * Captured once in the constructor, so a coupon that passes its end time while this adapter
	 * lives still shows as valid until a new adapter is made.
	 */
	private long mCurrentTime;
	private ImageLoader mImageLoader=ImageLoader.getInstance();
	private DisplayImageOptions mOptions;//专门用于加载头像的图片配置器
	
	public MyCardCouponsAdapter(Context context,List<Card_Coupons_List_Bean.Card_Coupons_Bean> cardCouponsList){
		mContext=context;
		mCardCouponsList=cardCouponsList;
		mCurrentTime=System.currentTimeMillis();
		// considerExifParams makes the loader apply the image's EXIF orientation, and the same
		// square background stands in while loading and after a failed load.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.iv_zhengfangxing_bg)
		.showImageOnLoading(R.drawable.iv_zhengfangxing_bg)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build();
	}
	
	@Override
	public int getCount() {
		return mCardCouponsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCardCouponsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewholder;
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.my_card_coupons_item, null);
			mViewholder=new ViewHolder();
			mViewholder.mTv_author_card_coupons_name=(TextView) convertView.findViewById(R.id.tv_author_card_coupons_name);
			mViewholder.mTv_card_coupons_stop_time=(TextView) convertView.findViewById(R.id.tv_card_coupons_stop_time);
			mViewholder.mTv_card_coupons_count=(TextView) convertView.findViewById(R.id.tv_card_coupons_count);
			mViewholder.mCiv_card_coupons_author_headpic=(CircleImageView) convertView.findViewById(R.id.civ_card_coupons_author_headpic);
			mViewholder.mIv_card_coupons_over =(ImageView) convertView.findViewById(R.id.iv_card_coupons_over);
			convertView.setTag(mViewholder);
		}else{
			mViewholder=(ViewHolder) convertView.getTag();
		}
		
		Card_Coupons_List_Bean.Card_Coupons_Bean mCard_Coupons_Bean=mCardCouponsList.get(position);
		String imagePath=mCard_Coupons_Bean.cardvoucher.imagePath;
		String title=mCard_Coupons_Bean.cardvoucher.title;
		String endTime=mCard_Coupons_Bean.cardvoucher.endTime;
		int status=mCard_Coupons_Bean.status;
		int count=mCard_Coupons_Bean.count;
		
		//加载头像
		mImageLoader.displayImage(imagePath, mViewholder.mCiv_card_coupons_author_headpic, mOptions);
		//填充其他数据
		mViewholder.mTv_author_card_coupons_name.setText(title);
		mViewholder.mTv_card_coupons_stop_time.setText("有效期至: "+endTime);
		mViewholder.mTv_card_coupons_count.setText(count+" 张券");
		
		//把有效期转成long类型的
		long time=DateFormatUtil.timeToLong(endTime);
		
		// The test is >=, so a coupon whose end time equals the captured time already counts as
		// expired; both branches set visibility so a recycled row never keeps a stale badge.
		if (mCurrentTime >= time) {
			// 过期,显示已经过期的图片
			mViewholder.mIv_card_coupons_over.setVisibility(View.VISIBLE);
		} else {
			// 未过期，隐藏已经过期的图片
			mViewholder.mIv_card_coupons_over.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views; stored in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		/**
		 * 卡券头像
		 */
		public CircleImageView mCiv_card_coupons_author_headpic;
		/**
		 * 卡券名字
		 */
		public TextView mTv_author_card_coupons_name;
		/**
		 * 卡券到期时间
		 */
		public TextView mTv_card_coupons_stop_time;
		/**
		 * 卡券剩余个数
		 */
		public TextView mTv_card_coupons_count;
		/**
		 * 已经过期的图标
		 */
		public ImageView mIv_card_coupons_over;
	}

}
