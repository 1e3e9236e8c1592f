/*
 * Feeds a ViewPager with full-size images of the top items. With more than one item it reports far
 * more pages than items, so the pager can keep scrolling; each page maps back to an item by
 * position modulo size. Every page is a new ImageView, added to the container in instantiateItem
 * and removed in destroyItem. A tap reports the item index, not the page position.
 */
package com.rennetix.yuejin.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.Original_Content_Info_Bean.Original_List_Bean;

import java.util.List;

//1.继承PagerAdapter
public class Top_Content_Vp_Adapter extends PagerAdapter {
	private Context mContext;
	private List<Original_List_Bean> mTop_List;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Receives image taps; when null, taps do nothing.
	 */
	private OnVpItemClickListener onVpItemClickListener;

	// 2.写構造
	public Top_Content_Vp_Adapter(Context context,
			List<Original_List_Bean> top_List) {
		mContext = context;
		mTop_List = top_List;
		// Memory cache only, no disk cache. Images are downsampled by a power of two and decoded
		// as RGB_565, which uses 2 bytes per pixel, and each view is cleared before loading.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
	}

	
	// 聲明有幾個條目
	@Override
	public int getCount() {
		// E.g. 4 items give 12,000,000 pages, while 1 item gives 1 page and 0 items give none, so
		// looping only happens with at least two items.
		return (mTop_List.size()>1)?mTop_List.size()*3000000:mTop_List.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key from instantiateItem is the ImageView itself, so matching is by identity.
		return view == object;
	}

	// 初始化條目
	// container:ViewPager
	// position:現在初始化的條目的下標
	// return:表示的就是當前初始化出來的條目
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// ①转换View
		ImageView mImageView = new ImageView(mContext);
		// iv_bg stays visible behind the image until it loads.
		mImageView.setBackgroundResource(R.drawable.iv_bg);
		// ②添加数据
		mImageView.setScaleType(ScaleType.FIT_XY);

		// Maps the virtual page back to an item, e.g. page 10 with 4 items gives index 2.
		final int index = position % mTop_List.size();
		Original_List_Bean mOriginal_List_Bean = mTop_List.get(index);

		mImageLoader.displayImage(mOriginal_List_Bean.imagePath, mImageView,
				options);
		// ③把初始化的view添加到ViewPager中
		container.addView(mImageView);

		mImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onVpItemClickListener != null) {
					// Passes the item index, so e.g. pages 2, 6 and 10 with 4 items all report 2.
					onVpItemClickListener.onVpItemClick(index);
				}
			}
		});
		
		return mImageView;
	}

	// 去掉不需要的条目
	// object:去采取掉的条目
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem returned for this page.
		container.removeView((View) object);
	}

	public interface OnVpItemClickListener {
		public void onVpItemClick(int position);
	}

	public void SetOnVpItemClickListener(
			OnVpItemClickListener onVpItemClickListener) {
		this.onVpItemClickListener = onVpItemClickListener;
	}
}
