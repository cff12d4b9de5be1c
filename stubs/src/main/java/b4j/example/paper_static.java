// Stand-in for the printing library module b4j.example.paper_static (not served by any registry): the paper sizes.
package b4j.example;

import javafx.print.Paper;

public class paper_static {
	public static paper _a4;

	public static String _process_globals() throws Exception {
		_a4 = new paper();
		_a4.fx = Paper.A4;
		return "";
	}
}
