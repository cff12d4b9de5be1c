package KDR.Project;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.collections.JSONParser;

import javafx.application.Application;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

public class main extends Application {

    public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
    public static JFX jfx;

    public static anywheresoftware.b4j.objects.Form mainForm;

    public static anywheresoftware.b4j.objects.MenuItemWrapper.MenuBarWrapper _mnbar;

    public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mnautozoom;

    public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mntpcenter;

    public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mnswpformat;
    public static anywheresoftware.b4j.objects.ButtonWrapper _btndwnstart;
    public static main._bikespeed bikeSpeed;
    public static anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper _radiobutton1;

    public static anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper _radiobutton2;
    public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _infobox;
    public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtcelat;
    public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtcelon;
    public static Object[] coordValues;

    public static double centerLat;
    public static double centerLon;
    public static double osmSize;
    public static double osmRefresh;
    public static double elevHysteresis;
    public static double lastSaveTime;
    public static double downloadCount;

    public static int currentZoom;

    public static int recentFileStart;
    public static int minZoom;
    public static int maxZoom;
    public static int optDist;

    public static int optDeg;
    public static boolean localMode;
    public static boolean paused;
    public static boolean geolocPending;
    public static boolean csvLoaded;
    public static boolean _gpxwpmap_flag;
    public static boolean _gpxsegment_flag;
    public static boolean noElev;
    public static boolean memoryWarningShown;
    public static String settingsFile;
    public static String workDir;
    public static String csvDir;
    public static String waypointDir;
    public static String csvFileName;
    public static String descriptionText;
    public static String osmDir;
    public static String hgtDir;
    public static String elevUrl;
    public static String columnOrder;
    public static String offlineMap;
    public static String offlineUrl;
    public static String offlinePath;
    public static String offlineOption;
    public static String geoDiff;
    public static long pictureTime;
    public static calc calculator;

    /**
     * Setting the partner fires its own handler, which sets this button to the state it already
     * has. No further change event fires, so the pair settles after one round.
     */
    public static String _radiobutton1_selectedchange(boolean selected) throws Exception {
        _radiobutton2.setSelected(Common.Not(selected));
        return "";
    }

    public static String _radiobutton2_selectedchange(boolean selected) throws Exception {
        _radiobutton1.setSelected(Common.Not(selected));
        return "";
    }

    /**
     * Conversion is skipped while coordValues[3] equals "-9999".
     */
    public static String _rbcedd_selectedchange(boolean rb) throws Exception {
        // Anzeigemodus der Koordinaten ändern
        if (rb && Common.Not(coordValues[3].equals("-9999"))) {
            // parseDouble throws if the converted text is not a number. The output keeps at least
            // 1 integer digit and at most 6 decimals, so 48.1234567 gives "48.123457".
            _txtcelat.setText(Common.NumberFormat(Double.parseDouble(calculator.toDecimalDegrees(_txtcelat.getText())), 1, 6));
            _txtcelon.setText(Common.NumberFormat(Double.parseDouble(calculator.toDecimalDegrees(_txtcelon.getText())), 1, 6));
        }
        return "";
    }

    public static String _rbcedms_selectedchange(boolean rb) throws Exception {
        // Anzeigemodus der Koordinaten ändern
        if (rb && Common.Not(coordValues[3].equals("-9999"))) {
            _txtcelat.setText(calculator.toDegreesMinutesSeconds(_txtcelat.getText()));
            _txtcelon.setText(calculator.toDegreesMinutesSeconds(_txtcelon.getText()));
        }
        return "";
    }

    /**
     * The button is disabled on every change, whether rb is true or false.
     */
    public static String _rbdwntrack_selectedchange(boolean rb) throws Exception {
        // Start Download Dialog eingeschränkt benutzbar
        _btndwnstart.setEnabled(false);
        return "";
    }

