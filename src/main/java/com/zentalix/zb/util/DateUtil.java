/*
 * Static helpers for formatting, parsing and random strings, plus a month-length lookup.
 */
package com.zentalix.zb.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class DateUtil {

	/** yyyy-MM-dd HH:mm:ss */
	public static String getFormatString(Date date) {
		// A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** 按格式解析日期, 解析失败返回null */
	public static Date getDate(String format, String s) {
		try {
			// Parsing is lenient by default, so month 13 rolls over into the next year instead of
			// returning null.
			return new SimpleDateFormat(format).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 当前时间 yyyyMMddHHmmss */
	public static String getYYYYMMDDHHMMSS() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** 8位随机数字 */
	public static String getEightRandomNumber() {
		// nextInt gives 0 to 99999999, and %08d pads the result, so 42 becomes "00000042".
		return String.format("%08d", new Random().nextInt(100000000));
	}

	public static class LeapYearUtil {

		/** 某年某月(1-12)的天数 */
		public static int getMonthMaxDay(int year, int month) {
			Calendar cal = Calendar.getInstance();
			cal.clear();
			// clear drops the time fields, and month - 1 maps 1-12 onto Calendar's 0-based months;
			// February of a leap year gives 29.
			cal.set(year, month - 1, 1);
			return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
	}
}
