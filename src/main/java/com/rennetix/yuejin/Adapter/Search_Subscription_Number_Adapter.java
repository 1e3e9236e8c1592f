/*
 * Binds a list of searched subscription entries to rows showing a rounded logo, the name, the
 * subscriber count and a follow or unfollow icon, and toggles a subscription through a POST
 * request when that icon is tapped. getView reuses rows through ViewHolder, colors them by a
 * stored day or night theme value, and picks the icon by checking mAuthorIds, which
 * querySubscriptionNumberId loads from the local id store. A successful toggle updates mAuthorIds
 * and the tapped icon, and when a stored flag equals 1 also the local store and
 * SubscriptionDetailActivity. querySubscriptionNumberId must run before any follow icon is tapped,
 * because the click handler reads mAuthorIds without checking for null.
 */
package com.rennetix.yuejin.Adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.Subscription_Number_Bean.Subscription_Number_Info;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.SubscriptionNumberIdDao;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.pager.SubscriptionDetailActivity;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.HttpUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_Subscription_Number_Adapter extends BaseAdapter {

	private List<Subscription_Number_Info> mSubscription_Number_Infos;
	private Activity mActivity;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions;
	private SubscriptionNumberIdDao mSubscriptionNumberIdDao;
	/**
	 * Ids of subscribed entries; null until querySubscriptionNumberId runs, then changed in place
	 * by each successful toggle, so rows bound later show the new state.
	 */
	private List<String> mAuthorIds;
	/**
	 * When no listener is registered, row clicks do nothing.
	 */
	private OnYueJinNumberListItemClickListener onYueJinNumberListItemClickListener;
	public Search_Subscription_Number_Adapter(Activity activity,
			List<Subscription_Number_Info> subscription_Number_Infos) {
		mActivity=activity;
		mSubscription_Number_Infos=subscription_Number_Infos;
		Log.e("wangfang", "搜索出的"+mSubscription_Number_Infos.toString());
		mSubscriptionNumberIdDao=new SubscriptionNumberIdDao(mActivity);
		// RGB_565 stores each pixel in two bytes instead of the four of ARGB_8888, and the
		// displayer rounds logo corners with a radius of 20.
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.iv_bg) // 设置图片在加载中显示的图片
		.displayer(new RoundedBitmapDisplayer(20))// 设置成圆角图片
		.build();
	}

	@Override
	public int getCount() {
		return mSubscription_Number_Infos.size();
	}

	@Override
	public Object getItem(int position) {
		return mSubscription_Number_Infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and looks up the child views only for new rows; a recycled row gets its holder
		// back from the view tag.
		if (convertView == null) {
			convertView = View.inflate(mActivity,
					R.layout.subscription_number_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mLl_subscription_number_item=(LinearLayout) convertView.findViewById(R.id.ll_subscription_number_item);
			viewHolder.mIv_subscription_number_logo = (ImageView) convertView
					.findViewById(R.id.iv_subscription_number_logo);
			viewHolder.mTv_subscription_number_name = (TextView) convertView
					.findViewById(R.id.tv_subscription_number_name);
			viewHolder.mTv_subscription_number_fansNum = (TextView) convertView
					.findViewById(R.id.tv_subscription_number_fansNum);
			viewHolder.mIv_is_follow_pic=(ImageView) convertView.findViewById(R.id.iv_is_follow_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may carry state from another entry, so visibility is set again on each
		// bind.
		viewHolder.mIv_is_follow_pic.setVisibility(View.VISIBLE);
		// Theme value 0 gives day colors and 1 gives night colors; any other value keeps the
		// background and text colors the recycled row already had.
		int modeTheme = SPUtils.getInstance(mActivity).getInt(SPUtils.themeMode, 0);
		if(modeTheme==0){
			viewHolder.mLl_subscription_number_item.setBackgroundResource(R.drawable.item_pressed_day_bg_selector);
			viewHolder.mTv_subscription_number_name.setTextColor(Color.parseColor("#343434"));
			viewHolder.mTv_subscription_number_fansNum.setTextColor(Color.parseColor("#969696"));
		}else if(modeTheme==1){
			viewHolder.mLl_subscription_number_item.setBackgroundResource(R.drawable.item_pressed_night_bg_selector);
			viewHolder.mTv_subscription_number_name.setTextColor(Color.parseColor("#999999"));
			viewHolder.mTv_subscription_number_fansNum.setTextColor(Color.parseColor("#666666"));
		}
		Subscription_Number_Info mSubscription_Number_Info=mSubscription_Number_Infos.get(position);
		Log.e("wangfang", "=="+mSubscription_Number_Info.logo);
		mImageLoader.displayImage(mSubscription_Number_Info.logo,
				viewHolder.mIv_subscription_number_logo, mOptions);
		viewHolder.mTv_subscription_number_name.setText(mSubscription_Number_Info.name);
		viewHolder.mTv_subscription_number_fansNum.setText(mSubscription_Number_Info.totalFansNum+"订阅");
		// With ids {"7","12"}, an entry with id "12" shows the delete icon and one with id "3"
		// shows the add icon; while mAuthorIds is null the image is not set, so a recycled row
		// keeps its old icon.
		if(mAuthorIds!=null){
			if(mAuthorIds.size()>0){
				if(mAuthorIds.contains(mSubscription_Number_Info.id)){
					viewHolder.mIv_is_follow_pic.setImageResource(R.drawable.delete_follow_pic);
				}else{
					viewHolder.mIv_is_follow_pic.setImageResource(R.drawable.add_follow_pic);
				}
			}else{
				viewHolder.mIv_is_follow_pic.setImageResource(R.drawable.add_follow_pic);		
			}
		}
		// The listener is set again on each bind so the captured position matches the entry now
		// shown; the type passed is always 2.
		viewHolder.mLl_subscription_number_item.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onYueJinNumberListItemClickListener!=null){
					onYueJinNumberListItemClickListener.onYueJinNumberItemClick(2, position);
				}
			}
		});
		setIsAddFollowOnClickListener(viewHolder.mIv_is_follow_pic,position);
		return convertView;
	}
	class ViewHolder {
		public LinearLayout mLl_subscription_number_item;
		public ImageView mIv_subscription_number_logo;
		public TextView mTv_subscription_number_name;
		public TextView mTv_subscription_number_fansNum;
		public ImageView mIv_is_follow_pic;
	}
	/**
	 * Puts a tap handler on the follow icon of the row at position; the handler asks for a
	 * subscribe or an unsubscribe depending on whether that entry's id is in mAuthorIds, then
	 * updates local state from the server reply.
	 */
	private void setIsAddFollowOnClickListener(final ImageView mIv_is_follow_pic,final int position) {
		mIv_is_follow_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No stored user and user type "0" both bring up the login prompt; only type "1"
				// goes on to the request, and any other type does nothing.
				UserDao mUserDao=new UserDao(mActivity);
				User_Bean mUser_Bean=mUserDao.queryUser();
				if(mUser_Bean==null){
					HintDialogUtil.showHintDialog(mActivity, 0,"登录后才能添加订阅\n请登录!", true, "登录",true);
				}else if(mUser_Bean.userType.equals("0")){
					HintDialogUtil.showHintDialog(mActivity, 0,"登录后才能添加订阅\n请登录!", true, "登录",true);
				}else if(mUser_Bean.userType.equals("1")){
					if(!HttpUtil.isConnected(mActivity)){
						ToastUtil.showToastPic(mActivity,false, 0,"网络无连接,请检查!");
					}else{
						final String organizeId=mSubscription_Number_Infos.get(position).id;
						RequestParams mParams=new RequestParams();
						mParams.addBodyParameter("userId", mUser_Bean.id);
						mParams.addBodyParameter("organizeId", organizeId);
						// Type "0" asks the server to cancel the subscription and type "1" asks it
						// to add one, chosen from the local id list rather than from the icon now
						// shown.
						if(mAuthorIds.contains(organizeId)){
							mParams.addBodyParameter("type", "0");
							Log.e("wangfang", "添加取消订阅：0");
						}else{
							mParams.addBodyParameter("type", "1");
							Log.e("wangfang", "添加取消订阅：1");
						}
						HttpUtil.getData(mActivity, HttpMethod.POST, ConstantUrl.mIfAddFollow_url,
								mParams, new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										try {
											Log.e("wangfang", "添加取消订阅："+responseInfo.result);
											JSONObject mJsonObject=new JSONObject(responseInfo.result);
											// A reply with result "success" carries data 0 for
											// cancelled or 1 for subscribed; any other data value
											// changes nothing.
											if(mJsonObject.getString("result").equals("success")){
												// Only when this stored flag is 1 are the local id
												// store and SubscriptionDetailActivity updated, with
												// code 2 for a removal and 1 for an addition.
												int subscriptionIsResume=SPUtils.getInstance(mActivity).getInt(SPUtils.SubscriptionIsResume,0);
												int isFollowResult=mJsonObject.getInt("data");
												if(isFollowResult==0){
													ToastUtil.showToastPic(mActivity,false,0, "取消订阅");
													mAuthorIds.remove(mSubscription_Number_Infos.get(position).id);
													if(subscriptionIsResume==1){
														mSubscriptionNumberIdDao.deleteSubscriptionNumberId(mSubscription_Number_Infos.get(position).id);
														SubscriptionDetailActivity.subscriptionNumberAdapterNotify(2, mSubscription_Number_Infos.get(position));
													}
													// Only the tapped icon is changed; the adapter is
													// not notified, so other rows stay as drawn until
													// they are bound again.
													mIv_is_follow_pic.setImageResource(R.drawable.add_follow_pic);
												}else if(isFollowResult==1){
													ToastUtil.showToastPic(mActivity,false,0, "订阅成功");
													mAuthorIds.add(mSubscription_Number_Infos.get(position).id);
													if(subscriptionIsResume==1){
														mSubscriptionNumberIdDao.addSubscriptionNumberId(mSubscription_Number_Infos.get(position).id);
														SubscriptionDetailActivity.subscriptionNumberAdapterNotify(1, mSubscription_Number_Infos.get(position));
													}
													mIv_is_follow_pic.setImageResource(R.drawable.delete_follow_pic);		
												}
											}else{
												// For any result other than "success" the reply's
												// "exception" text is shown as the toast message.
												ToastUtil.showToastPic(mActivity,false,0, mJsonObject.getString("exception"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									// On a network failure nothing is shown, and neither
									// mAuthorIds nor the icon change.
									@Override
									public void onFailure(HttpException error,
											String msg) {
										
									}
								});
					}
				}
			}
		});
	}
	/**
	 * 查询所有订阅过的id
	 */
	public void querySubscriptionNumberId(){
		// Replaces the whole id list with what the local store holds; rows already on screen keep
		// their icons until they are bound again.
		mAuthorIds=mSubscriptionNumberIdDao.querySubscriptionNumberId();
		Log.e("wangfang", "订阅过的Id："+mAuthorIds.toString());
	}
	/**
	 * item条目点击
	 */
	public interface OnYueJinNumberListItemClickListener{
		/**
		 * type tells which list the click came from; this adapter always passes 2, with the row
		 * position.
		 */
		public void onYueJinNumberItemClick(int type,int position);
	}
	public void SetOnYueJinNumberListItemClickListener(OnYueJinNumberListItemClickListener onYueJinNumberListItemClickListener) {
		this.onYueJinNumberListItemClickListener=onYueJinNumberListItemClickListener;
	}
}
