// Stand-in for the runtime class anywheresoftware.b4j.objects.LabelWrapper (not served by any registry):
// a JavaFX Label.
package anywheresoftware.b4j.objects;

import javafx.scene.control.Label;

public class LabelWrapper extends NodeWrapper<Label> {
	public String getText() {
		return getObject().getText();
	}

	public void setText(String s) {
		getObject().setText(s);
	}
}
