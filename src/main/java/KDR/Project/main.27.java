package KDR.Project;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.SaxParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import javafx.application.Application;
import javafx.scene.paint.Color;
import uk.co.jalmevik.b4j.jfxtras.labs.map.MapPane;
import uk.co.jalmevik.b4j.jfxtras.labs.map.render.DefaultMapLine;

public class main extends Application{

	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
	public static JFX jfx;
	public static Form mainForm;
	
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnwpsave;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnwpnew;
	
	public static MapPane mapPane;
	public static TableViewWrapper _table2;
	public static TableViewWrapper _tablewp;
	public static DefaultMapLine routeLine;
	public static SaxParser gpxParser;
	public static File.TextWriterWrapper gpxWriter;
	public static TextInputControlWrapper.TextAreaWrapper _infobox;
	public static List pointList;
	public static List kmlPoints;
	public static int trackCount;
	public static _tp[] trackPoints;
	public static _bikespeed bikeSpeed;
	public static double startTime;
	public static int currentZoom;

    public static class _tp{
        public boolean IsInitialized;
        public double time;
        public double Elev;
        public double lon;
        public double lat;
        public double dist;
        public double Speed;
        public Object color;
        public String name;
        public double Grad;
        public int Temp;
        public int Cad;
        
		public void Initialize() {
            this.IsInitialized = true;
            this.time = 0;
            this.Elev = 0;
            this.lon = 0;
            this.lat = 0;
            this.dist = 0;
            this.Speed = 0;
            this.color = new Object();
            this.name = "";
            this.Grad = 0;
            this.Temp = 0;
            this.Cad = 0;
			
        }
        @Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
        
    }
    
    
	public static int pointCount;
	public static int selectionStart;
	public static int selectionEnd;
	
	public static int trackNumber;
	public static int dragIndex;
	
	public static boolean inKmlPlacemark;
	public static boolean csvLoaded;
	
    /**
     * This holds the name and raw coordinate text of one KML placemark, filled as its elements
     * end.
     */
    public static class _k_point{
        public boolean IsInitialized;
        public String name;
        public String Coordinates;
		public void Initialize() {
            this.IsInitialized = true;
            this.name = "";
            this.Coordinates = "";
			
        }
        @Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
    }
    
	public static String pathSeparator;
	public static String waypointDir;
	public static String csvFileName;
	public static String trackName;
	
