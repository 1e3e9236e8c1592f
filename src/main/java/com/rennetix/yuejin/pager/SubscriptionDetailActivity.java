package com.rennetix.yuejin.pager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.Adapter.Search_Subscription_Number_Adapter;
import com.rennetix.yuejin.Adapter.Subscription_Number_Adapter;
import com.rennetix.yuejin.Adapter.Subscription_Type_Adapter;
import com.rennetix.yuejin.Check_Author_Details_Activity;
import com.rennetix.yuejin.LoginActivity;
import com.rennetix.yuejin.MainActivity;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Content_Detail_Info_Bean;
import com.rennetix.yuejin.bean.Subscription_Number_Bean;
import com.rennetix.yuejin.bean.Subscription_Type_Bean;
import com.rennetix.yuejin.bean.Subscription_Type_GBean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.SubscriptionNumberIdDao;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.HttpUtil;
import com.rennetix.yuejin.util.LoadingAlertDialogUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅号页面
 */
public class SubscriptionDetailActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, TextWatcher,
        Subscription_Number_Adapter.OnYueJinNumberListItemClickListener,
        Search_Subscription_Number_Adapter.OnYueJinNumberListItemClickListener {

    // 页面布局
    private View mSubscription_detail_view;

    /**
     * Holds the type and number lists, and is hidden whenever a search has returned, matched or
     * not.
     */
    private LinearLayout mLl_subscription_type_number;

    private ListView mLv_subscription_type;

    /**
     * Static, like the other fields touched by subscriptionNumberAdapterNotify, because a static
     * method can reach only static fields.
     */
    private  static ListView mLv_subscription_number;

    /**
     * Made visible only in handleSubscriptionNumberSearchResult, right after
     * search_Subscription_Number_Adapter is assigned, so that adapter is set whenever this list is
     * visible.
     */
    private  static ListView mLv_subscrption_query_result;

    // 订阅号搜索
    private EditText mEt_subsription_number_search;

    // 订阅号类型数据列表
    private List<Subscription_Type_Bean> mTypeStrList = new ArrayList<>();

    private Subscription_Type_Adapter mSubscription_Type_Adapter;

    // 订阅号列表
    private static List<Subscription_Number_Bean.Subscription_Number_Info> mSubscriptionNumbers = new ArrayList<>();
    // 搜索到的订阅号结果
    private List<Subscription_Number_Bean.Subscription_Number_Info> mSearchSubscriptionNumbers = new ArrayList<>();

    // 阅金号列表的适配器
    private  static Subscription_Number_Adapter mSubscription_Number_Adapter;

    // 阅金号搜索结果的适配器
    private  static Search_Subscription_Number_Adapter search_Subscription_Number_Adapter;


    // 订阅号数据的封装类
    private Subscription_Number_Bean mSubscription_Number_Bean;

    /**
     * Kept apart from mSubscription_Number_Bean so that a search reply never replaces the bean
     * used by the type and follow replies.
     */
    private Subscription_Number_Bean mSearch_Subscription_Number_Bean;

    private RelativeLayout mRl_subscription_content;

    /**
     * Shown in place of mLv_subscription_number to explain an empty list or a missing login.
     */
    private static TextView mTv_subscription_query_prompt;

    // 当前的类型0订阅 类型1推荐
    private static int mCheckType = 0;
    // 订阅号搜索
    private ImageView mIv_search_subscription_number;

    /**
     * Table of the ids the user follows, rewritten by each successful follow reply and read by the
     * item click to set isFollow.
     */
    private SubscriptionNumberIdDao mSubscriptionNumberIdDao;

    private int currentPage ;
    /**
     * Theme value as of the last styling, so onResume restyles only when the stored themeMode
     * differs.
     */
    private int currentTheme ;

    @Override
    public void handleMsg(Message msg) {

        super.handleMsg(msg);

        // Every case casts obj to String, though the mNoNetWork and mRequestFail cases never read
        // it.
        String mResult = (String) msg.obj;

        switch (msg.what) {
            // Any mNoNetWork hides the content and shows the no-network image. Tapping that image shows the
            // content again and re-sends the checked type's list, and the type request while the
            // server's types have not come.
            case ConstantTag.mNoNetWork:

                LoadingAlertDialogUtil.hideLoadingDialog();

                mRl_subscription_content.setVisibility(View.GONE);

                mIv_no_network.setVisibility(View.VISIBLE);

                break;

            case ConstantTag.mRequestFail:
                LoadingAlertDialogUtil.hideLoadingDialog();
                ToastUtil.showToastPic(SubscriptionDetailActivity.this, false, 0, "请求失败,请重试!");
                break;
            // mSubsriptionType is the code sent by getSubscriptionTypeData.
            case ConstantTag.mSubsriptionType:
                Log.e("fansiyu", "订阅号类型数据:" + mResult);
                handleSubscriptionNumberTypeResult(mResult);
                break;
            // A search shows no loading dialog, so this case hides none.
            case ConstantTag.mSubscriptionNumberSearch:
                Log.e("fansiyu", "阅金号搜索：" + mResult.toString());
                handleSubscriptionNumberSearchResult(mResult);
                break;
            // mSubsriptionNumberByType is the code sent by getSunscriptionContent.
            case ConstantTag.mSubsriptionNumberByType:
                Log.e("fansiyu", "根据类型查询相关订阅号:" + mResult);

                LoadingAlertDialogUtil.hideLoadingDialog();

                handleSubscriptionNumberByTypeResult(mResult);
                break;

            // mFollowNumberData is the code sent by getUserFollowNumber.
            case ConstantTag.mFollowNumberData:
                Log.e("fansiyu", "用户订阅："+mResult.toString());

                LoadingAlertDialogUtil.hideLoadingDialog();

                handleUserFollowDataResult(mResult);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag holds 1 from creation until onDestroy sets it back to 0.
        SPUtils.getInstance(this).save(SPUtils.SubscriptionIsResume, 1);
        initMyView();
        // Only the types are requested here, and the subscribed list is first requested from
        // onResume.
        getSubscriptionTypeData();

    }

    @Override
    public View getContentView() {
        mSubscription_detail_view = View.inflate(this, R.layout.activity_subscription_detail, null);
        return mSubscription_detail_view;
    }

    private void initMyView() {

        currentTheme = SPUtils.getInstance(this).getInt(SPUtils.themeMode, 0);

        //设置订阅每个按钮的样式
        mRp_follow_subscription.setVisibility(View.VISIBLE);
        mRb_subscription.setTextColor(Color.parseColor("#ffffff"));

        if(currentTheme == 0){

            mRb_follow.setTextColor(Color.parseColor("#1e1d1d"));
            mRb_subscription.setBackgroundResource(R.drawable.subscription_rb_check_bg);
        }else {

            mRb_follow.setTextColor(Color.parseColor("#dad8d9"));
            mRb_subscription.setBackgroundResource(R.drawable.subscription_rb_check_night_bg);
        }


        // Hidden by the first list reply or by a logged-out check, not by the type reply.
        LoadingAlertDialogUtil.showLoadingDialog(this, "正在加载");

        mIv_search_subscription_number = (ImageView) findViewById(R.id.iv_search_subscription_number);

        mLl_subscription_type_number = (LinearLayout) findViewById(R.id.ll_subscription_type_number);

        mLv_subscrption_query_result = (ListView) findViewById(R.id.lv_subscrption_query_result);

        mEt_subsription_number_search = (EditText) findViewById(R.id.et_subsription_number_search);

        mRl_subscription_content = (RelativeLayout) findViewById(R.id.rl_subscription_content);

        mTv_subscription_query_prompt = (TextView) findViewById(R.id.tv_subscription_query_prompt);

        mLv_subscription_type = (ListView) findViewById(R.id.lv_subscription_type);

        mLv_subscription_number = (ListView) findViewById(R.id.lv_subscription_number);

        mSubscription_Type_Adapter = new Subscription_Type_Adapter(mTypeStrList, this);

        mSubscription_Number_Adapter = new Subscription_Number_Adapter(this,mSubscriptionNumbers);

        // This activity receives row clicks from the main list as type 1 and from the search list
        // as type 2 (see onYueJinNumberItemClick).
        mSubscription_Number_Adapter.SetOnYueJinNumberListItemClickListener(this);

        mLv_subscription_number.setAdapter(mSubscription_Number_Adapter);

        mLv_subscription_type.setAdapter(mSubscription_Type_Adapter);

        // 订阅号类型ListView的条目点击事件
        mLv_subscription_type.setOnItemClickListener(this);

        // 订阅号搜索框
        mEt_subsription_number_search.addTextChangedListener(this);

        mSubscriptionNumberIdDao = new SubscriptionNumberIdDao(this);


        // 添加我的订阅类型
        mTypeStrList.add(new Subscription_Type_Bean("订阅", false));
        // These two are added before getSubscriptionTypeData is called, so server categories
        // always follow them and position 0 stays the subscribed list.
        mTypeStrList.add(new Subscription_Type_Bean("推荐", false));

    }

    /**
     * 页面控件的点击事件
     *
     * @param v
     */
    public void myClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive: // 去登录 提示框确定按钮

                HintDialogUtil.hideHintDiaolog();

                startActivity(new Intent(SubscriptionDetailActivity.this,
                        LoginActivity.class));

                break;
            case R.id.btn_cancel_hint:// 不去登录 提示框取消按钮

                HintDialogUtil.hideHintDiaolog();

                break;

            // The cast requires the parent activity to be MainActivity.
            case R.id.rb_follow:// 切换到关注页

                ((MainActivity) getParent()).switchTab(2);

                break;

            case R.id.iv_no_network://没有网络点击刷新
                LoadingAlertDialogUtil.showLoadingDialog(this, "正在加载");

                mIv_no_network.setVisibility(View.GONE);

                mRl_subscription_content.setVisibility(View.VISIBLE);

                // The first two types are the app's own; the server's are appended once.
                if (mTypeStrList.size() == 2) {
                    getSubscriptionTypeData();
                }

                // The list's reply hides the loading dialog.
                if (mCheckType == 0) {
                    getUserFollowNumber();
                } else {
                    getSunscriptionContent(mTypeStrList.get(mCheckType).getType());
                }

                break;

            default:
                break;
        }
    }

    /**
     * 获取订阅号类型
     */
    private void getSubscriptionTypeData() {

        RequestParams mParams = new RequestParams();

        // No body parameters are sent, and the reply arrives under mSubsriptionType.
        getData(HttpRequest.HttpMethod.POST, ConstantUrl.mSubscriptionType_url, ConstantTag.mSubsriptionType, mParams);
    }

    /**
     * 处理返回的订阅号类型结果
     */
    private void handleSubscriptionNumberTypeResult(String mResult) {

        Subscription_Type_GBean subscription_Type_GBean = GsonUtil.getInstance()
                .dataFromJson(Subscription_Type_GBean.class, mResult);

        // Any result other than "success" only shows the server's exception text, leaving the type
        // list as it was.
        if (subscription_Type_GBean.result.equals("success")) {

            for (int i = 0; i < subscription_Type_GBean.data.size(); i++) {

                Subscription_Type_GBean.Subscription_Type subscription_Type = subscription_Type_GBean.data.get(i);

                // Categories are appended in server order after the two local entries, unchecked.
                mTypeStrList.add(new Subscription_Type_Bean(subscription_Type.categoryName, false));
            }

            mSubscription_Type_Adapter.notifyDataSetChanged();

        } else {
            ToastUtil.showToastPic(this, false, 0, subscription_Type_GBean.exception);
        }


    }

    /**
     *
     * 获取用户所关注的数据
     */
    private void getUserFollowNumber() {

    	UserDao mUserDao = new UserDao(this);

        User_Bean mUser_Bean = mUserDao.queryUser();

        // No request is made on this path, so the loading dialog is hidden here rather than by
        // handleMsg.
        if (mUser_Bean == null) {

            LoadingAlertDialogUtil.hideLoadingDialog();

            mRl_subscription_content.setVisibility(View.VISIBLE);
            mLv_subscription_number.setVisibility(View.GONE);
            mTv_subscription_query_prompt.setVisibility(View.VISIBLE);

            mTv_subscription_query_prompt.setText("您尚未登录,请登录!");

        } else {

            // "0" is handled like having no user; only "1" sends the request, and any other value
            // changes no view and sends nothing.
            if (mUser_Bean.userType.equals("0")) {

                LoadingAlertDialogUtil.hideLoadingDialog();

                mRl_subscription_content.setVisibility(View.VISIBLE);
                mLv_subscription_number.setVisibility(View.GONE);
                mTv_subscription_query_prompt.setVisibility(View.VISIBLE);

                mTv_subscription_query_prompt.setText("您尚未登录,请登录!");

            } else if (mUser_Bean.userType.equals("1")) {

                mTv_subscription_query_prompt.setVisibility(View.GONE);

                RequestParams mParams = new RequestParams();

                Log.e("fansiyu", "userId==" + mUser_Bean.id);

                mParams.addBodyParameter("userId", mUser_Bean.id);

                // The reply arrives under mFollowNumberData, whose case hides the loading dialog.
                getData(HttpRequest.HttpMethod.POST, ConstantUrl.mFollowNumberData, ConstantTag.mFollowNumberData, mParams);
            }
        }
    }

    /**
     * 处理用户订阅数据结果
     *
     * @param mResult
     */
    private void handleUserFollowDataResult(String mResult) {

        // The same bean field is reused by handleSubscriptionNumberByTypeResult.
        mSubscription_Number_Bean = GsonUtil.getInstance().dataFromJson(Subscription_Number_Bean.class, mResult);

        if (mSubscription_Number_Bean.result.equals("success")) {

            LoadingAlertDialogUtil.hideLoadingDialog();

            mRl_subscription_content.setVisibility(View.VISIBLE);

            // The list and the id table are both emptied, so an empty or null data reply leaves no
            // followed ids stored and every later isFollow lookup is false.
            mSubscriptionNumbers.clear();

            mSubscriptionNumberIdDao.clearTableData();

            if (mSubscription_Number_Bean.data != null) {

                if (mSubscription_Number_Bean.data.size() > 0) {
                    mTv_subscription_query_prompt.setVisibility(View.GONE);

                    mLv_subscription_number.setVisibility(View.VISIBLE);

                    // The ids are written to the table before the adapter's
                    // querySubscriptionNumberId call, so anything that call reads from the table
                    // reflects this reply.
                    for (int i = 0; i < mSubscription_Number_Bean.data.size(); i++) {

                        String subscriptionNumberId = mSubscription_Number_Bean.data.get(i).id;

                        mSubscriptionNumberIdDao.addSubscriptionNumberId(subscriptionNumberId);
                    }

                    mSubscription_Number_Adapter.querySubscriptionNumberId();

                    mSubscriptionNumbers.addAll(mSubscription_Number_Bean.data);

                    mSubscription_Number_Adapter.notifyDataSetChanged();

                } else {

                    mTv_subscription_query_prompt.setVisibility(View.VISIBLE);

                    mLv_subscription_number.setVisibility(View.GONE);

                    mTv_subscription_query_prompt.setText("您尚未订阅任何相关订阅号!");

                    // mTuiJianHide defaults to 0 here, so the parent's sethidePicShow(2) runs
                    // unless that setting has been stored as non-zero.
                    if(SPUtils.getInstance(this).getInt(SPUtils.mTuiJianHide, 0)==0){

                        MainActivity mainActivity = (MainActivity) getParent();
                        mainActivity.sethidePicShow(2);
                    }
                }

            } else {

                mTv_subscription_query_prompt.setVisibility(View.VISIBLE);

                mLv_subscription_number.setVisibility(View.GONE);

                mTv_subscription_query_prompt.setText("您尚未订阅任何相关订阅号!");
                if(SPUtils.getInstance(this).getInt(SPUtils.mTuiJianHide, 0)==0){

                    MainActivity mainActivity = (MainActivity) getParent();
                    mainActivity.sethidePicShow(2);
                }
            }

        } else {
            // On failure the list and the table are left as cleared or filled by the last success.
            ToastUtil.showToastPic(this, false, 0, mSubscription_Number_Bean.exception);
        }

    }


    /**
     * 根据订阅类型获取相关订阅号
     */
    private void getSunscriptionContent(String subsriptionTypeName) {

        Log.e("fansiyu", "查询的类型：" + subsriptionTypeName);

        RequestParams mParams = new RequestParams();

        // The value sent as "category" is the checked entry's getType().
        mParams.addBodyParameter("category", subsriptionTypeName);

        getData(HttpRequest.HttpMethod.POST, ConstantUrl.mSubscriptionNumberByType, ConstantTag.mSubsriptionNumberByType, mParams);

    }

    /**
     * 处理根据类型查询到的订阅号结果
     */
    private void handleSubscriptionNumberByTypeResult(String mResult) {

        // handleMsg hides the dialog before this call as well.
        LoadingAlertDialogUtil.hideLoadingDialog();

        mSubscription_Number_Bean = GsonUtil.getInstance().dataFromJson(Subscription_Number_Bean.class, mResult);

        if (mSubscription_Number_Bean.result.equals("success")) {

            // 清空集合
            mSubscriptionNumbers.clear();

            if (mSubscription_Number_Bean.data != null) {

                if (mSubscription_Number_Bean.data.size() > 0) {
                    mTv_subscription_query_prompt.setVisibility(View.GONE);
                    mLv_subscription_number.setVisibility(View.VISIBLE);

                    // Unlike the follow reply, this one leaves SubscriptionNumberIdDao's table
                    // untouched, and querySubscriptionNumberId runs after the list is filled.
                    mSubscriptionNumbers.addAll(mSubscription_Number_Bean.data);
                    mSubscription_Number_Adapter.querySubscriptionNumberId();
                    mSubscription_Number_Adapter.notifyDataSetChanged();

                } else {

                    mTv_subscription_query_prompt.setVisibility(View.VISIBLE);

                    mLv_subscription_number.setVisibility(View.GONE);

                    mTv_subscription_query_prompt.setText("暂无相关类型的订阅号!");
                }

            } else {

                mTv_subscription_query_prompt.setVisibility(View.VISIBLE);

                mLv_subscription_number.setVisibility(View.GONE);

                mTv_subscription_query_prompt.setText("暂无相关类型的订阅号!");
            }

        } else {
            ToastUtil.showToastPic(this, false, 0, mSubscription_Number_Bean.exception);
        }


    }

    @Override
    // 订阅号类型ListView的条目点击事件
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // When offline only a toast is shown, and the checked entry and mCheckType stay as they
        // were.
        if (HttpUtil.isConnected(this)) {

            LoadingAlertDialogUtil.showLoadingDialog(this, "正在加载");

            // Stored before the request so that the no-network retry in myClick can re-send the
            // list for this same position.
            mCheckType = position;

            // Exactly one entry ends up checked, e.g. tapping position 3 of five unchecks 0, 1, 2
            // and 4.
            for (int i = 0; i < mTypeStrList.size(); i++) {

                Subscription_Type_Bean subscription_Type_Bean = mTypeStrList.get(i);

                if (i == position) {

                    subscription_Type_Bean.setCheck(true);

                } else {
                    subscription_Type_Bean.setCheck(false);
                }

            }

            mSubscription_Type_Adapter.notifyDataSetChanged();

            // 点击条目的时候刷新数据

            if (position == 0) {

                // Position 0 has no category and goes through the login checks of
                // getUserFollowNumber.
                getUserFollowNumber();

            } else {

                getSunscriptionContent(mTypeStrList.get(position).getType());
            }

        } else {

            ToastUtil.showToastPic(this, false, 0, "网络无连接,请检查!");
        }
    }

    @Override
    protected void onResume() {
    	
    	super.onResume();

        // Keeps the subscription button checked whenever this page is shown again.
        mRp_follow_subscription.check(R.id.rb_subscription);

        int nowTheme = SPUtils.getInstance(this).getInt(SPUtils.themeMode,0);

        if(currentTheme != nowTheme){

            // Only 0 (day) and 1 (night) restyle anything, but currentTheme takes nowTheme either
            // way.
            if(nowTheme == 0)
            {
                // 白天模式

                mLl_pager_content.setBackgroundColor(Color.parseColor("#e8e8e8"));

                // 白天模式订阅号
                mEt_subsription_number_search.setBackgroundResource(R.drawable.login_btn_bg);

                mIv_search_subscription_number.setImageResource(R.drawable.search_day_pressed_selector);
                mRb_follow.setTextColor(Color.parseColor("#1e1d1d"));
                mRb_subscription.setBackgroundResource(R.drawable.subscription_rb_check_bg);
                mRp_follow_subscription.setBackgroundResource(R.drawable.g_and_d_rg_bg);
                mRl_title_bar.setBackgroundColor(Color.parseColor("#fcb80f"));

            }else if(nowTheme == 1){

                mLl_pager_content.setBackgroundColor(Color.parseColor("#1a1919"));

                mEt_subsription_number_search.setBackgroundResource(R.drawable.search_night_bg);

                mRb_follow.setTextColor(Color.parseColor("#dad8d9"));

                mRl_title_bar.setBackgroundColor(Color.parseColor("#272626"));

                mRb_subscription.setBackgroundResource(R.drawable.subscription_rb_check_night_bg);

                mRp_follow_subscription.setBackgroundResource(R.drawable.g_and_d_rg_night_bg);

                mIv_search_subscription_number.setImageResource(R.drawable.search_night_pressed_selector);

            }

            // Both adapters redraw their rows after the theme change.
            mSubscription_Type_Adapter.notifyDataSetChanged();
            mSubscription_Number_Adapter.notifyDataSetChanged();

            currentTheme = nowTheme;
        }

        // 隐藏搜索结果列表
        if(mLv_subscrption_query_result.getVisibility()==View.VISIBLE){
            // The setText below fires onTextChanged with empty text, which shows
            // mLl_subscription_type_number again, so the page returns to the type and number
            // lists.
            mLv_subscrption_query_result.setVisibility(View.GONE);
        }

        //清空搜索条件EditText
        mEt_subsription_number_search.setText("");

        //如果选择的不是第一个就设置为第一个
        if(!mTypeStrList.get(0).isCheck()){

            // Both local entries are built with false; if that is their check state, the first
            // onResume after onCreate takes this branch, and this is what first loads the user's
            // subscriptions.
            mCheckType = 0;
            for (int i = 0; i < mTypeStrList.size(); i++) {

                Subscription_Type_Bean subscription_Type_Bean = mTypeStrList.get(i);

                if (i == 0) {

                    subscription_Type_Bean.setCheck(true);

                } else {
                    subscription_Type_Bean.setCheck(false);
                }

            }

            mSubscription_Type_Adapter.notifyDataSetChanged();

            // 刷新用户订阅数据
            getUserFollowNumber();
        }

        // 类型列表不在顶部时滚回顶部
        if(mLv_subscription_type.getFirstVisiblePosition()!=0){
            // A zero-delay post runs the scroll on a later pass of the message loop instead of
            // inside onResume.
            mLv_subscription_type.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLv_subscription_type.setSelection(0);
                }
            },00);
        }

        checkMiLing();
    }



    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Every change that leaves at least one character sends a new search, e.g. typing "ab"
        // sends "a" and then "ab".
        if (s.length() > 0) {

            querySubscriptionNumber(s);

        } else {

            mLl_subscription_type_number.setVisibility(View.VISIBLE);
            mLv_subscrption_query_result.setVisibility(View.GONE);
        }
    }

    /**
     * 查询相关数据
     *
     * @param keywords
     */
    private void querySubscriptionNumber(CharSequence keywords) {

        RequestParams mParams = new RequestParams();

        // Appending "" turns the CharSequence into a String for the body parameter.
        mParams.addBodyParameter("keywords", keywords + "");

        getData(HttpRequest.HttpMethod.POST, ConstantUrl.mSubscriptionNumberSearch, ConstantTag.mSubscriptionNumberSearch, mParams);
    }

    /**
     * 处理返回数据
     *
     * @param mResult
     */
    private void handleSubscriptionNumberSearchResult(String mResult) {

        mSearch_Subscription_Number_Bean = GsonUtil.getInstance().dataFromJson(Subscription_Number_Bean.class, mResult);

        if (mSearch_Subscription_Number_Bean.result.equals("success")) {

            if (mSearch_Subscription_Number_Bean.data != null) {

                if (mSearch_Subscription_Number_Bean.data.size() > 0) {

                    // A search with matches replaces the type and number lists with the result
                    // list.
                    mLl_subscription_type_number.setVisibility(View.GONE);
                    mLv_subscrption_query_result.setVisibility(View.VISIBLE);

                    mSearchSubscriptionNumbers.clear();

                    mSearchSubscriptionNumbers.addAll(mSearch_Subscription_Number_Bean.data);

                    // A new adapter is built for each reply, so the click listener and its id
                    // lookup are set up again each time.
                    search_Subscription_Number_Adapter = new Search_Subscription_Number_Adapter(this, mSearchSubscriptionNumbers);

                    search_Subscription_Number_Adapter.SetOnYueJinNumberListItemClickListener(this);

                    search_Subscription_Number_Adapter.querySubscriptionNumberId();

                    mLv_subscrption_query_result.setAdapter(search_Subscription_Number_Adapter);

                } else {
                    // With no matches both areas are hidden and no prompt text is set, leaving the
                    // area empty until the text is cleared.
                    mLl_subscription_type_number.setVisibility(View.GONE);
                    mLv_subscrption_query_result.setVisibility(View.GONE);

                }

            } else {

                mLl_subscription_type_number.setVisibility(View.GONE);
                mLv_subscrption_query_result.setVisibility(View.GONE);
            }

        } else {
            ToastUtil.showToastPic(this, false, 0, mSearch_Subscription_Number_Bean.exception);
        }

    }

    /**
     * isAdd 1 adds the given entry and 2 removes entries with its id, but only while the
     * subscribed view (mCheckType 0) is showing; any other value, or another checked type, leaves
     * the list alone and only refreshes the adapters.
     */
    public static void subscriptionNumberAdapterNotify(int isAdd, Subscription_Number_Bean.Subscription_Number_Info subscription_Number_Info) {

        if (mCheckType == 0) {

            if (isAdd == 1) {

                mTv_subscription_query_prompt.setVisibility(View.GONE);
                mLv_subscription_number.setVisibility(View.VISIBLE);
                // Deduplicates by id: with ids [a, b], adding c gives [a, b, c] and adding a again
                // leaves [a, b].
                boolean mIsContains = false;
                for (int i = 0; i < mSubscriptionNumbers.size(); i++) {
                    Subscription_Number_Bean.Subscription_Number_Info subscription_Number_Info2 = mSubscriptionNumbers.get(i);
                    if (subscription_Number_Info2.id.equals(subscription_Number_Info.id)) {
                        mIsContains = true;
                    }
                }
                if (!mIsContains) {
                    mSubscriptionNumbers.add(subscription_Number_Info);
                }
            } else if (isAdd == 2) {

                // Removing a from [a, b] leaves [b], and once the list is empty the not-subscribed
                // prompt replaces it.
                for (int i = 0; i < mSubscriptionNumbers.size(); i++) {
                    Subscription_Number_Bean.Subscription_Number_Info subscription_Number_Info2 = mSubscriptionNumbers.get(i);
                    if (subscription_Number_Info.id.equals(subscription_Number_Info2.id)) {
                        mSubscriptionNumbers.remove(i);
                    }
                }

                if (mSubscriptionNumbers.size() <= 0) {

                    mTv_subscription_query_prompt.setVisibility(View.VISIBLE);
                    mLv_subscription_number.setVisibility(View.GONE);
                    mTv_subscription_query_prompt.setText("您尚未订阅任何相关订阅号!");

                } else {

                    mTv_subscription_query_prompt.setVisibility(View.GONE);
                    mLv_subscription_number.setVisibility(View.VISIBLE);
                }
            }
        }

        // The search adapter is refreshed only while its list is visible, which also guarantees
        // the adapter has been created.
        if(mLv_subscrption_query_result.getVisibility()==View.VISIBLE){

            search_Subscription_Number_Adapter.querySubscriptionNumberId();
            search_Subscription_Number_Adapter.notifyDataSetChanged();
        }

        // The main adapter is refreshed in every case, so a change made in another checked type
        // still redraws its rows.
        mSubscription_Number_Adapter.querySubscriptionNumberId();
        mSubscription_Number_Adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.e("fansiyu","SubscriptionDetailActivity==onDestroy");
        // Clears the flag set to 1 in onCreate.
        SPUtils.getInstance(this).save(SPUtils.SubscriptionIsResume, 0);

    }

    @Override
    public void onYueJinNumberItemClick(int type, int clickIndex) {
        // type picks the list that clickIndex indexes: 1 the main number list, 2 the search
        // results.
        Subscription_Number_Bean.Subscription_Number_Info subscription_Number_Info = null;
        if(type==1){
            subscription_Number_Info = mSubscriptionNumbers.get(clickIndex);
        }else if(type==2){
            subscription_Number_Info = mSearchSubscriptionNumbers.get(clickIndex);
        }

        String photo = subscription_Number_Info.logo;
        String description = subscription_Number_Info.description;
        String nickName = subscription_Number_Info.name;
        String organizeId = subscription_Number_Info.id;
        String contactorIdcard = subscription_Number_Info.contactorIdcard;
        int sex = -1;
        // sex comes from the parity of one digit of contactorIdcard: position 14 for 15
        // characters, position 16 for 18. For example, an 18-character value whose 17th character
        // is '3' gives an odd value, so sex is 1, and any other length keeps -1.
        if(contactorIdcard.length() == 15){

            if(Character.getNumericValue(contactorIdcard.charAt(14)) % 2 == 0){

                sex = 0;

            }else {

                sex = 1;
            }
        }else if(contactorIdcard.length() == 18) {

            if (Character.getNumericValue(contactorIdcard.charAt(16)) % 2 == 0) {

                sex = 0;
            } else {

                sex = 1;
            }
        }

        Content_Detail_Info_Bean mContent_Detail_Info_Bean =
                new Content_Detail_Info_Bean(photo,sex,description,nickName,organizeId);

        Intent mCheck_Author_Details_Intent = new Intent(getApplicationContext(), Check_Author_Details_Activity.class);

        Bundle mBundle = new Bundle();

        mBundle.putSerializable("mContent_Detail_Info_Bean",mContent_Detail_Info_Bean);

        mCheck_Author_Details_Intent.putExtras(mBundle);

        // isFollow is true only if organizeId is among the ids stored by the last follow reply.
        mCheck_Author_Details_Intent.putExtra("isFollow",mSubscriptionNumberIdDao.querySubscriptionNumberId().contains(organizeId));

        startActivity(mCheck_Author_Details_Intent);
    }
}
