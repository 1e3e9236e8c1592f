/*
 * Binds a list of subscription entries into rows showing a rounded logo, a name, a subscriber
 * count and a follow icon. The follow icon depends on mAuthorIds, a list of followed ids loaded
 * from SubscriptionNumberIdDao by querySubscriptionNumberId, so that call must come before rows
 * are bound or icons are tapped. A row tap is passed to the registered listener with type 1 and
 * the position. An icon tap checks the stored user, then posts a follow or cancel request. On the
 * server's answer it updates mAuthorIds, the DAO and the icon together. Text colours and row
 * backgrounds follow the day or night theme mode read from SPUtils.
 */
package com.rennetix.yuejin.Adapter;

import android.app.Activity;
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
import com.rennetix.yuejin.bean.Subscription_Number_Bean;
import com.rennetix.yuejin.bean.Subscription_Number_Bean.Subscription_Number_Info;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.SubscriptionNumberIdDao;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.HttpUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Subscription_Number_Adapter extends BaseAdapter {
	/**
	 * Used to inflate rows, to build the DAOs and to show dialogs and toasts.
	 */
	private Activity mActivity;
	private List<Subscription_Number_Info> mSubscription_Number_Infos;
	/**
	 * Shared ImageLoader singleton, used with mOptions for every logo.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Built once in the constructor: memory and disk caching, iv_bg while loading, and corners
	 * rounded with radius 10.
	 */
	private DisplayImageOptions mOptions;
	/**
	 * Holds the locally stored followed ids; written on every successful follow or cancel so a
	 * later querySubscriptionNumberId returns the new state.
	 */
	private SubscriptionNumberIdDao mSubscriptionNumberIdDao;

	/** 根据id存储成字符串的集合 */
	private List<String> mAuthorIds;
	/** 添加item的点击事件的接口 */
	private OnYueJinNumberListItemClickListener onYueJinNumberListItemClickListener;

	/**
	 * Keeps the caller's list object itself, so changes the caller makes show once the list is
	 * redrawn.
	 */
	public Subscription_Number_Adapter(Activity mActivity,
			List<Subscription_Number_Info> mSubscription_Number_Infos) {
		this.mActivity = mActivity;
		this.mSubscription_Number_Infos = mSubscription_Number_Infos;
		mSubscriptionNumberIdDao = new SubscriptionNumberIdDao(mActivity);
		mOptions  = new DisplayImageOptions.Builder()
				.cacheInMemory(true)//设置是否缓存
				.showImageOnLoading(R.drawable.iv_bg)//设置加载中显示的图片
				.cacheOnDisk(true)//设置是否硬盘缓存
				.considerExifParams(true)//捕捉图片参数
				.displayer(new RoundedBitmapDisplayer(10))//设置图片样式
				.build();
	}

	@Override
	public int getCount() {
		// One row per entry; an empty list gives an empty view.
		return mSubscription_Number_Infos.size();
	}

	@Override
	public Object getItem(int position) {
		return mSubscription_Number_Infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when none is recycled; its ViewHolder is kept in the tag so a
		// reused row skips findViewById.
		if (convertView == null) {
			convertView = View.inflate(mActivity,
					R.layout.subscription_number_list_item, null);
			holder = new ViewHolder();
			holder.mLl_subscription_number_item = (LinearLayout) convertView
					.findViewById(R.id.ll_subscription_number_item);
			holder.mIv_subscription_number_logo = (ImageView) convertView
					.findViewById(R.id.iv_subscription_number_logo);
			holder.mTv_subscription_number_name = (TextView) convertView
					.findViewById(R.id.tv_subscription_number_name);
			holder.mTv_subscription_number_fansNum = (TextView) convertView
					.findViewById(R.id.tv_subscription_number_fansNum);
			holder.mIv_is_follow_pic = (ImageView) convertView
					.findViewById(R.id.iv_is_follow_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind because rows are recycled.
		holder.mIv_is_follow_pic.setVisibility(View.VISIBLE);

		// Theme mode defaults to 0 (day); 1 is night. Any other value sets no colours, so a
		// recycled row keeps its previous ones.
		int modeTheme = SPUtils.getInstance(mActivity).getInt(
				SPUtils.themeMode, 0);
		if (modeTheme == 0) {
			// 白天模式
			holder.mLl_subscription_number_item.setBackgroundResource(R.drawable.item_pressed_day_bg_selector);
			holder.mTv_subscription_number_name.setTextColor(Color
					.parseColor("#343434"));
			holder.mTv_subscription_number_fansNum.setTextColor(Color
					.parseColor("#969696"));
		} else if (modeTheme == 1) {
			// 夜间模式
			holder.mLl_subscription_number_item.setBackgroundResource(R.drawable.item_pressed_night_bg_selector);
			holder.mTv_subscription_number_name.setTextColor(Color
					.parseColor("#999999"));
			holder.mTv_subscription_number_fansNum.setTextColor(Color
					.parseColor("#666666"));
		}

		Subscription_Number_Bean.Subscription_Number_Info mSubscription_Number_Info = mSubscription_Number_Infos
				.get(position);

		//使用ImageLoader加载图片
		mImageLoader.displayImage(mSubscription_Number_Info.logo,
				holder.mIv_subscription_number_logo,mOptions);
		holder.mTv_subscription_number_name
				.setText(mSubscription_Number_Info.name);
		// Subscriber count with the 订阅 suffix, e.g. 120 shows as "120订阅".
		holder.mTv_subscription_number_fansNum
				.setText(mSubscription_Number_Info.totalFansNum + "订阅");

		// The remove icon shows only when the entry's id is in mAuthorIds. A null list (not yet
		// queried) or an empty list gives the add icon. E.g. mAuthorIds ["7"] with item id "7"
		// shows delete_follow_pic.
		if (mAuthorIds != null) {
			if (mAuthorIds.size() > 0) {
				if (mAuthorIds.contains(mSubscription_Number_Info.id)) {
					holder.mIv_is_follow_pic
							.setImageResource(R.drawable.delete_follow_pic);
				} else {
					holder.mIv_is_follow_pic
							.setImageResource(R.drawable.add_follow_pic);
				}
			} else {
				holder.mIv_is_follow_pic
						.setImageResource(R.drawable.add_follow_pic);
			}
		} else {
			holder.mIv_is_follow_pic
					.setImageResource(R.drawable.add_follow_pic);
		}

		// Nothing happens when no listener is set.
		holder.mLl_subscription_number_item
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onYueJinNumberListItemClickListener != null) {
							onYueJinNumberListItemClickListener
									.onYueJinNumberItemClick(1, position);
						}
					}
				});

		// Reattached on each bind so the handler captures this row's current position, not the one
		// from a recycled row.
		setIsAddFollowOnClickListener(holder.mIv_is_follow_pic, position);

		return convertView;
	}

	private void setIsAddFollowOnClickListener(final ImageView mIv_is_follow_pic, final int position) {
		mIv_is_follow_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user is read again on every tap, so a login or logout between taps takes
				// effect.
				UserDao mUserDao = new UserDao(mActivity);
				final User_Bean mUser_Bean = mUserDao.queryUser();
				// With no stored user, or userType "0", the login prompt is shown. Only userType
				// "1" sends a request; any other value does nothing.
				if (mUser_Bean == null) {
					HintDialogUtil.showHintDialog(mActivity,
							0, "登录后才能添加订阅\n请登录!", true, "登录", true);
				} else if (mUser_Bean.userType.equals("0")) {
					HintDialogUtil.showHintDialog(mActivity,
							0, "登录后才能添加订阅\n请登录!", true, "登录", true);
				} else if (mUser_Bean.userType.equals("1")) {
					// With no network, a toast is shown and no request is built.
					if (!HttpUtil.isConnected(mActivity)) {
						ToastUtil.showToastPic(mActivity, false, 0, "网络无连接,请检查!");
						return;
					}
					/** 机构id */
					String organizeId = mSubscription_Number_Infos.get(position).id;
					RequestParams mParams = new RequestParams();
					mParams.addBodyParameter("userId", mUser_Bean.id);
					mParams.addBodyParameter("organizeId", organizeId);
					// The request flips the current state: type "0" when the id is already
					// followed, "1" otherwise.
					if (mAuthorIds.contains(organizeId)) {
						mParams.addBodyParameter("type", "0");
						Log.e("devlog", "添加取消订阅：" + "0");
					} else {
						mParams.addBodyParameter("type", "1");
						Log.e("devlog", "添加取消订阅：" + "1");
					}

					HttpUtil.getData(mActivity, HttpMethod.POST,
							ConstantUrl.mIfAddFollow_url, mParams,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									try {
										Log.e("devlog", "添加取消订阅："
												+ responseInfo.result);
										JSONObject mJsonObject = new JSONObject(
												responseInfo.result);
										// The body must have "result"; on "success", "data" is 0
										// for cancelled or 1 for subscribed. Any other data value
										// changes nothing. Otherwise the "exception" text is shown
										// as a toast.
										if (mJsonObject.getString("result")
												.equals("success")) {
											int isFollowResult = mJsonObject
													.getInt("data");
											if (isFollowResult == 0) {
												// 取消订阅
												ToastUtil.showToastPic(mActivity, false, 0, "取消订阅");

												// The in-memory list, the DAO and the icon are all
												// updated so getView and the next tap agree with the
												// server.
												mAuthorIds
														.remove(mSubscription_Number_Infos
																.get(position).id);
												mSubscriptionNumberIdDao
														.deleteSubscriptionNumberId(mSubscription_Number_Infos
																.get(position).id);
												mIv_is_follow_pic
														.setImageResource(R.drawable.add_follow_pic);
											} else if (isFollowResult == 1) {
												// 订阅成功
												ToastUtil.showToastPic(mActivity, false, 0, "订阅成功");
												
												mAuthorIds
														.add(mSubscription_Number_Infos
																.get(position).id);
												mSubscriptionNumberIdDao
														.addSubscriptionNumberId(mSubscription_Number_Infos
																.get(position).id);
												mIv_is_follow_pic
														.setImageResource(R.drawable.delete_follow_pic);
											}
										} else {
											String exception = mJsonObject
													.getString("exception");
											ToastUtil.showToastPic(mActivity, false, 0, exception);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
								}
							});
				}
			}
		});
	}

	/**
	 * Cached child views of one row, stored in the row's tag.
	 */
	class ViewHolder {
		public ImageView mIv_subscription_number_logo, mIv_is_follow_pic;
		public TextView mTv_subscription_number_name,
				mTv_subscription_number_fansNum;
		public LinearLayout mLl_subscription_number_item;
	}

	/**
	 * Replaces mAuthorIds with the DAO's stored ids. Rows already on screen keep their icons until
	 * they are bound again.
	 */
	public void querySubscriptionNumberId(){
		mAuthorIds = mSubscriptionNumberIdDao.querySubscriptionNumberId();
		Log.e("devlog", "订阅过的Id："+mAuthorIds.toString());
	}
	
	/**
	 * Receives row taps; this adapter always passes type 1 and the row position.
	 */
	public interface OnYueJinNumberListItemClickListener {
		public void onYueJinNumberItemClick(int type, int position);
	}

	/**
	 * Passing null turns row-tap reporting off.
	 */
	public void SetOnYueJinNumberListItemClickListener(
			OnYueJinNumberListItemClickListener onYueJinNumberListItemClickListener) {
		this.onYueJinNumberListItemClickListener = onYueJinNumberListItemClickListener;
	}
}
