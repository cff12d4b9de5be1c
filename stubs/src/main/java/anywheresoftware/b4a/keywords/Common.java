// Stand-in for the runtime class anywheresoftware.b4a.keywords.Common (not served by any registry).
package anywheresoftware.b4a.keywords;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static final String CRLF = "\n";
	public static final File File = new File();
	public static final DateTime DateTime = new DateTime();
	public static final DateTime DateTime_2 = DateTime;
	public static final Regex Regex = new Regex();
	private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

	public static boolean Not(boolean value) {
		return !value;
	}

	public static double Max(double a, double b) {
		return Math.max(a, b);
	}

	public static double Min(double a, double b) {
		return Math.min(a, b);
	}

	public static double Abs(double a) {
		return Math.abs(a);
	}

	public static double Floor(double a) {
		return Math.floor(a);
	}

	public static double Ceil(double a) {
		return Math.ceil(a);
	}

	public static double Power(double base, double exponent) {
		return Math.pow(base, exponent);
	}

	public static double SinD(double degrees) {
		return Math.sin(Math.toRadians(degrees));
	}

	public static double CosD(double degrees) {
		return Math.cos(Math.toRadians(degrees));
	}

	public static double Sin(double radians) {
		return Math.sin(radians);
	}

	public static double Cos(double radians) {
		return Math.cos(radians);
	}

	public static double ACos(double value) {
		return Math.acos(value);
	}

	/** True when the text is a plain decimal number that Double.parseDouble reads. */
	public static boolean IsNumber(String text) {
		return text != null && NUMBER.matcher(text.trim()).matches();
	}

	/** '.' as decimal point, no grouping, no trailing zeros. */
	public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
		// Grouping is off here, so 12345.6789 with 0 and 2 gives "12345.68", unlike B4X's
		// NumberFormat, which groups digits and gives "12,345.68".
		return NumberFormat2(number, minimumIntegers, maximumFractions, 0, false);
	}

	public static String NumberFormat2(double number, int minimumIntegers, int maximumFractions, int minimumFractions, boolean groupingUsed) {
		DecimalFormat f = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ROOT));
		f.setRoundingMode(RoundingMode.HALF_UP);
		f.setGroupingUsed(groupingUsed);
		f.setGroupingSize(3);
		f.setMinimumIntegerDigits(minimumIntegers);
		f.setMaximumFractionDigits(maximumFractions);
		f.setMinimumFractionDigits(minimumFractions);
		return f.format(number);
	}

	public static List ArrayToList(Object[] array) {
		List list = new List();
		list.setObject(new ArrayList<Object>(Arrays.asList(array)));
		return list;
	}

	public static char Chr(int code) {
		return (char) code;
	}

	public static void LogImpl(String id, String message, int color) {
		System.out.println(message);
	}

	public static void LogDebug(String message) {
		System.out.println(message);
	}

	public static B4AException LastException(BA ba) {
		return new B4AException(ba.getLastException());
	}

	public static Object Sender(BA ba) {
		return ba.getSender();
	}

	public static String GetSystemProperty(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}

	public static String GetEnvironmentVariable(String name, String defaultValue) {
		String value = System.getenv(name);
		return value == null ? defaultValue : value;
	}

	/** JavaFX scales by the screen's density itself. */
	public static void setDensity(double density) {
	}

	public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
		ba.waitFor(event, rs, senderFilter);
	}
}
