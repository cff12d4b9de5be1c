// Stand-in for the runtime class anywheresoftware.b4j.objects.PaneWrapper (not served by any registry):
// a Pane wrapper that loads the FXML layouts Files/<name>.fxml and binds their views to the "_" fields.
package anywheresoftware.b4j.objects;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

public class PaneWrapper<T extends Pane> extends NodeWrapper<T> {
	/** Key in the properties of a form's root pane whose form takes its size from the layout. */
	static final String LAYOUT_SIZE = "layoutSize";

	public void Initialize(BA ba, String eventName) {
		innerInitialize(ba, eventName, false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void innerInitialize(BA ba, String eventName, boolean keepOldObject) {
		if (!keepOldObject)
			setObject((T) new Pane());
		super.innerInitialize(ba, eventName, keepOldObject);
	}

	/**
	 * Loads Files/name.fxml (a trailing .bjl or .fxml dropped), moves the children of its root
	 * into this pane and binds each object with an fx:id to the field "_" + lower-case id of the
	 * BA's class (its instance too for a class module); its events are raised under that prefix.
	 */
	public void LoadLayout(BA ba, String name) throws Exception {
		String n = name.replaceFirst("(?i)\\.(bjl|fxml)$", "");
		URL url = PaneWrapper.class.getClassLoader().getResource("Files/" + n + ".fxml");
		if (url == null)
			throw new FileNotFoundException("Files/" + n + ".fxml");
		FXMLLoader loader = new FXMLLoader(url);
		Pane root = loader.load();
		Pane target = getObject();
		if (target.getProperties().containsKey(LAYOUT_SIZE))
			target.setPrefSize(root.getPrefWidth(), root.getPrefHeight());
		target.getChildren().addAll(new ArrayList<>(root.getChildren()));
		for (Map.Entry<String, Object> e : loader.getNamespace().entrySet()) {
			Object o = e.getValue();
			if (o instanceof Node || o instanceof MenuItem || o instanceof Tab)
				bind(ba, n, e.getKey().toLowerCase(BA.cul), o);
		}
	}

	@SuppressWarnings("unchecked")
	private static void bind(BA ba, String layout, String id, Object o) throws Exception {
		wire(ba, o, id);
		for (Field f : ba.getSubsClass().getDeclaredFields()) {
			boolean isStatic = Modifier.isStatic(f.getModifiers());
			if (!f.getName().equals("_" + id) || !AbsObjectWrapper.class.isAssignableFrom(f.getType()) || !isStatic && ba.getTarget() == null)
				continue;
			Class<?> wanted = wrappedClass(f.getType());
			if (!wanted.isInstance(o))
				throw new IllegalStateException("Layout " + layout + ": " + id + " is a " + o.getClass().getSimpleName() + ", field " + f.getName() + " needs a " + wanted.getSimpleName());
			AbsObjectWrapper<Object> w = (AbsObjectWrapper<Object>) f.getType().getDeclaredConstructor().newInstance();
			w.setObject(o);
			f.setAccessible(true);
			f.set(isStatic ? null : ba.getTarget(), w);
		}
	}

	/** The JavaFX class a wrapper class holds (the type argument of its first generic superclass). */
	private static Class<?> wrappedClass(Class<?> c) {
		for (; c != null; c = c.getSuperclass()) {
			if (c.getGenericSuperclass() instanceof ParameterizedType) {
				Type t = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
				if (t instanceof ParameterizedType)
					t = ((ParameterizedType) t).getRawType();
				return t instanceof Class ? (Class<?>) t : Object.class;
			}
		}
		return Object.class;
	}

	public void AddNode(Node node, double left, double top, double width, double height) {
		node.setLayoutX(left);
		node.setLayoutY(top);
		if (node instanceof Region)
			((Region) node).setPrefSize(width, height);
		getObject().getChildren().add(node);
	}

	public void RemoveAllNodes() {
		getObject().getChildren().clear();
	}

	public static class ConcretePaneWrapper extends PaneWrapper<Pane> {
	}

	public static class AnchorPaneWrapper extends PaneWrapper<AnchorPane> {
	}
}
