// Stand-in for the runtime class anywheresoftware.b4j.objects.CheckboxWrapper (not served by any registry):
// a JavaFX CheckBox.
package anywheresoftware.b4j.objects;

import javafx.scene.control.CheckBox;

public class CheckboxWrapper extends NodeWrapper<CheckBox> {
	public boolean getChecked() {
		return getObject().isSelected();
	}

	public void setChecked(boolean b) {
		getObject().setSelected(b);
	}
}
