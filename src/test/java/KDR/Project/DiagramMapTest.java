/*
 * Tests the diagram canvas, map pane, picture export, printing, roadbook and turn hints on the
 * running program through App. Before all tests, a flat SRTM tile is written to a fresh .hgt
 * folder, so elevations come from disk. load writes an L-shaped track and places the map at a
 * fixed view. has and drawn search snapshots for a colour, roadbook captures the preview text, and
 * mouse and click send synthetic mouse events.
 */
package KDR.Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import anywheresoftware.b4a.keywords.Common;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.Event;
import javafx.print.Printer;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate;

/** Issue 15: diagram, map view, pictures, print and roadbook (jobs 24-26, 55-57). */
class DiagramMapTest {
	/**
	 * Numbers the files view1.gpx and so on. The map-fit test reads the latest one back through
	 * this count.
	 */
	static int tracks;

	@BeforeAll
	static void start() throws Exception {
		App.start();
		// a flat SRTM tile (1234 m) in the .hgt folder; a download would go to a closed local port
		File hgt = Files.createTempDirectory(App.dir.toPath(), "hgt").toFile();
		ByteBuffer tile = ByteBuffer.allocate(1201 * 1201 * 2);
		// Every sample is 1234, so any point inside N47E011 reports 1234 m.
		while (tile.hasRemaining())
			tile.putShort((short) 1234);
		Files.write(new File(hgt, "N47E011.hgt").toPath(), tile.array());
		App.fx(() -> { main.hgtDir = hgt.getPath(); main.elevUrl = "http://127.0.0.1:9/"; return main._h_av = ""; });
	}

