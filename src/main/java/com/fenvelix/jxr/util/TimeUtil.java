/*
 * Formats second timestamps as date or time strings in the default time zone, words a past time
 * relative to now, and derives reminder times from a second timestamp.
 */
package com.fenvelix.jxr.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every time here is in seconds since the epoch.
 */
public class TimeUtil {

	public static String getDateFromSec(long sec) {
		return format("yyyy-MM-dd", sec);
	}

	public static String getDateTimeFromSec(long sec) {
		return format("yyyy-MM-dd HH:mm", sec);
	}

	public static String getTimeFromSec(long sec) {
		return format("HH:mm", sec);
	}

	private static String format(String pattern, long sec) {
		// Seconds become milliseconds here. A fresh formatter per call means no instance is shared
		// between threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(sec * 1000));
	}

	/**
	 * "刚刚" within a minute, then minutes, then hours, and the date from one day on.
	 */
	public static String showTime(Long sec) {
		if (sec == null) {
			return null;
		}
		// This is seconds elapsed: 150 gives 2分钟前 and 7200 gives 2小时前. A future time makes diff
		// negative, so it gives 刚刚.
		long diff = System.currentTimeMillis() / 1000 - sec;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		}
		return getDateFromSec(sec);
	}

	public static long getSettingTimeBeforeHalfHour(Long sec) {
		// Thirty minutes, that is 1800 seconds, earlier.
		return sec - 30 * 60;
	}

	/**
	 * 08:00 of the day before.
	 */
	public static long getSettingTimeBeforeOneDayAtEight(Long sec) {
		// Midnight comes first, so after moving back a day and setting the hour only 08:00:00
		// remains.
		Calendar calendar = dayStart(sec);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 8);
		return calendar.getTimeInMillis() / 1000;
	}

	/**
	 * 00:00 of the same day.
	 */
	public static long getDayAtZero(Long sec) {
		return dayStart(sec).getTimeInMillis() / 1000;
	}

	private static Calendar dayStart(long sec) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(sec * 1000);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
}
