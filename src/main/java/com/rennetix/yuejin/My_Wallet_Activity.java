/*
 * Shows the user's wallet balance above a paged list of wallet entries, and links to screens for
 * recharge, withdrawal, account details and the payment password. onCreate builds a
 * pull-to-refresh list whose header row holds the balance, then requests the balance. handleMsg
 * receives server replies by tag, and each balance reply triggers a request for the current page
 * of entries. The flags mIsPullToRefush and mIsLoadMore, together with mListDataCurrentPage, are
 * shared between the refresh callbacks and the reply handlers: a pull-down resets to page 1 and
 * replaces the rows, while a load-more raises the page and appends. Results from child screens
 * either update the password label or start a list refresh.
 */
package com.rennetix.yuejin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.Adapter.MyWallet_Detail_Adapter;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.MyWalletDetailBean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshBase;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshListView;
import com.rennetix.yuejin.util.DateFormatUtil;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//我的钱包界面
public class My_Wallet_Activity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {


    private TextView mTv_wallet_accountbalance;
    private TextView mTv_set_pay_pwd;
    private ImageView mIv_set_pay_pwd_redpoint;
    private User_Bean mUser_Bean;
    private ListView myWallet_lv;
    private MyWallet_Detail_Adapter myWallet_Detail_Adapter;
    /**
     * Formatted balance text, such as "12.50". It stays null until a successful balance reply
     * arrives, and is then passed to the withdrawal screen.
     */
    private String mWallet_accountbalance;
    private PullToRefreshListView mywallet_ptrlv;
    /**
     * These codes pair each screen started for a result with the result code that onActivityResult
     * accepts from it; any other combination is ignored.
     */
    private int mSetPayPwdRequestCode=1;
    private int mSetPayPwdResultCode=2;
    private int mPaySuccessRequestCode=3;
    private int mPaySuccessResultCode=4;
    /**
     * The adapter holds this same list instance, so rows are cleared or appended in place and then
     * shown through notifyDataSetChanged.
     */
    private List<MyWalletDetailBean.DetailBean> myWalletDetails=new ArrayList<MyWalletDetailBean.DetailBean>();
    private boolean mIsPullToRefush=false;
    private boolean mIsLoadMore=false; 
    /**
     * The page sent to the server as currentPage. It starts at 1, goes back to 1 on pull-down, is
     * raised before a load-more, and is lowered again when that load-more fails.
     */
    private int mListDataCurrentPage=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        YueJinApplication.addAppointActivity(this);
        initMyView();
        // Only the balance is requested here; the first page of entries is requested from
        // handleMsg once the balance reply arrives.
        getAccountBalance();
    }

    @Override
    public View getContentView() {
        View view= View.inflate(this, R.layout.activity_my__wallet_, null);
        return view;
    }

    //初始化控件
    private void initMyView() {
        mIv_title_bar_back.setVisibility(View.VISIBLE);
        mTv_title_bar_name.setVisibility(View.VISIBLE);
        mTv_title_bar_name.setText("我的钱包");
        mywallet_ptrlv = (PullToRefreshListView) findViewById(R.id.mywallet_ptrlv);
        
        // Pulling up does not trigger loading; instead, more rows load when the list is scrolled
        // to its end.
        mywallet_ptrlv.setPullLoadEnabled(false);
        mywallet_ptrlv.setScrollLoadEnabled(true);
        mywallet_ptrlv.setOnRefreshListener(this);
        myWallet_lv = mywallet_ptrlv.getRefreshableView();
        myWallet_lv.setVerticalScrollBarEnabled(false);
        myWallet_lv.setSelector(R.drawable.baoliao_author_type_rb_no_bg);
        myWallet_lv.setDivider(null);
        myWallet_lv.setDividerHeight(2);
        
        View myWallet_Lv_Top_View=View.inflate(this, R.layout.mywallet_lv_top_view, null);
        mTv_wallet_accountbalance = (TextView) myWallet_Lv_Top_View.findViewById(R.id.tv_wallet_accountbalance);
        mTv_set_pay_pwd = (TextView) myWallet_Lv_Top_View.findViewById(R.id.tv_set_pay_pwd);
        mIv_set_pay_pwd_redpoint = (ImageView) myWallet_Lv_Top_View.findViewById(R.id.iv_set_pay_pwd_redpoint);
        // The header is added before setAdapter, as older ListView versions require; it occupies
        // row 0 ahead of the adapter's entries.
        myWallet_lv.addHeaderView(myWallet_Lv_Top_View);
        myWallet_Detail_Adapter=new MyWallet_Detail_Adapter(this,myWalletDetails);
        myWallet_lv.setAdapter(myWallet_Detail_Adapter);
        
        UserDao mUserDao=new UserDao(this);
        mUser_Bean = mUserDao.queryUser();
        // A non-null payPassword counts as already set, so the label changes and the red dot is
        // hidden. onActivityResult applies the same change once a password is set.
        if (mUser_Bean.payPassword!=null) {//用户已设置支付密码
            mTv_set_pay_pwd.setText("修改支付密码");
            mIv_set_pay_pwd_redpoint.setVisibility(View.GONE);
        }
    }
    //点击事件
    public void myClick(View v){
        switch (v.getId()) {
        case R.id.iv_title_bar_back:
            finish();
            break;
        case R.id.ll_recharge://充值
            startActivityForResult(new Intent(this, Recharge_Activity.class), mPaySuccessRequestCode);
            break;
        case R.id.ll_deposit://提现
            Intent mDepositIntent=new Intent(this,Deposit_Activity.class);
            // This value is null if no balance reply has succeeded yet.
            mDepositIntent.putExtra("mWallet_accountbalance", mWallet_accountbalance);
            startActivity(mDepositIntent);
            break;
        case R.id.ll_check_account_detail://查看明细
            startActivity(new Intent(this, My_Account_Detail_Activity.class));
            break;
        case R.id.ll_pay_manager://支付管理
            Intent setPayPwdnIntent=new Intent(this,Set_Pay_Pwd_Activity.class);
            startActivityForResult(setPayPwdnIntent, mSetPayPwdRequestCode);
            break;
        default:
           
            break;
        }
    }
    //查看账户余额
    private void getAccountBalance(){
        RequestParams mParams=new RequestParams();
        mParams.addBodyParameter("userId", mUser_Bean.id);
        // mAccountBalance routes the response to the balance case in handleMsg.
        getData(HttpRequest.HttpMethod.POST, ConstantUrl.mAccountBalance_url, ConstantTag.mAccountBalance, mParams);
    }
    //查看账户明细
    private void getAccountDetail(){
        RequestParams mParams=new RequestParams();
        mParams.addBodyParameter("userId", mUser_Bean.id);
        mParams.addBodyParameter("currentPage", ""+mListDataCurrentPage);
        
        // mAccountDetail routes the response to the detail case in handleMsg; currentPage is sent as a string.
        getData(HttpRequest.HttpMethod.POST, ConstantUrl.mAccountDetail_url, ConstantTag.mAccountDetail, mParams);
    }
    //处理查询账户余额
    private void handleAccountBalanceData(String mResult) {
        JSONObject mJsonObject;
        try {
            mJsonObject = new JSONObject(mResult);
            if (mJsonObject.getString("result").equals("success")) {//代表成功
                // The "0.00" pattern always gives two decimals: 12.5 becomes "12.50" and 3 becomes
                // "3.00".
                DecimalFormat df=new DecimalFormat("0.00");
                mWallet_accountbalance = df.format(mJsonObject.getDouble("data"));
                mTv_wallet_accountbalance.setText(mWallet_accountbalance);
            } else {
                // A non-success reply shows the server's exception text and leaves the old balance
                // on screen. A malformed reply is only logged by the catch below.
                ToastUtil.showToastPic(this, false, 0, mJsonObject.getString("exception"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //查询账户明细Bean
    private void handleAccountDetailData(String mResult) {
        GsonUtil.getInstance();
        MyWalletDetailBean myWalletDetailBean = GsonUtil.dataFromJson(MyWalletDetailBean.class, mResult);
        // If result is anything but "success", the error branch shows the message and releases any
        // pending pull-down or load-more state.
        if (myWalletDetailBean.result.equals("success")) {// 代表成功
            if (mIsPullToRefush) {// user down to refresh
                // Old rows are cleared only after a successful reply, so a failed refresh leaves
                // the previous list visible.
                myWalletDetails.clear();
                mywallet_ptrlv.onPullDownRefreshComplete();
                mIsPullToRefush = false;
                setLastUpdateTime();
            }
            if (mIsLoadMore) {// user up to load more
                mywallet_ptrlv.onPullUpRefreshComplete();
                mIsLoadMore = false;
            }
            // For example, page 3 with totalPages 3 stops further loading, while page 2 of 3
            // allows one more load.
            if (mListDataCurrentPage >= myWalletDetailBean.totalPages) {
                mywallet_ptrlv.setHasMoreData(false);// 设置是否需要加载更多
            } else {
                mywallet_ptrlv.setHasMoreData(true);
            }
            // An empty or missing data array adds nothing, but the pending indicators above are
            // still completed.
            if (myWalletDetailBean.data != null && myWalletDetailBean.data.size() > 0) {
                myWalletDetails.addAll(myWalletDetailBean.data);
            }
            myWallet_Detail_Adapter.notifyDataSetChanged();
        } else {
            ToastUtil.showToastPic(this, false, 0, myWalletDetailBean.exception);
            if (mIsPullToRefush) {// user down to refresh
                mywallet_ptrlv.onPullDownRefreshComplete();
                mIsPullToRefush = false;
            }
            if (mIsLoadMore) {// user up to load more
                mywallet_ptrlv.onPullUpRefreshComplete();
                mIsLoadMore = false;
                // This undoes the increment from onPullUpToRefresh, so the next scroll asks for
                // the same page again.
                mListDataCurrentPage--;
            }
        }
    }

    
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // The cast is unchecked; the two failure tags below do not read mResult.
        String mResult = (String) msg.obj;
        switch (msg.what) {
        // Both failure cases end any pending pull-down or load-more, so the list indicators do not
        // keep spinning, and give back the page number a load-more raised.
        case ConstantTag.mNoNetWork://网络无连接
            ToastUtil.showToastPic(My_Wallet_Activity.this, false, 0, "网络无连接,请检查!");
            if (mIsPullToRefush) {// user down to refresh
                mywallet_ptrlv.onPullDownRefreshComplete();
                mIsPullToRefush = false;
            }
            if (mIsLoadMore) {// user up to load more
                mywallet_ptrlv.onPullUpRefreshComplete();
                mIsLoadMore = false;
                mListDataCurrentPage--;
            }
            break;
        case ConstantTag.mRequestFail://请求失败
            ToastUtil.showToastPic(My_Wallet_Activity.this, false, 0, "请求失败,请重试!");
            if (mIsPullToRefush) {// user down to refresh
                mywallet_ptrlv.onPullDownRefreshComplete();
                mIsPullToRefush = false;
            }
            if (mIsLoadMore) {// user up to load more
                mywallet_ptrlv.onPullUpRefreshComplete();
                mIsLoadMore = false;
                mListDataCurrentPage--;
            }
            break;
        case ConstantTag.mAccountBalance://查看账户余额
            Log.e("walletlog", "查看账户余额："+mResult.toString());
            handleAccountBalanceData(mResult);
            // Every balance reply, successful or not, is followed by a detail request for
            // mListDataCurrentPage. After a pull-down that page is 1. If the balance request
            // itself fails, no detail request is made, and the failure cases end the refresh.
            getAccountDetail();
            break;
        case ConstantTag.mAccountDetail://查看账户明细
            Log.e("walletlog", "查看账户明细："+mResult.toString());
            handleAccountDetailData(mResult);
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reaching the set-password screen and getting its success code has the same effect on the
        // header as an existing payPassword in initMyView.
        if (requestCode==mSetPayPwdRequestCode&&resultCode==mSetPayPwdResultCode) {
            mTv_set_pay_pwd.setText("修改支付密码");
            mIv_set_pay_pwd_redpoint.setVisibility(View.GONE);
        }
        if (requestCode==mPaySuccessRequestCode&&resultCode==mPaySuccessResultCode) {
            // After the recharge screen returns its success code, a refresh is started on the
            // list.
            mywallet_ptrlv.doPullRefreshing(true, 200);
        }
    }
    
    private void setLastUpdateTime() {
        // The label shows two-digit year and 24-hour time; it is updated only after a successful
        // pull-down.
        String text = DateFormatUtil.timeToString(System.currentTimeMillis(),
                "yy-MM-dd HH:mm");
        mywallet_ptrlv.setLastUpdatedLabel(text);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The flag tells handleAccountDetailData to clear the rows and end the pull-down
        // indicator. Balance is fetched first, and the detail request follows from handleMsg.
        mIsPullToRefush = true;
        mListDataCurrentPage=1;
        getAccountBalance();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsLoadMore = true;
        // The page is raised before the request; on any failure, the handler and the failure cases
        // lower it again.
        mListDataCurrentPage=mListDataCurrentPage+1;
        getAccountDetail();
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        checkMiLing();
    }
}
