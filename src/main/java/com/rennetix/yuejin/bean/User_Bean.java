/*
 * Holds the user's profile as returned after login, all as public Strings, including linked
 * third-party ids and nicknames, a pay password field, a background picture and a city id.
 */
package com.rennetix.yuejin.bean;

/**
 * 登录返回存放用户信息的javabean
 * 
 */
public class User_Bean {
	public String wxNickName;
	public String qqNickName;
	public String sinaNickName;
	public String backgroundPic;
	public String cityId;
	public String userType;
	public String id;
	public String nickName;
	public String sex;
	public String years;
	public String mobile;
	public String photo;
	public String wxUid;
	public String sinaUid;
	public String qqUid;
	public String payPassword;

	/**
	 * Parameter order differs from field order: userType comes first, and the third-party
	 * nicknames, backgroundPic and cityId come last; since every argument is a String, a swapped
	 * position still compiles and silently stores the value in the wrong field.
	 */
	public User_Bean(String userType, String id, String nickName, String sex,
			String years, String mobile, String photo, String wxUid,
			String sinaUid, String qqUid, String payPassword, String wxNickName,
			String qqNickName, String sinaNickName, String backgroundPic, String cityId) {
		super();
		this.userType = userType;
		this.id = id;
		this.nickName = nickName;
		this.sex = sex;
		this.years = years;
		this.mobile = mobile;
		this.photo = photo;
		this.wxUid = wxUid;
		this.sinaUid = sinaUid;
		this.qqUid = qqUid;
		this.payPassword = payPassword;
		this.wxNickName = wxNickName;
		this.qqNickName = qqNickName;
		this.sinaNickName = sinaNickName;
		this.backgroundPic = backgroundPic;
		this.cityId = cityId;
	}

	@Override
	public String toString() {
		// Lists every field except backgroundPic and cityId.
		return "User_Bean [userType=" + userType + ", id=" + id
				+ ", nickName=" + nickName + ", sex=" + sex + ", years="
				+ years + ", mobile=" + mobile + ", photo=" + photo
				+ ", wxUid=" + wxUid + ", sinaUid=" + sinaUid + ", qqUid="
				+ qqUid + ", payPassword=" + payPassword + ", wxNickName="
				+ wxNickName + ", qqNickName=" + qqNickName + ", sinaNickName="
				+ sinaNickName + "]";
	}
}
