/*
 * Formats and parses dates with the Korean locale, building a new SimpleDateFormat on each call so
 * no formatter instance is shared between threads. The no-argument forms read the current clock.
 */
package net.daum.android.tvpot.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_SIMPLE_DATETIME = "MM.dd HH:mm";
	public static final String FORMAT_DATETIME = "yyyyMMddHHmmss";
	public static final String FORMAT_DATE = "yyyyMMdd";

	public static String getDateTime(){
		Date date = new Date(System.currentTimeMillis());
		return getDateTime(date);
	}

	public static String getDateTime(Date date){
		SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_DATETIME, Locale.KOREA);
		return formatter.format(date);
	}

	public static String getDate(Date date){
		SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_DATE, Locale.KOREA);
		return formatter.format(date);
	}

	/**
	 * On a ParseException this returns the current date and time instead of failing, so
	 * getTime(String) shows the present time for unparsable input.
	 */
	public static Date toDate(String format, String string){
		Date date;

		try {
			SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.KOREA);
			date = formatter.parse(string);
		} catch (ParseException e) {
			date = new Date();
		}

		return date;
	}

	public static String getDate(String delimiter){
		// The delimiter becomes part of the pattern, so "." gives "MM.dd", for example "03.07".
		// Pattern letters or quotes in it would be read as format symbols.
		SimpleDateFormat formatter = new SimpleDateFormat("MM" + delimiter + "dd", Locale.KOREA);
		return formatter.format(new Date());
	}

	public static String getDateText(){
		SimpleDateFormat formatter = new SimpleDateFormat("MM월dd일", Locale.KOREA);
		return formatter.format(new Date());
	}

	public static String getDayOfWeek(){
		return getDayOfWeek(new Date());
	}

	public static String getDayOfWeek(Date date){
		String day;
		// Date.getDay counts from 0 for Sunday to 6 for Saturday, so 3 yields "수" and 0 falls to
		// the default.
		switch(date.getDay()){
		case 1: day = "월"; break;
		case 2: day = "화"; break;
		case 3: day = "수"; break;
		case 4: day = "목"; break;
		case 5: day = "금"; break;
		case 6: day = "토"; break;
		default:day = "일";
		}

		return day;
	}

	public static String getTime(String string){
		return getTime(toDate(FORMAT_FULL, string));
	}

	public static String getTime(Date date){
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.KOREA);
		return formatter.format(date);
	}

	public static String getToday(String format){
		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.KOREA);
		return formatter.format(new Date());
	}

	public static Date addDay(Date date, int day){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add carries into larger fields, so adding 1 to December 31 gives January 1 of
		// the next year. A negative count goes back.
		calendar.add(Calendar.DAY_OF_YEAR, day);
		return calendar.getTime();
	}

	public static boolean isToday(Date date){
		// Compares yyyyMMdd strings, so two instants on the same calendar day in the default time
		// zone count as equal.
		return getDate(new Date()).equals(getDate(date));
	}

}
