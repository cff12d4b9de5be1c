// Stand-in for the runtime class anywheresoftware.b4j.objects.FxBA (not served by any registry):
// the BA of a JavaFX program; it keeps the running Application.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.application.Application;

public class FxBA extends BA {
	public static Application application;

	public FxBA(String packageName, String className, Object parent) {
		super(packageName, className);
	}
}
