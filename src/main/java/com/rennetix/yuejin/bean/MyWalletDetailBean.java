/*
 * Maps one page of wallet records, each with a type code, a creation time, a status and an amount,
 * plus totalPages for paging.
 */
package com.rennetix.yuejin.bean;

import java.util.List;

public class MyWalletDetailBean {

public class DetailBean {
	public int recordType;
	public Long createTime;
	public int status;
	public double money;

}


public String result;
public String exception;
public int totalPages;
public List<DetailBean> data;
}
