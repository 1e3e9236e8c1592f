/*
 * Shows a full-width popup that pages through an array of image paths, starting at a given index
 * and showing a position/count counter. It configures the shared ImageLoader singleton, builds one
 * WebImgItem per path, and gives them to a ViewPager through the inner adapter. The starting page
 * loads its image when its view is first instantiated, and any page loads again each time it is
 * selected. Tapping an image dismisses the popup, and dismissing clears the loader's memory cache.
 */
package com.rennetix.yuejin.view;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.WebImgItem;
import com.rennetix.yuejin.webimgcheck.GestureImageView;
import com.rennetix.yuejin.webimgcheck.WebImgCheckViewPager;

import java.util.ArrayList;
import java.util.List;

public class WebImgCheckPop extends PopupWindow implements PopupWindow.OnDismissListener,
		WebImgItem.OnClickWebImgListener {

	private Context mContext;
	private GestureImageView imageView;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private WebImgCheckViewPager viewPager;
	private TextView page;
	private int count;

	private ProgressBar progressBar;

	private View mWeb_img_check_pop_view;
	private int mCurrentImgIndex;
	private String[] mImgPaths;

	/**
	 * count comes from the array length, so the pager has exactly one page per path.
	 * currentImgIndex must lie in 0..length-1 for the counter and the initial load to match.
	 */
	public WebImgCheckPop(Context context, int currentImgIndex, String[] mImgPaths) {
		super();
		this.mContext = context;
		this.mCurrentImgIndex = currentImgIndex;
		this.mImgPaths = mImgPaths;
		count = mImgPaths.length;
		init();
	}


	private List<WebImgItem> webImgItems = new ArrayList<WebImgItem>();

	private void init() {
		imageLoader = ImageLoader.getInstance();
		// The loader uses three threads below normal priority, FIFO task order and a memory cache
		// sized by getMemoryCacheSize. The display options below cache in memory only, never on
		// disk, and decode as RGB_565.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
				.threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3).memoryCacheSize(getMemoryCacheSize())
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO).build();
		imageLoader.init(config);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		mWeb_img_check_pop_view = View.inflate(mContext, R.layout.web_img_check_pop_view, null);
		page = (TextView) mWeb_img_check_pop_view.findViewById(R.id.text_page);
		// Concatenation runs left to right, so the index is incremented as a number first: index 2
		// with 10 paths shows "3/10".
		page.setText(mCurrentImgIndex +1 + "/" + count);
		viewPager = (WebImgCheckViewPager) mWeb_img_check_pop_view.findViewById(R.id.web_image_viewpager);
		viewPager.setPageMargin(20);

		setContentView(mWeb_img_check_pop_view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.WebImgCheckAnim);
		setBackgroundDrawable(new PaintDrawable());
		setOnDismissListener(this);

		initViews();
	}

	/**
	 * 获取缓存大小
	 */
	private int getMemoryCacheSize() {
		int memoryCacheSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			// getMemoryClass is in megabytes, and the division happens before the multiplication.
			// A class of 64 gives 64/8 = 8, so 8 × 1024 × 1024 = 8388608 bytes.
			memoryCacheSize = (((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 8) * 1024 * 1024;
		} else {
			memoryCacheSize = 2 * 1024 * 1024;
		}
		return memoryCacheSize;
	}

	private void initViews() {
		// The items are created up front but hold no view or image until the adapter asks for
		// them.
		for (int i = 0; i < count; i++) {
			WebImgItem webImgItem = new WebImgItem(mContext, imageLoader, options);
			webImgItem.setOnClickWebImgListener(this);
			webImgItems.add(webImgItem);
		}

		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setCurrentItem(mCurrentImgIndex);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Selecting a page calls initData even if that page loaded before. With memory
				// caching on, a revisit can be served from the cache.
				page.setText(position + 1 + "/" + count);
				WebImgItem webImgItem = webImgItems.get(position);
				webImgItem.initData(mImgPaths[position]);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return webImgItems.size();
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// initView runs whenever the pager re-creates a page, while the WebImgItem itself is
			// reused from the list.
			WebImgItem webImgItem = webImgItems.get(position);
			View inflate = webImgItem.initView();
			if (position == mCurrentImgIndex) {// 只是加载当前显示的，不用等到ViewPager的init初始化完成后，再设置中间的view的数据
				webImgItem.initData(mImgPaths[position]);
			}
			view.addView(inflate);
			return inflate;
		}
	}

	@Override
	public void onDismiss() {
		// This clears the memory cache of the shared loader singleton, so any other code using
		// that loader loses its cached images too.
		imageLoader.clearMemoryCache();
	}

	@Override
	public void OnClickWebImg() {
		this.dismiss();
	}
}
