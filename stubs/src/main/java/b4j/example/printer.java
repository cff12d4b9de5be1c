// Stand-in for the printing library class b4j.example.printer (not served by any registry): a javafx.print.Printer.
package b4j.example;

import anywheresoftware.b4a.BA;
import javafx.print.PageOrientation;
import javafx.print.Printer;

public class printer {
	Printer fx;

	public String _initialize(BA ba) {
		return "";
	}

	/** marginType: a name of Printer.MarginType, e.g. "HARDWARE_MINIMUM". */
	public pagelayout _createpagelayout2(paper paper, PageOrientation orientation, String marginType) {
		pagelayout l = new pagelayout();
		l.fx = fx.createPageLayout(paper.fx, orientation, Printer.MarginType.valueOf(marginType));
		return l;
	}
}
