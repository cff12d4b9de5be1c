package KDR.Project;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.DatePickerWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.Shell;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import javafx.application.Application;

public class main extends Application {
	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
	public static JFX jfx;
	public static Form mainForm;
	public static Form tileCopyForm;
	public static Form geoLocationForm;
	public static MenuItemWrapper.CheckMenuItemWrapper _mntp2wp;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnzoom;
	public static MenuItemWrapper.CheckMenuItemWrapper _mntp2rtpt;
	public static TableViewWrapper _table2;
	public static TableViewWrapper _tablewp;
	public static DatePickerWrapper _geolocdatepicker1;
	public static ComboBoxWrapper _geoloccomboboxhr;
	public static ComboBoxWrapper _geoloccomboboxmin;
	public static ComboBoxWrapper _geoloccomboboxsec;
	public static CheckboxWrapper _rbobenlinks;
	public static CheckboxWrapper _rbuntenrechts;
	public static TextInputControlWrapper.TextAreaWrapper _infotab0;
	public static TextInputControlWrapper.TextAreaWrapper _infobox;
	public static TextInputControlWrapper.TextFieldWrapper _txtmaxcopylat;
	public static TextInputControlWrapper.TextFieldWrapper _txtmincopylon;
	public static TextInputControlWrapper.TextFieldWrapper _txtmaxcopylon;
	public static TextInputControlWrapper.TextFieldWrapper _txtmincopylat;
	public static TextInputControlWrapper.TextFieldWrapper _geoloctextfield1;
	public static List tempFileList; // Pfade aus der rekursiven Dateisuche
	public static _tp[] trackPoints;
	public static double minLat;
	public static double maxLat;
	public static double minLon;
	public static double maxLon;
	public static double lastClickLat;
	public static double lastClickLon;
	public static int currentZoom;
	public static int pointCount;
	public static int selectionStart;
	public static int selectionEnd;
	public static int firstIndex;
	public static int endIndex2;
	public static int clickedIndex;
	public static boolean geolocPending;
	public static boolean csvLoaded;
	public static String pathSeparator;
	public static String workDir;
	public static String waypointDir;
	public static String csvFileName;
	public static String fitFileName;
	public static String trackName;
	public static String trackDesc;
	public static String geoDiff;
	public static long pictureTime;

	// Sucht rekursiv alle Dateien unterhalb von strDir; die Pfade werden in tempFileList gesammelt
	public static String _findfiles(String strDir) throws Exception {
		List fileList = new List();
		List folderList = new List();
		String cName = "";
		fileList.Initialize();
		folderList.Initialize();
		if (strDir.equals("")) {
			strDir = File.getDirApp();
		}
		// The directory itself is added before its files, and subfolders are searched depth first
		// afterwards. tempFileList is never cleared here, so results accumulate across calls.
		if (File.IsDirectory(strDir, "")) {
			try {
				fileList = File.ListFiles(strDir);
				if (fileList.IsInitialized()) {
					if (fileList.getSize() > 0) {
						cName = strDir;
						tempFileList.Add(cName);
						int limit = fileList.getSize() - 1;
						for (int i = 0; i <= limit; i++) {
							cName = BA.ObjectToString(fileList.Get(i));
							if (File.IsDirectory(strDir + pathSeparator + cName, "")) {
								folderList.Add(strDir + pathSeparator + cName);
							} else {
								tempFileList.Add(strDir + pathSeparator + cName);
							}
						}
					} else {
						// leeren Ordner entfernen
						File.Delete(File.GetFileParent(strDir), File.GetName(strDir));
					}
				}
			} catch (Exception e) {
				ba.setLastException(e);
				Common.LogImpl("815466524",
						Common.LastException(ba).getMessage() + " " + strDir + " "
						+ BA.NumberToString(fileList.getSize()) + " (File)", 0);
				_writelog("FindFiles " + Common.LastException(ba).getMessage());
			}
			// Unterordner rekursiv durchsuchen
			try {
				if (folderList.IsInitialized() && folderList.getSize() > 0) {
					int limit = folderList.getSize() - 1;
					for (int i = 0; i <= limit; i++) {
						cName = BA.ObjectToString(folderList.Get(i));
						_findfiles(cName);
					}
				}
			} catch (Exception e) {
				ba.setLastException(e);
				Common.LogImpl("815466538",
						BA.ObjectToString(Common.LastException(ba)) + " " + BA.NumberToString(folderList.getSize())
						+ " " + cName + " (Folder)", 0);
				_writelog("FindFiles " + Common.LastException(ba).getMessage());
			}
		}
		return "";
	}

