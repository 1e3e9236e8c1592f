/*
 * Maps the reply that BaseActivity.handleMiLingCheckResult parses, where result must equal
 * "success". data holds the content item and its organize author, while orgDescription, isReadbag
 * and isSharebag sit beside data at the top level.
 */
package com.rennetix.yuejin.bean;

public class MiLing_Result_Bean {

	public ActivityInfo data;

	public String result;

	public int isReadbag;

	public int isSharebag;
	public String orgDescription;

	public class ActivityInfo {
		public String title;
		public String id;
		public String additionField;
		public String imagePath;
		public long publishTime;
		public String organizeId;
		public int readBagNum;
		public int shareBagNum;
		public int plate;
		public AuthorInfo organize;
	}

	public class AuthorInfo {
		public String logo;
		public String name;
		public String contactorIdcard;
		public int totalFansNum;

	}
}
