// Stand-in for the runtime class anywheresoftware.b4j.objects.MenuItemWrapper (not served by any registry):
// JavaFX menus: MenuBar, Menu, MenuItem (event Action) and CheckMenuItem (Action, SelectedChange).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;

public class MenuItemWrapper<T extends MenuItem> extends AbsObjectWrapper<T> {
	public String getText() {
		return getObject().getText();
	}

	/** Texts set by the code are shown as they are (paths hold "_"). */
	public void setText(String s) {
		getObject().setMnemonicParsing(false);
		getObject().setText(s);
	}

	public void setEnabled(boolean b) {
		getObject().setDisable(!b);
	}

	/** The tag is kept on the MenuItem itself (its user data). */
	public Object getTag() {
		return getObject().getUserData();
	}

	public void setTag(Object o) {
		getObject().setUserData(o);
	}

	public static class ConcreteMenuItemWrapper extends MenuItemWrapper<MenuItem> {
		public void Initialize(BA ba, String text, String eventName) {
			setObject(new MenuItem());
			setText(text);
			NodeWrapper.wire(ba, getObject(), eventName.toLowerCase(BA.cul));
		}
	}

	public static class CheckMenuItemWrapper extends MenuItemWrapper<CheckMenuItem> {
		public boolean getSelected() {
			return getObject().isSelected();
		}

		public void setSelected(boolean b) {
			getObject().setSelected(b);
		}
	}

	public static class MenuWrapper extends MenuItemWrapper<Menu> {
		public List getMenuItems() {
			return AbsObjectWrapper.ConvertToWrapper(new List(), getObject().getItems());
		}
	}

	public static class MenuBarWrapper extends NodeWrapper<MenuBar> {
		public List getMenus() {
			return AbsObjectWrapper.ConvertToWrapper(new List(), getObject().getMenus());
		}
	}
}
