/*
 * Collects a tip-off: the user picks a target, attaches up to nine pictures and writes text, then
 * submits it. Each picture is uploaded as soon as it is chosen. A camera shot arrives through
 * onActivityResult, and a batch from the multi-select screen arrives through MySelectImgsReceiver.
 * handleMsg receives every server reply from getData; a successful upload puts the local path into
 * mBaoLiaoPicsPath for the grid and the returned server path into mBaoLiaolinksPath. Batches
 * upload one file at a time, because the next mStartUpLoad is only sent after a reply, so the
 * shared mBaoLiaoPicPath still matches the reply it is paired with.
 */
package com.rennetix.yuejin;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennetix.yuejin.Adapter.MyBaoLiaoIconGridViewAdapter;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Content_Detail_Info_Bean;
import com.rennetix.yuejin.bean.SelectImgStateBean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.LoadingAlertDialogUtil;
import com.rennetix.yuejin.util.ToastUtil;
import com.rennetix.yuejin.util.TomoUtil;
import com.rennetix.yuejin.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要爆料
 */
public class I_Want_BaoLiao_Activity extends BaseActivity implements AdapterView.OnItemClickListener,MyBaoLiaoIconGridViewAdapter.OnClickDeletePicListener{

   private EditText mEt_baoliao_content;//爆料内容
   private TextView mTv_baoliao_author_nickname;//被爆料人的昵称
   private CircleImageView mCiv_baoliao_author_headpic;//被爆料人的头像
   private GridView mGv_baoliao_icon;//图标
   private Content_Detail_Info_Bean mContent_Detail_Info_Bean;
   private User_Bean mUser_Bean;
   private MyBaoLiaoIconGridViewAdapter myBaoLiaoIconGridViewAdapter;
   /**
    * Grid source list whose last element is the "drawable" add-button placeholder; uploaded paths
    * are inserted at index 0 so the placeholder stays last.
    */
   private List<String> mBaoLiaoPicsPath = new ArrayList<String>();//爆料图片的本地路径
   /**
    * Server paths returned by uploads, newest first; submission joins these rather than the local
    * paths, and their count is passed to the photo picker as the pictures already held.
    */
   private List<String> mBaoLiaolinksPath = new ArrayList<String>();//爆料的图片的链接地址
   private ImageLoader mImageLoader = ImageLoader.getInstance();
   
   private AlertDialog mSelect_Pic_Dialog;//选择图片的对话框
   
   /**
    * Path of the picture currently being uploaded; the upload reply reads it again to add that
    * picture to the grid, so it must not change while a request is pending.
    */
   String   mBaoLiaoPicPath=null;
   private String   mPicPath;//拍照获得的图片路径
   
   /**
    * The author picker is expected to answer with result code 0x02 rather than RESULT_OK, which
    * keeps its result out of the upload branch in onActivityResult.
    */
   private int mSelectBaoLiaoAuthorRequestCode = 0x01;//请求码
   private int mSelectBaoLiaoAuthorResultCode = 0x02;//结果码
   
   private int mSelectPhotoFromCameraRequestCode = 0x03;//拍照请求
   private int mSelectPhotoFromPhotoRequestCode = 0x04;//选择相册请求码
   
   private MySelectImgsReceiver mySelectImgsReceiver;//选择了多张图片
   private List<SelectImgStateBean> mSelectImgPaths;//保存多选图片的所有路劲
   /**
    * Index of the next multi-selected image to upload; -1 means no batch is running, which tells
    * the reply handlers whether to chain another upload or close the loading dialog.
    */
   private int mSelectImgIndex=-1;//选择图片的索引
   
