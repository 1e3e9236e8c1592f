/*
 * Holds a user's uid, name and icon, all three set by the constructor.
 */
package com.rennetix.yuejin.bean;

public class LoginByThird_ResultBean {
	public String userUid;
	public String userName;
	public String userIcon;
	public LoginByThird_ResultBean(String userUid, String userName, String userIcon) {
		super();
		this.userUid = userUid;
		this.userName = userName;
		this.userIcon = userIcon;
	}
	
}
