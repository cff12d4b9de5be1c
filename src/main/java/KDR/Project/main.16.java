package KDR.Project;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;

import java.util.Arrays;

import javafx.application.Application;
import javafx.scene.paint.Color;

import uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate;
import uk.co.jalmevik.b4j.jfxtras.labs.map.MapPane;
import uk.co.jalmevik.b4j.jfxtras.labs.map.render.DefaultMapLine;

/**
 * All application state lives in static fields shared by the event handlers below.
 */
@SuppressWarnings("rawtypes") public class main extends Application {

	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
	
	public static JFX jfx;
	// ## Main Form
	public static Form mainForm;

	public static MenuItemWrapper.ConcreteMenuItemWrapper _mncopyrange;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnautozoom;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnosmauto;
	public static MapPane mapPane;
	public static ListViewWrapper _lv1;
	public static TabPaneWrapper _tabpane1;
	public static DefaultMapLine line3;
	public static List pointList;
	public static List mapDataList;
	public static List downloadQueue;
	public static _tp[] trackPoints;
	public static double copyLonMin;
	public static double copyLonMax;
	public static double copyLatMax;
	public static double bottomLatitude;
	public static int currentZoom;
	public static int pointCount;
	public static int selectionStart;
	public static int selectionEnd;
	public static int firstIndex;
	public static int endIndex2;
	public static int downloadStep;
	public static int trackNumber;
	public static int downloadIndex;
	public static int minZoom;
	public static int maxZoom;
	public static int _lv1_sel_line;
	public static int tileXMin;
	public static int tileXMax;
	public static int tileYMin;
	public static int tileYMax;
	public static int msgResult;
	public static int _map_width;
	public static int _map_height;
	public static boolean _map1_flag;
	public static boolean busy;
	public static boolean showAllFlag;
	public static String mapsFileName;
	public static String pathSeparator;
	public static String workDir;
	public static String csvDir;
	public static String csvFileName;
	public static String osmDir;
	public static String trackName;
	public static String trackDesc;
	public static String offlineMap;
	public static String offlinePath;
	public static String tileDir;

	/**
	 * Copies the bundled maps file from the assets into workDir when it is missing, then reads it
	 * line by line. downloadIndex is left unchanged when no line matches offlineMap.
	 */
	public static String loadTrackList() throws Exception{
		File.TextReaderWrapper trackfile = new File.TextReaderWrapper();
		
		if (Common.Not(Common.File.Exists(workDir,mapsFileName))) {
			Common.File.Copy(Common.File.getDirAssets(),main.mapsFileName,main.workDir,
				main.mapsFileName);
		}
		if (Common.File.Exists(workDir,mapsFileName)) {
			trackfile.Initialize(Common.File.OpenInput(workDir,mapsFileName).getObject());
			mapDataList = trackfile.ReadList();
			trackfile.Close();
		}
		String[] mapInfo = new String[0];
		Arrays.fill(mapInfo,"");
		int index = 0;
		// remember the line whose first field names the offline map
		for ( int i=0 ;i<mapDataList.getSize();i++ ) {
			String mapData = BA.ObjectToString(mapDataList.Get(i));
			// Only the text before the first comma is compared, as an exact, case-sensitive match.
			if (Common.Regex.Split(",",mapData)[0].equals(offlineMap)) {
				downloadIndex = index;
				break;
			}
			index=index+1;
		}
		return "";
	}

