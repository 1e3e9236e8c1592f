/*
 * Pairs a subscription category label with a checked flag; both can be changed, letting a category
 * list toggle selection on the same objects.
 */
package com.rennetix.yuejin.bean;

public class Subscription_Type_Bean {
	
	private String mType;
	private boolean mIsCheck;
	
	public Subscription_Type_Bean(String type, boolean isCheck) {
		super();
		mType = type;
		mIsCheck = isCheck;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public boolean isCheck() {
		return mIsCheck;
	}

	public void setCheck(boolean isCheck) {
		mIsCheck = isCheck;
	}

	@Override
	public String toString() {
		return "Subscription_Type_Bean [type=" + mType + ", isCheck=" + mIsCheck + "]";
	}
}
