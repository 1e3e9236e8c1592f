/*
 * Loads the logged-in user's followed content page by page into a pull-to-refresh list, and
 * answers taps on rows and on like buttons. Requests go through getData with a message code, and
 * their results come back through handleMsg, which routes them to handleFollowData or
 * handleListPressedZanResult. The flags mIsPullToRefush and mIsLoadMore record which gesture a
 * pending list request belongs to, and mListPressedZanSuccess keeps at most one like toggle in
 * flight. The content list and the id lists are shared with the adapter and with a broadcast
 * receiver, which updates them when other screens report likes, reads or shares. Users who are not
 * logged in see a login prompt, and no request is sent.
 */
package com.rennetix.yuejin.pager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.Adapter.Content_List_Adapter;
import com.rennetix.yuejin.LoginActivity;
import com.rennetix.yuejin.MainActivity;
import com.rennetix.yuejin.Original_Content_Activity;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Content_Detail_Info_Bean;
import com.rennetix.yuejin.bean.Original_Content_Info_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshBase;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshListView;
import com.rennetix.yuejin.util.DateFormatUtil;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.HttpUtil;
import com.rennetix.yuejin.util.LoadingAlertDialogUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.Theme_Switch_Manager;
import com.rennetix.yuejin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the followed-content list for a logged-in user, pages it in by scrolling, toggles likes
 * through message mListPressedZan, and mirrors like, read and share changes sent from other screens by
 * broadcast.
 */
public class FollowDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, Content_List_Adapter.OnClickZanListener, Content_List_Adapter.OnListItemClickListener, MainActivity.OnFollowSecondClickListener {

    /**
     * Rows shown by the list. The same object is handed to the adapter in initMyView and is only
     * cleared or appended to, never reassigned, so notifyDataSetChanged is enough to refresh the
     * view.
     */
    private List<Original_Content_Info_Bean.Original_List_Bean> mContent_List = new ArrayList<>();

    private View mFollow_detail_view;
    private PullToRefreshListView mFollow_ptrlv;
    private ListView mFollowLv;
    private Content_List_Adapter mContent_List_Adapter;

    private LinearLayout mLl_follow_no_login, mLl_follow_detail_content;

    private User_Bean mUser_Bean;

    /**
     * One-based page index. It is raised before a load-more request and lowered again on any
     * failure, so a failed page 3 leaves it at 2 and the next scroll asks for page 3 again.
     */
    private int mListDataCurrentPage = 1;
    /**
     * Mark which gesture the pending list request belongs to. Both false means the first load or a
     * retry from the no-network view.
     */
    private boolean mIsPullToRefush = false, mIsLoadMore = false;
    /**
     * Last parsed follow-list response.
     */
    private Original_Content_Info_Bean mOriginal_Content_Info_Bean;
    /**
     * Content ids rebuilt from each successful response and from broadcasts. Likes and collections
     * come from fansRecordList states 5 and 4, and reads and shares from fansRedbagList bag types
     * 1 and 2.
     */
    private List<String> mZanIds = new ArrayList<>(), mCollectionIds = new ArrayList<>(), mReadRedBgIds = new ArrayList<>(), mShareRedBgIds = new ArrayList<>();

    /**
     * The message mListPressedZan response does not say which row it is for, so the row is remembered here. It
     * is only meaningful while mListPressedZanSuccess is false.
     */
    private int mListPressedZanPosition;

    //标识 判断列表中的赞是否操作完成(当操作成功时才能继续操作)
    private boolean mListPressedZanSuccess = true;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private MyZanOrCollectionOrShareOrReadReceiver myZanOrCollectionOrShareOrReadReceiver;

    /**
     * Theme value last applied to the views, compared in onResume so nothing is redone when the
     * stored theme has not changed.
     */
    private int currentTheme;

