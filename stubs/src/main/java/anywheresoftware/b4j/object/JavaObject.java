// Stand-in for the runtime class anywheresoftware.b4j.object.JavaObject (not served by any registry).
package anywheresoftware.b4j.object;

import java.lang.reflect.Method;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class JavaObject extends AbsObjectWrapper<Object> {

	/** Wraps the class for static calls. */
	public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
		setObject(Class.forName(className));
		return this;
	}

	public JavaObject RunMethodJO(String methodName, Object[] params) throws Exception {
		JavaObject jo = new JavaObject();
		jo.setObject(RunMethod(methodName, params));
		return jo;
	}

	/** Calls the public method whose parameters take the arguments; null arguments mean none. */
	public Object RunMethod(String methodName, Object[] params) throws Exception {
		Object[] args = params == null ? new Object[0] : params.clone();
		Object target = getObject() instanceof Class ? null : getObject();
		Class<?> cls = target == null ? (Class<?>) getObject() : target.getClass();
		for (Method m : cls.getMethods()) {
			if (m.getName().equals(methodName) && m.getParameterCount() == args.length && takes(m.getParameterTypes(), args))
				return m.invoke(target, args);
		}
		throw new NoSuchMethodException(cls.getName() + "." + methodName);
	}

	/** Whether the arguments fit the parameter types; numbers are converted to primitive number parameters. */
	private static boolean takes(Class<?>[] types, Object[] args) {
		Object[] converted = args.clone();
		for (int i = 0; i < types.length; i++) {
			Class<?> t = types[i];
			Object a = args[i];
			if (!t.isPrimitive()) {
				if (a != null && !t.isInstance(a))
					return false;
			} else if (t == boolean.class || t == char.class) {
				if (!(t == boolean.class ? a instanceof Boolean : a instanceof Character))
					return false;
			} else if (a instanceof Number)
				converted[i] = BA.numberCast(t, a);
			else
				return false;
		}
		System.arraycopy(converted, 0, args, 0, args.length);
		return true;
	}
}
