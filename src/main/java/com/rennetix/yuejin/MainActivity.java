/*
 * Hosts the main screen as a TabHost of five embedded activities, switched from a custom bottom
 * bar rather than the tab indicators. Bar clicks go through myClick to switchTab, which resets
 * every bar icon, highlights one, switches the TabHost by tag and notifies a registered listener
 * when the tab already showing is pressed again. mCurrentPager records the last tab so onResume
 * can reapply it. On first launch a guide pager covers the screen, a receiver and a stored flag
 * toggle the red dot on the find entry, and back must be pressed twice within two seconds to exit.
 */
package com.rennetix.yuejin;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.pager.FindActivity;
import com.rennetix.yuejin.pager.FollowDetailActivity;
import com.rennetix.yuejin.pager.HotspotActivity;
import com.rennetix.yuejin.pager.MeActivity;
import com.rennetix.yuejin.pager.SubscriptionDetailActivity;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.ToastUtil;
import com.rennetix.yuejin.view.NoScrollViewPager;

/**
 * 类描述:主页面
 */
@SuppressLint("NewApi")
public class MainActivity extends TabActivity {
    /**
     * Last tab chosen through switchTab, 1 to 5, using switchTab's case numbering; onResume
     * reselects it. Starts at 1, the hotspot tab.
     */
    private int mCurrentPager = 1;
    /**
     * Either 1 or 2: whether the follow entry opens the follow tab (index 2) or the subscription
     * tab (index 5). It is set by switchTab cases 2 and 5 and read in myClick.
     */
    private int mFollowOrSubscriptionPager = 1;
    private TextView mTv_main_hotspot,mTv_main_follow,mTv_main_find,mTv_main_me;
    private ImageView mIv_main_hotspot,mIv_main_follow,mIv_main_find,mIv_main_me;
    private NoScrollViewPager mNvp_guide;
    private TabHost mTabHost;
    private Intent findIntent,meIntent,hotspotIntent,subscriptionIntent,followIntent;
    private ImageView mIv_tuijian_hide,mIv_follow_hide,mIv_find_hide,mIv_baoliao_hide,mIv_find_red_point;
    /**
     * Tags given to addTab and setCurrentTabByTag; switchTab compares getCurrentTabTag against
     * them to detect a repeat press, so each must stay distinct and identical in both uses.
     */
    private String TAB_TAG_HOTSPOT="hotspot";
    private String TAB_TAG_FOLLOW="follow";
    private String TAB_TAG_SUBSCRIPTION="sybscription";
    private String TAB_TAG_FIND="find";
    private String TAB_TAG_ME="me";
    /**
     * Static so other classes can read it; set true in onResume and false in onDestroy, never
     * cleared on pause.
     */
    public static boolean mMainIsResume=false;
    private int mCurTabId = R.id.ll_main_hotspot;
    private boolean mIsExitYueJin = false; // 记录是否点击了退出按钮,如果点击了退出按钮,则退出程序
    private OnHotspotSecondClickListener onHotspotSecondClickListener;
    private OnFollowSecondClickListener onFollowSecondClickListener;
    private OnFindSecondClickListener onFindSecondClickListener;
    private FindRedPointReceiver findRedPointReceiver;


    /**
     * Shown in order by GuideVpAdapter, whose page count is this array's length; a tap on the last
     * index ends the guide.
     */
    private int[] mGuidePics = new int[] { R.drawable.guide1,R.drawable.guide2,R.drawable.guide3 };
    /**
     * Page the guide advances from; only incremented by tapping a page that is not the last.
     */
    private int mCurrentGuideIndex = 0;// 当前引导页的索引

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_main);
	// Registered so YueJinApplication.finishActivity, called on the second back press, can include
	// this activity.
	YueJinApplication.addActivity(MainActivity.this);
	
	// initPager must run before setUpIntent, because the tabs are built from the intents it
	// creates.
	initMyView();
	initPager();
	setUpIntent();

}

