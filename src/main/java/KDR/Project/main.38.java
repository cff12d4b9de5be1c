package KDR.Project;
import anywheresoftware.b4a.keywords.Common;

import javafx.application.Application;

public class main extends Application {

	public static int pointCount;
	public static int selectionStart, selectionEnd;
    public static int firstIndex,endIndex2;//A megjelenítés első és utolsó indexe
	public static int mapSelectMode;
	public static boolean _d_zoom;
	
	public static String setZoom(boolean Zoom) throws Exception{
		_d_zoom = Zoom;
		if (Zoom && selectionStart == selectionEnd) {
			// Egyetlen kijelölt pont körül a pontok ötödét mutatjuk
			firstIndex = (int) Common.Max(selectionStart - pointCount / 10.0, 0.0);
			// With 100 points and selection 5, the window is 0 to min(20, 99) = 20. At selection
			// 95 it runs 85 to 99, cut short rather than shifted.
			endIndex2 = (int) Common.Min(firstIndex + pointCount / 5.0,pointCount - 1);
		}
		else if (Zoom) {
			firstIndex = selectionStart;
			endIndex2 = selectionEnd;	
		}
		else {
			firstIndex = 0;
			endIndex2 = pointCount - 1;
		}
		if (mapSelectMode == 1) drawDiagram(); 
		return "";
	}
}
