/*
 * Static date helpers: the current time, conversion to java.sql.Date at the same millisecond
 * instant, pattern formatting, and comparison at minute precision.
 */
package com.dranolor.support.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间操作
 */
public class DatetimeOpt {

	public static Date currentUtilDate() {
		return new Date();
	}

	public static java.sql.Date convertSqlDate(Date date) {
		return new java.sql.Date(date.getTime());
	}

	public static String convertDateToString(Date date, String pattern) {
		// A new SimpleDateFormat is built on each call, since one instance is not safe to share
		// between threads.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 两个时间都不为空且在同一分钟内时为 true
	 */
	public static boolean equalOnMinute(Date date1, Date date2) {
		// floorDiv buckets the epoch milliseconds into whole minutes, so 12:00:59.999 and
		// 12:01:00.000 differ. Times before 1970 round down rather than toward zero.
		return date1 != null && date2 != null
				&& Math.floorDiv(date1.getTime(), 60000L) == Math.floorDiv(date2.getTime(), 60000L);
	}
}