   @Override
   public void handleMsg(Message msg) {
    super.handleMsg(msg);
    String mResult = (String) msg.obj;
    switch (msg.what) {
    case ConstantTag.mNoNetWork:
     ToastUtil.showToastPic(this, false, 0, "网络无连接,请检查!");
     LoadingAlertDialogUtil.hideLoadingDialog();
     // Losing the network ends any running batch.
     mSelectImgIndex = -1;
     break;
    case ConstantTag.mRequestFail:
     ToastUtil.showToastPic(this, false, 0, "请求失败,请重试!");
     // During a batch a failure moves on to the next image; the index was already advanced, so the
     // failed image is skipped rather than retried.
     if(mSelectImgIndex!=-1){
      mHandler.sendEmptyMessage(ConstantTag.mStartUpLoad);
     }else{
      LoadingAlertDialogUtil.hideLoadingDialog();
     }
     break;
    case ConstantTag.mUpLoadBaoLiaoPic:
     Log.e("debugtag", "上传图片："+mResult.toString());
     try {
      JSONObject mJsonObject = new JSONObject(mResult);
      // Only on success is the picture shown and its server path kept, so the grid and the link
      // list grow together.
      if(mJsonObject.getString("result").equals("success")){
       mBaoLiaoPicsPath.add(0, mBaoLiaoPicPath);//添加到适配器成功显示
       myBaoLiaoIconGridViewAdapter.notifyDataSetChanged();
       mBaoLiaolinksPath.add(0, mJsonObject.getString("filePath"));//添加成功保存图片的地址
      }else{
       ToastUtil.showToastPic(this, false, 0, mJsonObject.getString("exception"));
      }
      // Success or not, a running batch continues with its next image.
      if(mSelectImgIndex!=-1){
       mHandler.sendEmptyMessage(ConstantTag.mStartUpLoad);
      }
     } catch (JSONException e) {
      e.printStackTrace();
     }
     break;
    case ConstantTag.mUpLoadBaoLiaoContent:
     Log.e("debugtag", "粉丝爆料："+mResult.toString());
     try {
      JSONObject mJsonObject = new JSONObject(mResult);
      if(mJsonObject.getString("result").equals("success")){
       
       LoadingAlertDialogUtil.hideLoadingDialog();
       HintDialogUtil.showHintDialog(this, 0,"感谢您的爆料",false,"确定",true);
      }else{
       LoadingAlertDialogUtil.hideLoadingDialog();
       ToastUtil.showToastPic(this, false, 0, mJsonObject.getString("exception"));
      }
     } catch (JSONException e) {
      e.printStackTrace();
     }
     break;
    case ConstantTag.mStartUpLoad:
     //依次上传多选的图片
     if(mSelectImgIndex<mSelectImgPaths.size()){
      mBaoLiaoPicPath = mSelectImgPaths.get(mSelectImgIndex).path;
      upLoadBaoLiaoPic(mBaoLiaoPicPath);
      mSelectImgIndex++;
     }else{
      mSelectImgIndex = -1;
      LoadingAlertDialogUtil.hideLoadingDialog();
     }
     break;
    default:
     break;
    }
   }
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initMyView();
    setDataToView();
   }

   @Override
   public View getContentView() {
    View view=View.inflate(this, R.layout.activity_i__want__bao_liao_, null);
    return view;
   }
   
   /**
    * 初始化控件
    */
   private void initMyView(){
    mIv_title_bar_back.setVisibility(View.VISIBLE);
    mTv_title_bar_name.setVisibility(View.VISIBLE);
    mTv_title_bar_name.setText("爆料内容");
    
    mEt_baoliao_content = (EditText) findViewById(R.id.et_baoliao_content);
    mTv_baoliao_author_nickname = (TextView) findViewById(R.id.tv_baoliao_author_nickname);
    mCiv_baoliao_author_headpic = (CircleImageView) findViewById(R.id.civ_baoliao_author_headpic);
    mGv_baoliao_icon = (GridView) findViewById(R.id.gv_baoliao_icon);
    
    // The placeholder is added first so that the grid opens with only the add button.
    mBaoLiaoPicsPath.add("drawable");
    myBaoLiaoIconGridViewAdapter = new MyBaoLiaoIconGridViewAdapter(this,mBaoLiaoPicsPath);
    myBaoLiaoIconGridViewAdapter.SetOnClickDeletePicListener(this);
    mGv_baoliao_icon.setAdapter(myBaoLiaoIconGridViewAdapter);
    mGv_baoliao_icon.setOnItemClickListener(this);
    UserDao mUserDao = new UserDao(this);
    // The stored user supplies the userId sent on submission.
    mUser_Bean = mUserDao.queryUser();
    
    //注册多张选择器接收者
    IntentFilter filter = new IntentFilter();
    filter.addAction("the imgs is select commit");
    mySelectImgsReceiver = new MySelectImgsReceiver();
    // Only senders holding this permission can deliver the multi-select result; the receiver is
    // unregistered in onDestroy.
    registerReceiver(mySelectImgsReceiver, filter, "com.rennetix.yuejin.permission.SELECT_IMGS", null);
   }
   
   /**
    * 从上一个页面传递数据
    */
   private void setDataToView() {
    Intent mIntent = getIntent();
    // The target is prefilled only when the caller passes hasAuthor 1; otherwise
    // mContent_Detail_Info_Bean stays null until one is picked.
    if (mIntent.getIntExtra("hasAuthor", 0) == 1) {
     mContent_Detail_Info_Bean = (Content_Detail_Info_Bean) mIntent.getSerializableExtra("mContent_Detail_Info_Bean");
     if(mContent_Detail_Info_Bean.photo!=null){
      mImageLoader.displayImage(mContent_Detail_Info_Bean.photo, mCiv_baoliao_author_headpic);
     }
     if(mContent_Detail_Info_Bean.nickName!=null){
      mTv_baoliao_author_nickname.setText(mContent_Detail_Info_Bean.nickName);
     }
    }
   }
   
   /**
    * 点击图片网格项
    */
   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only the last cell opens the picker, and never at position 9: with nine pictures plus the
    // placeholder the size is 10, so the add cell sits at 9 and the limit of nine is enforced
    // here.
    if (position == mBaoLiaoPicsPath.size() - 1 && position != 9) {//表示点击了最后一个添加按钮
     showSelectPicDialog();
    }
   }
   
   /**
    * 显示对话框
    */
   private void showSelectPicDialog(){
    View headpic_nickname_phone_set_view = View.inflate(this, R.layout.headpic_nickname_phone_set_view, null);
    mSelect_Pic_Dialog = new AlertDialog.Builder(this).create();
    mSelect_Pic_Dialog.setCancelable(true);
    mSelect_Pic_Dialog.show();
    Window window = mSelect_Pic_Dialog.getWindow();
    LinearLayout mLl_select_pic_from = (LinearLayout) headpic_nickname_phone_set_view.findViewById(R.id.ll_select_headpic_from);
    LinearLayout mLl_set_nickname_phone = (LinearLayout) headpic_nickname_phone_set_view.findViewById(R.id.ll_set_nickname_phone);
    Button mBtn_h_n_P_ok = (Button) headpic_nickname_phone_set_view.findViewById(R.id.btn_h_n_P_ok);
    mLl_select_pic_from.setVisibility(View.VISIBLE);
    mLl_set_nickname_phone.setVisibility(View.GONE);
    mBtn_h_n_P_ok.setVisibility(View.GONE);
    window.setContentView(headpic_nickname_phone_set_view);
   }
   
   public void myClick(View v){
    switch (v.getId()) {
    case R.id.ll_select_baoliao_aythor:
     Intent mSelectBaoLiaoAuthorIntent = new Intent(this,Select_BaoLiao_Author_Activity.class);
     startActivityForResult(mSelectBaoLiaoAuthorIntent, mSelectBaoLiaoAuthorRequestCode);
     break;
    case R.id.btn_commit_baoliao_content:
     
     // Checks run in this order and stop at the first failure: target, at least one uploaded
     // picture, then non-blank text.
     if(mContent_Detail_Info_Bean==null){
      ToastUtil.showToastPic(this, false, 0, "请选择爆料对象!");
      return;
     }
     if(mBaoLiaolinksPath.size()<=0){
      ToastUtil.showToastPic(this, false, 0, "请添加爆料图片!");
      return;
     }
     if(TextUtils.isEmpty(mEt_baoliao_content.getText().toString().trim())){
      ToastUtil.showToastPic(this, false, 0, "请输入爆料内容!");
      return;
     }
     // Joins server paths with ";" and no trailing separator, e.g. links a, b, c give "a;b;c".
     StringBuffer mSb = new StringBuffer();
     for (int i = 0; i < mBaoLiaolinksPath.size(); i++) {
      if(i == mBaoLiaolinksPath.size()-1){
       mSb.append(mBaoLiaolinksPath.get(i));
      }else{
       mSb.append(mBaoLiaolinksPath.get(i)+";");
      }
     }
     String mBaoLiaoContentStr=mEt_baoliao_content.getText().toString();
     String organizeId = mContent_Detail_Info_Bean.organizeId;
     upBaoLiaoContent(mBaoLiaoContentStr,organizeId,mSb.toString());
     break;
    case R.id.btn_select_pic_from_camera:
     mSelect_Pic_Dialog.dismiss();
     // The timestamp becomes the file name in external storage, and onActivityResult rebuilds the
     // same path from it.
     mPicPath= System.currentTimeMillis()+"";
     Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
     cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), mPicPath+".jpg")));
     startActivityForResult(cameraIntent, mSelectPhotoFromCameraRequestCode);
     break;
    case R.id.btn_select_pic_from_photo:
     mSelect_Pic_Dialog.dismiss();
     Intent mSelectPicFromPhotoIntent = new Intent(this,SelectPicFromPhotoActivity.class);
     // The picker receives the count already uploaded so it can limit further selection; its
     // choice comes back by broadcast, not by activity result.
     mSelectPicFromPhotoIntent.putExtra("hasPicSize", mBaoLiaolinksPath.size());
     startActivity(mSelectPicFromPhotoIntent);
     break;
    case R.id.btn_select_pic_no:
     mSelect_Pic_Dialog.dismiss();
     break;
    case R.id.btn_positive:
     HintDialogUtil.hideHintDiaolog();
     finish();
     break;
    case R.id.iv_title_bar_back:
     finish();
     break;
    default:
     break;
    }
    
   }
   
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any RESULT_OK reply ends in an upload of mBaoLiaoPicPath, whose value is set by whichever
    // branch below matches.
    if(resultCode == RESULT_OK){
     
     if(requestCode == mSelectPhotoFromCameraRequestCode) {
      mBaoLiaoPicPath = Environment.getExternalStorageDirectory() + "/"+mPicPath+".jpg";
     }else if(requestCode == mSelectPhotoFromPhotoRequestCode && data != null){
      Uri originalUri = data.getData();
      if(originalUri!= null){
       mBaoLiaoPicPath = getRealPathFromURI(originalUri);
      }
     }
     upLoadBaoLiaoPic(mBaoLiaoPicPath);//上传爆料到服务器
   }
  // The author picker's result is read here independently of the upload branch.
  if (requestCode == mSelectBaoLiaoAuthorRequestCode &&  resultCode == mSelectBaoLiaoAuthorResultCode) {
   //返回被爆料人的内容
   mContent_Detail_Info_Bean = (Content_Detail_Info_Bean) data.getSerializableExtra("mContent_Detail_Info_Bean");
   //加载图片
   if(mContent_Detail_Info_Bean.photo!=null){
    mImageLoader.displayImage(mContent_Detail_Info_Bean.photo, mCiv_baoliao_author_headpic);
   }
   if(mContent_Detail_Info_Bean.nickName!=null){
    mTv_baoliao_author_nickname.setText(mContent_Detail_Info_Bean.nickName);
   }
  }
   super.onActivityResult(requestCode, resultCode, data);
   }
   
   //获取文件的绝对路径
    public String getRealPathFromURI(Uri contentUri) {
     String picPath =null;
     String[] projection = { MediaStore.Images.Media.DATA };
     // A content URI is resolved to a file path through the first row of the media DATA column;
     // any other scheme uses the URI path directly.
     if("content".equals(contentUri.getScheme())){
      Cursor cursor = managedQuery(contentUri, projection, null, null, null);
      if (cursor != null) {
       int columindex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
       cursor.moveToFirst();
       picPath = cursor.getString(columindex);
      }
     }else{
      picPath = contentUri.getPath();
     }
     return picPath;
    }
    
    /**
     * 上传爆料图片
     */
    private void upLoadBaoLiaoPic(String mBaoLiaoPicPath){
     RequestParams mParams = new RequestParams();
     // The file is compressed with the bounds 320 and 480 before it is attached as the "file"
     // field.
     mParams.addBodyParameter("file", TomoUtil.getCompressImgFile(mBaoLiaoPicPath, 320, 480));
     getData(HttpRequest.HttpMethod.POST, ConstantUrl.mUpLoadBaoLiaoPic, ConstantTag.mUpLoadBaoLiaoPic, mParams);
    }
    
    /**
     * 提交爆料内容
     */
    private void upBaoLiaoContent(String mBaoLiaoContentStr,String organizeId, String mSb){
     // The loading dialog is closed again by the mUpLoadBaoLiaoContent reply, whether it reports
     // success or failure.
     LoadingAlertDialogUtil.showLoadingDialog(this, "正在提交...");
     RequestParams mParams = new RequestParams();
     mParams.addBodyParameter("fileType", 3+"");
     mParams.addBodyParameter("content", mBaoLiaoContentStr);
     mParams.addBodyParameter("filePath", mSb);
     mParams.addBodyParameter("userId", mUser_Bean.id);
     mParams.addBodyParameter("organizeId", organizeId);
     getData(HttpRequest.HttpMethod.POST, ConstantUrl.mUpLoadBaoLiaoContent, ConstantTag.mUpLoadBaoLiaoContent, mParams);
    }
    
    @Override
    protected void onDestroy() {
     super.onDestroy();
     // Dropping pending messages stops a running upload chain from touching the finished activity.
     mHandler.removeCallbacksAndMessages(null);
     unregisterReceiver(mySelectImgsReceiver);
    }
    
    //适配器删除一张图片
    @Override
    public void onClickDeletePic(int clickIndex) {
     // Only the server-path list is updated here.
     mBaoLiaolinksPath.remove(clickIndex);
    }
    
    //广播接受者
    public  class MySelectImgsReceiver extends BroadcastReceiver{

     @Override
     public void onReceive(Context context, Intent intent) {
      // Starting from index 0 begins a new batch; the first mStartUpLoad uploads element 0.
      mSelectImgIndex=0;
      mSelectImgPaths  = (List<SelectImgStateBean>) intent.getSerializableExtra("mSelectImgPaths");
      Log.e("debugtag", mSelectImgPaths.toString());
      mHandler.sendEmptyMessage(ConstantTag.mStartUpLoad);
      LoadingAlertDialogUtil.showLoadingDialog(I_Want_BaoLiao_Activity.this, "正在上传...");
     }
     
    }

    @Override
    protected void onResume() {
     super.onResume();
     checkMiLing();
    }
}
