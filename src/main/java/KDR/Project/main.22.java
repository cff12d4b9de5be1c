package KDR.Project;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import java.util.Arrays;

import javafx.application.Application;

public class main extends Application {

	// Interface to JavaFX
		public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
		public static JFX jfx;
		public static Form mainForm;

	// menus and controls
		public static MenuItemWrapper.CheckMenuItemWrapper _mninspoint;
		public static MenuItemWrapper.CheckMenuItemWrapper _mntp2rtpt;
		public static TableViewWrapper _tablewp;
		public static FileChooserWrapper fileChooser;
		public static File.TextWriterWrapper gpxWriter;
		public static ButtonWrapper _btnat;
		public static TextInputControlWrapper.TextAreaWrapper _infobox;

	// track point data
		public static _tp[] trackPoints;

	// global collected min/max GPS coordinates
		public static double minLat;
		public static double maxLat;
		public static double minLon;
		public static double maxLon;

	// some global data
		public static int pointCount;
		public static int selectionStart;
		public static int trackNumber;

	// configuration flags
		public static boolean _gpxwpmap_flag;
		public static boolean _gpxsegment_flag;

		public static String csvDir;
		public static String waypointDir;
		public static String csvFileName;
		public static String descriptionText;
		public static String trackName;					// name of the route in the GPX metadata


