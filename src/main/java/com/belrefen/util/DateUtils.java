package com.belrefen.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历工具类
 *
 * 提供与日历相关的静态方法，包括：
 * - 获取月份首日的星期
 * - 获取指定日期的前一天/后一天
 * - 获取当前周的所有日期
 */
public class DateUtils {

	/**
	 * 获取指定年月的首日星期几
	 *
	 * @param year  年份
	 * @param month 月份（1-12）
	 * @return 星期几（1-7，代表周日至周六）
	 */
	public static final int getFirstDayOfMonthWeekday(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based, hence month - 1. Fields other than the date keep the
		// current time of day.
		cal.set(year, month - 1, 1);
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 获取指定日期的前一天
	 *
	 * @param time 日期字符串，格式yyyyMMdd
	 * @return 前一天的日期字符串，格式yyyyMMdd
	 */
	public static String getPreviousDay(String time) {
		Calendar cal = Calendar.getInstance();// 使用默认时区和语言环境获得一个日历
		Date date = null;
		try {
			SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMdd");
			// If parsing fails, the stack trace is printed and date stays null, and
			// setTime below then throws.
			date = myFmt.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cal.setTime(date);
		// Calendar is lenient by default, so day 0 rolls back: the 1st of a month gives the last
		// day of the previous month.
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

		return df.format(cal.getTime());
	}

	/**
	 * 获取当前周的所有日期，周一开始
	 *
	 * @param time 日期时间戳，传入小于1时使用当前时间
	 * @return 一周7天的日期字符串数组，格式yyyyMMdd，周一到周日
	 */
	public static final String[] getWeekDates(long time) {

		// 定义周一到周日的星期常量
		final int MON = Calendar.MONDAY;
		final int TUE = Calendar.TUESDAY;
		final int WED = Calendar.WEDNESDAY;
		final int THU = Calendar.THURSDAY;
		final int FRI = Calendar.FRIDAY;
		final int SAT = Calendar.SATURDAY;
		final int SUN = Calendar.SUNDAY;
		int[] weekdays = new int[] { MON, TUE, WED, THU, FRI, SAT, SUN };

		String[] dates = new String[weekdays.length];

		Calendar cal = Calendar.getInstance();
		// Weeks start on Monday, so the Sunday set below is the one that ends this week.
		cal.setFirstDayOfWeek(MON);
		if (time < 1)
			cal.setTime(new Date(System.currentTimeMillis()));
		else
			cal.setTime(new Date(time));
		// 格式化日期字符串
		SimpleDateFormat sim = new SimpleDateFormat("yyyyMMdd");
		for (int i = 0; i < weekdays.length; i++) {
			cal.set(Calendar.DAY_OF_WEEK, weekdays[i]);
			dates[i] = sim.format(cal.getTime());
		}
		return dates;
	}

	/**
	 * 获取指定日期的后一天
	 *
	 * @param time 日期字符串，格式yyyyMMdd
	 * @return 后一天的日期字符串，格式yyyyMMdd
	 */
	public static String getNextDay(String time) {
		Calendar cal = Calendar.getInstance();// 使用默认时区和语言环境获得一个日历
		Date date = null;
		try {
			SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMdd");
			date = myFmt.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

		return df.format(cal.getTime());
	}
}
