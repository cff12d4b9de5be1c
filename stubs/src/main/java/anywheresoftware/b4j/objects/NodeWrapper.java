// Stand-in for the runtime class anywheresoftware.b4j.objects.NodeWrapper (not served by any registry):
// the base of the view wrappers over a JavaFX Node, and the wiring of the views' events.
package anywheresoftware.b4j.objects;

import java.util.List;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import javafx.beans.InvalidationListener;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Control;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Slider;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.Toggle;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

public class NodeWrapper<T extends Node> extends AbsObjectWrapper<T> {

	/** Wires the events of the object under the lower-cased event name. */
	public void innerInitialize(BA ba, String eventName, boolean keepOldObject) {
		wire(ba, getObject(), eventName.toLowerCase(BA.cul));
	}

	/** Raises the events of a view or menu item as ba.raiseEvent(rawObject, prefix + "_" + event, ...); p is lower case. */
	static void wire(BA ba, Object o, String p) {
		if (o instanceof MenuItem) {
			MenuItem mi = (MenuItem) o;
			if (!(mi instanceof Menu))
				mi.setOnAction(e -> ba.raiseEvent(mi, p + "_action"));
			if (mi instanceof CheckMenuItem)
				((CheckMenuItem) mi).selectedProperty().addListener((v, old, b) -> ba.raiseEvent(mi, p + "_selectedchange", b));
			return;
		}
		if (!(o instanceof Node))
			return;
		Node n = (Node) o;
		for (EventType<MouseEvent> t : List.of(MouseEvent.MOUSE_CLICKED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_DRAGGED)) {
			String ev = p + "_" + t.getName().replace("_", "").toLowerCase(BA.cul);
			n.addEventHandler(t, e -> ba.raiseEvent(n, ev, AbsObjectWrapper.ConvertToWrapper(new MouseEventWrapper(), e)));
		}
		if (n instanceof ButtonBase)
			((ButtonBase) n).setOnAction(e -> ba.raiseEvent(n, p + "_action"));
		if (n instanceof Toggle)
			((Toggle) n).selectedProperty().addListener((v, old, b) -> ba.raiseEvent(n, p + "_selectedchange", b));
		if (n instanceof CheckBox)
			((CheckBox) n).selectedProperty().addListener((v, old, b) -> ba.raiseEvent(n, p + "_selectedchange", b));
		if (n instanceof TextInputControl)
			((TextInputControl) n).textProperty().addListener((v, old, s) -> ba.raiseEvent(n, p + "_textchanged", old, s));
		if (n instanceof Slider)
			((Slider) n).valueProperty().addListener((v, old, d) -> ba.raiseEvent(n, p + "_valuechange", d.doubleValue()));
		if (n instanceof TabPane)
			((TabPane) n).getSelectionModel().selectedItemProperty().addListener((v, old, tab) -> ba.raiseEvent(n, p + "_tabchanged",
					AbsObjectWrapper.ConvertToWrapper(new TabPaneWrapper.TabWrapper(), tab)));
		if (n instanceof Region) {
			Region r = (Region) n;
			// raised from the event queue, after the sub that changed the size has finished
			InvalidationListener l = x -> javafx.application.Platform.runLater(() -> ba.raiseEvent(n, p + "_resize", r.getWidth(), r.getHeight()));
			r.widthProperty().addListener(l);
			r.heightProperty().addListener(l);
		}
	}

	public void setVisible(boolean b) {
		getObject().setVisible(b);
	}

	public void setEnabled(boolean b) {
		getObject().setDisable(!b);
	}

	/**
	 * This stub has no getter for Left; the runtime Node's Left property can also be read.
	 */
	public void setLeft(double d) {
		getObject().setLayoutX(d);
	}

	public double getTop() {
		return getObject().getLayoutY();
	}

	public void setTop(double d) {
		getObject().setLayoutY(d);
	}

	public double getWidth() {
		return getObject().getLayoutBounds().getWidth();
	}

	public double getHeight() {
		return getObject().getLayoutBounds().getHeight();
	}

	/** Regions keep their pref size; other nodes (Canvas, ImageView) report their own size. */
	public double getPrefWidth() {
		return getObject() instanceof Region ? ((Region) getObject()).getPrefWidth() : getObject().prefWidth(-1);
	}

	public void setPrefWidth(double d) {
		((Region) getObject()).setPrefWidth(d);
	}

	public double getPrefHeight() {
		return getObject() instanceof Region ? ((Region) getObject()).getPrefHeight() : getObject().prefHeight(-1);
	}

	public void setPrefHeight(double d) {
		((Region) getObject()).setPrefHeight(d);
	}

	public void setStyle(String s) {
		getObject().setStyle(s);
	}

	public void setTooltipText(String s) {
		((Control) getObject()).setTooltip(new Tooltip(s));
	}

	public void RemoveNodeFromParent() {
		if (getObject().getParent() instanceof Pane)
			((Pane) getObject().getParent()).getChildren().remove(getObject());
	}

	public ImageViewWrapper.ImageWrapper Snapshot() {
		return AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper.ImageWrapper(), getObject().snapshot(null, null));
	}

	public static class ConcreteNodeWrapper extends NodeWrapper<Node> {
	}

	public static class MouseEventWrapper extends AbsObjectWrapper<MouseEvent> {
		public double getX() {
			return getObject().getX();
		}

		public double getY() {
			return getObject().getY();
		}

		/** True for the button that caused the event, or one held down (drag). */
		public boolean getPrimaryButtonPressed() {
			return getObject().getButton() == MouseButton.PRIMARY || getObject().isPrimaryButtonDown();
		}

		public boolean getSecondaryButtonPressed() {
			return getObject().getButton() == MouseButton.SECONDARY || getObject().isSecondaryButtonDown();
		}

		public void Consume() {
			getObject().consume();
		}
	}
}
