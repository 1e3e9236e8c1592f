/*
 * Maps a registration reply made of result, exception and a user with an id, a mobile number and a
 * nickName.
 */
package com.rennetix.yuejin.bean;

public class Regist_Result_Bean {

public class UserInfo {
	public String id;
	public String mobile;
	public String nickName;
}

public UserInfo user;
public String result;
public String exception;
}