    public static String _mngpxrtestore_action() throws Exception{
char Header = '"';
		// menu gpx / export route data to gpx file
		if ((pointCount < 1)) {
			JFX.Msgbox2(mainForm,"keine Daten ausgewählt / vorhanden",mainForm.getTitle(),"OK","","",JFX.MSGBOX_ERROR);
		}
		else {
			 
			fileChooser.Initialize();
			fileChooser.setTitle(mainForm.getTitle() + ": save GPX Route File");
			fileChooser.setInitialDirectory(csvDir);
			fileChooser.SetExtensionFilter("GPX Route",Common.ArrayToList(new String[] {"*.gpx"}));
			// The suggested name keeps everything before the last dot, so "tour.1.csv" is offered
			// as "tour.1.gpx".
			int lastIndexOf = csvFileName.lastIndexOf(".");
			String preFixed = csvFileName.substring(0, lastIndexOf);
					
			fileChooser.setInitialFileName(preFixed + ".gpx");
			String fileName = fileChooser.ShowSave(mainForm);
							
			// An empty name means no file was chosen, and nothing is written.
			if ((fileName.length() > 0)) {
				// The chosen folder and name are remembered, so the next dialog starts there.
				csvFileName = Common.File.GetName(fileName);
				csvDir = Common.File.GetFileParent(fileName);
				gpxWriter.Initialize(Common.File.OpenOutput(csvDir,csvFileName,false).getObject());
				gpxWriter.Flush();
								
				// The write order matters: header, metadata, content, then the closing </gpx>.
				// Close comes last so the file is complete on disk.
				writeGpxHeader();
								
				gpxWriter.WriteLine("<metadata>");
				gpxWriter.WriteLine("<name>" + trackName + "</name>");
				// Header is a double quote and wraps each attribute value, for example
				// minlat="48.1".
				gpxWriter.WriteLine(" <bounds minlat=" + Header + BA.NumberToString(minLat) + Header + " minlon=" + Header + BA.NumberToString(minLon) + Header +
" maxlat=" + Header + BA.NumberToString(maxLat) + Header + " maxlon=" + Header + BA.NumberToString(maxLon) + Header + "/>");
				gpxWriter.WriteLine("</metadata>");
												
				writeRoute();
				
				// add the current track to the export gpx as well when the menu item is checked
				if (_mntp2rtpt.getSelected()) {
					writeTrack();
				}

				gpxWriter.WriteLine("</gpx>");
				gpxWriter.Close();
				appendStatus(BA.NumberToString(pointCount - 1) + " Route gespeichert in: " + fileName);

				// set filechooser initial folder for loading GPX file data
				afterSave(fileName,7);
				showTrackNumber(trackNumber);

			}
							
		}
						
		return "";
	}
	public static String  _mngpxsegmapload_action() throws Exception{
		// set global flag to true, then go on ...
		_gpxsegment_flag = true;
		_mngpxload_action();
		return "";
	}
	public static String  _mngpxtrksave_action() throws Exception{
char Header = '"';
		// menu gpx / export track data to gpx file
		if ((pointCount < 1)) {
			JFX.Msgbox2(mainForm,"keine Daten ausgewählt / vorhanden",mainForm.getTitle(),"OK","","",JFX.MSGBOX_ERROR);
		}
		else {
			 
			fileChooser.Initialize();
			fileChooser.setTitle(mainForm.getTitle() + ": save GPX Track File");
			fileChooser.setInitialDirectory(csvDir);
			fileChooser.SetExtensionFilter("GPX Track",Common.ArrayToList(new String[] {"*.gpx"}));

			int lastIndexOf = csvFileName.lastIndexOf(".");
			String preFixed = csvFileName.substring(0, lastIndexOf);
					
			fileChooser.setInitialFileName(preFixed + ".gpx");
			String fileName = "";
			try {
				fileName = fileChooser.ShowSave(mainForm);
			} catch (Exception e1) {
				ba.setLastException(e1);
				fileChooser.setInitialDirectory(Common.File.getDirTemp());
				fileName = fileChooser.ShowSave(mainForm);
			}
			if ((fileName.length() > 0)) {
				csvFileName = Common.File.GetName(fileName);
				csvDir = Common.File.GetFileParent(fileName);
				gpxWriter.Initialize(Common.File.OpenOutput(csvDir,csvFileName,false).getObject());
				gpxWriter.Flush();
								
				writeGpxHeader();
								
				gpxWriter.WriteLine("<metadata>");
				gpxWriter.WriteLine(" <bounds minlat=" + Header + BA.NumberToString(minLat) + Header + " minlon=" + Header + BA.NumberToString(minLon) + Header +
" maxlat=" + Header + BA.NumberToString(maxLat) + Header + " maxlon=" + Header + BA.NumberToString(maxLon) + Header + "/>");
				gpxWriter.WriteLine("</metadata>");
								
				writeTrack();

				gpxWriter.WriteLine("</gpx>");
				gpxWriter.Close();
				appendStatus(BA.NumberToString(pointCount - 1) + "Trackpoints als GPX Daten gespeichert in: " + fileName);

				// set filechooser initial folder for loading GPX file data
				afterSave(fileName,0);
				showTrackNumber(trackNumber);
				// The file that was just written is loaded straight back.
				loadGpxFile(fileName);

			}
						
		}
						
		return "";
	}
	public static String  _mngpxturnwp_action() throws Exception{
char Header = '"';
int wpCount = 0;
String[] gpxTpSplit2 = null;
		int gpxCount = 0;
		String type = "";
		String tRef = "";
		// menu GPX / save turn instructions as waypoints
		if (pointCount > 0) {

			fileChooser.Initialize();
			fileChooser.setTitle(mainForm.getTitle() + ": save Turn Instrctions as Waypoints in GPX File");
			fileChooser.setInitialDirectory(csvDir);
			fileChooser.SetExtensionFilter("GPX Track",Common.ArrayToList(new String[] {"*.gpx"}));

			int lastIndexOf = csvFileName.lastIndexOf(".");
			String preFixed = csvFileName.substring(0, lastIndexOf);
					
			fileChooser.setInitialFileName(preFixed + ".gpx");
			String fileName = "";
			try {
				fileName = fileChooser.ShowSave(mainForm);
			} catch (Exception e1) {
				ba.setLastException(e1);
				fileChooser.setInitialDirectory(Common.File.getDirTemp());
				fileName = fileChooser.ShowSave(mainForm);
			}
			if ((fileName.length() > 0)) {
				csvDir = Common.File.GetFileParent(fileName);
				csvFileName = Common.File.GetName(fileName);
				gpxWriter.Initialize(Common.File.OpenOutput(csvDir,csvFileName,false).getObject());
				gpxWriter.Flush();
				writeGpxHeader();
				wpCount = 0;
				gpxTpSplit2 = new String[0];
				Arrays.fill(gpxTpSplit2,"");
				for (gpxCount = 0;gpxCount <= pointCount-1;gpxCount++) {
					tRef = trackPoints[gpxCount].name;
					if (tRef.contains(":")) {
						gpxTpSplit2 = Common.Regex.Split(":",trackPoints[gpxCount].name);
						// Each test checks the whole point name, not only the turn part, and the
						// first match wins. Because "C" is tested first, any name containing a C
						// is written as straight ahead.
						if (trackPoints[gpxCount].name.contains("C")) {
							type = "geradeaus \u25b2";
						}
						else if (trackPoints[gpxCount].name.contains("TSLL")) {
							type = "leicht links \u25c0";
						}
						else if (trackPoints[gpxCount].name.contains("TL")) {
							type = "links \u25c0\u25c0";
						}
						else if (trackPoints[gpxCount].name.contains("TSHL")) {
							type = "scharf links \u25c0\u25c0";
						}
						else if (trackPoints[gpxCount].name.contains("TU")) {
							type = "unkehren \u2a43";
						}
						else if (trackPoints[gpxCount].name.contains("TSHR")) {
							type = "scharf rechts \u25b6\u25b6";
						}
						else if (trackPoints[gpxCount].name.contains("TR")) {
							type = "rechts \u25b6\u25b6";
						}
						else if (trackPoints[gpxCount].name.contains("TSLR")) {
							type = "leicht rechts \u25b6";
						}
						else {
							type = "undefiniert ?";
						}
						// write waypoints from turns
						gpxWriter.WriteLine("<wpt lat=" + Header + BA.NumberToString(trackPoints[gpxCount].lat) + Header + " lon=" + Header + BA.NumberToString(trackPoints[gpxCount].lon) + Header + "><name>" + gpxTpSplit2[0] + "</name><ele>" + Common.NumberFormat2(trackPoints[gpxCount].Elev,1,0,0,false) + "</ele><type>Abbiegehinweis</type> <desc><![CDATA[" + type + "]]></desc><extensions><turn>" + gpxTpSplit2[1] + "</turn><turn-angle>" + gpxTpSplit2[2] + "</turn-angle></extensions></wpt>");
						wpCount =wpCount +1;
					}
				}

				gpxWriter.WriteLine("</gpx>");
				gpxWriter.Close();
				_infobox.setText(BA.NumberToString(wpCount) + " Anweisungen gespeichert");
			}
			
		}
		else {
			JFX.Msgbox2(mainForm,"keine Daten vorhanden",mainForm.getTitle(),"OK","","",JFX.MSGBOX_ERROR);
		}						
	
		return "";
	}
	public static String  _mngpxwpexp_action() throws Exception{
		if (_tablewp.getItems().getSize() < 1) {
			JFX.Msgbox2(mainForm,"keine Waypoints / POI Daten vorhanden",mainForm.getTitle(),"OK","","",JFX.MSGBOX_WARNING);
		}
		else {
			fileChooser.Initialize();
			fileChooser.setTitle(mainForm.getTitle() + ": save GPX Waypoints File");
			fileChooser.setInitialDirectory(waypointDir);
			fileChooser.SetExtensionFilter("GPX Waypoints",Common.ArrayToList(new String[] {"*.gpx"}));
			// The suggested name is built from descriptionText, not the CSV name, with the same
			// last-dot rule.
			int lastIndexOf = descriptionText.lastIndexOf(".");
			String preFixed = descriptionText.substring(0, lastIndexOf);
					
			fileChooser.setInitialFileName(preFixed + ".gpx");
			String fileName = "";
			try {
				fileName = fileChooser.ShowSave(mainForm);
			} catch (Exception e1) {
				ba.setLastException(e1);
				fileChooser.setInitialDirectory(Common.File.getDirTemp());
				fileName = fileChooser.ShowSave(mainForm);
			}
					
			if ((fileName.length() > 0)) {
				// Unlike the track and route exports, this export leaves csvDir and csvFileName
				// unchanged.
				gpxWriter.Initialize(Common.File.OpenOutput(Common.File.GetFileParent(fileName),Common.File.GetName(fileName),false).getObject());
				gpxWriter.Flush();
								
				writeGpxHeader();
				writeWaypoints();
								
				gpxWriter.WriteLine("</gpx>");
				gpxWriter.Close();
				appendStatus(BA.NumberToString((_tablewp.getItems().getSize()) - 1) + " Waypoints gespeichert in: " + fileName);

				// set filechooser initial folder for loading GPX file data
				afterSave(fileName,0);
				showSavedFile2(fileName);

			}
						
		}
						
		return "";
	}
	public static String  _mngpxwpmapload_action() throws Exception{
		// set global flag to true, then go on ...
		_gpxwpmap_flag = true;
		_mngpxload_action();
		return "";
	}
public static String  _mngrad_selectedchange(boolean newstate) throws Exception{
		
		// The diagram is redrawn on every change; newstate is not used.
		drawDiagram();		
		return "";
	}
	public static String  _mnheapspace_action() throws Exception{
anywheresoftware.b4j.object.JavaObject jo = null;
long maxMemory = 0;
		// ******* JavaHeapSpace Info
		jo =new JavaObject();
		// Runtime.maxMemory is reached through JavaObject and returns bytes.
		maxMemory = BA.ObjectToLongNumber(jo.InitializeStatic("java.lang.Runtime").RunMethodJO("getRuntime",(Object[])(Common.Null)).RunMethod("maxMemory",(Object[])(Common.Null)));
				
		// Dividing by 1E06 gives decimal megabytes with at most one fraction digit, so 1073741824
		// bytes shows as 1073.7 MB.
		JFX.Msgbox(mainForm,"Max. Speicher für das Programm: " + Common.NumberFormat(maxMemory / 1E06,1,1) + " MB\n" +
		"Es werden mindestens 500 MB empfohlen.\n\n" +
		"Hinweis: wenn das Programm nicht stabil arbeitet\n" +
		"(abstürzt) ist der JAVA Speicherbereich zu klein.\n\n" +
		"Tipp: Starte das Programm z.B. unter Windows\n" + 
		"in einer DOS Eingabeaufforderung oder\n" +
		"per Batch mit der folgenden Option:\n" +
		"'java -Xmx1024m -jar KDR-M-Analyser.jar'\n" + 
		"der Wert '1024' kann angepasst werden,\n" +
		"bei 32Bit PCs/JAVA max. 2000 MB !",
		"Information zum Speicherbedarf");	
		return "";	
	}
	public static String  _mninspoint_action() throws Exception{
		int tp = 0;
		// menu insert point on track mode
		if (_mninspoint.getSelected()) {
			// Turning the mode on shows the insert button and the current reference point.
			selectMenuItem();
			_btnat.setVisible(true);
			_infobox.setText("Punkt mit rechter Maustaste in Track/Route einfügen,\n" 
				+ "zu Beginn mit der linken Maustaste einen neuen Bezugspunkt wählen,\n"
				+ "aktueller Bezugspunkt: " + BA.NumberToString(selectionStart));
			
			_table2_update();
		}
		else {
			_infobox.setText("Einfügemodus beendet");
			_btnat.setVisible(false);

			// recalculate the cumulative distances
			trackPoints[0].dist = 0;
			for (tp = 1;tp <= pointCount-1;tp++) {
				trackPoints[tp].dist = trackPoints[tp-1].dist +
				calcDistance(trackPoints[tp-1].lat, trackPoints[tp-1].lon, trackPoints[tp].lat, trackPoints[tp].lon,false);
			}
			// The recalculated distances are stored for the whole range, from 0 to pointCount-1.
			_store_list(trackNumber,0,pointCount-1,false,true);
			_table2_update();
			drawDiagram();
			showTrackInfo();
		}
				
		return "";
	}
	public static String  _mnkmlload_action() throws Exception{
		// menu KML laden
		fileChooser.Initialize();
		fileChooser.setTitle(mainForm.getTitle() + ": KML Datei öffnen");
		fileChooser.setInitialDirectory(csvDir);
		fileChooser.SetExtensionFilter("KML Track",Common.ArrayToList(new String[] {"*.kml"}));
		String fileName = "";
		try {
			fileName = fileChooser.ShowOpen(mainForm);
		} catch (Exception e1) {
			ba.setLastException(e1);
			fileChooser.setInitialDirectory(Common.File.getDirTemp());
			fileName = fileChooser.ShowOpen(mainForm);
		}
		if ((fileName.length() > 0)) {
			// The KML file is only parsed and remembered if it still exists at the chosen path.
			if ((Common.File.Exists(Common.File.GetFileParent(fileName),Common.File.GetName(fileName)))) {
				csvFileName = Common.File.GetName(fileName);
				csvDir = Common.File.GetFileParent(fileName);
				_kml_start(fileName);
				afterSave(fileName,1);
			}
			
		}
				
		return "";
	}
}
