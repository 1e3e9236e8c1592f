/*
 * Shows the signed-in user's collected content as a paged list, with a keyword search over it in a
 * second paged list that replaces the first while results are on screen. Requests go out through
 * the inherited getData with a what code, and handleMsg routes each reply to a handler that parses
 * it, sets the paging footer, records collected, read-bonus and share-bonus ids and appends rows
 * to the list one adapter was built on. Both lists load more by raising their page counter before
 * the request and giving it back if the request fails, with the shared mIsLoadMore marking a
 * load-more in flight. Tapping a row turns it and the recorded ids into a detail bean and opens
 * Original_Content_Activity, while a receiver registered in onCreate and removed in onDestroy adds
 * share ids.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.Adapter.Collection_List_Adapter;
import com.rennetix.yuejin.Adapter.Collection_Search_List_Adapter;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Content_Detail_Info_Bean;
import com.rennetix.yuejin.bean.Original_Content_Info_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshBase;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshListView;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.LoadingAlertDialogUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.Theme_Switch_Manager;
import com.rennetix.yuejin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @work 我的收藏界面
 */
public class MyCollectionActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        TextWatcher, Collection_List_Adapter.OnListItemClickListener,
        Collection_Search_List_Adapter.OnListSearchItemClickListener {
    /**
     * Holds the layout inflated in getContentView.
     */
    private View my_Collection_View;

    private LinearLayout mLl_mycollection_content;
    private EditText mEt_mycollection_search;
    private ImageView mIv_search_mycollection;

    private PullToRefreshListView mycollection_ptrlv;
    private ListView myCollectionLv;
    private PullToRefreshListView mycollection_search_ptrlv;
    private Collection_List_Adapter mCollection_List_Adapter;
    private Collection_Search_List_Adapter mCollection_Search_List_Adapter;

    private User_Bean mUser_Bean;
    /**
     * Last parsed collection reply; it is read only inside handleMyCollectionData, and
     * mOriginal_Content_Info_Search_Bean below plays the same part for
     * handleMyCollectionSearchResult.
     */
    private Original_Content_Info_Bean mOriginal_Content_Info_Bean;
    private Original_Content_Info_Bean mOriginal_Content_Info_Search_Bean;
    /**
     * Page sent with the next collection request. It starts at 1, is raised before a load-more and
     * lowered again when that load-more fails, so after a failure it names the last page that
     * loaded.
     */
    private int currentPage = 1;//我的收藏加载更多页面
    private int searchCurrentPage = 1;//搜索结果的加载更多的
    /**
     * Trimmed keyword taken when the search icon is tapped; later search pages reuse it even if
     * the text box has changed since.
     */
    private String mSearchContent;
    /**
     * Backing list of the collection adapter; replies append to it page by page and nothing in
     * this class clears it.
     */
    private List<Original_Content_Info_Bean.Original_List_Bean> mCollectionList = new ArrayList<>();
    /**
     * Backing list of the search adapter; cleared by myClick before each new search so results of
     * different keywords do not mix.
     */
    private List<Original_Content_Info_Bean.Original_List_Bean> mCollectionSearchList = new ArrayList<>();

    /**
     * True from a pull-up on either list until its reply is handled; because both lists share it,
     * failure handling checks which list is visible to know whose footer to close.
     */
    private boolean mIsLoadMore = false;
    /**
     * adIds of fansRecordList entries with state 4, gathered from both collection and search
     * replies without duplicates.
     */
    private List<String> mCollectionIds = new ArrayList<>();
    /**
     * adIds of bonuses with bagType 1, read by listViewItemOnClick to set the read flag;
     * mShareRedBgIds below holds bagType 2 ids and also receives ids from the broadcast receiver.
     */
    private List<String> mReadRedBgIds = new ArrayList<>();
    private List<String> mShareRedBgIds = new ArrayList<>();
    /**
     * Theme mode read in initMyView; onResume compares it with the stored mode to decide whether
     * to recolour.
     */
    private int currentTheme;
    private int mOnItemClickType = 0;//0为默认，1为搜索结果item的点击，2为收藏列表item的点击

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only runs while this activity
     * exists.
     */
    private MyZanOrCollectionOrShareOrReadReceiver myZanOrCollectionOrShareOrReadReceiver;

    /**
     * A failed load-more: the list that asked for it (the search list while it shows) gets its
     * page back and its footer closed.
     */
    private void giveBackLoadMorePage() {
        // The search list is shown from the first successful search until the text box is emptied,
        // so its visibility tells which list asked. Example: a search pull-up that raised
        // searchCurrentPage from 1 to 2 and failed sets it back to 1, and the next pull-up asks
        // for page 2 again.
        if (mycollection_search_ptrlv.getVisibility() == View.VISIBLE) {
            searchCurrentPage--;
            mycollection_search_ptrlv.onPullUpRefreshComplete();
        } else {
            currentPage--;
            mycollection_ptrlv.onPullUpRefreshComplete();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Every case casts msg.obj to String, though the error cases never read it.
        final String mResult = (String) msg.obj;
        switch (msg.what) {
            // The what codes mCollectionResult and myCollectionSearch must match the third argument to
            // getData in getMyCollectionData and getCollectionSearchData.
            case ConstantTag.mCollectionResult://我的收藏请求到的结果
                Log.e("devlog", "我的收藏：" + mResult.toString());
                // The loading dialog is shown only in initMyView and by the no-network retry in
                // myClick, so this closes it for those requests.
                LoadingAlertDialogUtil.hideLoadingDialog();
                handleMyCollectionData(mResult);
                break;
            // Searches open no loading dialog, so this case has none to hide.
            case ConstantTag.myCollectionSearch://我的收藏的搜索结果
                Log.e("devlog", "我的收藏的搜索结果：" + mResult.toString());
                handleMyCollectionSearchResult(mResult);
                break;
            //错误信息处理
            case ConstantTag.mNoNetWork:
                // During a load-more, a network failure only shows a toast, closes the footer of
                // the list that asked and gives its page back, so the rows already shown stay on
                // screen and the next load-more asks for the same page. A search over loaded
                // collection rows also keeps them. On the first load it hides the content and
                // shows the no-network image, and tapping that image in myClick runs the request
                // again.
                if (mIsLoadMore) {
                    ToastUtil.showToastPic(this, false, 0, "网络无连接,请检查!");
                    giveBackLoadMorePage();
                    mIsLoadMore = false;
                    return;
                }
                LoadingAlertDialogUtil.hideLoadingDialog();
                if (!mCollectionList.isEmpty()) {
                    ToastUtil.showToastPic(this, false, 0, "网络无连接,请检查!");
                    return;
                }
                mLl_mycollection_content.setVisibility(View.GONE);
                mIv_no_network.setVisibility(View.VISIBLE);
                break;
            case ConstantTag.mRequestFail:
                ToastUtil.showToastPic(this, false, 0, "请求失败,请重试!");
                // A failed load-more must close the footer of the list that asked, give its page
                // back and clear mIsLoadMore. Otherwise the footer stays busy, the next load-more
                // skips the page and the next success handler closes the footer by mistake. Any
                // other failed request hides the loading dialog of the first load or a retry.
                if (mIsLoadMore) {
                    giveBackLoadMorePage();
                    mIsLoadMore = false;
                    return;
                }
                LoadingAlertDialogUtil.hideLoadingDialog();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMyView();
        // Must follow initMyView, which sets mUser_Bean and the adapter this request depends on.
        getMyCollectionData();
        //点赞、收藏、分享、阅读广播
        IntentFilter mFilter = new IntentFilter();
        // The action must equal, character for character, the one used by whatever sends these
        // broadcasts.
        mFilter.addAction("the zan or collection or share or read or collection or follow or exitApp");
        myZanOrCollectionOrShareOrReadReceiver = new MyZanOrCollectionOrShareOrReadReceiver();
        registerReceiver(myZanOrCollectionOrShareOrReadReceiver, mFilter);

    }

    @Override
    public View getContentView() {
        my_Collection_View = View.inflate(this, R.layout.activity_my_collection, null);
        return my_Collection_View;
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Mode 0 and mode 1 are the two branches below; any other stored value only refreshes the
        // adapters and updates currentTheme.
        int nowTheme = SPUtils.getInstance(this).getInt(SPUtils.themeMode, 0);
        if (currentTheme != nowTheme) {
            Theme_Switch_Manager themeSwitchManager = new Theme_Switch_Manager(this);
            // Views already on screen are recoloured by hand below.
            this.setTheme(themeSwitchManager.getCurrentTheme());

            if (nowTheme == 0) {
                mLl_pager_content.setBackgroundColor(Color.parseColor("#e8e8e8"));
                mEt_mycollection_search.setBackgroundResource(R.drawable.login_btn_bg);
                mIv_search_mycollection.setImageResource(R.drawable.search_day_pressed_selector);
            } else if (nowTheme == 1) {
                mLl_pager_content.setBackgroundColor(Color.parseColor("#1a1919"));
                mEt_mycollection_search.setBackgroundResource(R.drawable.search_night_bg);
                mIv_search_mycollection.setImageResource(R.drawable.search_night_pressed_selector);
            }
            // Redraws rows so they are rebuilt after the change; the search adapter only while its
            // list is shown.
            if (mycollection_search_ptrlv.getVisibility() == View.VISIBLE) {
                mCollection_Search_List_Adapter.notifyDataSetChanged();
            }
            mCollection_List_Adapter.notifyDataSetChanged();
            // Keeps later resumes from recolouring again until the stored mode changes once more.
            currentTheme = nowTheme;
        }

        checkMiLing();

    }


    private void initMyView() {
        mIv_title_bar_back.setVisibility(View.VISIBLE);
        mTv_title_bar_name.setVisibility(View.VISIBLE);
        mTv_title_bar_name.setText("我的收藏");

        // Stays open until the first reply or error reaches handleMsg.
        LoadingAlertDialogUtil.showLoadingDialog(this, "正在加载");

        // Baseline that onResume compares against.
        currentTheme = SPUtils.getInstance(this).getInt(SPUtils.themeMode, 0);

        mEt_mycollection_search = (EditText) findViewById(R.id.et_mycollection_search);
        mIv_search_mycollection = (ImageView) findViewById(R.id.iv_search_mycollection);

        mLl_mycollection_content = (LinearLayout) findViewById(R.id.ll_mycollection_content);
        mycollection_ptrlv = (PullToRefreshListView) findViewById(R.id.mycollection_ptrlv);
        // The search list is built and hidden before the collection list is set up.
        setMyCollectionPtrlv();
        // With pull-down and pull-load off, scroll loading is left as the way this list asks for
        // more pages.
        mycollection_ptrlv.setPullRefreshEnabled(false);
        mycollection_ptrlv.setPullLoadEnabled(false);
        mycollection_ptrlv.setScrollLoadEnabled(true);
        // The activity is the listener for this list only; the search list gets its own anonymous
        // listener in setMyCollectionPtrlv.
        mycollection_ptrlv.setOnRefreshListener(this);
        myCollectionLv = mycollection_ptrlv.getRefreshableView();
        myCollectionLv.setVerticalScrollBarEnabled(false);
        myCollectionLv.setDivider(null);
        // With the divider drawable removed, the height of 2 leaves a blank gap between rows.
        myCollectionLv.setDividerHeight(2);

        // onTextChanged uses this to drop back to the collection list when the box is emptied.
        mEt_mycollection_search.addTextChangedListener(this);
        // The adapter is given mCollectionList itself, so handlers append to that list and call
        // notifyDataSetChanged rather than passing new data.
        mCollection_List_Adapter = new Collection_List_Adapter(this, mCollectionList);
        mCollection_List_Adapter.SetOnListItemClickListener(this);
        myCollectionLv.setAdapter(mCollection_List_Adapter);

        UserDao mUserDao = new UserDao(this);
        // Read once here; both request builders read its id.
        mUser_Bean = mUserDao.queryUser();

    }

    /**
     * 初始化搜索结果展示控件
     */
    private void setMyCollectionPtrlv() {
        mycollection_search_ptrlv = (PullToRefreshListView) findViewById(R.id.mycollection_search_ptrlv);
        // Stays hidden until the first successful search reply.
        mycollection_search_ptrlv.setVisibility(View.GONE);
        mycollection_search_ptrlv.setPullRefreshEnabled(false);
        mycollection_search_ptrlv.setPullLoadEnabled(false);
        mycollection_search_ptrlv.setScrollLoadEnabled(true);
        ListView myCollectionSearchLv = mycollection_search_ptrlv.getRefreshableView();
        myCollectionSearchLv.setVerticalScrollBarEnabled(false);
        myCollectionSearchLv.setDivider(null);
        myCollectionSearchLv.setDividerHeight(2);
        mCollection_Search_List_Adapter = new Collection_Search_List_Adapter(this, mCollectionSearchList);
        mCollection_Search_List_Adapter.SetOnListSearchItemClickListener(this);
        myCollectionSearchLv.setAdapter(mCollection_Search_List_Adapter);
        mycollection_search_ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Flag and page are set before the request; handleMyCollectionSearchResult or the
                // error cases of handleMsg then close the footer and, on failure, lower the page
                // again.
                mIsLoadMore = true;
                searchCurrentPage++;
                // Uses the keyword from the last tap, not the current text.
                getCollectionSearchData();
            }
        });
    }

    public void myClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_back:
                finish();
                break;
            case R.id.iv_search_mycollection:
                // A blank or whitespace-only keyword is ignored, so no request goes out.
                mSearchContent = mEt_mycollection_search.getText().toString().trim();
                if (!TextUtils.isEmpty(mSearchContent)) {
                    // Closes any busy footer, then clears the list and resets to page 1 so the new
                    // keyword's reply starts a fresh result list.
                    mycollection_search_ptrlv.onPullUpRefreshComplete();
                    mCollectionSearchList.clear();
                    searchCurrentPage = 1;
                    getCollectionSearchData();
                }
                break;
            case R.id.iv_no_network:
                // The retry opens the dialog again; handleMsg closes it when the reply or error
                // comes back.
                LoadingAlertDialogUtil.showLoadingDialog(this, "正在加载");
                mIv_no_network.setVisibility(View.GONE);
                // Asks for currentPage again, which is still 1 after a failed first load.
                getMyCollectionData();
                break;
        }
    }

    private void getMyCollectionData() {
        RequestParams mParams = new RequestParams();
        // The server receives the user id and page number as form body fields, the page as text.
        mParams.addBodyParameter("userId", mUser_Bean.id);
        Log.e("devlog", "userId==" + mUser_Bean.id);
        mParams.addBodyParameter("currentPage", currentPage + "");
        // The what code is how handleMsg routes the reply to handleMyCollectionData.
        getData(HttpRequest.HttpMethod.POST, ConstantUrl.mMyCollection_url, ConstantTag.mCollectionResult, mParams);
    }

    private void handleMyCollectionData(String mResult) {
        GsonUtil.getInstance();
        // The reply counts as good only when its result field equals "success" exactly.
        mOriginal_Content_Info_Bean = GsonUtil.dataFromJson(Original_Content_Info_Bean.class, mResult);
        if (mOriginal_Content_Info_Bean.result.equals("success")) {
            mLl_mycollection_content.setVisibility(View.VISIBLE);
            mycollection_ptrlv.setVisibility(View.VISIBLE);
            Log.e("devlog", "总的页数：" + mOriginal_Content_Info_Bean.totalPages);

            // A load-more reply closes the footer and clears the flag; a first-load reply finds
            // the flag false and skips this.
            if (mIsLoadMore) {
                mIsLoadMore = false;
                mycollection_ptrlv.onPullUpRefreshComplete();
            }

            // Example: with totalPages 3, page 2 keeps loading on and page 3 stops it; a reply
            // with totalPages 0 stops at page 1 since 1 >= 0.
            if (currentPage >= mOriginal_Content_Info_Bean.totalPages) {
                mycollection_ptrlv.setHasMoreData(false);
            } else {
                mycollection_ptrlv.setHasMoreData(true);
            }

            // Only entries with state 4 are kept, and the contains check stops repeated pages from
            // adding an id twice.
            if (mOriginal_Content_Info_Bean.fansRecordList != null && mOriginal_Content_Info_Bean.fansRecordList.size() > 0) {
                for (int i = 0; i < mOriginal_Content_Info_Bean.fansRecordList.size(); i++) {
                    Original_Content_Info_Bean.UserZanAndCollection mUserZanAndCollection = mOriginal_Content_Info_Bean.fansRecordList.get(i);
                    if (mUserZanAndCollection.state == 4 && !mCollectionIds.contains(mUserZanAndCollection.adId)) {
                        mCollectionIds.add(mUserZanAndCollection.adId);
                    }
                }
            }
            // bagType 1 goes to the read list and 2 to the share list; other types are skipped.
            if (mOriginal_Content_Info_Bean.fansRedbagList != null && mOriginal_Content_Info_Bean.fansRedbagList.size() > 0) {
                for (int i = 0; i < mOriginal_Content_Info_Bean.fansRedbagList.size(); i++) {
                    Original_Content_Info_Bean.ReadAndShare mReadAndShare = mOriginal_Content_Info_Bean.fansRedbagList.get(i);
                    if (mReadAndShare.bagType == 1) {//阅读的红包
                        if (!mReadRedBgIds.contains(mReadAndShare.adId)) {
                            mReadRedBgIds.add(mReadAndShare.adId);
                        }
                    } else if (mReadAndShare.bagType == 2) {//分享的红包
                        if (!mShareRedBgIds.contains(mReadAndShare.adId)) {
                            mShareRedBgIds.add(mReadAndShare.adId);
                        }
                    }

                }
            }
            if (mOriginal_Content_Info_Bean.data != null && mOriginal_Content_Info_Bean.data.size() > 0) {
                // Rows are appended, so pages pile up in the order replies arrive.
                mCollectionList.addAll(mOriginal_Content_Info_Bean.data);
            }

            mCollection_List_Adapter.notifyDataSetChanged();
        } else {
            // Shows the server's exception text.
            ToastUtil.showToastPic(this, false, 0, mOriginal_Content_Info_Bean.exception);
            // A refused load-more closes the footer and gives its page back, as a failed one does.
            if (mIsLoadMore) {
                mIsLoadMore = false;
                currentPage--;
                mycollection_ptrlv.onPullUpRefreshComplete();
            }
        }
    }

    /**
     * 刷新数据的时候，下拉刷新不做操作
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * 刷新数据的时候，上拉加载更多
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Same pattern as the search list: flag and page first, then the request, with handleMsg
        // or handleMyCollectionData undoing the page on failure.
        mIsLoadMore = true;
        currentPage++;
        getMyCollectionData();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only an empty box switches back; typing alone never starts a search, which needs the
        // icon tap. The search rows stay in their list until the next search clears it.
        if (s.length() == 0) {
            mOnItemClickType = 0;
            mycollection_search_ptrlv.setVisibility(View.GONE);
            mycollection_ptrlv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Same form as getMyCollectionData plus the keyword, with its own page counter and what code.
     */
    private void getCollectionSearchData() {
        RequestParams mParams = new RequestParams();
        mParams.addBodyParameter("userId", mUser_Bean.id);
        mParams.addBodyParameter("keywords", mSearchContent);
        mParams.addBodyParameter("currentPage", searchCurrentPage + "");
        getData(HttpRequest.HttpMethod.POST, ConstantUrl.myCollectionSearch_url, ConstantTag.myCollectionSearch, mParams);
    }

    /**
     * 专门处理我的收藏搜索的结果
     *
     * @param mResult
     */
    private void handleMyCollectionSearchResult(String mResult) {
        GsonUtil.getInstance();
        // Search replies use the same bean type as collection replies.
        mOriginal_Content_Info_Search_Bean = GsonUtil.dataFromJson(Original_Content_Info_Bean.class, mResult);
        if (mOriginal_Content_Info_Search_Bean.result.equals("success")) {
            // Any successful search, even with no rows, swaps the search list in over the
            // collection list.
            mycollection_ptrlv.setVisibility(View.GONE);
            mycollection_search_ptrlv.setVisibility(View.VISIBLE);
            Log.e("devlog", "总的页数：" + mOriginal_Content_Info_Search_Bean.totalPages);
            if (mIsLoadMore) {
                mIsLoadMore = false;
                mycollection_search_ptrlv.onPullUpRefreshComplete();
            }

            // Same last-page test as the collection list, on searchCurrentPage.
            if (searchCurrentPage >= mOriginal_Content_Info_Search_Bean.totalPages) {
                mycollection_search_ptrlv.setHasMoreData(false);
            } else {
                mycollection_search_ptrlv.setHasMoreData(true);
            }

            // Search replies feed the same id lists as collection replies, so flags set here also
            // apply to collection rows.
            if (mOriginal_Content_Info_Search_Bean.fansRecordList != null && mOriginal_Content_Info_Search_Bean.fansRecordList.size() > 0) {
                for (int i = 0; i < mOriginal_Content_Info_Search_Bean.fansRecordList.size(); i++) {
                    Original_Content_Info_Bean.UserZanAndCollection mUserZanAndCollection = mOriginal_Content_Info_Search_Bean.fansRecordList.get(i);
                    if (mUserZanAndCollection.state == 4 && !mCollectionIds.contains(mUserZanAndCollection.adId)) {
                        mCollectionIds.add(mUserZanAndCollection.adId);
                    }
                }
            }
            if (mOriginal_Content_Info_Search_Bean.fansRedbagList != null && mOriginal_Content_Info_Search_Bean.fansRedbagList.size() > 0) {
                for (int i = 0; i < mOriginal_Content_Info_Search_Bean.fansRedbagList.size(); i++) {
                    Original_Content_Info_Bean.ReadAndShare mReadAndShare = mOriginal_Content_Info_Search_Bean.fansRedbagList.get(i);
                    if (mReadAndShare.bagType == 1) {//阅读的红包
                        if (!mReadRedBgIds.contains(mReadAndShare.adId)) {
                            mReadRedBgIds.add(mReadAndShare.adId);
                        }
                    } else if (mReadAndShare.bagType == 2) {//分享的红包
                        if (!mShareRedBgIds.contains(mReadAndShare.adId)) {
                            mShareRedBgIds.add(mReadAndShare.adId);
                        }
                    }

                }
            }
            if (mOriginal_Content_Info_Search_Bean.data != null && mOriginal_Content_Info_Search_Bean.data.size() > 0) {
                // Appends, so pages of one search pile up until myClick clears the list.
                mCollectionSearchList.addAll(mOriginal_Content_Info_Search_Bean.data);
            }
            mCollection_Search_List_Adapter.notifyDataSetChanged();
        } else {
            // A refused first search page leaves both lists as they were; a refused load-more
            // gives its page back.
            ToastUtil.showToastPic(this, false, 0, mOriginal_Content_Info_Search_Bean.exception);
            if (mIsLoadMore) {
                mIsLoadMore = false;
                searchCurrentPage--;
                mycollection_search_ptrlv.onPullUpRefreshComplete();
            }
        }
    }

    @Override
    public void onItemClick(int clickIndex) {
        // Records which list was tapped, then hands its backing list to the shared handler.
        mOnItemClickType = 2;
        listViewItemOnClick(mCollectionList, clickIndex);
    }

    @Override
    public void onSearchItemClick(int clickIndex) {
        mOnItemClickType = 1;
        listViewItemOnClick(mCollectionSearchList, clickIndex);
    }

    /**
     * 根据两个item点击事件传递过来的不同数据内容，进行不同数据内容的的跳转页面内容的实现
     *
     * @param collectionList
     * @param clickIndex
     */
    private void listViewItemOnClick(List<Original_Content_Info_Bean.Original_List_Bean> collectionList, int clickIndex) {
        // clickIndex indexes the list the tapping adapter was built on.
        Original_Content_Info_Bean.Original_List_Bean mOriginal_List_Bean = collectionList.get(clickIndex);

        //把数据传递给原创页面
        String photo = mOriginal_List_Bean.organize.logo;
        String nickName = mOriginal_List_Bean.organize.name;
        String contactorIdcard = mOriginal_List_Bean.organize.contactorIdcard;
        final int plate = mOriginal_List_Bean.plate;

        // Sex comes from the parity of one character: index 14 of a 15-character value or index 16
        // of an 18-character one, odd giving 1 and even 0; other lengths keep -1. Example: an
        // 18-character value with 7 at index 16 gives 1. getNumericValue returns -1 for a
        // non-digit, and -1 % 2 is -1, so that also gives 1.
        int sex = -1;
        if (contactorIdcard.length() == 15) {
            if (Character.getNumericValue(contactorIdcard.charAt(14)) % 2 == 0) {
                sex = 0;//女
            } else {
                sex = 1;//男
            }
        } else if (contactorIdcard.length() == 18) {
            if (Character.getNumericValue(contactorIdcard.charAt(16)) % 2 == 0) {
                sex = 0;//女
            } else {
                sex = 1;//男
            }
        }
        String contentId = mOriginal_List_Bean.id;
        // Each flag is 1 when the row's id was recorded by a reply handler or, for share, by the
        // receiver.
        final int isGetReadRedBg = mReadRedBgIds.contains(contentId) ? 1 : 0;
        final int isGetShareReadBg = mShareRedBgIds.contains(contentId) ? 1 : 0;

        Long publishTime = mOriginal_List_Bean.publishTime;
        String organizeId = mOriginal_List_Bean.organize.id;
        String description = mOriginal_List_Bean.organize.description;
        int totalFansNum = mOriginal_List_Bean.organize.totalFansNum;
        int readBagNum = mOriginal_List_Bean.readBagNum;
        int shareBagNum = mOriginal_List_Bean.shareBagNum;

        // Arguments are positional, so their order must match the constructor's parameter order.
        Content_Detail_Info_Bean mContent_Detail_Info_Bean = new Content_Detail_Info_Bean(photo, nickName, publishTime, sex, contentId, organizeId, description, totalFansNum,
                readBagNum, shareBagNum, isGetReadRedBg, isGetShareReadBg, contactorIdcard, plate);

        Intent mOriginalDetailIntent = new Intent(MyCollectionActivity.this, Original_Content_Activity.class);
        Bundle mBundle = new Bundle();
        // Original_Content_Activity has to read the bean back under this same key.
        mBundle.putSerializable("mContent_Detail_Info_Bean", mContent_Detail_Info_Bean);
        mOriginalDetailIntent.putExtras(mBundle);
        startActivity(mOriginalDetailIntent);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(myZanOrCollectionOrShareOrReadReceiver);
    }

    /**
     * 广播的内嵌类，用来处理点赞|收藏|阅读|分享的广播发送来的消息！
     */
    private class MyZanOrCollectionOrShareOrReadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type reads as 0 and is ignored. Only type 4 adds the id to the share list,
            // so a later tap on that row passes the share flag as 1; unlike the handlers, no
            // duplicate check is done, which contains tolerates.
            int mType = intent.getIntExtra("type", 0);
            String mContentId = intent.getStringExtra("mContentId");
            if (mType == 4) {
                mShareRedBgIds.add(mContentId);
            }
        }
    }
}
