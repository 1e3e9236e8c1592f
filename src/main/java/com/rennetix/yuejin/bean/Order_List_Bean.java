/*
 * Maps one page of orders. Each item holds prices, a count, delivery codes, contact fields and a
 * status, and the goods' title, image, category and goodsId are nested in GoodDetail. Money
 * amounts are doubles, while createTime is a String.
 */
package com.rennetix.yuejin.bean;

import java.util.List;

public class Order_List_Bean {

public class Order_Item_Bean {
	public String orderId;
	public double payPrice;
	public double originalPrice;
	public double privilegePrice;
	public double payment;
	public int buyNumber;
	public String shipperCode;
	public String logisticCode;
	public String createTime;	
	/**
	 * Title, image and category are held here rather than on the item, so code reading them must
	 * go through goods.
	 */
	public GoodDetail goods;
	public String address;
	public String afterPhone;
	public String payType;
	public String mobile;
	public String classifyValue;
	public String typeValue;
	public String serviceMobile;
	public int status;
	
}

public class GoodDetail {
	public String title;
	public String imagePath;
	public int category;
	public String goodsId;
}


public String result;
public String exception;
public int totalPages;
public List<Order_Item_Bean> data;

}