    /**
     * Message codes: mNoNetWork means no connection, mRequestFail means the request failed,
     * mFollowListData is the follow list and mListPressedZan is the like toggle result. Each failure path clears the flag it closes so the next pull
     * gesture is not mistaken for the old one.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        String mResult = (String) msg.obj;
        switch (msg.what) {
            // A pull or load-more gesture keeps the current rows and only closes its spinner, and
            // the load-more case also rolls the page back. Otherwise the first load failed, so the
            // content is hidden behind the no-network view, and tapping that view retries.
            case ConstantTag.mNoNetWork:
                if (mIsPullToRefush) {
                    ToastUtil.showToastPic(FollowDetailActivity.this, false, 0, "网络无连接,请检查!");
                    mFollow_ptrlv.onPullDownRefreshComplete();
                    mIsPullToRefush = false;
                } else if (mIsLoadMore) {
                    ToastUtil.showToastPic(FollowDetailActivity.this, false, 0, "网络无连接,请检查!");
                    mFollow_ptrlv.onPullUpRefreshComplete();
                    mIsLoadMore = false;
                    mListDataCurrentPage--;
                } else {
                    LoadingAlertDialogUtil.hideLoadingDialog();
                    mLl_follow_detail_content.setVisibility(View.GONE);
                    mIv_no_network.setVisibility(View.VISIBLE);
                }
                break;
            case ConstantTag.mRequestFail:
                ToastUtil.showToastPic(FollowDetailActivity.this, false, 0, "请求失败,请重试!");
                // With neither flag set and no like in flight, the failed request was the initial
                // or retry load, so it is answered as mNoNetWork is: the no-network view offers the retry.
                if (!mIsPullToRefush && !mIsLoadMore && mListPressedZanSuccess) {
                    LoadingAlertDialogUtil.hideLoadingDialog();
                    mLl_follow_detail_content.setVisibility(View.GONE);
                    mIv_no_network.setVisibility(View.VISIBLE);
                }
                // Any failed request unlocks the like button, so a like whose request failed can
                // be tried again.
                mListPressedZanSuccess = true;
                if (mIsPullToRefush) {
                    mFollow_ptrlv.onPullDownRefreshComplete();
                    mIsPullToRefush = false;
                }
                if (mIsLoadMore) {
                    mFollow_ptrlv.onPullUpRefreshComplete();
                    mIsLoadMore = false;
                    mListDataCurrentPage--;
                }
                break;
            // The loading dialog is dismissed and the content shown before parsing, so even an
            // error result leaves the list visible.
            case ConstantTag.mFollowListData:
                Log.e("devtag", "关注列表内容：" + mResult);
                LoadingAlertDialogUtil.hideLoadingDialog();
                mLl_follow_detail_content.setVisibility(View.VISIBLE);
                handleFollowData(mResult);
                break;
            case ConstantTag.mListPressedZan:
                handleListPressedZanResult(mResult);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMyView();

        //自己定义行为event, 通过Intent实现Broadcast数据通信

        IntentFilter mFilter = new IntentFilter();

        // Only this exact action string is received, so senders must use the same text.
        mFilter.addAction("the zan or collection or share or read or collection or follow or exitApp");

        myZanOrCollectionOrShareOrReadReceiver = new MyZanOrCollectionOrShareOrReadReceiver();

        // Registered after initMyView so the adapter and list exist before a broadcast can touch
        // them.
        registerReceiver(myZanOrCollectionOrShareOrReadReceiver, mFilter);
    }

    @Override
    public View getContentView() {
        // Keeps the inflated root in a field and returns it as the content view.
        mFollow_detail_view = View.inflate(this, R.layout.activity_follow_detail, null);
        return mFollow_detail_view;
    }

    private void initMyView() {
        currentTheme = SPUtils.getInstance(FollowDetailActivity.this).getInt(SPUtils.themeMode, 0);//0代表白天模式 1代表夜间模式

        // Shows the follow/subscription switch and colours it for the stored theme. The follow
        // button text is white in both themes.
        mRp_follow_subscription.setVisibility(View.VISIBLE);

        mRb_follow.setTextColor(Color.parseColor("#ffffff"));

        if (currentTheme == 0) {
            mRb_subscription.setTextColor(Color.parseColor("#1e1d1d"));

            mRb_follow.setBackgroundResource(R.drawable.follow_rb_check_bg);
        } else {
            mRb_subscription.setTextColor(Color.parseColor("#dad8d9"));

            mRb_follow.setBackgroundResource(R.drawable.follow_rb_check_night_bg);
        }

        // The dialog stays up until handleMsg or getFollowContentData hides it.
        LoadingAlertDialogUtil.showLoadingDialog(FollowDetailActivity.this, "正在加载");

        mLl_follow_no_login = (LinearLayout) findViewById(R.id.ll_follow_no_login);
        mLl_follow_detail_content = (LinearLayout) findViewById(R.id.ll_follow_detail_content);

        mFollow_ptrlv = (PullToRefreshListView) findViewById(R.id.follow_ptrlv);
        // Pull-up loading is off and scroll loading is on, so further pages are fetched by
        // scrolling rather than by a pull gesture.
        mFollow_ptrlv.setPullLoadEnabled(false);
        mFollow_ptrlv.setScrollLoadEnabled(true);

        mFollowLv = mFollow_ptrlv.getRefreshableView();
        mFollowLv.setVerticalScrollBarEnabled(false);
        mFollowLv.setDivider(null);
        mFollowLv.setDividerHeight(2);

        mFollow_ptrlv.setOnRefreshListener(FollowDetailActivity.this);

        mContent_List_Adapter = new Content_List_Adapter(FollowDetailActivity.this, mFollowLv, mContent_List, true);
        mContent_List_Adapter.SetOnClickZanListener(FollowDetailActivity.this);
        mContent_List_Adapter.SetOnListItemClickListener(FollowDetailActivity.this);

        mFollowLv.setAdapter(mContent_List_Adapter);

        UserDao mUserDao = new UserDao(FollowDetailActivity.this);
        // Read before the first request because getFollowContentData and onClickZan choose their
        // branch from this user. A null user is treated like userType "0".
        mUser_Bean = mUserDao.queryUser();

        // Assumes this activity is hosted inside MainActivity. The host forwards a second tap on
        // the follow tab to OnFollowSecondClick.
        MainActivity mainActivity = (MainActivity) getParent();
        mainActivity.SetOnFollowSecondClickListener(FollowDetailActivity.this);

        getFollowContentData();
    }

    /**
     * Click handler for this layout and the hint dialog. Both login buttons open LoginActivity,
     * the subscription button switches the host to tab 5, and the no-network image retries the
     * first load.
     */
    public void myClick(View v) {
        switch (v.getId()) {
            case R.id.btn_follow_to_login:
                startActivity(new Intent(FollowDetailActivity.this, LoginActivity.class));
                break;
            case R.id.btn_positive:
                HintDialogUtil.hideHintDiaolog();

                startActivity(new Intent(FollowDetailActivity.this, LoginActivity.class));
                break;
            case R.id.btn_cancel_hint:
                HintDialogUtil.hideHintDiaolog();
                break;
            case R.id.rb_subscription:
                ((MainActivity) getParent()).switchTab(5);
                break;
            case R.id.iv_no_network:
                LoadingAlertDialogUtil.showLoadingDialog(FollowDetailActivity.this, "正在加载");
                mIv_no_network.setVisibility(View.GONE);

                getFollowContentData();
                break;
        }
    }

