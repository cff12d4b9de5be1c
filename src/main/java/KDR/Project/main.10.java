package KDR.Project;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.CanvasWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import javafx.application.Application;
import javafx.scene.paint.Color;
import uk.co.jalmevik.b4j.jfxtras.labs.map.MapPane;
import uk.co.jalmevik.b4j.jfxtras.labs.map.render.DefaultMapLine;
import uk.co.jalmevik.b4j.jfxtras.labs.map.render.SimpleMapMarker;

public class main extends Application {
    public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
    public static JFX jfx;
    public static Form elevHysteresisForm;
    public static MenuItemWrapper.CheckMenuItemWrapper _mntime;
    public static MenuItemWrapper.CheckMenuItemWrapper _mnwpall;
    public static MenuItemWrapper.CheckMenuItemWrapper _mnautozoom;
    public static MapPane mapPane;
    public static TableViewWrapper _tablewp;
    public static ListViewWrapper _lv1;
    public static TabPaneWrapper _tabpane1;
    public static CanvasWrapper _canvas1;
    public static SimpleMapMarker redMarker;
    public static SimpleMapMarker firstMarker;
    public static DefaultMapLine routeLine;
    public static DefaultMapLine line2;
    public static DefaultMapLine line3;
    public static TextInputControlWrapper.TextAreaWrapper _infobox;
    public static TextInputControlWrapper.TextFieldWrapper _elevtextfield1;
    public static List pointList;
    public static _tp[] trackPoints;
    public static _cv canvasState;
    public static double centerLat;
    public static double centerLon;
    public static double minLat;
    public static double minLon;
    public static double maxLon2;
    public static double minLon2;
    public static double elevHysteresis;
    public static int currentZoom;
    public static int pointCount;
    public static int selectionStart;
    public static int selectionEnd;
    public static int firstIndex;
    public static int endIndex2;
    public static int trackNumber;
    public static int _lv1_sel_line;
    public static int trackIndex;
    public static boolean busy;
    public static boolean showAllFlag;
    public static String workDir;
    public static String csvFileName;
    public static String trackName;
    public static String trackDesc;
    public static calc calculator;

    /**
     * Redraws the diagram first so the cursor is painted on top of it.
     */
    public static String drawCursor() throws Exception {
        drawDiagram();
        int _x1 = 0;
        int _x2 = 0;
        if (!_mntime.getSelected()) {
            // Min and Max make the band the same whichever end of the selection was set first. x
            // is measured from firstIndex, not from point 0.
            _x1 = (int) ((trackPoints[(int) Common.Min(selectionStart, selectionEnd)].dist
                    - trackPoints[firstIndex].dist) * canvasState.xScale + canvasState.x0);
            _x2 = (int) ((trackPoints[(int) Common.Max(selectionStart, selectionEnd)].dist
                    - trackPoints[firstIndex].dist) * canvasState.xScale + canvasState.x0);
        } else {
            // time axis in minutes (60000 ms per minute)
            _x1 = (int) ((trackPoints[(int) Common.Min(selectionStart, selectionEnd)].time
                    - trackPoints[firstIndex].time) / 60000.0 * canvasState.xScale + canvasState.x0);
            // Example: a point 90000 ms after firstIndex, with xScale 2 and x0 10, lands at 1.5 *
            // 2 + 10 = 13.
            _x2 = (int) ((trackPoints[(int) Common.Max(selectionStart, selectionEnd)].time
                    - trackPoints[firstIndex].time) / 60000.0 * canvasState.xScale + canvasState.x0);
        }
        if (selectionStart == selectionEnd) {
            // single point: draw a double-width vertical line
            _canvas1.DrawLine(_x2, canvasState.y0, _x2, 0.0, jfx.Colors.Green, 1.0);
            _canvas1.DrawLine(_x2 + 1, canvasState.y0, _x2 + 1, 0.0, jfx.Colors.Green, 1.0);
        } else {
            // The band is inset by 2 px at the top and bottom and is 2 px narrower than the span.
            _canvas1.DrawRect(_x1, 2.0, _x2 - _x1 - 2, canvasState.y0 - 4.0,
                    jfx.Colors.ARGB(55, 240, 10, 220), true, 1.0);
        }
        return "";
    }

