// Stand-in for the runtime class anywheresoftware.b4j.objects.Form (not served by any registry):
// a window (JavaFX Stage) with a root Pane; raises <prefix>_Resize(width, height).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import javafx.beans.InvalidationListener;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class Form extends AbsObjectWrapper<Stage> {
	private PaneWrapper.ConcretePaneWrapper rootPane;

	/** The main window on the stage given by JavaFX; its events use the prefix "mainform". */
	public void initWithStage(BA ba, Stage stage, double width, double height) {
		init(ba, "mainform", stage, width, height);
	}

	/** A new window (a fresh Stage at each call); width and height -1 take the size of the layout. */
	public void Initialize(BA ba, String eventName, double width, double height) {
		init(ba, eventName, new Stage(), width, height);
	}

	private void init(BA ba, String eventName, Stage stage, double width, double height) {
		Pane root = new Pane();
		Scene scene;
		if (width < 0 || height < 0) {
			scene = new Scene(root);
			root.getProperties().put(PaneWrapper.LAYOUT_SIZE, true);
		} else
			scene = new Scene(root, width, height);
		String event = eventName.toLowerCase(BA.cul) + "_resize";
		InvalidationListener l = o -> ba.raiseEvent(stage, event, scene.getWidth(), scene.getHeight());
		scene.widthProperty().addListener(l);
		scene.heightProperty().addListener(l);
		stage.setScene(scene);
		rootPane = AbsObjectWrapper.ConvertToWrapper(new PaneWrapper.ConcretePaneWrapper(), root);
		setObject(stage);
	}

	public PaneWrapper.ConcretePaneWrapper getRootPane() {
		return rootPane;
	}

	public void Show() {
		getObject().show();
		rootPane.getObject().applyCss();
		rootPane.getObject().layout();
	}

	public void ShowAndWait() {
		getObject().showAndWait();
	}

	public void Close() {
		getObject().close();
	}

	public void SetFormStyle(String style) {
		getObject().initStyle(StageStyle.valueOf(style));
	}

	public void SetOwner(Form owner) {
		getObject().initOwner(owner.getObject());
	}

	public String getTitle() {
		return getObject().getTitle();
	}

	public void setTitle(String title) {
		getObject().setTitle(title);
	}

	public void setIcon(Image icon) {
		getObject().getIcons().setAll(icon);
	}

	public void setResizable(boolean b) {
		getObject().setResizable(b);
	}

	/** The size of the content (the scene). */
	public double getWidth() {
		return getObject().getScene().getWidth();
	}

	public double getHeight() {
		return getObject().getScene().getHeight();
	}

	public boolean getVisible() {
		return getObject().isShowing();
	}

	public double getWindowLeft() {
		return getObject().getX();
	}

	public void setWindowLeft(double d) {
		getObject().setX(d);
	}

	public double getWindowTop() {
		return getObject().getY();
	}

	public void setWindowTop(double d) {
		getObject().setY(d);
	}

	public double getWindowWidth() {
		return getObject().getWidth();
	}

	public void setWindowWidth(double d) {
		getObject().setWidth(d);
	}

	public double getWindowHeight() {
		return getObject().getHeight();
	}

	public void setWindowHeight(double d) {
		getObject().setHeight(d);
	}
}