	/**
	 * Runs only for zoom levels from minZoom to maxZoom inclusive. Missing tiles go under
	 * osmDir/offlinePath/zoom/x/y.png. Errors are logged and not rethrown.
	 */
	public static String checkMissingTiles() throws Exception{
		Coordinate topLeft = null,bottomRight = null;
		try {
			currentZoom = mapPane.GetZoom();
			if (currentZoom < minZoom || currentZoom > maxZoom) return "";				
			
			// The queue and step counter restart on every call, so earlier queued tiles are
			// dropped.
			downloadQueue.Initialize();									
			downloadStep = 0;			
			int totalTiles = 0;
			int lonMin = 0;
			int latMin = 0;			
			// Each directory level is created under its parent, outermost first, so the next level
			// has somewhere to go.
			if (Common.Not(Common.File.Exists(osmDir+pathSeparator+offlinePath,""))) {
				Common.File.MakeDir(osmDir,offlinePath);
			}
			if (Common.Not(Common.File.Exists(osmDir+pathSeparator+offlinePath+pathSeparator+BA.NumberToString(currentZoom),"")))  {
				Common.File.MakeDir(osmDir+pathSeparator+offlinePath,BA.NumberToString(currentZoom));
			}
			topLeft = new Coordinate();
			// Pixel (0,0) and (_map_width,_map_height) give the visible extent. _lv1_mouseclicked
			// later tests track points against these fields.
			topLeft = mapPane.GetCoordinate(0,0);
			copyLonMin = topLeft.GetLongitude();
			copyLatMax = topLeft.GetLatitude();
			bottomRight = new Coordinate();
			bottomRight = mapPane.GetCoordinate(_map_width,_map_height);
			copyLonMax = bottomRight.GetLongitude();
			bottomLatitude = bottomRight.GetLatitude();			
			updateTileBounds(currentZoom);
			// Both tile ranges are inclusive. An x directory is created even when all of its tiles
			// already exist.
			for ( lonMin=tileXMin;lonMin<=tileXMax;lonMin++ ) {
				if (Common.Not(Common.File.Exists(osmDir+pathSeparator+offlinePath+pathSeparator+BA.NumberToString(currentZoom)+pathSeparator+BA.NumberToString(lonMin),""))) {
					Common.File.MakeDir(osmDir+pathSeparator+offlinePath+pathSeparator+BA.NumberToString(currentZoom),BA.NumberToString(lonMin));
				}
				for ( latMin=tileYMin;latMin<=tileYMax;latMin++ ) {
					tileDir=osmDir+pathSeparator+offlinePath+pathSeparator+BA.NumberToString(currentZoom)+pathSeparator+BA.NumberToString(lonMin);
					if (Common.Not(Common.File.Exists(tileDir,BA.NumberToString(latMin)+".png"))) {
						totalTiles +=addTileFile(currentZoom,lonMin,latMin);
					}
				}
			}			
			// When nothing is missing, _map1_flag is cleared and no request starts.
			if (totalTiles > 0) {
				prepareTileStatus();
				appendStatus(BA.NumberToString(totalTiles)+" Kartenkachel fehlen");
				requestTile();
			} else _map1_flag = false;
			
		}
		catch (Exception e) {
			ba.setLastException(e);
			Common.LogImpl("815532074","Missing Tiles "+Common.LastException(ba).getMessage(),0);
			writeLog("Missing Tiles "+Common.LastException(ba).getMessage());
		}
		return "";
	}

	

	/**
	 * Entries read "number|name|path|desc". The prefix is parsed as a double and truncated, so
	 * "3.0" matches 3. Returns -1 when no entry matches. An entry without "|" makes substring
	 * throw.
	 */
	public static int _lv1_find_line(int trackNumber) throws Exception{
		int result = -1;
		int l= 0;
		String s = "";
		int p = 0;
		String t = "";
		//find position of track number
		int max1=_lv1.getItems().getSize()-1;
		for ( int j=0 ;j<=max1;j++ ) {
			s = BA.ObjectToString(_lv1.getItems().Get(j));
			p = s.indexOf("|");
			t = s.substring(0,p);
			l = (int) (Double.parseDouble(t));
			if (trackNumber==l) {
				result = j;
				break;
			}
		}
		return result;
	}

	public static String _lv1_mouseclicked(NodeWrapper.MouseEventWrapper EventData) throws Exception{
		busy = false;
		_map1_flag = false;		
		// Only the primary button is handled, but busy and _map1_flag are cleared on any click.
		if (EventData.getPrimaryButtonPressed()) {
			EventData.Consume();
			showAllFlag = false;
			_lv1_sel_line = _lv1.getSelectedIndex();
			Common.LogDebug("LV1 clicked: "+BA.NumberToString(_lv1_sel_line));
			_do_track(_lv1_sel_line,1);
			if (_mnautozoom.getSelected() == false) {
				// -1: the user chose not to be warned again
				if (Common.Not(msgResult==-1)) {
					computeBounds();
					boolean found = false;
					for ( int j=0 ;j<=pointCount-1;j++ ) {
						// The bounds are strict, so a point exactly on the view edge counts as not
						// visible.
						if (trackPoints[j].lon < copyLonMax && trackPoints[j].lon > copyLonMin && trackPoints[j].lat < copyLatMax && trackPoints[j].lat > bottomLatitude) {
							found=true;
							break;
						}
					}
					// A single-point track never triggers the warning.
					if (found == false  && pointCount > 1) {
						_mnosmauto.setSelected(false);
						msgResult=JFX.Msgbox2(mainForm,"Hinweis: die ausgewählte Route befindet sich außerhalb des sichtbaren Kartenbereiches, entweder 'anpassen', 'zu 1. Punkt', oder generell die automatische Anpassung aktivieren",mainForm.getTitle()
								,"nicht wieder warnen","zum 1. Punkt","anpassen",JFX.MSGBOX_INFORMATION);
						// -2: "anpassen", -3: "zum 1. Punkt"
						if (msgResult==-2) {
							firstIndex = 0;
							endIndex2 = pointCount-1;
							zoomToTrack();
						}
						else if (msgResult==-3) {
							mapPane.SetDisplayPositionByLatLon(trackPoints[0].lat,trackPoints[0].lon);
						}
					}
				}
			}
		}
		return "";
	}

