// Stand-in for the printing library module b4j.example.printerjob_static (not served by any registry): makes printer jobs.
package b4j.example;

import javafx.print.PrinterJob;

public class printerjob_static {
	public static printerjob _createprinterjob2(printer p) {
		printerjob j = new printerjob();
		j.fx = PrinterJob.createPrinterJob(p.fx);
		return j;
	}

	public static String _process_globals() throws Exception {
		return "";
	}
}
