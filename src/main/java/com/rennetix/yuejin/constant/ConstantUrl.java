/*
 * Gathers the request addresses for the app's server calls, such as login, verification codes,
 * articles, comments, follows, balances and orders, plus a separate store server for cards,
 * logistics, orders and balance payment. Most entries append a path ending in .do to
 * WelcomeActivity.mJuDianIpStr. No separator is added, so that base must end with a slash: a base
 * of B/ plus user/getCheckCode.do gives B/user/getCheckCode.do. The weather address is a complete
 * external one that does not use the base.
 */
package com.rennetix.yuejin.constant;

import com.rennetix.yuejin.WelcomeActivity;

/**
 * All fields are final and fixed once this class initializes, so changing mJuDianIpStr afterwards
 * does not move the addresses already built here. Only mLogisticsDetail, mOrderQuery and
 * mCommitGetGoods are built from STORE_URL. The other store entries are written out whole, so
 * editing STORE_URL leaves them unchanged. mCheckPayPwd and mBandPhoneSetPwd sit after the store
 * block but still use the main base. URL is simply the base itself.
 */
public class ConstantUrl {

	// 服务器地址
	public static final String URL = WelcomeActivity.mJuDianIpStr;
	// 版本检查
	public static final String mCheckVerson_url = WelcomeActivity.mJuDianIpStr
			+ "officialVersion/checkVersion.do";
	// 游客登录
	public static final String mVisitorLogin = WelcomeActivity.mJuDianIpStr
			+ "user/visitorLogin.do";
	// 手机号注册
	public static final String mRegist_url = WelcomeActivity.mJuDianIpStr
			+ "user/registAndLogin.do";
	// 获取验证码
	public static final String mGetYzm_url = WelcomeActivity.mJuDianIpStr
			+ "user/getCheckCode.do";
	// 登录验证
	public static final String mLogin_url = WelcomeActivity.mJuDianIpStr
			+ "user/loginByPass.do";
	// 找回密码
	public static final String mPwdBack_url = WelcomeActivity.mJuDianIpStr
			+ "user/passwordBack.do";
	// 查看天气
	public static final String mWeather_url = "http://op.juhe.cn/onebox/weather/query";
	// 保存我的头像
	public static final String mSaveMyHeadPic_url = WelcomeActivity.mJuDianIpStr
			+ "user/setHeadPic.do";
	// 查看个人信息
	public static final String mCheckMyInfo_url = WelcomeActivity.mJuDianIpStr
			+ "user/mainInfo.do";
	// 首页热点内容传递
	public static final String mHotspotContent = WelcomeActivity.mJuDianIpStr
			+ "officialAdvertorial/querySourceByConditions.do";
	// 关注人的文章
	public static final String mUserFollowContent = WelcomeActivity.mJuDianIpStr
			+ "user/queryFocus.do";
	// 发现页面查询内容
	public static final String mFindContent = WelcomeActivity.mJuDianIpStr
			+ "officialAdvertorial/find.do";
	// 关注或取消关注某公众号
	public static final String mIfAddFollow_url = WelcomeActivity.mJuDianIpStr
			+ "user/focus.do";
	// 内容详情
	public static final String mContentDetail_url = WelcomeActivity.mJuDianIpStr
			+ "officialAdvertorial/view.do";
	// 支付宝返回
	public static final String mZfbBack_url = WelcomeActivity.mJuDianIpStr
			+ "appPayResult/zfbSure.do";
	// 微信支付返回
	public static final String mWxBack_url = WelcomeActivity.mJuDianIpStr
			+ "appPayResult/weiSure.do";
	// 百度支付返回
	public static final String mBfbBack_url = WelcomeActivity.mJuDianIpStr
			+ "appPayResult/bfbSure.do";
	// 点赞
	public static final String mPressedZanAndCollection_url = WelcomeActivity.mJuDianIpStr
			+ "user/praise.do";
	// 查询订阅号类型
	public static final String mSubscriptionType_url = WelcomeActivity.mJuDianIpStr
			+ "officialOrgcategory/queryAll.do";
	// 根据订阅号类型查模型
	public static final String mSubscriptionNumberByType = WelcomeActivity.mJuDianIpStr
			+ "officialOrganize/queryByType.do";
	// 查看已关注订阅号
	public static final String mFollowNumberData = WelcomeActivity.mJuDianIpStr
			+ "user/querySubscribe.do";
	// 三方登录
	public static final String mLoginByThird = WelcomeActivity.mJuDianIpStr
			+ "user/loginByThird.do";
	// 是否关注
	public static final String mIsFollowData = WelcomeActivity.mJuDianIpStr
			+ "user/isFocus.do";
	// 修改/保存个人信息
	public static final String mSetUserInfo = WelcomeActivity.mJuDianIpStr
			+ "user/saveOrUpdate.do";
	// 爆料上传图片
	public static final String mUpLoadBaoLiaoPic = WelcomeActivity.mJuDianIpStr
			+ "fansSource/uploadPic.do";
	// 爆料上传内容
	public static final String mUpLoadBaoLiaoContent = WelcomeActivity.mJuDianIpStr
			+ "fansSource/save.do";
	// 举报
	public static final String mReport_url = WelcomeActivity.mJuDianIpStr
			+ "officialRule/save.do";
	// 评论列表
	public static final String mQueryComment_url = WelcomeActivity.mJuDianIpStr
			+ "fansComment/queryByPage.do";
	// 评论喜欢点赞
	public static final String mCommentPressedZan = WelcomeActivity.mJuDianIpStr
			+ "user/commentPraise.do";
	// 发送内容评论
	public static final String mSendContentComment = WelcomeActivity.mJuDianIpStr
			+ "fansComment/save.do";
	// 发送评论回复
	public static final String mSendCommentComment = WelcomeActivity.mJuDianIpStr
			+ "fansComment/reply.do";
	// 我的收藏
	public static final String mMyCollection_url = WelcomeActivity.mJuDianIpStr
			+ "user/queryCollect.do";
	// 账户余额
	public static final String mAccountBalance_url = WelcomeActivity.mJuDianIpStr
			+ "user/queryBalance.do";
	// 账户明细
	public static final String mAccountDetail_url = WelcomeActivity.mJuDianIpStr
			+ "officialRecord/queryById.do";
	// 设置/改变支付密码
	public static final String mSetPayPwd_url = WelcomeActivity.mJuDianIpStr
			+ "user/payPassword.do";
	// 换绑手机号
	public static final String mChangePhone_url = WelcomeActivity.mJuDianIpStr
			+ "user/changeMobile.do";
	// 查询原创作品
	public static final String mAuthorWork_url = WelcomeActivity.mJuDianIpStr
			+ "officialOrganize/queryAuthor.do";
	// 领取红包(进入红包页面)
	public static final String mReadRedBag_url = WelcomeActivity.mJuDianIpStr
			+ "officialRedbag/grabRedbag.do";
	// 查看是否绑定三方
	public static final String mIsBandThird_url = WelcomeActivity.mJuDianIpStr
			+ "user/bindingThird.do";
	// 常用来源
	public static final String mChangYongAuthor_url = WelcomeActivity.mJuDianIpStr
			+ "fansSource/commonFact.do";
	// 根据订阅号名称查找
	public static final String mSubscriptionNumberSearch = WelcomeActivity.mJuDianIpStr
			+ "officialOrganize/queryOrganize.do";
	// 根据文章关键字查找
	public static final String mSearchArticle = WelcomeActivity.mJuDianIpStr
			+ "officialAdvertorial/querySourceByKeyword.do";
	// 收藏内容搜索
	public static final String myCollectionSearch_url = WelcomeActivity.mJuDianIpStr
			+ "user/queryCollectByKeywords.do";
	// 引导页
	public static final String mGuide = WelcomeActivity.mJuDianIpStr
			+ "officialGuide/getGuide.do";
	// 申请提现
	public static final String mDeposit_url = WelcomeActivity.mJuDianIpStr
			+ "officialRecord/withdrawal.do";
	// 不同类型的订单数量
	public static final String mOrderTypeNumber = WelcomeActivity.mJuDianIpStr
			+ "officialRecord/orderNum.do";
	

