// Stand-in for the printing library class b4j.example.paper (not served by any registry): a javafx.print.Paper.
package b4j.example;

import anywheresoftware.b4a.BA;
import javafx.print.Paper;

public class paper {
	Paper fx;

	public String _initialize(BA ba) {
		return "";
	}
}
