// Stand-in for the runtime class anywheresoftware.b4a.keywords.DateTime (not served by any registry).
package anywheresoftware.b4a.keywords;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Ticks are milliseconds since 1970; the date and time formats are global and use local time. */
public class DateTime {
	public static final long TicksPerSecond = 1000L;
	public static final long TicksPerHour = 3600000L;
	/**
	 * The date pattern starts as yyyy-MM-dd in this stub, unlike B4X, whose DateTime.DateFormat
	 * starts as MM/dd/yyyy.
	 */
	private static String dateFormat = "yyyy-MM-dd";
	private static String timeFormat = "HH:mm:ss";

	public static long getNow() {
		return System.currentTimeMillis();
	}

	public static void setDateFormat(String pattern) {
		dateFormat = pattern;
	}

	public static void setTimeFormat(String pattern) {
		timeFormat = pattern;
	}

	public static String Date(long ticks) {
		return new SimpleDateFormat(dateFormat).format(ticks);
	}

	public static String Time(long ticks) {
		return new SimpleDateFormat(timeFormat).format(ticks);
	}

	public static long DateParse(String date) throws ParseException {
		return parse(dateFormat, date);
	}

	public static long DateTimeParse(String date, String time) throws ParseException {
		return parse(dateFormat + " " + timeFormat, date + " " + time);
	}

	private static long parse(String pattern, String text) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setLenient(false);
		return f.parse(text).getTime();
	}

	public static long Add(long ticks, int years, int months, int days) {
		Calendar c = calendar(ticks);
		c.add(Calendar.YEAR, years);
		c.add(Calendar.MONTH, months);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis();
	}

	public static int GetHour(long ticks) {
		return calendar(ticks).get(Calendar.HOUR_OF_DAY);
	}

	public static int GetMinute(long ticks) {
		return calendar(ticks).get(Calendar.MINUTE);
	}

	public static int GetSecond(long ticks) {
		return calendar(ticks).get(Calendar.SECOND);
	}

	private static Calendar calendar(long ticks) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ticks);
		return c;
	}
}
