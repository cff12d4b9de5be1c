package KDR.Project;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.DatePickerWrapper;
import anywheresoftware.b4j.objects.DirectoryChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.ProgressIndicatorWrapper;

import javafx.application.Application;
import uk.co.jalmevik.b4j.jfxtras.labs.map.MapPane;

public class main extends Application{
	
	/**
	 * One track point. Code in this file treats time as DateTime ticks in milliseconds and dist as
	 * the cumulative distance from the track start in km.
	 */
	public static class _tp {
		public boolean IsInitialized;
		public double lat;
		public double lon;
		public double Elev;
		public double time;
		public double Speed;
		public double dist;
		public double Grad;
		public int Temp;
		public int Cad;
		public String name;
		public Object color;
		public void Initialize() {
			IsInitialized = true;
			lat = 0;
			lon = 0;
			Elev = 0;
			time = 0;
			Speed = 0;
			dist = 0;
			Grad = 0;
			Temp = 0;
			Cad = 0;
			name = "";
			color = new Object();
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}
	
	public static JFX _jfx;
	public static Form _mainform;
	public static Form _secondaryform;
	public static Form _tilecopyform;
	public static Form _newtimeform;
	public static MapPane _mappane;
	public static ProgressIndicatorWrapper.ProgressBarWrapper _pb1;
	public static DirectoryChooserWrapper _copydirchooser;
	public static DatePickerWrapper _datepicker1;
	public static ButtonWrapper _btnoptcont;
	public static ButtonWrapper _btnoptundo;
	public static ButtonWrapper _btntccont;
	public static anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper _rbosmandformat;
	public static anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper _radiobutton1;
	public static anywheresoftware.b4j.objects.CheckboxWrapper _rbobenlinks;
	public static anywheresoftware.b4j.objects.CheckboxWrapper _rbuntenrechts;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _textfield1;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _textfield2;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _infobox;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmaxcopylat;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmincopylon;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmaxcopylon;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmincopylat;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txttcminz;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txttcmaxz;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtoptdist;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtoptdeg;
	public static anywheresoftware.b4j.objects.LabelWrapper _lblcopypath;
	public static anywheresoftware.b4j.objects.LabelWrapper _lblopt1;
	public static anywheresoftware.b4j.objects.LabelWrapper _txttc1;
	public static List _tempfilelist;
	public static String _copydestdir;
	public static double _copylonmin;
	public static double _copylonmax;
	public static double _copylatmax;
	public static double _bottomlatitude;
	public static int _optdist;
	public static int _optdeg;
	public static int _tilexmin;
	public static int _tileymin;
	public static int _tilexmax;
	public static int _tileymax;
	public static String _pathseparator;
	public static boolean _keeptiletable;
	public static boolean _cancelled;
	public static int _pointcount;
	/**
	 * Only indices 0 to _pointcount-1 are read. Those with index 0 or _pointcount-1 mark the ends
	 * of the whole track.
	 */
	public static _tp[] _pathpoints;
	public static double _maxspeed;
	public static double _starttime;
	public static double _endtime;
	public static double _speedsum;
	public static String _osmdir;
	public static double _movingtime;
	public static double _elapsedhours;
	public static int _movingcount;
	public static int _tracknumber;
	/**
	 * _selectionstart and _endindex bound an inclusive range; the loops below run up to and
	 * including _endindex.
	 */
	public static int _selectionstart;
	public static int _endindex;
	public static String _offlinepath;
	
public static String  _btnoptcont_action() throws Exception{
int _curpt = 0;
int _lpt = 0;
int _distcount = 0;
int _optcount = 0;
double _ldist = 0;
double _tdiff = 0;
long _tdlt = 0L;
 if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txtoptdist.getText()))) { 
     _txtoptdist.setText(BA.NumberToString(10));};
 _optdist = (int)(Double.parseDouble(_txtoptdist.getText()));
 _optdeg = (int)(Double.parseDouble(_txtoptdeg.getText()));
 // dist is in km, since it is divided by a km/h speed in _btntimestart_action, so the field is
 // read as metres: 10 gives 0.01, and anything below 5 is raised to 5, giving 0.005.
 _ldist = anywheresoftware.b4a.keywords.Common.Abs(anywheresoftware.b4a.keywords.Common.Max(5,_optdist)/(double)1000);
 _tdiff = (double) (anywheresoftware.b4a.keywords.Common.Max(1,_optdeg));
 // The _txtoptdeg value is taken as seconds with a floor of 1, so 30 becomes 30000 ticks.
 _tdlt = (long) (_tdiff*1000);
 _distcount = (int) (0);
 _lpt = (int) (0);
 _optcount = (int) (0);
 // The first point is the starting reference and is always kept, because the loop starts at index
 // 1.
 _pathpoints[(int) (0)].dist = 0;
 if (_pointcount>1) { 
{
final int step17 = 1;
final int limit17 = (int) (_pointcount-1);
for (_curpt = (int) (1); (step17 > 0 && _curpt <= limit17) || (step17 < 0 && _curpt >= limit17); _curpt = ((int)(0 + _curpt + step17))) {
 // points closer than the minimum distance to the last kept point are dropped, unless they are named with a ':'
if ((anywheresoftware.b4a.keywords.Common.Abs(_pathpoints[_curpt].dist-_pathpoints[_lpt].dist)<_ldist) && (anywheresoftware.b4a.keywords.Common.Not(_pathpoints[_curpt].name.contains(":")))) { 
// The gap is measured to the previous point, not to the last kept one. A close point after a
// longer gap is kept and counted as a pause, and the reference point does not move.
if ((_pathpoints[_curpt].time-_pathpoints[_curpt-1].time)<_tdlt) { 
// Points are only marked here; _pathpoints keeps its length and _pointcount is unchanged.
_pathpoints[_curpt].name = "rem";
_distcount = (int) (_distcount+1);
 }else {
_optcount = (int) (_optcount+1);
 };
 }else {
// Only a point far enough from the last kept point becomes the new reference.
_lpt = _curpt;
 };
 }
};
_store_list(_tracknumber,(int) (0),(int) (_pointcount-1),anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
_btnoptcont.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_btnoptundo.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// _pointcount is above 1 here, so the division is defined. With 200 points and 50 marked, this
// shows "75%", since no fraction digits are allowed.
_lblopt1.setText("von "+BA.NumberToString(_pointcount)+" wurden "+BA.NumberToString(_distcount)+" Punkte entfernt,"+anywheresoftware.b4a.keywords.Common.CRLF+"auf "+anywheresoftware.b4a.keywords.Common.NumberFormat(((double)_pointcount-_distcount)/(double)_pointcount*100,(int) (1),(int) (0))+"% verkleinert, "+BA.NumberToString(_optcount)+" > Pause");
_loadtrackpart(_tracknumber,anywheresoftware.b4a.keywords.Common.False);
_table2_update();
_drawdiagram();
_showtrackinfo();
 }else {
_lblopt1.setText("kein Track geladen");
 };
return "";
}
public static String  _btnoptundo_action() throws Exception{
_mnundo_action();
_btnoptcont.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_btnoptundo.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_lblopt1.setText("");
_showtrackinfo();
return "";
}
public static String  _btntccancel_action() throws Exception{
// The delete and copy loops in _btntccont_action check this flag and return as soon as it is set.
_cancelled = anywheresoftware.b4a.keywords.Common.True;
_btntccont.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_rbobenlinks.setChecked(anywheresoftware.b4a.keywords.Common.False);
_rbuntenrechts.setChecked(anywheresoftware.b4a.keywords.Common.False);
_tilecopyform.Close();
return "";
}
public static String  _btntccont_action() throws Exception{
int _tile = 0;
int _tz = 0;
int _copycount = 0;
String _mapdir = "";
String _tcdir = "";
String _tle = "";
int _z = 0;
int _x = 0;
int _y = 0;
int _st = 0;
String _fe = "";
_txttc1.setText("Hinweis: das kann mehrere Miunten lang dauern");
_cancelled = anywheresoftware.b4a.keywords.Common.False;
_btntccont.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// All six fields must be numeric before any of them is parsed below.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txtmincopylat.getText())) || anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txtmaxcopylat.getText()))|| anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txtmincopylon.getText()))|| anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txtmaxcopylon.getText()))|| anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txttcmaxz.getText()))|| anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txttcminz.getText()))) {
anywheresoftware.b4j.objects.JFX.Msgbox2(_mainform,"prüfe die Eingabedaten!",_mainform.getTitle(),"OK","","",anywheresoftware.b4j.objects.JFX.MSGBOX_ERROR);
 }else {
// -1 is also the value of the "WEITER" answer, so a directory that was just created goes straight
// to copying.
_st = (int) (-1);
if (anywheresoftware.b4a.keywords.Common.File.Exists(_copydestdir,"")) { 
_st = anywheresoftware.b4j.objects.JFX.Msgbox2(_mainform,"das Verzeichnis '"+_copydestdir+"'"+anywheresoftware.b4a.keywords.Common.CRLF+"besteht bereits. Wollen Sie es überschreiben?"+anywheresoftware.b4a.keywords.Common.CRLF+"mit 'NEIN' wird es gelöscht",_mainform.getTitle(),"WEITER","ABBRECHEN","NEIN",anywheresoftware.b4j.objects.JFX.MSGBOX_CONFIRMATION);
 }else {
anywheresoftware.b4a.keywords.Common.File.MakeDir(_copydestdir,"");
 };
 // -2 is the "NEIN" answer: the existing directory is deleted before copying
if (_st == -2) {
_tempfilelist.Initialize();
_appendstatus(_copydestdir+" wird gelöscht");
// Each pass lists what is left and deletes it. The loop only ends once the directory itself no
// longer exists.
while (anywheresoftware.b4a.keywords.Common.File.Exists(_copydestdir,"")) {
_tempfilelist.Clear();
_listtempfiles(_copydestdir);
{
final int step22 = 1;
final int limit22 = (int) (_tempfilelist.getSize()-1);
for (_tile = (int) (0); (step22 > 0 && _tile <= limit22) || (step22 < 0 && _tile >= limit22); _tile = ((int)(0 + _tile + step22))) {
// With 5 entries the bar goes 0, 0.25, 0.5, 0.75, 1.
_setnodeprogress((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_pb1.getObject()))),(double) (_tile/(double)(_tempfilelist.getSize()-1)));
_tle = BA.ObjectToString(_tempfilelist.Get(_tile));
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.GetFileParent(_tle),anywheresoftware.b4a.keywords.Common.File.GetName(_tle));
if (_cancelled) { 
// A cancel here leaves the directory partly deleted, and nothing is copied.
if (true) return "";};
 }
};
 }
 };
 // -3 is the "ABBRECHEN" answer: nothing is copied