	public static String addTrack() throws Exception{
		int tn = 0;
		tn = maxTrackNumber();
		// Uses the highest number plus one, so gaps left by removed entries are not reused here.
		trackNumber = tn+1;
		if (trackName.length() < 1) {
			trackName = "Track"+BA.NumberToString(trackNumber);
		}
		_lv1.getItems().Add(BA.NumberToString(trackNumber)+"|"+trackName
			+"|"+Common.File.Combine(csvDir,csvFileName)+"|"+trackDesc);
		_lv1_sel_line = _lv1.getItems().getSize()-1;
		_lv1.setSelectedIndex(_lv1_sel_line);
		if (_mnautozoom.getSelected()) {
			_tabpane1.setSelectedIndex(0);
			showTrackInfo();
			drawMap(3);
			prepareTileStatus();
		}
		return "";
	}

	// first number from 1 to 999 not used by any list entry; its temp file is deleted
	public static int nextTrackNumber() throws Exception{
		for ( int number=1 ;number<=999;number++ ) {
			boolean used = false;
			int max1 = _lv1.getItems().getSize()-1;
			for ( int j=0 ;j<=max1;j++ ) {
				String s = BA.ObjectToString(_lv1.getItems().Get(j));
				if ((int) (Double.parseDouble(s.substring(0,s.indexOf("|")))) == number) {
					used = true;
					break;
				}
			}
			if (used == false) {
				// The number is padded to three digits, e.g. 7 gives "___007.temp".
				String tntmp = "___"+ Common.NumberFormat(number,3,0)+".temp";
				Common.File.Delete(workDir,tntmp);
				return number;
			}
		}
		// 0 means all numbers from 1 to 999 are taken.
		return 0;
	}

	/**
	 * Returns 0 for an empty list, so the first added track gets number 1.
	 */
	public static int maxTrackNumber() throws Exception{
		int result = 0;
		int l = 0;
		String s = "";
		int p = 0;
		String t = "";
		int max1=0;
		max1 = _lv1.getItems().getSize()-1;
		for ( int j=0 ;j<=max1;j++ ) {
			s = BA.ObjectToString(_lv1.getItems().Get(j));
			p = s.indexOf("|");
			t = s.substring(0,p);
			l = (int) (Common.Max(result,Double.parseDouble(t)));
			result = l;
		}
		return result;
	}

	public static String updateTrack(int trackNumber2) throws Exception{
		int line = 0;
		line = _lv1_find_line(trackNumber2);
		// The entry is rewritten in place and keeps its number and list position.
		if (line >= 0) {
			_lv1.getItems().Set(line,BA.NumberToString(trackNumber2)+"|"+trackName
				+"|"+Common.File.Combine(csvDir,csvFileName)+"|"+trackDesc);
		}
		else {
			JFX.Msgbox(mainForm,"ungültige Track Nummer","Fehler");
		}
		return "";
	}

	public static String redrawTrackLine() throws Exception{
		int maxIdx = 0;
		int minIdx = 0;
		// The old selection line is removed first, so at most one selection line is on the map.
		if (line3.IsInitialized()) mapPane.RemoveMapLine(line3.getObject());
		if (pointCount > 1 && selectionEnd != selectionStart) {
			pointList.Clear();
			_mncopyrange.setEnabled(true);
			Coordinate coord1 = new Coordinate();
			// The range is inclusive whichever end is larger, e.g. start 5 and end 2 draw points 2
			// to 5, four points.
			maxIdx = (int) (Common.Max(selectionStart,selectionEnd));
			minIdx = (int) (Common.Min(selectionStart,selectionEnd));
			for ( int k=minIdx ;k<=maxIdx;k++ ) {
				coord1.Initialize(trackPoints[k].lat,trackPoints[k].lon);
				pointList.Add(coord1.getObject());
			}
			line3.Initialize2("Line3",(Color) JFX.Colors.Magenta,8.0,0.0,pointList);
			mapPane.AddMapLine(line3.getObject());
		} else _mncopyrange.setEnabled(false);
		return "";
	}

}
