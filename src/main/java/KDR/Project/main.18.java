package KDR.Project;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.ColorPickerWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import javafx.application.Application;

public class main extends Application {

    public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);

    public static JFX jfx;
    public static Form mainForm;
    public static Form optimizeForm;
    public static Form coordForm;
    public static MenuItemWrapper.CheckMenuItemWrapper _mnaddpoint;
    public static TableViewWrapper _tablewp;
    public static ColorPickerWrapper _colorpic;
    public static ButtonWrapper _btnat;
    public static ButtonWrapper _btnoptcont;
    public static ButtonWrapper _btnoptundo;
    public static ButtonWrapper.RadioButtonWrapper _rbcedms;
    
    public static CheckboxWrapper _checkhidden;
    public static TextInputControlWrapper.TextAreaWrapper _infobox;
    public static TextInputControlWrapper.TextFieldWrapper _txtceelev;
    public static TextInputControlWrapper.TextFieldWrapper _txtcelat;
    public static TextInputControlWrapper.TextFieldWrapper _txtcelon;
    public static TextInputControlWrapper.TextFieldWrapper _txtcename;
    public static TextInputControlWrapper.TextFieldWrapper _txtoptdist;
    public static TextInputControlWrapper.TextFieldWrapper _txtoptdeg;
    public static TextInputControlWrapper.TextFieldWrapper _txtcecmt;
    
    public static LabelWrapper _lblopt1;
    
    public static ComboBoxWrapper _txtcetype;
    public static Object[] coordValues;
    public static int trackCount;
    public static _tp[] trackPoints;
    public static _bikespeed bikeSpeed;
    public static double minElev;
    public static double maxElev;
    public static double maxSpeed;
    public static double startTime;
    public static double endTime;
    public static double speedSum;
    public static double avgSpeed;
    public static double movingTime;
    public static double elapsedHours;
    public static int pointCount;
    public static int trackNumber;
    public static int optDist;
    public static int optDeg;
    public static int maxSpeedIndex;
    public static boolean elevLoopActive;
    public static boolean hasElevation;
    public static calc calculator;
    public static update updater2;

/**
 * Holds one track point. Initialize resets every field to zero or empty.
 */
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
		}}