	public static String _mnwp2route_action() throws Exception{
double _lons = 0;
double _lats = 0;
int _ind = 0;
if (_tablewp.getItems().getSize()<1) { 
jfx.Msgbox(mainForm,"keine Waypoints geladen",mainForm.getTitle());
return "";
 };
// The selection and the first point are reset before the waypoints are copied in.
pointCount = 0;
trackPoints[pointCount].Initialize();
selectionStart = pointCount;
selectionEnd = pointCount;
csvFileName = "NewRoute.gpx";
_table2.getItems().Clear();
trackPoints[pointCount].time = DateTime.getNow();
{
final int step44 = 1;
final int limit44 = (int) (_tablewp.getItems().getSize()-1);
for (_ind = (int) (0); (step44 > 0 && _ind <= limit44) || (step44 < 0 && _ind >= limit44); _ind = ((int)(0 + _ind + step44)) ) {
final Object[] _row = (Object[])(_tablewp.getItems().Get(_ind));
_lats = BA.ObjectToNumber(_row[(int) (2)]);
_lons = BA.ObjectToNumber(_row[(int) (3)]);
trackPoints[_ind].Initialize();
trackPoints[_ind].name = BA.ObjectToString(_row[(int) (0)]);
trackPoints[_ind].lat = _lats;
trackPoints[_ind].lon = _lons;
if (_ind<1) { 
trackPoints[_ind].dist = 0;
trackPoints[_ind].time = DateTime.getNow();
 }else {
// each waypoint follows the previous one after one minute
trackPoints[_ind].time = trackPoints[(int) (_ind-1)].time+60000.0;
trackPoints[_ind].dist = trackPoints[(int) (_ind-1)].dist+_calcdistance(trackPoints[(int) (_ind-1)].lat,trackPoints[(int) (_ind-1)].lon,_lats,_lons,true);
 };
// The speed text must parse as a number, or parseDouble throws and the route stays half built.
trackPoints[_ind].Speed = Double.parseDouble(bikeSpeed.ve);
trackPoints[_ind].Elev = BA.ObjectToNumber(_row[(int) (4)]);
trackPoints[_ind].color = jfx.Colors.White;
_processtrackpoint(_ind);
 }
};
// The loop stops with _ind one past the last row, so this is the number of waypoints. For example,
// 3 rows leave _ind at 3.
pointCount = _ind;
_resetroute();
_store_list(trackNumber,(int) (0),(int) (pointCount-1),false,false);
_updatetracklist();
_table2_update();
_showtrackinfo();
_drawmap((int) (4));
return "";
}
public static String  _mnwpall_selectedchange(boolean _selected) throws Exception{
if (_selected) { 
_drawmap((int) (2));
 }else {
_drawmap((int) (0));
 };
_fitroute();
return "";
}
public static String  _mnwpfit_action() throws Exception{
if (_tablewp.getItems().getSize()>0) { 
_drawmap((int) (2));
_fitroute();
 };
return "";
}
public static String  _mnwpnew_action() throws Exception{
if (_mnwpnew.getSelected()) { 
_selectmenuitem();
_infobox.setText("neuen Waypoint erstellen\nklick in die Karte um die Position festzulegen");
 };
return "";
}
public static String  _mnwpsave_action() throws Exception{
String _fname = "";
int _antw = 0;
int _p = 0;
String _pre = "";
if (_tablewp.getItems().getSize()<1) { 
jfx.Msgbox(mainForm,"... keine Waypoints geladen",mainForm.getTitle());
return "";
 };
// the menu text ends with the target path
_p = "sichere Waypoints als ".length();
_fname = _mnwpsave.getText().substring(_p);
waypointDir = File.GetFileParent(_fname);
_fname = File.GetName(_fname);
if (File.Exists(waypointDir,_fname)) { 
_pre = "\ndie alte Version wird als 'BackUp_"+_fname+"' gesichert";
 };
_antw = jfx.Msgbox2(mainForm,"Waypoints werden in '"+waypointDir+"'"+"\n"+"als '"+_fname+"' gesichert"+_pre,mainForm.getTitle(),"weiter","abbrechen","",jfx.MSGBOX_CONFIRMATION);
if (_antw==jfx.DialogResponse.POSITIVE) { 
// keep a backup of an existing file
if (File.Exists(waypointDir,_fname)) { 
File.Copy(waypointDir,_fname,waypointDir,"BackUp_"+_fname);
 };
// The file is opened without append, so any earlier content is replaced.
gpxWriter.Initialize(File.OpenOutput(waypointDir,_fname,false).getObject());
gpxWriter.Flush();
_writegpxheader();
_writewaypoints();
gpxWriter.WriteLine("</gpx>");
gpxWriter.Close();
_infobox.setText(BA.NumberToString(_tablewp.getItems().getSize()-1)+" Waypoints wurden in "+waypointDir+pathSeparator+_fname+" gesichert");
if (Common.Not(_fname.contains(".gpx"))) { 
_loadfile(File.Combine(waypointDir,_fname),(int) (0));
 };
 };
return "";
}
public static String  _mnzoom_selectedchange(boolean _selected) throws Exception{
_setzoom(_selected);
return "";
}
public static String  _mnzoomout_action() throws Exception{
mapPane.ZoomIn();
return "";
}
public static String _updatedraggedpoint(double _lat,double _lon) throws Exception{
// A dragIndex of -1 means no point was grabbed, so there is nothing to move.
if (dragIndex<0) { 
return "";};
trackPoints[dragIndex].lat = _lat;
trackPoints[dragIndex].lon = _lon;
// The old line is removed first; otherwise each drag step would add another red line on top.
if (routeLine.IsInitialized()) { 
mapPane.RemoveMapLine(routeLine.getObject());};
_ensureline();
routeLine.Initialize2("Line1",(Color) jfx.Colors.Red,5.0,0.0,pointList);
mapPane.AddMapLine(routeLine.getObject());
return "";
}
public static String _findnearestpoint(double _lat,double _lon) throws Exception{
double _aktdist = 0;
int _ind = 0;
int _wert = 0;
double _dist = 0;
if (pointCount>0) { 
_dist = 1e99;
{
final int step56 = 1;
final int limit56 = pointCount;
_ind = (int) (0) ;
for (;(step56 > 0 && _ind <= limit56) || (step56 < 0 && _ind >= limit56) ;_ind = ((int)(0 + _ind + step56))  ) {
// Squared distance in degrees, with the longitude term weighted by the cosine of the latitude. It
// is only compared, so no square root is taken.
_aktdist = Common.CosD(_lat)*Common.Power((_lon-trackPoints[_ind].lon),2.0)+Common.Power((_lat-trackPoints[_ind].lat),2.0);
if (_aktdist<_dist) { 
_dist = _aktdist;
_wert = _ind;
 };
 }
};
 };
// the search radius shrinks with the zoom level
if (pointCount>0 && 2*_dist<Common.Power(2.0,-currentZoom)) { 
dragIndex = _wert;
_infobox.setText("Track "+BA.NumberToString(trackNumber)+" Punkt "+BA.NumberToString(_wert)+" verschieben");
 }else {
dragIndex = (int) (-1);
_infobox.setText("kein Punkt zum verschieben gefunden");
 };
return "";
}
public static String  _mum_endelement(String _uri,String _name,StringBuilderWrapper _text) throws Exception{
_k_point _p1 = null;
int _n = 0;
int _k = 0;
int _l = 0;
String _p2 = "";
String _t = "";
double _dlat = 0;
double _dlon = 0;
int _check = 0;
// Only elements inside a placemark are handled. The last entry of kmlPoints is the placemark being
// filled.
if (inKmlPlacemark && kmlPoints.getSize()>0) { 
_p1 = new _k_point();
_p1.Initialize();
_p1 = (_k_point)(kmlPoints.Get(kmlPoints.getSize()-1));
// The tag name is upper-cased, so matching ignores case.
switch (BA.switchObjectToInt(_name.toUpperCase(),"NAME","COORDINATES","FOLDER","DOCUMENT","PLACEMARK")) {
case 0:
_p1.name = BA.ObjectToString(_text).trim();
 break;
case 1:
_p1.Coordinates = BA.ObjectToString(_text).trim();
 break;
// The end of a Folder or Document ends the import and stores the points collected so far.
case 2:
 case 3:
inKmlPlacemark = false;
csvLoaded = true;
_appendstatus("File "+csvFileName+" importiert");
_check = (int) (1);
 break;
case 4:
// the name holds date, time and elevation separated by commas
_n = _p1.name.indexOf(",");
// The name must look like "date, time, elevation meter", with the date and time in the formats set
// in _mum_start. A missing second comma or "meter" makes substring throw.
if (_n>0) { 
_k = _p1.name.indexOf(",",(int) (_n+1));
_l = _p1.name.indexOf("meter",_k);
_p2 = _p1.name.substring((int) (0),_n).trim();
_t = _p1.name.substring((int) (_n+1),_k).trim();
trackPoints[pointCount].Elev = Double.parseDouble(_p1.name.substring((int) (_k+1),_l).trim());
trackPoints[pointCount].time = DateTime.DateTimeParse(_p2,_t);
// The longitude comes first in the coordinate text. The first comma separates it from the
// latitude.
_n = _p1.Coordinates.indexOf(",");
String _lonText = _p1.Coordinates.substring((int) (0),_n);
// An out-of-range longitude keeps the 0 from Initialize and ends placemark handling.
if (!(Double.parseDouble(_lonText)<-180.0) && !(Double.parseDouble(_lonText)>180.0)) { 
trackPoints[pointCount].lon = Double.parseDouble(_lonText.trim());
 }else {
inKmlPlacemark = false;
 };
// latitude is taken with five decimals
_k = _p1.Coordinates.indexOf(".",(int) (_n+1));
String _latText = _p1.Coordinates.substring((int) (_n+1),(int) (_k+6));
if (!(Double.parseDouble(_latText)<-90.0) && !(Double.parseDouble(_latText)>90.0)) { 
trackPoints[pointCount].lat = Double.parseDouble(_latText.trim());
 }else {
inKmlPlacemark = false;
 };
 }else {
trackPoints[pointCount].Elev = 0;
trackPoints[pointCount].time = DateTime.getNow();
trackPoints[pointCount].lat = 0;
trackPoints[pointCount].lon = 0;
inKmlPlacemark = false;
 };
if (pointCount>0) { 
_dlat = _calcdistance(trackPoints[pointCount].lat,trackPoints[pointCount].lon,trackPoints[(int) (pointCount-1)].lat,trackPoints[(int) (pointCount-1)].lon,false);
trackPoints[pointCount].dist = trackPoints[(int) (pointCount-1)].dist+_dlat;
// Equal or earlier times give speed 0 instead of dividing by zero or a negative span.
if (trackPoints[pointCount].time>trackPoints[(int) (pointCount-1)].time) { 
// time difference in hours
_dlon = (trackPoints[pointCount].time-trackPoints[(int) (pointCount-1)].time)/3.6E06;
trackPoints[pointCount].Speed = _dlat/_dlon;
 }else {
_dlon = 0;
trackPoints[pointCount].Speed = 0;
 };
 };
// a gap of more than one hour starts a new ride
if (_dlon>1.0) { 
_check = (int) (1);}
else {
_processtrackpoint(pointCount);
 };
trackPoints[pointCount].name = BA.NumberToString(pointCount);
// The index advances only when no new ride starts; the next slot is prepared for the next
// placemark.
if (_check==0) { 
pointCount = (int) (pointCount+1);
trackPoints[pointCount].Initialize();
 };
 break;
default:
 break;
}
if (_check==1) { 
trackName = "Fahrt_"+DateTime.Date((long) (startTime))+"_"+DateTime.Time((long) (startTime));
_resetroute();
// Max keeps the end index at 0 or above when no points were collected.
_store_list(trackNumber,(int) (0),(int) (Common.Max(0,pointCount-1)),false,false);
pointCount = (int) (0);
_check = (int) (0);
 };
 };
return "";
}
public static String  _mum_start(String _astring) throws Exception{
File.InputStreamWrapper _ist = new File.InputStreamWrapper();
String _folder = "";
// These formats must match the date and time text in the placemark names parsed by DateTimeParse.
DateTime.setTimeFormat("HH:mm:ss");
DateTime.setDateFormat("yyyy-MM-dd");
csvLoaded = false;
trackPoints[(int) (trackCount-1)].Initialize();
gpxParser.Initialize(ba);
pointCount = (int) (0);
trackPoints[pointCount].Initialize();
_folder = File.GetFileParent(_astring);
_ist = File.OpenInput(_folder,File.GetName(_astring));
kmlPoints.Initialize();
// "MuM" is the event prefix, so end elements arrive in _mum_endelement.
gpxParser.Parse(_ist.getObject(),"MuM");
_ist.Close();
return "";
}
}
