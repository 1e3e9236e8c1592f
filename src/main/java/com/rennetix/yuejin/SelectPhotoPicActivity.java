/*
 * Shows the jpg, png and jpeg files of one folder, named in the launching intent, as a grid of
 * thumbnails that the user can tick, then broadcasts the ticked entries. initMyView reads the
 * folder and the count of pictures the caller already holds. It builds one SelectImgStateBean per
 * matching file and attaches the adapter. The adapter loads thumbnails through the shared
 * ImageLoader and wires each tick icon to toggle its bean. Ticked beans collect in
 * mSelectImgPaths, which the confirm button in myClick sends in a broadcast.
 */
package com.rennetix.yuejin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.SelectImgStateBean;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.ToastUtil;
import com.rennetix.yuejin.view.MyPicImageView;
import com.rennetix.yuejin_photo.ImageFloder;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectPhotoPicActivity extends BaseActivity {

    private GridView mGv_select_file_imgs;
    /**
     * One entry per matching file; the adapter reads it by position, so its order is the grid
     * order.
     */
    private List<SelectImgStateBean> SelectImgStateBeans = new ArrayList<SelectImgStateBean>();
    private DisplayImageOptions options;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Holds the same bean objects that are ticked in SelectImgStateBeans, in the order the user
     * ticked them.
     */
    private List<SelectImgStateBean> mSelectImgPaths = new ArrayList<SelectImgStateBean>();
    /**
     * Pictures the caller already has; it counts against the limit of 9 together with the current
     * selection, and is 0 when the extra is absent.
     */
    private int mHasPicSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that myClick can close the screen through finishAppointActivity instead of
        // finish.
        YueJinApplication.addAppointActivity(this);
        initMyView();
    }

    @Override
    public View getContentView() {
        View select_photo_pic_view = View.inflate(this,
                R.layout.activity_select_photo_pic, null);
        return select_photo_pic_view;
    }

    private void initMyView() {
        mIv_title_bar_back.setVisibility(View.VISIBLE);
        mTv_title_bar_name.setVisibility(View.VISIBLE);
        mTv_add_follow.setVisibility(View.VISIBLE);
        mTv_title_bar_name.setText("选择照片");
        mTv_add_follow.setText("确定");
        // Theme comes from preferences with 0 as default; any value other than 0 or 1 leaves the
        // confirm button in its layout style.
        int mCurrentTheme = SPUtils.getInstance(this).getInt(SPUtils.themeMode, 0);
        if (mCurrentTheme == 0) {// 昼
            mTv_add_follow.setTextColor(Color.parseColor("#a8a7a7"));
            mTv_add_follow.setBackgroundResource(R.drawable.follow_yes_text_bg);
        } else if (mCurrentTheme == 1) {// 夜
            mTv_add_follow.setTextColor(Color.parseColor("#343434"));
            mTv_add_follow.setBackgroundResource(R.drawable.follow_no_text_bg);
        }


        mGv_select_file_imgs = (GridView) findViewById(R.id.gv_select_file_imgs);
        // Thumbnails are cached in memory, decoded as RGB_565 with whole-number subsampling to
        // keep the grid light, and turned by EXIF orientation; the reset keeps a recycled cell
        // from showing its previous picture while the new one loads.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .resetViewBeforeLoading(true).build();
        Intent mSelectImgDirIntent = getIntent();
        // The caller must supply an ImageFloder under "mImageFloder", since getDir is called on it
        // directly.
        ImageFloder mImageFloder = (ImageFloder) mSelectImgDirIntent.getSerializableExtra("mImageFloder");
        mHasPicSize = mSelectImgDirIntent.getIntExtra("hasPicSize", 0);
        final File mSelectImgDir = new File(mImageFloder.getDir());
        // File.list returns bare names, not paths, in no guaranteed order.
        List<String> mSelectImgs = Arrays.asList(mSelectImgDir.list(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                // The suffix test is case-sensitive, so "a.jpg" passes but "A.JPG" does not.
                if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
                    return true;
                return false;
            }
        }));
        for (int i = 0; i < mSelectImgs.size(); i++) {
            // Directory /sdcard/DCIM and name a.jpg give the path /sdcard/DCIM/a.jpg; every bean
            // starts unticked.
            SelectImgStateBeans.add(new SelectImgStateBean(mSelectImgDir.getAbsolutePath() + "/" + mSelectImgs.get(i), false));
        }
        mGv_select_file_imgs.setAdapter(new MySelectFileImgsGridViewAdapter());
    }

    /**
     * Handles the title-bar back and confirm clicks.
     */
    public void myClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_back:
                finish();
                break;
            case R.id.tv_add_follow:
                // Confirming with nothing ticked only shows a toast and keeps the screen open.
                if (mSelectImgPaths.size() == 0) {
                    ToastUtil.showToastPic(this, false, 0, "请选择图片!");
                } else {
                    Intent mSelectImgsIntent = new Intent();
                    // Receivers must match this action string; the list travels under
                    // "mSelectImgPaths", and the cast holds because the field is an ArrayList.
                    mSelectImgsIntent.setAction("the imgs is select commit");
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("mSelectImgPaths", (Serializable) mSelectImgPaths);
                    mSelectImgsIntent.putExtras(mBundle);
                    sendBroadcast(mSelectImgsIntent);
                    YueJinApplication.finishAppointActivity();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkMiLing();
    }

    public class MySelectFileImgsGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return SelectImgStateBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return SelectImgStateBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled cell reuses the views stored in its tag, so it must be fully rebound
            // below for the new position.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.select_fileimgs_gv_item, null);
                holder = new ViewHolder();
                holder.mpiv_select_file_pic = (MyPicImageView) convertView.findViewById(R.id.mpiv_select_file_pic);
                holder.mIv_isselect_file_pic = (ImageView) convertView.findViewById(R.id.iv_isselect_file_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SelectImgStateBean mSelectImgStateBean = SelectImgStateBeans.get(position);
            //数据绑定
            mImageLoader.displayImage("file://" + mSelectImgStateBean.path, holder.mpiv_select_file_pic, options);

            //事件绑定
            if (mSelectImgStateBean.isSelect()) {
                // The icon is reset on every bind, so a recycled cell doesn't keep the tick state
                // of its earlier position.
                holder.mIv_isselect_file_pic.setImageResource(R.drawable.choice_2_1);
            } else {
                holder.mIv_isselect_file_pic.setImageResource(R.drawable.choice_2);
            }
            // The listener is replaced on each bind so that a click acts on the position the cell
            // now shows.
            SetonSelectClickListener(holder.mIv_isselect_file_pic, position);
            return convertView;
        }

        // Toggles the selection of the picture at position, allowing at most 9 pictures in total.
        private void SetonSelectClickListener(final ImageView mIv_isselect_file_pic, final int position) {
            // The click updates the icon, the bean flag and mSelectImgPaths together, keeping the
            // three in step.
            mIv_isselect_file_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectImgStateBean mSelectImgStateBean = SelectImgStateBeans.get(position);
                    if (mSelectImgStateBean.isSelect()) {
                        mIv_isselect_file_pic.setImageResource(R.drawable.choice_2);
                        mSelectImgStateBean.setSelect(false);
                        // Unticking frees one slot toward the limit.
                        mSelectImgPaths.remove(mSelectImgStateBean);
                    } else {
                        // With mHasPicSize 3, six pictures can be ticked here; the seventh shows
                        // the toast and stays unticked.
                        if (mHasPicSize + mSelectImgPaths.size() == 9) {
                            ToastUtil.showToastPic(getApplicationContext(), false, 0, "最多可选9张图片!");
                        } else {
                            mIv_isselect_file_pic.setImageResource(R.drawable.choice_2_1);
                            mSelectImgStateBean.setSelect(true);
                            mSelectImgPaths.add(mSelectImgStateBean);
                        }
                    }
                }
            });
        }

        /**
         * Caches the cell's child views so that findViewById runs only when a cell is first
         * inflated.
         */
        class ViewHolder {
            public MyPicImageView mpiv_select_file_pic;
            public ImageView mIv_isselect_file_pic;
        }

    }
}