public static String _mn_optimize_action() throws Exception{
optimizeForm.Initialize(ba,"OptimizeFrm",-1.0,-1.0);
optimizeForm.getRootPane().LoadLayout(ba,"Optimize");
_lblopt1.setText("Optimiere / Verkleinere die Track Datei durch das Entfernen von zu nahen Punkten, Abbiegehinweise sind geschützt");
optimizeForm.setIcon(jfx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"KDRGPS.png").getObject());
optimizeForm.setTitle(mainForm.getTitle());
_txtoptdist.setText(BA.NumberToString(optDist));
_txtoptdeg.setText(BA.NumberToString(optDeg));
_btnoptcont.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// Undo starts disabled each time the dialog opens. ShowAndWait blocks until it is closed.
_btnoptundo.setEnabled(anywheresoftware.b4a.keywords.Common.False);
optimizeForm.ShowAndWait();
return "";
}
public static String _mnaddelev_action() throws Exception{
String _eval = "";
int _i = 0;
int _anz = 0;
elevLoopActive = anywheresoftware.b4a.keywords.Common.True;
_anz = 0;
_eval = "";
// passes over the track are repeated until elevLoopActive is cleared
while (elevLoopActive) { 
for (_i = 0; _i <= pointCount-1; _i++) {
// Points at lat or lon 0 are skipped. They keep their Elev and do not take part in min/max.
if (trackPoints[_i].lat!=0 && trackPoints[_i].lon!=0) { 
_eval = _fetchelevation(trackPoints[_i].lat,trackPoints[_i].lon);
if (anywheresoftware.b4a.keywords.Common.IsNumber(_eval)) { 
trackPoints[_i].Elev = Double.parseDouble(_eval);
_anz = _anz+1;
 }else {
// A failed lookup repeats the previous point's elevation, and the first point falls back to 0.
if (_i>0) { 
trackPoints[_i].Elev = trackPoints[_i-1].Elev;
 }else {
trackPoints[_i].Elev = 0;
 }
 }
if (_i==0) { 
minElev = trackPoints[_i].Elev;
maxElev = trackPoints[_i].Elev;
 }else {
minElev = anywheresoftware.b4a.keywords.Common.Min(minElev,trackPoints[_i].Elev);
maxElev = anywheresoftware.b4a.keywords.Common.Max(maxElev,trackPoints[_i].Elev);
 }
 }
 }
// The results are applied only once the flag has been cleared. _anz counts successes over all
// passes.
if (!elevLoopActive) { 
// A track with no elevation spread counts as having no elevation, which blocks the bike speed
// model.
hasElevation = maxElev>minElev;
_store_list(trackNumber,0,pointCount-1,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
_table2_update();
// highlight the points by colour
for (_i = 1; _i <= pointCount-1; _i++) {
_colorpoint(_i);
 }
_drawdiagram();
_showtrackinfo();
_infobox.setText(BA.NumberToString(_anz)+" Höhendaten erfolgreich hinzu gefügt");
}
}
return "";
}
public static String _mnaddpoint_action() throws Exception{
int _i = 0;
if (_mnaddpoint.getSelected()) { 
_selectmenuitem();
_btnat.setVisible(anywheresoftware.b4a.keywords.Common.True);
_infobox.setText("neuen Track/Routen mit der rechten Maustaste am Ende anfügen");
_table2_update();
 }else {
_infobox.setText("Anfügemodus beendet");
_btnat.setVisible(anywheresoftware.b4a.keywords.Common.False);
// Distances are rebuilt from scratch as cumulative sums, because appending may have changed the
// points.
trackPoints[0].dist = 0;
for (_i = 1; _i <= pointCount-1; _i++) {
trackPoints[_i].dist = trackPoints[_i-1].dist+_calcdistance(trackPoints[_i-1].lat,trackPoints[_i-1].lon,trackPoints[_i].lat,trackPoints[_i].lon,anywheresoftware.b4a.keywords.Common.False);
 }
_store_list(trackNumber,0,pointCount-1,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
_table2_update();
_drawdiagram();
 }
return "";
}
public static String _mnbikespeed_action() throws Exception{
double _loopduration = 0;
int _p = 0;
int _m = 0;
int _g = 0;
double[] _gradarr = null;
selectspeed _selectspeeddialog = null;
double _n = 0;
_resetmenuselection();
_gradarr = new double[trackCount];
DateTime.setTimeFormat("HH:mm:ss");
DateTime.setDateFormat("yyyy-MM-dd");
if (pointCount>1 && hasElevation) { 
movingTime = 0;
elapsedHours = 0;
_selectspeeddialog = new selectspeed();
_selectspeeddialog._initialize(ba);
_selectspeeddialog._txt_sd.setText(bikeSpeed.sd);
_selectspeeddialog._txt_su.setText(bikeSpeed.su);
_selectspeeddialog._txt_ve.setText(bikeSpeed.ve);
_selectspeeddialog._txt_vd.setText(bikeSpeed.vd);
_selectspeeddialog._txt_vu.setText(bikeSpeed.vu);
// A start time above 0 is reused. Otherwise the dialog starts at the current date and hour, with
// minutes and seconds set to 0.
if (trackPoints[0].time>0) { 
_selectspeeddialog._datepicker._setdateticks((long) (trackPoints[0].time));
_selectspeeddialog._txthr.setText(BA.NumberToString(DateTime.GetHour((long) (trackPoints[0].time))));
_selectspeeddialog._txtmin.setText(BA.NumberToString(DateTime.GetMinute((long) (trackPoints[0].time))));
_selectspeeddialog._txtsec.setText(BA.NumberToString(DateTime.GetSecond((long) (trackPoints[0].time))));
 }else {
_selectspeeddialog._datepicker._now();
_selectspeeddialog._txthr.setText(BA.NumberToString(DateTime.GetHour(DateTime.getNow())));
_selectspeeddialog._txtmin.setText(BA.NumberToString(0));
_selectspeeddialog._txtsec.setText(BA.NumberToString(0));
 }
if (_selectspeeddialog._showdialog()) { 
// Only ve, vd and vu must be positive. sd and su are not range-checked.
if (Double.parseDouble(_selectspeeddialog._txt_ve.getText())<=0 || Double.parseDouble(_selectspeeddialog._txt_vd.getText())<=0 || Double.parseDouble(_selectspeeddialog._txt_vu.getText())<=0) { 
jfx.Msgbox2(mainForm,"fehlerhafte Geschwindigkeit",mainForm.getTitle(),"OK","","",jfx.MSGBOX_ERROR);
return "";
 }
try {
bikeSpeed.sd = _selectspeeddialog._txt_sd.getText();
bikeSpeed.su = _selectspeeddialog._txt_su.getText();
bikeSpeed.ve = _selectspeeddialog._txt_ve.getText();
bikeSpeed.vd = _selectspeeddialog._txt_vd.getText();
bikeSpeed.vu = _selectspeeddialog._txt_vu.getText();
// If parsing fails here, the speed fields assigned just before it keep their new values.
trackPoints[0].time = DateTime.DateTimeParse(_selectspeeddialog._datepicker._getdate(),_selectspeeddialog._txthr.getText()+":"+_selectspeeddialog._txtmin.getText()+":"+_selectspeeddialog._txtsec.getText());
 } 
       catch (Exception e) {
			ba.setLastException(e);
jfx.Msgbox2(mainForm,"Datum oder Zeit fehlerhaft",mainForm.getTitle(),"OK","","",jfx.MSGBOX_ERROR);
return "";
 }
startTime = trackPoints[0].time;
trackPoints[0].Speed = 0;
// The downhill threshold is forced negative whatever sign was entered, so "4" becomes "-4" and the
// comparisons below treat it as a descent limit.
bikeSpeed.sd = BA.NumberToString(-anywheresoftware.b4a.keywords.Common.Abs(Double.parseDouble(bikeSpeed.sd)));
// averaged gradient per point
for (_g = 1; _g <= pointCount-1; _g++) {
// Each gradient is the mean of its own and the previous point's, then averaged again with the
// previous smoothed value. _gradarr[0] stays 0 and seeds this chain.
_gradarr[_g] = (trackPoints[_g-1].Grad+trackPoints[_g].Grad)/2.0;
_gradarr[_g] = (_gradarr[_g-1]+_gradarr[_g])/2.0;
 }
for (_g = 1; _g <= pointCount-1; _g++) {
if (_gradarr[_g]<Double.parseDouble(bikeSpeed.sd)) { 
_n = Double.parseDouble(bikeSpeed.vd);
 }else if(_gradarr[_g]<0) { 
// Linear blend from ve on the flat to vd at the sd gradient. With ve=20, vd=40, sd=-4 and a
// gradient of -2: 20 + (-2/-4)*(40-20) = 30.
_n = Double.parseDouble(bikeSpeed.ve)+_gradarr[_g]/Double.parseDouble(bikeSpeed.sd)*(Double.parseDouble(bikeSpeed.vd)-Double.parseDouble(bikeSpeed.ve));
 }else if(_gradarr[_g]>Double.parseDouble(bikeSpeed.su)) { 
_n = Double.parseDouble(bikeSpeed.vu);
 }else if(_gradarr[_g]>0) { 
// Linear blend from ve on the flat down to vu at the su gradient. With ve=20, vu=8, su=6 and a
// gradient of 3: 20 - 3/6*(20-8) = 14.
_n = Double.parseDouble(bikeSpeed.ve)-_gradarr[_g]/Double.parseDouble(bikeSpeed.su)*(Double.parseDouble(bikeSpeed.ve)-Double.parseDouble(bikeSpeed.vu));
 }else {
_n = Double.parseDouble(bikeSpeed.ve);
 }
trackPoints[_g].Speed = _n;
 }
for (_g = 1; _g <= pointCount-1; _g++) {
// segment duration in hours
_loopduration = trackPoints[_g].dist-trackPoints[_g-1].dist;
// A zero or negative speed gives a zero duration instead of a division by zero.
if (trackPoints[_g].Speed>0) { 
_loopduration = _loopduration/trackPoints[_g].Speed;
 }else {
_loopduration = 0;
 }
// Times are ms ticks, so hours times 3.6E06 gives ms. For example, 0.5 distance at speed 20 is
// 0.025 h, or 90,000 ms. dist and Speed must use the same length unit.
trackPoints[_g].time = trackPoints[_g-1].time+_loopduration*3.6E06;
movingTime = movingTime+_loopduration;
 }
// smooth the speeds
for (_p = 1; _p <= 4; _p++) {
for (_m = 1; _m <= pointCount-1; _m++) {
trackPoints[_m].Speed = (trackPoints[_m-1].Speed+trackPoints[_m].Speed)/2.0;
 }
 }
maxSpeed = 0;
speedSum = 0;
for (_g = 0; _g <= pointCount-1; _g++) {
speedSum = speedSum+trackPoints[_g].Speed;
if (maxSpeed<trackPoints[_g].Speed) { 
maxSpeed = trackPoints[_g].Speed;
maxSpeedIndex = _g;}
 }
endTime = trackPoints[pointCount-1].time;
// Point 0 has no modelled speed, so it is left out of the divisor. pointCount>1 is checked above,
// so this never divides by zero.
avgSpeed = speedSum/(pointCount-1);
_showtrackstats(trackNumber);
_store_list(trackNumber,0,pointCount-1,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
_setzoom(anywheresoftware.b4a.keywords.Common.False);
_table2_update();
_showtrackinfo();
_drawdiagram();
 }
 }else {
jfx.Msgbox2(mainForm,"Funktion nicht ausführbar, es sind keine ausreichenden Daten vorhanden",mainForm.getTitle(),"OK","","",jfx.MSGBOX_ERROR);
 }
return "";
}
public static String _mncadence_selectedchange(boolean _selected) throws Exception{
_drawdiagram();
return "";
}
public static String _mnceabort_action() throws Exception{
coordForm.Close();
return "";
}
public static String _mnceclose_action() throws Exception{
JFX.PaintWrapper _paint = null;
long _color = 0L;
// When the dms option is selected, the dd change handler runs first, so the text fields read below
// are in that form.
if (_rbcedms.getSelected()) { 
_rbcedd_selectedchange(anywheresoftware.b4a.keywords.Common.True);}
try {
// Pipes and line breaks are replaced by spaces, so stored names and comments contain neither.
coordValues[0] = (Object)(_txtcename.getText().replace("|"," "));
coordValues[1] = (Object)(_txtcecmt.getText().replace(BA.ObjectToString(Character.valueOf(Common.Chr(10)))," ").replace(BA.ObjectToString(Character.valueOf(Common.Chr(13)))," ").replace("|"," "));
coordValues[2] = (Object)(_txtcelat.getText());
coordValues[3] = (Object)(_txtcelon.getText());
coordValues[4] = (Object)(_txtceelev.getText());
coordValues[5] = (Object)(_txtcetype.getValue());
_paint = (JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(),_colorpic.getSelectedColor());
_color = JFX.Colors.To32Bit(_paint.getObject());
coordValues[6] = (Object)(calc._convertcolor(_color));
if (_checkhidden.getChecked()) { 
coordValues[7] = (Object)("true");}
else {
coordValues[7] = (Object)("false");}
coordValues[8] = (Object)("0");
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("812124180","WPEdit "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),0);
_writelog("WPEdit "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 }
_tablewp.getItems().Set(_tablewp.getSelectedRow(),coordValues);
_store_wplist();
coordForm.Close();
return "";
}
public static String _mncesrtm_action() throws Exception{
// Both fields must parse as numbers, or parseDouble throws.
_txtceelev.setText(_fetchelevation(Double.parseDouble(_txtcelat.getText()),Double.parseDouble(_txtcelon.getText())));
return "";
}
public static String _mncheckupdate_action() throws Exception{
update._checkforupdate();
return "";
}
}
