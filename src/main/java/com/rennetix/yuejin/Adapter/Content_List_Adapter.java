/*
 * Fills each ListView row with one content item, picking a text-only, one-picture, two- or
 * three-picture or video layout from the item's file type and image paths, then adding author,
 * category, time, like and comment counts and a red-packet badge. Three id lists given through the
 * setters (read packets, share packets, likes) and two preference values (theme, read ids) decide
 * icons and colours, so all three setters must run before any row is drawn. Like taps and row taps
 * go to the listeners set by the two SetOn methods; a row tap also stores the item id as read and
 * greys that row's title at once.
 */
package com.rennetix.yuejin.Adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.Original_Content_Info_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.util.DateFormatUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.ToastUtil;
import com.rennetix.yuejin.view.CircleImageView;

import java.util.Date;
import java.util.List;

public class Content_List_Adapter extends BaseAdapter {
	private List<String> mReadRedBgIds, mShareRedBgIds, mZanIds;// 已经抢过的红包Id;已经点过赞的文章Id;
    private List<Original_Content_Info_Bean.Original_List_Bean> mContent_List;
	private Activity mContext;
	private boolean isShowTime;// 是否显示发表时间
	private OnClickZanListener onClickZanListener;
	private OnListItemClickListener onListItemClickListener;
	/**
	 * Used only at row click, to find the title view tagged with the clicked position so its
	 * colour can change without rebinding the row.
	 */
	private ListView mContentLv;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private Resources mResources;
	private User_Bean mUser_Bean;
	private DisplayImageOptions mOptions;

