package KDR.Project;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import java.util.Arrays;

import javafx.application.Application;
import uk.co.jalmevik.b4j.jfxtras.labs.map.MapPane;
import uk.co.jalmevik.b4j.jfxtras.labs.map.render.ImageMapMarker;

/**
 * The whole application state lives in these static fields, shared by all methods.
 */
public class main extends Application {
    public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
    public static JFX jfx;
    public static Form mainForm;
    public static MenuItemWrapper.CheckMenuItemWrapper _mnzoom;
    public static MapPane mapPane;
    public static ListViewWrapper _lv1;
    public static TabPaneWrapper _tabpane1;
    public static ImageMapMarker centerMarker;
    public static ImageViewWrapper.ImageWrapper _c_icon;
    public static TextInputControlWrapper.TextAreaWrapper _infobox;
    public static Object[] waypointRow;
    public static int maxPoints;
    public static _tp[] trackPoints;
    public static _bikespeed bikeSpeed;
    public static double centerLat;
    public static double centerLon;
    public static double minElev;
    public static double maxElev;
    public static int pointCount;
    public static int currentIndex;
    public static int previousIndex;
    public static int firstIndex;
    public static int lastIndex;
    public static int trackNumber;
    public static boolean hasElevationRange;
    public static boolean csvLoaded;
    public static String csvDir;
    public static String csvFileName;
    public static String wpFileName;
    public static String trackName;
    public static String trackDesc;
    public static String columnOrder;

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
         * Resets every field. Slots in trackPoints are reused, so a slot is reset before it is
         * filled.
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

