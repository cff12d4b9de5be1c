/*
 * Exercises the waypoint table: loading waypoints from a GPX file, adding them by map clicks or
 * from track points, editing them in the coordinate editor, deleting with undo, showing them on
 * the map and in the info window, and the colour and coordinate conversions in calc. Before each
 * test the table is emptied and three waypoints, Alpha, Beta and Gamma, are loaded; WPUNDO.tmp
 * mirrors the rows as '|'-joined lines. A tile written once in start supplies elevations. The
 * editor, which blocks until closed, is opened with Platform.runLater and driven from App.fx
 * calls.
 */
package KDR.Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

import anywheresoftware.b4a.keywords.Common;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.web.WebView;
import jfxtras.labs.map.render.MapMarkable;
import jfxtras.labs.map.render.SimpleMapMarker;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WaypointsTest {
	/**
	 * Three waypoints; Beta has no type, Gamma neither comment nor type.
	 */
	static final String WPT = "<wpt lat=\"47.900000\" lon=\"11.300000\"><ele>600</ele><name>Alpha</name><cmt>erster</cmt><type>Gipfel</type></wpt>\n"
			+ "<wpt lat=\"47.950000\" lon=\"11.400000\"><ele>650</ele><name>Beta</name><cmt>zweiter</cmt></wpt>\n"
			+ "<wpt lat=\"47.990000\" lon=\"11.500000\"><ele>700</ele><name>Gamma</name></wpt>\n";
	/**
	 * One track of four points a minute apart on a diagonal, added only by load(true).
	 */
	static final String TRK = "<trk><name>T1</name><trkseg>\n"
			+ "<trkpt lat=\"47.90\" lon=\"11.30\"><ele>600</ele><time>2024-05-01T10:00:00Z</time></trkpt>\n"
			+ "<trkpt lat=\"47.91\" lon=\"11.31\"><ele>610</ele><time>2024-05-01T10:01:00Z</time></trkpt>\n"
			+ "<trkpt lat=\"47.92\" lon=\"11.32\"><ele>620</ele><time>2024-05-01T10:02:00Z</time></trkpt>\n"
			+ "<trkpt lat=\"47.93\" lon=\"11.33\"><ele>630</ele><time>2024-05-01T10:03:00Z</time></trkpt>\n</trkseg></trk>\n";

	@BeforeAll
	static void start() throws Exception {
		App.start();
		// SRTM tile of all test points (1201 x 1201 samples), 1234 m at Beta (row 60, column 480)
		try (RandomAccessFile f = new RandomAccessFile(new File(App.dir, "N47E011.hgt"), "rw")) {
			f.setLength(1201 * 1201 * 2);
			// Offset of row 60, column 480 in 2-byte samples; a tile spans one degree in 1200
			// steps from its north-west corner, so that is 48 − 60/1200 = 47.95 and 11 + 480/1200
			// = 11.4, Beta's position.
			f.seek((60 * 1201 + 480) * 2);
			// writeShort stores the value big-endian, the byte order of the tile format.
			f.writeShort(1234);
		}
	}

	/** An empty waypoint table, then the waypoints of a GPX file (with the track if asked) loaded by Datei > GPX laden. */
	@BeforeEach
	void load() throws Exception {
		load(false);
	}

	static void load(boolean track) throws Exception {
		// Separate file names for the file with and without the track.
		File gpx = App.file(track ? "wptrk.gpx" : "wp.gpx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n" + WPT + (track ? TRK : "") + "</gpx>\n");
		App.choose(gpx.getPath());
		App.fx(() -> {
			main.hgtDir = App.dir.getPath();
			// Deleting all waypoints first makes the loaded ones rows 0 to 2.
			main._mntablewpdelall_action();
			return main._mngpxload_action();
		});
	}

	static Object[] row(int i) throws Exception {
		return App.fx(() -> (Object[]) main._tablewp.getItems().Get(i));
	}

	static int rows() throws Exception {
		return App.fx(() -> main._tablewp.getItems().getSize());
	}

	static List<String> undoFile() throws Exception {
		// Undo copy of the table, one '|'-joined line per row.
		return Files.readAllLines(new File(main.workDir, "WPUNDO.tmp").toPath());
	}

	@SuppressWarnings("unchecked")
	static void select(int i) throws Exception {
		App.fx(() -> {
			((TableView<Object[]>) main._tablewp.getObject()).getSelectionModel().select(i);
			return null;
		});
	}

	/** Checks a check menu item and fires it, as a click does. */
	static void check(anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper w, boolean on) throws Exception {
		App.fx(() -> {
			CheckMenuItem m = (CheckMenuItem) w.getObject();
			m.setSelected(on);
			m.fire();
			return null;
		});
	}

	static void mouse(Node n, EventType<MouseEvent> type, MouseButton b, double x, double y) {
		// Coordinates are given in the node's own space and converted to scene coordinates; the
		// event is dispatched straight to the node, so its own handlers run.
		Point2D s = n.localToScene(x, y);
		Event.fireEvent(n, new MouseEvent(type, s.getX(), s.getY(), 0, 0, b, 1, false, false, false, false, b == MouseButton.PRIMARY, false,
				b == MouseButton.SECONDARY, false, false, true, null));
	}

	/** A control of the waypoint editor (on the JavaFX thread). */
	static Node node(String id) {
		// Looks in the editor window's scene, not the main window.
		return main.coordForm.getObject().getScene().lookup("#" + id);
	}

	/** Opens the waypoint editor for a row (it waits in ShowAndWait) in the decimal mode. */
	static void edit(int i) throws Exception {
		select(i);
		// runLater because the editor blocks its caller until closed; App.fx calls still reach it
		// while it waits.
		Platform.runLater(() -> {
			try {
				main._mntablewpedit_action();
			} catch (Exception e) {
				// Runnable cannot throw checked exceptions, so they are wrapped.
				throw new RuntimeException(e);
			}
		});
		// Polls until the editor window is showing.
		while (!App.fx(() -> main.coordForm.getObject().isShowing()))
			Thread.sleep(50);
		App.fx(() -> {
			((RadioButton) node("rbCEdd")).setSelected(true);
			return null;
		});
	}

	@Test
	void clickOnTheMapInWaypointModeAddsARedWaypoint() throws Exception {
		// Waypoint-new mode: the next left press on the map adds a waypoint.
		check(main._mnwpnew, true);
		Object[] expected = App.fx(() -> {
			// Map coordinate under pixel 120/90, read before the press to build the expected row.
			jfxtras.labs.map.Coordinate c = main.mapPane.getObject().getCoordinate(120, 90);
			mouse(main.mapPane.getObject(), MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 120, 90);
			// Latitude with at least one and longitude with at least three integer digits, both
			// with six decimals and no grouping; new waypoints are red.
			return new Object[] {"WP#3", "", Common.NumberFormat2(c.getLatitude(), 1, 6, 6, false), Common.NumberFormat2(c.getLongitude(), 3, 6, 6, false), 0,
					"New Waypoint", "#FF0000", "true", "-"};
		});
		assertEquals(List.of(expected), List.of(row(3)));
		assertEquals(String.join("|", expected[0].toString(), "", (String) expected[2], (String) expected[3], "0|New Waypoint|#FF0000|true|-"), undoFile().get(3));
		// The mode switches itself off after one waypoint.
		assertFalse(App.fx(() -> main._mnwpnew.getSelected()));
	}

	@Test
	void editorTakesElevationFromSrtmAndDegreesMinutesSeconds() throws Exception {
		edit(1);
		assertEquals("Beta|47.95", App.fx(() -> main._txtcename.getText() + "|" + Double.parseDouble(main._txtcelat.getText())));
		assertEquals("1234", App.fx(() -> {
			((Button) node("mnCESRTM")).fire();
			return main._txtceelev.getText();
		}));
		// 0.95° is 57', so degree-minute-second mode shows 47°57'00.000".
		assertEquals("47°57'00.000\"|11°24'00.000\"", App.fx(() -> {
			((RadioButton) node("rbCEdms")).setSelected(true);
			return main._txtcelat.getText() + "|" + main._txtcelon.getText();
		}));
		App.fx(() -> {
			// 47° + 57/60 + 36/3600 = 47.96, which closing writes back in decimal.
			main._txtcelat.setText("47°57'36\"");
			((Button) node("mnCEclose")).fire();
			return null;
		});
		assertFalse(App.fx(() -> main.coordForm.getObject().isShowing()));
		// Row 1 now has the new latitude, the tile's elevation and a white colour; the undo file
		// matches.
		assertEquals(List.of("Beta", "zweiter", "47.96", "11.4", "1234", "", "#FFFFFF", "true", "0"), List.of(row(1)));
		assertEquals("Beta|zweiter|47.96|11.4|1234||#FFFFFF|true|0", undoFile().get(1));
	}

	@Test
	void coordinatesThatDoNotParseKeepTheEditorOpenAndTheRow() throws Exception {
		edit(0);
		App.fx(() -> {
			((RadioButton) node("rbCEdms")).setSelected(true);
			// abc cannot be parsed in degree-minute-second mode.
			main._txtcelat.setText("abc");
			((Button) node("mnCEclose")).fire();
			return null;
		});
		// Close keeps the editor open and leaves the parse error as the last exception.
		assertTrue(App.fx(() -> main.coordForm.getObject().isShowing()));
		assertEquals("For input string: \"abc\"", App.fx(() -> Common.LastException(main.ba).getMessage()));
		App.fx(() -> {
			main._txtcelat.setText("47.9");
			((Button) node("mnCEabort")).fire();
			return null;
		});
		assertEquals("47.900000", row(0)[2]);
	}

	@Test
	void deleteOneOrAllAndUndo() throws Exception {
		select(0);
		App.fx(main::_mntablewpdel_action);
		assertEquals("Beta", row(0)[0]);
		assertEquals(2, rows());
		// Undo brings back all three rows.
		App.fx(main::_mnundowp_action);
		assertEquals(List.of("Alpha", "Beta", "Gamma"), List.of(row(0)[0], row(1)[0], row(2)[0]));
		App.fx(main::_mntablewpdelall_action);
		// Delete-all removes the undo file, so the later undo leaves the table empty.
		assertFalse(new File(main.workDir, "WPUNDO.tmp").exists());
		App.fx(main::_mnundowp_action);
		assertEquals(0, rows());
	}

	@Test
	void waypointsOnTheMapAndInTheInfoWindow() throws Exception {
		// Fits the map to the waypoints.
		App.fx(main::_mnwpfit_action);
		List<SimpleMapMarker> markers = App.fx(() -> {
			List<SimpleMapMarker> l = new java.util.ArrayList<>();
			// Collects white circle markers placed exactly at Gamma.
			for (MapMarkable<?> m : main.mapPane.getObject().getMapMarkerList())
				if (m instanceof SimpleMapMarker s && m.getLat() == 47.99 && m.getLon() == 11.5 && ((Circle) s.getNode()).getFill().equals(Color.WHITE))
					l.add(s);
			for (double[] p : new double[][] {{47.9, 11.3}, {47.95, 11.4}, {47.99, 11.5}})
				assertNotNull(main.mapPane.getObject().getMapPoint(p[0], p[1], true));
			return l;
		});
		assertFalse(markers.isEmpty());
		select(1);
		// Showing row 1 a second time must not add another marker.
		App.fx(() -> main._tablewp_mouseclicked(null));
		// the waypoint shown again keeps one marker
		int shown = App.fx(() -> main.mapPane.getObject().getMapMarkerList().size());
		App.fx(() -> main._tablewp_mouseclicked(null));
		assertEquals(shown, App.fx(() -> main.mapPane.getObject().getMapMarkerList().size()));
		assertTrue(App.fx(() -> main.waypointInfoForm.getObject().isShowing()));
		// The web view fills its document asynchronously; poll up to 100 × 50 ms.
		for (int i = 0; i < 100 && App.fx(() -> ((WebView) main._wv2.getObject()).getEngine().getDocument() == null); i++)
			Thread.sleep(50);
		assertTrue(App.fx(() -> ((WebView) main._wv2.getObject()).getEngine().executeScript("document.body.innerHTML").toString()).matches("<b>Beta</b><br>zweiter"));
		// The web view is 20 px narrower than the info window's scene.
		assertEquals(App.fx(() -> main.waypointInfoForm.getObject().getScene().getWidth() - 20), App.fx(() -> ((WebView) main._wv2.getObject()).getPrefWidth()));
		// Alpha's distance column shows 9.3 km to Beta, right-aligned in 8 characters: 0.05° north
		// ≈ 5.56 km and 0.1° east ≈ 7.45 km at this latitude give √(5.56² + 7.45²) ≈ 9.3.
		assertEquals("     9.3", row(0)[8]);
		App.fx(() -> {
			java.awt.Point p = main.mapPane.getObject().getMapPoint(47.99, 11.5, false);
			// A press on the map at Gamma, then a click on its marker.
			mouse(main.mapPane.getObject(), MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, p.x, p.y);
			mouse(markers.get(0).getNode(), MouseEvent.MOUSE_CLICKED, MouseButton.PRIMARY, 0, 0);
			return null;
		});
		// Fixed wait for the program to react to the marker click.
		Thread.sleep(1000);
		assertEquals("Waypoint 'Gamma' ausgewählt\nenthält keine Informationen", App.fx(() -> main._infobox.getText()));
		assertFalse(App.fx(() -> main.waypointInfoForm.getObject().isShowing()));
		// a marker list handed to the map is what it shows
		App.fx(() -> {
			anywheresoftware.b4a.objects.collections.List l = new anywheresoftware.b4a.objects.collections.List();
			l.Initialize();
			l.Add(markers.get(0));
			// Replaces the map's markers with the single one in the list.
			main.mapPane.SetMapMarkerList(l);
			return null;
		});
		assertEquals(List.of(markers.get(0)), App.fx(() -> new java.util.ArrayList<>(main.mapPane.getObject().getMapMarkerList())));
	}

	@Test
	void trackPointsBecomeWaypointsAndWaypointsARoute() throws Exception {
		load(true);
		App.fx(() -> {
			javafx.scene.control.ListView<?> lv = (javafx.scene.control.ListView<?>) main._lv1.getObject();
			// Selects the last list entry, the track just loaded, and clicks the list view.
			lv.getSelectionModel().selectLast();
			mouse(lv, MouseEvent.MOUSE_CLICKED, MouseButton.PRIMARY, 5, 5);
			return null;
		});
		App.fx(() -> {
			// Point 2 of the track becomes a waypoint row.
			main._table2.getObject().getSelectionModel().select(2);
			return main._mntable2wp_action();
		});
		// Waypoints from track points are yellow, with the elevation as the text 620.0.
		assertEquals(List.of("WP#3", "", "47.920000", "11.320000", "620.0", "Track Point", "#FFFF00", "true", "-"), List.of(row(3)));
		assertEquals("WP#3||47.920000|11.320000|620.0|Track Point|#FFFF00|true|-", undoFile().get(3));
		// In this mode a right press at a track point adds it as a route waypoint.
		check(main._mntp2wp, true);
		App.fx(() -> {
			java.awt.Point p = main.mapPane.getObject().getMapPoint(47.93, 11.33, false);
			mouse(main.mapPane.getObject(), MouseEvent.MOUSE_PRESSED, MouseButton.SECONDARY, p.x, p.y);
			return null;
		});
		check(main._mntp2wp, false);
		// This row holds numbers rather than text: latitude, longitude and elevation as doubles
		// and the last column as 0.
		assertEquals(List.of("TP#3", "3", 47.93, 11.33, 630.0, "Route Point", "#FFFFFF", "true", 0), List.of(row(4)));
		// Rows in table order become route points: 0 Alpha, 1 Beta, 2 Gamma, 3 WP#3, 4 TP#3, added
		// to the list as NewRoute.gpx.
		App.fx(main::_mnwp2route_action);
		assertEquals(5, main.pointCount);
		assertEquals("Alpha|Gamma|TP#3|47.93", main.trackPoints[0].name + "|" + main.trackPoints[2].name + "|" + main.trackPoints[4].name + "|" + main.trackPoints[4].lat);
		assertTrue(App.fx(() -> main._lv1.getItems().Get(main._lv1.getItems().getSize() - 1).toString().endsWith("NewRoute.gpx|")));
	}

	@Test
	void colourCodesAndCoordinateConversion() throws Exception {
		// #RRGGBB is read as opaque ARGB; eight digits carry alpha first, in either case.
		assertEquals(0xFFFF0000, (int) calc._colorstringtolong("#FF0000"));
		assertEquals(0x80FFFF00, (int) calc._colorstringtolong("#80ffff00"));
		// Text that is not a colour gives -1.
		assertEquals(-1, calc._colorstringtolong("Track Point"));
		// Back to #RRGGBB, dropping the alpha.
		assertEquals("#FFFF00", calc._convertcolor(0xFFFFFF00));
		// 0.96° × 60 = 57.6', which is 57' and 0.6 × 60 = 36".
		assertEquals("47°57'36.000\"", calc.toDegreesMinutesSeconds("47.96"));
		// West gives a negative value; 11 + 30/60 = 11.5.
		assertEquals("-11.5", calc.toDecimalDegrees("11°30' W"));
		// Degrees and minutes separated by a space, with a decimal comma: 47 + 30/60.
		assertEquals("47.5", calc.toDecimalDegrees("47 30,0"));
		// Text without numbers yields a string that does not parse.
		assertThrows(NumberFormatException.class, () -> Double.parseDouble(calc.toDecimalDegrees("Nord")));
	}

	@Test
	void theNearestWaypointIsShownWithTheDistancesToIt() throws Exception {
		// From 47.96/11.45 Beta is nearest; the distance column then holds each waypoint's
		// distance to it: Alpha 9.3, Beta 0, Gamma 8.7 km.
		App.fx(() -> main.selectNearestWaypoint(47.96, 11.45));
		assertEquals("Waypoint 'Beta' ausgewählt", App.fx(() -> main._infobox.getText()));
		assertEquals(List.of("     9.3", "       0", "     8.7"), List.of(row(0)[8], row(1)[8], row(2)[8]));
	}
}
