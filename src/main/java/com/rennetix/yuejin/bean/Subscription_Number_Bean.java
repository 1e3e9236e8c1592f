/*
 * Models a server reply holding a result string, an exception string and a list of subscription
 * account records with logo, name, id, fan count, description and an ID-card field.
 */
package com.rennetix.yuejin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取订阅号信息
 * 
 */
public class Subscription_Number_Bean implements Serializable {

	public String result;
	public List<Subscription_Number_Info> data;
	public String exception;

	/**
	 * An inner, not static, class, so each record keeps a hidden link to a
	 * Subscription_Number_Bean, and serializing a record also writes that enclosing object.
	 */
	public class Subscription_Number_Info implements Serializable {

		// 订阅号logo
		public String logo;
		// 订阅号名称
		public String name;
		// 订阅号id
		public String id;
		// 订阅号粉丝数量
		public int totalFansNum;
		
		public String description;
		
		public String contactorIdcard;
		
		/**
		 * description is not set here and stays null until assigned directly.
		 */
		public Subscription_Number_Info(String logo, String name, String id,
				int totalFansNum, String contactorIdcard) {
			super();
			this.logo = logo;
			this.name = name;
			this.id = id;
			this.totalFansNum = totalFansNum;
			this.contactorIdcard = contactorIdcard;
		}
	}

}