	/** Loads a 30-point track, 60 s apart: 15 points eastward along 47.5°, then 15 northward (north < 0: southward). */
	static void load(int north) throws Exception {
		// Points 0-14 step east by 0.004° along 47.5°, and points 15-29 step 0.003° north, or
		// south when north is -1. Elevation is 600 + i, and the corner at point 14 is where the
		// turn tests look.
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\"?>\n<gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\"><trk><name>Tour</name><trkseg>\n");
		for (int i = 0; i < 30; i++)
			s.append(String.format(Locale.ROOT, "<trkpt lat=\"%.3f\" lon=\"%.3f\"><ele>%d</ele><time>2024-05-01T08:%02d:00Z</time></trkpt>\n",
					47.5 + Math.max(0, i - 14) * 0.003 * north, 11.5 + Math.min(i, 14) * 0.004, 600 + i, i));
		App.choose(App.file("view" + (++tracks) + ".gpx", s.append("</trkseg></trk></gpx>\n").toString()).getPath());
		App.fx(() -> {
			main._mngpxload_action();
			main.selectionStart = main.selectionEnd = 0;
			// A fixed view at zoom 12 gives the map tests the same starting point each time.
			main.mapPane.SetDisplayPositionByLatLon2(47.52, 11.53, 12);
			return null;
		});
	}

	/** Whether the image has a pixel of about this colour above row h. */
	static boolean has(BufferedImage im, int rgb, int h) {
		for (int y = 0; y < h; y++)
			for (int x = 0; x < im.getWidth(); x++) {
				int p = im.getRGB(x, y);
				// A pixel matches when its alpha is above 100 and its three channel differences
				// add up to less than 40. For example 0xF00A0A against red gives 15 + 10 + 10 =
				// 35, so anti-aliased line pixels still count.
				if ((p >>> 24) > 100 && Math.abs((p >> 16 & 255) - (rgb >> 16 & 255)) + Math.abs((p >> 8 & 255) - (rgb >> 8 & 255)) + Math.abs((p & 255) - (rgb & 255)) < 40)
					return true;
			}
		return false;
	}

	/** Whether the diagram shows this colour above its x axis. */
	static boolean drawn(int rgb) throws Exception {
		// Searching only down to canvasState.y0, the x axis row, leaves out everything drawn below
		// the axis.
		return has(App.fx(() -> SwingFXUtils.fromFXImage(main._canvas1.getObject().snapshot(null, null), null)), rgb, (int) main.canvasState.y0);
	}

	/** The roadbook text the handler shows. */
	static String roadbook(Callable<?> handler) throws Exception {
		// A one-element array lets the lambda hand the text out. Closing the preview lets the
		// handler finish.
		String[] text = new String[1];
		App.dialog(handler, () -> {
			text[0] = main._pre1.getText();
			main.preViewForm.Close();
			return null;
		});
		return text[0];
	}

	@Test
	void mapViewAndDiagramAreSavedAsPng() throws Exception {
		load(1);
		File map = new File(App.dir, "map.png"), chart = new File(App.dir, "chart.png");
		// The chooser returns the map path on the first call and the chart path on the second.
		App.choose(map.getPath(), chart.getPath());
		App.fx(main::_mnmap2pic_action);
		App.fx(main::_chart2pic_action);
		BufferedImage m = ImageIO.read(map), c = ImageIO.read(chart);
		assertEquals((int) App.fx(() -> main.mapPane.getWidth()).doubleValue(), m.getWidth());
		// Saving the diagram switches the tab pane to tab 1.
		assertEquals(1, (int) App.fx(() -> main._tabpane1.getSelectedIndex()));
		assertEquals((int) App.fx(() -> main._canvas1.getWidth()).doubleValue(), c.getWidth());
		// the red track line on the map, the blue elevation line in the diagram
		assertTrue(has(m, 0xFF0000, m.getHeight()) && has(c, 0x0000FF, c.getHeight()));
	}

	@Test
	void mainWindowGoesToTheDefaultPrinterOrTheCodeSaysWhy() throws Exception {
		// Folders where a PDF printer can drop its output.
		File[] outs = { new File(System.getProperty("user.home"), "PDF"), new File("/var/spool/cups-pdf/ANONYMOUS") };
		long before = System.currentTimeMillis() - 1000;
		boolean printer = App.fx(Printer::getDefaultPrinter) != null;
		// Queues the first button for the confirmation box that printing shows.
		App.answers.add(0);
		App.fx(main::_mnprint_action);
		if (!printer) {
			assertEquals("Prüfe JAVA Version! (siehe 'über dieses Programm')", App.lastMessage());
			return;
		}
		assertTrue(App.lastMessage().startsWith("Die aktuelle Kartenansicht"));
		// Polls every 500 ms for up to 60 s for a non-empty PDF written no earlier than one second
		// before the test began.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(500))
			for (File d : outs)
				for (File f : d.listFiles() == null ? new File[0] : d.listFiles())
					if (f.getName().endsWith(".pdf") && f.lastModified() >= before && f.length() > 0)
						return;
		throw new AssertionError("no printed page in " + java.util.Arrays.toString(outs));
	}

	@Test
	void roadbookListsTheTurnHints() throws Exception {
		load(1);
		// With no points of interest and no turn hints, the roadbook is refused.
		App.fx(() -> { main.hasPois = false; return main._mnrtelist_action(); });
		assertEquals("keine Route mit Abbiegehinweisen ausgewählt oder ist leer", App.lastMessage());
		App.fx(() -> {
			// Tab 2 with row 14 selected adds a turn hint at the corner, which enables the
			// roadbook menu item.
			main._tabpane1.setSelectedIndex(2);
			main._table2.getObject().getSelectionModel().select(14);
			return main._mntable2ahw_action();
		});
		assertFalse(App.fx(() -> ((javafx.scene.control.MenuItem) main._mnrtelist.getObject()).isDisable()));
		String[] l = roadbook(main::_mnrtelist_action).split("\r?\n");
		assertEquals(" Roadbook der Tour Tour", l[0]);
		assertEquals("     1 |      0.0 |    08:00 |  Start", l[2]);
		assertTrue(l[4].startsWith("    14 |      4.2 |    08:14 |  270° ") && l[4].endsWith(" links ◀◀"), l[4]);
		assertEquals(5, l.length);
	}

	@Test
	void turnHintsNameTheTurnFromTheCoursesAroundThePoint() throws Exception {
		load(1);
		// East and then north at point 14 gives left at 270°. Point 20 lies on the straight
		// northward leg, so it gets "C:0". With the track bent south the corner gives right at
		// 90°.
		App.fx(() -> main.computeTurnInstruction(14));
		assertEquals("Abbiegehinweis zu Punkt 14: links : 270°", App.fx(() -> main._infobox.getText()));
		App.fx(() -> main.computeTurnInstruction(20));
		assertEquals("20:C:0", App.fx(() -> main.trackPoints[20].name));
		load(-1);
		App.fx(() -> main.computeTurnInstruction(14));
		assertEquals("14:TR:90", App.fx(() -> main.trackPoints[14].name));
		// the roadbook's texts for the hint symbols
		String text = roadbook(() -> {
			// Hint names are set directly, so the roadbook's texts for sharp left, slight left and
			// turning back can be checked.
			main.trackPoints[3].name = "3:TSHL:210";
			main.trackPoints[5].name = "5:TSLL:330";
			main.trackPoints[7].name = "7:TU:180";
			return main._mnrtelist_action();
		});
		for (String t : new String[] { "210° scharf links ◀◀", "330°  leicht links ◀", "180°      unkehren \u2a43", "90°       rechts ▶▶" })
			assertTrue(text.contains(t), t + " in " + text);
	}

	@Test
	void diagramDrawsTheSeriesSwitchedOnOverDistanceOrTime() throws Exception {
		load(1);
		int[] colours = { 0xFF0000, 0xEF05EF, 0x909335, 0x05710D };
		App.fx(() -> {
			for (int i = 0; i < main.pointCount; i++) {
				main.trackPoints[i].Temp = 10 + i / 2;
				main.trackPoints[i].Cad = 60 + i;
			}
			main._tabpane1.setSelectedIndex(1);
			return null;
		});
		for (int c : colours)
			assertFalse(drawn(c));
		App.fx(() -> {
			main._mnspd.setSelected(true);
			main._mngrad.setSelected(true);
			main._mntemp.setSelected(true);
			main._mncadence.setSelected(true);
			return null;
		});
		for (int c : colours)
			assertTrue(drawn(c), Integer.toHexString(c));
		// 29 minutes give 30 units on the time axis, 9.2 km give 10 on the distance axis
		double w = App.fx(() -> main.canvasState.xm - main.canvasState.x0);
		App.fx(() -> { main._mntime.setSelected(true); return null; });
		// On the time axis the scale is the width divided by 30 units; back on distance it is
		// divided by 10.
		assertEquals(w / 30, App.fx(() -> main.canvasState.xScale), 1e-9);
		App.fx(() -> {
			main._mntime.setSelected(false);
			main._mnspd.setSelected(false);
			main._mngrad.setSelected(false);
			main._mntemp.setSelected(false);
			main._mncadence.setSelected(false);
			return null;
		});
		assertEquals(w / 10, App.fx(() -> main.canvasState.xScale), 1e-9);
		// With speed switched off, its red line is gone.
		assertFalse(drawn(0xFF0000));
	}

	@Test
	void diagramZoomsToTheSelectionAndPansWithTheArrows() throws Exception {
		load(1);
		App.fx(() -> {
			main._tabpane1.setSelectedIndex(1);
			main.selectionStart = main.selectionEnd = 15;
			main._mnzoom.setSelected(true);
			return null;
		});
		// One selected point at 15 gives a window of a fifth of the 30 points, 6, starting a
		// tenth, 3, before it: 12 to 18.
		assertEquals("12 18", App.fx(() -> main.firstIndex + " " + main.diagramEndIndex));
		// Each click near the left or right edge moves the window by 3 points: 12→9→6→3, then
		// right to 6, which gives 6 to 12.
		for (double x : new double[] { 5, 5, 5, 995 })
			mouse(MouseEvent.MOUSE_CLICKED, x);
		assertEquals("6 12", App.fx(() -> main.firstIndex + " " + main.diagramEndIndex));
		App.fx(() -> { main._mnzoom.setSelected(false); return null; });
		// Switching zoom off shows the whole track again, 0 to 29.
		assertEquals("0 29", App.fx(() -> main.firstIndex + " " + main.diagramEndIndex));
		// a range dragged right to left zooms to the same picture as dragged left to right,
		// from the menu and when the diagram is drawn again after the track view was reset
		String[] zoomed = new String[2];
		int[][] pictures = new int[2][];
		double[][] drags = { { 300, 700 }, { 700, 300 } };
		for (int k = 0; k < 2; k++) {
			// The press at one x, followed by drag, release and click at the other, marks a range.
			// The second pass drags it the other way.
			mouse(MouseEvent.MOUSE_PRESSED, drags[k][0]);
			for (javafx.event.EventType<MouseEvent> type : java.util.List.of(MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED))
				mouse(type, drags[k][1]);
			App.fx(() -> { main._mnzoom.setSelected(true); return null; });
			BufferedImage im = App.fx(() -> SwingFXUtils.fromFXImage(main._canvas1.getObject().snapshot(null, null), null));
			// The full ARGB pixel arrays are kept so the two zoomed pictures can be compared
			// exactly.
			pictures[k] = im.getRGB(0, 0, im.getWidth(), im.getHeight(), null, 0, im.getWidth());
			zoomed[k] = App.fx(() -> {
				String r = main.firstIndex + " " + main.diagramEndIndex;
				// Records the zoomed indices, resets the track view, and records the indices again
				// after the reset.
				main._resettrackview();
				return r + " " + main.firstIndex + " " + main.diagramEndIndex;
			});
			App.fx(() -> { main._mnzoom.setSelected(false); return null; });
		}
		assertEquals(zoomed[0], zoomed[1]);
		assertTrue(java.util.Arrays.equals(pictures[0], pictures[1]));
	}

	/** A mouse event of the primary button at x on the diagram. */
	static void mouse(javafx.event.EventType<MouseEvent> type, double x) throws Exception {
		Node canvas = App.fx(() -> main._canvas1.getObject());
		App.fx(() -> {
			// x is converted from canvas to scene coordinates at height 50, inside the canvas.
			javafx.geometry.Point2D p = canvas.localToScene(x, 50);
			// The event carries the primary button, is marked as synthesized, and is flagged as
			// still since the press.
			Event.fireEvent(canvas, new MouseEvent(type, p.getX(), p.getY(), 0, 0, MouseButton.PRIMARY, 1,
					false, false, false, false, true, false, false, true, false, true, null));
			return null;
		});
	}

	@Test
	void zoomWindowAndAxisSteps() throws Exception {
		load(1);
		// one selected point: a fifth of the points from a tenth before it, cut at the track's end
		int[][] cases = { { 2, 2, 0, 6 }, { 28, 28, 25, 29 }, { 4, 20, 4, 20 } };
		for (int[] c : cases)
			assertEquals(c[2] + " " + c[3], App.fx(() -> {
				main.selectionStart = c[0];
				main.selectionEnd = c[1];
				main._mnzoom.setSelected(true);
				String r = main.firstIndex + " " + main.diagramEndIndex;
				main._mnzoom.setSelected(false);
				return r;
			}));
		// Pairs of axis range and the step that stepSize must return for it, for example 30 → 5
		// and 1234 → 124.
		double[][] steps = { { 1, 0.5 }, { 9.2, 1 }, { 19, 2 }, { 30, 5 }, { 99, 10 }, { 150, 20 }, { 499, 50 }, { 900, 100 }, { 1234, 124 } };
		for (double[] s : steps)
			assertEquals(s[1], main.stepSize(s[0]));
	}

	static double[] center() throws Exception {
		// Returns the map centre's latitude and longitude and the map's zoom value.
		return App.fx(() -> new double[] { main.mapPane.GetCenterCoordinate().GetLatitude(), main.mapPane.GetCenterCoordinate().GetLongitude(), main.mapPane.GetZoom() });
	}

	@Test
	void mapMovesHalfAScreenZoomsAndReturns() throws Exception {
		load(1);
		double[] c = center();
		// The top edge's latitude and the right edge's longitude. A step of half a screen moves
		// the centre halfway towards them.
		double top = App.fx(() -> main.mapPane.GetCoordinate(0, 0).GetLatitude());
		double right = App.fx(() -> main.mapPane.GetCoordinate((int) main.mapPane.getWidth(), (int) main.mapPane.getHeight()).GetLongitude());
		App.fx(main::_btn_up_action);
		assertEquals((c[0] + top) / 2, center()[0], 1e-3);
		App.fx(main::_btn_dwn_action);
		App.fx(main::_btn_right_action);
		assertEquals((c[1] + right) / 2, App.fx(() -> main.centerLon), 1e-3);
		App.fx(main::_btn_left_action);
		// After up, down, right and left, the centre is back within 2e-3° of where it started.
		assertEquals(c[0], center()[0], 2e-3);
		App.fx(main::_nmzoomin_action);
		// On this map, zoom in lowers the zoom value by one and zoom out raises it by one.
		assertEquals(c[2] - 1, center()[2]);
		App.fx(main::_mnzoomout_action);
		App.fx(main::_mnzoomout_action);
		assertEquals(c[2] + 1, center()[2]);
		// The view stored in _last_lat, _last_lon and _last_zoom is where the last-view action
		// must go.
		double[] last = App.fx(() -> new double[] { main._last_lat, main._last_lon, main._last_zoom });
		App.fx(main::_mnlastview_action);
		double[] back = center();
		assertEquals(last[0], back[0], 1e-3);
		assertEquals(last[1], back[1], 1e-3);
		assertEquals(last[2], back[2]);
	}

	@Test
	void mapCentresOnTheSelectedPointAndFitsANewTrack() throws Exception {
		load(1);
		App.fx(() -> {
			main.selectionStart = 20;
			// Switching the option on once centres the map on point 20, the selection start. It is
			// switched off again straight away.
			main._mntpcenter.setSelected(true);
			main._mntpcenter.setSelected(false);
			return null;
		});
		double[] c = center();
		assertEquals(App.fx(() -> main.trackPoints[20].lat), c[0], 1e-3);
		assertEquals(App.fx(() -> main.trackPoints[20].lon), c[1], 1e-3);
		// Auto-zoom on, with the map moved far away to 50/5 at zoom 14, so the fit to the new
		// track can be seen.
		App.fx(() -> { main._mnautozoom.setSelected(true); main.mapPane.SetDisplayPositionByLatLon2(50, 5, 14); return null; });
		try {
			// The same track is loaded again under a new name. A null map point counts as outside
			// the view, so every point must get a map point.
			App.choose(App.file("fit.gpx", Files.readString(new File(App.dir, "view" + tracks + ".gpx").toPath())).getPath());
			App.fx(main::_mngpxload_action);
			assertTrue(App.fx(() -> {
				for (int i = 0; i < main.pointCount; i++)
					if (main.mapPane.getObject().getMapPoint(main.trackPoints[i].lat, main.trackPoints[i].lon, true) == null)
						return false;
				return true;
			}));
		} finally {
			// Auto-zoom is switched off even when the test fails, so later tests load tracks
			// without fitting.
			App.fx(() -> { main._mnautozoom.setSelected(false); return null; });
		}
	}

	/** Presses the mouse on the map at x,y as a user does and waits for the click information. */
	static String click(int x, int y) throws Exception {
		App.fx(() -> {
			// The info box is cleared first, so the poll below only accepts text written by this
			// click.
			main._infobox.setText("");
			javafx.geometry.Point2D p = main.mapPane.getObject().localToScene(x, y);
			Event.fireEvent(main.mapPane.getObject(), new MouseEvent(MouseEvent.MOUSE_PRESSED, p.getX(), p.getY(), 0, 0, MouseButton.PRIMARY, 1,
					false, false, false, false, true, false, false, true, false, true, null));
			return null;
		});
		// The text can arrive after the event has been handled, so the method polls for up to 5 s.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			String s = App.fx(() -> main._infobox.getText());
			if (!s.isEmpty())
				return s;
		}
		throw new AssertionError("no click information");
	}

	@Test
	void clickOnTheMapNamesCoordinatesElevationAndDistanceFromTheLastClick() throws Exception {
		load(1);
		// 47.2/11.2 lies inside tile N47E011, so the clicks report the flat 1234 m.
		App.fx(() -> { main.mapPane.SetDisplayPositionByLatLon2(47.2, 11.2, 12); return null; });
		Coordinate a = App.fx(() -> main.mapPane.GetCoordinate(100, 100)), b = App.fx(() -> main.mapPane.GetCoordinate(300, 100));
		click(100, 100);
		String s = click(300, 100);
		// The expected distance comes from the program's own calcDistance. The second click is due
		// east of the first, so 90°. A click straight north of it gives 360°.
		double d = App.fx(() -> main.calcDistance(a.GetLatitude(), a.GetLongitude(), b.GetLatitude(), b.GetLongitude(), true));
		assertEquals("Klick auf " + Common.NumberFormat(b.GetLatitude(), 1, 5) + "° Nord , " + Common.NumberFormat(b.GetLongitude(), 1, 5) + "° Ost\n"
				+ "Höhe: 1234 Meter\nEntferung zum letzten Klickpunkt: " + Common.NumberFormat(d, 1, 3) + " km\nRichtung zum letzten Klickpunkt: 90 Grad", s);
		assertTrue(click(300, 20).endsWith("\nRichtung zum letzten Klickpunkt: 360 Grad"));
	}
}
