/*
 * Reply shape for the subscription category list: result and exception strings plus one
 * categoryName per entry.
 */
package com.rennetix.yuejin.bean;

import java.util.List;

/**
 * 获取订阅号类型
 * 
 */
public class Subscription_Type_GBean {
	
	public String result;
	public List<Subscription_Type> data;
	public String exception;
	
	public class Subscription_Type{
		public String categoryName;
	}

}
