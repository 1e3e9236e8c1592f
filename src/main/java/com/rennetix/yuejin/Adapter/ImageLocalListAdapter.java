/*
 * Shows one row per local image folder, with the folder's first picture loaded through ImageLoader
 * as a file URI, the folder name with every '/' removed, and the picture count followed by 张. Rows
 * reuse recycled views through a holder stored as the view tag, and the image option set built in
 * the constructor is shared by all rows.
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin_photo.ImageFloder;

import java.util.List;

public class ImageLocalListAdapter extends BaseAdapter {
	private List<ImageFloder> mImageFloders;
	private Context mContext;
	/**
	 * RGB_565 uses half the memory per pixel of ARGB_8888, IN_SAMPLE_INT decodes downsampled by a
	 * whole-number factor, and resetViewBeforeLoading clears a recycled view so the previous
	 * folder's picture does not show while the new one loads.
	 */
	private DisplayImageOptions options;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public ImageLocalListAdapter(Context context, List<ImageFloder> mImageFloders) {
		this.mContext = context;
		this.mImageFloders = mImageFloders;
		
		// 显示图片的配置
		options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		return mImageFloders.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageFloders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.image_local_list_item, null);
			holder = new ViewHolder();
			holder.mIv_file_first_pic = (ImageView) convertView.findViewById(R.id.iv_file_first_pic);
			holder.mTv_pic_file_name = (TextView) convertView.findViewById(R.id.tv_pic_file_name);
			holder.mTv_file_pic_count = (TextView) convertView.findViewById(R.id.tv_file_pic_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageFloder mImageFloder = mImageFloders.get(position);
		// 加载图片
		mImageLoader.displayImage("file://"+mImageFloder.getFirstImagePath(), holder.mIv_file_first_pic,options);
		// Every slash is removed, so "/Camera" shows as "Camera".
		holder.mTv_pic_file_name.setText(mImageFloder.getName().replace("/", ""));
		holder.mTv_file_pic_count.setText(mImageFloder.getCount()+"张");
		return convertView;
	}
	class ViewHolder{
		public ImageView mIv_file_first_pic;
		public TextView mTv_pic_file_name,mTv_file_pic_count;
	}
}
