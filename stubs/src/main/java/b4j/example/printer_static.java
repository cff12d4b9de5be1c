// Stand-in for the printing library module b4j.example.printer_static (not served by any registry): the default printer.
package b4j.example;

import javafx.print.Printer;

public class printer_static {
	public static printer _getdefaultprinter() throws Exception {
		printer p = new printer();
		p.fx = Printer.getDefaultPrinter();
		if (p.fx == null)
			throw new Exception("kein Standard-Drucker vorhanden");
		return p;
	}

	public static String _process_globals() throws Exception {
		return "";
	}
}
