/*
 * Builds one page of a full-size image viewer. initView inflates the layout and keeps its gesture
 * image view and loading spinner, then initData wires the tap callback and asks the ImageLoader to
 * fetch the image. The spinner shows while the image loads and hides on success or failure. The
 * loader and display options come from the caller, so one configuration can serve many pages.
 * initView must run before initData, which uses the views it stores.
 */
package com.rennetix.yuejin.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.webimgcheck.GestureImageView;

/**
 * 查看大图的item
 *
 * 
 */
public class WebImgItem {
	private Context mContext;
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	private GestureImageView imageView;

	private ProgressBar progressBar;

	/**
	 * Read at tap time, so it may be set before or after initData; while it is null, taps do
	 * nothing.
	 */
	public OnClickWebImgListener onClickWebImgListener;


	public interface OnClickWebImgListener {
		void OnClickWebImg();

	}

	public WebImgItem(Context context, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.mContext = context;
		this.mImageLoader = imageLoader;
		this.mOptions = options;
	}

	/**
	 * 初始化view
	 * 
	 * @return
	 */
	public View initView() {
		View web_image_item_view = View.inflate(mContext,
				R.layout.web_image_item, null);
		imageView = (GestureImageView) web_image_item_view
				.findViewById(R.id.image);
		progressBar = (ProgressBar) web_image_item_view
				.findViewById(R.id.loading);
		return web_image_item_view;
	}

	/**
	 * 填充数据
	 * 
	 * @param mImgPath
	 */
	public void initData(String mImgPath) {
		// setOnClickListener replaces any earlier listener, so calling initData again does not
		// stack callbacks.
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (onClickWebImgListener != null) {
					onClickWebImgListener.OnClickWebImg();
				}
			}
		});
		// The loader fetches the image itself; these callbacks only show or hide the spinner as
		// loading starts, finishes or fails.
		mImageLoader.displayImage(mImgPath, imageView, mOptions,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
						Log.e("webimg", "加载了一次图片");
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 设置监听事件，对直白图进行点击事件
	 * 
	 * @param onClickWebImgListener
	 */
	public void setOnClickWebImgListener(
			OnClickWebImgListener onClickWebImgListener) {
		this.onClickWebImgListener = onClickWebImgListener;
	}

}
