/*
 * Turns dates into short relative labels for display, and converts between millisecond timestamps
 * and formatted strings. format measures the gap to the current clock and uses the shared
 * yyyy-MM-dd formatter for older dates. timeToString and timeToLong build a new SimpleDateFormat
 * on each call.
 */
package com.rennetix.yuejin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
	private static final String ONE_MONTH_AGO = "月前";
	private static final String ONE_HOUR_AGO = "小时前";
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_SECOND_AGO = "秒前";
	private static final String ONE_DAY_AGO = "天前";
	private static final String ONE_YEAR_AGO = "年前";
	private static final long ONE_MINUTE = 60000L;
	private static final long ONE_HOUR = 3600000L;
	private static final long ONE_DAY = 86400000L;
	private static final long ONE_WEEK = 604800000L;
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 把日期转为字符串
	 */
	public static String format(Date date) {

		String result = null;
		Date now = new Date();
		// Elapsed milliseconds. A date in the future gives a negative value and falls into the
		// first branch.
		long l = now.getTime() - date.getTime();
		// Anything under a minute, including zero or negative gaps, reads as one minute ago.
		if (l < ONE_MINUTE) {
			long r = toSeconds(l);
			result = "1分钟" + ONE_MINUTE_AGO;
		} else if (l < 45 * ONE_MINUTE) {// 45分钟内
			// Integer division floors, so 44 minutes 59 seconds reads 44分钟前.
			long r = toMinutes(l);
			r = r > 0 ? r : 1;
			result = r + ONE_MINUTE_AGO;
		} else if (l < ONE_DAY) {
			long r = toHours(l);
			r = r > 0 ? r : 1;
			result = r + ONE_HOUR_AGO;
		} else if (l < 2 * ONE_DAY) {
			result = "昨天";
		} else if (l < 30 * ONE_DAY) {
			long r = toDays(l);
			r = r > 0 ? r : 1;
			result = r + ONE_DAY_AGO;
		} else if (l < 12 * 4 * ONE_WEEK) {
			long r = toMonths(l);
			
			result = sdf.format(date);
		} else {
			long r = toYears(l);
			result = sdf.format(date);
		}
		return result;
	}

	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toMonths(date) / 365L;
	}
	
	/** 
     * 按给定格式把毫秒时间转为字符串 
     * @param longTime 毫秒时间 
     * @param format 时间格式 
     * @return 格式化后的时间 
     */  
	public static String timeToString(long longTime,String format){  
		  Date date = new Date(longTime);
	      SimpleDateFormat sdf = new SimpleDateFormat(format);
	      return sdf.format(date);
    } 
     
    /**  
     * 把"yyyy-MM-dd HH:mm:ss"格式的时间转为毫秒，解析失败返回0 
     * @param time 时间字符串  
     * @return 毫秒时间  
     */     
    public static long timeToLong(String time){       

     	// A parse failure is printed and leaves the 0 fallback as the result.
     	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
     	 long timeLong = 0;
      
    	try {
			timeLong = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}         
    	 return timeLong;
    }  
}
