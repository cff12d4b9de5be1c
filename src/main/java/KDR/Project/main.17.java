package KDR.Project;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CanvasWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.ProgressIndicatorWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import javafx.application.Application;
import javafx.scene.Node;

import uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate;
import uk.co.jalmevik.b4j.jfxtras.labs.map.MapPane;
import uk.co.jalmevik.b4j.jfxtras.labs.map.render.MapNodeHost;
import uk.co.jalmevik.b4j.jfxtras.labs.map.tile.CustomTilePathBuilder;
import uk.co.jalmevik.b4j.jfxtras.labs.map.tile.CustomTileSource;

public class main extends Application {
	/*
	 * Global declarations
	 */
	
	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
	public static JFX jfx;
	public static Form mainForm, downloadForm, secondaryForm;
	
	public static MenuItemWrapper.MenuBarWrapper _mnbar;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnaddpoint, _mninspoint, _mnmovpoint, _mnnewtrack,
	_mnwpnew, _mntp2wp, _mnosmauto, _mntp2rtpt;
	
	public static MapPane mapPane;
	public static TableViewWrapper _table2, _tablewp, _tabletour;
	public static ListViewWrapper _lv1;
	public static TabPaneWrapper _tabpane1;
	public static CanvasWrapper _canvas1;
	public static PaneWrapper.AnchorPaneWrapper _infowindow;
	public static LabelWrapper _tourlabel;
	public static MapNodeHost mapNodeHost;
	public static CustomTileSource tileSource;
	public static CustomTilePathBuilder tilePathBuilder;
	public static ProgressIndicatorWrapper.ProgressBarWrapper _pb1;
	public static Timer idleTimer, clickTimer, meTimer; 
	public static ButtonWrapper _btn_left, _btn_right, _btn_up, _btn_dwn, _btnat;
	public static TextInputControlWrapper.TextAreaWrapper _infotab0, _infobox, _lbltiles;
	public static TextInputControlWrapper.TextFieldWrapper _txtmindwld, _txtmaxdwld;
	public static LabelWrapper _main_label1;
	
	public static List pointList;
	public static List downloadQueue;
	public static _tp[] trackPoints;

	public static double bearing;
	public static double clickLon, clickLat;
	
	public static int currentZoom, pointCount, selectionStart, selectionEnd, maxZoom, trackNumber,
	minZoom, dragIndex, mapSelectMode, _map_width, _map_height, clickedIndex;
	
	public static boolean autoLoadEnabled, keepTileTable, hasPois, _map1_flag, secondaryPressed;
	
	public static String pathSeparator, osmDir, offlinePath;
		
	//...................................................................................................

	// *************** Events ***************