    public static String _read_init() throws Exception {
        boolean _err = false;
        JSONParser _parser = null;
        anywheresoftware.b4a.objects.collections.Map _data = null;
        anywheresoftware.b4j.objects.MenuItemWrapper.MenuWrapper _mn = null;
        anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mns = null;
        int _j = 0;
        _err = false;
        // A missing settings file is handled the same way as a broken one: defaults plus a message
        // box that names workDir.
        if (anywheresoftware.b4a.keywords.Common.File.Exists(workDir, settingsFile)) {
            // vorhandene Einstellungen laden
            try {
                _parser = new JSONParser();
                _parser.Initialize(anywheresoftware.b4a.keywords.Common.File.ReadString(workDir, settingsFile));
                _data = new anywheresoftware.b4a.objects.collections.Map();
                // NextObject replaces the empty Map created above.
                _data = _parser.NextObject();
                // Hauptfenster Grösse und Position
                mainForm.setWindowHeight(BA.ObjectToNumber(_data.GetDefault("HEIGHT", (Object)(600))));
                mainForm.setWindowLeft(BA.ObjectToNumber(_data.GetDefault("LEFT", (Object)(10))));
                mainForm.setWindowTop(BA.ObjectToNumber(_data.GetDefault("TOP", (Object)(1))));
                mainForm.setWindowWidth(BA.ObjectToNumber(_data.GetDefault("WIDTH", (Object)(800))));
                // lokalen Modus setzen
                localMode = BA.ObjectToBoolean(_data.GetDefault("LOCAL", (Object)(true)));
                // Abrufen der Elevation fixieren
                noElev = BA.ObjectToBoolean(_data.GetDefault("NoElev", (Object)(true)));
                // Letzten Kartenzoom
                currentZoom = (int) (BA.ObjectToNumber(_data.GetDefault("ZOOM", (Object)(10))));
                // Letzte Kartenposition
                centerLon = BA.ObjectToNumber(_data.GetDefault("LONGITUDE", (Object)(11)));
                centerLat = BA.ObjectToNumber(_data.GetDefault("LATITUDE", (Object)(48)));

                // Eingabedatei
                csvFileName = BA.ObjectToString(_data.GetDefault("Inp_File", (Object)("Demo.gpx")));
                csvDir = BA.ObjectToString(_data.GetDefault("Inp_Dir", (Object)(workDir)));
                // Waypoint-Datei
                descriptionText = BA.ObjectToString(_data.GetDefault("Wp_File", (Object)("MyPOIs.gpx")));
                waypointDir = BA.ObjectToString(_data.GetDefault("Wp_Dir", (Object)(workDir)));
                // Bikespeeds
                bikeSpeed.sd = BA.ObjectToString(_data.GetDefault("SD", (Object)(-5)));
                bikeSpeed.vd = BA.ObjectToString(_data.GetDefault("VD", (Object)(25)));
                bikeSpeed.ve = BA.ObjectToString(_data.GetDefault("VE", (Object)(18)));
                bikeSpeed.su = BA.ObjectToString(_data.GetDefault("SU", (Object)(5)));
                bikeSpeed.vu = BA.ObjectToString(_data.GetDefault("VU", (Object)(5)));
                // HGT-Verzeichnis
                hgtDir = BA.ObjectToString(_data.GetDefault("HGTDir", (Object)(workDir)));
                // REST-Server für Elevationabfrage
                elevUrl = BA.ObjectToString(_data.Get("ElevURL"));
                // OSM-Cache Verzeichnis
                osmDir = BA.ObjectToString(_data.GetDefault("OSM_DIR", (Object)(workDir)));
                // Offline Parameter lesen
                offlineMap = BA.ObjectToString(_data.Get("offlinemap"));
                offlineUrl = BA.ObjectToString(_data.Get("offlineURL"));
                offlinePath = BA.ObjectToString(_data.Get("offlinePath"));
                minZoom = (int) (BA.ObjectToNumber(_data.GetDefault("offlineMin", (Object)(5))));
                maxZoom = (int) (BA.ObjectToNumber(_data.GetDefault("offlineMax", (Object)(13))));
                offlineOption = BA.ObjectToString(_data.Get("offlineOption"));
                // OSM-Cache Grösse
                osmSize = BA.ObjectToNumber(_data.GetDefault("OSMSize", (Object)(20000)));
                // OSM Aktualisierungsintervall
                osmRefresh = BA.ObjectToNumber(_data.GetDefault("OSMrefresh", (Object)(100)));
                optDist = (int) (BA.ObjectToNumber(_data.GetDefault("OptDist", (Object)(10))));
                optDeg = (int) (BA.ObjectToNumber(_data.GetDefault("OptDeg", (Object)(30))));
                // If "When" is missing, it defaults to the current time in milliseconds.
                lastSaveTime = BA.ObjectToNumber(_data.GetDefault("When", (Object)(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
                downloadCount = BA.ObjectToNumber(_data.GetDefault("What", (Object)(0)));
                // Höhenhysterese
                elevHysteresis = BA.ObjectToNumber(_data.GetDefault("ElevHyst", (Object)(10)));
                geoDiff = BA.ObjectToString(_data.GetDefault("GeoDiff", (Object)(0)));
                pictureTime = BA.ObjectToLongNumber(_data.GetDefault("Picturetime", (Object)(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
                // csv Spaltenfolge
                columnOrder = BA.ObjectToString(_data.GetDefault("csv", (Object)("0,1,2,3,4,5,6,7,")));
                // Warnung
                memoryWarningShown = BA.ObjectToBoolean(_data.GetDefault("warn", (Object)(false)));
                // automatisches Zoomen
                _mnautozoom.setSelected(BA.ObjectToBoolean(_data.GetDefault("FitMap", (Object)(false))));
                // Trackpointcenter
                _mntpcenter.setSelected(BA.ObjectToBoolean(_data.GetDefault("CenterTp", (Object)(true))));
                // einfaches Wp Format
                _mnswpformat.setSelected(BA.ObjectToBoolean(_data.GetDefault("SimpWp", (Object)(false))));
                // Pause Button
                paused = BA.ObjectToBoolean(_data.GetDefault("Pause", (Object)(false)));
                // Recentfilemenu bauen
                int _n = (int) (BA.ObjectToNumber(_data.GetDefault("NoOfRF", (Object)(0))));
                // Entries are read as keys "Recentfile1" to "RecentfileN". An entry without "|" is
                // skipped, because the menu handler splits the tag on that character.
                for (_j = 1; _j <= _n; _j++) {
                    _mn = new MenuItemWrapper.MenuWrapper();
                    // Menu 0 is the File menu. It is looked up again on each pass.
                    _mn = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(_mn, (Menu) (_mnbar.getMenus().Get((int) (0))));
                    // index of File menu
                    _mns = new MenuItemWrapper.ConcreteMenuItemWrapper();
                    String _mtxt = BA.ObjectToString(_data.Get((Object) ("Recentfile" + BA.NumberToString(_j))));
                    if (_mtxt.contains("|")) {
                        _mns.Initialize(ba, _mtxt, "recentfilesmenu");
                        _mns.setTag((Object) (_mtxt));
                        _mn.getMenuItems().Add(_mns.getObject());
                    }
                }
            } catch (Exception ex) {
                ba.setLastException(ex);
                anywheresoftware.b4a.keywords.Common.LogImpl("81900608", BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)), 0);
                _err = true;
            }

        } else
            _err = true;
        if (_err == true) {
            _set_defaults();
            jfx.Msgbox2(mainForm, "Das Programm startet mit Vorgabewerten." + anywheresoftware.b4a.keywords.Common.CRLF + "Überprüfe die Einstellungen!" + anywheresoftware.b4a.keywords.Common.CRLF + "Arbeitsverzeichnis: " + workDir, mainForm.getTitle(), "OK", "", "", anywheresoftware.b4j.objects.JFX.MSGBOX_INFORMATION);
        }
        return "";
    }

    /**
     * Puts _fpath at the end of the recent list of File menu 0 as "_t|_fpath", drops an older
     * entry for the same path and trims the list to _last entries.
     */
    public static String addRecentFile(String _fpath, int _t) throws Exception {
        anywheresoftware.b4j.objects.MenuItemWrapper.MenuWrapper _mn = null;
        anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mns = null;
        int _last = 0;
        int _n = 0;
        int _j = 0;
        anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mntest = null;
        _mn = new MenuItemWrapper.MenuWrapper();
        _mn = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(_mn, (Menu) (_mnbar.getMenus().Get((int) (0))));
        // index of File menu
        _mns = new MenuItemWrapper.ConcreteMenuItemWrapper();
        // At most this many recent entries are kept after the fixed items.
        _last = 10;
        // Anzahl Einträge im Recentmenu begrenzen
        _mntest = new MenuItemWrapper.ConcreteMenuItemWrapper();
        // zuerst Duplikate entfernen, dann neuen Eintrag am Ende anhängen
        _n = _mn.getMenuItems().getSize() - 1;
        // Scanning starts at recentFileStart so the fixed File menu items before it are never
        // matched or removed.
        for (_j = recentFileStart; _j <= _n; _j++) {
            _mntest = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(_mntest, (MenuItem) (_mn.getMenuItems().Get((int) (_j))));
            // The match is a text containment test on the item text, which holds "type|path", so
            // an entry whose path contains _fpath also counts as a duplicate.
            if (_mntest.getText() != null && _mntest.getText().contains(_fpath)) {
                // Removing inside the loop is only valid because the loop stops right after, so at
                // most one earlier entry for this path goes away.
                _mn.getMenuItems().RemoveAt(_j);
                break;
            }
        }
        _mns.Initialize(ba, BA.NumberToString(_t) + "|" + _fpath, "recentfilesmenu");
        _mns.setTag((Object) (BA.NumberToString(_t) + "|" + _fpath));
        _mn.getMenuItems().Add(_mns.getObject());
        // New entries are always appended at the end, so the oldest recent entry sits at
        // recentFileStart. For example, with recentFileStart 3 and size 14, 14 > 13, index 3 is
        // removed and 3 fixed items plus 10 recent ones remain.
        if (_mn.getMenuItems().getSize() > recentFileStart + _last) {
            // ältesten Eintrag entfernen
            _mn.getMenuItems().RemoveAt(recentFileStart);
        }
        // neue Settings speichern
        _store_init();
        // Waypoints are written, and the csv file is read, only after the settings have been
        // stored.
        if (geolocPending) {
            // hier wird die Routine zum Schreiben der Waypoints aufgerufen
            saveWaypoints(_fpath);
            _store_wplist();
        }
        if (csvLoaded) {
            // hier wird die Routine zum Einlesen der csv Datei aufgerufen
            loadCsv(_fpath);
        }
        return "";
    }

    public static String _recentfilesmenu_action() throws Exception {
        anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _clickedmenu = null;
        String _ext = "";
        int _ftype = 0;
        String _mtxt = "";
        String _npath = "";
        String _fname = "";
        String _msg = "";
        int _x = 0;
        boolean _ok = false;
        _clickedmenu = new anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper();
        _clickedmenu = (anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(_clickedmenu, (javafx.scene.control.MenuItem) (anywheresoftware.b4a.keywords.Common.Sender(ba)));
        _ok = false;
        // The bar is escaped because Split takes a regex. A tag without a bar leaves _each[1]
        // missing, which is caught below and ends in the error box.
        String[] _each = anywheresoftware.b4a.keywords.Common.Regex.Split("\\|", BA.ObjectToString(_clickedmenu.getTag()));
        try {
            // im File Recentfilesmenu wurde ein Eintrag angeklickt
            // vor dem | steht der Filtertyp, dann folgt der Pfad
            _ftype = (int) (Double.parseDouble(_each[0]));
            _mtxt = _each[1];
            // Verzeichnispfad des Recentfiles
            _npath = anywheresoftware.b4a.keywords.Common.File.GetFileParent(_mtxt);
            // Dateiname
            _fname = anywheresoftware.b4a.keywords.Common.File.GetName(_mtxt);
            if (anywheresoftware.b4a.keywords.Common.File.Exists(_npath, _fname) == true) {
                _infobox.setText("Recentfile: " + _fname + " gewählt");
                //Strings übergeben
                switch (_ftype) {
                    case 4:
                    case 8:
                        // Waypoints
                        descriptionText = _fname;
                        waypointDir = _npath;
                        break;
                    default:
                        // übrige Eingabedateien
                        csvFileName = _fname;
                        csvDir = _npath;
                        break;
                }
                //Extension filtern
                _x = _fname.lastIndexOf(".");
                // A name with no dot, or whose only dot is the first character, has no extension.
                // _ok stays false and the error box is shown.
                if (_x > 0) {
                    _ext = _fname.substring((int) _x + 1);
                    _ext = _ext.toLowerCase();
                    //Datei lesen und Track erstellen
                    switch (BA.switchObjectToInt(_ext, "kml", "csv", "cwp", "gpx", "fit")) {
                        case 0:
                            if (_ftype == 2) {
                                _mum_start(_mtxt);
                            } else
                                _kml_start(_mtxt);
                            _ok = true;
                            break;
                        case 1:
                        case 2:
                            if (_ftype == 3) {
                                startCsv(_mtxt);
                            } else if (_ftype == 4) {
                                _csvstart_wp(_mtxt);
                            }
                            _ok = true;
                            break;
                        case 3:
                            // The flags are set before loadGpx so they are already in place when
                            // it runs.
                            if (_ftype == 8) {
                                _gpxwpmap_flag = true;
                            } else if (_ftype == 9) {
                                _gpxsegment_flag = true;
                            }
                            loadGpx(_mtxt);
                            _ok = true;
                            break;
                        case 4:
                            // A fit file is only loaded for type 6. Any other type leaves _ok
                            // false and gives the error box.
                            if (_ftype == 6) {
                                loadFileWithType(_mtxt, "sh2");
                                _ok = true;
                            }
                            break;
                    }
                }
            }
        } catch (Exception e2) {
            ba.setLastException(e2);
            anywheresoftware.b4a.keywords.Common.LogImpl("82293819", "Recent " + BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)), 0);
            writeLog("Recent " + anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());

        }
        // A missing file, an unknown type and an exception all share this one message.
        if (_ok == false) {
            _msg = "Datei " + _fname + anywheresoftware.b4a.keywords.Common.CRLF + "im Verzeichnis " + _npath + anywheresoftware.b4a.keywords.Common.CRLF + " nicht gefunden, oder Typ nicht erkannt";
            jfx.Msgbox2(mainForm, _msg, mainForm.getTitle(), "OK", "", "", anywheresoftware.b4j.objects.JFX.MSGBOX_ERROR);
        }
        return "";
    }
}
