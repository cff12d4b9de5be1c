package KDR.Project;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.SaxParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.MenuItemWrapper;

import b4j.example.dateutils;
import b4j.example.httputils2service;
import b4j.example.pageorientation_static;
import b4j.example.paper_static;
import b4j.example.printer_static;
import b4j.example.printerjob_static;

import javafx.application.Application;
import uk.co.jalmevik.b4j.jfxtras.labs.map.MapPane;

public class main extends Application
{
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnfastsave;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnwpsave;
	public static MapPane _mappane;
	public static List _kmlpoints;
	public static boolean _inkmlplacemark;
	public static String _waypointdir;
	private static boolean processGlobalsRun;
	// key tables for xorToString: package name, empty string, derived key
	private static byte[][] lookupTables;

	public static class _k_point {
		public boolean IsInitialized;
		public String name;
		public String Coordinates;

		public void Initialize() {
			IsInitialized = true;
			name = "";
			Coordinates = "";
		}

		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

public static String  _mum_startelement(String _uri,String _name,SaxParser.AttributesWrapper _attributes) throws Exception{
switch (BA.switchObjectToInt(_name.toUpperCase(),"PLACEMARK","FOLDER")) {
case 0: {
_k_point _p = new _k_point();
_p.Initialize();
_kmlpoints.Add(_p);
 break; }
case 1: {
_inkmlplacemark = true;
 break; }
default:
 break;
}
return "";
}
public static String  _nmzoomin_action() throws Exception{
_mappane.ZoomOut();
return "";
}
public static String  _setfastsavelabel(String _filename) throws Exception{
String _s = "";
// file name without its extension
_s = _filename.substring(0,_filename.lastIndexOf("."))+"";
_mnfastsave.setText("sichere Track als "+_s);
_mnfastsave.setEnabled(true);
return "";
}
public static String  _setwaypointsavelabel(String _filename) throws Exception{
String _s = "";
// file name without its extension
_s = _filename.substring(0,_filename.lastIndexOf("."))+"";
_mnwpsave.setText("sichere Waypoints als "+File.Combine(_waypointdir,File.GetName(_s)));
_mnwpsave.setEnabled(true);
return "";
}
public static void  initializeProcessGlobals() {
		if (!processGlobalsRun) {
			processGlobalsRun = true;
			try {
		dateutils._process_globals();
		httputils2service._process_globals();
		paper_static._process_globals();
		pageorientation_static._process_globals();
		printer_static._process_globals();
		printerjob_static._process_globals();
		_process_globals();
		calc._process_globals();
		update._process_globals();
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
		}
	}
public static String xorToString(byte[] data, int key) throws Exception {
int derivedKey = key / 3 + 879449;
if (lookupTables == null) {
lookupTables = new byte[3][];
lookupTables[0] = BA.packageName.getBytes("UTF8");
lookupTables[1] = "".getBytes("UTF8");
}
lookupTables[2] = new byte[] { (byte)(derivedKey >>> 24), (byte)(derivedKey >>> 16), (byte)(derivedKey >>> 8), (byte)derivedKey };
try {
for (int t = 0; t < 3; t++) {
for (int i = 0; i < data.length; i++) {
data[i] ^= lookupTables[t][i % lookupTables[t].length];
}
}
} catch (Exception e) {
throw new RuntimeException(e);
}
return new String(data, "UTF8");
}
}
