// Stand-in for the runtime class anywheresoftware.b4j.objects.FileChooserWrapper (not served by any registry):
// a JavaFX FileChooser; the Show methods return the path, "" when cancelled.
package anywheresoftware.b4j.objects;

import java.io.File;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;
import javafx.stage.FileChooser;

public class FileChooserWrapper extends AbsObjectWrapper<FileChooser> {
	public void Initialize() {
		setObject(new FileChooser());
	}

	public void setTitle(String s) {
		getObject().setTitle(s);
	}

	/** A folder that does not exist is ignored. */
	public void setInitialDirectory(String dir) {
		File f = new File(dir);
		getObject().setInitialDirectory(f.isDirectory() ? f : null);
	}

	public void setInitialFileName(String s) {
		getObject().setInitialFileName(s);
	}

	public void SetExtensionFilter(String description, List patterns) {
		java.util.List<String> p = new java.util.ArrayList<>();
		for (int i = 0; i < patterns.getSize(); i++)
			p.add(String.valueOf(patterns.Get(i)));
		getObject().getExtensionFilters().setAll(new FileChooser.ExtensionFilter(description, p));
	}

	public String ShowOpen(Form owner) {
		return path(getObject().showOpenDialog(owner.getObject()));
	}

	public String ShowSave(Form owner) {
		return path(getObject().showSaveDialog(owner.getObject()));
	}

	static String path(File f) {
		return f == null ? "" : f.getAbsolutePath();
	}
}
