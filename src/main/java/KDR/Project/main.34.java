package KDR.Project;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.CanvasWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.collections.JSONParser;

import javafx.application.Application;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

public class main extends Application {
    public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);

    public static Form mainForm;
    public static MenuItemWrapper.MenuBarWrapper _mnbar;
    public static MenuItemWrapper.ConcreteMenuItemWrapper _mnundowp;
    public static MenuItemWrapper.CheckMenuItemWrapper _mnautozoom;
    public static MenuItemWrapper.CheckMenuItemWrapper _mntpcenter;
    public static MenuItemWrapper.CheckMenuItemWrapper _mnswpformat;
    public static TableViewWrapper _table2;
    public static TableViewWrapper _tablewp;
    public static TableViewWrapper _tabletour;
    public static ListViewWrapper _lv1;
    public static TabPaneWrapper _tabpane1;
    public static CanvasWrapper _canvas1;
    public static _tp[] trackPoints;
    public static _cv canvasState;
    public static _bikespeed bikeSpeed;
    public static long pictureTime;
    public static double centerLat;
    public static double centerLon;
    public static double osmSize;
    public static double osmRefresh;
    public static double elevHysteresis;
    public static double lastSaveTime;
    public static double downloadCount;
    public static int currentZoom;
    public static int pointCount;
    public static int selectionStart;
    public static int selectionEnd;
    public static int recentFileStart;
    public static int minZoom;
    public static int maxZoom;
    public static int optDist;
    public static int optDeg;
    public static int mapSelectMode;
    public static String settingsFile;
    public static String workDir;
    public static String inputDir;
    public static String waypointDir;
    public static String inputFile;
    public static String waypointFile;
    public static String osmDir;
    public static String hgtDir;
    public static String elevUrl;
    public static String columnOrder;
    public static String offlineMap;
    public static String offlineUrl;
    public static String offlinePath;
    public static String offlineOption;
    public static String geoDiff;
    public static boolean autoLoadEnabled;
    public static boolean paused;
    public static boolean geolocPending;
    public static boolean busy;
    public static boolean noElev;
    public static boolean memoryWarningShown;

    /**
     * Saves window geometry, options, menu check states and the recent-file list as JSON, indented
     * by 2, to settingsFile in workDir. Errors are logged, never thrown.
     */
    public static String _store_init() throws Exception {
        Map p = null;
        int i = 0;
        MenuItemWrapper.MenuWrapper m = null;
        MenuItemWrapper.ConcreteMenuItemWrapper cm = null;
        JSONParser.JSONGenerator json = null;
        json = new JSONParser.JSONGenerator();
        p = new Map();
        try {
            p.Initialize();
            p.Put((Object) ("HEIGHT"), (Object) (mainForm.getWindowHeight()));
            p.Put((Object) ("WIDTH"), (Object) (mainForm.getWindowWidth()));
            p.Put((Object) ("LEFT"), (Object) (mainForm.getWindowLeft()));
            p.Put((Object) ("TOP"), (Object) (mainForm.getWindowTop()));
            p.Put((Object) ("LOCAL"), (Object) (autoLoadEnabled));
            p.Put((Object) ("ZOOM"), (Object) (currentZoom));
            p.Put((Object) ("LATITUDE"), (Object) (centerLat));
            p.Put((Object) ("LONGITUDE"), (Object) (centerLon));
            p.Put((Object) ("Inp_File"), (Object) (inputFile));
            p.Put((Object) ("Wp_File"), (Object) (waypointFile));
            p.Put((Object) ("Inp_Dir"), (Object) (inputDir));
            p.Put((Object) ("Wp_Dir"), (Object) (waypointDir));
            p.Put((Object) ("SD"), (Object) (bikeSpeed.sd));
            p.Put((Object) ("VD"), (Object) (bikeSpeed.vd));
            p.Put((Object) ("VE"), (Object) (bikeSpeed.ve));
            p.Put((Object) ("SU"), (Object) (bikeSpeed.su));
            p.Put((Object) ("VU"), (Object) (bikeSpeed.vu));
            p.Put((Object) ("HGTDir"), (Object) (hgtDir));
            p.Put((Object) ("ElevURL"), (Object) (elevUrl));
            p.Put((Object) ("OSM_DIR"), (Object) (osmDir));
            p.Put((Object) ("offlinemap"), (Object) (offlineMap));
            p.Put((Object) ("offlineURL"), (Object) (offlineUrl));
            p.Put((Object) ("offlinePath"), (Object) (offlinePath));
            p.Put((Object) ("offlineMin"), (Object) (minZoom));
            p.Put((Object) ("offlineMax"), (Object) (maxZoom));
            p.Put((Object) ("offlineOption"), (Object) (offlineOption));
            p.Put((Object) ("OSMSize"), (Object) (osmSize));
            p.Put((Object) ("OSMrefresh"), (Object) (osmRefresh));
            p.Put((Object) ("OptDist"), (Object) (optDist));
            p.Put((Object) ("OptDeg"), (Object) (optDeg));
            p.Put((Object) ("ElevHyst"), (Object) (elevHysteresis));
            p.Put((Object) ("csv"), (Object) (columnOrder));
            p.Put((Object) ("GeoDiff"), (Object) (geoDiff));
            p.Put((Object) ("Picturetime"), (Object) (pictureTime));
            p.Put((Object) ("When"), (Object) (lastSaveTime));
            p.Put((Object) ("What"), (Object) (downloadCount));
            p.Put((Object) ("NoElev"), (Object) (noElev));
            p.Put((Object) ("warn"), (Object) (memoryWarningShown));
            p.Put((Object) ("FitMap"), (Object) (_mnautozoom.getSelected()));
            p.Put((Object) ("CenterTp"), (Object) (_mntpcenter.getSelected()));
            p.Put((Object) ("SimpWp"), (Object) (_mnswpformat.getSelected()));
            p.Put((Object) ("Pause"), (Object) (paused));
            i = 0;
            // the recent files are the entries of the first menu from recentFileStart on
            m = new MenuItemWrapper.MenuWrapper();
            // Only the first menu of the menu bar is read for recent files.
            m = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(m, (Menu) (_mnbar.getMenus().Get(0)));
            for (i = recentFileStart; i <= (int) (m.getMenuItems().getSize() - 1); i++) {
                cm = new MenuItemWrapper.ConcreteMenuItemWrapper();
                cm = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(cm, (MenuItem) (m.getMenuItems().Get(i)));
                p.Put((Object) ("Recentfile" + BA.NumberToString(i - recentFileStart + 1)), (Object) (cm.getText()));
            }
            // After the loop i equals the menu size, so this is the number of recent files
            // written. If recentFileStart is past the last item, the loop never runs and the count
            // is 0. With recentFileStart 5 and 8 items, Recentfile1..Recentfile3 are stored and
            // NoOfRF is 3.
            p.Put((Object) ("NoOfRF"), (Object) (i - recentFileStart));
            json.Initialize(p);
            File.WriteString(workDir, settingsFile, json.ToPrettyString(2));
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("81966138", "StoreInit " + BA.ObjectToString(Common.LastException(ba)), 0);
        }
        return "";
    }

    /**
     * Writes track points mint..maxt of list item `item` as comma-separated lines to its temp file
     * in workDir. Append adds to that file; copy first keeps the old file as a backup.
     */
    public static String _store_list(int item, int mint, int maxt, boolean append, boolean copy) throws Exception {
        File.TextWriterWrapper tw = null;
        String t = "";
        tw = new File.TextWriterWrapper();
        t = "";
        int n = 0;
        busy = true;
        // This lookup runs outside the try, so an exception here reaches the caller instead of
        // being logged.
        n = _lv1_find_line(item);
        try {
            // The name holds the item number with at least three digits: item 7 gives
            // "___007.tmp", and its backup copy is "___007.temp".
            t = "___" + Common.NumberFormat(item, 3, 0) + ".tmp";
            if (copy) {
                // keep the previous temp file as a backup
                if (File.Exists(workDir, t)) {
                    File.Copy(workDir, t, workDir, t.replace(".tmp", ".temp"));
                }; 
            }; 
            tw.Initialize(File.OpenOutput(workDir, t, append).getObject());
            tw.Flush();
            // The "#" header line with the list entry's text is written only when the file is
            // started fresh. Appended blocks get no header.
            if (append==false) { 
                tw.WriteLine("#" + BA.ObjectToString(_lv1.getItems().Get(n)));
            }; 
            for (int i = mint,limit = maxt ; i <= limit ; i = i + 1 ) {
                // Points named "rem" are left out of the file. The range mint..maxt is inclusive
                // and must lie within trackPoints.
                if (Common.Not((trackPoints[i].name).equals("rem"))) {
                    // Field order is name, time, lat, lon, dist, speed, elev, grad, temp, cad.
                    // dist keeps at most 3 decimals, speed exactly 1, elev at most 1, grad at most
                    // 2.
                    tw.WriteLine(trackPoints[i].name + "," + BA.NumberToString(trackPoints[i].time) + "," + BA.NumberToString(trackPoints[i].lat) + "," + BA.NumberToString(trackPoints[i].lon) + "," + Common.NumberFormat2(trackPoints[i].dist,1,3,0,false) + "," + Common.NumberFormat2(trackPoints[i].Speed,1,1,1,false) + "," + Common.NumberFormat2(trackPoints[i].Elev,1,1,0,false) + "," + Common.NumberFormat2(trackPoints[i].Grad,1,2,0,false) + "," + BA.NumberToString(trackPoints[i].Temp) + "," + BA.NumberToString(trackPoints[i].Cad));
                }; 
            }
;
            tw.Close();
            busy = false;
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("84325408","StoreList " + Common.LastException(ba).getMessage(),0);
            writeLog("StoreList " + Common.LastException(ba).getMessage());
        }
        return "";
 
    }

    public static String _store_wplist() throws Exception {
        Object[] o = null;
        String w = "";
        String w2 = "";
        File.TextWriterWrapper tw = null;
        // With no waypoints the undo file is neither written nor changed, and the undo menu keeps
        // its state.
        if (_tablewp.getItems().getSize() < 1) {
            return "";
        };
        tw = new File.TextWriterWrapper();
        tw.Initialize(File.OpenOutput(workDir, "WPUNDO.tmp", false).getObject());
        for (int i2 = 0;i2 <= (int) (_tablewp.getItems().getSize() - 1);i2++) {
            o = (Object[])(_tablewp.getItems().Get(i2));
            w = BA.ObjectToString(o[0]);
            w2 = BA.ObjectToString(o[1]);
            // Fields are separated by "|", so any "|" in the first two columns becomes ";" to keep
            // nine fields per line. The other columns are written unchanged.
            tw.WriteLine(w.replace("|",";") + "|" + w2.replace("|",";") + "|" + BA.ObjectToString(o[2]) + "|" + BA.ObjectToString(o[3]) + "|" + BA.ObjectToString(o[4]) + "|" + BA.ObjectToString(o[5]) + "|" + BA.ObjectToString(o[6]) + "|" + BA.ObjectToString(o[7]) + "|" + BA.ObjectToString(o[8]));
        }
;
        tw.Close();
        // Undo is offered only once the snapshot file has been fully written and closed. This
        // method has no try, so a write error reaches the caller.
        _mnundowp.setEnabled(true);
        return "";
    }

    public static String _table2_mouseclicked(NodeWrapper.MouseEventWrapper eventData) throws Exception {
// Only primary-button clicks on a non-empty track are handled.
if (eventData.getPrimaryButtonPressed()==false || pointCount<=0) { 
if (true) return "";
};
showGreenMarker(_table2.getSelectedRow());
_info_box_display(_table2.getSelectedRow(),_table2.getSelectedRow());
// A click moves the selection only when no range is selected (start equals end), so an existing
// range survives clicks on single rows.
if (selectionStart==selectionEnd) { 
selectionStart = _table2.getSelectedRow();
selectionEnd = selectionStart;
};
return "";
}

