// Stand-in for the runtime class anywheresoftware.b4a.objects.B4AException (not served by any
// registry): a wrapper of the last caught exception.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

public class B4AException extends AbsObjectWrapper<Exception> {
	public B4AException() {
	}

	public B4AException(Exception e) {
		setObject(e);
	}

	public String getMessage() {
		return getObject() == null ? null : getObject().getMessage();
	}
}
