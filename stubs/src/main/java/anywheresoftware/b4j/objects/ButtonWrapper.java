// Stand-in for the runtime class anywheresoftware.b4j.objects.ButtonWrapper (not served by any registry):
// a JavaFX Button (event Action) and RadioButton (event SelectedChange).
package anywheresoftware.b4j.objects;

import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;

public class ButtonWrapper extends NodeWrapper<Button> {

	public static class RadioButtonWrapper extends NodeWrapper<RadioButton> {
		public boolean getSelected() {
			return getObject().isSelected();
		}

		public void setSelected(boolean b) {
			getObject().setSelected(b);
		}
	}
}
