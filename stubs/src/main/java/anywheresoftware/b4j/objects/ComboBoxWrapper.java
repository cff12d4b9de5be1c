// Stand-in for the runtime class anywheresoftware.b4j.objects.ComboBoxWrapper (not served by any registry):
// a JavaFX ComboBox; getItems() is the live item list.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;
import javafx.scene.control.ComboBox;

public class ComboBoxWrapper extends NodeWrapper<ComboBox<Object>> {
	public List getItems() {
		return AbsObjectWrapper.ConvertToWrapper(new List(), getObject().getItems());
	}

	/** The selected item, or the text typed into an editable box. */
	public Object getValue() {
		return getObject().getValue();
	}

	public void setValue(Object o) {
		getObject().setValue(o);
	}

	public void setSelectedIndex(int i) {
		getObject().getSelectionModel().select(i);
	}

	public void setEditable(boolean b) {
		getObject().setEditable(b);
	}
}
