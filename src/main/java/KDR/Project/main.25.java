package KDR.Project;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import b4j.example.pagelayout;
import b4j.example.pageorientation_static;
import b4j.example.paper;
import b4j.example.paper_static;
import b4j.example.printer;
import b4j.example.printer_static;
import b4j.example.printerjob;
import b4j.example.printerjob_static;

import javafx.application.Application;
import javafx.scene.Node;

public class main extends Application {

	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
	 
    public static JFX jfx;


    /**
     * One track point; time is in milliseconds, as the /3600000 conversions and DateTime.Time
     * show.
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
        /**
         * Resets every field to zero or empty and marks the record as initialised.
         */
        public void Initialize() {
            IsInitialized = true;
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
    public static Form mainForm;

    public static LabelWrapper _pre1;
    public static Form preViewForm;
    public static MenuItemWrapper.ConcreteMenuItemWrapper _mnrtelist;
    public static TableViewWrapper _table2;
    public static TableViewWrapper _tablewp;

        public static TextInputControlWrapper.TextAreaWrapper _infobox;
    public static Object[] waypointRow;
    public static _tp[] trackPoints;
    public static _bikespeed bikeSpeed;

    public static double maxSpeed;
    public static double speedSum;
      public static double avgSpeed;
      public static double lastTime;
    public static double movingTime;
    public static double elapsedHours;
    public static int pointCount;
    public static int selectionStart;
    public static int selectionEnd;
    public static int trackNumber;
    public static int movingCount;
    public static boolean hasPois;
     public static String trackName;
    public static paper_static _paper_static;
    public static pageorientation_static _pageorientation_static;
    public static printer_static _printer_static;
    public static printerjob_static _printerjob_static;

    public static String _mnprint_action() throws Exception {
int _result = 0;
printer _oprinter = null;
paper _opaper = null;
pagelayout _opage = null;
printerjob _printer = null;
NodeWrapper.ConcreteNodeWrapper _nodepan = null;

resetMenuSelection();
try {
_result = (int) (0);
_oprinter = new printer();
_oprinter._initialize(ba);
_oprinter = _printer_static._getdefaultprinter();
_opaper = new paper();
_opaper._initialize(ba);
_opaper = _paper_static._a4;
_opage = new pagelayout();
_opage._initialize(ba);
// A4 landscape with the printer's minimal hardware margins on the default printer.
_opage = _oprinter._createpagelayout2(_opaper,_pageorientation_static._landscape,"HARDWARE_MINIMUM");
_printer = new printerjob();
_printer._initialize(ba);
_result = JFX.Msgbox2(mainForm,"Die aktuelle Kartenansicht auf \ndem Standard"
+ "-Drucker ausgegeben,\nwollen Sie fortsetzen?",mainForm.getTitle(),"Ja","Ca"
+ "ncel","Nein",JFX.MSGBOX_CONFIRMATION);
// Only the positive button prints; both other answers leave the dialog without output.
if (_result==JFX.DialogResponse.POSITIVE) { 
// print the whole content of the main window
_nodepan = (NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),(Node) mainForm.getRootPane().getObject());
_printer = _printerjob_static._createprinterjob2(_oprinter);
_printer._printpage2(_opage,_nodepan);
_printer._endjob();
 };
 } 
       catch (Exception e) {
			// Any failure while printing is reported to the user and also written to the log.
			ba.setLastException(e);JFX.Msgbox(mainForm,"Prüfe JAVA Version! (siehe 'über dieses Programm')",mainForm.getTitle());
writeLog("Print "+Common.LastException(ba).getMessage());
 };
return "";
}
public static String _mnrevers_action() throws Exception{
int _i = 0;
_tp _trkpsave = null;
double _c = 0;
double _starttime = 0;
int _end = 0;
resetMenuSelection();
_trkpsave = new _tp();
// With no points there is nothing to reverse, and the lookups of index 0 below would fail.
if (pointCount<1) { 
JFX.Msgbox2(mainForm,"keine Daten ausgewählt oder vorhanden",mainForm.getTitle(),"OK","","",JFX.MSGBOX_INFORMATION);
 }else {
_c = 0;
_starttime = trackPoints[(int) (0)].time;
// reverse the point order by swapping from both ends
{
final int step12 = 1;
// Swapping index i with pointCount-1-i up to floor((n-1)/2) covers each pair once: n=4 swaps 0↔3
// and 1↔2, and an odd middle point swaps with itself.
final int limit12 = (int) (Common.Floor((pointCount-1)/(double)2));
_i = (int) (0) ;
for (;_i <= limit12 ;_i = _i + step12 ) {
_trkpsave = trackPoints[_i];
trackPoints[_i] = trackPoints[(int) (pointCount-1-_i)];
trackPoints[(int) (pointCount-1-_i)] = _trkpsave;
 }
};
// After reversal the new first point starts at distance 0 but keeps the original start time.
trackPoints[(int) (0)].dist = 0;
trackPoints[(int) (0)].time = _starttime;
// A zero or negative assumed speed is replaced by 15 so the time step below never divides by zero
// or runs backwards.
if ((double)(Double.parseDouble(bikeSpeed.ve))<=0) { 
bikeSpeed.ve = BA.NumberToString(15);};
// recompute distance, time and gradient for the reversed direction
{
final int step35 = 1;
final int limit35 = (int) (pointCount-1);
_i = (int) (1) ;
for (;_i <= limit35 ;_i = _i + step35 ) {
trackPoints[_i].Speed = (double)(Double.parseDouble(bikeSpeed.ve));
_c = calcDistance(trackPoints[(int) (_i-1)].lat,trackPoints[(int) (_i-1)].lon,trackPoints[_i].lat,trackPoints[_i].lon,false);
trackPoints[_i].dist = trackPoints[(int) (_i-1)].dist+_c;
// Milliseconds to cover the segment at the assumed speed, with distances in km: 0.5 km at 15 km/h
// gives 0.5*3600000/15 = 120000 ms, two minutes.
trackPoints[_i].time = trackPoints[(int) (_i-1)].time+(_c*3600000)/(double)Double.parseDouble(bikeSpeed.ve);
// Riding the other way turns every climb into a descent, so the gradient only flips sign.
trackPoints[_i].Grad = -trackPoints[_i].Grad;
colorPoint(_i);
 }
};
_end = pointCount;
{
final int step40 = 1;
final int limit40 = (int) (_end-1);
_i = (int) (0) ;
for (;_i <= limit40 ;_i = _i + step40 ) {
processTrackPoint(_end);
 }
};
_store_list(trackNumber,(int) (0),(int) (pointCount-1),Common.False,Common.True);
_table2_update();
showTrackInfo();
drawDiagram();
drawMap((int) (0));
 };
return "";
}
public static String  _mnrtelist_action() throws Exception{
int _i = 0;
int _turnidx = 0;
int _cnt = 0;
String _tname = "";
String _pointname = "";
String _hw = "";
String _st = "";

// This sets the shared format used by every later DateTime.Time call, not only this list.
DateTime.setTimeFormat("HH:mm");
if (hasPois) { 
_pre1.setText(" Roadbook der Tour "+trackName);
_pre1.setText(_pre1.getText()+Common.CRLF+" Punkt | Entf./km | typ.Zeit | Richtung");
_pre1.setText(_pre1.getText()+Common.CRLF+padField("1",(int) (6))+" |"+padField(Common.NumberFormat2(trackPoints[(int) (0)].dist,(int) (1),(int) (1),(int) (1),Common.False),(int) (9))+" |"+padField(DateTime.Time((long) (trackPoints[(int) (0)].time)),(int) (9))+" |  Start");
_i = 0;
_turnidx = 0;
_tname = "";
_pointname = "";
_hw = "";
_st = "";
// line counter for page breaks
_cnt = (int) (5);
{
final int step10 = 1;
final int limit10 = (int) (pointCount-1);
_i = (int) (1) ;
for (;_i <= limit10 ;_i = _i + step10 ) {
// only points carrying a turn hint ("name:hint")
if (trackPoints[_i].name.contains(":")) { 
_turnidx = trackPoints[_i].name.indexOf(":");
_pointname = trackPoints[_i].name.substring((int) (0),_turnidx);
_hw = trackPoints[_i].name.substring((int) (_turnidx+1));
_tname = "undefiniert ?";
// The tests are substring matches and the first hit wins, so any hint containing "C" is shown as
// straight ahead whatever else it holds.
if (_hw.contains("C")) { 
_tname = "geradeaus ▲";
 }else if(_hw.contains("TSLL")) { 
_tname = "leicht links ◀";
 }else if(_hw.contains("TL")) { 
_tname = "links ◀◀";
 }else if(_hw.contains("TSHL")) { 
_tname = "scharf links ◀◀";
 }else if(_hw.contains("TU")) { 
_tname = "unkehren \u2a43";
 }else if(_hw.contains("TSHR")) { 
_tname = "scharf rechts ▶▶";
 }else if(_hw.contains("TR")) { 
_tname = "rechts ▶▶";
 }else if(_hw.contains("TSLR")) { 
_tname = "leicht rechts ▶";
 };
// The angle is the text after a second colon in the name; with no second colon indexOf gives -1
// and the whole hint is printed.
_st = _hw.substring((int) (_hw.indexOf(":")+1));
_pre1.setText(_pre1.getText()+Common.CRLF+"-------+----------+----------+-----------------------");
_pre1.setText(_pre1.getText()+Common.CRLF+padField(_pointname,(int) (6))+" |"+padField(Common.NumberFormat2(trackPoints[_i].dist,(int) (1),(int) (1),(int) (1),Common.False),(int) (9))+" |"+padField(DateTime.Time((long) (trackPoints[_i].time)),(int) (9))+" |"+padField(_st,(int) (5))+"° "+padField(_tname,(int) (15)));
_cnt = (int) (_cnt+2);
if (_cnt>75) { 
// form feed starts a new page
_pre1.setText(_pre1.getText()+BA.ObjectToString(Character.valueOf(Common.Chr((int) (12)))));
_cnt = (int) (0);
 };
 };
 }
};
preViewForm.ShowAndWait();
 }else {
JFX.Msgbox(mainForm,"keine Route mit Abbiegehinweisen ausgewählt oder ist leer","Hinweis");
 };
return "";
}
public static String  _mnspd_selectedchange(boolean _selected) throws Exception{
drawDiagram();
return "";
}
public static String  _mnspeednew_action() throws Exception{
double _timediff = 0;
int _index = 0;
double _distdiff = 0;
// Equal first and last timestamps mean the track carries no time data, so speeds cannot be
// derived; a single point skips this check.
if (pointCount>1 && trackPoints[(int) (pointCount-1)].time==trackPoints[(int) (0)].time) { 
JFX.Msgbox(mainForm,"keine Zeitdaten vorhanden, verwende die Funktion 'Zeit für Fahrradtour'","Info");
if (true) return "";
 };
maxSpeed = 0;
speedSum = 0;
movingCount = (int) (0);
movingTime = 0;
elapsedHours = 0;
_timediff = 0;
_distdiff = 0;
trackPoints[(int) (0)].Speed = 0;
_index = (int) (0);
lastTime = trackPoints[(int) (0)].time;
{
final int step13 = 1;
final int limit13 = (int) (pointCount-1);
_index = (int) (1) ;
for (;_index <= limit13 ;_index = _index + step13 ) {
// A timestamp that does not advance gives speed 0 instead of a division by zero or a negative
// value.
if (trackPoints[_index].time>trackPoints[(int) (_index-1)].time) {
_timediff = trackPoints[_index].time-trackPoints[(int) (_index-1)].time;
// km per hour from km and milliseconds
trackPoints[_index].Speed = (trackPoints[_index].dist-trackPoints[(int) (_index-1)].dist)/(double)(_timediff/(double)3600000);
 }else {
trackPoints[_index].Speed = 0;
 };
// A segment counts as moving only above 1 km/h and more than 0.001 further along; every other
// interval goes into elapsedHours.
if (trackPoints[_index].Speed>1 && trackPoints[_index].dist>trackPoints[(int) (_index-1)].dist+0.001) {
speedSum = speedSum+trackPoints[_index].Speed;
movingCount = (int) (movingCount+1);
// lastTime is the previous point's time, so each interval is counted exactly once in one of the
// two sums.
movingTime = movingTime+((trackPoints[_index].time-lastTime)/(double)3600000);
 }else {
elapsedHours = elapsedHours+((trackPoints[_index].time-lastTime)/(double)3600000);
 };
lastTime = trackPoints[_index].time;
maxSpeed = Common.Max(trackPoints[_index].Speed,maxSpeed);
updateAverageSpeed();
 }
};
_infobox.setText("Geschwindigkeiten wurden neu berechnet"+Common.CRLF+"Durchschnitt: "+Common.NumberFormat(avgSpeed,(int) (1),(int) (1))+" km/h"+Common.CRLF+"Max. Geschw.: "+Common.NumberFormat(maxSpeed,(int) (1),(int) (1))+" km/h");
drawDiagram();
showTrackInfo();
_table2_update();
return "";
}
public static String  _mntable2ahw_action() throws Exception{
computeTurnInstruction(_table2.getSelectedRow());
return "";
}
public static String  _mntable2cntcopy_action() throws Exception{
String _latstr = "";
String _lonstr = "";
_latstr = "";
_lonstr = "";
waypointRow = _table2.getSelectedRowValues();
_latstr = BA.ObjectToString(waypointRow[(int) (3)]);
_lonstr = BA.ObjectToString(waypointRow[(int) (4)]);
// tab separated, decimal comma
JFX.ClipboardWrapper.SetString(_latstr.replace(".",",")+BA.ObjectToString(Character.valueOf(Common.Chr((int) (9))))+_lonstr.replace(".",","));
appendStatus(BA.ObjectToString(waypointRow[(int) (3)])+" , "+BA.ObjectToString(waypointRow[(int) (4)])+" in Zwischenablage kopiert");
return "";
}
public static String  _mntable2cntend_action() throws Exception{
selectionEnd = _table2.getSelectedRow();
_info_box_display(selectionStart,selectionEnd);
showGreenMarker(selectionEnd);
return "";
}
public static String  _mntable2cntstart_action() throws Exception{
selectionStart = _table2.getSelectedRow();
_info_box_display(selectionStart,selectionEnd);
showGreenMarker(selectionStart);
return "";
}
public static String  _mntable2del_action() throws Exception{
_mneditdelete_action();
return "";
}
public static String  _mntable2hwdel_action() throws Exception{
int _selectedrow = 0;
int _iend = 0;
_selectedrow = 0;
_iend = 0;
// A colon at position 0 gives 0, so such a name is left unchanged just like one without a colon.
_iend = trackPoints[_table2.getSelectedRow()].name.indexOf(":");
if (_iend>0) { 
// drop the turn hint, keep the point name
trackPoints[_table2.getSelectedRow()].name = trackPoints[_table2.getSelectedRow()].name.substring((int) (0),_iend);
_table2_update();
hasPois = Common.True;
_mnrtelist.setEnabled(Common.True);
 };
return "";
}
public static String  _mntable2renumber_action() throws Exception{
int _ii = 0;
int _end = 0;
int _iend = 0;
_ii = 0;
_end = 0;
_iend = 0;
{
final int step5 = 1;
final int limit5 = (int) (pointCount-1);
_ii = (int) (0) ;
for (;_ii <= limit5 ;_ii = _ii + step5 ) {
_iend = trackPoints[_ii].name.indexOf(":");
if (_iend>0) { 
// The index replaces the name and any ":hint" suffix is kept, so "A:TL:45" at index 7 becomes
// "7:TL:45".
trackPoints[_ii].name = BA.NumberToString(_ii)+trackPoints[_ii].name.substring(_iend);
 }else {
trackPoints[_ii].name = BA.NumberToString(_ii);
 };
 }
};
_table2_update();
_store_list(trackNumber,(int) (0),pointCount,Common.False,Common.True);
return "";
}
public static String  _mntable2wp_action() throws Exception{
int _selectedrow = 0;
int _ii = 0;
Object[] _element = null;
Object[] _selectedwp = null;
int _iend = 0;
_selectedrow = 0;
_ii = 0;
_iend = 0;
_selectedrow = _tablewp.getItems().getSize();
_element = new Object[(int) (9)];
{
// All nine columns get a value before the chosen ones are filled in.
int d0 = _element.length;
for (int i0 = 0;i0 < d0;i0++) {
_element[i0] = new Object();
}
}
;
_selectedwp = _table2.getSelectedRowValues();
// The waypoint number is the current row count, which is the index the new row will take.
_element[(int) (0)] = (Object)("WP#"+BA.NumberToString(_selectedrow));
_element[(int) (1)] = (Object)("");
_element[(int) (2)] = _selectedwp[(int) (3)];
_element[(int) (3)] = _selectedwp[(int) (4)];
_element[(int) (4)] = _selectedwp[(int) (7)];
_element[(int) (5)] = (Object)("true");
_element[(int) (6)] = (Object)("Track Point");
_element[(int) (7)] = (Object)("#FFFF00");
_element[(int) (8)] = (Object)("-");
addWaypointRow(_element);
_store_wplist();
return "";
}
public static String  _mntablewpcopy_action() throws Exception{
Object[] _rowvalue = null;
String _latstr = "";
String _lonstr = "";
_latstr = "";
_lonstr = "";
_rowvalue = _tablewp.getSelectedRowValues();
_latstr = BA.ObjectToString(_rowvalue[(int) (2)]);
_lonstr = BA.ObjectToString(_rowvalue[(int) (3)]);
// tab separated, decimal comma
JFX.ClipboardWrapper.SetString(_latstr.replace(".",",")+BA.ObjectToString(Character.valueOf(Common.Chr((int) (9))))+_lonstr.replace(".",","));
appendStatus(BA.ObjectToString(_rowvalue[(int) (2)])+" , "+BA.ObjectToString(_rowvalue[(int) (3)])+" in Zwischenablage kopiert");
return "";
}
public static String  _mntablewpdel_action() throws Exception{
// A negative selected row means nothing is selected, so there is nothing to remove.
if (_tablewp.getSelectedRow()<0) { 
if (true) return "";};
_tablewp.getItems().RemoveAt(_tablewp.getSelectedRow());
drawMap((int) (0));
return "";
}
}
