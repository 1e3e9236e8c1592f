/*
 * Maps a page of content items together with their authors, plus two lists about the current user.
 * fansRecordList pairs an adId with a state, and fansRedbagList pairs an adId with a bagType. Both
 * lists are keyed by adId, not by position in data.
 */
package com.rennetix.yuejin.bean;

import java.util.List;

public class Original_Content_Info_Bean {
	public String result;
	public String exception;
	public int totalPages;
	
	public List<Original_List_Bean> data;
	public List<UserZanAndCollection> fansRecordList;
	public List<ReadAndShare> fansRedbagList;
	public class ReadAndShare{
		public String adId;
		public int bagType;
	}

	public class UserZanAndCollection {
		public String adId;
		public int state;
		@Override
		public String toString() {
			return "UserZanAndCollection [adId=" + adId + ", state=" + state + "]";
		}
		
	}

	public class Original_List_Bean {
		public String id;
		public String title;
		/**
		 * publishTime is a boxed Long, so it stays null unless it is set.
		 */
		public Long publishTime;
		public String imagePath;
		public String filePath;
		public int fileType;
		public int favorTimes;
		public int commentTimes;
		public String category;
		public String description;
		public int readBagNum;
		public int shareBagNum;
		public int plate;
		public Original_Author_Info organize;
	}

	public class Original_Author_Info {
		public String id;
		public String name;
		public String logo;
		public int totalFansNum;
		public String description;
		public String contactorIdcard;
	}
}