	public static String _mainform_resize(double w, double h) throws Exception { 
		//Everything is resized here
		//Prioritize top-left corner
		
		_mnbar.setTop(0);
		_tabpane1.setLeft(0);
		_tourlabel.setLeft(0);
		
		//Widths
		_mnbar.setPrefWidth(w);
		_tabpane1.setPrefWidth(w);
		_canvas1.setWidth(w);
		_infotab0.setPrefWidth(w);
		_tablewp.setPrefWidth(w);
		_tabletour.setPrefWidth(w);
		_tourlabel.setPrefWidth(w - 20);
		_main_label1.setPrefWidth(w - 5);
		
		// The side column gets at least 300 px, otherwise a quarter of the width. For example, w =
		// 1000 gives a map width of 700, and w = 2000 gives 1500.
		_map_width = (int) (w - Common.Max(300, w / 4));
		_lv1.setLeft(_map_width);
		_lv1.setPrefWidth(w - _map_width);
		_pb1.setLeft(_map_width);
		_pb1.setPrefWidth(_lv1.getPrefWidth());
		_infobox.setPrefWidth(_lv1.getPrefWidth());
		_infobox.setLeft(_map_width);
		
		//Heights
		_main_label1.setTop(h - _main_label1.getHeight());
		// The label top must be set before this line because the tab pane height is derived from
		// it. The map height then depends on the tab pane top, for example h = 800 with a 25 px
		// menu bar gives 575.
		_tabpane1.setTop(h * 3.0 / 4.0);
		_tabpane1.setPrefHeight(_main_label1.getTop() - _tabpane1.getTop());
		_map_height = (int) (_tabpane1.getTop() - _mnbar.getHeight());
		
		_infotab0.setPrefHeight(_tabpane1.getPrefHeight() - 20);
		_canvas1.setHeight(_infotab0.getPrefHeight());
		_tablewp.setPrefHeight(_infotab0.getPrefHeight());
		_tabletour.setPrefHeight(_infotab0.getPrefHeight() - _tourlabel.getPrefHeight() - 20);
		_tourlabel.setTop(_tabletour.getPrefHeight());
		
		_lv1.setTop(_mnbar.getHeight());
		// This is never less than 150. With a map height of 575 it stays 150, because 143.75 is
		// below that.
		_infobox.setPrefHeight(Common.Max(150, _map_height / 4.0));
		_lv1.setPrefHeight(_map_height - _infobox.getPrefHeight() - _pb1.getPrefHeight());
		_pb1.setTop(_lv1.getTop() + _lv1.getPrefHeight());
		_infobox.setTop(_pb1.getTop() + _pb1.getPrefHeight());
		
		if (mapSelectMode == 1 && pointCount > 0)
            drawDiagram();
		// The map may not exist yet on the first resize. Errors are logged and not passed on.
		try {
			if (mapPane.IsInitialized()) {
				mapPane.SetMapWidth(_map_width);
	            mapPane.SetMapHeight(_map_height); // Karte skalieren
			}
    	} catch (Exception e) {
    		ba.setLastException(e);
    		writeLog("Resize " + Common.LastException(ba).getMessage());	
    	}
		return "";
	}

	public static String selectPointAt(double lat, double lon) throws Exception {
		// ===============================================
		//Calculate angle between the three points
		
		markNearestPoint(lat, lon, true); //select which has to be analysed
		// Index 0 is skipped because the first point has no incoming leg to measure.
		if (clickedIndex > 0) {
			showRedMarker(clickedIndex);
			computeTurnInstruction(clickedIndex);
		}
		return "";
	}

	public static String computeTurnInstruction(int xx) throws Exception {
		int cc = 1;
		double b1, b2, dk, dp, rotation;
		String winkel, symbol;
		dk = 0;
		dp = 0;
		//Go on with length backwards
		while (dk < 0.02 && xx - cc > 0 && xx + cc < pointCount) {
			dk = calcDistance(trackPoints[xx-cc].lat, trackPoints[xx-cc].lon, trackPoints[xx].lat, trackPoints[xx].lon, true);

			cc++;	
		}
		// bearing is read after the loop, so b1 is whatever the last calcDistance call of the
		// backward walk left there.
		b1 = bearing; //Ankommender Kurs bei zu betrachtendem Punkt	
		cc = 1;
		//Now forwards
		while (dp < 0.02 && xx - cc > 0 && xx + cc < pointCount) {
			dp = calcDistance(trackPoints[xx].lat, trackPoints[xx].lon, trackPoints[xx+cc].lat, trackPoints[xx+cc].lon, true);
			cc++;
		}
		b2 = bearing; //Wegfahrender Kurs bei zu betrachtendem Punkt
		// For example, b1 = 10 and b2 = 350 give -340, which becomes 20, so the result is "leicht
		// rechts".
		rotation = b1 - b2;
		if (rotation > 360) rotation -= 360;
		if (rotation < 0) rotation = 360 + rotation;
		winkel = "geradeaus";
		symbol = "C";
		// A value that equals a limit falls into the next lower band, so 300 gives "links". Values
		// of 10 or less keep the default "geradeaus".
		if (rotation > 350) {
			winkel = "geradeaus";
			symbol = "C";
		} else if (rotation > 300) {
			winkel = "leicht links";
			symbol = "TSLL";
		} else if (rotation > 250) {
			winkel = "links";
			symbol = "TL";
		} else if (rotation > 200) {
			winkel = "scharf links";
			symbol = "TSHL";
		} else if (rotation > 160) {
			winkel = "unkehren";
			symbol = "TU";
		} else if (rotation > 110) {
			winkel = "scharf rechts";
			symbol = "TSHR";
		} else if (rotation > 60) {
			winkel = "rechts";
			symbol = "TR";
		} else if (rotation > 10) {
			winkel = "leicht rechts";
			symbol = "TSLR";
		}
		
		// The stored name has the form index:symbol:degrees, for example "12:TL:270".
		trackPoints[xx].name = BA.NumberToString(xx) + ":" + symbol + ":" + Common.NumberFormat(rotation, 1, 0);
		_infobox.setText("Abbiegehinweis zu Punkt " + BA.NumberToString(xx) + ": " + winkel + " : " + Common.NumberFormat(rotation, 1, 0) + "°");
		_store_list(trackNumber, 0, pointCount - 1, false, true);
		_table2_update();
		if (_table2.getItems().getSize() > 1)
			_table2.ScrollTo(xx);	
		hasPois = true;
		return "";
	}

