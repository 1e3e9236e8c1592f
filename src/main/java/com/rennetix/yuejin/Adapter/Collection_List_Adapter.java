/*
 * Renders a user's collected content as list rows, choosing among three layouts for each item.
 * getView reads fileType. For 1, imagePath decides between a text-only row, a single-picture row
 * and a multi-picture row, where several pictures are separated by semicolons. For 2, the row
 * shows a video cover. Every row then gets the author name, publish date and avatar. The theme
 * mode from SPUtils picks day or night colors on each bind. A tap on a row is passed by position
 * to the listener registered through SetOnListItemClickListener.
 */
package com.rennetix.yuejin.Adapter;

import android.content.Context;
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
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.Original_Content_Info_Bean;
import com.rennetix.yuejin.util.DateFormatUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.view.CircleImageView;

import java.util.List;

/**
 * 收藏列表适配器
 * 
 */
public class Collection_List_Adapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference. Every item needs a non-null organize, because its name and logo are read
	 * for each row.
	 */
	private List<Original_Content_Info_Bean.Original_List_Bean> mCollectionList;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions;
	/**
	 * Stays null until SetOnListItemClickListener is called; row taps do nothing while it is null.
	 */
	private OnListItemClickListener onListItemClickListener;

	public Collection_List_Adapter(Context context,List<Original_Content_Info_Bean.Original_List_Bean> collectionList) {
		mCollectionList = collectionList;
		mContext = context;
		// The iv_bg placeholder is shown while an image loads and when loading fails, which also
		// replaces any picture a recycled ImageView still holds. Images are cached in memory and
		// on disk and decoded as RGB_565.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.iv_bg)
				.showImageOnLoading(R.drawable.iv_bg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				// 解码JPEG时考虑EXIF参数
				.considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return mCollectionList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCollectionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates collection_list_item and caches all of its child views in a
		// ViewHolder; a recycled row reuses the holder from its tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.collection_list_item, null);

			holder = new ViewHolder();
			holder.mLl_collection_item 					= (LinearLayout) convertView.findViewById(R.id.ll_collection_item);
			holder.mLl_mycollection_type1 				= (LinearLayout) convertView.findViewById(R.id.ll_mycollection_type1);
			holder.mLl_mycollection_type2 				= (LinearLayout) convertView.findViewById(R.id.ll_mycollection_type2);
			holder.mLl_mycollection_type3 				= (LinearLayout) convertView.findViewById(R.id.ll_mycollection_type3);

			holder.mLl_collection_no_pic_video_title 	= (LinearLayout) convertView.findViewById(R.id.ll_collection_no_pic_video_title);
			holder.mLl_mycollection_more_pics 			= (LinearLayout) convertView.findViewById(R.id.ll_mycollection_more_pics);
			holder.mLl_mycollection_more_pics1 			= (LinearLayout) convertView.findViewById(R.id.ll_mycollection_more_pics1);

			holder.mTv_mycollection_author_nickname 	= (TextView) convertView.findViewById(R.id.tv_mycollection_author_nickname);
			holder.mTv_mycollection_createtime 			= (TextView) convertView.findViewById(R.id.tv_mycollection_createtime);
			holder.mTv_mycollection_one_pic_title 		= (TextView) convertView.findViewById(R.id.tv_mycollection_one_pic_title);
			holder.mTv_collection_no_pic_video_title 	= (TextView) convertView.findViewById(R.id.tv_collection_no_pic_video_title);
			holder.mTv_collection_no_pic_video_content = (TextView) convertView.findViewById(R.id.tv_collection_no_pic_video_content);
			holder.mTv_mycollection_more_pic_title 		= (TextView) convertView.findViewById(R.id.tv_mycollection_more_pic_title);
			holder.mTv_mycollection_video_title 		= (TextView) convertView.findViewById(R.id.tv_mycollection_video_title);
			holder.mIv_mycollection_one_pic 			= (ImageView) convertView.findViewById(R.id.iv_mycollection_one_pic);

			holder.mIv_mycollection_more_pic_first 		= (ImageView) convertView.findViewById(R.id.iv_mycollection_more_pic_first);
			holder.mIv_mycollection_more_pic_second 	= (ImageView) convertView.findViewById(R.id.iv_mycollection_more_pic_second);

			holder.mIv_mycollection_more_pic_first1 	= (ImageView) convertView.findViewById(R.id.iv_mycollection_more_pic_first1);
			holder.mIv_mycollection_more_pic_second1 	= (ImageView) convertView.findViewById(R.id.iv_mycollection_more_pic_second1);
			holder.mIv_mycollection_more_pic_three 		= (ImageView) convertView.findViewById(R.id.iv_mycollection_more_pic_three);

			holder.mCiv_mycollection_author_headpic 	= (CircleImageView) convertView.findViewById(R.id.civ_mycollection_author_headpic);
			holder.mIv_collection_video_pic 			= (ImageView) convertView.findViewById(R.id.iv_collection_video_pic);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		// Read on every bind. 0 applies the day selector and colors, and 1 the night ones, to the
		// row background and all seven text views.
		int theme = SPUtils.getInstance(mContext).getInt(SPUtils.themeMode, 0);
		if (theme==0) {
			holder.mLl_collection_item.setBackgroundResource(R.drawable.item_pressed_day_bg_selector);
			holder.mTv_mycollection_author_nickname.setTextColor(Color.parseColor("#343434"));
			holder.mTv_mycollection_createtime.setTextColor(Color.parseColor("#969696"));
			holder.mTv_mycollection_one_pic_title.setTextColor(Color.parseColor("#969696"));
			holder.mTv_collection_no_pic_video_title.setTextColor(Color.parseColor("#969696"));
			holder.mTv_mycollection_more_pic_title.setTextColor(Color.parseColor("#969696"));
			holder.mTv_collection_no_pic_video_content.setTextColor(Color.parseColor("#969696"));
			holder.mTv_mycollection_video_title.setTextColor(Color.parseColor("#969696"));
		}else if (theme==1) {
			holder.mLl_collection_item.setBackgroundResource(R.drawable.item_pressed_night_bg_selector);
			holder.mTv_mycollection_author_nickname.setTextColor(Color.parseColor("#999999"));
			holder.mTv_mycollection_createtime.setTextColor(Color.parseColor("#666666"));
			holder.mTv_mycollection_one_pic_title.setTextColor(Color.parseColor("#666666"));
			holder.mTv_mycollection_more_pic_title.setTextColor(Color.parseColor("#666666"));
			holder.mTv_collection_no_pic_video_title.setTextColor(Color.parseColor("#666666"));
			holder.mTv_collection_no_pic_video_content.setTextColor(Color.parseColor("#666666"));
			holder.mTv_mycollection_video_title.setTextColor(Color.parseColor("#666666"));
		}
	
		
		/*原创内容类型 ：1-图文消息 2-视频*/
		String mTitle = mCollectionList.get(position).title;
		// Each fileType branch below sets the visibility of all four layout groups, because a
		// recycled view may still be showing another item's layout.
		int mFileType = mCollectionList.get(position).fileType;
		if (mFileType == 1) {
			String mImagePath = mCollectionList.get(position).imagePath;
			// imagePath must not be null here. A path of only whitespace and semicolons counts as
			// no picture and falls to the title and description layout.
			if (mImagePath.replace(";", "").trim().length() > 0) {
				// Any semicolon selects the multi-picture layout, even if only one path results:
				// a.jpg; splits into one element because String.split drops trailing empty
				// strings.
				if (mImagePath.contains(";")) {
					holder.mLl_collection_no_pic_video_title.setVisibility(View.GONE);
					holder.mLl_mycollection_type2.setVisibility(View.VISIBLE);
					holder.mLl_mycollection_type1.setVisibility(View.GONE);
					holder.mLl_mycollection_type3.setVisibility(View.GONE);

					holder.mTv_mycollection_more_pic_title.setText(mTitle);
					String[] mImagePaths = mImagePath.split(";");
					// Three or more paths use the three-picture strip and display only the first
					// three; for example, five paths show indexes 0, 1 and 2.
					if (mImagePaths.length >= 3) {
						holder.mLl_mycollection_more_pics.setVisibility(View.VISIBLE);
						holder.mLl_mycollection_more_pics1.setVisibility(View.GONE);

						mImageLoader.displayImage(mImagePaths[0],holder.mIv_mycollection_more_pic_first, mOptions);
						mImageLoader.displayImage(mImagePaths[1],
								holder.mIv_mycollection_more_pic_second, mOptions);
						mImageLoader.displayImage(mImagePaths[2],
								holder.mIv_mycollection_more_pic_three, mOptions);
					} else {
						// One or two paths use the two-slot strip instead.
						int length = mImagePaths.length;
						holder.mLl_mycollection_more_pics.setVisibility(View.GONE);
						holder.mLl_mycollection_more_pics1.setVisibility(View.VISIBLE);

						mImageLoader.displayImage(mImagePaths[0],
								holder.mIv_mycollection_more_pic_first1, mOptions);
						// 末尾带分号时split后可能只有一张图
						if (length > 1) {
							mImageLoader.displayImage(mImagePaths[1],
									holder.mIv_mycollection_more_pic_second1, mOptions);
						} else {
							// Clearing the slot keeps a recycled row from still showing the
							// previous item's second picture.
							holder.mIv_mycollection_more_pic_second1.setImageDrawable(null);
						}
					}
				} else {
					// With no semicolon, the whole imagePath is a single image, shown with the
					// title in the single-picture layout.
					holder.mLl_collection_no_pic_video_title.setVisibility(View.GONE);
					holder.mLl_mycollection_type2.setVisibility(View.GONE);
					holder.mLl_mycollection_type1.setVisibility(View.VISIBLE);
					holder.mLl_mycollection_type3.setVisibility(View.GONE);

					holder.mTv_mycollection_one_pic_title.setText(mTitle);
					mImageLoader.displayImage(mImagePath,holder.mIv_mycollection_one_pic, mOptions);
				}
			} else {
				// 没有图片
				holder.mLl_collection_no_pic_video_title.setVisibility(View.VISIBLE);
				holder.mLl_mycollection_type1.setVisibility(View.GONE);
				holder.mLl_mycollection_type2.setVisibility(View.GONE);
				holder.mLl_mycollection_type3.setVisibility(View.GONE);

				// 设置数据
				holder.mTv_collection_no_pic_video_title.setText(mTitle);
				// The description is shown only in the text-only layout, used when no picture path
				// exists.
				String mDescription = mCollectionList.get(position).description;
				holder.mTv_collection_no_pic_video_content.setText(mDescription);
			}
		} else if (mFileType == 2) {
			// 加载视频新闻数据
			holder.mLl_collection_no_pic_video_title.setVisibility(View.GONE);
			holder.mLl_mycollection_type1.setVisibility(View.GONE);
			holder.mLl_mycollection_type2.setVisibility(View.GONE);
			holder.mLl_mycollection_type3.setVisibility(View.VISIBLE);

			String filePath = mCollectionList.get(position).filePath;
			holder.mTv_mycollection_video_title.setText(mTitle);
			// 加载视频图片
			String mImagePath = mCollectionList.get(position).imagePath;
			// The video's cover picture is loaded from imagePath, the same field the
			// picture-and-text branch uses.
			mImageLoader.displayImage(mImagePath,
					holder.mIv_collection_video_pic, mOptions);
		}
		// organize is dereferenced for every fileType, so an item without organize fails here.
		String authorNickName = mCollectionList.get(position).organize.name;
		holder.mTv_mycollection_author_nickname.setText(authorNickName);
		Long mContent_send_time = mCollectionList.get(position).publishTime;
		// publishTime is rendered by DateFormatUtil with the pattern yyyy/MM/dd, that is,
		// four-digit year, two-digit month and day.
		holder.mTv_mycollection_createtime.setText(DateFormatUtil.timeToString(mContent_send_time, "yyyy/MM/dd"));
		String authorLogo = mCollectionList.get(position).organize.logo;
		// A null logo shows the bundled default avatar and skips the image loader entirely.
		if (authorLogo!= null) {
			mImageLoader.displayImage(authorLogo,holder.mCiv_mycollection_author_headpic, mOptions);
		} else {
			holder.mCiv_mycollection_author_headpic.setImageResource(R.drawable.headpic_normal_pic);
		}
		
		// The listener is rebound on every bind so that a recycled row reports its current
		// position. The whole row container is the tap target.
		holder.mLl_collection_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onListItemClickListener != null) {
					onListItemClickListener.onItemClick(position);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds every view used by the three layouts, looked up once for each inflated row.
	 */
	class ViewHolder {
		public LinearLayout mLl_collection_item;
		public LinearLayout mLl_collection_no_pic_video_title;
		public LinearLayout mLl_mycollection_more_pics;
		public LinearLayout mLl_mycollection_more_pics1;
		public LinearLayout mLl_mycollection_type1;
		public LinearLayout mLl_mycollection_type2;
		public LinearLayout mLl_mycollection_type3;
		public TextView mTv_mycollection_author_nickname;
		public TextView mTv_mycollection_createtime;
		public TextView mTv_mycollection_one_pic_title;
		public TextView mTv_collection_no_pic_video_title;
		public TextView mTv_collection_no_pic_video_content;
		public TextView mTv_mycollection_more_pic_title;
		public TextView mTv_mycollection_video_title;
		public ImageView mIv_mycollection_one_pic;
		public ImageView mIv_mycollection_more_pic_first;
		public ImageView mIv_mycollection_more_pic_second;
		public ImageView mIv_mycollection_more_pic_first1;
		public ImageView mIv_mycollection_more_pic_second1;
		public ImageView mIv_mycollection_more_pic_three;
		public CircleImageView mCiv_mycollection_author_headpic;
		public ImageView mIv_collection_video_pic;
	}

	/**
	 * Can be called before or after the list is displayed, because the click handler reads the
	 * field at tap time. Passing null turns tap forwarding off.
	 */
	public void SetOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
		this.onListItemClickListener = onListItemClickListener;
	}

	/**
	 * Receives the adapter position of the tapped row, which indexes the list passed to the
	 * constructor.
	 */
	public interface OnListItemClickListener {
		void onItemClick(int position);
	}
}
