// Stand-in for the printing library module b4j.example.pageorientation_static (not served by any registry): the page orientations.
package b4j.example;

import javafx.print.PageOrientation;

public class pageorientation_static {
	public static PageOrientation _landscape = PageOrientation.LANDSCAPE;

	public static String _process_globals() throws Exception {
		return "";
	}
}
