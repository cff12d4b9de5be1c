package KDR.Project;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

public class main extends javafx.application.Application {

	/**
	 * One track point. Initialize resets every field and is called on each slot before it is
	 * filled.
	 */
	public static class _tp {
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
            time = 0;
            Elev = 0;
            lon = 0;
            lat = 0;
            dist = 0;
            Speed = 0;
            color = new Object();
            name = "";
            Grad = 0;
            Temp = 0;
            Cad = 0;
        }
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}
public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
	public static TableViewWrapper _tablewp;
	public static TabPaneWrapper _tabpane1;
	public static TextInputControlWrapper.TextAreaWrapper _infobox;
    public static Object[] waypointRow;
    public static int trackCount;
    public static _tp[] trackPoints;
    public static _bikespeed bikeSpeed;
    public static double minElev;
    public static double maxElev;
    public static int pointCount;
    public static int trackNumber;
    public static boolean hasElevation;
    public static boolean inKmlPlacemark;
    public static boolean inKmlCoordinates;
    public static boolean geolocPending;
    public static boolean csvLoaded;
    public static boolean hasPois;
    public static boolean busy;
    public static String workDir;
    public static String csvDir;
    public static String waypointDir;
    public static String csvFileName;
    public static String descriptionText;
    public static String trackName;
    public static String currentText;
    public static String nameText;
    public static String descriptionValue;
    public static String defaultIcon;
public static String  _kmlparser_endelement(String _uri,String _localname,anywheresoftware.b4a.keywords.StringBuilderWrapper _content) throws Exception{
String _nam = "";
String _descr = "";
String _coortemp = "";
String _linecoor = "";
int _curpos = 0;
int _buffersize = 0;
int _nextcrpos1 = 0;
int _nextcrpos2 = 0;
int _nextcommapos1 = 0;
int _nextcommapos2 = 0;
int _nextcommapos3 = 0;
double _dist = 0;
double _speed = 0;
double _timems = 0;
double _timer = 0;
double _lon = 0;
double _lat = 0;
double _elev = 0;
String _lonst = "";
String _latst = "";
String _elevst = "";
currentText = BA.ObjectToString(_content);
switch (BA.switchObjectToInt(_localname.toUpperCase(),"NAME","DESCRIPTION","COORDINATES","LINESTRING","PLACEMARK","KML")) {
case 0: {
nameText = currentText;
 break; }
case 1: {
descriptionValue = currentText;
 break; }
case 2: {
if (inKmlPlacemark==anywheresoftware.b4a.keywords.Common.True) {
try {
 // multi-line coordinates: drop spaces; single-line: one coordinate per space-separated token
if (currentText.indexOf(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))),(int) (1))>0) { 
currentText = currentText.replace(" ","");
 }else {
currentText = currentText.replace(" ",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))));
 };
currentText = currentText.replace(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (9))),"");
currentText = currentText.replace(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13))),"");
// Collapses doubled line breaks left by the removals above, so they don't form empty lines.
currentText = currentText.replace(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))),BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))));
_buffersize = currentText.length();
_curpos = (int) (0);
// Only text followed by a line break is read, so a final coordinate with no line break after it is
// not stored.
while (_curpos<_buffersize) {
_nextcrpos2 = currentText.indexOf(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))),_curpos);
 // no further line break: nothing left to read
if (_nextcrpos2<0) {
 break;
 };
