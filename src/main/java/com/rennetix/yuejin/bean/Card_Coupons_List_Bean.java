/*
 * Holds one page of voucher entries. Each entry has a count, a status and a nested voucher with an
 * image, times and a title, and totalPages gives the number of pages.
 */
package com.rennetix.yuejin.bean;

import java.util.List;

public class Card_Coupons_List_Bean {

public class Card_Coupons_Bean {
	public String cardvoucherId;
	public int count;
	public Cardvoucher cardvoucher;
	public int status;
}

public class Cardvoucher {
	public String imagePath;
	public String createTime;
	public String endTime;
	public String title;
}


public List<Card_Coupons_Bean> data;
public String result;
public String exception;
public int totalPages;
}
