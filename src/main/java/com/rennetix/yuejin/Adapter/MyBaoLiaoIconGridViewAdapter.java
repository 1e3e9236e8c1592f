/*
 * Feeds a grid of picture cells where the entry "drawable" stands for an add tile and any other
 * entry is a local file path. Images load through the shared ImageLoader with one set of display
 * options. Each real picture shows a delete button. Tapping it removes that path from the shared
 * list, tells the registered listener the removed position, and redraws the grid. A list of
 * exactly ten entries is shown as nine cells.
 */
package com.rennetix.yuejin.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.view.MyPicImageView;
import com.rennetix.yuejin.view.SquareLayout;

import java.util.List;

/**
 * 报料GridView的适配器.
 */
public class MyBaoLiaoIconGridViewAdapter extends BaseAdapter{
	/**
	 * Shared with the caller by reference, so deletions made here also change the caller's list.
	 */
	private List<String> mBaoLiaoPicsPath;
	private ImageLoader mImageLoader= ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Context mContext;
	private OnClickDeletePicListener onClickDeletePicListener;
	public MyBaoLiaoIconGridViewAdapter(Context context,List<String> baoliaoPicsPath) {
		mContext=context;
		mBaoLiaoPicsPath=baoliaoPicsPath;
		// IN_SAMPLE_INT lets the loader decode large files at an integer subsample, and RGB_565
		// uses two bytes per pixel, so both keep thumbnail memory down; resetViewBeforeLoading
		// clears a recycled cell before its new image arrives.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
		.build();
	}

	@Override
	public int getCount() {
		// With exactly 10 paths only 9 cells are counted, so index 9 is never requested; any other
		// size, including more than 10, is shown in full.
		return mBaoLiaoPicsPath.size()==10 ? 9: mBaoLiaoPicsPath.size();
	}

	@Override
	public Object getItem(int position) {
		return mBaoLiaoPicsPath.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.baoliao_icon_item, null);
			mViewHolder=new ViewHolder();
			mViewHolder.mSl_baoliao_pic_item=(SquareLayout) convertView.findViewById(R.id.sl_baoliao_pic_item);
			mViewHolder.iv_baoliao_pic=(MyPicImageView)convertView.findViewById(R.id.iv_baoliao_pic);
			mViewHolder.iv_delete_baoliao_icon=(ImageView)convertView.findViewById(R.id.iv_delete_baoliao_icon);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder=(ViewHolder) convertView.getTag();
		}
		
		mViewHolder.mSl_baoliao_pic_item.setVisibility(View.VISIBLE);
		/*******设置图片*********/
		String picPath=mBaoLiaoPicsPath.get(position);
		//加载图片
		if(picPath.equals("drawable")){
			mImageLoader.displayImage("drawable://" + R.drawable.add_icon_pic, mViewHolder.iv_baoliao_pic,options);
			mViewHolder.iv_delete_baoliao_icon.setVisibility(View.GONE);
		}else{
			mImageLoader.displayImage("file://"+picPath, mViewHolder.iv_baoliao_pic,options);
			mViewHolder.iv_delete_baoliao_icon.setVisibility(View.VISIBLE);
		}
		
		//设置点击后删除图片
		mViewHolder.iv_delete_baoliao_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mBaoLiaoPicsPath.remove(position);
						if(onClickDeletePicListener!=null){
							onClickDeletePicListener.onClickDeletePic(position);
						}
						notifyDataSetChanged();
					}
				});
		
		return convertView;
	}
	
	class ViewHolder{
		public MyPicImageView iv_baoliao_pic;
		public ImageView iv_delete_baoliao_icon;
		private SquareLayout mSl_baoliao_pic_item;
	}
	
	/**
	 * 声明回调接口
	 */
	public interface OnClickDeletePicListener{
		/**
		 * Receives the index that was just removed; the list no longer holds that entry when this
		 * runs.
		 */
		void onClickDeletePic(int position);
	}
	
	/**
	 * 注册接口，回调需要注册接口.
	 */
	public void SetOnClickDeletePicListener(OnClickDeletePicListener mOnClickDeletePicListener) {
		// Only one listener is kept: a later call replaces the earlier one, and null stops the
		// callbacks.
		onClickDeletePicListener=mOnClickDeletePicListener;
	}
	
}