// Only a line break past index 10 yields a point; a coordinate that ends within the first eleven
// characters of the text is skipped.
if (_nextcrpos2>10) { 
// The trailing comma closes the last field. "8.5,47.3" becomes "8.5,47.3,", so latitude ends at
// the added comma, and with no third comma the elevation is 0.
_linecoor = currentText.substring(_curpos,_nextcrpos2).trim()+",";
_nextcommapos1 = _linecoor.indexOf(",",(int) (1));
_lonst = _linecoor.substring((int) (0),_nextcommapos1);
_nextcommapos2 = _linecoor.indexOf(",",(int) (_nextcommapos1+1));
_latst = _linecoor.substring((int) (_nextcommapos1+1),_nextcommapos2);
_nextcommapos3 = _linecoor.indexOf(",",(int) (_nextcommapos2+1));
if (_nextcommapos3>0) { 
_elevst = _linecoor.substring((int) (_nextcommapos2+1),_nextcommapos3);
 }else {
_elevst = BA.NumberToString(0);
 };
_lat = (double)(Double.parseDouble(_latst));
_lon = (double)(Double.parseDouble(_lonst));
_elev = (double)(Double.parseDouble(_elevst));
trackPoints[pointCount].lat = _lat;
trackPoints[pointCount].lon = _lon;
trackPoints[pointCount].Elev = _elev;
trackPoints[pointCount].name = BA.NumberToString(pointCount);
if (pointCount>0) { 
_dist = calcDistance(trackPoints[pointCount].lat,trackPoints[pointCount].lon,trackPoints[(int) (pointCount-1)].lat,trackPoints[(int) (pointCount-1)].lon,anywheresoftware.b4a.keywords.Common.False);
trackPoints[pointCount].dist = (double)(trackPoints[(int) (pointCount-1)].dist+_dist);
if (_dist>0) { 
trackPoints[pointCount].Speed = (double)(Double.parseDouble(bikeSpeed.ve));
// Time advances by distance over speed in hours, converted to ticks. With distance and speed in
// the same unit, 2 at 20 per hour adds 0.1 h, which is 360000 ms.
trackPoints[pointCount].time = (double)(trackPoints[(int) (pointCount-1)].time+(_dist/(double)trackPoints[pointCount].Speed)*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerHour);
 }else {
trackPoints[pointCount].Speed = 0;
// A repeated position gets a fixed 10 seconds so that times keep increasing.
trackPoints[pointCount].time = (double)(trackPoints[(int) (pointCount-1)].time+10*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerSecond);
 };
 }else {
trackPoints[pointCount].dist = 0;
 };
processTrackPoint(pointCount);
// Filling stops at trackCount, so the slot initialized below never has an index above trackCount.
if (pointCount>trackCount-1) { 
 break;
 };
// The next slot is reset before it is filled, so no value from an earlier track carries over.
pointCount = (int) (pointCount+1);
trackPoints[pointCount].Initialize();
 };
_curpos = (int) (_nextcrpos2+1);
 }
;
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("82555973","kml "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),0);
writeLog("KML "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
 }else if(inKmlCoordinates==anywheresoftware.b4a.keywords.Common.True) { 
// KML orders coordinates as lon,lat[,elev]; longitude goes to column 3 and latitude to column 2.
_coortemp = currentText.trim()+",";
_nextcrpos2 = _coortemp.indexOf(",",(int) (1));
waypointRow[(int) (3)] = (Object)(_coortemp.substring((int) (0),_nextcrpos2));
_nextcrpos1 = (int) (_nextcrpos2+1);
_nextcrpos2 = _coortemp.indexOf(",",_nextcrpos1);
waypointRow[(int) (2)] = (Object)(_coortemp.substring(_nextcrpos1,_nextcrpos2));
_nextcrpos1 = (int) (_nextcrpos2+1);
_nextcrpos2 = _coortemp.indexOf(",",_nextcrpos1);
if (_nextcrpos2>0) { 
waypointRow[(int) (4)] = (Object)(_coortemp.substring(_nextcrpos1,_nextcrpos2));
 }else {
waypointRow[(int) (4)] = (Object)(0);
 };
 };
 break; }
case 3: {
finishTrack();
// Max keeps the last index at 0 when no point was read.
_store_list(trackNumber,(int) (0),(int) (anywheresoftware.b4a.keywords.Common.Max(0,pointCount-1)),anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False);
inKmlPlacemark = anywheresoftware.b4a.keywords.Common.False;
// Elevation counts as present only when the points span a nonzero range.
hasElevation = minElev<maxElev;
csvLoaded = anywheresoftware.b4a.keywords.Common.True;
 break; }
case 4: {
waypointRow[(int) (0)] = (Object)(nameText);
waypointRow[(int) (1)] = (Object)(descriptionValue);
if (inKmlCoordinates==anywheresoftware.b4a.keywords.Common.True) {
// A waypoint with a description is typed POI.
if (BA.ObjectToString(waypointRow[(int) (1)]).length()>0) { 
waypointRow[(int) (5)] = (Object)("POI");
 };
addWaypointRow(waypointRow);
 }else if(inKmlPlacemark==anywheresoftware.b4a.keywords.Common.True) { 
trackName = nameText;
 };
// Both flags reset at every placemark end, so the next placemark starts with neither set.
inKmlCoordinates = anywheresoftware.b4a.keywords.Common.False;
inKmlPlacemark = anywheresoftware.b4a.keywords.Common.False;
 break; }
