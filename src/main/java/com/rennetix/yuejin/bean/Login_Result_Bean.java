/*
 * Maps a login reply made of result, exception and a user profile that holds a mobile number,
 * nicknames and uids per platform. Every profile field is a String, sex included, unlike the int
 * sex in Content_Detail_Info_Bean.
 */
package com.rennetix.yuejin.bean;

public class Login_Result_Bean {

public class UserInfo {
	public String id;
	public String mobile;
	public String nickName;
	public String photo;
	public String wxNickName;
	public String qqNickName;
	public String sinaNickName;
	public String years;
	public String sex;
	public String payPassword;
	public String cityId;
	public String userType;
	public String backgroundPic;
	public String wxUid;
	public String qqUid;
	public String sinaUid;
}

public class ZanCommentCollectionIdBean {
	public String adId;
	public int state ;
}

public UserInfo user;
public String result;
public String exception;
}