//初始化
private void initMyView() {
    mTv_main_hotspot= (TextView) findViewById(R.id.tv_main_hotspot);
    mTv_main_follow= (TextView) findViewById(R.id.tv_main_follow);
    mTv_main_find= (TextView) findViewById(R.id.tv_main_find);
    mTv_main_me= (TextView) findViewById(R.id.tv_main_me);
    mNvp_guide= (NoScrollViewPager) findViewById(R.id.nvp_guide);
    mIv_tuijian_hide= (ImageView) findViewById(R.id.iv_tuijian_hide);
    mIv_follow_hide= (ImageView) findViewById(R.id.iv_follow_hide);
    mIv_find_hide= (ImageView) findViewById(R.id.iv_find_hide);
    mIv_baoliao_hide= (ImageView) findViewById(R.id.iv_baoliao_hide);
    mIv_find_red_point= (ImageView) findViewById(R.id.iv_find_red_point);
    mIv_main_hotspot= (ImageView) findViewById(R.id.iv_main_hotspot);
    mIv_main_follow= (ImageView) findViewById(R.id.iv_main_follow);
    mIv_main_find= (ImageView) findViewById(R.id.iv_main_find);
    mIv_main_me= (ImageView) findViewById(R.id.iv_main_me);
    // Hotspot starts selected to match mCurrentPager's default of 1 and the first tab added.
    mTv_main_hotspot.setSelected(true);
    // The guide is hidden once this flag is true, which a tap on the last guide page saves; the
    // default of false shows it on a fresh install.
    Boolean mIsFirstGuide=SPUtils.getInstance(this).getBoolean(SPUtils.mIsFirstGuide,false);
    if(mIsFirstGuide){
    mNvp_guide.setVisibility(View.GONE);
    }else{
    mNvp_guide.setAdapter(new GuideVpAdapter());
    }
    
    //获取红点是否显示
    Boolean redPointIsShow=SPUtils.getInstance(this).getBoolean("redPointIsShow", false);
    if(redPointIsShow){
        mIv_find_red_point.setVisibility(View.VISIBLE);
    }else{
        mIv_find_red_point.setVisibility(View.GONE);
    }
    
    // Custom action matched by FindRedPointReceiver; the receiver is unregistered in onDestroy.
    IntentFilter mFindRedPointFilter=new IntentFilter();
    mFindRedPointFilter.addAction("the find red point show");
    findRedPointReceiver=new FindRedPointReceiver();
    registerReceiver(findRedPointReceiver, mFindRedPointFilter);
}
private void initPager() {
    hotspotIntent=new Intent(this,HotspotActivity.class);
    followIntent=new Intent(this, FollowDetailActivity.class);
    subscriptionIntent=new Intent(this, SubscriptionDetailActivity.class);
    findIntent=new Intent(this, FindActivity.class);
    meIntent=new Intent(this, MeActivity.class);
}

