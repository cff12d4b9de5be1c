// Stand-in for the runtime class anywheresoftware.b4j.objects.ProgressIndicatorWrapper (not served by any registry):
// the wrapper of a JavaFX ProgressBar.
package anywheresoftware.b4j.objects;

import javafx.scene.control.ProgressBar;

public class ProgressIndicatorWrapper {
	public static class ProgressBarWrapper extends NodeWrapper<ProgressBar> {
	}
}
