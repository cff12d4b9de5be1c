package KDR.Project;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import java.util.Arrays;

import javafx.application.Application;
import javafx.scene.paint.Color;
import uk.co.jalmevik.b4j.jfxtras.labs.map.MapPane;
import uk.co.jalmevik.b4j.jfxtras.labs.map.render.SimpleMapMarker;

public class main extends Application {
	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
	public static JFX fx;
	public static Form mainForm;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mndwmldmap;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnonlinemap;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mntileinfo;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mntilecopy;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnwpnew;
	public static MenuItemWrapper.CheckMenuItemWrapper _mntpcenter;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnosmauto;
	public static MapPane mapPane;
	public static TableViewWrapper _tablewp;
	public static TabPaneWrapper _tabpane1;
	public static SimpleMapMarker markerA;
	public static SimpleMapMarker markerB;
	public static SimpleMapMarker greenMarker;
	public static SimpleMapMarker redMarker;
	public static TextInputControlWrapper.TextFieldWrapper _txtmaxzoom;
	public static TextInputControlWrapper.TextFieldWrapper _txtminzoom;
	public static TextInputControlWrapper.TextFieldWrapper _txtmapname;
	public static TextInputControlWrapper.TextFieldWrapper _txtdwnurl;
	public static TextInputControlWrapper.TextFieldWrapper _txtdwnopt;
	public static TextInputControlWrapper.TextFieldWrapper _txtdwnpath;
	public static List mapDataList;
	public static _tp[] trackPoints;
	public static _bikespeed bikeSpeed;
	public static double centerLat;
	public static double centerLon;
	public static double maxLon2;
	public static double pointBLat;
	public static double minLon2;
	public static double pointBLon;
	public static double copyLonMin;
	public static double copyLonMax;
	public static double copyLatMax;
	public static double bottomLatitude;
	public static int currentZoom;
	public static int pointCount;
	public static int downloadIndex;
	public static int minZoom;
	public static int maxZoom;
	public static boolean autoLoadEnabled;
	public static String pathSeparator;
	public static String workDir;
	public static String csvDir;
	public static String csvFileName;
	public static String fitFileName;
	public static String descriptionText;
	public static String osmDir;
	public static String hgtDir;
	public static String elevUrl;
	public static String offlineMap;
	public static String offlineUrl;
	public static String offlinePath;
	public static String offlineOption;

	// Picks a rounded step size for the given value range.
	public static double stepSize(double range) throws Exception {
		double unit = 0;
		// Ranges below 2, including zero and negative ones, all get 0.5.
		if (range < 2) {
			unit = 0.5;

		}else if (range < 10) {
			unit = 1;

		} else if (range < 20) {
			unit = 2;

		} else if (range < 50) {
			unit = 5;

		} else if (range < 100) {
			unit = 10;

		} else if (range < 200) {
			unit = 20;

		} else if (range < 500) {
			unit = 50;

		} else if (range < 1000) {
			unit = 100;

		} else {
			// Above 1000 the step is a tenth of the range rounded up, so it is not a round number:
			// 1234 gives 124, 1500 gives 150.
			unit = Common.Ceil(range / 10);

		}
		return unit;
	}
	

	public static String _set_defaults() throws Exception {
		csvFileName = "Demo.gpx";
		descriptionText = "MyPOI.gpx";
		// csvDir, osmDir and hgtDir copy workDir, so workDir must be set before this runs.
		csvDir = workDir;
		osmDir = workDir;
		hgtDir = workDir;
		elevUrl = "http://dds.cr.usgs.gov/srtm/version2_1/SRTM3/";

		currentZoom = 10;
		centerLat = 47.9;
		centerLon = 11.3;
		autoLoadEnabled = true;

		bikeSpeed.sd = BA.NumberToString(-5);
		bikeSpeed.vd = BA.NumberToString(30);
		bikeSpeed.ve = BA.NumberToString(18);
		bikeSpeed.su = BA.NumberToString(5);
		bikeSpeed.vu = BA.NumberToString(10);

		offlineMap = "OSM_Mapnik";
		offlineUrl = "https://tile.openstreetmap.de";
		offlinePath = "Mapnik";
		minZoom = 5;
		maxZoom = 15;
		offlineOption = "";
	
		// The demo file is copied from the assets into csvDir before processFile reads it from
		// there.
		File.Copy(File.getDirAssets(),csvFileName,csvDir,csvFileName);
		processFile(File.Combine(csvDir,csvFileName),0);

		return "";
	}

