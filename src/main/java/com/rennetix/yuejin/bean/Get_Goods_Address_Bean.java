/*
 * Holds one delivery address, made up of the receiver's name, phone and address, and a flag that
 * marks it as selected.
 */
package com.rennetix.yuejin.bean;

public class Get_Goods_Address_Bean {
	public boolean mIsSelectAddress;
	public String mGetGoodsUserName;
	public String mGetGoodsUserPhone;
	public String mGetGoodsUserAddress;
	/**
	 * Parameters come as name, address, phone, then the flag, which is not the field order.
	 * Address and phone are both Strings, so swapping them still compiles.
	 */
	public Get_Goods_Address_Bean(String mGetGoodsUserName, String mGetGoodsUserAddress, String mGetGoodsUserPhone, boolean mIsSelectAddress) {
		super();
		this.mGetGoodsUserName = mGetGoodsUserName;
		this.mGetGoodsUserAddress = mGetGoodsUserAddress;
		this.mGetGoodsUserPhone = mGetGoodsUserPhone;
		this.mIsSelectAddress = mIsSelectAddress;
	}
}
