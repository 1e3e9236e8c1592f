/*
 * Carries the full details of one order, including its price fields, delivery codes and contact
 * numbers. It implements Serializable so it can be placed in a Bundle or an Intent. Its field
 * names repeat those of Order_List_Bean.Order_Item_Bean, plus title, imagePath and category as in
 * GoodDetail, and adId.
 */
package com.rennetix.yuejin.bean;

import java.io.Serializable;

public class Order_Detail_Bean implements Serializable{
	public String adId;
	public String orderId;
	public String imagePath;
	public String title;
	public double payPrice;
	public double originalPrice;
	public int status;
	public int category;
	public double privilegePrice;
	public String address;
	public String shipperCode;
	public String logisticCode;
	public int buyNumber;
	public String createTime;
	public String afterPhone;
	public String payType;
	public double payment;
	public String mobile;
	public String classifyValue;
	public String typeValue;
	public String serviceMobile;

	/**
	 * All 21 values must be passed in exactly this order. Many neighbouring parameters share a
	 * type, such as shipperCode and logisticCode, or classifyValue, typeValue and serviceMobile,
	 * so a swap still compiles and quietly mislabels the data.
	 */
	public Order_Detail_Bean(String adId, String orderId, String imagePath, String title, double payPrice,
			double originalPrice, int status, int category, double privilegePrice, String address,
			String shipperCode, String logisticCode, int buyNumber, String createTime, String afterPhone,
			String payType, double payment, String mobile, String classifyValue, String typeValue,
			String serviceMobile) {
		super();
		this.adId = adId;
		this.orderId = orderId;
		this.imagePath = imagePath;
		this.title = title;
		this.payPrice = payPrice;
		this.originalPrice = originalPrice;
		this.status = status;
		this.category = category;
		this.privilegePrice = privilegePrice;
		this.address = address;
		this.shipperCode = shipperCode;
		this.logisticCode = logisticCode;
		this.buyNumber = buyNumber;
		this.createTime = createTime;
		this.afterPhone = afterPhone;
		this.payType = payType;
		this.payment = payment;
		this.mobile = mobile;
		this.classifyValue = classifyValue;
		this.typeValue = typeValue;
		this.serviceMobile = serviceMobile;
	}

	/**
	 * Prints only seven fields, orderId through category, and leaves out the delivery, payment and
	 * contact fields.
	 */
	@Override
	public String toString() {
		return "Order_Detail_Bean [orderId=" + orderId + ", imagePath=" + imagePath + ", title=" + title
				+ ", payPrice=" + payPrice + ", originalPrice=" + originalPrice + ", status=" + status + ", category="
				+ category + "]";
	}
}
