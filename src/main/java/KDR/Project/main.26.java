package KDR.Project;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.ColorPickerWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.DatePickerWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.ProgressIndicatorWrapper;
import anywheresoftware.b4j.objects.SliderWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import javafx.application.Application;
import javafx.scene.Node;

import uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate;
import uk.co.jalmevik.b4j.jfxtras.labs.map.MapPane;

public class main extends Application{

	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
	public static String appVersion;
	public static JFX jfx;
	public static Form mainForm;
	public static Form coordForm;
	public static Form tileCopyForm;
	public static Form newTimeForm;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnwpsave;
	public static MenuItemWrapper.CheckMenuItemWrapper _mntp2wp;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnosmauto;
	public static MenuItemWrapper.CheckMenuItemWrapper _mntp2rtpt;
	public static MapPane mapPane;
	public static TableViewWrapper _tablewp;
	public static ListViewWrapper _lv1;
	public static TabPaneWrapper _tabpane1;
	public static ProgressIndicatorWrapper.ProgressBarWrapper _pb1;
	public static ColorPickerWrapper _colorpic;
	public static Timer timer;
	public static DatePickerWrapper _datepicker1;
	public static SliderWrapper _slider1;
	public static SliderWrapper _slider2;
	public static SliderWrapper _slider3;
	public static ButtonWrapper _btnat;
	public static ButtonWrapper _btntccont;
	public static ButtonWrapper.RadioButtonWrapper _rbcedd;
	public static CheckboxWrapper _checkhidden;
	public static TextInputControlWrapper.TextFieldWrapper _textfield1;
	public static TextInputControlWrapper.TextFieldWrapper _textfield2;
	public static TextInputControlWrapper.TextAreaWrapper _infobox;
	public static TextInputControlWrapper.TextFieldWrapper _txtmaxcopylat;
	public static TextInputControlWrapper.TextFieldWrapper _txtmincopylon;
	public static TextInputControlWrapper.TextFieldWrapper _txtmaxcopylon;
	public static TextInputControlWrapper.TextFieldWrapper _txtmincopylat;
	public static TextInputControlWrapper.TextFieldWrapper _txttcminz;
	public static TextInputControlWrapper.TextFieldWrapper _txttcmaxz;
	public static TextInputControlWrapper.TextFieldWrapper _txtceelev;
	public static TextInputControlWrapper.TextFieldWrapper _txtcelat;
	public static TextInputControlWrapper.TextFieldWrapper _txtcelon;
	public static TextInputControlWrapper.TextFieldWrapper _txtcename;
	public static TextInputControlWrapper.TextFieldWrapper _txtcecmt;
	public static ComboBoxWrapper _txtcetype;
	public static LabelWrapper _lblcopypath;
	public static LabelWrapper _txttc1;
	public static LabelWrapper _label4;
	public static Object[] wpRowValues;
	public static int trackCount;
	public static _tp[] trackPoints;
	public static _bikespeed bikeSpeed;
	public static int pointCount;
	public static int selectionStart;
	public static int selectionEnd;
	public static int endIndex;
	public static int minZoom;
	public static int maxZoom;
	public static int _lv1_sel_line;
	public static int mapSelectMode;
	public static int _map_width;
	public static int _map_height;
	public static boolean elevLoopActive;
	public static boolean keepTileTable;
	public static String workDir;
	public static String copyDestDir;
	public static calc calculator;

