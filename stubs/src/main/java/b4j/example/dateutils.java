// Stand-in for the library code module b4j.example.dateutils (not served by any registry): the program calls none of its subs.
package b4j.example;

public class dateutils {
	public static String _process_globals() throws Exception {
		return "";
	}
}