public static String _table2_resize(double width,double height) throws Exception {
// w is one percent of the width after 18 is taken off. The 11 columns at 8% use 88%: width 1018
// gives w 10 and columns 80 wide.
double w = (width-18)/(double)100;
_table2.SetColumnWidth((int) (0),8*w);
_table2.SetColumnWidth((int) (1),8*w);
_table2.SetColumnWidth((int) (2),8*w);
_table2.SetColumnWidth((int) (3),8*w);
_table2.SetColumnWidth((int) (4),8*w);
_table2.SetColumnWidth((int) (5),8*w);
_table2.SetColumnWidth((int) (6),8*w);
_table2.SetColumnWidth((int) (7),8*w);
_table2.SetColumnWidth((int) (8),8*w);
_table2.SetColumnWidth((int) (9),8*w);
_table2.SetColumnWidth((int) (10),8*w);
return "";
}

public static String _table2_update() throws Exception {
// These set the global DateTime formats, so later Date and Time calls elsewhere use them too.
DateTime.setTimeFormat("HH:mm:ss");
DateTime.setDateFormat("yyyy-MM-dd");
// The table is cleared before the empty check, so an empty track leaves an empty table.
_table2.getItems().Clear();
if (pointCount<1) { 
if (true) return "";};
{
final int step = 1;
final int limit = (int) (pointCount-1);
for (int i = (int) (0) ; (step > 0 && i <= limit) || (step < 0 && i >= limit); i = ((int)(0 + i + step)) ) {
// Twelve slots are created but only 0 to 10 are filled, one per column.
Object[] o = new Object[]{new Object(),new Object(),new Object(),new Object(),new Object(),new Object(),new Object(),new Object(),new Object(),new Object(),new Object(),new Object()};
o[(int) (0)] = (Object)(trackPoints[i].name);
o[(int) (1)] = (Object)(DateTime.Date((long) trackPoints[i].time));
o[(int) (2)] = (Object)(DateTime.Time((long) trackPoints[i].time));
o[(int) (3)] = (Object)(anywheresoftware.b4a.keywords.Common.NumberFormat2(trackPoints[i].lat,(int) (1),(int) (6),(int) (6),anywheresoftware.b4a.keywords.Common.False));
o[(int) (4)] = (Object)(anywheresoftware.b4a.keywords.Common.NumberFormat2(trackPoints[i].lon,(int) (1),(int) (6),(int) (6),anywheresoftware.b4a.keywords.Common.False));
o[(int) (5)] = (Object)(anywheresoftware.b4a.keywords.Common.NumberFormat2(trackPoints[i].dist,(int) (1),(int) (3),(int) (3),anywheresoftware.b4a.keywords.Common.False));
o[(int) (6)] = (Object)(anywheresoftware.b4a.keywords.Common.NumberFormat2(trackPoints[i].Speed,(int) (1),(int) (1),(int) (1),anywheresoftware.b4a.keywords.Common.False));
o[(int) (7)] = (Object)(anywheresoftware.b4a.keywords.Common.NumberFormat2(trackPoints[i].Elev,(int) (1),(int) (1),(int) (1),anywheresoftware.b4a.keywords.Common.False));
o[(int) (8)] = (Object)(anywheresoftware.b4a.keywords.Common.NumberFormat2(trackPoints[i].Grad,(int) (1),(int) (1),(int) (0),anywheresoftware.b4a.keywords.Common.False));
o[(int) (9)] = (Object)(trackPoints[i].Temp);
o[(int) (10)] = (Object)(trackPoints[i].Cad);
_table2.getItems().Add((Object)(o));
}
};
return "";
}