    private void getFollowContentData() {
        // Without a logged-in user (no stored user, or userType "0") the list is replaced by the
        // login prompt and no request is sent. A userType other than "0" or "1" sends nothing.
        if (mUser_Bean == null) {
            LoadingAlertDialogUtil.hideLoadingDialog();
            mFollow_ptrlv.setVisibility(View.GONE);
            mLl_follow_no_login.setVisibility(View.VISIBLE);
        } else if (mUser_Bean.userType.equals("0")) {
            LoadingAlertDialogUtil.hideLoadingDialog();
            mFollow_ptrlv.setVisibility(View.GONE);
            mLl_follow_no_login.setVisibility(View.VISIBLE);
        } else if (mUser_Bean.userType.equals("1")) {
            RequestParams mParams = new RequestParams();
            mParams.addBodyParameter("currentPage", "" + mListDataCurrentPage);
            mParams.addBodyParameter("sex", mUser_Bean.sex);
            mParams.addBodyParameter("years", mUser_Bean.years);
            // The stored city or district id is sent when present. Otherwise a fixed default city
            // id is used.
            String mCityOrDistrictId = SPUtils.getInstance(FollowDetailActivity.this).getString(SPUtils.mCityOrDistrictId, null);
            if (mCityOrDistrictId == null) {
                mParams.addBodyParameter("cityId", "110099");
            } else {
                mParams.addBodyParameter("cityId", mCityOrDistrictId);
            }
            mParams.addBodyParameter("userId", mUser_Bean.id);

            // The response comes back through handleMsg under mFollowListData, or under one of the
            // failure codes.
            getData(HttpRequest.HttpMethod.POST, ConstantUrl.mUserFollowContent, ConstantTag.mFollowListData, mParams);
        }
    }

