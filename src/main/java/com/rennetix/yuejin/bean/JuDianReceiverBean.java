/*
 * Maps a reply whose data is one content item with its counts and plate, and that item nests its
 * author's id, name, logo, fan count, description and contactorIdcard. In this class publishTime
 * is a String.
 */
package com.rennetix.yuejin.bean;

public class JuDianReceiverBean {
	public ActivityInfo data;

	public class ActivityInfo {
		public String id;
		public String title;
		public String publishTime;
		public String description;
		public int readBagNum;
		public int shareBagNum;
		public int plate;
		public AuthorInfo organize;
	}

	public class AuthorInfo {
		public String id;
		public String name;
		public String logo;
		public int totalFansNum;
		public String description;
		public String contactorIdcard;
	}
}
