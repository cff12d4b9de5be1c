// Stand-in for the printing library class b4j.example.pagelayout (not served by any registry): a javafx.print.PageLayout.
package b4j.example;

import anywheresoftware.b4a.BA;
import javafx.print.PageLayout;

public class pagelayout {
	PageLayout fx;

	public String _initialize(BA ba) {
		return "";
	}
}
