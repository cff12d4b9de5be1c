package KDR.Project;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.DirectoryChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import javafx.application.Application;

import uk.co.jalmevik.b4j.jfxtras.labs.map.MapPane;

@SuppressWarnings("ConstantConditions")
public class main extends Application {

	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
	public static JFX jfx;
	public static Form mainForm;
	public static Form downloadForm;
	public static Form editNameForm;
	public static Form elevCorrForm;
	public static Form optimizeForm;
	public static Form csvForm;
	public static MapPane mapPane;
	public static TableViewWrapper _tableviewcsv;
	public static ListViewWrapper _listviewcsv1;
	public static DirectoryChooserWrapper copyDirChooser;
	public static ButtonWrapper _btndwnstart;
	public static TextInputControlWrapper.TextFieldWrapper _txtname;
	public static TextInputControlWrapper.TextAreaWrapper _lbltiles;
	public static TextInputControlWrapper.TextAreaWrapper _txtdesc;
	public static TextInputControlWrapper.TextFieldWrapper _txtelevcorr;
	public static TextInputControlWrapper.TextFieldWrapper _txtdwnpath;
	public static LabelWrapper _lbldownindex;
	public static List _mapdatalist;
	public static List _downloadqueue;
	public static _tp[] _trackpoints;
	public static double _minelev;
	public static double _maxelev;
	public static int _pointcount;
	public static int _selectionstart;
	public static int _selectionend;
	public static int _downloadstep;
	public static int _tracknumber;
	public static int _downloadindex;
	public static int _minzoom;
	public static int _maxzoom;
	public static int _maxelevindex;
	public static boolean _cancelloading;
	public static boolean _map1_flag;
	public static String _filesep;
	public static String _osmdir;
	public static String _trackname;
	public static String _trackdesc;
	public static String _mapprefix;
	public static String _downloadname;
	public static String _downloaddest;
	public static String _filestring;
	public static String _columnorder;