	public static String _mntablewpdelall_action() throws Exception{
_tablewp.getItems().Clear();
_drawmap((int) (0));
_mnwpsave.setText("");
// Removing the undo file means a waypoint undo cannot bring back the cleared table.
File.Delete(workDir,"WPUNDO.tmp");
return "";
}
public static String _mntablewpedit_action() throws Exception{
long _clr = 0L;
// No selected row gives a negative index, and the dialog is not opened.
if (_tablewp.getSelectedRow()<0) { 
if (true) return "";};
_rbcedd.setEnabled(anywheresoftware.b4a.keywords.Common.True);
wpRowValues = _tablewp.getSelectedRowValues();
_txtcename.setText(BA.ObjectToString(wpRowValues[(int) (0)]));
_txtcecmt.setText(BA.ObjectToString(wpRowValues[(int) (1)]));
_txtcelat.setText(BA.ObjectToString(wpRowValues[(int) (2)]));
_txtcelon.setText(BA.ObjectToString(wpRowValues[(int) (3)]));
_txtceelev.setText(BA.ObjectToString(wpRowValues[(int) (4)]));
_txtcetype.setValue(wpRowValues[(int) (5)]);
// column 6 holds the waypoint colour as text
_clr = calculator._colorstringtolong(BA.ObjectToString(wpRowValues[(int) (6)]));
// The long is cut to 32 bits, so the colour string must convert to a single 32-bit colour value.
_colorpic.setSelectedColor((javafx.scene.paint.Paint)(JFX.Colors.From32Bit((int) (_clr))));
// The hidden flag is compared as the text "true"; any other value, including a Boolean true,
// leaves the box unchecked.
if ((wpRowValues[(int) (7)]).equals((Object)("true"))) { 
_checkhidden.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
_checkhidden.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
// Blocks until the edit dialog closes.
coordForm.ShowAndWait();
return "";
}
public static String _mntemp_selectedchange(boolean _selected) throws Exception{
_drawdiagram();
return "";
}
public static String _mntilecopy_action() throws Exception{
Coordinate _startcoord = null;
Coordinate _maxcoord = null;
_resetmenuselection();
tileCopyForm.Initialize(ba,"",380,340);
tileCopyForm.getRootPane().LoadLayout(ba,"TileCopy");
tileCopyForm.SetFormStyle("UTILITY");
tileCopyForm.SetOwner(mainForm);
tileCopyForm.setTitle(mainForm.getTitle());
tileCopyForm.setWindowTop(mainForm.getWindowTop()+20.0);
// The form is 380 wide and placed 400 left of the main window's right edge, leaving a 20 pixel
// margin.
tileCopyForm.setWindowLeft(mainForm.getWindowLeft()+mainForm.getWindowWidth()-400.0);
_txttc1.setText("Kartenkacheln für z.B. Mobilgeräte kopieren. Die Grenzen der aktuellen Ansicht wurden als Vorgabe für den Kopierbereich übernommen. Wähle mit 'Oben Links', 'Unten Rechts' und Mausklicks in die Karte einen kleineren Bereich.");
// the current map view is the default copy area
_maxcoord = new Coordinate();
// Pixel 0,0 is the top-left corner, so it supplies the minimum longitude and the maximum latitude.
_startcoord = mapPane.GetCoordinate((int) (0),(int) (0));
_txtmincopylon.setText(BA.NumberToString(_startcoord.GetLongitude()));
_txtmaxcopylat.setText(BA.NumberToString(_startcoord.GetLatitude()));
// The bottom-right pixel supplies the maximum longitude and the minimum latitude, which is why lat
// and lon fields cross here.
_maxcoord = mapPane.GetCoordinate(_map_width,_map_height);
_txtmaxcopylon.setText(BA.NumberToString(_maxcoord.GetLongitude()));
_txtmincopylat.setText(BA.NumberToString(_maxcoord.GetLatitude()));
// Zoom fields are only reset when they do not hold a number, so a value typed on an earlier
// opening is kept.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txttcminz.getText()))) { 
_txttcminz.setText(BA.NumberToString(minZoom));};
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txttcmaxz.getText()))) { 
_txttcmaxz.setText(BA.NumberToString(maxZoom));};
_lblcopypath.setText(copyDestDir);
_setnodeprogress((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _pb1.getObject()),(double) (0));
_btntccont.setEnabled(anywheresoftware.b4a.keywords.Common.True);
tileCopyForm.Show();
return "";
}
public static String _mntileinfo_action() throws Exception{
_resetmenuselection();
// Automatic OSM updates and the timer are switched off and the coordinate marker is hidden, so the
// tile grid view is not redrawn away.
mapPane.SetTileGridVisible(anywheresoftware.b4a.keywords.Common.True);
keepTileTable = anywheresoftware.b4a.keywords.Common.True;
_mnosmauto.setSelected(anywheresoftware.b4a.keywords.Common.False);
timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_setcoordmarker((double) (0),(double) (0),anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String _mntime_selectedchange(boolean _selected) throws Exception{
// The diagram is only redrawn while map select mode 1 is active.
if (mapSelectMode==1) { 
_drawdiagram();};
return "";
}
public static String _mntimenew_action() throws Exception{
String _shortt = "";
_resetmenuselection();
newTimeForm.Initialize(ba,"Newtime",400,340);
newTimeForm.getRootPane().LoadLayout(ba,"Newtime");
newTimeForm.setIcon((javafx.scene.image.Image)(jfx.LoadImage(File.getDirAssets(),"KDRGPS.png").getObject()));
newTimeForm.setTitle("Zeit berechnen");
newTimeForm.SetOwner(mainForm);
// selectionStart is used as an index before the whole-track check below resets it, so it must
// already be a valid point index.
_datepicker1.setDateTicks((long) (trackPoints[selectionStart].time));
// This sets the format for all later DateTime.Time calls in the program, not just this dialog.
DateTime.setTimeFormat("HH:mm");
_textfield1.setText(DateTime.Time((long) (trackPoints[selectionStart].time)));
_slider1.setValue(DateTime.GetHour((long) (trackPoints[selectionStart].time)));
_slider3.setValue(DateTime.GetMinute((long) (trackPoints[selectionStart].time)));
_textfield2.setText(bikeSpeed.ve);
// Throws if the stored speed text is not a number.
_slider2.setValue((double)(Double.parseDouble(bikeSpeed.ve)));
// no range selected: use the whole track
if (selectionEnd==selectionStart) { 
_label4.setText("Bereich: gesamt");
selectionStart = (int) (0);
// For the whole track the end is pointCount, while a chosen range ends at selectionEnd itself.
endIndex = pointCount;
 }else {
endIndex = selectionEnd;
_shortt = "Bereich: "+BA.NumberToString(selectionStart)+" - "+BA.NumberToString(endIndex);
_label4.setText(_shortt);
 };
newTimeForm.ShowAndWait();
return "";
}
public static String _mntodo_action() throws Exception{
String _filn = "";
_filn = "";
// The help file is copied out of the assets on every call, overwriting any earlier copy, so the
// external browser gets a file on disk.
File.Copy(File.getDirAssets(),"M_Help.htm",workDir,"M_Help.htm");
_filn = File.GetUri(workDir,"M_Help.htm");
_infobox.setText("Öffne Hilfedatei mit Web Browser in "+_filn);
jfx.ShowExternalDocument(_filn);
return "";
}
public static String _mntp2rtpt_action() throws Exception{
if (_mntp2rtpt.getSelected()) { 
_tabpane1.setSelectedIndex((int) (2));
_infobox.setText("Klicke mit der rechten Maustaste auf einen Trackpunkt an dem ein (geschützter) Abbiegehinweis erzeugt werden soll. Muss als GPX Route exportiert werden");
 };
return "";
}
public static String _mntp2wp_action() throws Exception{
if (_mntp2wp.getSelected()) { 
_preparetrackpointpick();
_infobox.setText("wähle mit rechter Maustaste Trackpunkte in Karte");
_btnat.setVisible(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
public static String _mntpcenter_selectedchange(boolean _selected) throws Exception{
if (_selected) { 
// Valid indices run from 0 to pointCount-1; outside that range the map is not moved.
if (selectionStart<0 || selectionStart>pointCount-1) { 
return "";}
else {
mapPane.SetDisplayPositionByLatLon(trackPoints[selectionStart].lat,trackPoints[selectionStart].lon);
_updatecoordlabel();
 };
}else {
return "";
 };
return "";
}
public static String _mnuabout_action() throws Exception{
jfx.Msgbox(mainForm,"KDR-M-Analyser - Version "+appVersion+"\n"+"\n"+"Dieses Programm wurde erstellt von:\n"+"(Dipl.Ing.) Anna Beispiel  ( www.author-site.example )\n"+"\n"+"Das Programm ist frei verwendbar. Es bestehen keinerlei Ansprüche gegenüber der Autorin. Alle Rechte am Programm verbleiben bei der Autorin. Das Programm darf nur unentgeltlich weitergegeben werden."+"\n"+"\n"+"Installierte JAVA JRE Version: "+anywheresoftware.b4a.keywords.Common.GetSystemProperty("java.version","default")+"\n"+"Operating System: "+anywheresoftware.b4a.keywords.Common.GetSystemProperty("os.name","")+"\n"+"\n"+"OpenStreetMaps stehen unter der Creative Commons Lizenz, siehe"+"\n"+"http://creativecommons.org/licenses/by-sa/2.0/"+"\n"+"Informationen zum Download von Kartenkacheln siehe:"+"\n"+"http://wiki.openstreetmap.org/wiki/DE:Tile_usage_policy"+"\n"+"\n"+"Das Programm verwendet das 'Flexible and Interoperable Data Transfer (FIT) Protocol' Informationen zu FIT siehe https://developer.garmin.com/fit/","Über dieses Programm ...");
return "";
}
public static String _mnundo_action() throws Exception{
Object[] _tt = null;
String _lc = "";
String[] _s = null;
String _nr = "";
String _filn = "";
_lc = "";
_nr = "";
_filn = "";
if (_lv1.getItems().getSize()>=1 && _lv1_sel_line<_lv1.getItems().getSize()) { 
_tt = new Object[(int) (0)];
{
int d0 = _tt.length;
for (int i0 = 0;i0 < d0;i0++) {
_tt[i0] = new Object();
}
}
;
_lc = BA.ObjectToString(_lv1.getItems().Get(_lv1_sel_line));
// Each list line is split on "|"; the first field must be numeric or parsing throws.
_s = Regex.Split("\\|",_lc);
// track number as shown in the list
_nr = BA.ObjectToString(_s[(int) (0)]);
// The track number is padded to at least three digits with no decimals, e.g. track 7 gives
// "___007.temp".
_filn = "___"+anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(_nr),(int) (3),(int) (0))+".temp";
// restore the saved copy of the selected track part
if (File.Exists(workDir,_filn)) { 
// Resets the last track point slot, so trackCount must be at least 1 here.
trackPoints[trackCount-1].Initialize();
// Copying, not moving, keeps the .temp file, so the same part can be restored again later.
File.Copy(workDir,_filn,workDir,_filn.replace(".temp",".tmp"));
_loadtrackpart((int) (Double.parseDouble(_nr)),anywheresoftware.b4a.keywords.Common.False);
_resetmenuselection();
_infobox.setText("Track "+_nr+" wieder hergestellt "+BA.NumberToString(pointCount)+" Punkte");
_table2_update();
_drawdiagram();
_drawmap((int) (4));
 }else {
_infobox.setText("Track "+_nr+" wurde nicht geändert / nicht wieder hergestellt");
 };
 }else {
_infobox.setText("kein Track ausgewählt");
 };
return "";
}
public static String _mnundowp_action() throws Exception{
_load_wplist();
return "";
}
public static String _mnwp_elev_action() throws Exception{
int _cl = 0;
int _cl1 = 0;
String _s = "";
Object _stmp = null;
double _lat = 0;
double _lon = 0;
int _i = 0;
int _ze = 0;
String _nr = "";
_cl = 0;
_cl1 = 0;
_s = "";
_stmp = new Object();
_lat = 0;
_lon = 0;
_i = (int) (0);
_ze = (int) (0);
_nr = "";
elevLoopActive = anywheresoftware.b4a.keywords.Common.True;
if (_tablewp.getItems().getSize()<1) { 
jfx.Msgbox2(mainForm,"keine Waypoint Daten vorhanden",mainForm.getTitle(),"OK","","",jfx.MSGBOX_WARNING);
 }else {
// repeats over all waypoints until elevLoopActive is cleared
while (elevLoopActive) {
_cl = _tablewp.getItems().getSize()-1;
{
final int step11 = 1;
final int limit11 = _cl;
_i = (int) (0) ;
// The bound is inclusive because _cl is the last index, and it is re-read on every pass, so rows
// added or removed between passes are picked up.
for (;_i <= limit11 ;_i = _i + step11 ) {
_stmp = _tablewp.getItems().Get(_i);
_lat = BA.ObjectToNumber(((Object[])_stmp)[(int) (2)]);
_lon = BA.ObjectToNumber(((Object[])_stmp)[(int) (3)]);
_s = _fetchelevation(_lat,_lon);
// Only numeric answers are written back; any other reply leaves the row's old elevation in place
// and is not counted.
if (anywheresoftware.b4a.keywords.Common.IsNumber(_s)) { 
// column 4 holds the elevation
((Object[])_stmp)[(int) (4)] = (Object)(_s);
_tablewp.getItems().Set(_i,_stmp);
// _ze is never reset between passes, so the final message counts successful updates over all
// passes, not distinct waypoints.
_ze = (int) (_ze+1);
 };
 }
};
 }
;
_infobox.setText(BA.NumberToString(_ze)+" Höhendaten erfolgreich hinzu gefügt");
_store_wplist();
 };
return "";
}
}
