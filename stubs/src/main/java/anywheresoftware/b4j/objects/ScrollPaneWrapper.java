// Stand-in for the runtime class anywheresoftware.b4j.objects.ScrollPaneWrapper (not served by any registry):
// a JavaFX ScrollPane.
package anywheresoftware.b4j.objects;

import javafx.scene.control.ScrollPane;

public class ScrollPaneWrapper extends NodeWrapper<ScrollPane> {
	public void setPannable(boolean b) {
		getObject().setPannable(b);
	}
}