    private void handleFollowData(String mResult) {
        // The result field decides success. On failure the server's exception text is shown and
        // the gesture flags are closed as in handleMsg.
        mOriginal_Content_Info_Bean = GsonUtil.getInstance().dataFromJson(Original_Content_Info_Bean.class, mResult);

        if (mOriginal_Content_Info_Bean.result.equals("success")) {
            // A refresh clears the old rows and id lists only once the new page has arrived, so a
            // failed refresh leaves the old list in place.
            if (mIsPullToRefush) {
                mContent_List.clear();
                mZanIds.clear();
                mCollectionIds.clear();
                mReadRedBgIds.clear();
                mShareRedBgIds.clear();
                mFollow_ptrlv.onPullDownRefreshComplete();
                mIsPullToRefush = false;
                setLastUpdateTime();
            }
            if (mIsLoadMore) {
                mFollow_ptrlv.onPullUpRefreshComplete();
                mIsLoadMore = false;
            }

            // For example, on page 2 with totalPages 2 the list reports no more data and stops
            // loading. On page 1 of 3 it keeps loading.
            if (mListDataCurrentPage >= mOriginal_Content_Info_Bean.totalPages) {
                mFollow_ptrlv.setHasMoreData(false);
            } else {
                mFollow_ptrlv.setHasMoreData(true);
            }

            if (mOriginal_Content_Info_Bean.fansRecordList != null && mOriginal_Content_Info_Bean.fansRecordList.size() > 0) {
                for (int i = 0; i < mOriginal_Content_Info_Bean.fansRecordList.size(); i++) {
                    Original_Content_Info_Bean.UserZanAndCollection mUserZanAndCollection = mOriginal_Content_Info_Bean.fansRecordList.get(i);
                    if (mUserZanAndCollection.state == 4) {
                        // Collections are added only once, while likes are appended every time
                        // they appear.
                        if (!mCollectionIds.contains(mUserZanAndCollection.adId)) {
                            mCollectionIds.add(mUserZanAndCollection.adId);
                        }
                    } else if (mUserZanAndCollection.state == 5) {
                        mZanIds.add(mUserZanAndCollection.adId);
                    }
                }
            }

            if (mOriginal_Content_Info_Bean.fansRedbagList != null && mOriginal_Content_Info_Bean.fansRedbagList.size() > 0) {
                for (int i = 0; i < mOriginal_Content_Info_Bean.fansRedbagList.size(); i++) {
                    Original_Content_Info_Bean.ReadAndShare mReadAndShare = mOriginal_Content_Info_Bean.fansRedbagList.get(i);
                    if (mReadAndShare.bagType == 1) {
                        mReadRedBgIds.add(mReadAndShare.adId);
                    } else if (mReadAndShare.bagType == 2) {
                        mShareRedBgIds.add(mReadAndShare.adId);
                    }
                }
            }

            // An empty or missing page shows the host's hint picture unless the stored mFollowHide
            // value is non-zero. The current rows are kept as they are.
            if (mOriginal_Content_Info_Bean.data != null) {
                if (mOriginal_Content_Info_Bean.data.size() > 0) {
                    mContent_List.addAll(mOriginal_Content_Info_Bean.data);
                } else {
                    if (SPUtils.getInstance(FollowDetailActivity.this).getInt(SPUtils.mFollowHide, 0) == 0) {
                        MainActivity mainActivity = (MainActivity) getParent();
                        mainActivity.sethidePicShow(1);
                    }
                }
            } else {
                if (SPUtils.getInstance(FollowDetailActivity.this).getInt(SPUtils.mFollowHide, 0) == 0) {
                    MainActivity mainActivity = (MainActivity) getParent();
                    mainActivity.sethidePicShow(1);
                }
            }

            // The id lists are passed to the adapter before the redraw so that rows render their
            // like and bag markers.
            mContent_List_Adapter.setmZanIds(mZanIds);
            mContent_List_Adapter.setmReadRedBgIds(mReadRedBgIds);
            mContent_List_Adapter.setmShareRedBgIds(mShareRedBgIds);
            mContent_List_Adapter.notifyDataSetChanged();
        } else {
            ToastUtil.showToastPic(FollowDetailActivity.this, false, 0, mOriginal_Content_Info_Bean.exception);
            if (mIsPullToRefush) {
                mFollow_ptrlv.onPullDownRefreshComplete();
                mIsPullToRefush = false;
            }
            if (mIsLoadMore) {
                mFollow_ptrlv.onPullUpRefreshComplete();
                mIsLoadMore = false;
                mListDataCurrentPage--;
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh starts over from page 1. The old rows are cleared in handleFollowData only on
        // success.
        mIsPullToRefush = true;
        mListDataCurrentPage = 1;

        getFollowContentData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request, and the failure handlers roll it back.
        mIsLoadMore = true;
        mListDataCurrentPage++;

        getFollowContentData();
    }

    private void setLastUpdateTime() {
        // Two-digit year, month, day and 24-hour time for the refresh header.
        String text = DateFormatUtil.timeToString(System.currentTimeMillis(), "yy-MM-dd HH:mm");
        mFollow_ptrlv.setLastUpdatedLabel(text);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Keeps the follow button checked whenever the screen returns to the front.
        mRp_follow_subscription.check(R.id.rb_follow);

        //获取当前选择的主题模式
        int nowTheme = SPUtils.getInstance(FollowDetailActivity.this).getInt(SPUtils.themeMode, 0);//0代表白天模式 1代表夜间模式

        // Views are recoloured only when the stored theme differs from the one last applied.
        // currentTheme is updated afterwards, so the next resume skips this block.
        if (currentTheme != nowTheme) {
            setTheme(new Theme_Switch_Manager(FollowDetailActivity.this).getCurrentTheme());

            if (nowTheme == 0) {
                mLl_pager_content.setBackgroundColor(Color.parseColor("#e8e8e8"));//文章布局背景色

                mRb_subscription.setTextColor(Color.parseColor("#1e1d1d"));
                mRb_follow.setBackgroundResource(R.drawable.follow_rb_check_bg);
                mRp_follow_subscription.setBackgroundResource(R.drawable.g_and_d_rg_bg);

                mRl_title_bar.setBackgroundColor(Color.parseColor("#fcb80f"));
            } else if (nowTheme == 1) {
                mLl_pager_content.setBackgroundColor(Color.parseColor("#1a1919"));//文章布局背景色

                mRl_title_bar.setBackgroundColor(Color.parseColor("#272626"));

                mRb_subscription.setTextColor(Color.parseColor("#dad8d9"));

                mRb_follow.setBackgroundResource(R.drawable.follow_rb_check_night_bg);
                mRp_follow_subscription.setBackgroundResource(R.drawable.g_and_d_rg_night_bg);
            }

            // Redraws the rows after the theme change.
            mContent_List_Adapter.notifyDataSetChanged();

            currentTheme = nowTheme;
        }

        checkMiLing();
    }

    @Override
    public void onItemClick(int clickIndex) {
        // Builds the detail bean from the tapped row and its organization, then opens
        // Original_Content_Activity through the host activity.
        Original_Content_Info_Bean.Original_List_Bean mOriginal_List_Bean = mContent_List.get(clickIndex);
        String photo = mOriginal_List_Bean.organize.logo;
        String nickName = mOriginal_List_Bean.organize.name;

        String contactorIdcard = mOriginal_List_Bean.organize.contactorIdcard;
        //从身份证号中解析性别
        int sex = -1;
        if (contactorIdcard.length() == 15) {
            if (Character.getNumericValue(contactorIdcard.charAt(14)) % 2 == 0) {
                sex = 0;
            } else {
                sex = 1;
            }
        } else if (contactorIdcard.length() == 18) {
            if (Character.getNumericValue(contactorIdcard.charAt(16)) % 2 == 0) {
                sex = 0;
            } else {
                sex = 1;
            }
        }

        String contentId = mOriginal_List_Bean.id;
        // Takes the adapter's like ids back into mZanIds, so later like updates in this class work
        // on that list.
        mZanIds = mContent_List_Adapter.getmZanIds();

        // The read and share flags are 1 only when the content id is in the matching list.
        int isGetReadRedBg = 0;
        if (mReadRedBgIds.contains(contentId)) {
            isGetReadRedBg = 1;
        }

        int isGetShareReadBg = 0;
        if (mShareRedBgIds.contains(contentId)) {
            isGetShareReadBg = 1;
        }
        Long publishTime = mOriginal_List_Bean.publishTime;
        String organizeId = mOriginal_List_Bean.organize.id;
        String description = mOriginal_List_Bean.organize.description;

        int totalFansNum = mOriginal_List_Bean.organize.totalFansNum;
        int readBagNum = mOriginal_List_Bean.readBagNum;
        int shareBagNum = mOriginal_List_Bean.shareBagNum;

        int plate = mOriginal_List_Bean.plate;

        Content_Detail_Info_Bean mContent_Detail_Info_Bean = new Content_Detail_Info_Bean(photo, nickName, publishTime, sex, contentId, organizeId, description, totalFansNum, readBagNum, shareBagNum, isGetReadRedBg, isGetShareReadBg, contactorIdcard, plate);

        Intent mOriginalDetailIntent = new Intent(FollowDetailActivity.this, Original_Content_Activity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("mContent_Detail_Info_Bean", mContent_Detail_Info_Bean);
        mOriginalDetailIntent.putExtras(mBundle);

        // Started from the host activity rather than from this child.
        getParent().startActivity(mOriginalDetailIntent);
    }

    @Override
    public void onClickZan(int position) {
        // A user who is not logged in gets a hint dialog whose positive button opens LoginActivity
        // through myClick.
        if (mUser_Bean == null) {
            HintDialogUtil.showHintDialog(FollowDetailActivity.this, 0, "您尚未登录,请登录!", true, "登录", true);
        } else if (mUser_Bean.userType.equals("0")) {
            HintDialogUtil.showHintDialog(FollowDetailActivity.this, 0, "您尚未登录,请登录!", true, "登录", true);
        } else if (mUser_Bean.userType.equals("1")) {
            if (!HttpUtil.isConnected(FollowDetailActivity.this)) {
                ToastUtil.showToastPic(FollowDetailActivity.this, false, 0, "网络无连接,请检查!");
            } else {
                // While a toggle is pending, further taps on any row are ignored without feedback.
                if (mListPressedZanSuccess) {
                    // This is set back to true when the response is handled, on success or on a
                    // server error, or when a request fails.
                    mListPressedZanSuccess = !mListPressedZanSuccess;

                    // Stored so that handleListPressedZanResult can find the row. The request
                    // sends state 5, the same value read back as a like in fansRecordList.
                    mListPressedZanPosition = position;

                    RequestParams mParams = new RequestParams();
                    mParams.addBodyParameter("userId", mUser_Bean.id);
                    mParams.addBodyParameter("organizeId", mContent_List.get(position).organize.id);
                    mParams.addBodyParameter("adId", mContent_List.get(position).id);
                    mParams.addBodyParameter("state", "5");

                    getData(HttpRequest.HttpMethod.POST, ConstantUrl.mPressedZanAndCollection_url, ConstantTag.mListPressedZan, mParams);
                }
            }
        }
    }

    private void handleListPressedZanResult(String mResult) {
        try {
            JSONObject mJsonObject = new JSONObject(mResult);
            if (mJsonObject.getString("result").equals("success")) {
                // data 1 means liked and 0 means unliked. For example, a row with favorTimes 12
                // becomes 13 on 1 or 11 on 0. Any other value changes nothing but still unlocks.
                int mFavorTimes = mContent_List.get(mListPressedZanPosition).favorTimes;
                if (mJsonObject.getInt("data") == 1) {
                    mZanIds.add(mContent_List.get(mListPressedZanPosition).id);
                    mContent_List.get(mListPressedZanPosition).favorTimes = mFavorTimes + 1;
                } else if (mJsonObject.getInt("data") == 0) {
                    mZanIds.remove(mContent_List.get(mListPressedZanPosition).id);
                    mContent_List.get(mListPressedZanPosition).favorTimes = mFavorTimes - 1;
                }

                mContent_List_Adapter.setmZanIds(mZanIds);
                mContent_List_Adapter.notifyDataSetChanged();

                mListPressedZanSuccess = true;
            } else {
                mListPressedZanSuccess = true;
                ToastUtil.showToastPic(FollowDetailActivity.this, false, 0, mJsonObject.getString("exception"));
            }
        } catch (JSONException e) {
            // A malformed response also unlocks the button so that the user is not locked out of
            // liking.
            mListPressedZanSuccess = true;
            e.printStackTrace();
        }
    }

    //广播接收器
    private class MyZanOrCollectionOrShareOrReadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Type 1 adds a like to every row with the given id, and types 3 and 4 mark the
            // content as read or shared. Other types, including the default 0, are ignored.
            int mType = intent.getIntExtra("type", 0);
            String mContentId = intent.getStringExtra("mContentId");
            if (mType == 1) {
                for (int i = 0; i < mContent_List.size(); i++) {
                    if (mContent_List.get(i).id.equals(mContentId)) {
                        mContent_List.get(i).favorTimes = mContent_List.get(i).favorTimes + 1;
                        mZanIds.add(mContentId);

                        mContent_List_Adapter.setmZanIds(mZanIds);
                        mContent_List_Adapter.notifyDataSetChanged();
                    }
                }
            } else if (mType == 3) {
                // Added whether or not the content is in the current list.
                mReadRedBgIds.add(mContentId);

                mContent_List_Adapter.setmReadRedBgIds(mReadRedBgIds);
                mContent_List_Adapter.notifyDataSetChanged();
            } else if (mType == 4) {
                mShareRedBgIds.add(mContentId);

                mContent_List_Adapter.setmShareRedBgIds(mShareRedBgIds);
                mContent_List_Adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive this activity.
        unregisterReceiver(myZanOrCollectionOrShareOrReadReceiver);
    }

    @Override
    public void OnFollowSecondClick() {
        Log.e("devtag", "第二次点击了关注");

        // Jumps to the top before starting a pull-down refresh so the refresh header is visible.
        mFollowLv.setSelection(0);
        mFollow_ptrlv.doPullRefreshing(true, 0);
    }
}
