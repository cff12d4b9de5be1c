// Stand-in for the printing library class b4j.example.printerjob (not served by any registry): a javafx.print.PrinterJob.
package b4j.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.NodeWrapper;
import javafx.print.PrinterJob;

public class printerjob {
	PrinterJob fx;

	public String _initialize(BA ba) {
		return "";
	}

	public boolean _printpage2(pagelayout layout, NodeWrapper.ConcreteNodeWrapper node) {
		return fx.printPage(layout.fx, node.getObject());
	}

	public boolean _endjob() {
		return fx.endJob();
	}
}