	public static String _handleclick(double lat, double lon, boolean shiftDown) throws Exception {
		int bestIdx = 0;
		double minDist = 0.0;
		clickedIndex = -1;
		if (pointCount > 0) {
			minDist = 1E99;
			for (int i = 0; i <= pointCount; i++) {
				// quadratischer Abstand, Laengengrad mit cos(lat) gewichtet
				double distance = Common.CosD(lat) * Common.Power(lon - trackPoints[i].lon, 2.0)
						+ Common.Power(lat - trackPoints[i].lat, 2.0);
				if (distance < minDist) {
					minDist = distance;
					bestIdx = i;
				}
			}
		}
		// Trefferradius haengt von der Zoomstufe ab
		if (pointCount > 0 && minDist * 2.0 < Common.Power(2.0, -currentZoom)) {
			clickedIndex = bestIdx;
			// In the route or waypoint transfer modes only clickedIndex is recorded. Selection,
			// display and the last click position stay unchanged.
			if (_mntp2rtpt.getSelected() || _mntp2wp.getSelected()) {
				return "";
			}
			selectionEnd = bestIdx;
			// Shift extends the selection from the existing start; a plain click starts a new
			// one-point selection.
			if (!shiftDown) {
				selectionStart = bestIdx;
			}
			_info_box_display(selectionStart, selectionEnd);
			_showgreenmarker(selectionEnd);
			if (_mnzoom.getSelected()) {
				// The diagram window keeps its width and is recentred only when the point lies
				// outside it, e.g. 100..200 with a click at 300 becomes 250..350, clamped at 0 and
				// pointCount - 1.
				int idx = (int) ((endIndex2 - firstIndex) / 2.0);
				if (bestIdx < firstIndex || bestIdx > endIndex2) {
					firstIndex = (int) Common.Max(0, bestIdx - idx);
					endIndex2 = (int) Common.Min(pointCount - 1, bestIdx + idx);
					_drawdiagram();
				}
			}
			_drawcursor();
			_table2.ScrollTo(bestIdx);
		} else if (tileCopyForm.IsInitialized()) {
			if (_rbobenlinks.getChecked()) {
				_txtmaxcopylat.setText(BA.NumberToString(lat));
				_txtmincopylon.setText(BA.NumberToString(lon));
				// The radio button is cleared so that the next click cannot overwrite the corner
				// just set.
				_rbobenlinks.setChecked(false);
			} else if (_rbuntenrechts.getChecked()) {
				_txtmincopylat.setText(BA.NumberToString(lat));
				_txtmaxcopylon.setText(BA.NumberToString(lon));
				_rbuntenrechts.setChecked(false);
			}
		} else {
			_showclickinfo(lat, lon);
		}
		lastClickLat = lat;
		lastClickLon = lon;
		return "";
	}

	public static String _computebounds(int i, int j, boolean firstPoint) throws Exception {
		// Only a first call resets the bounds to point i. Otherwise the range extends the current
		// bounds, and point i itself is skipped because the loop starts at i + 1.
		if (firstPoint) {
			maxLon = trackPoints[i].lon;
			maxLat = trackPoints[i].lat;
			minLon = trackPoints[i].lon;
			minLat = trackPoints[i].lat;
		}
		for (int x = i + 1; x <= j; x++) {
			maxLon = Common.Max(maxLon, trackPoints[x].lon);
			maxLat = Common.Max(maxLat, trackPoints[x].lat);
			// Punkte ohne Position (0/0) zaehlen nicht fuer die Minima
			if (Common.Not(trackPoints[x].lat == 0.0 && trackPoints[x].lon == 0.0)) {
				minLon = Common.Min(minLon, trackPoints[x].lon);
				minLat = Common.Min(minLat, trackPoints[x].lat);
			}
		}
		return "";
	}

	public static String _computeselectionbounds() throws Exception {
		boolean first = false;
		int limit = _tablewp.getItems().getSize() - 1;
		for (int j = 0; j <= limit; j++) {
			Object[] r = (Object[]) _tablewp.getItems().Get(j);
			// Spalte 8: ausgewaehlt, Spalte 2: lat, Spalte 3: lon
			if (r[8].equals("true")) {
				// The first selected row sets the bounds without a number check; later rows are
				// used only if both coordinates are numeric. With no selected row the bounds keep
				// their previous values.
				if (!first) {
					minLon = BA.ObjectToNumber(r[3]);
					maxLon = BA.ObjectToNumber(r[3]);
					minLat = BA.ObjectToNumber(r[2]);
					maxLat = BA.ObjectToNumber(r[2]);
					first = true;
				} else if (Common.IsNumber(BA.ObjectToString(r[2])) && Common.IsNumber(BA.ObjectToString(r[3]))) {
					minLon = Common.Min(minLon, BA.ObjectToNumber(r[3]));
					maxLon = Common.Max(maxLon, BA.ObjectToNumber(r[3]));
					minLat = Common.Min(minLat, BA.ObjectToNumber(r[2]));
					maxLat = Common.Max(maxLat, BA.ObjectToNumber(r[2]));
				}
			}
		}
		return "";
	}

