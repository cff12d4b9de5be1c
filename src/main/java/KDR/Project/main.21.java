package KDR.Project;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.DatePickerWrapper;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.Shell;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import java.util.Arrays;

import javafx.application.Application;

/**
 * Menu handlers of the main form. They share state through static fields, so a dialog that
 * succeeds updates csvDir and csvFileName, and the next dialog starts from them.
 */
public class main extends Application {
	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);

	public static JFX jfx;
	public static Form mainForm;
	public static Form geoLocationForm;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnfastsave;
	public static TableViewWrapper _tablewp;
	public static ListViewWrapper _lv1;
	public static FileChooserWrapper fileChooser;
	public static File.TextWriterWrapper gpxWriter;
	public static DatePickerWrapper _geolocdatepicker1;
	public static ComboBoxWrapper _geoloccomboboxhr;
	public static ComboBoxWrapper _geoloccomboboxmin;
	public static ComboBoxWrapper _geoloccomboboxsec;
	public static TextInputControlWrapper.TextAreaWrapper _infobox;
	public static TextInputControlWrapper.TextFieldWrapper _geoloctextfield1;

	public static int pointCount;
	public static int selectionStart;
	public static int selectionEnd;
	public static int firstIndex;
	public static int lastIndex;

	public static boolean geolocPending;
	public static boolean hasPois;

	public static String pathSeparator;
	public static String workDir;
	public static String csvDir;
	public static String waypointDir;
	public static String csvFileName;
	public static String fitFileName;
	public static String trackName;
	public static String trackDesc;
	public static String geoDiff;

	public static long pictureTime;

	public static String _mnfastsave_action() throws Exception {
		int result = 0;
		String confirmText = "";
		String backupNote = "";
		String fileName = "";

		if (pointCount < 1) {
			jfx.Msgbox(mainForm, "... es ist kein Track ausgew\u00e4hlt oder geladen", mainForm.getTitle());
			return "";
		}

		// The menu item's text holds the target path after this fixed 18-character prefix.
		// Changing the label text means changing this prefix too.
		int prefix = "sichere Track als ".length();
		String path = _mnfastsave.getText().substring(prefix);
		csvDir = File.GetFileParent(path);
		fileName = File.GetName(path);

		if (File.Exists(csvDir, fileName)) {
			backupNote = "\ndie alte Version wird als 'BackUp_" + fileName + "' gesichert";
		}

		confirmText = "der aktuelle Track '" + trackName + "'"
				+ "\n" + "wird in '" + csvDir + "'"
				+ "\n" + "als '" + fileName + "' gesichert"
				+ backupNote;

		result = jfx.Msgbox2(mainForm, confirmText, mainForm.getTitle(),
				"weiter", "abbrechen", "", JFX.MSGBOX_CONFIRMATION);

		// -1: the positive button ("weiter") was pressed
		if (result == -1) {
			// The backup copy must come before OpenOutput, because opening with append=false
			// truncates the existing file.
			if (File.Exists(csvDir, fileName)) {
				File.Copy(csvDir, fileName, csvDir, "BackUp_" + fileName);
			}
			gpxWriter.Initialize(File.OpenOutput(csvDir, fileName, false).getObject());
			gpxWriter.Flush();

			// Header, then a route (if POIs exist) or a track, then the closing tag. This order
			// keeps the GPX document well-formed.
			writeGpxHeader();
			if (hasPois == true) {
				writeRoute();
			} else {
				writeTrack();
			}
			gpxWriter.WriteLine("</gpx>");
			gpxWriter.Close();

			_infobox.setText("der aktuelle Track: " + trackName
					+ " wurde in " + csvDir + pathSeparator + fileName + " gesichert");
			// Only saved files whose name lacks ".gpx" are passed to openFile.
			if (fileName.contains(".gpx") == false) {
				openFile(File.Combine(csvDir, fileName), 0);
			}
		}

		return "";
	}

	public static String _mnfit2csv_action() throws Exception {
		String target = "";

		fileChooser.Initialize();
		fileChooser.setTitle("FIT-CSV Converter");
		fileChooser.setInitialDirectory(csvDir);
		fileChooser.setInitialFileName(csvFileName);
		fileChooser.SetExtensionFilter("ANT+ FIT", Common.ArrayToList(new String[]{"*.fit"}));

		target = fileChooser.ShowOpen(mainForm);
		if (target.length() > 2) {
			if (File.Exists(File.GetFileParent(target), File.GetName(target))) {
				csvDir = File.GetFileParent(target);
				csvFileName = File.GetName(target);
				convertFit(target, "sh1");
			}
		}

		return "";
	}

	public static String _mnfitmark_action() throws Exception {
		int start = 0;
		int end = 0;

		// Min/Max lets the selection be made in either direction.
		start = (int) (Common.Min(selectionStart, selectionEnd));
		end = (int) (Common.Max(selectionStart, selectionEnd));

		// Nothing is exported when the selection spans the whole track (0 to pointCount-1) or is
		// empty. Whole-track export has its own menu entry.
		if (((start <= 0) && (end >= pointCount - 1)) || (start >= end)) {
			_infobox.setText("kein Bereich markiert");
		} else {
			firstIndex = start;
			lastIndex = end;
			exportFit();
		}

		return "";
	}

	public static String _mnfittrack_action() throws Exception {
		if (pointCount > 0) {
			firstIndex = 0;
			// The range is inclusive, so the last point index is pointCount-1.
			lastIndex = pointCount - 1;
			exportFit();
		} else {
			_infobox.setText("kein Track geladen");
		}

		return "";
	}

	public static String _mnfitwrpexp_action() throws Exception {
		int row = 0;
		String type = "";
		String target = "";
		int last = 0;
		Object line2 = null;
		double lat2 = 0.0;
		double lon2 = 0.0;
		String name2 = "";
		File.TextWriterWrapper csvWriter = new File.TextWriterWrapper();

		if (_tablewp.getItems().getSize() < 1) {
			jfx.Msgbox2(mainForm, "keine Waypoint Daten vorhanden", mainForm.getTitle(),
					"OK", "", "", JFX.MSGBOX_WARNING);
		} else {
			fileChooser.Initialize();
			fileChooser.setTitle(mainForm.getTitle() + ": save Waypoints as File");
			fileChooser.setInitialDirectory(waypointDir);
			fileChooser.SetExtensionFilter("Fit Locations", Common.ArrayToList(new String[]{"*.fit"}));
			fileChooser.setInitialFileName("locations.fit");

			target = fileChooser.ShowSave(mainForm);
			if (target.length() > 0) {
				// The intermediate CSV takes the chosen name with ".fit" swapped for ".csv" (for
				// example "locations.fit" becomes "locations.csv"). It is written into workDir,
				// not next to the target.
				fitFileName = File.GetName(target.replace(".fit", ".csv"));
				csvWriter.Initialize(File.OpenOutput(workDir, fitFileName, false).getObject());
				csvWriter.Flush();
				csvWriter.WriteLine("Type,Local Number,Message,Field 1,Value 1,Units 1,Field 2,Value 2,Units 2,Field 3,Value 3,Units 3,Field 4,Value 4,Units 4,Field 5,Value 5,Units 5,Field 6,Value 6,Units 6,Field 7,Value 7,Units 7,");
				csvWriter.WriteLine("Definition,2,course_point,timestamp,1,,position_lat,1,,position_long,1,,distance,1,,name,16,,message_index,1,,type,1,,");

				last = _tablewp.getItems().getSize() - 1;
				for (row = 0; row <= last; row++) {
					line2 = _tablewp.getItems().Get(row);
					// degrees to FIT semicircles
					lat2 = (BA.ObjectToNumber(((Object[]) line2)[2]) * Common.Power(2.0, 31.0)) / 180.0;
					lon2 = (BA.ObjectToNumber(((Object[]) line2)[3]) * Common.Power(2.0, 31.0)) / 180.0;
					name2 = BA.ObjectToString(((Object[]) line2)[0]);
					csvWriter.WriteLine("Data,2,course_point,position_lat,\"" + Common.NumberFormat(lat2, 1, 0) + "\""
							+ ",semicircles,position_long," + "\"" + Common.NumberFormat(lon2, 1, 0) + "\""
							+ ",semicircles,name," + "\"" + name2.replace(",", ";") + "\""
							+ ",,,,,,,,,,,,,,");
				}
				csvWriter.Close();

				type = "FitCSVTool.jar";
				// The jar is copied into workDir because the shell runs there and gets only the
				// bare jar name.
				File.Copy(File.getDirAssets(), type, workDir, type);

				Shell shell = new Shell();
				List shArgs = new List();
				shArgs.Initialize();
				shArgs.Add("-jar");
				shArgs.Add(type);
				shArgs.Add("-c");
				shArgs.Add(File.Combine(workDir, fitFileName));
				shArgs.Add(target);

				// The converter runs asynchronously under the event prefix "sh3", with a 10 second
				// timeout. This method returns before conversion finishes.
				shell.Initialize("sh3", "java.exe", shArgs);
				shell.setWorkingDirectory(workDir);
				shell.Run(ba, 10000L);
			}
		}

		return "";
	}

	public static String _mngeoloc_action() throws Exception {
		geolocPending = false;
		// A non-numeric offset is reset to "0", so the text field always shows a number.
		if (Common.IsNumber(geoDiff) == false) {
			geoDiff = "0";
		}
		_geoloctextfield1.setText(geoDiff);
		_geoloccomboboxhr.getItems().Clear();
		// The items run 0..23 (and 0..59 below), so each selected index equals the hour, minute or
		// second value itself.
		for (Integer i = (int) 0; (i <= 23); i++) {
			_geoloccomboboxhr.getItems().Add(i);
		}
		_geoloccomboboxhr.setSelectedIndex(DateTime.GetHour(pictureTime));
		_geoloccomboboxmin.getItems().Clear();
		for (Integer i = (int) 0; (i <= 59); i++) {
			_geoloccomboboxmin.getItems().Add(i);
		}
		_geoloccomboboxmin.setSelectedIndex(DateTime.GetMinute(pictureTime));
		_geoloccomboboxsec.getItems().Clear();
		for (Integer i = (int) 0; (i <= 59); i++) {
			_geoloccomboboxsec.getItems().Add(i);
		}
		_geoloccomboboxsec.setSelectedIndex(DateTime.GetSecond(pictureTime));
		_geolocdatepicker1.setDateTicks(pictureTime);
		geoLocationForm.Show();

		return "";
	}

	public static String _mngpxexpall_action() throws Exception {
		String lastSegmentDesc = "";
		int lastSegmentSize = 0;
		String segmentTarget = "";

		fileChooser.Initialize();
		fileChooser.setTitle(mainForm.getTitle() + ": save all Tracks and Waypoints as GPX File");
		fileChooser.setInitialDirectory(csvDir);
		fileChooser.SetExtensionFilter("GPX Track", Common.ArrayToList(new String[]{"*.gpx"}));
		int lastDot = csvFileName.lastIndexOf(".");
		// The suggested name keeps the base name and swaps the extension, for example "tour.csv"
		// becomes "tour.gpx".
		lastSegmentDesc = csvFileName.substring(0, lastDot) + ".gpx";
		fileChooser.setInitialFileName(lastSegmentDesc);
		// If the dialog fails with the stored directory, it is shown again starting in the temp
		// directory.
		try {
			segmentTarget = fileChooser.ShowSave(mainForm);
		} catch (Exception e) {
			ba.setLastException(e);
			fileChooser.setInitialDirectory(File.getDirTemp());
			segmentTarget = fileChooser.ShowSave(mainForm);
		}
		if (segmentTarget.length() > 0) {
			csvDir = File.GetFileParent(segmentTarget);
			csvFileName = File.GetName(segmentTarget);
			// append=false overwrites any existing file at the chosen path.
			gpxWriter.Initialize(File.OpenOutput(csvDir, csvFileName, false).getObject());
			gpxWriter.Flush();

			writeGpxHeader();
			writeWaypoints();
			lastSegmentSize = 0;
			Arrays.fill(new String[0], "");
			int last = _lv1.getItems().getSize() - 1;
			for (int index = 0; index <= last; index++) {
				//split node string
				try {
					String segmentDesc = BA.ObjectToString(_lv1.getItems().Get(index));
					// Each list entry is pipe-separated. Field 0 is the part number (parsed via
					// double, so "3.0" is accepted), field 3 is the name and field 5 is the
					// description.
					String[] parts = Regex.Split("\\|", segmentDesc);
					loadTrackPart((int) Double.parseDouble(parts[0]), false);
					trackName = parts[3];
					trackDesc = parts[5];
				} catch (Exception e) {
					ba.setLastException(e);
					// On a malformed entry only the description is cleared. The write below still
					// runs for this entry.
					trackDesc = "";
				}
				if (hasPois == true) {
					writeRoute();
				} else {
					writeTrack();
				}
			}
			gpxWriter.WriteLine("</gpx>");
			gpxWriter.Close();

			openFile(segmentTarget, 0);
		}

		return "";
	}

	public static String _mngpxload_action() throws Exception {
		String target = "";

		fileChooser.Initialize();
		fileChooser.setTitle(mainForm.getTitle() + ": GPX Datei \u00f6ffnen");
		fileChooser.setInitialDirectory(csvDir);
		fileChooser.setInitialFileName(csvFileName);
		fileChooser.SetExtensionFilter("GPX Datei", Common.ArrayToList(new String[]{"*.gpx"}));

		try {
			target = fileChooser.ShowOpen(mainForm);
		} catch (Exception e) {
			ba.setLastException(e);
			fileChooser.setInitialDirectory(File.getDirTemp());
			target = fileChooser.ShowOpen(mainForm);
		}

		if (target.length() > 0) {
			if (File.Exists(File.GetFileParent(target), File.GetName(target))) {
				csvFileName = File.GetName(target);
				csvDir = File.GetFileParent(target);
				loadGpx(target);
			}
		}

		return "";
	}
}