	public static String initMap() throws Exception {
		//Clamp the zoom level to the allowed range
		currentZoom = (int) Common.Min(currentZoom, maxZoom);
		currentZoom = (int) Common.Max(currentZoom, minZoom);
		if (mapPane.IsInitialized()) {
			// Nodes are cleared first so that a repeated initMap does not stack buttons and hosts
			// on the map.
			mapPane.RemoveAllNodes();
		}
		try {
    		tileSource.Initialize2("My_Map",
    				osmDir + pathSeparator + offlinePath,
    				minZoom, maxZoom);
    		tilePathBuilder.Initialize(ba);
    		tilePathBuilder.SetTileType("png");
    		tileSource.SetTilePathBuilder(tilePathBuilder.getObject());
    		tileSource.SetTermsOfUseURL("http://wiki.openstreetmap.org/wiki/DE:Tile_usage_policy");
    		tileSource.SetAttributionImage(JFX.LoadImage(File.getDirAssets(), "OSM_CC.png").getObject()); 
    		
    		mapPane.Initialize3(ba, "MapPaneEvent", tileSource.getObject(), 0, (int) _mnbar.getHeight(), _map_width,
    				_map_height, currentZoom);
    		mapPane.SetErrorTile(JFX.LoadImage(File.getDirAssets(), "Dummy.png").getObject());
    		mapPane.SetShowZoomControls(true);
    		mainForm.getRootPane().AddNode(mapPane.getObject(), 0., _mnbar.getHeight(), _map_width, _map_height);
    		mapPane.SetCursorLocationVisible(true);
    		// The four arrow buttons form a cross around x 90 to 115.
    		mapPane.AddNode( (Node) _btn_left.getObject(), 60 , 35, 25, 25);
            mapPane.AddNode( (Node) _btn_right.getObject(), 120 , 35,  25, 25);
            mapPane.AddNode((Node) _btn_up.getObject(), 90 , 5,  25, 25);
            mapPane.AddNode((Node) _btn_dwn.getObject(), 90,  65,  25, 25);
    		mapPane.SetMapWidth(_map_width);
    		mapPane.SetMapHeight(_map_height);
			// A JavaFX node can have only one parent, so the info window is detached before the
			// host takes it.
			if (_infowindow.IsInitialized())
    		    _infowindow.RemoveNodeFromParent();
    	    mapNodeHost.Initialize(_infowindow.getObject(), 0, 0, 15, 10);
    		mapPane.AddMapNodeHost(mapNodeHost.getObject());
    		// Every initMap starts with an empty point list.
    		pointList.Initialize();
            mapPane.AddNode((Node) _btnat.getObject(), _map_width - 60, 10, 50, 50);
            _btnat.setStyle("-fx-background-color:red;");
            if (_mnosmauto.getSelected() || downloadForm.getVisible() || secondaryForm.getVisible())
            	mapPane.SetTileGridVisible(true); 	
    	} catch (Exception e) {
    		ba.setLastException(e);
    		Common.LogImpl("8458802", "MapInit " + Common.LastException(ba).getMessage(), 0);
    		return "";
    	}
		return "";
	}

