/*
 * Searches articles or subscription numbers by keyword, with two tabs to switch between them, and
 * opens a detail screen for a tapped result. A search button tap sends a POST through the base
 * activity's getData with a request code. The reply comes back to handleMsg, which routes it by
 * that code to one of two handlers that parse the JSON with GsonUtil and fill the matching list.
 * Article results are paged, and currentPage and mIsLoadMore are shared between onPullUpToRefresh,
 * the handlers and the failure cases. The read and share id lists, built from each page and from a
 * broadcast receiver, set the flags passed to the article detail screen.
 */
package com.rennetix.yuejin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.Adapter.Collection_List_Adapter;
import com.rennetix.yuejin.Adapter.Search_Subscription_Number_Adapter;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Content_Detail_Info_Bean;
import com.rennetix.yuejin.bean.Original_Content_Info_Bean;
import com.rennetix.yuejin.bean.Subscription_Number_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.SubscriptionNumberIdDao;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshBase;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshListView;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.Theme_Switch_Manager;
import com.rennetix.yuejin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own text watcher, load-more listener and click listener for both adapters, so
 * every callback works on the same fields below.
 */
public class Search_Content_Subscription_Activity extends BaseActivity
        implements TextWatcher, PullToRefreshBase.OnRefreshListener<ListView>, Collection_List_Adapter.OnListItemClickListener, Search_Subscription_Number_Adapter.OnYueJinNumberListItemClickListener {

    private EditText mEt_article_number_search;
    private LinearLayout mLl_search_article;

    private PullToRefreshListView mPtrlv_search_article;
    private ListView mSearchArticleLv;
    private Collection_List_Adapter mSearchArticle_List_Adapter;
    private ImageView mIv_search_article_number;
    private int currentTheme;

    /**
     * Backing list of the article adapter: it is cleared only when a new article search starts,
     * and each successful page appends its data.
     */
    private List<Original_Content_Info_Bean.Original_List_Bean> mSearchArticleList = new ArrayList<Original_Content_Info_Bean.Original_List_Bean>();

    private String mSearchContent;
    private TextView mTv_search_yuejinnumber;
    private TextView mTv_search_article;
    private ListView mLv_yuejinnumber_query_result;
    /**
     * Holds the same items given to the current subscription adapter, so a click index from that
     * adapter is a valid index here.
     */
    private  List<Subscription_Number_Bean.Subscription_Number_Info> mSearchSubscriptionNumbers = new ArrayList<Subscription_Number_Bean.Subscription_Number_Info>();
    private Search_Subscription_Number_Adapter search_Subscription_Number_Adapter;
    /**
     * Page of the article request in flight or last loaded: it starts at 1, goes up by one for
     * each load-more and drops back when that load fails.
     */
    private int currentPage = 1;
    /**
     * True between a load-more request and its reply, so the reply or failure handling knows to
     * close the footer and, on failure, give the page back.
     */
    private boolean mIsLoadMore = false;
    private Original_Content_Info_Bean mOriginal_Content_Info_Bean;
    /**
     * Ids gathered over every page of the current search: records with state 4, bag type 1 entries
     * and bag type 2 entries respectively; ids from responses are added once each.
     */
    private List<String> mCollectionIds = new ArrayList<String>();
    private List<String> mReadRedBgIds = new ArrayList<String>();
    private List<String> mShareRedBgIds = new ArrayList<String>();

    private int mSearchType = 0; //0标识是搜索文章，1标识是搜索公众号

    /**
     * Receives getData replies by request code; msg.obj is cast to String before the switch, but
     * only the two search cases read it.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        String mResult = (String) msg.obj;
        switch (msg.what) {

            case ConstantTag.mNoNetWork:
                ToastUtil.showToastPic(this, false, 0, "网络无连接,请检查!");
                // A failed page still has to close the pull-up footer and clear mIsLoadMore, or
                // the next scroll to the bottom would not load again; it gives its page number
                // back, so that scroll asks for the same page.
                if (mIsLoadMore) {
                    mPtrlv_search_article.onPullUpRefreshComplete();
                    mIsLoadMore = false;
                    currentPage--;
                }
                break;

            case ConstantTag.mRequestFail:
                ToastUtil.showToastPic(this, false, 0, "请求失败,请重试!");
                if (mIsLoadMore) {
                    mPtrlv_search_article.onPullUpRefreshComplete();
                    mIsLoadMore = false;
                    currentPage--;
                }
                break;

            // mSearchArticle and mSubscriptionNumberSearch are the request codes passed to getData
            // by getSearchContentData and querySubscriptionNumber.
            case ConstantTag.mSearchArticle://文章搜索结果
                Log.e("tester", "文章搜索结果：" + mResult.toString());
                handleSearchArticleResult(mResult);
                break;

            case ConstantTag.mSubscriptionNumberSearch://悦进号搜索结果
                handleSubscriptionNumberSearchResult(mResult);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMyView();

        // Registers for the broadcast whose type extra 3 or 4 marks a content id as read or
        // shared, so a detail screen opened later gets the updated flag.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("the zan or collection or share or read or collection or follow or exitApp");

        myZanOrCollectionOrShareOrReadReceiver = new MyZanOrCollectionOrShareOrReadReceiver();

        registerReceiver(myZanOrCollectionOrShareOrReadReceiver, mFilter);
    }

    @Override
    public View getContentView() {
        View search__content__subscription_view = View.inflate(this, R.layout.activity_search__content__subscription_, null);
        return search__content__subscription_view;
    }

    private MyZanOrCollectionOrShareOrReadReceiver myZanOrCollectionOrShareOrReadReceiver;
    private SubscriptionNumberIdDao mSubscriptionNumberIdDao;
    private User_Bean mUser_Bean;

    private void initMyView() {
        mTv_title_bar_name.setVisibility(View.VISIBLE);
        mIv_title_bar_back.setVisibility(View.VISIBLE);
        mTv_title_bar_name.setText("搜索");
        // Kept so onResume can tell whether the stored theme mode changed while the screen was
        // away.
        currentTheme = SPUtils.getInstance(this).getInt(SPUtils.themeMode, 0);
        mLl_search_article = (LinearLayout) findViewById(R.id.ll_search_article);
        mPtrlv_search_article = (PullToRefreshListView) findViewById(R.id.ptrlv_search_article);
        mEt_article_number_search = (EditText) findViewById(R.id.et_article_number_search);
        mIv_search_article_number = (ImageView) findViewById(R.id.iv_search_article_number);
        mTv_search_article = (TextView) findViewById(R.id.tv_search_article);
        mTv_search_yuejinnumber = (TextView) findViewById(R.id.tv_search_yuejinnumber);
        mLv_yuejinnumber_query_result = (ListView) findViewById(R.id.lv_yuejinnumber_query_result);

        // The article tab starts selected, matching mSearchType's initial value of 0.
        mTv_search_article.setSelected(true);
        mTv_search_yuejinnumber.setSelected(false);

        // Pull-down and pull-up gestures are off and only scroll loading is on, so later pages
        // arrive through onPullUpToRefresh.
        mPtrlv_search_article.setPullRefreshEnabled(false);
        mPtrlv_search_article.setPullLoadEnabled(false);
        mPtrlv_search_article.setScrollLoadEnabled(true);
        mPtrlv_search_article.setOnRefreshListener(this);

        mSearchArticleLv = mPtrlv_search_article.getRefreshableView();
        mSearchArticleLv.setVerticalScrollBarEnabled(false);
        mSearchArticleLv.setDivider(null);
        mSearchArticleLv.setDividerHeight(2);
        mSearchArticle_List_Adapter = new Collection_List_Adapter(this,
                mSearchArticleList);
        mSearchArticle_List_Adapter.SetOnListItemClickListener(this);
        mSearchArticleLv.setAdapter(mSearchArticle_List_Adapter);

        mEt_article_number_search.addTextChangedListener(this);
        mSubscriptionNumberIdDao = new SubscriptionNumberIdDao(this);

        UserDao mUserDao = new UserDao(this);
        // The user row is read once here, and its id is sent with every article search page.
        mUser_Bean = mUserDao.queryUser();

        mLv_yuejinnumber_query_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    public void myClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_article_number:
                mSearchContent = mEt_article_number_search.getText().toString();
                // Blank or whitespace-only input does nothing; the trim is only for this check,
                // and the text is sent untrimmed.
                if (!TextUtils.isEmpty(mSearchContent.trim())) {
                    if (mSearchType == 0) {
                        // A new article search closes any open load-more footer, restarts at page
                        // 1 and drops the previous query's rows and id lists, so its first page
                        // replaces the old results instead of adding to them.
                        mPtrlv_search_article.onPullUpRefreshComplete();
                        currentPage = 1;
                        mCollectionIds.clear();
                        mReadRedBgIds.clear();
                        mShareRedBgIds.clear();
                        mSearchArticleList.clear();
                        getSearchContentData();
                    } else if(mSearchType == 1) {
                        // Subscription search has no paging; each response replaces the whole
                        // list.
                        querySubscriptionNumber();
                    }
                }
                break;
            // The tabs only change which search the next button tap runs; results already shown
            // stay until then.
            case R.id.tv_search_article :
                mSearchType = 0;
                mTv_search_article.setSelected(true);
                mTv_search_yuejinnumber.setSelected(false);
                break;
            case R.id.tv_search_yuejinnumber :
                mSearchType = 1;
                mTv_search_article.setSelected(false);
                mTv_search_yuejinnumber.setSelected(true);
                break;
            // Buttons of the hint dialog: the positive one closes it and opens the login screen,
            // and the cancel one only closes it.
            case R.id.btn_positive:
                HintDialogUtil.hideHintDiaolog();
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btn_cancel_hint:
                HintDialogUtil.hideHintDiaolog();
                break;
            case R.id.iv_title_bar_back:
                finish();
                break;
        }
    }

    private void querySubscriptionNumber() {
        RequestParams mParams = new RequestParams();
        // Only the keyword is sent, and handleSubscriptionNumberSearchResult handles the reply.
        mParams.addBodyParameter("keywords", mSearchContent);
        getData(HttpRequest.HttpMethod.POST, ConstantUrl.mSubscriptionNumberSearch, ConstantTag.mSubscriptionNumberSearch, mParams);
    }

    private void getSearchContentData() {
        RequestParams mParams = new RequestParams();
        mParams.addBodyParameter("keywords", mSearchContent);
        // currentPage must already hold the wanted page: 1 after a new search, or the value that
        // onPullUpToRefresh raised.
        mParams.addBodyParameter("currentPage", "" + currentPage);
        mParams.addBodyParameter("userId", mUser_Bean.id);
        getData(HttpRequest.HttpMethod.POST, ConstantUrl.mSearchArticle, ConstantTag.mSearchArticle, mParams);
    }

    private Subscription_Number_Bean mSubscription_Number_Bean;
    private void handleSearchArticleResult(String mResult) {

        mOriginal_Content_Info_Bean = GsonUtil.getInstance().dataFromJson(Original_Content_Info_Bean.class,mResult);
        // On any result other than "success" the server's exception text is shown and the list
        // is left unchanged; a failed next page is given back as in handleMsg.
        if(mOriginal_Content_Info_Bean.result.equals("success")) {
            Log.e("tester", "总的页数：" + mOriginal_Content_Info_Bean.totalPages);
            // On a successful load-more reply the footer is closed before the list is touched.
            if (mIsLoadMore) {
                mIsLoadMore = false;
                mPtrlv_search_article.onPullUpRefreshComplete();
            }

            // Example: with totalPages 3, pages 1 and 2 keep loading enabled and page 3 turns it
            // off; a totalPages of 0 also counts as the end, since 1 >= 0.
            if (currentPage >= mOriginal_Content_Info_Bean.totalPages) {
                mPtrlv_search_article.setHasMoreData(false);
            } else {
                mPtrlv_search_article.setHasMoreData(true);
            }

            // Only records with state 4 are kept, and the contains check stops repeated ids when
            // pages overlap.
            if (mOriginal_Content_Info_Bean.fansRecordList != null
                    && mOriginal_Content_Info_Bean.fansRecordList.size() > 0) {
                for (int i = 0; i < mOriginal_Content_Info_Bean.fansRecordList.size(); i++) {
                    Original_Content_Info_Bean.UserZanAndCollection mUserZanAndCollection = mOriginal_Content_Info_Bean.fansRecordList
                            .get(i);
                    if (mUserZanAndCollection.state == 4) {
                        if (!mCollectionIds
                                .contains(mUserZanAndCollection.adId)) {
                            mCollectionIds.add(mUserZanAndCollection.adId);
                        }
                    }
                }
            }

            // Bag type 1 ids feed the read flag and type 2 ids feed the share flag that
            // onItemClick passes on; other bag types are ignored.
            if (mOriginal_Content_Info_Bean.fansRedbagList != null
                    && mOriginal_Content_Info_Bean.fansRedbagList.size() > 0) {
                for (int i = 0; i < mOriginal_Content_Info_Bean.fansRedbagList.size(); i++) {
                    Original_Content_Info_Bean.ReadAndShare mReadAndShare = mOriginal_Content_Info_Bean.fansRedbagList
                            .get(i);
                    if (mReadAndShare.bagType == 1) {
                        if (!mReadRedBgIds.contains(mReadAndShare.adId)) {
                            mReadRedBgIds.add(mReadAndShare.adId);
                        }
                    } else if (mReadAndShare.bagType == 2) {
                        if (!mShareRedBgIds.contains(mReadAndShare.adId)) {
                            mShareRedBgIds.add(mReadAndShare.adId);
                        }
                    }
                }
            }

            // 设置数据
             if (mOriginal_Content_Info_Bean.data != null) {
                 // Non-empty data is appended to the rows already loaded; empty or missing data
                 // hides both the article list and mLl_search_article.
                 if (mOriginal_Content_Info_Bean.data.size() > 0) {
                     mPtrlv_search_article.setVisibility(View.VISIBLE);
                     mLl_search_article.setVisibility(View.GONE);
                     mSearchArticleList.addAll(mOriginal_Content_Info_Bean.data);
                 } else {
                     mLl_search_article.setVisibility(View.GONE);
                     mPtrlv_search_article.setVisibility(View.GONE);
                 }

             } else {
                 mLl_search_article.setVisibility(View.GONE);
                 mPtrlv_search_article.setVisibility(View.GONE);
             }
            mSearchArticle_List_Adapter.notifyDataSetChanged();
        } else {
            if (mIsLoadMore) {
                mPtrlv_search_article.onPullUpRefreshComplete();
                mIsLoadMore = false;
                currentPage--;
            }
            ToastUtil.showToastPic(this, false, 0, mOriginal_Content_Info_Bean.exception);
        }

    }

    private void handleSubscriptionNumberSearchResult(String mResult) {

        mSubscription_Number_Bean = GsonUtil.getInstance().dataFromJson(Subscription_Number_Bean.class,mResult);

        // On any result other than "success" the server's exception text is shown and the list
        // already displayed stays as it was.
        if(mSubscription_Number_Bean.result.equals("success")) {
            if (mSubscription_Number_Bean.data != null) {
                // A fresh adapter is built for every non-empty result, and
                // querySubscriptionNumberId is called on it before it is attached; onResume
                // repeats that call when the theme changes.
                if (mSubscription_Number_Bean.data.size() > 0) {
                    mLl_search_article.setVisibility(View.GONE);
                    mLv_yuejinnumber_query_result.setVisibility(View.VISIBLE);
                    mSearchSubscriptionNumbers.clear();
                    mSearchSubscriptionNumbers.addAll(mSubscription_Number_Bean.data);
                    search_Subscription_Number_Adapter = new Search_Subscription_Number_Adapter(this, mSubscription_Number_Bean.data);
                    search_Subscription_Number_Adapter.SetOnYueJinNumberListItemClickListener(this);
                    search_Subscription_Number_Adapter.querySubscriptionNumberId();
                    mLv_yuejinnumber_query_result.setAdapter(search_Subscription_Number_Adapter);

                } else {
                    // With no matches, mLl_search_article shows again and the result list is
                    // hidden; the same happens when data is missing.
                    mLl_search_article.setVisibility(View.VISIBLE);
                    mLv_yuejinnumber_query_result.setVisibility(View.GONE);
                }
            } else {
                mLl_search_article.setVisibility(View.VISIBLE);
                mLv_yuejinnumber_query_result.setVisibility(View.GONE);
            }
        } else {
            ToastUtil.showToastPic(this, false, 0, mSubscription_Number_Bean.exception);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Clearing the field shows mLl_search_article and hides both result lists; the loaded rows
        // stay in memory until the next search.
        if(s.length() == 0) {
            mLl_search_article.setVisibility(View.VISIBLE);
            mPtrlv_search_article.setVisibility(View.GONE);
            mLv_yuejinnumber_query_result.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // mIsLoadMore is set before the request so the reply or failure path closes the footer;
        // for example, page 2 is requested and, if it fails, currentPage drops back to 1.
        mIsLoadMore = true;
        currentPage++;
        getSearchContentData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is restyled only when the stored mode differs from the last one seen: mode 0
        // uses the day drawables and the #e8e8e8 background, and mode 1 uses the night drawables
        // and #1a1919.
        int nowTheme = SPUtils.getInstance(this).getInt(SPUtils.themeMode,
                0);
        if (currentTheme != nowTheme) {
            setTheme(new Theme_Switch_Manager(this).getCurrentTheme());
            if (nowTheme == 0) {
                mLl_pager_content.setBackgroundColor(Color.parseColor("#e8e8e8"));
                mEt_article_number_search.setBackgroundResource(R.drawable.login_btn_bg);
                mIv_search_article_number.setImageResource(R.drawable.search_day_pressed_selector);
            } else if (nowTheme == 1) {
                mLl_pager_content.setBackgroundColor(Color.parseColor("#1a1919"));
                mEt_article_number_search.setBackgroundResource(R.drawable.search_night_bg);
                mIv_search_article_number.setImageResource(R.drawable.search_night_pressed_selector);
            }
            // Both lists are rebound so their rows redraw in the new theme; the subscription
            // adapter exists only after a successful subscription search.
            mSearchArticle_List_Adapter.notifyDataSetChanged();
            if(search_Subscription_Number_Adapter != null) {
                search_Subscription_Number_Adapter.querySubscriptionNumberId();
                search_Subscription_Number_Adapter.notifyDataSetChanged();
            }
            // Recorded so that the next onResume restyles only on a further change.
            currentTheme = nowTheme;
        }
        checkMiLing();

    }

    @Override
    public void onItemClick(int clickIndex) {
        // clickIndex indexes mSearchArticleList, which is the article adapter's own backing list.
        Original_Content_Info_Bean.Original_List_Bean mOriginal_List_Bean = mSearchArticleList.get(clickIndex);
        String photo = mOriginal_List_Bean.organize.logo;
        String nickName = mOriginal_List_Bean.organize.name;
        String contactorIdcard = mOriginal_List_Bean.organize.contactorIdcard;
        int plate = mOriginal_List_Bean.plate;
        // sex stays -1 unless contactorIdcard has 15 or 18 characters; otherwise the digit at
        // index 14 or 16 decides it, with even giving 0 and odd giving 1. For example, an
        // 18-character value with 7 at index 16 gives 7 % 2 = 1, so sex is 1.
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
        // Each flag is 1 when the content id is in the list built from responses and broadcasts,
        // else 0.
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
        // The bean travels as a Serializable extra under the key mContent_Detail_Info_Bean.
        Content_Detail_Info_Bean mContent_Detail_Info_Bean = new Content_Detail_Info_Bean(photo, nickName,
                publishTime, sex, contentId, organizeId, description,totalFansNum,readBagNum,shareBagNum,isGetReadRedBg,isGetShareReadBg,contactorIdcard,plate);
        Intent mOriginalDetailIntent = new Intent(this,Original_Content_Activity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("mContent_Detail_Info_Bean", mContent_Detail_Info_Bean);
        mOriginalDetailIntent.putExtras(mBundle);
        startActivity(mOriginalDetailIntent);
    }

    private class MyZanOrCollectionOrShareOrReadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Type 3 marks mContentId as read and type 4 marks it as shared; any other type is
            // ignored, including the default 0 when the extra is absent. These adds skip the
            // duplicate check used for responses, and the lists are only read with contains.
            int mType = intent.getIntExtra("type", 0);
            String mContentId = intent.getStringExtra("mContentId");

            if (mType == 3) {// 阅读 自己阅读过的
                mReadRedBgIds.add(mContentId);
            } else if (mType == 4) {
                mShareRedBgIds.add(mContentId);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the receiver registered in onCreate must not outlive the activity
        unregisterReceiver(myZanOrCollectionOrShareOrReadReceiver);
    }

    @Override
    public void onYueJinNumberItemClick(int type, int clickIndex) {
        // clickIndex indexes mSearchSubscriptionNumbers, which was filled with the same data as
        // the adapter.
        Subscription_Number_Bean.Subscription_Number_Info subscription_Number_Info = mSearchSubscriptionNumbers.get(clickIndex);
        String photo = subscription_Number_Info.logo;
        String description = subscription_Number_Info.description;
        String nickName = subscription_Number_Info.name;
        String organizeId = subscription_Number_Info.id;
        String contactorIdcard = subscription_Number_Info.contactorIdcard;
        // Same contactorIdcard rule as onItemClick: -1 for other lengths, else 0 for an even digit
        // and 1 for an odd digit at index 14 or 16.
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
        // The shorter bean constructor carries only the author fields, since no content item is
        // involved.
        Content_Detail_Info_Bean mContent_Detail_Info_Bean = new Content_Detail_Info_Bean(photo, sex,
                description, nickName, organizeId);
        Intent mCheck_Author_Details_Intent = new Intent(
                getApplicationContext(), Check_Author_Details_Activity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("mContent_Detail_Info_Bean",
                mContent_Detail_Info_Bean);
        mCheck_Author_Details_Intent.putExtras(mBundle);
        // isFollow is true when organizeId is among the ids returned by mSubscriptionNumberIdDao.
        mCheck_Author_Details_Intent.putExtra("isFollow",
                mSubscriptionNumberIdDao.querySubscriptionNumberId().contains(
                        organizeId));
        startActivity(mCheck_Author_Details_Intent);
    }
}
