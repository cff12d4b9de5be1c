package KDR.Project;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.ScrollPaneWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.objects.WebViewWrapper;

import javafx.application.Application;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.paint.Color;
import uk.co.jalmevik.b4j.jfxtras.labs.map.MapPane;
import uk.co.jalmevik.b4j.jfxtras.labs.map.render.DefaultMapLine;

public class main extends Application {
	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
	public static JFX jfx;
	public static Form mainForm ; 
	public static Form downloadForm,  coordForm , secondaryForm, infoForm, infoForm2, geoLocationForm, preViewForm;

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
	
	public static class _cv {
		public boolean IsInitialized;
		public double x0;
		public double y0;
		public double xm;
		public double ym;
		public double xScale;
		public double yScale;
		public double xdown;
		public boolean drag;
		public boolean activ;
		public void Initialize() {
			IsInitialized = true;
			x0 = 0;
			y0 = 0;
			xm = 0;
			ym = 0;
			xScale = 0;
			yScale = 0;
			xdown = 0;
			drag = false;
			activ = false;
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

	public static TableViewWrapper _table2, _tablewp, _tabletour;
	public static WebViewWrapper _wv2;
	public static ScrollPaneWrapper _scr;

	public static ImageViewWrapper.ImageWrapper _c_icon;
	public static DefaultMapLine routeLine;
	public static Timer idleTimer, viewTimer, meTimer;
	public static Timer saveTimer;
	public static ButtonWrapper _btnat;
	public static MenuItemWrapper.MenuBarWrapper _mnbar;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnaddpoint;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnnewtrack;
	public static MapPane mapPane;
	public static TextInputControlWrapper.TextAreaWrapper _infobox;
	public static ComboBoxWrapper _txtcetype;
	public static LabelWrapper _main_label1;
	public static List pointList;
	public static List downloadQueue;
	public static _tp[] trackPoints;
	public static _bikespeed bikeSpeed;
	public static double centerLat, centerLon, _last_lat, _last_lon;
	public static double lastSaveTime;
	public static double downloadCount;
	public static int currentZoom, _last_zoom;
	public static int pointCount, recentFileStart, trackNumber;
	public static boolean hasElevation, memoryWarningShown;
	public static String pathSeparator, workDir, copyDestDir, osmDir;

	public static class _srtm {

		public boolean IsInitialized;
		public String x;
		public String y;
		public String frac_N;
		public String frac_E;
		public String Region;
		public void Initialize() {
			IsInitialized = true;
			x = "";
			y = "";
			frac_N = "";
			frac_E = "";
			Region = "";
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

	public static class _bikespeed {

		public boolean IsInitialized;
		public String ve;
		public String vd;
		public String sd;
		public String vu;
		public String su;
		public void Initialize() {
			IsInitialized = true;
			ve = "";
			vd = "";
			sd = "";
			vu = "";
			su = "";
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

public static String startTrack(double lat, double lon) throws Exception {
	String elev = "";
	pointCount = 0;
	// A new track always restarts at slot 0 and overwrites earlier points, so trackPoints must
	// already be allocated when this runs. Initialize clears every field of the reused slot.
	trackPoints[pointCount].Initialize();
	trackPoints[pointCount].name = BA.NumberToString(pointCount);
	trackPoints[pointCount].dist = 0;
	// bikeSpeed.ve is a string and is parsed directly, so a non-numeric value throws
	// NumberFormatException before the point is stored.
	trackPoints[pointCount].Speed = Double.parseDouble(bikeSpeed.ve);
	elev = getElevation(lat, lon);
	// If the elevation lookup returns non-numeric text, the start point gets 0 m because there is
	// no earlier point to copy from.
	if (Common.IsNumber(elev)) {trackPoints[pointCount].Elev = Double.parseDouble(elev); }
	else {trackPoints[pointCount].Elev = 0.0;}
	trackPoints[pointCount].lat = lat; 
	trackPoints[pointCount].lon = lon; 
	trackPoints[pointCount].time = DateTime.getNow();
	trackPoints[pointCount].color = JFX.Colors.LightGray;
	_store_list (trackNumber, 0, 0, false, false);
	_infobox.setText("weitere Punkte mit der rechten Maustaste anfügen");
	_mnnewtrack.setSelected(false); 
	_mnaddpoint.setSelected(true); 
	// From here on, pointCount is both the number of stored points and the index of the next free
	// slot. addTrackPoint reads slot pointCount - 1 as the previous point, so startTrack must run
	// first.
	pointCount += 1;
	return "";
}

public static int addTileFile(int zoom, int tileX, int tileY) throws Exception {
	int n1 = 0;
	String fileUrl = "";

	n1 = 0;
	// Queue key is "zoom/x/y.png", e.g. zoom 12, x 2200, y 1343 gives "12/2200/1343.png".
	fileUrl = BA.NumberToString(zoom) + "/" + BA.NumberToString(tileX) + "/" + BA.NumberToString(tileY) + ".png";
	// A tile already in the queue is not added again. The method returns 1 for a newly queued tile
	// and 0 for a duplicate, so callers can sum the results.
	if (downloadQueue.IndexOf(fileUrl) < 0) {
		downloadQueue.Add(fileUrl);
		n1 += 1;
	}
	return n1;
}

public static String addTrackPoint(double lat,  double lon) throws Exception {
	String elev = "";

	if (pointCount < pointCount) {
		return "";
	}
	trackPoints[pointCount].Initialize();
	trackPoints[pointCount].name = BA.NumberToString(pointCount);
	trackPoints[pointCount].lat = lat; 
	trackPoints[pointCount].lon = lon; 
	
	// The distance is cumulative: the previous point's total plus the length of the new segment.
	trackPoints[pointCount].dist = trackPoints[pointCount - 1].dist + calcDistance(trackPoints[pointCount - 1].lat, trackPoints[pointCount - 1].lon, lat, lon, false);
	trackPoints[pointCount].Speed = (trackPoints[pointCount].Speed + Double.parseDouble(bikeSpeed.ve))/2.0;
	elev = getElevation(lat, lon);
	if (Common.IsNumber(elev)) {
		trackPoints[pointCount].Elev = Double.parseDouble(elev);
		hasElevation = true;
	}
	else {
		// Without a numeric elevation, the point repeats the previous elevation so the profile has
		// no drop to zero. hasElevation is set only when a real value arrives.
		trackPoints[pointCount].Elev = trackPoints[pointCount - 1].Elev;
	}
	trackPoints[pointCount].time = trackPoints[pointCount - 1].time + 60000;	// one minute after the previous point
	trackPoints[pointCount].color = JFX.Colors.LightGray;
	_store_list (trackNumber, 0, pointCount, false, false);
	if (routeLine.IsInitialized()) { mapPane.RemoveMapLine(routeLine.getObject());}	// remove previous one
	// The count includes the new point before the line, table and diagram are rebuilt.
	pointCount = pointCount + 1;
	updatePointList();
	// The old line was removed above, so only one route line stays on the map after this
	// re-initialization.
	routeLine.Initialize2("Line1", (Color) JFX.Colors.Red, 5, 0, pointList);
	mapPane.AddMapLine(routeLine.getObject());

	_table2_update();
	// Keeps the newest rows in view and never scrolls to a negative row, e.g. pointCount 10
	// scrolls to row 7 and pointCount 2 to row 0.
	_table2.ScrollTo((int) Common.Max(pointCount-3, 0));

	drawDiagram();
	showTrackInfo();

	return "";
}

/**
 * Logs the error text and the stack trace.
 */
public static boolean _application_error(B4AException Error,String StackTrace) throws Exception{
		Common.LogImpl("8131073",BA.ObjectToString(Error),0);
		Common.LogImpl("8131074",StackTrace,0);
		return true;
	}
public static String _appstart(final anywheresoftware.b4j.objects.Form Form1,final String[] Args) throws Exception{
		String OsName = "";
	
		mainForm = Form1;
		mainForm.getRootPane().LoadLayout(ba,"Main");
		mainForm.setIcon(main.jfx.LoadImage(Common.File.getDirAssets(),"KDRGPS.png").getObject());
		mainForm.setTitle("KDR-M-Analyser");
		mainForm.Show();
		// The second layout loads into the same root pane after Show, and the info label is
		// written only after this.
		mainForm.getRootPane().LoadLayout(ba,"InfoWindow");
		_main_label1.setText(mainForm.getTitle()+" started");
		downloadForm.Initialize(ba,"DwnLdForm",400.00,465.00);
		downloadForm.getRootPane().LoadLayout(ba,"DownloadOSM");
		downloadForm.setTitle("Karten Manager");
		downloadForm.SetFormStyle("UTILITY");
		downloadForm.SetOwner(mainForm);
		secondaryForm.Initialize(ba,"TileInfo",401.00,450.00);
		secondaryForm.getRootPane().LoadLayout(ba,"TileInfo.fxml");
		secondaryForm.setTitle("Kartenkachel Inspektor");
		secondaryForm.SetOwner(mainForm);
		secondaryForm.SetFormStyle("UTILITY");
		secondaryForm.setResizable(anywheresoftware.b4a.keywords.Common.False);
		infoForm.Initialize(ba,"TileView",(double) (-1),(double) (-1));
		infoForm.getRootPane().LoadLayout(ba,"TileView.fxml");
		// The tile view belongs to the tile inspector, not to the main form.
		infoForm.SetOwner(secondaryForm);
		infoForm.SetFormStyle("UTILITY");
		infoForm.setResizable(anywheresoftware.b4a.keywords.Common.False);
		geoLocationForm.Initialize(ba,"GeoLocation",380.00,250.00);
		geoLocationForm.getRootPane().LoadLayout(ba,"GeoLocation");
		geoLocationForm.SetOwner(mainForm);
		geoLocationForm.setTitle("Geo Location Suche");
		geoLocationForm.setIcon(main.jfx.LoadImage(Common.File.getDirAssets(),"KDRGPS.png").getObject());
		geoLocationForm.SetFormStyle("DECORATED");
		infoForm2.Initialize(ba,"WaypointInfo",(double) (-1),(double) (-1));
		infoForm2.getRootPane().LoadLayout(ba,"WaypointInfo");
		infoForm2.SetOwner(mainForm);
		infoForm2.SetFormStyle("TRANSPARENT");
		infoForm2.setTitle("Waypoint / POI Info");
		coordForm.Initialize(ba,"CoordFrm",(double) (-1),(double) (-1));
		coordForm.getRootPane().LoadLayout(ba,"CoordForm");
		coordForm.SetOwner(mainForm);
		coordForm.setTitle("Waypoint / POI Editor");
		coordForm.setIcon(main.jfx.LoadImage(Common.File.getDirAssets(),"KDRGPS.png").getObject());
		preViewForm.Initialize(ba,"PreView",500.00,800.00);
		preViewForm.getRootPane().LoadLayout(ba,"PreView.bjl");
		preViewForm.SetOwner(mainForm);
		preViewForm.setTitle("Vorschau");
		preViewForm.SetFormStyle("UTILITY");
		_scr.setPannable(anywheresoftware.b4a.keywords.Common.True);
		_txtcetype.setEditable(anywheresoftware.b4a.keywords.Common.True);
		_txtcetype.getItems().AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)("Abzweig"),(Object)("Historische Stätte"),(Object)("Ortschaft"),(Object)("Pass"),(Object)("Sehenswürdigkeit"),(Object)("Unterkunft"),(Object)("Restaurant"),(Object)("eMobil Ladesäule"),(Object)("sonstiges")}));
		_wv2.setEnabled(anywheresoftware.b4a.keywords.Common.True);
		_wv2.setVisible(anywheresoftware.b4a.keywords.Common.True);
		
		_table2.SetColumns(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"Name(:Abbiege)","Datum(J-M-T)","Zeit(hh:mm:ss)","Latitude","Longitude","Entf.(km)","Geschw.(km/h)","Höhe(m)","Grad(%)","Temp.(°C)","Cadence(rpm)"}));
		_table2.setTooltipText("Liste der Track- / Routenpunkte");
		// All eleven columns are non-sortable, so rows stay in stored point order.
		_table2.SetColumnSortable((int) (0),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (1),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (2),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (3),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (4),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (5),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (6),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (7),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (8),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (9),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (10),anywheresoftware.b4a.keywords.Common.False);
		_tablewp.SetColumns(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"Name","Kommentar (Kontextmenü mit rechter Maustaste)","Latitude","Longitude","Höhe (m)","Type","Farbkode(RGB)","sichtbar","Entf.(km)"}));
		_tablewp.setTooltipText("Liste der Waypoints / POI / Favoriten / Placemarks, klick drauf für Anzeige in der Karte");
		_tabletour.SetColumns(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"Etappe","Start","Entfernung/km","Anstieg/m","Dauer/HH:MM","Name & Beschreibung"}));
		_tabletour.setTooltipText("den aktuellen Track mit Kontextmenü hinzu fügen");
		// The value is lowercased so "win" matches names such as "Windows 10". The empty default
		// sends an unknown OS to the else branch.
		OsName = anywheresoftware.b4a.keywords.Common.GetSystemProperty("os.name","").toLowerCase();
		if (OsName.contains("win")) {
			// On Windows the work folder is named after the form title. Changing the title set
			// above moves the work folder.
			workDir = Common.File.Combine(anywheresoftware.b4a.keywords.Common.GetEnvironmentVariable("AppData",""),main.mainForm.getTitle());
			Common.File.MakeDir(workDir,"");
		}
		else {
			workDir = Common.File.getDirApp();
		};
		// Falls back to "/" when the property is absent.
		pathSeparator = anywheresoftware.b4a.keywords.Common.GetSystemProperty("file.separator","/");
		appendStatus("Operating System '"+OsName+"' erkannt, Arbeitsverzeichnis: "+workDir);
		_read_init();
		// osmDir must be set by _read_init, so this line has to stay after that call.
		copyDestDir = osmDir+pathSeparator+"CopyPath";
		_mainform_resize(mainForm.getWidth(),mainForm.getHeight());
		initMap();
		secondaryForm.setWindowTop(mainForm.getWindowTop()+20);
		// Places the tile inspector about 20 px inside the main form's right edge, since it is 401
		// px wide and is offset 420 px. Example: main left 100, width 1200 gives left 880.
		secondaryForm.setWindowLeft(mainForm.getWindowLeft()+mainForm.getWindowWidth()-420);
		// The tile view sits 300 px left of the inspector, clamped to the screen's left edge at 0.
		infoForm.setWindowLeft(anywheresoftware.b4a.keywords.Common.Max(secondaryForm.getWindowLeft()-300,(double) (0)));
		infoForm.setWindowTop(secondaryForm.getWindowTop()+25);
		idleTimer.Initialize(ba,"TimerMouse",(long) (500));
		viewTimer.Initialize(ba,"TimerView",(long) (500));
		meTimer.Initialize(ba,"TimerME",(long) (500));
		// Intervals are in milliseconds: 500 ms for the three UI timers and 300000 ms (5 minutes)
		// for saving. Only the save timer is enabled here.
		saveTimer.Initialize(ba,"TimerSave",(long) (300000));
		saveTimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
		_btnat.setVisible(anywheresoftware.b4a.keywords.Common.False);
		mapPane.SetDisplayPositionByLatLon2(centerLat,centerLon,currentZoom);
		_c_icon.Initialize(Common.File.getDirAssets(),"Center.png");
		initLayout();
		updateMenus();
		if (!memoryWarningShown) { 
			checkJavaMemory();
		};
		initStartupState();
		// the download counter restarts once a day
		if (DateTime.getNow()>DateTime.Add((long) (lastSaveTime),(int) (0),(int) (0),(int) (1))) { 
			// The new one-day window starts from now, not from the old lastSaveTime.
			lastSaveTime = DateTime.getNow();
			downloadCount = (double) (0);
		};
		// Records the starting view as the last known position and zoom.
		_last_lat = centerLat;
		_last_lon = centerLon;
		_last_zoom = currentZoom;
		MenuItemWrapper.MenuWrapper fileMenu = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(),
				(Menu) _mnbar.getMenus().Get(0));
		// locate the "Beenden" entry of the first menu
		for (int i = 1; i < fileMenu.getMenuItems().getSize(); i++) {
			MenuItemWrapper.ConcreteMenuItemWrapper menuItem = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(),
					(MenuItem) fileMenu.getMenuItems().Get(i));
			if (menuItem.getText() != null && menuItem.getText().contains("Beenden")) {
				// Recent files start two places after the "Beenden" entry, e.g. "Beenden" at index
				// 5 gives 7.
				recentFileStart = i + 2;
				break;
			}
		}
		updateRecentFilesMenu();
		return "";
	}
}
