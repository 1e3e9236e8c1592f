/*
 * Shows the device's image folders as a list and hands the tapped folder to
 * SelectPhotoPicActivity. getImageFloders scans MediaStore on a worker thread into a local list.
 * On the UI thread it then swaps that list into mImageFloders, the list the adapter shares, and
 * refreshes the adapter. The count of pictures already added arrives in the "hasPicSize" extra and
 * is passed on unchanged with each folder.
 */
package com.rennetix.yuejin;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennetix.yuejin.Adapter.ImageLocalListAdapter;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.util.LoadingAlertDialogUtil;
import com.rennetix.yuejin_photo.ImageFloder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 爆料选择图片第一步: 本地相册列表(按图片所在文件夹分组), 点击进入SelectPhotoPicActivity选择图片
 */
public class SelectPicFromPhotoActivity extends BaseActivity {

    private ListView mLv_photo_images;
    /**
     * Shared with ImageLocalListAdapter by reference, so it is refilled in place and never
     * replaced, and only on the UI thread.
     */
    private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
    private ImageLocalListAdapter mImageLocalListAdapter;
    private int mHasPicSize;  //已经添加了的图片数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that SelectPhotoPicActivity's finishAppointActivity after a commit closes
        // this screen too.
        YueJinApplication.addAppointActivity(this);
        initMyView();
        getImageFloders();
    }

    @Override
    public View getContentView() {
        return View.inflate(this, R.layout.activity_select_pic_from_photo, null);
    }

    private void initMyView() {
        mIv_title_bar_back.setVisibility(View.VISIBLE);
        mTv_title_bar_name.setVisibility(View.VISIBLE);
        mTv_title_bar_name.setText("选择相册");
        // Defaults to 0 when the caller sends no count.
        mHasPicSize = getIntent().getIntExtra("hasPicSize", 0);

        mLv_photo_images = (ListView) findViewById(R.id.lv_photo_images);
        mImageLocalListAdapter = new ImageLocalListAdapter(this, mImageFloders);
        mLv_photo_images.setAdapter(mImageLocalListAdapter);
        mLv_photo_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header, so position indexes mImageFloders directly.
                Intent mSelectPhotoPicIntent = new Intent(SelectPicFromPhotoActivity.this, SelectPhotoPicActivity.class);
                Bundle mBundle = new Bundle();
                // The folder goes as a Serializable extra, so the next screen receives its dir,
                // cover path and count.
                mBundle.putSerializable("mImageFloder", mImageFloders.get(position));
                mSelectPhotoPicIntent.putExtras(mBundle);
                mSelectPhotoPicIntent.putExtra("hasPicSize", mHasPicSize);
                startActivity(mSelectPhotoPicIntent);
            }
        });
    }

    /**
     * Reads the device's jpeg/png images from MediaStore, newest first, on a background thread and
     * makes one folder per parent directory. The cover is the newest image; the count uses the same
     * file filter as SelectPhotoPicActivity, so it matches what the next screen lists, and folders
     * where that filter finds nothing are left out.
     */
    private void getImageFloders() {
        // The dialog stays up until the UI-thread runnable below hides it, and that runnable runs
        // even when nothing is found.
        LoadingAlertDialogUtil.showLoadingDialog(this, "正在加载");
        new Thread() {
            @Override
            public void run() {
                // Filled off the UI thread and only handed over inside runOnUiThread, so the
                // adapter's list is never changed from the worker thread.
                final List<ImageFloder> mFoundFloders = new ArrayList<ImageFloder>();
                Cursor mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media.DATA },
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[] { "image/jpeg", "image/png" },
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");
                // A null cursor skips the scan, but the empty result still reaches the UI step,
                // which then clears the list.
                if (mCursor != null) {
                    Set<String> mDirPaths = new HashSet<String>();
                    while (mCursor.moveToNext()) {
                        String mPath = mCursor.getString(0);
                        // A null path, or a file with no parent, yields no folder.
                        File mParentFile = mPath == null ? null : new File(mPath).getParentFile();
                        // Set.add returns false for a directory already seen, so each directory is
                        // scanned once. Example: rows /a/2.jpg, /b/3.png, /a/1.jpg make folder /a
                        // with cover /a/2.jpg, then folder /b.
                        if (mParentFile == null || !mDirPaths.add(mParentFile.getAbsolutePath())) {
                            continue;
                        }
                        String[] mImgs = mParentFile.list(new FilenameFilter() {

                            @Override
                            public boolean accept(File dir, String filename) {
                                // endsWith is case-sensitive, so a name ending in .JPG or .PNG is
                                // not counted.
                                return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
                            }
                        });
                        // list returns null when the directory cannot be read. The directory stays
                        // in the set, so later rows from it are skipped as well.
                        if (mImgs == null || mImgs.length == 0) {
                            continue;
                        }
                        ImageFloder mImageFloder = new ImageFloder();
                        mImageFloder.setDir(mParentFile.getAbsolutePath());
                        mImageFloder.setFirstImagePath(mPath);
                        // The count covers every matching file in the directory on disk, not only
                        // the rows MediaStore returned.
                        mImageFloder.setCount(mImgs.length);
                        mFoundFloders.add(mImageFloder);
                    }
                    mCursor.close();
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LoadingAlertDialogUtil.hideLoadingDialog();
                        // Cleared and refilled rather than reassigned, because the adapter holds
                        // this same list object.
                        mImageFloders.clear();
                        mImageFloders.addAll(mFoundFloders);
                        mImageLocalListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    public void myClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkMiLing();
    }
}