	public static String _mappaneevent_mousedragged (NodeWrapper.MouseEventWrapper mousedragged_e) throws Exception {
		secondaryPressed = mousedragged_e.getSecondaryButtonPressed();
		mousedragged_e.Consume(); //Consume den Event um Propagierung zum MapPane zu stoppen
		if (_mnmovpoint.getSelected() && secondaryPressed) {
			Coordinate c = new Coordinate();
			c = mapPane.GetCoordinate((int) mousedragged_e.getX(), (int) mousedragged_e.getY());
			updateDraggedPoint( (double) c.GetLatitude(), (double) c.GetLongitude());
		}
		return "";
	}
	public static String _mappaneevent_mousepressed (NodeWrapper.MouseEventWrapper mousepressed_e) throws Exception{
		secondaryPressed = mousepressed_e.getSecondaryButtonPressed();
		Coordinate c = new Coordinate();
		c = mapPane.GetCoordinate( (int) mousepressed_e.getX(), (int) mousepressed_e.getY());
		clickLat = c.GetLatitude();
		clickLon = c.GetLongitude();
		mousepressed_e.Consume();
		
		//Dispatch the click according to the selected edit mode
		if (keepTileTable && secondaryPressed) {
			toggleSelection(clickLat, clickLon, true);
		} else if (_mnwpnew.getSelected()) { 
			addWaypoint(clickLat, clickLon);
		} else if (_mnnewtrack.getSelected() && secondaryPressed) {
			startTrack(clickLat, clickLon);
		} else if (_mnaddpoint.getSelected() && secondaryPressed) {
			addTrackPoint(clickLat, clickLon);
		} else if (_mninspoint.getSelected() && secondaryPressed) {
			insertPoint(clickLat, clickLon, selectionStart);
			// The insert position advances so that the next click is inserted after the new point.
			// The selection collapses to that point.
			selectionStart++;
			selectionEnd = selectionStart;	
		} else if (_mnmovpoint.getSelected() && secondaryPressed) {
			findNearestPoint(clickLat, clickLon);
		} else if (_mntp2rtpt.getSelected() && secondaryPressed) {
			selectPointAt(clickLat, clickLon);
		} else if (_mntp2wp.getSelected() && secondaryPressed) {
			addRoutePoint(clickLat, clickLon);
		} else clickTimer.setEnabled(true);
		return "";
	}
	public static String _mappaneevent_mousereleased (NodeWrapper.MouseEventWrapper mousereleased_e) throws Exception{
		secondaryPressed = mousereleased_e.getSecondaryButtonPressed();
		mousereleased_e.Consume();
		// The list is stored only when a point was picked for dragging.
		if (_mnmovpoint.getSelected() && secondaryPressed && dragIndex >= 0) {
			_store_list(trackNumber, 0, pointCount - 1, false, false);
		} 
		return "";
	}
	
	public static String _mappaneevent_rendered(  )throws Exception{
		//Avoid too many events
		
		int tmpint;
		// While meTimer is enabled, further rendered events are dropped entirely.
		if (!meTimer.getEnabled()) {
			meTimer.setEnabled(true);
			// tmpint keeps the previous zoom so the download fields are only refilled on a zoom
			// change. For example, zoom 14 with maxZoom 18 and minZoom 2 gives 14 and 9.
			tmpint = currentZoom;		
			currentZoom = mapPane.GetZoom();
			if (downloadForm.IsInitialized() && tmpint != currentZoom) {
				_txtmaxdwld.setText(BA.NumberToString(Common.Min(maxZoom, currentZoom)));
				_txtmindwld.setText(BA.NumberToString(Common.Max(minZoom, currentZoom - 5)));
				_lbltiles.setText("Zoom-Level wurde geändert");
			} 
			if (autoLoadEnabled && _mnosmauto.getSelected()) {
				// The first render starts a download at once. Later renders re-arm idleTimer for
				// 2000 ms and empty the queue.
				if (!_map1_flag) {
					_map1_flag = true;
					startTileDownload();
				} else {
					idleTimer.Initialize(ba, "Timer2", 2000L);
					idleTimer.setEnabled(true);
					if (downloadQueue.IsInitialized())
						downloadQueue.Clear();
    			}
    		}
			drawRoute();
			drawTrack();	
		}
		return "";
	}

	public static String _mappaneevent_resize (double width, double height) throws Exception {
		//Reposition the AT button
		_btnat.setLeft(width - 60);
		_btnat.setTop(height - 60);
		return "";
	}
}
