package KDR.Project;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;

import java.util.Arrays;

import javafx.application.Application;

public class main extends Application {

	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
	public static String _appversion;
	public static JFX jfx;
	public static Form mainForm;
	public static Form csvForm;
	public static TableViewWrapper _tablewp;
	public static TableViewWrapper _tableviewcsv;
	public static TableViewWrapper _tabletour;
	public static ListViewWrapper _listviewcsv1;
	public static FileChooserWrapper fileChooser;
	public static _tp [] trackPoints;
	public static double minLat;
	public static double maxLat;
	public static double minLon;
	public static double maxLon;
	public static double startTime;
	public static double endTime;
	public static int pointCount;
	public static int selectionStart;
	public static int selectionEnd;
	public static int trackNumber;
	public static boolean paused;
	public static String workDir;
	public static String csvDir;
	public static String waypointDir;
	public static String csvFileName;
	//currently loaded waypoint file name
	public static String descriptionText;
	public static String trackName;
	public static String columnOrder;

public static String _mnclose_action() throws Exception{
List _fullist = null;
String _workfile = "";
int _i = 0;
paused = false;
_store_init();
_fullist = new List();
_fullist.Initialize2(File.ListFiles(workDir));
// remove temporary and zip files from the work directory
{
final int step5 = 1;
final int limit5 = (int) (_fullist.getSize()-1);
for (_i = (int) (0); (step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5); _i = ((int)(0 + _i + step5)) ) {
_workfile = BA.ObjectToString(_fullist.Get(_i));
// Matches the markers anywhere in the name, not only as the extension, but never at position 0, so
// a name that begins with ".tmp" is kept.
if (_workfile.indexOf(".tmp")>0 || _workfile.indexOf(".zip")>0 || _workfile.indexOf(".temp")>0) { 
File.Delete(workDir,_workfile);
 };
 }
};
mainForm.Close();
return "";
}
public static String  _mncopyrange_action() throws Exception{
// The times come from the raw selection ends, which may be in either order; only the stored range
// below is ordered with Min/Max.
startTime = trackPoints[selectionStart].time;
endTime = trackPoints[selectionEnd].time;
// The name is one past the current track number, e.g. trackNumber 2 gives "SubRoute3.gpx".
trackName = "SubRoute"+BA.NumberToString((trackNumber+1));
csvFileName = trackName+".gpx";
_preparerangeexport();
_store_list(trackNumber,(int) (Common.Min(selectionStart,selectionEnd)),(int) (Common.Max(selectionStart,selectionEnd)),false,false);
return "";
}
public static String  _mncsv_load_action() throws Exception{
String _fn = "";
fileChooser.Initialize();
fileChooser.setTitle(mainForm.getTitle()+": Select CSV File");
fileChooser.setInitialDirectory(csvDir);
fileChooser.setInitialFileName(csvFileName);
fileChooser.SetExtensionFilter("CSV Track",Common.ArrayToList(new String[]{"*.csv"}));
_fn = "";
try {
_fn = fileChooser.ShowOpen(mainForm);
 } 
       catch (Exception e12) {
			ba.setLastException(e12);
// If the dialog fails to open at csvDir, it is retried once from the temp directory; a second
// failure propagates.
fileChooser.setInitialDirectory(File.getDirTemp());
_fn = fileChooser.ShowOpen(mainForm);
 };
// An empty name means the dialog was cancelled.
if (_fn.length()>0) { 
if (File.Exists(File.GetFileParent(_fn),File.GetName(_fn))) { 
csvDir = File.GetFileParent(_fn);
csvFileName = File.GetName(_fn);
_importcsvtrack(_fn);
_finishfileaction(_fn,(int) (3));
 };
 };
return "";
}
public static String  _mncsvformat_action() throws Exception{
int _i = 0;
Object[] _newrow = null;
csvForm.Initialize(ba,"FormCSV",(double) (400),(double) (400));
csvForm.getRootPane().LoadLayout(ba,"CSV_Config");
csvForm.setTitle("CSV Format Manager");
csvForm.setIcon(jfx.LoadImage(File.getDirAssets(),"KDRGPS.png").getObject());
csvForm.SetOwner(mainForm);
_tableviewcsv.SetColumns(Common.ArrayToList(new String[]{"Pos.","Datentyp"}));
_tableviewcsv.SetColumnWidth((int) (0),(double) (40));
_tableviewcsv.SetColumnWidth((int) (1),(double) (100));
_tableviewcsv.getItems().Clear();
_listviewcsv1.getItems().Clear();
_listviewcsv1.getItems().AddAll(Common.ArrayToList(new String[]{"Latitude","Longitude","Zeit","H\u00f6he","Entfernung","Geschwindigkeit","Datum","Name"}));
// A full eight-column order such as "0,1,2,3,4,5,6,7," is 16 characters, so anything shorter is
// replaced by the default order.
if (columnOrder.length()<16) { 
// assume all 8 columns in default order
columnOrder = "0,1,2,3,4,5,6,7,";
Common.LogImpl("817039375",columnOrder,(int) (0));
 };
{
final int step23 = 1;
// Regex.Split drops the trailing empty field, and the cap of 7 keeps the table to at most eight
// rows.
final int limit23 = (int) (Common.Min(Regex.Split(",",columnOrder).length-1,7));
_i = (int) (0) ;
for (;_i <= limit23 ;_i = _i + step23 ) {
// Each entry of columnOrder indexes into the eight data type names; the "Pos." column is 1-based.
_newrow = new Object[]{(Object)(_i+1),(Object)(_listviewcsv1.getItems().Get((int)(BA.ObjectToNumber(Regex.Split(",",columnOrder)[_i]))))};
_tableviewcsv.getItems().Add((Object)(_newrow));
 }
};
csvForm.Show();
return "";
}
public static String  _mncsvstore_action() throws Exception{
int _i = 0;
int _sequence = 0;
int _nc = 0;
String _header = "";
String _line = "";
String _filename = "";
String[] _columnnames = null;
String[] _tablerow = null;
String[] _current = null;
File.TextWriterWrapper _writer = null;
_columnnames = new String[]{"Latitude","Longitude","Time(hh:mm:ss)","Altitude(m)","Distance(km)","Speed(km/h)","Date(yyyy-mm-dd)","'Name'"};
// These formats are global for DateTime, so they stay in effect after the export.
DateTime.setTimeFormat("HH:mm:ss");
DateTime.setDateFormat("yyyy-MM-dd");
// no track loaded
if (pointCount<1) { 
JFX.Msgbox2(mainForm,"kein Track ausgew\u00e4hlt / vorhanden",mainForm.getTitle(),"OK","","",JFX.MSGBOX_WARNING);
 }else {
fileChooser.Initialize();
fileChooser.setTitle(mainForm.getTitle()+": save CSV File");
fileChooser.setInitialDirectory(csvDir);
fileChooser.SetExtensionFilter("CSV Track",Common.ArrayToList(new String[]{"*.csv"}));
_nc = (int) (csvFileName.lastIndexOf("."));
fileChooser.setInitialFileName(csvFileName.substring((int) (0),_nc)+".csv");
_filename = fileChooser.ShowSave(mainForm);
if (_filename.length()>0) { 
try {
_current = Regex.Split(",",columnOrder);
// Directory and name are remembered before writing, so they are updated even if writing fails.
csvFileName = File.GetName(_filename);
csvDir = File.GetFileParent(_filename);
_writer = new File.TextWriterWrapper();
_writer.Initialize(File.OpenOutput(csvDir,csvFileName,false).getObject());
_writer.Flush();
_header = "#Generated by KDR M-Analyser "+_appversion;
_writer.WriteLine(_header);
_header = "#Name:"+trackName;
_writer.WriteLine(_header);
_header = "#bounds minlat="+"\""+BA.NumberToString(minLat)+"\""+" minlon="+"\""+BA.NumberToString(minLon)+"\""+" maxlat="+"\""+BA.NumberToString(maxLat)+"\""+" maxlon="+"\""+BA.NumberToString(maxLon)+"\"";
_writer.WriteLine(_header);
_header = "#each data set holds:";
_writer.WriteLine(_header);
_header = "#";
{
final int step37 = 1;
final int limit37 = (int) (Common.Min(_current.length-1,7));
_i = (int) (0) ;
for (;_i <= limit37 ;_i = _i + step37 ) {
// Header names follow columnOrder, so the header matches the column order of the data lines; every
// line ends with a comma.
_header = _header+_columnnames[(int) (BA.ObjectToNumber(_current[_i]))]+",";
 }
};
_writer.WriteLine(_header);
{
final int step44 = 1;
final int limit44 = pointCount;
_sequence = (int) (1) ;
for (;_sequence <= limit44 ;_sequence = _sequence + step44 ) {
_tablerow = new String[(int) (8)];
Arrays.fill(_tablerow, "");
// Latitude and longitude always get exactly 6 decimals, e.g. 48.1 becomes "48.100000"; elevation
// and speed are rounded to whole numbers.
_tablerow[(int) (0)] = Common.NumberFormat2(trackPoints[_sequence].lat,(int) (1),(int) (6),(int) (6),false);
_tablerow[(int) (1)] = Common.NumberFormat2(trackPoints[_sequence].lon,(int) (1),(int) (6),(int) (6),false);
_tablerow[(int) (2)] = DateTime.Time((long) (trackPoints[_sequence].time));
_tablerow[(int) (3)] = Common.NumberFormat2(trackPoints[_sequence].Elev,(int) (1),(int) (0),(int) (0),false);
// Distance keeps up to 3 decimals with no padding, e.g. 1.5 stays "1.5".
_tablerow[(int) (4)] = Common.NumberFormat2(trackPoints[_sequence].dist,(int) (1),(int) (3),(int) (0),false);
_tablerow[(int) (5)] = Common.NumberFormat2(trackPoints[_sequence].Speed,(int) (1),(int) (0),(int) (0),false);
_tablerow[(int) (6)] = DateTime.Date((long) (trackPoints[_sequence].time));
_tablerow[(int) (7)] = trackPoints[_sequence].name;
_line = "";
{
final int step60 = 1;
final int limit60 = (int) (Common.Min(_current.length-1,7));
_i = (int) (0) ;
for (;_i <= limit60 ;_i = _i + step60 ) {
_line = _line+_tablerow[(int) (BA.ObjectToNumber(_current[_i]))]+",";
 }
};
_writer.WriteLine(_line);
 }
};
_writer.Close();
_finishfileaction(_filename,(int) (3));
 } 
       catch (Exception e76) {
			ba.setLastException(e76);
Common.LogImpl("810682422","CSV store: "+BA.ObjectToString(Common.LastException(ba)),(int) (0));
 };
 };
 };
return "";
}
public static String  _mncsvwpexp_action() throws Exception{
int _sequence = 0;
int _nc = 0;
File.TextWriterWrapper _tw = null;
String _filename = "";
Object[] _currentrow = null;
String _desc = "";
_tw = new File.TextWriterWrapper();
_filename = "";
if (_tablewp.getItems().getSize()<1) { 
JFX.Msgbox2(mainForm,"keine Waypoint Daten vorhanden",mainForm.getTitle(),"OK","","",JFX.MSGBOX_WARNING);
 }else {
fileChooser.Initialize();
fileChooser.setTitle(mainForm.getTitle()+": save Waypoints as File");
fileChooser.setInitialDirectory(waypointDir);
fileChooser.SetExtensionFilter("CSV Waypoints",Common.ArrayToList(new String[]{"*.csv"}));
_nc = (int) (descriptionText.lastIndexOf("."));
fileChooser.setInitialFileName(descriptionText.substring((int) (0),_nc)+".csv");
_filename = fileChooser.ShowSave(mainForm);
if (_filename.length()>0) { 
_tw.Initialize(File.OpenOutput(File.GetFileParent(_filename),File.GetName(_filename),false).getObject());
_tw.Flush();
{
final int step20 = 1;
final int limit20 = (int) (_tablewp.getItems().getSize()-1);
_sequence = (int) (0) ;
for (;_sequence <= limit20 ;_sequence = _sequence + step20 ) {
_currentrow = (Object[])(_tablewp.getItems().Get(_sequence));
_desc = BA.ObjectToString(_currentrow[(int) (0)]);
// commas in the description would break the CSV columns
_desc = _desc.replace(",",";");
// Columns 2 and 3 get at least two integer digits and up to 5 decimals, e.g. 7.5 becomes "07.5";
// column 4 is written as a whole number; column 1 is not written.
_desc = _desc+","+Common.NumberFormat2(BA.ObjectToNumber(_currentrow[(int) (2)]),(int) (2),(int) (5),(int) (0),false)+","+Common.NumberFormat2(BA.ObjectToNumber(_currentrow[(int) (3)]),(int) (2),(int) (5),(int) (0),false)+","+Common.NumberFormat(BA.ObjectToNumber(_currentrow[(int) (4)]),(int) (1),(int) (0));
_tw.WriteLine(_desc);
 }
};
_tw.Close();
_appendstatus(BA.NumberToString((_tablewp.getItems().getSize()-1))+" Waypoints gespeichert in: "+_filename);
_finishfileaction(_filename,(int) (4));
 };
 };
return "";
}
public static String  _mncsvwpload_action() throws Exception{
String _fn = "";
fileChooser.Initialize();
fileChooser.setTitle(mainForm.getTitle()+": Select CSV Waypoint File");
fileChooser.setInitialDirectory(waypointDir);
fileChooser.setInitialFileName(descriptionText);
// Both .csv and .cwp files are accepted.
fileChooser.SetExtensionFilter("CSV Waypoints",Common.ArrayToList(new String[]{"*.csv","*.cwp"}));
_fn = "";
try {
_fn = fileChooser.ShowOpen(mainForm);
 } 
       catch (Exception e7) {
			ba.setLastException(e7);
fileChooser.setInitialDirectory(File.getDirTemp());
_fn = fileChooser.ShowOpen(mainForm);
 };
if (_fn.length()>0) { 
// Name and directory are remembered before the existence check, so they change even when the file
// is missing.
descriptionText = File.GetName(_fn);
waypointDir = File.GetFileParent(_fn);
if (File.Exists(waypointDir,descriptionText)) { 
_csvstart_wp(_fn);
_finishfileaction(_fn,(int) (4));
 };
 };
return "";
}
public static String  _mnctxtleditname_action() throws Exception{
// getSelectedRow is -1 when nothing is selected, so the row is range-checked before use.
if (_tabletour.getSelectedRow()>=0 && _tabletour.getSelectedRow()<_tabletour.getItems().getSize()) { 
_mneditname_action();
_tabletour.getItems().RemoveAt(_tabletour.getSelectedRow());
_mnlv1tolist_action();
 };
return "";
}
public static String  _mnctxtlremove_action() throws Exception{
if (_tabletour.getSelectedRow()>=0 && _tabletour.getSelectedRow()<_tabletour.getItems().getSize()) { 
_tabletour.getItems().RemoveAt(_tabletour.getSelectedRow());
_updateafterremove();
 };
return "";
}
public static String  _mnctxtlselect_action() throws Exception{
int _index1 = 0;
Object[] _cdata = null;
int _trknr = 0;
_index1 = _tabletour.getSelectedRow();
if (_index1>=0) { 
_cdata = (Object[])(_tabletour.getItems().Get(_index1));
_trknr = (int) (BA.ObjectToNumber(_cdata[(int) (0)]));
// Only a track number found by _lv1_find_line is loaded; otherwise, and also when no row is
// selected, the error message below is shown.
if (_lv1_find_line(_trknr)>=0) { 
_loadtrackpart(_trknr,false);
_showtrackinfo();
_table2_update();
_drawdiagram();
_drawmap((int) (1));
if (true) return "";
 };
 };
JFX.Msgbox(mainForm,"ung\u00fcltige Track Nummer","Fehler");
return "";
}
public static String  _mndistnew_action() throws Exception{
int _i = 0;
_resetmenuselection();
// no track existing
if (pointCount<1) { 
if (true) return "";};
// Distances are cumulative from the first point, e.g. segment lengths 0.2 and 0.3 give 0, 0.2 and
// 0.5.
trackPoints[(int) (0)].dist = 0;
// accumulate the distance between consecutive points
{
final int step5 = 1;
final int limit5 = (int) (pointCount-1);
_i = (int) (1) ;
for (;_i <= limit5 ;_i = _i + step5 ) {
trackPoints[_i].dist = trackPoints[(int) (_i-1)].dist+_calcdistance(trackPoints[(int) (_i-1)].lat,trackPoints[(int) (_i-1)].lon,trackPoints[_i].lat,trackPoints[_i].lon,false);
 }
};
_store_list(trackNumber,(int) (0),(int) (pointCount-1),false,true);
_showtrackinfo();
_table2_update();
_drawdiagram();
return "";
}
}
