// Stand-in for the runtime class anywheresoftware.b4j.objects.DirectoryChooserWrapper (not served by any registry):
// a JavaFX DirectoryChooser; Show returns the path, "" when cancelled.
package anywheresoftware.b4j.objects;

import java.io.File;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.stage.DirectoryChooser;

public class DirectoryChooserWrapper extends AbsObjectWrapper<DirectoryChooser> {
	public void Initialize() {
		setObject(new DirectoryChooser());
	}

	public void setTitle(String s) {
		getObject().setTitle(s);
	}

	/** A folder that does not exist is ignored. */
	public void setInitialDirectory(String dir) {
		File f = new File(dir);
		getObject().setInitialDirectory(f.isDirectory() ? f : null);
	}

	public String Show(Form owner) {
		return FileChooserWrapper.path(getObject().showDialog(owner.getObject()));
	}
}