public static String _tabletour_resize(double width,double height) throws Exception {
double w = (width-18)/(double)100;
// Percentages 5+10+8+6+8+63 add up to 100.
_tabletour.SetColumnWidth((int) (0),5*w);
_tabletour.SetColumnWidth((int) (1),10*w);
_tabletour.SetColumnWidth((int) (2),8*w);
_tabletour.SetColumnWidth((int) (3),6*w);
_tabletour.SetColumnWidth((int) (4),8*w);
_tabletour.SetColumnWidth((int) (5),63*w);
return "";
}

public static String _tablewp_mouseclicked(NodeWrapper.MouseEventWrapper eventData) throws Exception {
showWaypoint(_tablewp.getSelectedRow());
return "";
}

public static String _tablewp_resize(double width,double height) throws Exception {
double w = (width-18)/(double)100;
// Percentages 15+29 plus seven columns of 8 add up to 100.
_tablewp.SetColumnWidth((int) (0),15*w);
_tablewp.SetColumnWidth((int) (1),29*w);
_tablewp.SetColumnWidth((int) (2),8*w);
_tablewp.SetColumnWidth((int) (3),8*w);
_tablewp.SetColumnWidth((int) (4),8*w);
_tablewp.SetColumnWidth((int) (5),8*w);
_tablewp.SetColumnWidth((int) (6),8*w);
_tablewp.SetColumnWidth((int) (7),8*w);
_tablewp.SetColumnWidth((int) (8),8*w);
return "";
}