    /**
     * Mode 0 only replaces the red marker. Any mode above 0 also removes both lines and the first
     * marker. Mode 4 forces zoom for one track, mode 3 forces it for all tracks, and mode 2 forces
     * all waypoints. Exceptions are logged and swallowed, and the not-found message is still
     * shown.
     */
    public static String drawMap(int _mode) throws Exception {
        boolean _notfound = false;
        int _lasttrack = 0;
        try {
            initMap();
            if (redMarker.IsInitialized()) {
                mapPane.RemoveMapMarker(redMarker.getObject());
            }
            if (_mode > 0) {
                if (routeLine.IsInitialized()) {
                    mapPane.RemoveMapLine(routeLine.getObject());
                }
                if (line2.IsInitialized()) {
                    mapPane.RemoveMapLine(line2.getObject());
                }
                if (line3.IsInitialized()) {
                    mapPane.RemoveMapLine(line3.getObject());
                }
                if (firstMarker.IsInitialized()) {
                    mapPane.RemoveMapMarker(firstMarker.getObject());
                }
            }
            mapPane.SetDisplayPositionByLatLon2(centerLat, centerLon, currentZoom);
            refreshOverlays();
            if (_lv1.getItems().getSize() > 0) {
                if (!showAllFlag) {
                    loadTrackRange(firstIndex, endIndex2, true);
                    if (_mode > 0 && _lv1.getItems().getSize() < 2) {
                        zoomToFit();
                    } else if ((_mnautozoom.getSelected() || _mode == 4) && minLon != 0.0 && minLat != 0.0) {
                        zoomToFit();
                    }
                    if (pointCount > 1) {
                        _notfound = drawTrackLine();
                    }
                    firstMarker.Initialize2(ba, "FirstPoint", 8, (Color) jfx.Colors.Red, trackPoints[0].lat,
                            trackPoints[0].lon);
                    mapPane.AddMapMarker(firstMarker.getObject());
                    routeLine.Initialize2("Line1", (Color) jfx.Colors.Red, 5.0, 0.0, pointList);
                    mapPane.AddMapLine(routeLine.getObject());
                } else {
                    // draw all tracks of the list
                    int _last = _lv1.getItems().getSize() - 1;
                    for (trackIndex = 0; trackIndex <= _last; trackIndex++) {
                        String _s = BA.ObjectToString(_lv1.getItems().Get(trackIndex));
                        // Row layout is id|name|csv file|optional description.
                        String[] _rows = Regex.Split("\\|", _s);
                        // Parsed as a double and truncated, so both "12" and "12.0" give 12.
                        int _trackid = (int) Double.parseDouble(_rows[0]);
                        // wait until the loader is idle
                        while (busy) {
                        }
                        // Example: id 7 gives "___007.tmp". Tracks with no such file are skipped
                        // without setting the not-found flag.
                        String _trackpartfile = "___" + Common.NumberFormat(_trackid, 3, 0) + ".tmp";
                        if (File.Exists(workDir, _trackpartfile)) {
                            loadTrackPart(_trackid, false);
                            if (pointCount > 1) {
                                // Only the first track loaded in this pass passes true.
                                if (trackIndex == 0) {
                                    loadTrackRange(0, pointCount - 1, true);
                                } else {
                                    loadTrackRange(0, pointCount - 1, false);
                                }
                                _notfound = drawTrackLine();
                                firstMarker.Initialize2(ba, "FirstPoint", 8, (Color) jfx.Colors.Red,
                                        trackPoints[0].lat, trackPoints[0].lon);
                                mapPane.AddMapMarker(firstMarker.getObject());
                                // The selected track is only remembered here. It is reloaded and
                                // drawn after the loop, so it is drawn last with routeLine and
                                // leaves its points loaded.
                                if (_lv1_sel_line == trackIndex) {
                                    // selected track
                                    _lasttrack = _trackid;
                                    trackNumber = (int) Double.parseDouble(_rows[0]);
                                    trackName = _rows[1];
                                    csvFileName = _rows[2];
                                    if (_rows.length > 3) {
                                        trackDesc = _rows[3];
                                    } else {
                                        trackDesc = "";
                                    }
                                } else {
                                    line2.Initialize2("Line2", jfx.Colors.From32Bit(0xFFF5B209), 5.0, 3.0,
                                            pointList);
                                    mapPane.AddMapLine(line2.getObject());
                                }
                            } else {
                                _notfound = true;
                            }
                        }
                    }
                    // Each drawTrackLine call above overwrites the flag, so this check can raise
                    // it again.
                    if (minLon2 != 0.0 && maxLon2 != 0.0) {
                        if (_mnautozoom.getSelected() || _mode == 3) {
                            zoomToFit();
                        }
                    } else {
                        _notfound = true;
                    }
                    // If no row matched _lv1_sel_line, _lasttrack is still 0.
                    loadTrackPart(_lasttrack, false);
                    if (pointCount > 1) {
                        _notfound = drawTrackLine();
                        routeLine.Initialize2("Line1", (Color) jfx.Colors.Red, 5.0, 0.0, pointList);
                        mapPane.AddMapLine(routeLine.getObject());
                        showTrackInfo();
                        drawDiagram();
                        _table2_update();
                    }
                }
            }
            if (_tablewp.getItems().getSize() > 0) {
                if (_mnwpall.getSelected() || _mode == 2) {
                    // The bounds are recomputed from the waypoints before zooming.
                    computeBounds();
                    if (minLon2 != 0.0 && maxLon2 != 0.0) {
                        if (_mnautozoom.getSelected()) {
                            zoomToFit();
                        }
                    } else {
                        _notfound = true;
                    }
                    drawWaypoints();
                }
                showWaypoints();
            }
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogDebug("DrawMap " + Common.LastException(ba).getMessage());
        }
        if (_notfound) {
            _infobox.setText("Track oder Waypoint nicht gefunden oder mit fehlerhaften Koordinaten");
        }
        return "";
    }