	public static String _setinfotexts() throws Exception {
		_infotab0.setText("Hinweise:\n" +
				"Bitte wähle nach dem ersten Start die Karten Einstellungen, siehe Menü 'Werkzeug' - 'Karten Manager' - 'Basis-Verzeichnis'\n" +
				"Wenn keine Karten gezeigt werden - sondern nur rote 'X' (= fehlende Kartenkacheln):\n" +
				"1. Die Einstellungen für den Download der Kartenkacheln prüfen und fehlende Kartenkacheln laden, siehe 'Werkzeug' - 'Karten Manager'\n" +
				"2. Kartenkacheln können entweder mit dem 'Karten Manager' oder nach Aktivierung von 'Auto Karten Download' geladen werden.\n" +
				"Weitere Infos zur Anwendung siehe in der Hilfe.");
		_infobox.setText("Tipp: In der Liste oberhalb stehen über das Kontextmenü (rechte Maustaste) weitere Funktionen zur Auswahl.\n" +
				"\n" +
				"Markiere für die Analyse eines Track in der Karte oder im Diagramm einen Bereich mit gedrückter linker Maustaste, oder mit der rechten Maustaste auf den Endpunkt.");
		return "";
	}

	// Wandelt eine FIT-Datei mit FitCSVTool.jar in eine CSV-Datei im Arbeitsverzeichnis um
	public static String _convertfit2csv(String strFile, String javaPath) throws Exception {
		csvLoaded = false;
		try {
			trackDesc = "";
			String append = BA.NumberToString(1);
			String t = File.GetName(strFile);
			String p = File.GetFileParent(strFile);
			// The replacement is case sensitive and removes every ".fit", so "Ride.FIT" keeps its
			// extension.
			String baseName = t.replace(".fit", "");
			trackName = baseName;
			fitFileName = baseName + ".csv";
			// vorhandene Dateien nicht ueberschreiben, sondern durchnummerieren
			while (File.Exists(workDir, fitFileName)) {
				append = BA.NumberToString(Double.parseDouble(append) + 1.0);
				fitFileName = baseName + "_" + append + ".csv";
			}
			String jarName = "FitCSVTool.jar";
			// The jar is copied into workDir because the shell runs there and refers to the jar by
			// its bare name.
			File.Copy(File.getDirAssets(), jarName, workDir, jarName);
			Shell shell = new Shell();
			List args = new List();
			args.Initialize();
			args.Add("-jar");
			args.Add(jarName);
			args.Add("-b");
			args.Add(File.Combine(p, t));
			args.Add(File.Combine(workDir, fitFileName));
			shell.Initialize(javaPath, "java.exe", args);
			shell.setWorkingDirectory(workDir);
			Common.LogDebug(shell.getWorkingDirectory());
			// The process runs asynchronously with a 10 second timeout, so the CSV does not yet
			// exist on return and csvLoaded stays false until then.
			shell.Run(ba, 10000L);
			return "";
		} catch (Exception e) {
			ba.setLastException(e);
			Common.LogImpl("816515102", "Fit2CSV " + Common.LastException(ba).getMessage(), 0);
			_writelog("Fit2CSV " + Common.LastException(ba).getMessage());
		}
		return "";
	}

	public static String _initview() throws Exception {
		_drawmap(4);
		_resettrackview();
		return "";
	}

	/**
	 * Returns the rightmost length characters of text after prepending 16 spaces, e.g. text "42"
	 * with length 5 gives "   42". Longer text is cut from the left, and a length above
	 * text.length() + 16 throws.
	 */
	public static String _padleft(String text, int length) throws Exception {
		String paddedString = "                " + text;
		return paddedString.substring(paddedString.length() - length);
	}

	public static String _geolocbtncal_action() throws Exception {
		// Index 0 counts as no reference point, so the first track point can never serve as one.
		if (selectionStart > 0) {
			DateTime.setTimeFormat("HH:mm:ss");
			DateTime.setDateFormat("yyyy-MM-dd");
			long trPunkt = (long) trackPoints[selectionStart].time;
			pictureTime = trPunkt;
			double hours = BA.ObjectToNumber(_geoloccomboboxhr.getValue());
			double minutes = BA.ObjectToNumber(_geoloccomboboxmin.getValue());
			double seconds = BA.ObjectToNumber(_geoloccomboboxsec.getValue());
			// Differenz zwischen Trackpunkt und eingegebener Bildzeit in Sekunden
			geoDiff = Common.NumberFormat((long) ((trPunkt
					- (long) (hours * 3.6E06 + minutes * 60000.0 + seconds * 1000.0 + _geolocdatepicker1.getDateTicks())) / 1000.0),
					1, 0);
			_geoloctextfield1.setText(geoDiff);
		} else {
			JFX.Msgbox(mainForm, "es wurde kein Track-Referenzpunkt ausgewählt (Startpunkt)", mainForm.getTitle());
		}
		return "";
	}

	public static String _geolocbtncancel_action() throws Exception {
		geoLocationForm.Close();
		// The Geoloc_ CSV in waypointDir is processed only when a geolocation run is pending, even
		// though the dialog is closed either way.
		if (geolocPending) {
			String csvToSend = File.Combine(waypointDir, "Geoloc_" + csvFileName);
			_processtcx(csvToSend);
		}
		return "";
	}
}