public static String _tabpane1_tabchanged(TabPaneWrapper.TabWrapper tab) throws Exception {
// The selected tab index also sets mapSelectMode: 0 is track info, 1 is the diagram, 2 is the
// point table.
mapSelectMode = _tabpane1.getSelectedIndex();
switch (mapSelectMode) {
case 0: {
showTrackInfo();
 break; }
case 1: {
_canvas1.ClearRect((double) (0),(double) (0),_canvas1.getWidth(),_canvas1.getHeight());
drawDiagram();
canvasState.activ = false;
// The cursor is drawn only when a selection exists, meaning it starts past point 0 or spans a
// range.
if (selectionStart>0 || selectionStart!=selectionEnd) { 
drawCursor();
};
 break; }
case 2: {
// the table is only filled when its tab is shown
_table2_update();
// Scrolls to the later end of the selection, whichever way it was made.
_table2.ScrollTo((int) (Common.Max(selectionStart,selectionEnd)));
 break; }
}
;
return "";
}

// Adds the row unless a waypoint with the same name (ignoring case) is already listed.
public static String addWaypointRow(Object[] oo) throws Exception {
String wc = "";
boolean match = false;
try {
match = anywheresoftware.b4a.keywords.Common.False;
wc = "";
{
final int step = 1;
final int limit = (int) (_tablewp.getItems().getSize()-1);
for (int i = (int) (0) ; (step > 0 && i <= limit) || (step < 0 && i >= limit); i = ((int)(0 + i + step)) ) {
wc = BA.ObjectToString(((Object[])(_tablewp.getItems().Get(i)))[(int) (0)]);
if (wc.equalsIgnoreCase(BA.ObjectToString(oo[(int) (0)]))) { 
match = anywheresoftware.b4a.keywords.Common.True;
if (true) break;
};
}
};
if (anywheresoftware.b4a.keywords.Common.Not(match)) { 
_tablewp.getItems().Add((Object)(oo));
// geolocPending is set only when a row is actually added. Duplicates change nothing.
geolocPending = true;
};
return "";
} 
       catch (Exception e) {
			ba.setLastException(e);
// Errors are logged with the name last compared and then swallowed, so the caller always gets "".
Common.LogImpl("88585233","Load Waypoints: " + wc + ", " + anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),0);
writeLog("Load Waypoints " + anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
return "";
}
}