    public static String drawWaypoints() throws Exception {
        // One marker object is reinitialized for each row. Columns: 2 lat, 3 lon, 6 color text, 7
        // visibility flag.
        SimpleMapMarker _wpmarker = new SimpleMapMarker();
        int _lastwp = _tablewp.getItems().getSize() - 1;
        for (int _i = 0; _i <= _lastwp; _i++) {
            Object[] _wprow = (Object[]) _tablewp.getItems().Get(_i);
            // column 7 holds the visibility flag as text
            if (_mnwpall.getSelected() || _wprow[7].equals("true")) {
                try {
                    long _wpcolor = calc.parseColor(BA.ObjectToString(_wprow[6]));
                    JFX.PaintWrapper _pa = (JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(
                            new JFX.PaintWrapper(), jfx.Colors.From32Bit((int) _wpcolor));
                    _wpmarker.Initialize2(ba, "WPMarker", 10, (Color) _pa.getObject(),
                            BA.ObjectToNumber(_wprow[2]), BA.ObjectToNumber(_wprow[3]));
                    _wpmarker.SetCursor(jfx.Cursors.HAND);
                    mapPane.AddMapMarker(_wpmarker.getObject());
                } catch (Exception e) {
                    ba.setLastException(e);
                    Common.LogImpl("812910607", "DrawWaypoints " + BA.ObjectToString(Common.LastException(ba)), 0);
                }
            }
        }
        return "";
    }

    public static String _elevbtncancel_action() throws Exception {
        elevHysteresisForm.Close();
        return "";
    }

    public static String _elevbtnenter_action() throws Exception {
        // Clamped to 0..20. For example, 35 becomes 20 and -3 becomes 0. Non-numeric text throws
        // before the form closes, so the form stays open.
        elevHysteresis = Common.Max(Common.Min(Double.parseDouble(_elevtextfield1.getText()), 20.0), 0.0);
        if (pointCount > 0) {
            _tabpane1.setSelectedIndex(0);
            // The new hysteresis is applied to the whole track.
            setTrackRange(0, pointCount - 1);
            showTrackInfo();
        }
        elevHysteresisForm.Close();
        return "";
    }

    public static String _elevslider1_valuechange(double _value) throws Exception {
        _elevtextfield1.setText(Common.NumberFormat(_value, 1, 1));
        return "";
    }

    public static String writeLog(String _text) throws Exception {
        File.TextWriterWrapper _tw = new File.TextWriterWrapper();
        // Opens in append mode and closes on every call, so each line is written at once.
        _tw.Initialize(File.OpenOutput(workDir, "KDRGPSAnalyser.log", true).getObject());
        _tw.WriteLine(DateTime.Date(DateTime.getNow()) + "," + DateTime.Time(DateTime.getNow()) + ": " + _text);
        _tw.Close();
        return "";
    }

    /**
     * Inverse of the cursor x mapping. Returns the first index whose value passes the target. The
     * result stays within firstIndex..endIndex2 and is endIndex2 when nothing passes.
     */
    public static int findPointIndex(double _x) throws Exception {
        int _idx = firstIndex;
        if (!_mntime.getSelected()) {
            double _tx = (_x - canvasState.x0) / canvasState.xScale + trackPoints[firstIndex].dist;
            while (_idx < endIndex2 && !(trackPoints[_idx].dist > _tx)) {
                _idx++;
            }
        } else {
            // Times here are relative to point 0, so the firstIndex offset is added back. Example:
            // x 70, x0 10, xScale 2 gives 30 min + _tl.
            double _tl = trackPoints[firstIndex].time - trackPoints[0].time;
            // target position in minutes, then in ms
            double _targetmin = (_x - canvasState.x0) / canvasState.xScale + _tl / 60000.0;
            double _targetms = _targetmin * 60000.0;
            while (_idx < endIndex2 && !(trackPoints[_idx].time - trackPoints[0].time > _targetms)) {
                _idx++;
            }
        }
        return _idx;
    }
}
