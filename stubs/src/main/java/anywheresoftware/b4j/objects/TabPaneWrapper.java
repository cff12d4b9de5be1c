// Stand-in for the runtime class anywheresoftware.b4j.objects.TabPaneWrapper (not served by any registry):
// a JavaFX TabPane (event TabChanged(TabWrapper)) and its Tab.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

public class TabPaneWrapper extends NodeWrapper<TabPane> {
	public int getSelectedIndex() {
		return getObject().getSelectionModel().getSelectedIndex();
	}

	public void setSelectedIndex(int i) {
		getObject().getSelectionModel().select(i);
	}

	public static class TabWrapper extends AbsObjectWrapper<Tab> {
	}
}