    public static String loadCsvTrack(String path) throws Exception {
        File.TextReaderWrapper reader = new File.TextReaderWrapper();
        String timeText = "";
        int pointIndex = 0;
        // These set the global DateTime formats. DateTime.Time/Date and DateTimeParse below rely
        // on them, and they stay in effect after this method.
        DateTime.setTimeFormat("HH:mm:ss");
        DateTime.setDateFormat("yyyy-MM-dd");
        csvLoaded = false;
        try {
            String dir = File.GetFileParent(path);
            reader.Initialize(File.OpenInput(dir, File.GetName(path)).getObject());
            List lines = reader.ReadList();
            reader.Close();
            trackName = "";
            // columnOrder gives, per CSV column, the field code it holds (0 = lat ... 7 = name)
            Object[] columns = (Object[]) Regex.Split(",", columnOrder);
            trackPoints[maxPoints - 1].Initialize();
            pointIndex = 0;
            int lastLine = lines.getSize() - 1;
            for (int lineIndex = 0; lineIndex <= lastLine; lineIndex++) {
                String line = BA.ObjectToString(lines.Get(lineIndex));
                if (line.indexOf("#Name:") == 0) {
                    trackName = line.replace("#Name:", "");
                } else if (line.indexOf("#") < 0) {
                    String[] fields = new String[8];
                    Arrays.fill(fields, "");
                    // Ten zero columns are appended so that parts always has at least 8 entries
                    // and fields[k] = parts[k] cannot run past the end. For example, "48.1,11.5"
                    // splits into 12 parts. A trailing column missing from the file therefore
                    // reads as "0", not "". So a missing name becomes "0", a missing time falls
                    // back to the current time, and a missing date falls back to today.
                    String padded = line + ",0,0,0,0,0,0,0,0,0,0";
                    String[] parts = Regex.Split(",", padded);
                    try {
                        // Only the first 8 CSV columns are read. A columnOrder with more than 8
                        // entries makes fields[col] throw for every data line, and that is
                        // reported by the catch below.
                        for (int k = 0; k <= 7; k++) {
                            fields[k] = parts[k];
                        }
                        int lastColumn = columns.length - 1;
                        for (int col = 0; col <= lastColumn; col++) {
                            switch ((int) BA.ObjectToNumber(columns[col])) {
                                case 0:
                                    if (Common.IsNumber(fields[col])) {
                                        trackPoints[pointIndex].lat = Double.parseDouble(fields[col]);
                                        break;
                                    }
                                    trackPoints[pointIndex].lat = 0.0;
                                    break;
                                case 1:
                                    if (Common.IsNumber(fields[col])) {
                                        trackPoints[pointIndex].lon = Double.parseDouble(fields[col]);
                                        break;
                                    }
                                    trackPoints[pointIndex].lon = 0.0;
                                    break;
                                // Columns are handled in file order, and timeText carries over
                                // between lines. The time column must therefore come before the
                                // date column (case 6), or the date is parsed with the previous
                                // line's time, or with "" on the first line.
                                case 2:
                                    if (fields[col].length() != 0 && fields[col].indexOf(":") >= 0) {
                                        timeText = fields[col];
                                        break;
                                    }
                                    timeText = DateTime.Time(DateTime.getNow());
                                    break;
                                case 3:
                                    if (fields[col].length() == 0 || Common.Not(Common.IsNumber(fields[col]))) {
                                        fields[col] = "0";
                                    }
                                    trackPoints[pointIndex].Elev = Double.parseDouble(fields[col]);
                                    break;
                                // Computing the distance from coordinates uses this point's
                                // lat/lon. That only works when the lat and lon columns come
                                // before the distance column. The first kept point always gets 0.
                                case 4:
                                    if (pointIndex > 0) {
                                        if (Common.IsNumber(fields[col]) && Double.parseDouble(fields[col]) > 0.0) {
                                            trackPoints[pointIndex].dist = Double.parseDouble(fields[col]);
                                            break;
                                        }
                                        trackPoints[pointIndex].dist = trackPoints[pointIndex - 1].dist
                                                + calcDistance(trackPoints[pointIndex].lat, trackPoints[pointIndex].lon,
                                                trackPoints[pointIndex - 1].lat, trackPoints[pointIndex - 1].lon, false);
                                        break;
                                    }
                                    trackPoints[pointIndex].dist = 0.0;
                                    break;
                                case 5:
                                    if (fields[col].length() == 0 || Common.Not(Common.IsNumber(fields[col]))) {
                                        fields[col] = bikeSpeed.ve;
                                    }
                                    trackPoints[pointIndex].Speed = Double.parseDouble(fields[col]);
                                    break;
                                case 6:
                                    if (fields[col].length() < 10 || fields[col].indexOf("-") < 0) {
                                        fields[col] = DateTime.Date(DateTime.getNow());
                                    }
                                    trackPoints[pointIndex].time = DateTime.DateTimeParse(fields[col], timeText);
                                    break;
                                case 7:
                                    if (fields[col].length() > 0) {
                                        trackPoints[pointIndex].name = fields[col];
                                        break;
                                    }
                                    trackPoints[pointIndex].name = BA.NumberToString(pointIndex);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        ba.setLastException(e);
                        Common.LogImpl("810813528", "Load CSV " + Common.LastException(ba).getMessage(), 0);
                        showError("Load CSV " + Common.LastException(ba).getMessage());
                    }
                    // only points with a position are kept
                    if (trackPoints[pointIndex].lat != 0.0 || trackPoints[pointIndex].lon != 0.0) {
                        computePoint(pointIndex);
                        pointIndex++;
                        // The next slot is reset before it is filled. The array must hold
                        // pointIndex + 1 entries. Running past maxPoints ends the load in the
                        // outer catch, and the points read so far are kept.
                        trackPoints[pointIndex].Initialize();
                    }
                }
            }
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("810813541", "CSV load: " + BA.ObjectToString(Common.LastException(ba)), 0);
        }
        if (pointIndex > 0) {
            pointCount = pointIndex;
            if (trackName.length() == 0) {
                // The fallback name comes from csvFileName, not from path, so the caller must have
                // set csvFileName.
                trackName = csvFileName.replace(".csv", "");
            }
            csvLoaded = true;
            calculateTrackStats();
            _store_list(trackNumber, 0, (int) Common.Max(0, pointCount - 1), false, false);
            // This is read after calculateTrackStats. A track whose elevations are all equal gives
            // false.
            hasElevationRange = minElev < maxElev;
            currentIndex = 0;
            previousIndex = 0;
        } else {
            JFX.Msgbox(mainForm, "keine Daten in " + csvFileName + " gefunden. Siehe ggf. die Hilfe",
                    mainForm.getTitle());
        }
        return "";
    }

    public static String _csvstart_wp(String path) throws Exception {
        File.TextReaderWrapper reader = new File.TextReaderWrapper();
        int formatError = 0;
        String dir = File.GetFileParent(path);
        reader.Initialize(File.OpenInput(dir, File.GetName(path)).getObject());
        List lines = reader.ReadList();
        reader.Close();
        int lastLine = lines.getSize() - 1;
        for (int lineIndex = 0; lineIndex <= lastLine; lineIndex++) {
            // The appended comma lets the last field be found by the same indexOf(",") search as
            // the others.
            String line = BA.ObjectToString(lines.Get(lineIndex)) + ",";
            // Despite its name, commaIndex holds the position of "#" here. A line is skipped only
            // when "#" is its first or second character. For example, "#x" and " #x" are skipped,
            // but "ab#" is read.
            int commaIndex = line.indexOf("#", 0);
            if (commaIndex < 0 || commaIndex > 1) {
                int start = 0;
                // A new array is used per line, so the row passed to addWaypoint is not
                // overwritten by the next line.
                waypointRow = new Object[9];
                for (int k = 0; k < waypointRow.length; k++) {
                    waypointRow[k] = new Object();
                }
                // columns: name, lat, lon, elevation
                for (int field = 0; field <= 3; field++) {
                    try {
                        commaIndex = line.indexOf(",", start);
                        if (commaIndex < 0) {
                            break;
                        }
                        String value = line.substring(start, commaIndex);
                        switch (field) {
                            case 0:
                                waypointRow[0] = value;
                                break;
                            case 1:
                                if (Common.IsNumber(value)) {
                                    // Example: 48.1 is formatted as "048.100000", with at least 3
                                    // integer digits and exactly 6 decimals.
                                    waypointRow[2] = Common.NumberFormat2(Double.parseDouble(value), 3, 6, 6, false);
                                    // Only the latitude is range-checked. |lat| > 89 rejects the
                                    // file.
                                    if (Common.Abs(BA.ObjectToNumber(waypointRow[2])) > 89.0) {
                                        formatError = 1;
                                    }
                                    break;
                                }
                                waypointRow[2] = 0;
                                formatError = 1;
                                break;
                            case 2:
                                if (Common.IsNumber(value)) {
                                    waypointRow[3] = Common.NumberFormat2(Double.parseDouble(value), 2, 6, 6, false);
                                    break;
                                }
                                waypointRow[3] = 0;
                                formatError = 1;
                                break;
                            case 3:
                                if (Common.IsNumber(value)) {
                                    // Elevation is whole metres padded to 4 digits, e.g. 520 gives
                                    // "0520".
                                    waypointRow[4] = Common.NumberFormat2(Double.parseDouble(value), 4, 0, 0, false);
                                    break;
                                }
                                waypointRow[4] = 0;
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        ba.setLastException(e);
                        Common.LogImpl("812517427", "LoadCSVWP " + Common.LastException(ba).getMessage(), 0);
                        showError("LoadCSVWP " + Common.LastException(ba).getMessage());
                    }
                    start = commaIndex + 1;
                }
                // formatError is never cleared. The first bad line stops the import, and waypoints
                // added from earlier lines remain.
                if (formatError == 0) {
                    waypointRow[1] = "";
                    waypointRow[5] = "";
                    waypointRow[6] = "#FFFFFF";
                    waypointRow[7] = "true";
                    waypointRow[8] = 0;
                    addWaypoint(waypointRow);
                } else {
                    JFX.Msgbox(mainForm,
                            new StringBuilder().append("Das Format der gew\u00e4hlten Datei ")
                            .append(wpFileName).append("\n")
                            .append(" stimmt nicht mit den KDR CSV-Format \u00fcberein.").toString(), "Fehlerhinweis");
                    // Returning here skips the status message and _store_wplist.
                    return "";
                }
            }
        }
        // This reports the line count minus one, including comment lines, not the number of
        // waypoints actually added.
        showStatus(BA.NumberToString(lines.getSize() - 1) + " Waypoints geladen");
        _tabpane1.setSelectedIndex(3);
        _store_wplist();
        return "";
    }

    public static String deletePoints(int from, int to) throws Exception {
        // shift the points after "to" down to "from"
        int lastStep = pointCount - to - 2;
        for (int step = 0; step <= lastStep; step++) {
            int target = from + step;
            int source = to + step + 1;
            // Only elevation, position, speed and time are moved. dist, name, Grad, Temp, Cad and
            // color keep the target slot's old values.
            trackPoints[target].Elev = trackPoints[source].Elev;
            trackPoints[target].lat = trackPoints[source].lat;
            trackPoints[target].lon = trackPoints[source].lon;
            trackPoints[target].Speed = trackPoints[source].Speed;
            trackPoints[target].time = trackPoints[source].time;
        }
        // pointCount drops by the number of removed points, to - from + 1.
        pointCount = pointCount - (int) Common.Abs(to - from) - 1;
        int lastPoint = pointCount - 1;
        // Every remaining point is recomputed, because neighbours changed at the cut.
        for (int k = 0; k <= lastPoint; k++) {
            computePoint(k);
        }
        previousIndex = currentIndex;
        _table2_update();
        drawTrack();
        drawProfile();
        _store_list(trackNumber, 0, pointCount - 1, false, true);
        selectPoint(0);
        return "";
    }

    public static String _do_track(int row, int pointToSelect) throws Exception {
        if (_lv1.getItems().getSize() < 1) {
            return "";
        }
        // A negative row is clamped to 0. A row past the end throws in Get, and that is only
        // logged below.
        int rowIndex = (int) Common.Max(0, row);
        try {
            _mnzoom.setSelected(false);
            clearMap();
            String item = BA.ObjectToString(_lv1.getItems().Get(rowIndex));
            // The list item has the form "number|name|path[|description]". The pipe is escaped
            // because Regex.Split takes a regular expression.
            String[] parts = Regex.Split("\\|", item);
            trackNumber = (int) Double.parseDouble(parts[0]);
            trackName = parts[1];
            csvFileName = File.GetName(parts[2]);
            csvDir = File.GetFileParent(parts[2]);
            if (parts.length > 3) {
                trackDesc = parts[3];
            } else {
                trackDesc = "";
            }
            Common.LogDebug("Do Track: " + BA.NumberToString(rowIndex) + " Trk: " + BA.NumberToString(trackNumber) + " "
                    + csvFileName);
            // loadTrack has to run before lastIndex is set from pointCount and before the track is
            // drawn.
            loadTrack(trackNumber, false);
            previousIndex = currentIndex;
            _infobox.setText("Zeile: " + BA.NumberToString(rowIndex) + ", Track No. " + BA.NumberToString(trackNumber)
                    + ", Name: '" + trackName + "' gew\u00e4hlt");
            mainForm.setTitle("KDR-M-Analyser [" + trackName + "]");
            firstIndex = 0;
            lastIndex = pointCount - 1;
            setTrackFile(parts[2]);
            drawTrack();
            _table2_update();
            drawProfile();
            selectPoint(pointToSelect);
            zoomToTrack();
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("84194339", "Do_Track " + BA.ObjectToString(Common.LastException(ba)), 0);
        }
        return "";
    }

    public static String setCenterMarker() throws Exception {
        // The old marker is removed first so that only one center marker is on the map. The first
        // call has nothing to remove.
        if (centerMarker.IsInitialized()) {
            mapPane.RemoveMapMarker(centerMarker.getObject());
        }
        centerMarker.Initialize(ba, "center", _c_icon.getObject(), centerLat, centerLon);
        mapPane.AddMapMarker(centerMarker.getObject());
        return "";
    }
}
