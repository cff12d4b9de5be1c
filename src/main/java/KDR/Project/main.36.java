package KDR.Project;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.objects.WebViewWrapper;

import javafx.application.Application;
import javafx.scene.paint.Color;
import uk.co.jalmevik.b4j.jfxtras.labs.map.MapPane;
import uk.co.jalmevik.b4j.jfxtras.labs.map.render.SimpleMapMarker;

public class main extends Application{

	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
	static public JFX jfx;

	    // Declaration of GUI elements
	    public static Form mainForm;
	    public static Form infoForm2;
	    public static MenuItemWrapper.MenuBarWrapper _mnbar;
	    
	    public static MapPane mapPane;

	    public static TableViewWrapper _tablewp;

	    public static WebViewWrapper _wv2;
	    public static TextInputControlWrapper.TextAreaWrapper _infobox;

	    public static int _map_width;
	    public static int _map_height;
	    public static calc calculator;

	public static String showWaypoint(int n) throws Exception{
	String HTML1="";
	String marker="";
	if (n<0) return"";
	Object[] _tmprow = (Object[])(_tablewp.getItems().Get((int)(n)));
	_infobox.setText("Waypoint '"+BA.ObjectToString(_tmprow[0])+"' ausgewählt");
		HTML1 = BA.ObjectToString(_tmprow[1]);
		if (HTML1.length()>0) {
			HTML1 = "<b>"+escapeHtml(BA.ObjectToString(_tmprow[0]))+"</b></br>"+HTML1;
			infoForm2.setWindowLeft((mainForm.getWindowLeft())+(_map_width/2.0)+20);
			infoForm2.setWindowTop((mainForm.getWindowTop())+(_mnbar.getHeight())+(_map_height/2.0)+40);
			_wv2.LoadHtml("<html><body>"+HTML1+"</body></html>");
			infoForm2.Show();			
		} else {
			_infobox.setText(_infobox.getText()+"\n"+"enthält keine Informationen");
			infoForm2.Close();
		}

	SimpleMapMarker _permanentmarker = new SimpleMapMarker();
		if (_permanentmarker.IsInitialized()) {
			mapPane.RemoveMapMarker(_permanentmarker.getObject());			
		}
		try {
			calc _calcx = calculator ;
			marker = BA.NumberToString(calc.parseNumber(BA.ObjectToString(_tmprow[6])));
			JFX.PaintWrapper _clx= new JFX.PaintWrapper();
				_clx = (JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(_clx, jfx.Colors.From32Bit((int)(Double.parseDouble(marker))));
			_permanentmarker.Initialize2(ba, "WPMarker", 10, (Color) (_clx.getObject()), BA.ObjectToNumber(_tmprow[2]), BA.ObjectToNumber(_tmprow[3]));
				_permanentmarker.SetCursor(jfx.Cursors.HAND);
			_permanentmarker.setTag(_tmprow[0]);
			mapPane.AddMapMarker(_permanentmarker.getObject());
			mapPane.SetDisplayPositionByLatLon(BA.ObjectToNumber(_tmprow[2]), BA.ObjectToNumber(_tmprow[3]));
			double _d = 0;
			_tablewp.SetColumnVisible(8, false);

			// fill the distance column with each waypoint's distance to the selected one
			int step1 = 1;
			int limit1 = (int)(_tablewp.getItems().getSize()-1);
			for (int n1 =  0 ;(((step1 > 0) && (n1 <= limit1)) || ((step1 < 0) && (n1 >= limit1))) ;n1 = ((int)(0 + n1 + step1)) ) {
				Object[] _tvx = (Object[])(_tablewp.getItems().Get((int)(n1)));
				_tvx[8] = padString(Common.NumberFormat(calcDistance((BA.ObjectToNumber(_tmprow[2])), (BA.ObjectToNumber(_tmprow[3])), BA.ObjectToNumber(_tvx[2]), BA.ObjectToNumber(_tvx[3]), false),1, 1), 8);
			}

			_tablewp.SetColumnVisible(8, true);
			refreshList ();
			
		} catch (Exception e25) {
			ba.setLastException(e25);
		Common.LogImpl("811272231", "MarkerInfo "+BA.ObjectToString(_tmprow[2])+" "+BA.ObjectToString(_tmprow[3])+" "+Common.LastException(ba).getMessage(), 0);
		writeLog("MarkerInfo "+Common.LastException(ba).getMessage());
	}
	return "";
}

	private static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String selectNearestWaypoint(double _mx, double _my) throws Exception{
int _rownr = 0;
double _tmpd = 0;
double _dist = 0;
Object[] _tmprow;

 _tmpd = 1e99;
int limit1 = (int)(_tablewp.getItems().getSize()-1);
for (int n1 =  0 ;n1 <= limit1 ;n1 = ((int)(0 + n1 + 1)) ) {
	_tmprow = (Object[])(_tablewp.getItems().Get((int)(n1)));
	_dist = calcDistance((BA.ObjectToNumber(_tmprow[2])), (BA.ObjectToNumber(_tmprow[3])), _mx, _my, false);
	if (_dist<_tmpd) {
		_tmpd = _dist;
		_rownr = (int)(n1);
	}
}
_tmprow = (Object[])(_tablewp.getItems().Get((int)(_rownr)));
_tablewp.ScrollTo(_rownr);
showWaypoint(_rownr);

return "";
}
}