	// ////////////////////////////////////////商城
	
	public static final String STORE_URL = "http://www.shop-server.example/yuejinStore/";
	// //////////////////////////////////////商城

	// 卡券列表
	public static final String mCardCouponsList = "http://www.shop-server.example/yuejinStore/cardvoucher/queryCardList.do";
	// 卡券信息
	public static final String mCardCouponsDetails = "http://www.shop-server.example/yuejinStore/cardvoucher/queryCardDetail.do";
	// 卡券退款申请
	public static final String mCardCouponsRefund = "http://www.shop-server.example/yuejinStore/order/applyRefund.do";
	// 查看活动吗
	public static final String milingCheck = "http://www.shop-server.example/yuejinStore/activity/queryByAdId.do";
	// 物流信息查询
	public static final String mLogisticsDetail = STORE_URL+"courier/getOrderTracesByJson.do";
	// 订单状态查询
	public static final String mOrderQuery = STORE_URL+"order/queryByPage.do";
	// 活动详情
	public static final String mActivityDetail_url = "http://shop-server.example/yuejinStore/activity/viewCut.do";
	// 账户余额支付
	public static final String mPayByBalance = "https://www.shop-server.example/yuejinStore/pay/balancePay.do";
	// 提交领取
	public static final String mCommitGetGoods = STORE_URL+"order/updateOrder.do";
	// 查询是否设置支付密码
	public static final String mCheckPayPwd = WelcomeActivity.mJuDianIpStr
			+ "user/checkPayPassword.do";
	// 绑定手机号
	public static final String mBandPhoneSetPwd = WelcomeActivity.mJuDianIpStr
			+ "user/bindingMobile.do";
}
