/*
 * Defines the integer codes the app uses to mark events, such as finished requests, login results,
 * payment outcomes and timed actions, each with a short Chinese note naming the event. They are
 * static final ints set from literals, so the compiler copies their values into any code that
 * reads them, and a changed value only takes effect where that code is rebuilt. Every value here
 * is distinct, running from -1 for no network and 0 for a failed request up to 78.
 */
package com.rennetix.yuejin.constant;

/**
 * Values are not in declaration order: mGetYzmTag is 1 though it is listed after mChangedYzmState
 * at 2, and mChangedPointState at 12 sits between 8 and 9. Since ints are told apart only by
 * value, any new entry must avoid every number used here; 13 and 14 are not taken in this class,
 * and the next value above the top is 79. Several names, such as mVisitorLogin and mCheckPayPwd,
 * also appear in ConstantUrl, but nothing here links the two classes, so pairing a code with its
 * address is up to the caller.
 */
public class ConstantTag {

	// 没有网络
	public static final int mNoNetWork = -1;
	// 网络请求失败
	public static final int mRequestFail = 0;
	// 获取到验证码了
	public static final int mChangedYzmState = 2;
	// mGetyzm请求验证码请求码
	public static final int mGetYzmTag = 1;
	// 授权成功
	public static final int mAuthorizeSuccess = 3;
	// 取消授权
	public static final int mAuthorizeCancel = 4;
	// 授权异常
	public static final int mAuthorizeError = 5;
	// 手机号一键登录
	public static final int mLoginByPhone = 6;
	// 获取热点首页头部数据与text
	public static final int mHotspotTopData = 7;
	// 天气的数据返回了
	public static final int mWeatherData = 8;
	// 进度计改变了
	public static final int mChangedPointState = 12;
	// 手机号注册请求码
	public static final int mRegistByPhone = 9;
	// 设置用户信息返回了
	public static final int mSetHeadPic = 10;
	// 热点首页存放文章列表数据
	public static final int mHotspotListData = 11;
	// 设置默认隐藏的分享按钮
	public static final int mHideShareRb = 15;
	// 关注人数改变了
	public static final int mFollowListData = 16;
	// 订阅号类型
	public static final int mSubsriptionType = 17;
	// 通过类型找数据
	public static final int mSubsriptionNumberByType = 18;
	// 关注页面所有订阅号齐活了
	public static final int mFollowNumberData = 19;
	// 点击了喜欢或者收藏
	public static final int mPressedZan = 20;
	// 三方登录
	public static final int mLoginByThird = 21;
	// 获取是否关注的值
	public static final int mIsFollowData = 22;
	// 关注或取消关注
	public static final int mIsAddFollow = 23;
	// 游客登录
	public static final int mVisitorLogin = 24;
	// 广电品味粗去
	public static final int mUpReadTaste = 25;
	// 爆料上传照片
	public static final int mUpLoadBaoLiaoPic = 26;
	// 爆料内容传出去了
	public static final int mUpLoadBaoLiaoContent = 27;
	// 举报结果
	public static final int mReportResult = 28;
	// 文章评论列表获取到了
	public static final int mQueryCommentData = 29;
	// 发送文章评论或与评论回复成功了
	public static final int mSendContentComment = 30;
	// 我的收藏
	public static final int mCollectionResult = 31;
	// 查询记录是否收藏
	public static final int mCollectionCheckResult = 32;
	// 查询账户余额页面
	public static final int mAccountBalance = 33;
	// 账户明细
	public static final int mAccountDetail = 34;
	// 设置支付密码
	public static final int mSetPayPwd = 35;
	// 更改手机号
	public static final int mChangePhone = 36;
	// 设置昵称
	public static final int mSetNickName = 37;
	// 绑定手机号
	public static final int mBandPhone = 38;
	// 原创作品
	public static final int mAuthorWork = 39;
	// 点击抢红包
	public static final int mReadRedBag = 40;
	// 绑定三方登录
	public static final int mBandThird = 41;
	// 解绑三方登录
	public static final int mUnBandThird = 42;
	// 常用来源
	public static final int mChangYongAuthor = 43;
	// 根据订阅号名称查找
	public static final int mSubscriptionNumberSearch = 44;
	// 查找到了文章
	public static final int mSearchArticle = 45;
	// 设置背景图片
	public static final int mSetBgPic = 46;
	// 检查版本更新
	public static final int mCheckVerson = 47;
	// 用户可以安心注册了
	public static final int mStartUpLoad = 48;
	// 介绍界面完毕可以进入悦进了
	public static final int mCan_comeIn = 49;
	// 延时退出悦进
	public static final int mDelayedExitYueJin = 50;
	// 搜索找到了收藏
	public static final int myCollectionSearch = 51;
	// 领取红包
	public static final int mShareRedBag = 52;
	// 引导页加载完毕
	public static final int mGuide = 53;
	// 进入页面上拉加载并且第一次加载完成
	public static final int mQueryAllReplyData = 54;
	// 延迟隐藏字
	public static final int mDelayedHideWord = 55;
	// 停止定位
	public static final int mLocationStop = 56;
	// 发现页面头部数据与text
	public static final int mFindTopData = 57;
	// 发现页面其余数据
	public static final int mFindListData = 58;
	// 列表点击喜欢或收藏后
	public static final int mListPressedZan = 59;
	// 申请提现
	public static final int mDeposit = 60;
	// 找回密码传递
	public static final int mPwdBack = 61;
	// 不同类型的订单数量
	public static final int mOrderTypeNumber = 62;
	// 根据订单状态查询
	public static final int mQueryAOrder = 63;
	// 显示分享弹窗
	public static final int mShowSharePop = 64;
	// 卡券列表
	public static final int mCardCouponsList = 65;
	// 卡券信息
	public static final int mCardCouponsDetails = 66;
	// 查询物流信息成功与否
	public static final int mLogisticsDetail = 67;
	// 卡券申请提现
	public static final int mCardCouponsRefund = 68;
	// 提交领取奶茶
	public static final int mCommitGetGoods = 69;
	// 审核奶茶要跑了状态
	public static final int milingCheck = 70;
	// 使用账户支付
	public static final int mPayByBalance = 71;
	// 去订单支付页面
	public static final int mToPayOrder = 72;
	// 去关注
	public static final int mToFollow = 73;
	// 微信支付成功
	public static final int mWeiXinPaySuccess = 74;
	// 绑定手机号设置密码
	public static final int mBandPhoneSetPwd = 75;
	// 支付设置支付密码
	public static final int mPaySetPayPwd = 76;
	// 查询是否设置支付密码
	public static final int mCheckPayPwd = 77;
	// 查找网络大图
	public static final int mCheckWebImg = 78;
}
