/*
 * Shows subscription accounts as a list where the user picks one. Each bind reads a
 * BaoLiao_Subscription_Number_Bean from the constructor's list and fills a recycled row with the
 * logo, name and fan count, colored for the current day or night theme. The check icon reflects
 * the bean's isSelect flag. A tap on it clears every other bean's flag, sets this one's, and
 * redraws the list. The selection lives in the caller's own list objects, so the caller reads the
 * chosen account from there.
 */
package com.rennetix.yuejin.Adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.BaoLiao_Subscription_Number_Bean;
import com.rennetix.yuejin.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @context 订阅号列表，单选
 */
public class BaoLiao_Subscription_Number_Adapter extends BaseAdapter {

	private List<String> mAuthorIds = new ArrayList<String>();
	private Activity mActivity;
	/**
	 * The list is held by reference: the click handler mutates its beans directly, and the
	 * caller's later changes to the list take effect after notifyDataSetChanged.
	 */
	private List<BaoLiao_Subscription_Number_Bean> mSubscription_Number_Infos;

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions;

	public BaoLiao_Subscription_Number_Adapter(Activity activity, List<BaoLiao_Subscription_Number_Bean> subscription_Number_Infos) {
		mActivity = activity;
		mSubscription_Number_Infos = subscription_Number_Infos;

		// Shared by all rows: memory-cached RGB_565 decoding with 20-pixel rounded corners.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(20))
				.build();
	}

	@Override
	public int getCount() {
		return mSubscription_Number_Infos.size();
	}

	@Override
	public Object getItem(int position) {
		return mSubscription_Number_Infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and view lookup happen only for a fresh row; reused rows take the ViewHolder
		// stored in their tag.
		if (convertView == null) {
			// 1、获取View
			convertView = View.inflate(mActivity, R.layout.subscription_number_list_item, null);
			// 2、初始化holder
			holder = new ViewHolder();
			holder.mLl_subscription_number_item 		= (LinearLayout) convertView.findViewById(R.id.ll_subscription_number_item);
			holder.mIv_subscription_number_logo 		= (ImageView) convertView.findViewById(R.id.iv_subscription_number_logo);
			holder.mTv_subscription_number_name 		= (TextView) convertView.findViewById(R.id.tv_subscription_number_name);
			holder.mTv_subscription_number_fansNum 		= (TextView) convertView.findViewById(R.id.tv_subscription_number_fansNum);
			holder.mIv_is_select_pic 					= (ImageView) convertView.findViewById(R.id.iv_is_select_pic);
			// 3、设置tag
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Set visible on every bind so that reused rows never keep a hidden state.
		holder.mIv_is_select_pic.setVisibility(View.VISIBLE);
		
		// Read again on every bind. 0 selects the day background selector and text colors, and 1
		// selects the night ones.
		int modeTheme =  SPUtils.getInstance(mActivity).getInt(SPUtils.themeMode, 0);
		if (modeTheme==0) {
			holder.mLl_subscription_number_item.setBackgroundResource(R.drawable.item_pressed_day_bg_selector);
			holder.mTv_subscription_number_name.setTextColor(Color.parseColor("#343434"));
			holder.mTv_subscription_number_fansNum.setTextColor(Color.parseColor("#969696"));
		}else if (modeTheme==1) {
			holder.mLl_subscription_number_item.setBackgroundResource(R.drawable.item_pressed_night_bg_selector);
			holder.mTv_subscription_number_name.setTextColor(Color.parseColor("#999999"));
			holder.mTv_subscription_number_fansNum.setTextColor(Color.parseColor("#666666"));
		}
		
		
		
		// Unlike a relative path, the logo value goes to the image loader as it is, so it has to
		// be a complete image URI. The fan count is shown with the 关注 suffix, for example 35
		// becomes 35关注.
		BaoLiao_Subscription_Number_Bean mBaoLiao_Subscription_Number_Bean = mSubscription_Number_Infos
				.get(position);
		// 设置数据
		mImageLoader.displayImage(mBaoLiao_Subscription_Number_Bean.subscription_Number_Info.logo,
				holder.mIv_subscription_number_logo, mOptions);
		holder.mTv_subscription_number_name.setText(mBaoLiao_Subscription_Number_Bean.subscription_Number_Info.name);
		holder.mTv_subscription_number_fansNum.setText(mBaoLiao_Subscription_Number_Bean.subscription_Number_Info.totalFansNum + "关注");

		// The check image is driven only by isSelect, which keeps it correct when rows are
		// recycled.
		if (mBaoLiao_Subscription_Number_Bean.isSelect) {
			holder.mIv_is_select_pic.setImageResource(R.drawable.option_check_pic);
		} else {
			holder.mIv_is_select_pic.setImageResource(R.drawable.option_no_check_pic);
		}

		// Rebound on each bind so the captured position always matches the bean now shown in this
		// row.
		holder.mIv_is_select_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Single-choice rule: only the tapped index stays true. With four beans and a tap
				// on index 2, the flags become false, false, true, false. notifyDataSetChanged
				// then redraws each visible row's icon.
				for (int i = 0; i < mSubscription_Number_Infos.size(); i++) {
					if (i == position) {
						mSubscription_Number_Infos.get(i).setSelect(true);
					} else {
						mSubscription_Number_Infos.get(i).setSelect(false);
					}
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
	
	/**
	 * Holds the row's five child views so that lookups happen once per inflated view.
	 */
	class ViewHolder {
		public LinearLayout mLl_subscription_number_item;
		public ImageView mIv_subscription_number_logo;
		public TextView mTv_subscription_number_name;
		public TextView mTv_subscription_number_fansNum;
		public ImageView mIv_is_select_pic;
	}
}
