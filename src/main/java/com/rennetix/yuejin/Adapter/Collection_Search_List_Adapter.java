/*
 * Binds a list of Original_List_Bean items to collection_list_item rows for a search list of
 * collected posts. getView reuses a ViewHolder stored in each row's tag and applies the colours
 * for the themeMode saved in SPUtils. It then chooses one of four layouts from fileType and the
 * semicolon-separated imagePath, and loads pictures through the shared ImageLoader using the
 * options built in the constructor. A tap on a row is passed by position to the listener set
 * through SetOnListSearchItemClickListener. If no listener is set, the tap is ignored.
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

public class Collection_Search_List_Adapter extends BaseAdapter {

    private Context mContext;
    /**
     * Process-wide singleton from the image loading library; every picture and avatar in every row
     * is loaded through this one instance.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Held by reference, not copied, so list positions map one-to-one to row positions in
     * getCount, getItem and getView.
     */
    private List<Original_Content_Info_Bean.Original_List_Bean> mCollectionList;
    private DisplayImageOptions mOptions;
    /**
     * Stays null until a listener is registered; the click handler checks for null, so rows can be
     * tapped safely before then.
     */
    private OnListSearchItemClickListener onListSearchItemClickListener;

    public interface OnListSearchItemClickListener{
        void onSearchItemClick(int position);
    }

    /**
     * Replaces any earlier listener. Passing null turns click reporting off again.
     */
    public void SetOnListSearchItemClickListener(OnListSearchItemClickListener onListSearchItemClickListener){
        this.onListSearchItemClickListener=onListSearchItemClickListener;
    }

    /**
     * The options are built once and shared by every displayImage call, avatars included, so the
     * iv_bg placeholder also shows while an author logo loads or when it fails.
     */
    public Collection_Search_List_Adapter(Context context, List<Original_Content_Info_Bean.Original_List_Bean> collectionList) {
        mCollectionList = collectionList;
        mContext = context;
        //初始化参数
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .showImageOnFail(R.drawable.iv_bg)                   //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.iv_bg)                //设置图片在下载期间显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)                   //设置图片的解码类型
                .considerExifParams(true)                              //考虑图片的EXIF参数（如旋转方向）
                .build();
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
        // Rows have no distinct ids: every position reports 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view is inflated and its children looked up only when the list has no view to recycle;
        // a recycled row brings its holder back through getTag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.collection_list_item, null);
            holder = new ViewHolder();
            holder.mLl_collection_item = (LinearLayout) convertView.findViewById(R.id.ll_collection_item);
            holder.mLl_mycollection_type1 = (LinearLayout) convertView.findViewById(R.id.ll_mycollection_type1);
            holder.mLl_mycollection_type2 = (LinearLayout) convertView.findViewById(R.id.ll_mycollection_type2);
            holder.mLl_mycollection_type3 = (LinearLayout) convertView.findViewById(R.id.ll_mycollection_type3);
            holder.mLl_mycollection_more_pics = (LinearLayout) convertView.findViewById(R.id.ll_mycollection_more_pics);
            holder.mLl_collection_no_pic_video_title = (LinearLayout) convertView.findViewById(R.id.ll_collection_no_pic_video_title);
            holder.mLl_mycollection_more_pics1 = (LinearLayout) convertView.findViewById(R.id.ll_mycollection_more_pics1);
            holder.mTv_mycollection_author_nickname = (TextView) convertView.findViewById(R.id.tv_mycollection_author_nickname);
            holder.mTv_mycollection_createtime = (TextView) convertView.findViewById(R.id.tv_mycollection_createtime);
            holder.mTv_mycollection_one_pic_title = (TextView) convertView.findViewById(R.id.tv_mycollection_one_pic_title);
            holder.mTv_mycollection_more_pic_title = (TextView) convertView.findViewById(R.id.tv_mycollection_more_pic_title);
            holder.mTv_collection_no_pic_video_title = (TextView) convertView.findViewById(R.id.tv_collection_no_pic_video_title);
            holder.mTv_collection_no_pic_video_content = (TextView) convertView.findViewById(R.id.tv_collection_no_pic_video_content);
            holder.mTv_mycollection_video_title = (TextView) convertView.findViewById(R.id.tv_mycollection_video_title);
            holder.mIv_mycollection_one_pic = (ImageView) convertView.findViewById(R.id.iv_mycollection_one_pic);
            holder.mIv_mycollection_more_pic_first = (ImageView) convertView.findViewById(R.id.iv_mycollection_more_pic_first);
            holder.mIv_mycollection_more_pic_second = (ImageView) convertView.findViewById(R.id.iv_mycollection_more_pic_second);
            holder.mIv_mycollection_more_pic_first1 = (ImageView) convertView.findViewById(R.id.iv_mycollection_more_pic_first1);
            holder.mIv_mycollection_more_pic_second1 = (ImageView) convertView.findViewById(R.id.iv_mycollection_more_pic_second1);
            holder.mIv_mycollection_more_pic_three = (ImageView) convertView.findViewById(R.id.iv_mycollection_more_pic_three);
            holder.mCiv_mycollection_author_headpic = (CircleImageView) convertView.findViewById(R.id.civ_mycollection_author_headpic);
            holder.mIv_collection_video_pic = (ImageView) convertView.findViewById(R.id.iv_collection_video_pic);
            //将holder对象和convertView绑定
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //根据主题模式来设置背景颜色和文字颜色
        int theme = SPUtils.getInstance(mContext).getInt(SPUtils.themeMode, 0);

        if (theme == 0) { //表示白天主题
            holder.mLl_collection_item.setBackgroundResource(R.drawable.item_pressed_day_bg_selector);
            holder.mTv_mycollection_author_nickname.setTextColor(Color.parseColor("#343434"));
            holder.mTv_mycollection_createtime.setTextColor(Color.parseColor("#969696"));
            holder.mTv_mycollection_one_pic_title.setTextColor(Color.parseColor("#969696"));
            holder.mTv_mycollection_more_pic_title.setTextColor(Color.parseColor("#969696"));
            holder.mTv_mycollection_video_title.setTextColor(Color.parseColor("#969696"));
            holder.mTv_collection_no_pic_video_title.setTextColor(Color.parseColor("#969696"));
            holder.mTv_collection_no_pic_video_content.setTextColor(Color.parseColor("#969696"));

        } else if (theme == 1) { //表示夜间主题
            holder.mLl_collection_item.setBackgroundResource(R.drawable.item_pressed_night_bg_selector);
            holder.mTv_mycollection_author_nickname.setTextColor(Color.parseColor("#999999"));
            holder.mTv_mycollection_createtime.setTextColor(Color.parseColor("#666666"));
            holder.mTv_mycollection_one_pic_title.setTextColor(Color.parseColor("#666666"));
            holder.mTv_mycollection_more_pic_title.setTextColor(Color.parseColor("#666666"));
            holder.mTv_mycollection_video_title.setTextColor(Color.parseColor("#666666"));
            holder.mTv_collection_no_pic_video_title.setTextColor(Color.parseColor("#666666"));
            holder.mTv_collection_no_pic_video_content.setTextColor(Color.parseColor("#666666"));
        }
        // fileType selects the layout: 1 is a picture post and 2 is a video. In each of these two
        // branches exactly one of the four item containers is left visible, because a recycled row
        // may still show the layout of another item.
        int mFileType = mCollectionList.get(position).fileType;
        String mTitle = mCollectionList.get(position).title;
        // Example traces: "a.jpg" has no ";" and uses the single-picture layout.
        // "a.jpg;b.jpg;c.jpg;d.jpg" splits into 4 paths, so the three-picture strip shows the
        // first three and drops the fourth. "a.jpg;b.jpg" uses the two-picture strip. ";;" becomes
        // empty and falls to the text-only layout.
        if (mFileType == 1) {  //表示图片
            String mImagePath = mCollectionList.get(position).imagePath;
            // imagePath must not be null here. A path of only whitespace and semicolons is
            // treated as having no picture.
            if (mImagePath.replace(";", "").trim().length() > 0) {
                if (mImagePath.contains(";")) {  //如果有";"那么久表示多张图片
                    holder.mLl_collection_no_pic_video_title.setVisibility(View.GONE);
                    holder.mLl_mycollection_type2.setVisibility(View.VISIBLE);
                    holder.mLl_mycollection_type1.setVisibility(View.GONE);
                    holder.mLl_mycollection_type3.setVisibility(View.GONE);
                    holder.mTv_mycollection_more_pic_title.setText(mTitle);
                    String[] mImagePaths = mImagePath.split(";");
                    // With three or more paths the three-slot strip is shown and the two-slot
                    // strip hidden. Any paths after the third are not displayed.
                    if (mImagePaths.length >= 3) {  //说明图片个数至少3个
                        holder.mLl_mycollection_more_pics.setVisibility(View.VISIBLE);
                        holder.mLl_mycollection_more_pics1.setVisibility(View.GONE);
                        mImageLoader.displayImage(mImagePaths[0], holder.mIv_mycollection_more_pic_first, mOptions);
                        mImageLoader.displayImage(mImagePaths[1], holder.mIv_mycollection_more_pic_second, mOptions);
                        mImageLoader.displayImage(mImagePaths[2], holder.mIv_mycollection_more_pic_three, mOptions);
                    } else {  //说明图片个数只有2个
                        // Here length is 1 or 2. The string contains ";" but is not only
                        // separators and whitespace, and split drops trailing empty pieces, so at
                        // least one piece remains.
                        int length = mImagePaths.length;
                        holder.mLl_mycollection_more_pics.setVisibility(View.GONE);
                        holder.mLl_mycollection_more_pics1.setVisibility(View.VISIBLE);
                        mImageLoader.displayImage(mImagePaths[0], holder.mIv_mycollection_more_pic_first1, mOptions);
                        // A trailing ";" leaves one path after split: the second slot is cleared
                        // so a recycled row does not keep an earlier row's picture.
                        if (length > 1) {
                            mImageLoader.displayImage(mImagePaths[1], holder.mIv_mycollection_more_pic_second1, mOptions);
                        } else {
                            holder.mIv_mycollection_more_pic_second1.setImageDrawable(null);
                        }
                    }
                } else { //表示没有";"那么就只有一张
                    // Without a separator the whole imagePath string is used as one image URI.
                    holder.mLl_collection_no_pic_video_title.setVisibility(View.GONE);
                    holder.mLl_mycollection_type2.setVisibility(View.GONE);
                    holder.mLl_mycollection_type1.setVisibility(View.VISIBLE);
                    holder.mLl_mycollection_type3.setVisibility(View.GONE);
                    holder.mTv_mycollection_one_pic_title.setText(mTitle);
                    mImageLoader.displayImage(mImagePath, holder.mIv_mycollection_one_pic, mOptions);
                }
            } else {  //表示没有图片
                // No usable picture path, so the title and description are shown as plain text in
                // place of images.
                holder.mLl_collection_no_pic_video_title.setVisibility(View.VISIBLE);
                holder.mLl_mycollection_type1.setVisibility(View.GONE);
                holder.mLl_mycollection_type2.setVisibility(View.GONE);
                holder.mLl_mycollection_type3.setVisibility(View.GONE);
                holder.mTv_collection_no_pic_video_title.setText(mTitle);
                String mDescription = mCollectionList.get(position).description;
                holder.mTv_collection_no_pic_video_content.setText(mDescription);
            }

        } else if (mFileType == 2) { //表示视频
            // For a video the whole imagePath is passed as a single cover URI, with no ";"
            // splitting.
            holder.mLl_collection_no_pic_video_title.setVisibility(View.GONE);
            holder.mLl_mycollection_type1.setVisibility(View.GONE);
            holder.mLl_mycollection_type2.setVisibility(View.GONE);
            holder.mLl_mycollection_type3.setVisibility(View.VISIBLE);
            String filePath = mCollectionList.get(position).filePath;
            holder.mTv_mycollection_video_title.setText(mTitle);
            String mImagePath = mCollectionList.get(position).imagePath;
            mImageLoader.displayImage(mImagePath, holder.mIv_collection_video_pic, mOptions);
        }

        // 作者昵称
        String authorNickName = mCollectionList.get(position).organize.name;
        holder.mTv_mycollection_author_nickname.setText(authorNickName);
        //发送时间
        Long mContent_send_time = mCollectionList.get(position).publishTime;
        holder.mTv_mycollection_createtime.setText(DateFormatUtil.timeToString(mContent_send_time, "yyyy/MM/dd"));
        String authorLogo = mCollectionList.get(position).organize.logo;
        // A null logo shows the bundled default head picture. Any non-null string, even an empty
        // one, is handed to the image loader.
        if (authorLogo != null) {
            mImageLoader.displayImage(authorLogo, holder.mCiv_mycollection_author_headpic, mOptions);
        } else {
            holder.mCiv_mycollection_author_headpic.setImageResource(R.drawable.headpic_normal_pic);
        }

        // A new listener is attached on every bind so that the final position captured here
        // matches the item the recycled row is showing now, not the one it was first inflated for.
        holder.mLl_collection_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (onListSearchItemClickListener!=null){
                    onListSearchItemClickListener.onSearchItemClick(position);
                }
            }
        });

        return convertView;
    }

    //缓存item中的控件
    class ViewHolder {
        public LinearLayout mLl_collection_item;
        public LinearLayout mLl_mycollection_more_pics1;
        public LinearLayout mLl_collection_no_pic_video_title;
        public ImageView mIv_collection_video_pic;

        private CircleImageView mCiv_mycollection_author_headpic;
        public ImageView mIv_mycollection_more_pic_three;
        public ImageView mIv_mycollection_more_pic_second;
        public ImageView mIv_mycollection_more_pic_first;
        public ImageView mIv_mycollection_more_pic_second1;
        public ImageView mIv_mycollection_more_pic_first1;
        public ImageView mIv_mycollection_one_pic;
        public LinearLayout mLl_mycollection_more_pics;

        public TextView mTv_mycollection_video_title;
        public TextView mTv_collection_no_pic_video_title;
        public TextView mTv_collection_no_pic_video_content;
        public LinearLayout mLl_mycollection_type1;
        public LinearLayout mLl_mycollection_type2;
        public LinearLayout mLl_mycollection_type3;
        public TextView mTv_mycollection_more_pic_title;
        public TextView mTv_mycollection_one_pic_title;
        public TextView mTv_mycollection_createtime;
        public TextView mTv_mycollection_author_nickname;
    }
}