if (anywheresoftware.b4a.keywords.Common.Not(_st == -3)) {
_appendstatus("Kartenkacheln werden nach "+_copydestdir+" kopiert");
_setnodeprogress((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_pb1.getObject()))),0);
_copylonmin = Double.parseDouble(_txtmincopylon.getText());
_copylonmax = Double.parseDouble(_txtmaxcopylon.getText());
_copylatmax = Double.parseDouble(_txtmaxcopylat.getText());
_bottomlatitude = Double.parseDouble(_txtmincopylat.getText());
if (_rbosmandformat.getSelected()) { 
// For the OsmAnd format, tile 12.png is stored as 12.png.tile. Otherwise _fe stays empty and the
// name is unchanged.
_fe = ".tile";};
{
final int step37 = 1;
// The zoom range is inclusive and the text is truncated, so "12.7" gives 12. A minimum above the
// maximum copies nothing.
final int limit37 = (int) (Double.parseDouble(_txttcmaxz.getText()));
for (_z = (int) (Double.parseDouble(_txttcminz.getText())); (step37 > 0 && _z <= limit37) || (step37 < 0 && _z >= limit37); _z = ((int)(0 + _z + step37))) {
// The tile bounds differ per zoom, so they must be set before the reads below.
_updatetilebounds(_z);
// Source tiles are laid out as <osmdir>/<offlinepath>/<z>/<x>/<y>.png.
_mapdir = _osmdir+_pathseparator+_offlinepath+_pathseparator+BA.NumberToString(_z);
// For example, x 100..103 and y 200..204 give 4 * 5 = 20 tiles for this zoom.
_tz = (int) (anywheresoftware.b4a.keywords.Common.Abs((_tilexmax-_tilexmin+1)*(_tileymax-_tileymin+1)));
{
final int step42 = 1;
final int limit42 = _tilexmax;
for (_x = _tilexmin; (step42 > 0 && _x <= limit42) || (step42 < 0 && _x >= limit42); _x = ((int)(0 + _x + step42))) {
_tcdir = _mapdir+_pathseparator+BA.NumberToString(_x);
{
final int step44 = 1;
final int limit44 = _tileymax;
for (_y = _tileymin; (step44 > 0 && _y <= limit44) || (step44 < 0 && _y >= limit44); _y = ((int)(0 + _y + step44))) {
_tile = (int) (_tile+1);
_setnodeprogress((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_pb1.getObject()))),(double) (_tile/(double)_tz));
// Missing source tiles are skipped but still move the progress bar.
if (anywheresoftware.b4a.keywords.Common.File.Exists(_tcdir,BA.NumberToString(_y)+".png")) { 
_txttc1.setText("kopiere: "+BA.NumberToString(_z)+"|"+BA.NumberToString(_x)+"|"+BA.NumberToString(_y));
_tle = _copydestdir+_pathseparator+BA.NumberToString(_z)+_pathseparator+BA.NumberToString(_x);
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(_tle,""))) { 
// Target tiles go to <copydestdir>/<z>/<x>; the directory is created once per x column.
anywheresoftware.b4a.keywords.Common.File.MakeDir(_copydestdir+_pathseparator+BA.NumberToString(_z),BA.NumberToString(_x));};
anywheresoftware.b4a.keywords.Common.File.Copy(_tcdir,BA.NumberToString(_y)+".png",_tle,BA.NumberToString(_y)+".png"+_fe);
 // wait until the copied tile shows up
while (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(_tle,BA.NumberToString(_y)+".png"+_fe))) {
if (_cancelled) { 
if (true) return "";};
 }
;
// Only tiles that were actually copied are counted in the final message.
_copycount = (int) (_copycount+1);
 };
 }
};
 }
};
 }
};
_txttc1.setText("Fertig, "+BA.NumberToString(_copycount)+" Kartenkacheln kopiert");
_btntccont.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
 };
