package com.ue.box.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	private static final String DAY_PATTERN = "yyyy-MM-dd";
	public static final String DatePattern2 = "yyyy-MM-dd HH:mm";

	public static String getDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Today at time, as DatePattern2; time is "HH:mm".
	 */
	public static String formatTimeToDay(String time) {
		return formatTimeToDay(new Date(), time);
	}

	public static String formatTimeToDay(Date day, String time) {
		return getDate(day, DAY_PATTERN) + " " + time;
	}

	public static Date convertStringToDate(String date, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(date);
	}

	/**
	 * True when first is before second.
	 */
	public static boolean DateCompare(Date first, Date second) {
		return first.before(second);
	}
}
