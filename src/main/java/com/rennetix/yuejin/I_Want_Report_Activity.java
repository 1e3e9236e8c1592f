/*
 * Lets the user report an article by choosing one of nine fixed reasons, with free text required
 * only for the last one. The organizeId, contentId and userId it posts come from the starting
 * Intent. onItemClick keeps a single selection in mReport_tpye_position and in the beans' select
 * flags. myClick reads that index when the title-bar confirm button is tapped and posts the
 * report, and handleMsg shows a thank-you dialog once the reply arrives.
 */
package com.rennetix.yuejin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.Adapter.Report_Type_Adapter;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Report_Type_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我要举报
 */
public class I_Want_Report_Activity extends BaseActivity implements AdapterView.OnItemClickListener{

   private EditText mEt_report_content;
   private ListView mLv_report_tpye;
   private Report_Type_Adapter mReport_Type_Adapter;
   private String mOrganizeId;//机构id
   private String mContentId;//文章id
   private String mUserId;//个人id
   private List<Report_Type_Bean> mReport_Type_List = new ArrayList<Report_Type_Bean>();
   /**
    * Stays -1 until a row is tapped, and submission is refused while it does.
    */
   private int mReport_tpye_position=-1;//选择那个对象
   
   @Override
   public void handleMsg(Message msg) {
    super.handleMsg(msg);
    String mResult = (String) msg.obj;
    switch (msg.what) {
    case ConstantTag.mNoNetWork:
     ToastUtil.showToastPic(this, false, 0, "网络无连接,请检查!");
     break;
    case ConstantTag.mRequestFail:
     ToastUtil.showToastPic(this, false, 0, "请求失败,请重试!");
     break;
    case ConstantTag.mReportResult:
     Log.e("debugtag", "举报："+mResult.toString());
     // The reply is logged but not parsed, so any reply under this tag shows the thank-you dialog.
     HintDialogUtil.showHintDialog(this, 0, "感谢您的举报!", false, "确定", true);
     break;
    default:
     break;
    }
   }
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initMyView();
   }
   
   @Override
   public View getContentView() {
    View view = View.inflate(this, R.layout.activity_i__want__report_, null);
    return view;
   }
   
   /**
    * 初始化控件
    */
   private void initMyView(){
    mIv_title_bar_back.setVisibility(View.VISIBLE);
    mTv_title_bar_name.setVisibility(View.VISIBLE);
    mTv_title_bar_name.setText("我要举报");
    mTv_add_follow.setVisibility(View.VISIBLE);
    mTv_add_follow.setText("确定");
    
    Intent mIntent = getIntent();
    mOrganizeId = mIntent.getStringExtra("organizeId");
    mContentId  = mIntent.getStringExtra("contentId");
    mUserId = mIntent.getStringExtra("userId");
    Log.e("debugtag", mUserId+":"+mContentId+":"+mOrganizeId);
    mLv_report_tpye = (ListView) findViewById(R.id.lv_report_tpye);
    mEt_report_content = (EditText) findViewById(R.id.et_report_content);
    
    // List order matters: the position plus one is sent as ruleType, and the last entry is the one
    // that needs typed text.
    mReport_Type_List.add(new Report_Type_Bean("过时", false));
    mReport_Type_List.add(new Report_Type_Bean("重复", false));
    mReport_Type_List.add(new Report_Type_Bean("错别字", false));
    mReport_Type_List.add(new Report_Type_Bean("色情低俗", false));
    mReport_Type_List.add(new Report_Type_Bean("标题夸张", false));
    mReport_Type_List.add(new Report_Type_Bean("观点错误", false));
    mReport_Type_List.add(new Report_Type_Bean("与实事不符", false));
    mReport_Type_List.add(new Report_Type_Bean("内容格式有误", false));
    mReport_Type_List.add(new Report_Type_Bean("文章质量差，我要吐槽", false));
    
    mReport_Type_Adapter = new Report_Type_Adapter(this, mReport_Type_List);
    
    mLv_report_tpye.setAdapter(mReport_Type_Adapter);
    
    mLv_report_tpye.setOnItemClickListener(this);
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position,
     long id) {
    mReport_tpye_position=position;
    // The tapped row is set selected and every other row cleared; tapping a selected row again
    // leaves it selected, so exactly one row is marked after any tap.
    for (int i = 0; i < mReport_Type_List.size(); i++) {
     if(i==position){
      Report_Type_Bean report_Type_Bean = mReport_Type_List.get(position);
      if(!report_Type_Bean.isSelect()){
       report_Type_Bean.setSelect(!report_Type_Bean.isSelect());
      }
     }else{
      Report_Type_Bean report_Type_Bean = mReport_Type_List.get(i);
      report_Type_Bean.setSelect(false);
     }
    }
    mReport_Type_Adapter.notifyDataSetChanged();
    // The text box is shown only while the last reason is selected, e.g. tapping position 8 of the
    // nine shows it and any other row hides it.
    if(position==mReport_Type_List.size()-1 && mReport_Type_List.get(position).isSelect()){
     mEt_report_content.setVisibility(View.VISIBLE);
    }else{
     mEt_report_content.setVisibility(View.GONE);
    }
   }
   
   public void myClick(View v) {
    switch (v.getId()) {
    case R.id.btn_positive:
     HintDialogUtil.hideHintDiaolog();
     finish();
     break;
    case R.id.iv_title_bar_back:
     finish();
     break;
    case R.id.tv_add_follow:
     //提交
     if(mReport_tpye_position==-1){
      ToastUtil.showToastPic(this, false, 0, "请选择举报类型!");
      return;
     }
     RequestParams mParams = new RequestParams();
     String mReportContent = mEt_report_content.getText().toString();
     // ruleContent is sent only for the last reason; text typed earlier and then hidden is ignored
     // for other reasons.
     if(mReport_tpye_position==mReport_Type_List.size()-1){
      if (TextUtils.isEmpty(mReportContent)) {
       ToastUtil.showToastPic(this, false, 0, "请输入吐槽内容!");
       return;
      }else{
       mParams.addBodyParameter("ruleContent", mReportContent);
      }
     }
     mParams.addBodyParameter("organizeId", mOrganizeId);
     // The article id from the Intent is sent under the name adId.
     mParams.addBodyParameter("adId", mContentId);
     mParams.addBodyParameter("userId", mUserId);
     // Positions 0 to 8 become ruleType "1" to "9"; for example, the first reason sends "1".
     mParams.addBodyParameter("ruleType", (mReport_tpye_position+1)+"");
     getData(HttpRequest.HttpMethod.POST, ConstantUrl.mReport_url, ConstantTag.mReportResult, mParams);
     break;
    default:
     break;
    }
   }

   @Override
   protected void onResume() {
    super.onResume();
    checkMiLing();
   }
}
