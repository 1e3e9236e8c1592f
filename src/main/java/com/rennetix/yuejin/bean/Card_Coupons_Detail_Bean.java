/*
 * Holds a reply's result and exception plus a list of card entries. Each entry has a price, a
 * status and a selection flag that starts false, with a nested voucher holding a title and an end
 * time.
 */
package com.rennetix.yuejin.bean;

import java.util.List;

public class Card_Coupons_Detail_Bean {

public class Card_Coupons_Detail {
	public String fansCardId;
	public String cardNumber;
	public double buyPrice;
	public String afterPhone;
	public int status;
	public Cardvoucher cardvoucher;
	public boolean isSelect = false;

}

public class Cardvoucher {
	public String title;
	public String endTime;

}


public List<Card_Coupons_Detail> data;
public String result;
public String exception;
}