	/**
	 * Loads the stored user once and builds one image option set shared by every row: the same
	 * placeholder while loading and on failure, caching in memory and on disk, and EXIF
	 * orientation applied.
	 */
	public Content_List_Adapter(Activity context, ListView mContentLv,
                                List<Original_Content_Info_Bean.Original_List_Bean> mContent_List,
			boolean isShowTime) {
		this.mContext = context;
		this.mContent_List = mContent_List;
		this.mContentLv = mContentLv;
		this.isShowTime = isShowTime;

		this.mResources = context.getResources();
		UserDao mUserDao = new UserDao(context);
		this.mUser_Bean = mUserDao.queryUser();

		// 显示图片的配置
		this.mOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.iv_bg).showImageOnLoading(R.drawable.iv_bg).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return mContent_List.size();
	}

	@Override
	public Object getItem(int position) {
		return mContent_List.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 复用View
		ViewHolder holder;
		// The findViewById lookups run only when a new row is inflated; the holder is kept as the
		// row's tag and reused after that.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.content_list_item, null);
			holder.mLl_no_pic_video_title = (LinearLayout) convertView.findViewById(R.id.ll_no_pic_video_title);// 没有图文、视频
			holder.mLl_content_list = (LinearLayout) convertView.findViewById(R.id.ll_content_list);// 列表
			holder.mLl_content_info = (LinearLayout) convertView.findViewById(R.id.ll_content_info);// 内容
			holder.mLl_one_pic = (LinearLayout) convertView.findViewById(R.id.ll_one_pic);// 单张图片
			holder.mLl_more_pic = (LinearLayout) convertView.findViewById(R.id.ll_more_pic);// 多张图片
			holder.mLl_more_pics = (LinearLayout) convertView.findViewById(R.id.ll_more_pics);// 3张图片
			holder.mLl_more_pics1 = (LinearLayout) convertView.findViewById(R.id.ll_more_pics1);// 两张图片
			holder.mLl_video = (LinearLayout) convertView.findViewById(R.id.ll_video);// 视频
			holder.mIv_one_pic = (ImageView) convertView.findViewById(R.id.iv_one_pic);
			holder.mIv_more_pic_first = (ImageView) convertView.findViewById(R.id.iv_more_pic_first);
			holder.mIv_more_pic_second = (ImageView) convertView.findViewById(R.id.iv_more_pic_second);
			holder.mIv_more_pic_first1 = (ImageView) convertView.findViewById(R.id.iv_more_pic_first1);
			holder.mIv_more_pic_second1 = (ImageView) convertView.findViewById(R.id.iv_more_pic_second1);
			holder.mIv_more_pic_three = (ImageView) convertView.findViewById(R.id.iv_more_pic_three);
			holder.mTv_one_pic_title = (TextView) convertView.findViewById(R.id.tv_one_pic_title);
			holder.mTv_more_pic_title = (TextView) convertView.findViewById(R.id.tv_more_pic_title);
			holder.mTv_video_title = (TextView) convertView.findViewById(R.id.tv_video_title);
			holder.mTv_no_pic_video_title = (TextView) convertView.findViewById(R.id.tv_no_pic_video_title);
			holder.mTv_no_pic_video_content = (TextView) convertView.findViewById(R.id.tv_no_pic_video_content);
			holder.mTv_author_nickname = (TextView) convertView.findViewById(R.id.tv_author_nickname);
			holder.mTv_content_send_time = (TextView) convertView.findViewById(R.id.tv_content_send_time);
			holder.mTv_content_list_comment = (TextView) convertView.findViewById(R.id.tv_content_list_comment);
			holder.mTv_content_list_zan = (TextView) convertView.findViewById(R.id.tv_content_list_zan);
			holder.mIv_video_pic = (ImageView) convertView.findViewById(R.id.iv_video_pic);
            holder.mIv_redbag_type = (ImageView) convertView.findViewById(R.id.iv_redbag_type);
			holder.mCiv_author_logo = (CircleImageView) convertView.findViewById(R.id.civ_author_logo);
			holder.mTv_content_category = (TextView) convertView.findViewById(R.id.tv_content_category);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 0 selects the day colours and 1 the night colours; the colour changes below run only for
		// these two values.
		final int theme = SPUtils.getInstance(mContext).getInt(SPUtils.themeMode, 0);
		String mTitle = mContent_List.get(position).title;
		final String contentId = mContent_List.get(position).id;
        // Read ids are kept as one string with each clicked id appended after a comma. A row counts
        // as read when its id stands between commas there, the string's ends counting as commas.
        final String mOverReadIds = "," + SPUtils.getInstance(mContext).getString(SPUtils.mOverRead,"") + ",";// 已经阅读过内容(根据内容id判断是否阅读)

		// 设置点赞图片loading
		Drawable zanPic = mResources.getDrawable(R.drawable.zan_src_samll_day_selector);
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// minimum size first.
		zanPic.setBounds(0, 0, zanPic.getMinimumWidth(), zanPic.getMinimumHeight());
		holder.mTv_content_list_zan.setCompoundDrawables(zanPic, null, null, null);
		// 设置评论图片loading
		Drawable commentPic = mResources.getDrawable(R.drawable.pinglun_small_day_pic);
		commentPic.setBounds(0, 0, commentPic.getMinimumWidth(), commentPic.getMinimumHeight());
		holder.mTv_content_list_comment.setCompoundDrawables(commentPic, null, null, null);

        // 设置View的背景以及文字颜色,根据当前模式
        if (theme == 0) {
            holder.mLl_content_list.setBackgroundResource(R.drawable.item_pressed_day_bg_selector);
            holder.mTv_author_nickname.setTextColor(Color.parseColor("#414141"));
            holder.mTv_no_pic_video_content.setTextColor(Color.parseColor("#999999"));
            holder.mTv_content_list_zan.setTextColor(Color.parseColor("#969696"));
            holder.mTv_content_list_comment.setTextColor(Color.parseColor("#969696"));
            holder.mTv_content_send_time.setTextColor(Color.parseColor("#969696"));
        } else if (theme == 1) {
            holder.mLl_content_list.setBackgroundResource(R.drawable.item_pressed_night_bg_selector);
            holder.mTv_author_nickname.setTextColor(Color.parseColor("#999999"));
            holder.mTv_no_pic_video_content.setTextColor(Color.parseColor("#666666"));
            holder.mTv_content_list_zan.setTextColor(Color.parseColor("#666666"));
            holder.mTv_content_list_comment.setTextColor(Color.parseColor("#666666"));
            holder.mTv_content_send_time.setTextColor(Color.parseColor("#666666"));
        }

        String mContentId = mContent_List.get(position).id;// 內容Id
        int mFileType = mContent_List.get(position).fileType;// 文件类型(1:图文;2:视频)
        int mReadBagNum = mContent_List.get(position).readBagNum;// 阅读红包个数
        int mShareBagNum = mContent_List.get(position).shareBagNum;// 分享红包个数
        // The badge shows the packet still open to claim: with both kinds offered, an id found in
        // mReadRedBgIds but not in mShareRedBgIds gets the share icon, the reverse gets the read
        // icon, and claiming both hides the badge.
        if (mReadBagNum > 0 && mShareBagNum > 0) {
            if (mReadRedBgIds.contains(mContentId) && !mShareRedBgIds.contains(mContentId)) {// 只领取了阅读红包
                holder.mIv_redbag_type.setVisibility(View.VISIBLE);
                holder.mIv_redbag_type.setImageResource(R.drawable.share_redbag_pic);
            } else if (!mReadRedBgIds.contains(mContentId) && mShareRedBgIds.contains(mContentId)) {// 只领取了分享红包
                holder.mIv_redbag_type.setVisibility(View.VISIBLE);
                holder.mIv_redbag_type.setImageResource(R.drawable.read_redbag_pic);
            } else if(mReadRedBgIds.contains(mContentId) && mShareRedBgIds.contains(mContentId)){// 领取了阅读和分享的红包
                holder.mIv_redbag_type.setVisibility(View.GONE);
            } else if(!mReadRedBgIds.contains(mContentId) && !mShareRedBgIds.contains(mContentId)){// 阅读和分享的红包都还没领取
                holder.mIv_redbag_type.setVisibility(View.VISIBLE);
                holder.mIv_redbag_type.setImageResource(R.drawable.share_read_redbag_pic);
            }
        } else if (mReadBagNum > 0 && mShareBagNum <= 0) {
            if (!mReadRedBgIds.contains(mContentId)){// 阅读红包还没领取
                holder.mIv_redbag_type.setVisibility(View.VISIBLE);
                holder.mIv_redbag_type.setImageResource(R.drawable.read_redbag_pic);
            }else{
                holder.mIv_redbag_type.setVisibility(View.GONE);
            }
        } else if (mReadBagNum <= 0 && mShareBagNum > 0) {
            if (!mShareRedBgIds.contains(mContentId)){// 分享红包还没领取
                holder.mIv_redbag_type.setVisibility(View.VISIBLE);
                holder.mIv_redbag_type.setImageResource(R.drawable.share_redbag_pic);
            }else{
                holder.mIv_redbag_type.setVisibility(View.GONE);
            }
        } else if(mReadBagNum <= 0 && mShareBagNum <= 0){//当阅读、分享数都<=0没红包 隐藏红包icon
            holder.mIv_redbag_type.setVisibility(View.GONE);
        }

        // imagePath must be non-null here; type 1 splits three ways on it: blank means text only,
        // a ';' means several pictures, anything else one picture.
        if (mFileType == 1) {// 图文
			String mImagePath = mContent_List.get(position).imagePath;
			// 判断是否有图:有图;无图
			if (mImagePath.trim().length() > 0) {
				// 判断是否有多张图
				if (mImagePath.contains(";")) {
					holder.mLl_no_pic_video_title.setVisibility(View.GONE);
					holder.mLl_more_pic.setVisibility(View.VISIBLE);
					holder.mLl_one_pic.setVisibility(View.GONE);
					holder.mLl_video.setVisibility(View.GONE);
                    // A read title goes grey (#969696 by day, #666666 by night), an unread one
                    // darker; the same test repeats in each layout branch.
                    if (mOverReadIds.contains("," + contentId + ",")) {// 代表该内容已读过大了(改变文章标题字体)
                        if (theme == 0) {
                            holder.mTv_more_pic_title.setTextColor(Color.parseColor("#969696"));
                        } else if (theme == 1) {
                            holder.mTv_more_pic_title.setTextColor(Color.parseColor("#666666"));
                        }
                    }else{
                        if (theme == 0) {
                            holder.mTv_more_pic_title.setTextColor(Color.parseColor("#414141"));
                        } else if (theme == 1) {
                            holder.mTv_more_pic_title.setTextColor(Color.parseColor("#999999"));
                        }
                    }
					holder.mTv_more_pic_title.setText(mTitle);
					// The Integer tag lets the row click find this title through findViewWithTag
					// on the ListView.
					holder.mTv_more_pic_title.setTag(position);// 标题设置Tag
					String[] mImagePaths = mImagePath.split(";");
					// Paths after the third are ignored: "a;b;c;d" gives 3 and shows a, b and c in
					// the three-picture strip, while "a;b" gives 2 and uses the two-picture strip.
					int mImagePathLength = mImagePaths.length >= 3 ? 3 : mImagePaths.length;
					if (mImagePathLength == 2) {
						holder.mLl_more_pics1.setVisibility(View.VISIBLE);
						holder.mLl_more_pics.setVisibility(View.GONE);
						mImageLoader.displayImage(mImagePaths[0], holder.mIv_more_pic_first1, mOptions);
						mImageLoader.displayImage(mImagePaths[1], holder.mIv_more_pic_second1, mOptions);
					} else if (mImagePathLength == 3) {
						holder.mLl_more_pics1.setVisibility(View.GONE);
						holder.mLl_more_pics.setVisibility(View.VISIBLE);
						mImageLoader.displayImage(mImagePaths[0], holder.mIv_more_pic_first, mOptions);
						mImageLoader.displayImage(mImagePaths[1], holder.mIv_more_pic_second, mOptions);
						mImageLoader.displayImage(mImagePaths[2], holder.mIv_more_pic_three, mOptions);
					}
				} else {
					// 设置文字内容
					holder.mLl_no_pic_video_title.setVisibility(View.GONE);
					holder.mLl_more_pic.setVisibility(View.GONE);
					holder.mLl_one_pic.setVisibility(View.VISIBLE);
					holder.mLl_video.setVisibility(View.GONE);
					if (mOverReadIds.contains("," + contentId + ",")) {// 判断该内容是否已经阅读过了(改变文章标题字体)
						if (theme == 0) {
							holder.mTv_one_pic_title.setTextColor(Color.parseColor("#969696"));
						} else if (theme == 1) {
							holder.mTv_one_pic_title.setTextColor(Color.parseColor("#666666"));
						}
					} else {
						if (theme == 0) {
							holder.mTv_one_pic_title.setTextColor(Color.parseColor("#414141"));
						} else if (theme == 1) {
							holder.mTv_one_pic_title.setTextColor(Color.parseColor("#999999"));
						}
					}
					holder.mTv_one_pic_title.setText(mTitle);
					holder.mTv_one_pic_title.setTag(position);// 标题设置Tag
					// With no ';' the whole string is taken as one image path.
					mImageLoader.displayImage(mImagePath, holder.mIv_one_pic, mOptions);
				}
			} else {
				// 文字
				holder.mLl_no_pic_video_title.setVisibility(View.VISIBLE);
				holder.mLl_more_pic.setVisibility(View.GONE);
				holder.mLl_one_pic.setVisibility(View.GONE);
				holder.mLl_video.setVisibility(View.GONE);
                if (mOverReadIds.contains("," + contentId + ",")) {// 代表该内容已读过大了(改变文章标题字体)
                    if (theme == 0) {
                        holder.mTv_no_pic_video_title.setTextColor(Color.parseColor("#969696"));
                    } else if (theme == 1) {
                        holder.mTv_no_pic_video_title.setTextColor(Color.parseColor("#666666"));
                    }
                }else{
                    if (theme == 0) {
                        holder.mTv_no_pic_video_title.setTextColor(Color.parseColor("#414141"));
                    } else if (theme == 1) {
                        holder.mTv_no_pic_video_title.setTextColor(Color.parseColor("#999999"));
                    }
                }
				String mDescription = mContent_List.get(position).description;
				holder.mTv_no_pic_video_title.setText(mTitle);
				holder.mTv_no_pic_video_title.setTag(position);// 标题设置Tag
				holder.mTv_no_pic_video_content.setText(mDescription);
			}

		} else if (mFileType == 2) {// 视频
			holder.mLl_no_pic_video_title.setVisibility(View.GONE);
			holder.mLl_more_pic.setVisibility(View.GONE);
			holder.mLl_one_pic.setVisibility(View.GONE);
			holder.mLl_video.setVisibility(View.VISIBLE);

			// 设置文字内容
			if (mOverReadIds.contains("," + contentId + ",")) {// 代表该内容已读过大了(改变文章标题字体)
				if (theme == 0) {
					holder.mTv_video_title.setTextColor(Color.parseColor("#969696"));
				} else if (theme == 1) {
					holder.mTv_video_title.setTextColor(Color.parseColor("#666666"));
				}
			} else {
				if (theme == 0) {
					holder.mTv_video_title.setTextColor(Color.parseColor("#414141"));
				} else if (theme == 1) {
					holder.mTv_video_title.setTextColor(Color.parseColor("#999999"));
				}
			}
			holder.mTv_video_title.setText(mTitle);
			holder.mTv_video_title.setTag(position);// 标题设置Tag
			String filePath = mContent_List.get(position).filePath;
			String mImagePath = mContent_List.get(position).imagePath;
			mImageLoader.displayImage(mImagePath, holder.mIv_video_pic, mOptions);
		}

		// organize and category must be non-null, since a field is read from the first and the
		// second is trimmed.
		String mAuthor_NickName = mContent_List.get(position).organize.name;// 作者名字
		String mAuthorLogo = mContent_List.get(position).organize.logo;
		Long mContent_send_time = mContent_List.get(position).publishTime;
		String mCategory = mContent_List.get(position).category;

		holder.mTv_content_category.setText(mCategory.trim());
		mImageLoader.displayImage(mAuthorLogo, holder.mCiv_author_logo, mOptions);
		holder.mTv_author_nickname.setText(mAuthor_NickName);

		// 是否显示传过来的時間
		if (isShowTime) {
			holder.mTv_content_send_time.setVisibility(View.VISIBLE);
			// publishTime is read as epoch milliseconds; when hidden, the time view is INVISIBLE
			// rather than GONE, so it keeps its space in the row.
			holder.mTv_content_send_time.setText(DateFormatUtil.format(new Date(mContent_send_time)));
		} else {
			holder.mTv_content_send_time.setVisibility(View.INVISIBLE);
		}

		// 设置喜欢图片loading的图片状态:点亮/没点亮
		int mFavorTimes = mContent_List.get(position).favorTimes;
		// Zero or fewer likes show the word 赞 instead of a count.
		if (mFavorTimes <= 0) {
			holder.mTv_content_list_zan.setText("赞");
		} else {
			holder.mTv_content_list_zan.setText(mFavorTimes + "");
		}
		// Selected marks an id already in mZanIds; it is reset to false otherwise because the view
		// may be recycled from a liked item.
		if (mZanIds.size() > 0) {
			// 判断当前内容是否已经被赞了:若是,點亮;若没有,灰色
			if (mZanIds.contains(mContent_List.get(position).id)) {
				holder.mTv_content_list_zan.setSelected(true);
			} else {
				holder.mTv_content_list_zan.setSelected(false);
			}
		} else {
			holder.mTv_content_list_zan.setSelected(false);
		}

		int mCommentTimes = mContent_List.get(position).commentTimes;
		holder.mTv_content_list_comment.setText(mCommentTimes + "");
		// A new listener each bind carries this row's position and replaces the one left by the
		// row's previous item.
		holder.mTv_content_list_zan.setOnClickListener(new MyZanClickListener(position));

		holder.mLl_content_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is recorded as read unless an item listener is set.
				if (onListItemClickListener != null) {
					onListItemClickListener.onItemClick(position);
					String contentId = mContent_List.get(position).id;
					// Read again at the click, as another row may have been opened since this one was bound.
					String mOverReadIds = SPUtils.getInstance(mContext).getString(SPUtils.mOverRead, "");
					// The stored string is wrapped in commas so an exact id matches: with ""
					// stored, the test string is ",," and id 42 is not found; after saving, ",42"
					// becomes ",,42," and contains ",42,", while id 4 looks for ",4," and does not
					// match.
					if (!("," + mOverReadIds + ",").contains("," + contentId + ",")) {
						// 保存已经读过内容Id
						SPUtils.getInstance(mContext).save(SPUtils.mOverRead, mOverReadIds + "," + contentId);
						// Looks up the title by its position tag rather than the holder, since
						// this row view may have been rebound to another item by now.
						TextView mTitleTv = (TextView) mContentLv.findViewWithTag(position);
                        // theme is the value captured when the row was bound, not read again at
                        // the click.
                        if (theme == 0) {
                            mTitleTv.setTextColor(Color.parseColor("#969696"));
                        } else if (theme == 1) {
                            mTitleTv.setTextColor(Color.parseColor("#666666"));
                        }
					}
				}
			}
		});

		return convertView;
	}
	/**
	 * 已经点过赞的Id
	 */
	public List<String> getmZanIds() {
		return mZanIds;
	}

	/**
	 * The list itself is stored; getView and MyZanClickListener read it on each bind or tap, so
	 * later changes to it show after the next redraw.
	 */
	public void setmZanIds(List<String> mZanIds) {
		this.mZanIds = mZanIds;
	}

	/**
	 * 点赞回调接口
	 */
	public interface OnClickZanListener {
		public void onClickZan(int position);
	}

	/**
	 * ListView的每个Item被点击时的回调接口
	 */
	public interface OnListItemClickListener {
		public void onItemClick(int position);
	}

	/**
	 * Receives like taps only for ids not yet in mZanIds.
	 */
	public void SetOnClickZanListener(OnClickZanListener onClickZanListener) {
		this.onClickZanListener = onClickZanListener;
	}

	public void SetOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
		this.onListItemClickListener = onListItemClickListener;
	}

    /**
     * Blocks a repeat like locally with a toast when the id is already in mZanIds; otherwise
     * passes the position on, leaving any change to mZanIds to the listener.
     */
    public class MyZanClickListener implements View.OnClickListener {

        private int position;// 当前点击位置
        private int type;

        public MyZanClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mZanIds.contains(mContent_List.get(position).id)) {// 代表已经赞了
                ToastUtil.showToastPic(mContext, false, 0, "您已经赞过!");
                return;
            }
            if (onClickZanListener != null) {
                onClickZanListener.onClickZan(position);
            }
        }
    }

	public List<String> getmReadRedBgIds() {
		return mReadRedBgIds;
	}

	/**
	 * The list must be non-null here, since its size is logged.
	 */
	public void setmReadRedBgIds(List<String> mReadRedBgIds) {
		this.mReadRedBgIds = mReadRedBgIds;
		Log.e("dev_tag", "mReadRedBgIds===" + mReadRedBgIds.size());
	}

	public List<String> getmShareRedBgIds() {
		return mShareRedBgIds;
	}

	public void setmShareRedBgIds(List<String> mShareRedBgIds) {
		this.mShareRedBgIds = mShareRedBgIds;
		Log.e("dev_tag", "mShareRedBgIds===" + mShareRedBgIds.size());
	}

	/**
	 * Holds the row's views so a recycled row skips the findViewById lookups; which of the layout
	 * containers is visible depends on the last item bound.
	 */
	class ViewHolder {
		public LinearLayout mLl_no_pic_video_title, mLl_content_list, mLl_content_info, mLl_one_pic, mLl_more_pic,
				mLl_more_pics, mLl_more_pics1, mLl_video;
		public ImageView mIv_one_pic, mIv_more_pic_first, mIv_more_pic_second, mIv_more_pic_first1,
				mIv_more_pic_second1, mIv_more_pic_three, mIv_video_pic,mIv_redbag_type;
		public TextView mTv_one_pic_title, mTv_more_pic_title, mTv_video_title, mTv_no_pic_video_title,
				mTv_no_pic_video_content, mTv_author_nickname, mTv_content_send_time, mTv_content_list_comment,
				mTv_content_list_zan, mTv_content_category;
		public CircleImageView mCiv_author_logo;
	}
}