case 5: {
_infobox.setText("KML Datei "+csvFileName+" wurde geladen");
if (geolocPending) {
appendStatus(BA.NumberToString(_tablewp.getItems().getSize())+" Waypoints geladen");
_tabpane1.setSelectedIndex((int) (3));
drawMap((int) (2));
processLoadedFile(anywheresoftware.b4a.objects.streams.File.Combine(csvDir,csvFileName));
readWaypoints(anywheresoftware.b4a.objects.streams.File.Combine(csvDir,csvFileName),(int) (1));
waypointDir = csvDir;
descriptionText = csvFileName;
 };
 break; }
}
;
return "";
}
public static String  _kmlparser_startelement(String _uri,String _namespace,anywheresoftware.b4a.objects.SaxParser.AttributesWrapper _attrs) throws Exception{
// _namespace holds the element name here, matched case-insensitively.
switch (BA.switchObjectToInt(_namespace.toUpperCase(),"POINT","LINESTRING")) {
case 0: {
inKmlCoordinates = anywheresoftware.b4a.keywords.Common.True;
// Waypoint row layout is 0 name, 1 description, 2 lat, 3 lon, 4 elevation, 5 type, 6 colour, 7
// icon, 8 a zero field. Columns 0 and 1 are filled when the placemark ends.
waypointRow = new Object[]{(Object)("."),(Object)(""),(Object)(0),(Object)(0),(Object)(0),(Object)(""),(Object)("#FFFFFF"),(Object)(defaultIcon),(Object)(0)};
 break; }
case 1: {
inKmlPlacemark = anywheresoftware.b4a.keywords.Common.True;
// A new track restarts at slot 0.
pointCount = (int) (0);
 break; }
}
;
return "";
}
public static String  _load_wplist() throws Exception{
anywheresoftware.b4a.objects.streams.File.TextReaderWrapper _textreader = null;
String _textline1 = "";
String[] _parts = null;
Object[] _wprow = null;
_textreader = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
_wprow = new Object[(int) (9)];
{
int length = _wprow.length;
for (int i = 0;i < length;i++) {
_wprow[i] = new Object();
}
}
;
// Without an undo file the table is left as it is.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(workDir,"WPUNDO.tmp"))) {
return "";
 };
_textreader.Initialize((java.io.InputStream)(anywheresoftware.b4a.keywords.Common.File.OpenInput(workDir,"WPUNDO.tmp").getObject()));
_textline1 = _textreader.ReadLine();
// Rows are replaced only after the undo file is open. Each line becomes a String array split on a
// literal "|".
_tablewp.getItems().Clear();
while (_textline1!= null) {
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split("\\|",_textline1);
_tablewp.getItems().Add((Object)(_parts));
_textline1 = _textreader.ReadLine();
 }
;
_textreader.Close();
_tabpane1.setSelectedIndex((int) (3));
drawMap((int) (2));
refreshTable();
return "";
}
/**
 * Loads the track part file ___NNN.tmp from workDir into trackPoints and returns the last "#"
 * label found, or "" when there is none or the file is missing. With _append, points, times and
 * distances continue from the current pointCount, which must then be at least 1.
 */
