/*
 * Formats Unix-second timestamps as date strings and weekday labels, parses a date string, and
 * checks mobile numbers. Each formatter multiplies the seconds by 1000 to get the milliseconds
 * that Date and Calendar take, and uses the default time zone.
 */
package com.brisario.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times are Unix seconds.
 */
public class NumberUtil {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one: Sunday is 1 in Calendar, so it lands at index 0
	 * and Saturday (7) at index 6.
	 */
	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private static String format(String pattern, long seconds) {
		// Seconds 86400 become 86,400,000 ms, one day after the epoch; the multiplication is done
		// in long, so it does not overflow for ordinary times.
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	/** yyyy-MM-dd */
	public static String getNormalTime(long seconds) {
		return format("yyyy-MM-dd", seconds);
	}

	/** yyyy-MM-dd HH:mm */
	public static String getNormalTime2(long seconds) {
		return format("yyyy-MM-dd HH:mm", seconds);
	}

	/** 预约日期标签 MM-dd */
	public static String StrToOrderDate(long seconds) {
		return format("MM-dd", seconds);
	}

	/** 星期：周一…周日 */
	public static String millsecondToWeek(long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000);
		return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** yyyy.MM.dd */
	public static String getDotTime(long seconds) {
		return format("yyyy.MM.dd", seconds);
	}

	/** "yyyy-M-d" to a Date; null when it does not parse. */
	public static Date StrToDate(String str) {
		try {
			return new SimpleDateFormat("yyyy-M-d").parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 手机号：11 digits, 1 then 3-9. */
	public static boolean isMobileNO(String mobiles) {
		// matches() needs the whole string to fit, so a leading "+86" or a trailing space fails,
		// and a null argument throws NullPointerException.
		return mobiles.matches("1[3-9]\\d{9}");
	}
}
