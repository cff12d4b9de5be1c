// Stand-in for the runtime class anywheresoftware.b4a.BA (not served by any registry):
// event dispatch by reflection to the static "_" + lower-case subs of the registered class,
// parked resumable subs (Wait For), number and object conversions.
package anywheresoftware.b4a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class BA {
	public static Locale cul = Locale.US;
	public static String packageName;

	private final HashMap<String, Method> htSubs = new HashMap<>();
	private final ArrayList<Object[]> waiting = new ArrayList<>();
	private final Deque<Object> senders = new ArrayDeque<>();
	private Exception lastException;
	private boolean inError;
	private Class<?> subsClass;
	private Object target;

	public BA(String packageName, String className) {
		BA.packageName = packageName;
	}

	public abstract static class ResumableSub {
		public int state;
		public int catchState;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface ShortName {
		String value();
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.TYPE, ElementType.METHOD})
	public @interface Hide {
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface Author {
		String value();
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface Version {
		float value();
	}

	/** Indexes the subs of the class whose names start with "_". */
	public void loadHtSubs(Class<?> cls) {
		subsClass = cls;
		for (Method m : cls.getDeclaredMethods()) {
			if (m.getName().startsWith("_")) {
				m.setAccessible(true);
				htSubs.put(m.getName().toLowerCase(cul), m);
			}
		}
	}

	/** The same for an instance of a class: its instance subs are called on it and layouts bind its fields. */
	public void loadHtSubs(Object instance) {
		target = instance;
		loadHtSubs(instance.getClass());
	}

	/** The class whose subs and fields events and layouts reach. */
	public Class<?> getSubsClass() {
		return subsClass;
	}

	/** The instance for a class module, else null (static subs and fields). */
	public Object getTarget() {
		return target;
	}

	public boolean subExists(String name) {
		return htSubs.containsKey("_" + name.toLowerCase(cul));
	}

	/** The sender of the event that is being dispatched now (null outside of events). */
	public Object getSender() {
		return senders.peek();
	}

	public void setLastException(Exception e) {
		lastException = e;
	}

	public Exception getLastException() {
		return lastException;
	}

	/** Parks a resumable sub until the next raise of the event. */
	public void waitFor(String event, ResumableSub rs, Object senderFilter) {
		waiting.add(new Object[] {event.toLowerCase(cul), rs, senderFilter});
	}

	/**
	 * Calls the sub "_" + event (lower case) with the parameters, or resumes the first sub that
	 * waits for this event instead. A missing sub is no error; its result is returned.
	 */
	public Object raiseEvent(Object sender, String event, Object... params) {
		String name = event.toLowerCase(cul);
		for (Iterator<Object[]> it = waiting.iterator(); it.hasNext();) {
			Object[] w = it.next();
			if (w[0].equals(name) && (w[2] == null || w[2] == sender)) {
				it.remove();
				senders.push(sender == null ? "" : sender);
				try {
					((ResumableSub) w[1]).resume(this, params);
				} catch (Exception e) {
					handleError(e);
				} finally {
					senders.pop();
				}
				return null;
			}
		}
		Method m = htSubs.get("_" + name);
		if (m == null)
			return null;
		senders.push(sender == null ? "" : sender);
		try {
			return m.invoke(java.lang.reflect.Modifier.isStatic(m.getModifiers()) ? null : target, params == null ? new Object[0] : params);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			handleError(t instanceof Exception ? (Exception) t : new RuntimeException(t));
			return null;
		} catch (IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("Event " + name + ": " + e, e);
		} finally {
			senders.pop();
		}
	}

	/** An uncaught error in a sub goes to the application_error sub, else it is printed. */
	private void handleError(Exception e) {
		lastException = e;
		Method err = htSubs.get("_application_error");
		if (err != null && !inError) {
			inError = true;
			try {
				java.io.StringWriter sw = new java.io.StringWriter();
				e.printStackTrace(new java.io.PrintWriter(sw));
				err.invoke(java.lang.reflect.Modifier.isStatic(err.getModifiers()) ? null : target, new anywheresoftware.b4a.objects.B4AException(e), sw.toString());
				return;
			} catch (Exception ignored) {
			} finally {
				inError = false;
			}
		}
		e.printStackTrace();
	}

	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
		return raiseEvent(sender, event, params);
	}

	/** Raises the event on the JavaFX thread, later when called from another thread. */
	public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
		if (javafx.application.Platform.isFxApplicationThread())
			raiseEvent(sender, event, params);
		else
			javafx.application.Platform.runLater(() -> raiseEvent(sender, event, params));
	}

	/** Raises the event on the JavaFX thread (used from worker threads). */
	public void raiseEventFromDifferentThread(final Object sender, final String event, final Object... params) {
		javafx.application.Platform.runLater(() -> raiseEvent(sender, event, params));
	}

	public static String NumberToString(double value) {
		if (value == Math.rint(value) && Math.abs(value) < 1e18)
			return Long.toString((long) value);
		return new BigDecimal(Double.toString(value)).stripTrailingZeros().toPlainString();
	}

	public static String NumberToString(long value) {
		return Long.toString(value);
	}

	public static String NumberToString(int value) {
		return Integer.toString(value);
	}

	public static String ObjectToString(Object o) {
		if (o instanceof Double || o instanceof Float)
			return NumberToString(((Number) o).doubleValue());
		return String.valueOf(o);
	}

	public static double ObjectToNumber(Object o) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		if (o instanceof Character)
			return (Character) o;
		return Double.parseDouble(String.valueOf(o).trim());
	}

	public static long ObjectToLongNumber(Object o) {
		if (o instanceof Number)
			return ((Number) o).longValue();
		return (long) Double.parseDouble(String.valueOf(o).trim());
	}

	public static boolean ObjectToBoolean(Object o) {
		if (o instanceof Boolean)
			return (Boolean) o;
		return Boolean.parseBoolean(String.valueOf(o));
	}

	public static int switchObjectToInt(Object test, Object... values) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null ? test == null : values[i].equals(test))
				return i;
		}
		return -1;
	}

	public static <T extends Enum<T>> T getEnumFromString(Class<T> cls, String name) {
		return Enum.valueOf(cls, name);
	}

	public static Object numberCast(Class<?> cls, Object o) {
		Number n = o instanceof Number ? (Number) o : Double.parseDouble(String.valueOf(o));
		if (cls == int.class || cls == Integer.class)
			return n.intValue();
		if (cls == long.class || cls == Long.class)
			return n.longValue();
		if (cls == float.class || cls == Float.class)
			return n.floatValue();
		if (cls == short.class || cls == Short.class)
			return n.shortValue();
		if (cls == byte.class || cls == Byte.class)
			return n.byteValue();
		return n.doubleValue();
	}

	public static String TypeToString(Object o, boolean isB4XObject) {
		StringBuilder sb = new StringBuilder("[");
		for (java.lang.reflect.Field f : o.getClass().getFields()) {
			if (sb.length() > 1)
				sb.append(", ");
			try {
				sb.append(f.getName()).append('=').append(f.get(o));
			} catch (IllegalAccessException e) {
				sb.append(f.getName());
			}
		}
		return sb.append(']').toString();
	}

	public static void printException(Throwable t, boolean print) {
		t.printStackTrace();
	}
}