public static String  loadTrackPart(int _tracknr,boolean _append) throws Exception{
anywheresoftware.b4a.objects.streams.File.TextReaderWrapper _trtextreader = null;
String _data = "";
String _dataneu = "";
String[] _parts = null;
int _row = 0;
int _lc = 0;
int _c = 0;
String _textline = "";
double _ltime = 0;
double _ldistance = 0;
double _lelev = 0;
int _pc = 0;
String _lektion = "";
anywheresoftware.b4a.objects.collections.List _dd = null;
String _tracknrstring = "";
boolean _adjust = false;
_trtextreader = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
_parts = new String[(int) (0)];
java.util.Arrays.fill(_parts,"");
_adjust = anywheresoftware.b4a.keywords.Common.False;
_dd = new anywheresoftware.b4a.objects.collections.List();
// These formats are set for the whole application, not only for this load.
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss");
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
hasPois = anywheresoftware.b4a.keywords.Common.False;
if (_append==anywheresoftware.b4a.keywords.Common.False) {
_pc = (int) (0);
_ldistance = 0;
_ltime = 0;
 }else {
 // continue after the points already loaded
_pc = pointCount;
_ldistance = trackPoints[(int) (pointCount-1)].dist;
_ltime = trackPoints[(int) (pointCount-1)].time;
 };
_lektion = "";
_tracknrstring = BA.NumberToString(_tracknr);
// Three-digit padding: track 7 reads ___007.tmp.
_tracknrstring = anywheresoftware.b4a.keywords.Common.NumberFormat((double) (Double.parseDouble(_tracknrstring)),(int) (3),(int) (0));
_tracknrstring = "___"+_tracknrstring+".tmp";
busy = anywheresoftware.b4a.keywords.Common.True;
if (anywheresoftware.b4a.keywords.Common.File.Exists(workDir,_tracknrstring)) {
_trtextreader.Initialize((java.io.InputStream)(anywheresoftware.b4a.keywords.Common.File.OpenInput(workDir,_tracknrstring).getObject()));
_dd = _trtextreader.ReadList();
_trtextreader.Close();
pointCount = _pc;
_lc = (int) (_dd.getSize()-1);
_row = (int) (0);
while (_row<=_lc) {
_textline = BA.ObjectToString(_dd.Get(_row));
// The last "#" line wins as the returned label.
if (_textline.startsWith("#")==anywheresoftware.b4a.keywords.Common.True) {
_lektion = _textline.replace("#","");
 }else if (_textline.length()>10) {
try {
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split(",",_textline);
 // shift the appended part's times so they follow the last loaded point
if (_append==anywheresoftware.b4a.keywords.Common.True && _adjust==anywheresoftware.b4a.keywords.Common.False) {
// On the first data line of an appended part, _ltime becomes the shift that moves that line's time
// onto the last loaded time. For example, last 5000 and first 2000 gives a shift of 3000. A part
// that starts after the last loaded time gets no shift.
if ((double)(Double.parseDouble(_parts[(int) (1)]))>_ltime) {
_ltime = 0;
 }else {
_ltime = (double) (_ltime-(double)(Double.parseDouble(_parts[(int) (1)])));
 };
_adjust = anywheresoftware.b4a.keywords.Common.True;
 };
trackPoints[pointCount].name = _parts[(int) (0)];
trackPoints[pointCount].time = (double) ((double)(Double.parseDouble(_parts[(int) (1)]))+_ltime);
trackPoints[pointCount].lat = (double)(Double.parseDouble(_parts[(int) (2)]));
trackPoints[pointCount].lon = (double)(Double.parseDouble(_parts[(int) (3)]));
// Appended distances continue from the last loaded distance.
trackPoints[pointCount].dist = (double) ((double)(Double.parseDouble(_parts[(int) (4)]))+_ldistance);
trackPoints[pointCount].Speed = (double)(Double.parseDouble(_parts[(int) (5)]));
trackPoints[pointCount].Elev = (double)(Double.parseDouble(_parts[(int) (6)]));
trackPoints[pointCount].Grad = (double)(Double.parseDouble(_parts[(int) (7)]));
trackPoints[pointCount].Temp = (int) (Double.parseDouble(_parts[(int) (8)]));
trackPoints[pointCount].Cad = (int) (Double.parseDouble(_parts[(int) (9)]));
// A colon in the name marks the point as a POI.
if (trackPoints[pointCount].name.contains(":")==anywheresoftware.b4a.keywords.Common.True) {
hasPois = anywheresoftware.b4a.keywords.Common.True;
 };
// Points with latitude or longitude exactly 0 are dropped, and their slot is reused.
if (trackPoints[pointCount].lat==0 || trackPoints[pointCount].lon==0) { 
 }else {
processTrackPoint(pointCount);
pointCount = (int) (pointCount+1);
trackPoints[pointCount].Initialize();
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogDebug("LoadList "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
writeLog("LoadList "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
 };
_row = (int) (_row+1);
 }
;
 }else {
// A missing file leaves pointCount and trackPoints untouched.
anywheresoftware.b4a.keywords.Common.LogDebug("Load List: Datei "+_tracknrstring+" nicht gefunden , Index "+BA.NumberToString(_tracknr));
 };
busy = anywheresoftware.b4a.keywords.Common.False;
return _lektion;
}

}