   public static String _btn_dwn_action() throws Exception{
uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate _oldcoordinate = null;
uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate _newcoordinate = null;
double _centerpos = 0;
double _borderpos = 0;
double _newpos = 0;
_oldcoordinate = new uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate();
_newcoordinate = new uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate();
_centerpos = 0;
_borderpos = 0;
_newpos = 0;
// move the map half a screen down: new latitude halfway between center and lower border
_oldcoordinate = mapPane.GetCenterCoordinate();
// Only the latitude of this corner is read, so the lower-right corner stands for the lower border.
_newcoordinate = mapPane.GetCoordinate((int) (mapPane.getWidth()),(int) (mapPane.getHeight()));
_centerpos = _oldcoordinate.GetLatitude();
_borderpos = _newcoordinate.GetLatitude();
_newpos = (_centerpos+_borderpos)/2;
mapPane.SetDisplayPositionByLatLon(_newpos,_oldcoordinate.GetLongitude());
_refreshmap();
return "";
}
public static String  _btn_left_action() throws Exception{
uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate _oldcoordinate = null;
uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate _newcoordinate = null;
double _centerpos = 0;
double _borderpos = 0;
double _newpos = 0;
_oldcoordinate = new uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate();
_newcoordinate = new uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate();
_centerpos = 0;
_borderpos = 0;
_newpos = 0;
// move the map half a screen left: new longitude halfway between center and left border
_oldcoordinate = mapPane.GetCenterCoordinate();
// Only the longitude of the top-left corner is read, so it stands for the left border.
_newcoordinate = mapPane.GetCoordinate((int) (0),(int) (0));
_centerpos = _oldcoordinate.GetLongitude();
_borderpos = _newcoordinate.GetLongitude();
_newpos = (_centerpos+_borderpos)/2;
mapPane.SetDisplayPositionByLatLon(_oldcoordinate.GetLatitude(),_newpos);
_refreshmap();
return "";
}
public static String  _btn_right_action() throws Exception{
uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate _oldcoordinate = null;
uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate _newcoordinate = null;
double _centerpos = 0;
double _borderpos = 0;
double _newpos = 0;
_oldcoordinate = new uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate();
_newcoordinate = new uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate();
_centerpos = 0;
_borderpos = 0;
_newpos = 0;
// move the map half a screen right: new longitude halfway between center and right border
_oldcoordinate = mapPane.GetCenterCoordinate();
// Only the longitude of the lower-right corner is read, so it stands for the right border.
_newcoordinate = mapPane.GetCoordinate((int) (mapPane.getWidth()),(int) (mapPane.getHeight()));
_centerpos = _oldcoordinate.GetLongitude();
_borderpos = _newcoordinate.GetLongitude();
_newpos = (_centerpos+_borderpos)/2;
mapPane.SetDisplayPositionByLatLon(_oldcoordinate.GetLatitude(),_newpos);
_refreshmap();
return "";
}
public static String  _btn_up_action() throws Exception{
uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate _oldcoordinate = null;
uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate _newcoordinate = null;
double _centerpos = 0;
double _borderpos = 0;
double _newpos = 0;
_oldcoordinate = new uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate();
_newcoordinate = new uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate();
_centerpos = 0;
_borderpos = 0;
_newpos = 0;
// move the map half a screen up: new latitude halfway between center and upper border
_oldcoordinate = mapPane.GetCenterCoordinate();
// Only the latitude of the top-left corner is read, so it stands for the upper border.
_newcoordinate = mapPane.GetCoordinate((int) (0),(int) (0));
_centerpos = _oldcoordinate.GetLatitude();
_borderpos = _newcoordinate.GetLatitude();
_newpos = (_centerpos+_borderpos)/2;
mapPane.SetDisplayPositionByLatLon(_newpos,_oldcoordinate.GetLongitude());
_refreshmap();
return "";
}
public static String  _btnat_action() throws Exception{
_resetmenuselection();
return "";
}
public static String  _btncsv3_action() throws Exception{
int _i = 0;
Object _p = null;
Object[] _o = null;
_tableviewcsv.getItems().Clear();
// fill the table with the first eight columns in their original order
{
final int step2 = 1;
final int limit2 = (int) (7);
// The loop runs from 0 to 7 inclusive, so _listviewcsv1 must hold at least eight items or Get
// throws.
for (_i = (int) (0) ; (step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2); _i = ((int)(0 + _i + step2)) ) {
_o = new Object[(int) (2)];
{
int d0 = _o.length;
for (int i0 = 0;i0 < d0;i0++) {
_o[i0] = new Object();
}
}
;
// Each row is {1-based position, column name}. The placeholder objects filled in above are always
// overwritten here.
_o[(int) (0)] = (Object)(_i+1);
_o[(int) (1)] = _listviewcsv1.getItems().Get(_i);
_tableviewcsv.getItems().Add((Object)(_o));
 }
};
return "";
}
public static String  _btncsv4_action() throws Exception{
Object _p = null;
Object[] _o = null;
_tableviewcsv.getItems().Clear();
_o = new Object[(int) (2)];
{
int d0 = _o.length;
for (int i0 = 0;i0 < d0;i0++) {
_o[i0] = new Object();
}
}
;
_o[(int) (0)] = (Object)(1);
// This gives two rows: item 4 numbered 1, then item 3 numbered 2. The list must hold at least five
// items.
_o[(int) (1)] = _listviewcsv1.getItems().Get((int) (4));
_tableviewcsv.getItems().Add((Object)(_o));
_o = new Object[(int) (2)];
{
int d0 = _o.length;
for (int i0 = 0;i0 < d0;i0++) {
_o[i0] = new Object();
}
}
;
_o[(int) (0)] = (Object)(2);
_o[(int) (1)] = _listviewcsv1.getItems().Get((int) (3));
_tableviewcsv.getItems().Add((Object)(_o));
return "";
}
public static String  _btncsvcancel_action() throws Exception{
csvForm.Close();
return "";
}
public static String  _btncsvdelete_action() throws Exception{
int _i = 0;
_i = _tableviewcsv.getSelectedRow();
// The selected row is -1 when nothing is selected, so this check also covers an empty selection.
if (_i>-1 && _i<_tableviewcsv.getItems().getSize()) { 
_tableviewcsv.getItems().RemoveAt(_i);
 };
return "";
}
public static String  _btncsventer_action() throws Exception{
int _i = 0;
int _f = 0;
Object _o = null;
int _j = 0;
int _mi = 0;
_columnorder = "";
// build a comma separated list of the chosen column indices
_mi = (int) (_tableviewcsv.getItems().getSize()-1);
{
final int step3 = 1;
final int limit3 = _mi;
for (_i = (int) (0) ; (step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3); _i = ((int)(0 + _i + step3)) ) {
_o = _tableviewcsv.getItems().Get(_i);
// IndexOf returns the first matching position, or -1 if the name is not in the list.
_j = _listviewcsv1.getItems().IndexOf(((Object[])_o)[(int) (1)]);
// Every index is followed by a comma, so rows for items 4 and 3 give "4,3,".
_columnorder = _columnorder+BA.NumberToString(_j)+",";
 }
};
csvForm.Close();
return "";
}
public static String  _btncsvset_action() throws Exception{
Object _o = null;
int _j = 0;
_o = new Object[(int) (2)];
{
int d0 = ((Object[])_o).length;
for (int i0 = 0;i0 < d0;i0++) {
((Object[])_o)[i0] = new Object();
}
}
;
_j = _tableviewcsv.getItems().getSize();
((Object[])_o)[(int) (1)] = _listviewcsv1.getSelectedItem();
((Object[])_o)[(int) (0)] = (Object)(_j+1);
_tableviewcsv.getItems().Add((Object)(_o));
return "";
}
public static String  _btndwlzoom_action() throws Exception{
_calctiles();
return "";
}
public static String  _btndwncancel_action() throws Exception{
_downloadqueue.Clear();
_cancelloading = anywheresoftware.b4a.keywords.Common.True;
_map1_flag = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _btndwnchange_action() throws Exception{
_get_mapdata();
try {
// replace the entry at the current index with the current map data
_mapdatalist.RemoveAt(_downloadindex);
// The entry format is prefix,name,destination,minzoom,maxzoom,filestring, for example
// "p,Alps,alps,10,14,…". _get_mapdata above refreshes these fields first.
_mapdatalist.AddAllAt(_downloadindex,anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{_mapprefix+","+_downloadname+","+_downloaddest+","+BA.NumberToString(_minzoom)+","+BA.NumberToString(_maxzoom)+","+_filestring}));
_lbltiles.setText("Karte "+BA.NumberToString(_downloadindex)+" geändert");
_savewplist();
_refreshmap();
_drawmap((int) (0));
 } 
       catch (Exception e8) {
			ba.setLastException(e8);
anywheresoftware.b4a.keywords.Common.LogImpl("813238282","MapChange "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),0);
_writelog("MapChange "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
return "";
}
public static String  _btndwnclose_action() throws Exception{
try {
// A failure to hide the grid is only logged, so the form still closes.
mapPane.SetTileGridVisible(anywheresoftware.b4a.keywords.Common.False);
 } 
       catch (Exception e4) {
			ba.setLastException(e4);
anywheresoftware.b4a.keywords.Common.LogImpl("813893636",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
downloadForm.Close();
mapPane.SetTileGridVisible(anywheresoftware.b4a.keywords.Common.False);
_map1_flag = anywheresoftware.b4a.keywords.Common.False;
_store_init();
return "";
}
public static String  _btndwndelete_action() throws Exception{
try {
_mapdatalist.RemoveAt(_downloadindex);
_lbltiles.setText("Karte "+BA.NumberToString(_downloadindex)+" entfernt");
// The index goes back to 0 so it never points past the end when the last entry was removed.
_downloadindex = (int) (0);
_lbldownindex.setText(BA.NumberToString(_downloadindex));
_loadmapdata();
_savewplist();
_drawmap((int) (0));
 } 
       catch (Exception e11) {
			ba.setLastException(e11);
anywheresoftware.b4a.keywords.Common.LogImpl("813369354","DeleteMap "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),0);
_writelog("DeleteMap "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
return "";
}
public static String  _btndwnleft_action() throws Exception{
// step to the previous map entry, wrapping around to the last one
if (_downloadindex>0) { 
_downloadindex = (int) (_downloadindex-1);
 }else {
// With an empty list the index becomes -1.
_downloadindex = (int) (_mapdatalist.getSize()-1);
 };
_lbldownindex.setText(BA.NumberToString(_downloadindex));
// The start button is disabled whenever another entry is selected.
_btndwnstart.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_lbltiles.setText("");
_loadmapdata();
_get_mapdata();
_drawmap((int) (0));
return "";
}
public static String  _btndwnnew_action() throws Exception{
Object _p = null;
int _retval = 0;
List _files = null;
_files = new List();
_files = anywheresoftware.b4a.keywords.Common.File.ListFiles(_osmdir);
// The match is an exact, case-sensitive compare of the trimmed text against the names in _osmdir.
if (_files.IndexOf(_txtdwnpath.getText().trim())>=0) { 
_retval = jfx.Msgbox2(mainForm,"Das Unterverzeichnis '"+_txtdwnpath.getText()+"' existiert bereits,"+anywheresoftware.b4a.keywords.Common.CRLF+"wollen Sie fortsetzen?",mainForm.getTitle(),"JA","","NEIN",jfx.MSGBOX_CONFIRMATION);
// -2 is the negative response ("NEIN")
if (_retval==-2) { 
if (true) return "";};
 };
_get_mapdata();
_mapdatalist.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{_mapprefix+","+_downloadname+","+_downloaddest+","+BA.NumberToString(_minzoom)+","+BA.NumberToString(_maxzoom)+","+_filestring}));
// The index moves to the entry just appended.
_downloadindex = (int) (_mapdatalist.getSize()-1);
_lbltiles.setText("Karte "+BA.NumberToString(_downloadindex)+" hinzu");
_savewplist();
_drawmap((int) (0));
return "";
}
public static String  _btndwnpath_action() throws Exception{
String _pth = "";
String _cpath = "";
// If _osmdir no longer exists, the chooser starts in the application folder instead.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(_osmdir,""))) { 
_osmdir = anywheresoftware.b4a.keywords.Common.File.getDirApp();};
copyDirChooser.Initialize();
copyDirChooser.setInitialDirectory(_osmdir);
copyDirChooser.setTitle("Wähle Basis Verzeichnis für OSM Karten");
_cpath = copyDirChooser.Show(mainForm);
// An empty result leaves _osmdir and the map unchanged.
if (_cpath.length()>0) { 
_osmdir = _cpath;
_drawmap((int) (0));
 };
return "";
}
public static String  _btndwnright_action() throws Exception{
// step to the next map entry, wrapping around to the first one
if (_downloadindex<_mapdatalist.getSize()-1) { 
_downloadindex = (int) (_downloadindex+1);
 }else {
_downloadindex = (int) (0);
 };
_lbldownindex.setText(BA.NumberToString(_downloadindex));
_btndwnstart.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_lbltiles.setText("");
_loadmapdata();
_get_mapdata();
_drawmap((int) (0));
return "";
}
public static String  _btndwnstart_action() throws Exception{
// The step counter is reset before the first tile is requested.
_downloadstep = (int) (0);
_refreshmap();
_requesttile();
return "";
}
public static String  _btneditnamecancel_action() throws Exception{
editNameForm.Close();
return "";
}
public static String  _btneditnameenter_action() throws Exception{
_trackname = _txtname.getText();
// The description is stored with every "|" turned into ":", so it contains no "|".
_trackdesc = _txtdesc.getText().replace("|",":");
editNameForm.Close();
_updatetrackinfo(_tracknumber);
// The whole track, points 0 to _pointcount-1, is stored again with the new name.
_store_list(_tracknumber,(int) (0),(int) (_pointcount-1),anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
_showtrackinfo();
return "";
}
public static String  _btnelevcorrcancel_action() throws Exception{
elevCorrForm.Close();
return "";
}
public static String  _btnelevcorrdoit_action() throws Exception{
int _highend = 0;
int _i = 0;
elevCorrForm.Close();
_i = (int) (0);
// add the correction to every point of the selection
_highend = (int) (anywheresoftware.b4a.keywords.Common.Max(_selectionstart,_selectionend));
{
final int step5 = 1;
final int limit5 = _highend;
for (_i = (int) (anywheresoftware.b4a.keywords.Common.Min(_selectionstart,_selectionend)) ; (step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5); _i = ((int)(0 + _i + step5)) ) {
// The text is parsed on every pass. A non-numeric value throws on the first pass, before any point
// is changed, but the form is already closed. For example, a correction of "-12.5" turns 430 into
// 417.5.
_trackpoints[_i].Elev = _trackpoints[_i].Elev+Double.parseDouble(_txtelevcorr.getText());
 }
};
// recompute the elevation range of the whole track
_minelev = _trackpoints[(int) (0)].Elev;
_maxelev = _trackpoints[(int) (0)].Elev;
_maxelevindex = (int) (0);
{
final int step15 = 1;
final int limit15 = (int) (_pointcount-1);
for (_i = (int) (1) ; (step15 > 0 && _i <= limit15) || (step15 < 0 && _i >= limit15); _i = ((int)(0 + _i + step15)) ) {
// The strict compare keeps the first point when several share the highest elevation.
if (_maxelev<_trackpoints[_i].Elev) { 
_maxelevindex = _i;
_maxelev = _trackpoints[_i].Elev;
 };
_minelev = anywheresoftware.b4a.keywords.Common.Min(_minelev,_trackpoints[_i].Elev);
 }
};
_store_list(_tracknumber,(int) (0),(int) (_pointcount-1),anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
_table2_update();
_showtrackinfo();
_drawdiagram();
return "";
}
public static String  _btnmappath_action() throws Exception{
String _pth = "";
_pth = _osmdir+_filesep+_txtdwnpath.getText();
if (anywheresoftware.b4a.keywords.Common.File.Exists(_pth,"")==anywheresoftware.b4a.keywords.Common.True) { 
 }else {
 };
return "";
}
public static String  _btnoptcancel_action() throws Exception{
optimizeForm.Close();
return "";
}
}