return "";
}
public static String  _btntcdir_action() throws Exception{
String _location = "";
_copydirchooser.Initialize();
_copydirchooser.setTitle("wähle Ziel Verzeichnis");
if (anywheresoftware.b4a.keywords.Common.File.Exists(_copydestdir,"")) { 
_copydirchooser.setInitialDirectory(_lblcopypath.getText());
 }else {
_copydirchooser.setInitialDirectory(anywheresoftware.b4a.keywords.Common.File.getDirTemp());
 };
_location = _copydirchooser.Show(_mainform);
// An empty result means the chooser was closed without a choice, so the previous target stays.
if (_location.length()>0) { 
_copydestdir = _location;
_lblcopypath.setText(_copydestdir);
 };
_btntccont.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _btntilestop_action() throws Exception{
// This also hides the tile grid on the map before the form closes.
_keeptiletable = anywheresoftware.b4a.keywords.Common.False;
_mappane.SetTileGridVisible(anywheresoftware.b4a.keywords.Common.False);
_secondaryform.Close();
return "";
}
public static String  _btntimecancel_action() throws Exception{
_newtimeform.Close();
return "";
}
public static String  _btntimestart_action() throws Exception{
String _d = "";
int _r = 0;
int _ls = 0;
int _curpt = 0;
double _c = 0;
double _ts = 0;
double _sp = 0;
double _ldist = 0;
// The start time field must be in "HH:mm" form, for example "08:30". This format stays set after
// this method returns.
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm");
_d = anywheresoftware.b4a.keywords.Common.DateTime.Date(_datepicker1.getDateTicks());
_ts = 0;
_sp = Double.parseDouble(_textfield2.getText());
_c = 0;
if (_radiobutton1.getSelected()) { 
 // shift all selected points by the difference to the new start time
_ls = _selectionstart;
_ts = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(_d,_textfield1.getText());
// Moving a start of 08:00 to 09:15 gives 4,500,000 ticks, which is added to every selected point.
// Time differences and speeds stay the same.
_c = _ts-_pathpoints[_ls].time;
{
final int step12 = 1;
final int limit12 = _endindex;
for (_r = _ls; (step12 > 0 && _r <= limit12) || (step12 < 0 && _r >= limit12); _r = ((int)(0 + _r + step12))) {
_pathpoints[_r].time = _pathpoints[_r].time+_c;
 }
};
_infobox.setText("Zeiten mit neuer Startzeit "+anywheresoftware.b4a.keywords.Common.DateTime.Time((long) (_pathpoints[_selectionstart].time))+" neu berechnet");
 }else {
if (_sp>0) { 
 // new start time, following times from the distance at a constant speed
_ts = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(_d,_textfield1.getText());
_ls = _selectionstart;
_pathpoints[_ls].time = _ts;
{
final int step25 = 1;
final int limit25 = _endindex;
for (_r = _ls+1; (step25 > 0 && _r <= limit25) || (step25 < 0 && _r >= limit25); _r = ((int)(0 + _r + step25))) {
// Each step takes the distance over the speed. For example, 0.5 km at 10 km/h is 0.05 h, or
// 180,000 ticks.
_pathpoints[_r].time = _pathpoints[_r-1].time+(_pathpoints[_r].dist-_pathpoints[_r-1].dist)/_sp*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerHour;
_pathpoints[_r].Speed = _sp;
 }
};
_maxspeed = _sp;
_infobox.setText("Zeiten mit Geschwindigkeit "+BA.NumberToString(_sp)+" km/h neu berechnet");
 }else {
_infobox.setText("Zeiten nicht neu berechnet");
// This returns before the totals and the store, and the form stays open.
if (true) return "";
 };
 };
// The totals below always cover the whole track, not just the selection.
_starttime = _pathpoints[(int) (0)].time;
_endtime = _pathpoints[(int) (_pointcount-1)].time;
_movingtime = 0;
_elapsedhours = 0;
_speedsum = 0;
_movingcount = (int) (0);
{
final int step37 = 1;
final int limit37 = (int) (_pointcount-1);
for (_curpt = (int) (1); (step37 > 0 && _curpt <= limit37) || (step37 < 0 && _curpt >= limit37); _curpt = ((int)(0 + _curpt + step37))) {
_ldist = _pathpoints[_curpt].time-_pathpoints[_curpt-1].time;
// Here _ldist holds hours; 180,000 ticks give 0.05 h.
_ldist = _ldist/(double)anywheresoftware.b4a.keywords.Common.DateTime.TicksPerHour;
// A step counts as moving only above 1 km/h and above 0.001 km (1 m). All other intervals add to
// _elapsedhours.
if (_pathpoints[_curpt].Speed>1 && (_pathpoints[_curpt].dist-_pathpoints[_curpt-1].dist)>0.001) { 
_speedsum = _speedsum+_pathpoints[_curpt].Speed;
_movingcount = (int) (_movingcount+1);
_movingtime = _movingtime+_ldist;
 }else {
_elapsedhours = _elapsedhours+_ldist;
 };
 }
};
// The track is selected and stored before the table, diagram and info are refreshed from it.
_selecttrack(_tracknumber);
_store_list(_tracknumber,(int) (0),(int) (_pointcount-1),anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
_showtrackinfo();
_table2_update();
_drawdiagram();
_newtimeform.Close();
return "";
}
}