private void setUpIntent() {
    mTabHost=getTabHost();
    mTabHost.addTab(buildTabSpec(TAB_TAG_HOTSPOT, "热点",hotspotIntent));
    mTabHost.addTab(buildTabSpec(TAB_TAG_FOLLOW, "关注",followIntent));
    mTabHost.addTab(buildTabSpec(TAB_TAG_SUBSCRIPTION, "订阅",subscriptionIntent));
    mTabHost.addTab(buildTabSpec(TAB_TAG_FIND, "发现",findIntent));
    mTabHost.addTab(buildTabSpec(TAB_TAG_ME, "我",meIntent));
}
 /**
  * The label becomes the indicator and the intent the content, so each tab runs its activity
  * embedded in this one.
  */
 private TabHost.TabSpec buildTabSpec(String tag,  String resLabel, Intent content) {   
        return mTabHost.newTabSpec(tag).setIndicator(resLabel).setContent(content);   
 } 


	/**
	 * 点击事件
	 * @param v
	 */
	public void myClick(View v) {
		// Dispatches by view id: the four bar entries map to switchTab indices, and each hint
		// image hides itself and saves 1 so it stays dismissed.
		switch (v.getId()) {
		case R.id.ll_main_hotspot:
			switchTab(1);
			break;
		case R.id.ll_main_follow:
		    // Reopens whichever of follow or subscription was last shown; only the values 1 and 2
		    // are ever assigned.
		    if(mFollowOrSubscriptionPager==1){
					 switchTab(2);
		    }else  if(mFollowOrSubscriptionPager==2){
					 switchTab(5);
		    }
			break;
		case R.id.ll_main_find:
			switchTab(3);
			break;
		case R.id.ll_main_me:
			switchTab(4);
			break;
		case R.id.iv_tuijian_hide:
		    mIv_tuijian_hide.setVisibility(View.GONE);
		    SPUtils.getInstance(this).save(SPUtils.mTuiJianHide, 1);
			break;
		case R.id.iv_follow_hide:
            mIv_follow_hide.setVisibility(View.GONE);
            SPUtils.getInstance(this).save(SPUtils.mFollowHide, 1);
			break;
		case R.id.iv_find_hide:
            mIv_find_hide.setVisibility(View.GONE);
            SPUtils.getInstance(this).save(SPUtils.mFindHide, 1);
            // Dismissing the find hint reveals the baoliao hint unless its stored flag is already
            // 1; with the default 0 it is shown.
            int  mBaoLiaohide = SPUtils.getInstance(this).getInt(SPUtils.mBaoLiaohide, 0);
            if(mBaoLiaohide==0){
                mIv_baoliao_hide.setVisibility(View.VISIBLE);
            }
			break;
		case R.id.iv_baoliao_hide:
            mIv_baoliao_hide.setVisibility(View.GONE);
            SPUtils.getInstance(this).save(SPUtils.mBaoLiaohide, 1);
			break;
		}
	}
	/**
	 * 设置某个提示图片显示
	 * @param showType
	 */
   public void sethidePicShow(int showType){
       // Shows one hint image: 1 follow, 2 tuijian, 3 find, 4 baoliao; any other value changes
       // nothing.
       switch (showType) {
          case 1:
              mIv_follow_hide.setVisibility(View.VISIBLE);
            break;
          case 2:
              mIv_tuijian_hide.setVisibility(View.VISIBLE);
            break;
          case 3:
              mIv_find_hide.setVisibility(View.VISIBLE);
            break;
          case 4:
              mIv_baoliao_hide.setVisibility(View.VISIBLE);
            break;
       }
   }

	// 切换标签
	public void switchTab(int tabIndex) {
	    //将底部全部都改为normal
	    mIv_main_hotspot.setImageResource(R.drawable.hotspot_normal);
	    mIv_main_follow.setImageResource(R.drawable.follow_normal);
	    mIv_main_find.setImageResource(R.drawable.find_normal);
	    mIv_main_me.setImageResource(R.drawable.me_normal);
	    mTv_main_hotspot.setSelected(false);
	    mTv_main_follow.setSelected(false);
	    mTv_main_find.setSelected(false);
	    mTv_main_me.setSelected(false);
	    // Read before switching, so a press on the tab already shown can be told apart from a real
	    // switch.
	    String currentTab = mTabHost.getCurrentTabTag();
        Log.e("yjlog", "点击了" );
        Log.e("yjlog", "currentTab=="+currentTab );
		switch (tabIndex) {
		case 1:
		    mCurrentPager=1;
            mTv_main_hotspot.setSelected(true);
            mIv_main_hotspot.setImageResource(R.drawable.hotspot_check);
		    mTabHost.setCurrentTabByTag(TAB_TAG_HOTSPOT);
            // Repeat press on hotspot, e.g. tapping it while it is showing; the callback fires
            // only if a listener was set.
            if(currentTab.equals(TAB_TAG_HOTSPOT)){
                Log.e("yjlog", "点击了1" );
                if (onHotspotSecondClickListener != null) {
                    Log.e("yjlog", "点击了2" );
                    onHotspotSecondClickListener.OnHotspotSecondClick();
                }
            }
			break;
		case 2:
		    mCurrentPager=2;
		    mFollowOrSubscriptionPager=1;
		    mTv_main_follow.setSelected(true);
            mIv_main_follow.setImageResource(R.drawable.follow_check);
		    mTabHost.setCurrentTabByTag(TAB_TAG_FOLLOW);
            if(currentTab.equals(TAB_TAG_FOLLOW)){
                Log.e("yjlog", "点击了1" );
                if (onFollowSecondClickListener != null) {
                    Log.e("yjlog", "点击了2" );
                    onFollowSecondClickListener.OnFollowSecondClick();
                }
            }
			break;
		case 3:
		    mCurrentPager=3;
		    // Opening find always hides the red dot.
		    mIv_find_red_point.setVisibility(View.GONE);
            mTv_main_find.setSelected(true);
            mIv_main_find.setImageResource(R.drawable.find_check);
		    mTabHost.setCurrentTabByTag(TAB_TAG_FIND);
		    if(currentTab.equals(TAB_TAG_FIND)){
		        Log.e("yjlog", "点击了1" );
	            if (onFindSecondClickListener != null) {
	                Log.e("yjlog", "点击了2" );
	                onFindSecondClickListener.OnFindSecondClick();
	            }
	        }
			break;
		case 4:
		    mCurrentPager=4;
			mTv_main_me.setSelected(true);
			mIv_main_me.setImageResource(R.drawable.me_check);
		    // The me tab has no repeat-press callback.
		    mTabHost.setCurrentTabByTag(TAB_TAG_ME);
			break;
        // Subscription has no bar entry of its own, so it highlights the follow entry and records
        // that the follow button should return here.
        case 5:
            mCurrentPager=5;
            mFollowOrSubscriptionPager=2;
            mTv_main_follow.setSelected(true);
            mIv_main_follow.setImageResource(R.drawable.follow_check);
            mTabHost.setCurrentTabByTag(TAB_TAG_SUBSCRIPTION);
            break;
		}
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    mMainIsResume=true;
	    // Restores the tab recorded in mCurrentPager, so coming back to this activity shows the
	    // page last chosen.
	    switch (mCurrentPager) {
        case 1:
            mCurrentPager=1;
            mTv_main_hotspot.setSelected(true);
            mIv_main_hotspot.setImageResource(R.drawable.hotspot_check);
            mTabHost.setCurrentTabByTag(TAB_TAG_HOTSPOT);
            break;
        case 2:
            mCurrentPager=2;
            mTv_main_follow.setSelected(true);
            mIv_main_follow.setImageResource(R.drawable.follow_check);
            mTabHost.setCurrentTabByTag(TAB_TAG_FOLLOW);
            break;
        case 3:
            mCurrentPager=3;
            mTv_main_find.setSelected(true);
            mIv_main_find.setImageResource(R.drawable.find_check);
            mTabHost.setCurrentTabByTag(TAB_TAG_FIND);
            break;
        case 4:
            mCurrentPager=4;
            mTv_main_me.setSelected(true);
            mIv_main_me.setImageResource(R.drawable.me_check);
            mTabHost.setCurrentTabByTag(TAB_TAG_ME);
            break;
        case 5:
            mCurrentPager=5;
            mTv_main_follow.setSelected(true);
            mIv_main_follow.setImageResource(R.drawable.follow_check);
            mTabHost.setCurrentTabByTag(TAB_TAG_SUBSCRIPTION);
            break;
        }
	}

	/**
	 * Created on the thread building the activity; its only job is clearing the exit flag when the
	 * delayed message arrives.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// ConstantTag.mDelayedExitYueJin must match the what value sent in dispatchKeyEvent. It
			// disarms the double-back exit 2000 ms after the first press.
			if (msg.what == ConstantTag.mDelayedExitYueJin) {
				mIsExitYueJin = false;
			}
		}

	};

	/**
	 * 连按两次返回键退出程序
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
		    // The first press arms the exit and consumes the key, so the activity stays. A second
		    // press within 2000 ms, before message mDelayedExitYueJin clears the flag, finishes the
		    // app's activities through YueJinApplication and then still passes the key to super.
		    if(!mIsExitYueJin){
		        mIsExitYueJin = true;
		        mHandler.sendEmptyMessageDelayed(ConstantTag.mDelayedExitYueJin, 2000);
		        ToastUtil.showToastPic(MainActivity.this, false, 0, "再按一次退出聚点生活");
		        return true;
		    }else{
		        YueJinApplication.finishActivity();
		    }

		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    Log.e("yjlog", "11111" );
	    mMainIsResume=false;
	    // Pairs with registerReceiver in initMyView.
	    unregisterReceiver(findRedPointReceiver);
	}
	/**
	 * One listener per kind is held; a later call replaces it, and null turns the repeat-press
	 * callback off.
	 */
	public void SetOnHotspotSecondClickListener(OnHotspotSecondClickListener onHotspotSecondClickListener) {
        this.onHotspotSecondClickListener = onHotspotSecondClickListener;
    }
	/**
	 * Implemented by whoever wants to react when hotspot is pressed while already showing.
	 */
	public interface OnHotspotSecondClickListener {
		void OnHotspotSecondClick();
    }
	public void SetOnFollowSecondClickListener(OnFollowSecondClickListener onFollowSecondClickListener) {
        this.onFollowSecondClickListener = onFollowSecondClickListener;
    }
	public interface OnFollowSecondClickListener {
		void OnFollowSecondClick();
    }
	public void SetOnFindSecondClickListener(OnFindSecondClickListener onFindSecondClickListener) {
        this.onFindSecondClickListener = onFindSecondClickListener;
    }
	public interface OnFindSecondClickListener {
		void OnFindSecondClick();
    }
	
    private class GuideVpAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Three pages with the current array.
            return mGuidePics.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the ImageView itself returned by instantiateItem, so identity
            // comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView mImageView = new ImageView(MainActivity.this);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setImageResource(mGuidePics[position]);
            container.addView(mImageView);

            // 如果是引导页最后一页,点击图片,隐藏引导页显示主页面
            mImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the pager's current item: with three pictures, a tap on index 2 hides
                    // the guide and saves the flag; a tap on index 0 or 1 moves to the next page
                    // without animation.
                    if (mNvp_guide.getCurrentItem() == mGuidePics.length - 1) {
                        mNvp_guide.setVisibility(View.GONE);
                        SPUtils.getInstance(MainActivity.this).save(SPUtils.mIsFirstGuide, true);
                    } else {
                        mNvp_guide.setCurrentItem(mCurrentGuideIndex + 1, false);
                        mCurrentGuideIndex++;
                    }
                }
            });
            return mImageView;
        }
    }
    public class FindRedPointReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra defaults to false and hides the dot.
            boolean mIsShow=intent.getBooleanExtra("isShow", false);
            if(mIsShow){
                mIv_find_red_point.setVisibility(View.VISIBLE);
            }else{
                mIv_find_red_point.setVisibility(View.GONE);
            }
        }
        
    }
    
}