	public static String showGreenMarker(int pointIndex) throws Exception {
		try {
		// Remove the previous marker first so at most one green marker is on the map.
		if (greenMarker.IsInitialized()) {
			mapPane.RemoveMapMarker(greenMarker.getObject());
			}
		// Valid indexes are 0 to pointCount - 1. The old marker is already removed, so an
		// out-of-range index just clears the green marker.
		if (pointIndex < 0 || pointIndex > pointCount - 1) {
			return "";
			}
		refreshMapView();	
		if (_mntpcenter.getSelected()) {
			mapPane.SetDisplayPositionByLatLon(trackPoints[pointIndex].lat, trackPoints[pointIndex].lon);
			centerMap();
		} else {
			// recenter only when the point lies outside the visible area
			if ((trackPoints[pointIndex].lon > copyLonMax) || (trackPoints[pointIndex].lon < copyLonMin) || (trackPoints[pointIndex].lat > copyLatMax) || (trackPoints[pointIndex].lat < bottomLatitude)) {
				mapPane.SetDisplayPositionByLatLon(trackPoints[pointIndex].lat, trackPoints[pointIndex].lon);
				centerMap();
			}
		}
		greenMarker.Initialize2(ba, "", 12, (Color) JFX.Colors.Green, trackPoints[pointIndex].lat, trackPoints[pointIndex].lon);
		mapPane.AddMapMarker(greenMarker.getObject());
		redrawMap();

		}
		catch (Exception ex) {
		  ba.setLastException(ex);
		  Common.LogImpl("86619149", "Green Marker " + Common.LastException(ba).getMessage(),0);
		  writeLog("GreenMarker " + Common.LastException(ba).getMessage());
		}
		return "";
		}

	// Fits the map to the two corner points by adding and removing temporary markers.
	public static String showBoundsMarkers() throws Exception {
		// Initialize2 takes latitude and then longitude, as in showGreenMarker, so maxLon2 is used
		// as latitude here.
		markerA.Initialize2(ba, "", 1, (Color) JFX.Colors.Black, maxLon2, minLon2);
		mapPane.AddMapMarker(markerA.getObject());
		markerB.Initialize2(ba, "", 1, (Color) JFX.Colors.Black, pointBLat, pointBLon);
		mapPane.AddMapMarker(markerB.getObject());
		// The fit has to run while both markers are on the map. They are removed right after, so
		// only the view change remains.
		mapPane.SetDisplayToFitMapMarkers();
		mapPane.RemoveMapMarker(markerA.getObject());
		mapPane.RemoveMapMarker(markerB.getObject());

		return "";
	}

	public static String loadMapData() throws Exception {
		String[] arrStr = new String[6];
		Arrays.fill(arrStr, "");
		try {
			// A downloadIndex outside mapDataList also ends up in the catch block below.
			String line = BA.ObjectToString(mapDataList.Get(downloadIndex));
			// Expected line format is name,url,path,minzoom,maxzoom with an optional sixth option
			// field. With fewer than five fields the index error is caught and logged, and the
			// earlier text fields keep their new values.
			arrStr = Regex.Split(",", line);
			_txtmapname.setText(arrStr[0]);
			_txtdwnurl.setText(arrStr[1]);
			_txtdwnpath.setText(arrStr[2]);
			_txtminzoom.setText(arrStr[3]);
			_txtmaxzoom.setText(arrStr[4]);
			if (arrStr.length >5) {
				_txtdwnopt.setText(arrStr[5]);
			} else {
				_txtdwnopt.setText("");
			}
		} catch (Exception ex) {
			ba.setLastException(ex);
			Common.LogImpl("813762577", "SetMapData "+ Common.LastException(ba).getMessage(),0);
			writeLog("SetMapData "+ Common.LastException(ba).getMessage());
		}
		return "";
	}
	
	
	public static String updateMenus() throws Exception {
	    _mndwmldmap.setEnabled(autoLoadEnabled);
	    _mntileinfo.setEnabled(autoLoadEnabled);
	    _mnosmauto.setEnabled(autoLoadEnabled);
	    _mntilecopy.setEnabled(autoLoadEnabled);
	    // The online map item is always disabled, whatever autoLoadEnabled is.
	    _mnonlinemap.setEnabled(false);

		return "";
	}

