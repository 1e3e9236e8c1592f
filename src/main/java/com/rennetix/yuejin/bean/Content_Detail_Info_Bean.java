/*
 * Carries the details of one content item and its author, including red-bag flags. It implements
 * Serializable so it can travel in a Bundle, as BaseActivity does with putSerializable. Each
 * constructor fills a different set of fields. Any field a constructor skips keeps its default:
 * createTime and the strings stay null and the ints stay 0.
 */
package com.rennetix.yuejin.bean;

import java.io.Serializable;

public class Content_Detail_Info_Bean implements Serializable{
	public String photo;
	public String nickName;
	public Long createTime;
	public int sex;
	public String contentId;
	public String organizeId;
	public String description;
	public int totalFansNum;
	public int readBagNum;
	public int shareBagNum;
	public int isGetReadRedBg;
	public int isGetShareRedBg;
	public String contactorIdcard;
	/**
	 * No constructor sets isAddFollow, so it starts false.
	 */
	public boolean isAddFollow;
	public int plate;

	/**
	 * Argument order matters here. The five ints from totalFansNum to isGetShareRedBg sit side by
	 * side, and so do several Strings, so swapping two of them still compiles and silently puts
	 * the values in the wrong fields.
	 */
	public Content_Detail_Info_Bean(
			String photo, 
			String nickName,
			Long createTime, 
			int sex, 
			String contentId,
			String organizeId, 
			String description,
			int totalFansNum, 
			int readBagNum,
			int shareBagNum, 
			int isGetReadRedBg,
			int isGetShareRedBg, 
			String contactorIdcard, 
			int plate) {
		super();
		this.photo = photo;
		this.nickName = nickName;
		this.createTime = createTime;
		this.sex = sex;
		this.contentId = contentId;
		this.organizeId = organizeId;
		this.description = description;
		this.totalFansNum = totalFansNum;
		this.readBagNum = readBagNum;
		this.shareBagNum = shareBagNum;
		this.isGetReadRedBg = isGetReadRedBg;
		this.isGetShareRedBg = isGetShareRedBg;
		this.contactorIdcard = contactorIdcard;
		this.plate = plate;
	}

	public Content_Detail_Info_Bean(String photo, String nickName, String organizeId) {
		this.photo = photo;
		this.nickName = nickName;
		this.organizeId = organizeId;
	}

	public Content_Detail_Info_Bean(String photo, int sex, String description, String nickName, String organizeId) {
		this.sex = sex;
		this.description = description;
		this.photo = photo;
		this.nickName = nickName;
		this.organizeId = organizeId;
	}
	
	public Content_Detail_Info_Bean(int isGetReadRedBg, int isGetShareRedBg) {
		this.isGetReadRedBg = isGetReadRedBg;
		this.isGetShareRedBg = isGetShareRedBg;
	}

	public Content_Detail_Info_Bean() {
		super();
	}
	
}
