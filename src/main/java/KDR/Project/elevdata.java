/*
 * Builds and fills the SRTM data window. _initialize creates a form owned by the main window and
 * loads the "ElevData" layout. showForm then reads main.hgtDir, main.elevUrl and the loaded track
 * points, so it needs _initialize to have run first. It collects the .hgt files already in the
 * folder, works out from each track point which tile covers it, and lists the tiles present and
 * the tiles still needed.
 */
package KDR.Project;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.ListViewWrapper;
import java.util.TreeSet;

// Window of the SRTM data: the .hgt folder, the download address, the tiles there and the tiles the track still needs.
public class elevdata {
public BA ba;
public Form _frm;
public LabelWrapper _lblhgtdir,_lblelevurl,_lblthere,_lblmissing;
public ListViewWrapper _lvthere,_lvmissing;
public String _initialize(BA _ba) throws Exception{
// The form gets its own FxBA, and loadHtSubs registers this object's handler methods so events
// from the layout can reach them.
ba = new FxBA("KDR.Project","KDR.Project.elevdata",null);
ba.loadHtSubs(this);
_frm = new Form();
_frm.Initialize(ba,"frm",-1,-1);
_frm.getRootPane().LoadLayout(ba,"ElevData");
_frm.setTitle("SRTM Höhendaten");
_frm.SetOwner(main.mainForm);
return "";
}
public String showForm() throws Exception{
// Both sets are TreeSets, so names come out sorted, and each tile appears once however many points
// fall into it.
TreeSet<String> _there = new TreeSet<String>();
TreeSet<String> _missing = new TreeSet<String>();
// With no folder set, or a folder that does not exist, the present set stays empty and every tile
// the track touches is counted as missing.
if (main.hgtDir!=null && File.Exists(main.hgtDir,"")) {
List _files = File.ListFiles(main.hgtDir);
for (int _i = 0; _files.IsInitialized() && _i<_files.getSize(); _i++) {
String _f = BA.ObjectToString(_files.Get(_i));
// Names are upper-cased, so a file saved as "n47e011.hgt" matches the built name "N47E011.HGT".
if (_f.toLowerCase().endsWith(".hgt")) _there.add(_f.toUpperCase());
 }
 }
// SRTM tile name from the south-west corner: 47.3/11.8 lies in N47E011.hgt
for (int _i = 0; _i<main.pointCount; _i++) {
// Math.floor rather than a plain int cast keeps negatives right: -0.5 floors to -1, which gives
// tile S01W001, whereas truncation would give 0.
int _la = (int) Math.floor(main.trackPoints[_i].lat);
int _lo = (int) Math.floor(main.trackPoints[_i].lon);
String _n = String.format(BA.cul,"%s%02d%s%03d.HGT",_la<0 ? "S" : "N",Math.abs(_la),_lo<0 ? "W" : "E",Math.abs(_lo));
if (!_there.contains(_n)) _missing.add(_n);
 }
_lblhgtdir.setText("HGT-Verzeichnis: "+main.hgtDir);
_lblelevurl.setText("Download-Adresse: "+main.elevUrl);
_lblthere.setText("vorhanden: "+_there.size());
_lblmissing.setText("fehlen für den Track: "+_missing.size());
// Entries are shown with a lower-case extension, while the sets themselves stay upper-case for
// comparing.
for (String _s : _there) _lvthere.getItems().Add(_s.replace(".HGT",".hgt"));
for (String _s : _missing) _lvmissing.getItems().Add(_s.replace(".HGT",".hgt"));
_frm.Show();
return "";
}
public static String _process_globals() throws Exception{
return "";
}
}