	public static String addWaypoint(double lat, double lon) throws Exception {
		_tabpane1.setSelectedIndex(3);
		int cnt = _tablewp.getItems().getSize();


		// The ID number is the row count before adding, so the first waypoint is WP#0. It can
		// repeat if rows were removed. Lat and lon are fixed to six decimals, with at least 1 and
		// 3 integer digits: 47.9 becomes 47.900000 and 11.3 becomes 011.300000.
		Object[] item = new Object[] {
			"WP#" + BA.NumberToString(cnt),"",
			Common.NumberFormat2(lat, 1, 6, 6, false),
			Common.NumberFormat2(lon, 3, 6, 6, false),0,"New Waypoint",
			"#FF0000","true", "-"};

		_tabpane1.setSelectedIndex(3);
		_tablewp.getItems().Add(item);
		_tablewp.ScrollTo(_tablewp.getItems().getSize());
		// Store the list only after the row is added, so the new waypoint is saved too.
		_store_wplist();
		_mnwpnew.setSelected(false);

		return "";
	}


	public static String setNodeProgress(NodeWrapper.ConcreteNodeWrapper node, double value) throws Exception {
		double stat = 0;

		// clamp to the 0..1 range expected by setProgress
		stat = Common.Min(1,Common.Max(0,value));
		// setProgress is called by reflection, so this works for any node that has that method.
		// Example: 1.3 is sent as 1 and -0.2 as 0.
		JavaObject tsx = new JavaObject();
		tsx = (JavaObject)AbsObjectWrapper.ConvertToWrapper(tsx, node.getObject());
		Object[] kvs = new Object [1];
		kvs[0] =stat;
		tsx.RunMethod("setProgress",kvs);
		return "";
	}

	public static String showRedMarker(int pointIndex) throws Exception {
		try {
		if (redMarker.IsInitialized()) {
			mapPane.RemoveMapMarker(redMarker.getObject());
			}
		if (pointIndex < 0 || pointIndex > (pointCount - 1))  {
			return "";
		}
		// Unlike the green marker, this only recenters when the center option is checked and does
		// not redraw the map.
		if (_mntpcenter.getSelected()) {
			mapPane.SetDisplayPositionByLatLon(trackPoints[pointIndex].lat, trackPoints[pointIndex].lon);

		}
		redMarker.Initialize2(ba, "", 8, (Color) JFX.Colors.Red, trackPoints[pointIndex].lat, trackPoints[pointIndex].lon);
		mapPane.AddMapMarker(redMarker.getObject());
		}
		catch (Exception ex) {
			ba.setLastException(ex);
			Common.LogImpl("86684683", "Red Marker " +  Common.LastException(ba).getMessage(),0);
			writeLog("RedMarker " + Common.LastException(ba).getMessage());
			}
		return "";
	}
	public static String _sh1_processcompleted(boolean Sucess,int ExitCode, String StdErrOutput, String Error) throws Exception {
		// Only a successful run that also has exit code 0 counts as converted.
		if (Sucess&&(ExitCode == 0)) {
			// The target name swaps every ".fit" for ".csv", so ride.fit becomes ride.csv.
			File.Copy(workDir,fitFileName,csvDir,csvFileName.replace(".fit",".csv"));
			JFX.Msgbox(mainForm,"FIT Datei erfolgreich nach \n"+csvDir+pathSeparator+csvFileName.replace(".fit",".csv") + "\n" +
			" konvertiert, sie kann mit einem Text Editor betrachtet werden.",mainForm.getTitle());
		} else {
			JFX.Msgbox(mainForm,Error,"Fehler");
		}
		// The temporary FIT file and tool jar are deleted in both branches.
		File.Delete(workDir,fitFileName);
		File.Delete(workDir,"FitCSVTool.jar");
		return "";
	}
}
