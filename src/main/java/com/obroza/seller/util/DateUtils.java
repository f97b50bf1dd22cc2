package com.obroza.seller.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dates of the server and of the pickers. Times without a zone, from the server or typed in the
 * pickers, are Beijing time (GMT+8), as the server reads and writes them, whatever the device's
 * zone; "/Date(ms+0800)/", epoch milliseconds and ISO times with an offset are instants. Texts for
 * display are Beijing time too.
 */
public class DateUtils {

	private static final TimeZone BEIJING = TimeZone.getTimeZone("Asia/Shanghai");

	/** What the date pickers write, e.g. "2015/06/01 9:5". */
	private static final String PICKER_PATTERN = "yyyy/MM/dd H:m";

	private static final String DISPLAY_PATTERN = "yyyy-MM-dd HH:mm";

	/**
	 * Tried in order. A text must match one pattern whole; the offset in the XXX forms overrides
	 * Beijing time.
	 */
	private static final String[] PATTERNS = {
			"yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
			"yyyy-MM-dd'T'HH:mm:ssXXX",
			"yyyy-MM-dd'T'HH:mm:ss.SSS",
			"yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd H:m:s",
			"yyyy-MM-dd H:m",
			"yyyy/MM/dd H:m:s",
			PICKER_PATTERN,
			"yyyy-MM-dd",
			"yyyy/MM/dd" };

	/**
	 * The offset group is ignored because the number is already epoch milliseconds.
	 */
	private static final Pattern JSON_DATE = Pattern.compile("/?Date\\((-?\\d+)([+-]\\d{4})?\\)/?");

	/**
	 * Reads a server date; never null: an empty or unreadable text gives the epoch.
	 */
	public static Date parse(String text) {
		Date date = tryParse(text);
		// Bad input gives 1970-01-01, not null.
		return date != null ? date : new Date(0);
	}

	/**
	 * Reads the text of the date and time pickers ("yyyy/MM/dd H:m"); never null.
	 */
	public static Date parse1(String text) {
		Date date = parseWith(PICKER_PATTERN, text);
		return date != null ? date : parse(text);
	}

	/**
	 * A server date as "yyyy-MM-dd HH:mm"; an unreadable text is returned as it is.
	 */
	public static String getDate(String text) {
		Date date = tryParse(text);
		if (date == null) {
			return text != null ? text : "";
		}
		SimpleDateFormat format = new SimpleDateFormat(DISPLAY_PATTERN, Locale.US);
		format.setTimeZone(BEIJING);
		return format.format(date);
	}

	/**
	 * A date in the JSON form "/Date(1433116800000+0800)/" (or any form parse reads) as
	 * "yyyy-MM-dd HH:mm".
	 */
	public static String formatJsonDate(String text) {
		return getDate(text);
	}

	/** Now (a Date is an instant: compare it with what parse returns). */
	public static Date getBeiJingDate() {
		return new Date();
	}

	/** Whole hours from b to a (a - b). */
	public static long compareHours(Date a, Date b) {
		// Truncates toward zero: 90 minutes give 1, and -90 minutes give -1.
		return (a.getTime() - b.getTime()) / (60L * 60L * 1000L);
	}

	/** Whole minutes from b to a (a - b). */
	public static long compareMinutes(Date a, Date b) {
		return (a.getTime() - b.getTime()) / (60L * 1000L);
	}

	private static Date tryParse(String text) {
		if (text == null) {
			return null;
		}
		String s = text.trim();
		if (s.length() == 0) {
			return null;
		}
		Matcher m = JSON_DATE.matcher(s);
		if (m.matches()) {
			return new Date(Long.parseLong(m.group(1)));
		}
		// Ten or more digits are read as epoch milliseconds; shorter numbers go to the patterns.
		if (s.matches("-?\\d{10,}")) {
			return new Date(Long.parseLong(s));
		}
		for (String pattern : PATTERNS) {
			Date date = parseWith(pattern, s);
			if (date != null) {
				return date;
			}
		}
		return null;
	}

	/** Parses the whole text with the pattern, or returns null. */
	private static Date parseWith(String pattern, String text) {
		if (text == null) {
			return null;
		}
		String s = text.trim();
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		// Strict, so "2015/13/01" is rejected instead of rolling into the next year.
		format.setLenient(false);
		format.setTimeZone(BEIJING);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(s, pos);
		// The whole text must be used; otherwise "yyyy-MM-dd" would read "2015-06-01 9:30" and
		// drop the time.
		if (date == null || pos.getIndex() != s.length()) {
			return null;
		}
		return date;
	}
}
