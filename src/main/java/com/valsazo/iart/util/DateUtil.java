package com.valsazo.iart.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * format 0: "yyyy-MM-dd HH:mm"; format 2: "yyyy-MM-dd".
	 */
	public static String getTime(long ms, int format) {
		String pattern = format == 2 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
	}

	/**
	 * month is zero-based, as DatePicker gives it; returns "yyyy-MM-dd".
	 */
	public static String getDate(int year, int month, int day) {
		return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day);
	}

}
