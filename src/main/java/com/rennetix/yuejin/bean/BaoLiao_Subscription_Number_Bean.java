/*
 * Pairs a subscription-number entry with a selection flag. isSelect is public and is also reached
 * through isSelect and setSelect, so both routes read and change the same value.
 */
package com.rennetix.yuejin.bean;

public class BaoLiao_Subscription_Number_Bean {
	public boolean isSelect;
	public Subscription_Number_Bean.Subscription_Number_Info subscription_Number_Info;
	
	public BaoLiao_Subscription_Number_Bean(boolean isSelect, Subscription_Number_Bean.Subscription_Number_Info mSubscription_Number_Info) {
		this.isSelect = isSelect;
		this.subscription_Number_Info = mSubscription_Number_Info;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
