/*
 * Drives the program's track functions by firing its menu and context-menu items and calling its
 * mouse handlers as a user's clicks would, then checks the track list, the point table, the map
 * polylines and the per-track work files ___NNN.tmp. Four GPX tracks are generated once in start.
 * Each test begins with fresh, which removes every track and loads only the ones it needs, so
 * tests share the running program but not its track list. Every UI access goes through App.fx.
 * Replies queued in App.answers and the file set by App.choose supply what confirmation prompts
 * and the file chooser ask for.
 */
package KDR.Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import javafx.application.Platform;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Control;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Polyline;
import javafx.stage.Window;

/** Track list, stages and track editing (jobs 28-44), through the program's menus and handlers. */
class TrackEditingTest {
	/**
	 * Paths of the four generated tracks, set once in start and shared by all tests.
	 */
	static String a, b, corner, dense;

	@BeforeAll
	static void start() throws Exception {
		// Starts the program once; tests then reuse it and reset its track list through fresh
		// instead of restarting.
		App.start();
		// a: 10 points a minute apart, stepping 0.002° north and 0.003° east and climbing 5 m
		// each, so point 9 lies at 47.918/11.327 and 645 m, and each leg is about 0.315 km, 2.838
		// km in all.
		a = gpx("a.gpx", "Tour A", 60, 10, 47.90, 11.30, 0.002, 0.003, 600, 5, -1);
		// b: 8 points stepping north-west and descending 3 m per point from 650 m, so it has no
		// climb.
		b = gpx("b.gpx", "Tour B", 60, 8, 47.95, 11.35, 0.002, -0.002, 650, -3, -1);
		// corner: points 0 to 5 run north in 0.003° steps to 47.915, then points 6 to 10 run east
		// 0.004° each, a right turn of 90° at point 5.
		corner = gpx("c.gpx", "Ecke", 60, 11, 47.90, 11.30, 0.003, 0, 600, 0, 5);
		// dense: 20 points one second and 0.000036° of latitude apart on one meridian, close
		// enough for the optimizer to thin them out.
		dense = gpx("d.gpx", "Dicht", 1, 20, 47.90, 11.30, 0.000036, 0, 600, 0, -1);
	}

	/** A track of n points in steps of dLat/dLon (after point turn: east), sec seconds apart; dense ones pause 10 s before point 11. */
	static String gpx(String file, String name, int sec, int n, double lat, double lon, double dLat, double dLon, double ele, double dEle, int turn) throws Exception {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\"?>\n<gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\"><trk><name>" + name + "</name><trkseg>\n");
		for (int i = 0; i < n; i++) {
			// Seconds since the first point; with sec 1, points from 11 on get 9 extra seconds, so
			// point 10 is at 10 s and point 11 at 20 s.
			int t = i * sec + (sec == 1 && i >= 11 ? 9 : 0);
			// Points after index turn leave the dLat/dLon line: corner point 7 keeps latitude
			// 47.915 (turn 5 × 0.003) and lies 0.008° east of the start.
			boolean east = turn >= 0 && i > turn;
			// Locale.ROOT keeps a dot as decimal separator whatever the default locale; t/60 and
			// t%60 split the seconds into minute and second of the timestamp.
			s.append(String.format(java.util.Locale.ROOT, "<trkpt lat=\"%.6f\" lon=\"%.6f\"><ele>%.1f</ele><time>2024-05-01T10:%02d:%02dZ</time></trkpt>\n",
					east ? lat + dLat * turn : lat + dLat * i, east ? lon + 0.004 * (i - turn) : lon + dLon * i, ele + dEle * i, t / 60, t % 60));
		}
		// The list entries show this path verbatim, so tests build their expected entries from it.
		return App.file(file, s + "</trkseg></trk></gpx>\n").getPath();
	}

	/** Removes all tracks (answering "Ja"), loads the files through Datei > GPX laden and selects the last in the list. */
	static void fresh(String... files) throws Exception {
		// Reply 0 confirms the remove-all prompt; the removal test shows that reply 1 leaves the
		// list as it was.
		App.answers.add(0);
		fire("mnlv1all");
		for (String f : files) {
			// Sets the file the load action receives; one load per file, so list numbers follow
			// the argument order.
			App.choose(f);
			App.fx(() -> main._mngpxload_action());
		}
		// Picking the last file makes it the loaded track; with no files nothing is picked, which
		// the append test relies on.
		if (files.length > 0)
			pick(files.length - 1);
		// Drops the messages of loading so App.lastMessage in a test reflects only what that test
		// triggered.
		App.messages.clear();
	}

	/** The menu or context-menu item with this fx:id (any case) in the open windows. */
	static MenuItem item(String id) {
		// Searches every open window, skipping those without a scene, and returns the first item
		// whose id matches.
		for (Window w : Window.getWindows())
			for (Node n : w.getScene() == null ? List.<Node>of() : w.getScene().getRoot().lookupAll("*")) {
				// Gathers the top-level menus of a menu bar and the context-menu items of a
				// control under this node.
				List<MenuItem> l = new ArrayList<>();
				if (n instanceof MenuBar)
					((MenuBar) n).getMenus().forEach(l::add);
				if (n instanceof Control && ((Control) n).getContextMenu() != null)
					l.addAll(((Control) n).getContextMenu().getItems());
				// Indexed loop because the items of each Menu are appended while walking, a
				// breadth-first search through nested submenus; a for-each loop would throw
				// ConcurrentModificationException here.
				for (int i = 0; i < l.size(); i++) {
					if (id.equalsIgnoreCase(l.get(i).getId()))
						return l.get(i);
					if (l.get(i) instanceof Menu)
						l.addAll(((Menu) l.get(i)).getItems());
				}
			}
		// An unknown id fails the calling test at once instead of silently doing nothing.
		throw new IllegalArgumentException(id);
	}

	/**
	 * First node with this id in any open window, found by a CSS id lookup; an unknown id throws.
	 */
	static Node node(String id) {
		for (Window w : Window.getWindows()) {
			Node n = w.getScene().getRoot().lookup("#" + id);
			if (n != null)
				return n;
		}
		throw new IllegalArgumentException(id);
	}

	/** Clicks the menu item as the user does. */
	static void fire(String id) throws Exception {
		// The callable returns null because firing has no result to pass back.
		App.fx(() -> {
			item(id).fire();
			return null;
		});
	}

	/** A check item clicked as the menu does: toggled, then its action. */
	static void check(CheckMenuItemWrapper m, boolean on) throws Exception {
		App.fx(() -> {
			// CheckMenuItem.fire only sends the action event without toggling, so the state is set
			// first, as a real click would.
			m.getObject().setSelected(on);
			m.getObject().fire();
			return null;
		});
	}

	/**
	 * Fires a button found by id in any open window.
	 */
	static void press(String id) throws Exception {
		App.fx(() -> {
			((ButtonBase) node(id)).fire();
			return null;
		});
	}

	/**
	 * Builds a single click whose scene and screen coordinates are both x/y, with the matching
	 * primary or secondary button-down flag and stillSincePress true, wrapped for the program's
	 * handlers, which take the wrapper type.
	 */
	static NodeWrapper.MouseEventWrapper mouse(EventType<MouseEvent> t, MouseButton b, double x, double y) {
		return AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.MouseEventWrapper(), new MouseEvent(t, x, y, x, y, b, 1, false, false, false, false,
				b == MouseButton.PRIMARY, false, b == MouseButton.SECONDARY, false, false, true, null));
	}

	/** Clicks the track list row. */
	static void pick(int row) throws Exception {
		App.fx(() -> {
			// The click handler reads the list selection, so the index is set before the handler
			// is called directly.
			main._lv1.setSelectedIndex(row);
			return main._lv1_mouseclicked(mouse(MouseEvent.MOUSE_CLICKED, MouseButton.PRIMARY, 5, 5));
		});
	}

	/** Clicks the row of the point table. */
	static void row(int i) throws Exception {
		App.fx(() -> {
			// Same pattern for the point table: select the row, then call its click handler.
			main._table2.getObject().getSelectionModel().select(i);
			return main._table2_mouseclicked(mouse(MouseEvent.MOUSE_CLICKED, MouseButton.PRIMARY, 5, 5));
		});
	}

	/** Opens the context menu on a table row and clicks the item. */
	static void fire(String id, TableViewWrapper t, int row) throws Exception {
		App.fx(() -> {
			// Context-menu actions act on the table's selected row, so the row is selected before
			// the item fires.
			t.getObject().getSelectionModel().select(row);
			item(id).fire();
			return null;
		});
	}

	static java.awt.Point pixel(double lat, double lon) throws Exception {
		// Pixel of a coordinate on the current map view; tests click there to hit a given track
		// point.
		return App.fx(() -> main.mapPane.getObject().getMapPoint(lat, lon, false));
	}

	/** Presses and releases a mouse button on the map at a pixel. */
	static void mapClick(MouseButton b, java.awt.Point p) throws Exception {
		App.fx(() -> {
			// Press then release, in the order of a real click; the release handler's result is
			// returned.
			main._mappaneevent_mousepressed(mouse(MouseEvent.MOUSE_PRESSED, b, p.x, p.y));
			return main._mappaneevent_mousereleased(mouse(MouseEvent.MOUSE_RELEASED, b, p.x, p.y));
		});
	}

	static List<String> tmp(int nr) throws Exception {
		return Files.readAllLines(new File(main.workDir, String.format("___%03d.tmp", nr)).toPath());
	}

	static List<String> items() throws Exception {
		return App.fx(() -> {
			List<String> l = new ArrayList<>();
			// Each list entry as text, nr|name|path|description, the form the tests compare
			// against.
			for (Object o : main._lv1.getItems().getObject())
				l.add(String.valueOf(o));
			return l;
		});
	}

	static double field(String line, int i) {
		// Field i of a work-file point line; the tests read 1 as time in ms, 2 latitude, 3
		// longitude, 4 cumulative km and 6 elevation.
		return Double.parseDouble(line.split(",")[i]);
	}

	@Test
	void selectingATrackInTheListShowsIt() throws Exception {
		fresh(a, b);
		pick(0);
		assertEquals("KDR-M-Analyser [Tour A]", App.fx(() -> main.mainForm.getTitle()));
		assertEquals(10, App.fx(() -> main._table2.getItems().getSize()));
		assertEquals(47.918, App.fx(() -> main.trackPoints[9].lat));
		assertTrue(App.fx(() -> main._infobox.getText()).contains("Track No. 1, Name: 'Tour A'"));
		// Line1 is the selected track's polyline; its points list holds x and y per point, so 10
		// points give 20 values.
		assertEquals(20, App.fx(() -> ((Polyline) main.mapPane.getObject().lookup("#Line1")).getPoints().size()));
	}

	@Test
	void showAllDrawsEveryTrackAndHideAllClearsTheView() throws Exception {
		fresh(a, b);
		pick(0);
		fire("mnlv1showall");
		// the selected track stays loaded and is drawn red, the other orange
		assertEquals("10 10 1 20", App.fx(() -> main.pointCount + " " + main._table2.getItems().getSize() + " " + main.trackNumber + " "
				+ ((Polyline) main.mapPane.getObject().lookup("#Line1")).getPoints().size()));
		// The other track is drawn as a second polyline, Line2.
		assertEquals(1, App.fx(() -> main.mapPane.getObject().lookupAll("#Line2").size()));
		fire("mnlv1unvisible");
		// Hiding all empties the points of every polyline rather than removing the nodes.
		assertTrue(App.fx(() -> main.mapPane.getObject().lookupAll("Polyline").stream().allMatch(l -> ((Polyline) l).getPoints().isEmpty())));
		assertEquals(0, App.fx(() -> main._table2.getItems().getSize()));
		assertEquals("alle Tracks unsichtbar", App.fx(() -> main._infotab0.getText()));
	}

	@Test
	void removingOneTrackOrAllDeletesTheirWorkFiles() throws Exception {
		fresh(a, b);
		// Only the list selection changes, without the click handler: fresh loaded Tour B, yet
		// Tour A at index 0 is the entry removed.
		App.fx(() -> {
			main._lv1.setSelectedIndex(0);
			return null;
		});
		fire("mnlv1del");
		assertEquals(List.of("2|Tour B|" + b + "|"), items());
		// Its work file ___001.tmp is deleted with it.
		assertFalse(new File(main.workDir, "___001.tmp").exists());
		// Reply 1 declines the prompt, so one entry remains.
		App.answers.add(1);
		fire("mnlv1all");
		assertTrue(App.lastMessage().contains("alle Tracks zu entfernen"));
		assertEquals(1, items().size());
		App.answers.add(0);
		fire("mnlv1all");
		assertEquals(0, items().size());
		assertFalse(new File(main.workDir, "___002.tmp").exists());
	}

	@Test
	void exchangeMovesATrackUp() throws Exception {
		fresh(a, b);
		// fresh left Tour B in row 1 selected; exchanging swaps it with the row above while each
		// entry keeps its number.
		fire("mnlv1exchange");
		assertEquals(List.of("2|Tour B|" + b + "|", "1|Tour A|" + a + "|"), items());
		App.fx(() -> {
			main._lv1.setSelectedIndex(0);
			return null;
		});
		fire("mnlv1exchange");
		// Row 0 has no row above to swap with.
		assertTrue(App.lastMessage().contains("kann nicht erster Track sein"));
	}

	@Test
	void mergeJoinsATrackToTheOneAbove() throws Exception {
		fresh(a, b);
		// fresh left Tour B selected, so it is joined onto Tour A above it and appended as entry
		// 3.
		fire("mnlv1merge");
		String e = items().get(2);
		assertTrue(e.startsWith("3|NewRoute 1+2|") && e.endsWith("b_new.gpx|verbunden"), e);
		List<String> l = tmp(3);
		// Header plus 10 + 8 points.
		assertEquals(19, l.size());
		assertEquals(field(l.get(10), 1), field(l.get(11), 1));
		assertEquals(field(l.get(10), 4), field(l.get(11), 4));
		App.fx(() -> {
			main._lv1.setSelectedIndex(0);
			return null;
		});
		// Row 0 has nothing above it to join onto.
		fire("mnlv1merge");
		assertTrue(App.lastMessage().contains("kann nicht erste Route sein"));
	}

	@Test
	void splitAtTheSelectedPoint() throws Exception {
		fresh(a);
		// Marks point 4 as the selection start through the point table's context menu; split cuts
		// there.
		fire("mntable2cntstart", main._table2, 4);
		fire("mnlv1split");
		String dir = new File(a).getParent();
		// Both parts follow the source in the list and are written next to its GPX file as a_1.gpx
		// and a_2.gpx.
		assertEquals(List.of("2|Tour A-2|" + new File(dir, "a_1.gpx") + "|Teil 1 von Track 1", "3|Tour A-3|" + new File(dir, "a_2.gpx") + "|Teil 2 von Track 1"), items().subList(1, 3));
		List<String> one = tmp(2), two = tmp(3);
		// Part 1: header plus points 0 to 4, ending at 4 × 0.3153 ≈ 1.262 km.
		assertEquals(6, one.size());
		assertEquals(1.262, field(one.get(5), 4));
		// Part 2 repeats point 4 and runs to point 9: six points, distance restarting at 0 and
		// ending at 5 legs ≈ 1.576 km.
		assertEquals(7, two.size());
		assertEquals(0, field(two.get(1), 4));
		assertEquals(1.576, field(two.get(6), 4), 0.002);
		// the source track stays loaded as it was
		assertEquals(field(tmp(1).get(10), 4), App.fx(() -> main.trackPoints[9].dist));
		pick(0);
		fire("mntable2cntstart", main._table2, 9);
		// Point 9 is the last of Tour A, so splitting there is refused and no entry is added.
		fire("mnlv1split");
		assertTrue(App.lastMessage().contains("Trennpunkt kann nicht erster oder letzter sein"));
		assertEquals(3, items().size());
	}

	@Test
	void stagesCollectTracksWithTotals() throws Exception {
		fresh(a, b);
		App.fx(() -> {
			// Stage table emptied so the row indexes below start at 0.
			main._tabletour.getItems().Clear();
			return null;
		});
		pick(0);
		fire("mnlv1tolist");
		pick(1);
		fire("mnlv1tolist");
		Object[] first = App.fx(() -> (Object[]) main._tabletour.getItems().Get(0));
		// Columns 2 to 5 of Tour A's stage: 9 legs of 0.315 km ≈ 2.8 km, 9 × 5 m = 45 m of
		// climbing, 9 minutes, and the list of track names.
		assertEquals(List.of("2.8", "45", "00:09", "Tour A; "), List.of(first).subList(2, 6));
		// Tour B only descends, so the totals add its distance alone: 2.8 + 1.9 ≈ 4.7 km, still 45
		// m.
		assertTrue(App.fx(() -> main._tourlabel.getText()).contains("Gesamtentfernung: 4.7 km, Anstiege: 45 m"));
		fire("mnctxtlremove", main._tabletour, 0);
		// Only Tour B's stage remains.
		assertTrue(App.fx(() -> main._tourlabel.getText()).contains("Gesamtentfernung: 1.9 km"));
		pick(0);
		// Selecting stage 0, now Tour B's, loads that track: 8 points.
		fire("mnctxtlselect", main._tabletour, 0);
		assertEquals(8, App.fx(() -> main.pointCount));
		// stage 2, made from track 1, loads track 1 as the current track
		pick(0);
		// Tour A is added again as stage row 1 and Tour B is then loaded, so selecting that stage
		// must switch the current track, number, name and title back to Tour A.
		fire("mnlv1tolist");
		pick(1);
		fire("mnctxtlselect", main._tabletour, 1);
		assertEquals("10 1 Tour A KDR-M-Analyser [Tour A]", App.fx(() -> main.pointCount + " " + main.trackNumber + " " + main.trackName + " " + main.mainForm.getTitle()));
	}

	@Test
	void rangeIsCopiedAsANewTrack() throws Exception {
		fresh(a);
		fire("mntable2cntstart", main._table2, 2);
		fire("mntable2cntend", main._table2, 5);
		// Points 2 to 5 become a new list entry, which is also loaded.
		fire("mncopyrange");
		assertEquals("2|SubRoute2|" + new File(new File(a).getParent(), "SubRoute2.gpx") + "|", items().get(1));
		List<String> l = tmp(2);
		// Header plus the four points 2, 3, 4 and 5.
		assertEquals(5, l.size());
		// Distance restarts at 0 for the copy's first point.
		assertEquals(0, field(l.get(1), 4));
		// the new track is the one loaded
		assertEquals("4 2 " + field(l.get(4), 4), App.fx(() -> main.pointCount + " " + main.trackNumber + " " + main.trackPoints[3].dist));
	}

	@Test
	void newRouteIsDrawnByRightClicksOnTheMap() throws Exception {
		fresh(a);
		// Tile of 1201 × 1201 big-endian 16-bit samples, all 512, named by the SRTM scheme for the
		// 47°N 11°E square that holds every test point; drawn points get their elevation from it.
		ByteBuffer hgt = ByteBuffer.allocate(1201 * 1201 * 2);
		while (hgt.hasRemaining())
			hgt.putShort((short) 512);
		Files.write(new File(App.dir, "N47E011.hgt").toPath(), hgt.array());
		App.fx(() -> {
			// The program looks for tiles in the test directory.
			main.hgtDir = App.dir.getPath();
			main.noElev = true;
			main._h_av = "";
			return null;
		});
		// New-track mode: each right click on the map adds a point to a new track.
		check(main._mnnewtrack, true);
		java.awt.Point p = pixel(47.9, 11.3);
		// Three right clicks 40 px apart eastwards, the middle one 30 px higher.
		for (int i = 0; i < 3; i++)
			mapClick(MouseButton.SECONDARY, new java.awt.Point(p.x + 40 * i, p.y - 30 * (i % 2)));
		assertTrue(items().get(1).startsWith("2|NewRoute_2|"));
		// After the new track is made, append mode is left on.
		assertTrue(App.fx(() -> main._mnaddpoint.getSelected()));
		List<String> l = tmp(2);
		// Header plus one point per click.
		assertEquals(4, l.size());
		for (int i = 2; i < 4; i++) {
			// Drawn points are stamped 60000 ms apart, take elevation 512 from the tile and field
			// 5 from bikeSpeed.ve.
			assertEquals(60000, field(l.get(i), 1) - field(l.get(i - 1), 1));
			assertEquals(512, field(l.get(i), 6));
			assertEquals(Double.parseDouble(main.bikeSpeed.ve), field(l.get(i), 5));
			double d = main.calcDistance(field(l.get(i - 1), 2), field(l.get(i - 1), 3), field(l.get(i), 2), field(l.get(i), 3), false);
			// Cumulative distance grows by calcDistance between neighbours, within 2 m.
			assertEquals(field(l.get(i - 1), 4) + d, field(l.get(i), 4), 0.002);
		}
		// Append mode is switched off so it does not stay on for later map clicks.
		check(main._mnaddpoint, false);
	}

	@Test
	void pointsAreAppendedInsertedAndMoved() throws Exception {
		fresh();
		// With pointCount 0 there is no track to append to, and the click below adds nothing.
		App.fx(() -> main.pointCount = 0); // as after the start: no track begun
		check(main._mnaddpoint, true);
		mapClick(MouseButton.SECONDARY, pixel(47.93, 11.34));
		assertEquals(0, App.fx(() -> main.pointCount));
		check(main._mnaddpoint, false);
		fresh(a);
		check(main._mnaddpoint, true);
		// With Tour A loaded the click appends point 10: 11 points after the header.
		mapClick(MouseButton.SECONDARY, pixel(47.93, 11.34));
		check(main._mnaddpoint, false);
		assertEquals("Anfügemodus beendet", App.fx(() -> main._infobox.getText()));
		assertEquals(11, tmp(1).size() - 1);
		fire("mntable2cntstart", main._table2, 2);
		// Insert mode adds the clicked point after the selection start, point 2.
		check(main._mninspoint, true);
		java.awt.Point p = pixel(47.905, 11.302);
		mapClick(MouseButton.SECONDARY, p);
		check(main._mninspoint, false);
		List<String> l = tmp(1);
		// One more line: 12 points after the header.
		assertEquals(13, l.size());
		assertEquals(App.fx(() -> main.mapPane.getObject().getCoordinate(p.x, p.y).getLatitude()), field(l.get(4), 2), 1e-9);
		assertEquals(field(l.get(3), 4) + main.calcDistance(field(l.get(3), 2), field(l.get(3), 3), field(l.get(4), 2), field(l.get(4), 3), false), field(l.get(4), 4), 0.002);
		check(main._mnmovpoint, true);
		// Pixel of Tour A's original point 5, now point 6 after the insert; it is dragged 30 px
		// right and 20 px up with the right button.
		java.awt.Point from = pixel(47.91, 11.315), to = new java.awt.Point(from.x + 30, from.y - 20);
		App.fx(() -> {
			main._mappaneevent_mousepressed(mouse(MouseEvent.MOUSE_PRESSED, MouseButton.SECONDARY, from.x, from.y));
			main._mappaneevent_mousedragged(mouse(MouseEvent.MOUSE_DRAGGED, MouseButton.SECONDARY, to.x, to.y));
			return main._mappaneevent_mousereleased(mouse(MouseEvent.MOUSE_RELEASED, MouseButton.SECONDARY, to.x, to.y));
		});
		check(main._mnmovpoint, false);
		assertEquals(App.fx(() -> main.mapPane.getObject().getCoordinate(to.x, to.y).getLongitude()), field(tmp(1).get(7), 3), 1e-9);
		// Point 11 is now the last; inserting after it is refused and the file keeps 13 lines.
		fire("mntable2cntstart", main._table2, 11);
		check(main._mninspoint, true);
		mapClick(MouseButton.SECONDARY, p);
		check(main._mninspoint, false);
		assertEquals("kein Einfügen nach dem Endpunkt möglich!", App.lastMessage());
		assertEquals(13, tmp(1).size());
	}

	@Test
	void deletingAPointOrAConfirmedRange() throws Exception {
		fresh(a);
		// A turn hint in the n:SYMBOL:degrees form on point 4, to see what deletion does to it.
		App.fx(() -> main.trackPoints[4].name = "4:TR:90");
		fire("mntable2cntstart", main._table2, 3);
		fire("mntable2cntend", main._table2, 3);
		// Start and end both at point 3 delete that single point.
		fire("mneditdelete");
		assertEquals("Der  Punkt 3 wurde gelöscht", App.fx(() -> main._infobox.getText()));
		// The former point 4 moves to index 3 with its hint text unchanged.
		assertEquals("4:TR:90", App.fx(() -> main.trackPoints[3].name));
		assertEquals(47.908, field(tmp(1).get(4), 2));
		// Tour A is straight, so skipping point 3 leaves point 4's distance at 1.262 km.
		assertEquals(1.262, field(tmp(1).get(4), 4), 0.002);
		assertEquals(9, tmp(1).size() - 1);
		fire("mntable2cntstart", main._table2, 2);
		fire("mntable2cntend", main._table2, 5);
		// Reply 1 declines deleting points 2 to 5, so 9 points stay.
		App.answers.add(1);
		fire("mntable2del");
		assertTrue(App.lastMessage().startsWith("Die Punkte 2 bis 5 werden gelöscht"));
		assertEquals(9, App.fx(() -> main.pointCount));
		// Fired again, the four points are deleted: 9 − 4 = 5.
		fire("mntable2del");
		assertEquals(5, App.fx(() -> main.pointCount));
		assertEquals(5, tmp(1).size() - 1);
	}

	@Test
	void nameAndDescriptionAreEdited() throws Exception {
		fresh(a);
		// Fired later on the FX thread so the name dialog it opens does not block this thread; the
		// App.fx block below then fills and confirms it.
		Platform.runLater(() -> item("mneditname").fire());
		App.fx(() -> {
			main._txtname.setText("Runde");
			main._txtdesc.setText("am See|kurz");
			((ButtonBase) node("btnEditNameEnter")).fire();
			return null;
		});
		// The '|' in the description becomes ':', since '|' separates the fields of a list entry.
		String e = "1|Runde|" + a + "|am See:kurz";
		assertEquals(List.of(e), items());
		// The work-file header repeats the entry after '#'.
		assertEquals("#" + e, tmp(1).get(0));
	}

	@Test
	void reversingTurnsTheDirection() throws Exception {
		fresh(a);
		fire("mnrevers");
		List<String> l = tmp(1);
		// The first line now holds original point 9, keeping its name, at 47.918.
		assertEquals("9", l.get(1).split(",")[0]);
		assertEquals(47.918, field(l.get(1), 2));
		// Times are not reversed with the points: the first line gets the earliest time, 60000 ms
		// below point 1's time in the work-file test, and times still ascend.
		assertEquals(1714557600000.0, field(l.get(1), 1));
		assertEquals(0, field(l.get(1), 4));
		// Distances restart at 0 and end at the full 2.838 km; the last line carries original
		// point 0's 600 m.
		assertEquals(2.838, field(l.get(10), 4), 0.002);
		assertEquals(600, field(l.get(10), 6));
		assertTrue(field(l.get(2), 1) > field(l.get(1), 1));
	}

	@Test
	void turnHintsAreSetDeletedAndRenumbered() throws Exception {
		fresh(corner);
		// Right-click turn-hint mode; the click lands on point 5, the corner.
		check(main._mntp2rtpt, true);
		mapClick(MouseButton.SECONDARY, pixel(47.915, 11.3));
		check(main._mntp2rtpt, false);
		assertEquals("Abbiegehinweis zu Punkt 5: rechts : 90°", App.fx(() -> main._infobox.getText()));
		assertTrue(tmp(1).get(6).startsWith("5:TR:90,"));
		// The first point gets no hint, only its number; the last point, row 10, likewise.
		fire("mntable2ahw", main._table2, 0);
		assertEquals("0", main.trackPoints[0].name);
		fire("mntable2ahw", main._table2, 10);
		assertEquals("10", main.trackPoints[10].name);
		// Deleting the hint returns the name to the bare number, in memory and in the file.
		fire("mntable2hwdel", main._table2, 5);
		assertEquals("5", main.trackPoints[5].name);
		assertTrue(tmp(1).get(6).startsWith("5,"));
		// Point 3 lies on the straight north leg: C with 0°.
		fire("mntable2ahw", main._table2, 3);
		assertEquals("3:C:0", main.trackPoints[3].name);
		fire("mnrevers");
		fire("mntable2renumber");
		List<String> l = tmp(1);
		assertTrue(l.get(1).startsWith("0,") && l.get(8).startsWith("7:C:0,") && l.get(11).startsWith("10,"));
	}

	@Test
	void optimizeThinsOutTheTrackAndUndoes() throws Exception {
		fresh(dense);
		// A hint on point 4, to show that hinted points survive thinning.
		fire("mntable2ahw", main._table2, 4);
		// Fired later so the optimize dialog can open without blocking; its fields are filled
		// through App.fx.
		Platform.runLater(() -> item("mn_optimize").fire());
		try {
			String r = App.fx(() -> {
				main._txtoptdist.setText("10");
				main._txtoptdeg.setText("5");
				((ButtonBase) node("btnOptCont")).fire();
				return main._lblopt1.getText();
			});
			// 11 of 20 points removed leaves 9, which is 45%; the 10 s gap before point 11 counts
			// as one pause.
			assertTrue(r.contains("von 20 wurden 11 Punkte entfernt") && r.contains("auf 45% verkleinert, 1 > Pause"), r);
			List<String> l = tmp(1);
			assertEquals(10, l.size());
			assertTrue(l.get(3).startsWith("4:C:"), l.get(3));
			press("btnOptUndo");
			assertEquals(20, App.fx(() -> main.pointCount));
			App.fx(() -> {
				// An empty angle field is replaced by 1 when the run starts.
				main._txtoptdeg.setText("");
				((ButtonBase) node("btnOptCont")).fire();
				return null;
			});
			assertEquals("1", App.fx(() -> main._txtoptdeg.getText()));
			press("btnOptUndo");
		} finally {
			// Cancel in finally so the dialog is closed even when an assertion fails.
			press("btnOptCancel");
		}
	}

	@Test
	void undoRestoresTheTrackBeforeTheLastChange() throws Exception {
		fresh(a);
		List<String> before = tmp(1);
		// Reverse, then undo must give back the work file line for line.
		fire("mnrevers");
		fire("mnundo");
		assertEquals(before, tmp(1));
		assertEquals(47.9, App.fx(() -> main.trackPoints[0].lat));
		assertEquals("Track 1 wieder hergestellt 10 Punkte", App.fx(() -> main._infobox.getText()));
	}

	@Test
	void pointsAndRangesAreSelectedOnMapDiagramAndTable() throws Exception {
		fresh(a);
		// Left click near point 7 (47.914, 11.321).
		mapClick(MouseButton.PRIMARY, pixel(47.914, 11.321));
		// The selection from a map click arrives later, so poll up to 100 × 50 ms.
		for (int i = 0; i < 100 && App.fx(() -> main.selectionStart) != 7; i++)
			Thread.sleep(50);
		assertEquals(7, App.fx(() -> main.selectionStart));
		row(1);
		// A table click sets both start and end to the row.
		assertEquals(List.of(1, 1), App.fx(() -> List.of(main.selectionStart, main.selectionEnd)));
		assertTrue(App.fx(() -> main._infobox.getText()).startsWith("Punkt: '1'"));
		App.fx(() -> {
			// Diagram x of points 2 and 6: x0 plus (distance − 0.05 km) times the scale; dragging
			// between them selects 2 to 6.
			double x2 = main.canvasState.x0 + (main.trackPoints[2].dist - 0.05) * main.canvasState.xScale, x6 = main.canvasState.x0 + (main.trackPoints[6].dist - 0.05) * main.canvasState.xScale;
			main._canvas1_mousepressed(mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, x2, 20));
			main._canvas1_mousedragged(mouse(MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, x6, 20));
			main._canvas1_mousereleased(mouse(MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, x6, 20));
			return main._canvas1_mouseclicked(mouse(MouseEvent.MOUSE_CLICKED, MouseButton.PRIMARY, x6, 20));
		});
		assertEquals(List.of(2, 6), App.fx(() -> List.of(main.selectionStart, main.selectionEnd)));
		assertTrue(App.fx(() -> main._infobox.getText()).contains("2. Punkt: '6'"));
		// Context-menu start 1 and end 8 set the range directly.
		fire("mntable2cntstart", main._table2, 1);
		fire("mntable2cntend", main._table2, 8);
		assertEquals(List.of(1, 8), App.fx(() -> List.of(main.selectionStart, main.selectionEnd)));
		// after the end point is deleted, a click where it lay selects the new end point
		fire("mntable2cntstart", main._table2, 9);
		fire("mntable2cntend", main._table2, 9);
		fire("mneditdelete");
		// Click at the deleted point's coordinate.
		mapClick(MouseButton.PRIMARY, pixel(47.918, 11.327));
		for (int i = 0; i < 100 && App.fx(() -> main.selectionStart) != 8; i++)
			Thread.sleep(50);
		assertEquals(List.of(8, 9), App.fx(() -> List.of(main.selectionStart, main.pointCount)));
	}

	@Test
	void coordinatesAreCopiedWithDecimalCommas() throws Exception {
		fresh(a);
		// Point 5 is 47.91/11.315; the copy uses six decimals, decimal commas and a tab.
		fire("mntable2cntcopy", main._table2, 5);
		assertEquals("47,910000\t11,315000", App.fx(() -> Clipboard.getSystemClipboard().getString()));
		// Row 5, still selected, becomes a waypoint, which is then selected in the waypoint table.
		fire("mntable2wp");
		App.fx(() -> {
			TableView<Object[]> t = main._tablewp.getObject();
			t.getSelectionModel().select(t.getItems().size() - 1);
			// Clipboard emptied so the next check passes only if the waypoint copy wrote it.
			Clipboard.getSystemClipboard().clear();
			return null;
		});
		fire("mntablewpcopy");
		assertEquals("47,910000\t11,315000", App.fx(() -> Clipboard.getSystemClipboard().getString()));
	}

	@Test
	void distanceIsAGreatCircleAndTurnsGetTheirSymbols() throws Exception {
		// One degree of latitude along a meridian gives 111.195 km, a 6371 km earth radius; the
		// same point twice gives 0.
		assertEquals(111.195, main.calcDistance(47, 11, 48, 11, false), 1e-6);
		assertEquals(0, main.calcDistance(47.9, 11.3, 47.9, 11.3, true));
		// Tour A's full length, first to last point.
		assertEquals(2.838, main.calcDistance(47.9, 11.3, 47.918, 11.327, false), 0.001);
		fresh(corner);
		// Symbol expected for each heading of the leg leaving point 2, in degrees clockwise from
		// north.
		String[] symbols = { "C", "TSLR", "TR", "TSHR", "TU", "TSHL", "TL", "TSLL" };
		int[] angles = { 0, 30, 90, 135, 180, 225, 270, 330 };
		for (int k = 0; k < angles.length; k++) {
			double t = Math.toRadians(angles[k]);
			String name = App.fx(() -> {
				// Point 3 goes 0.01° from point 2 in direction t; dividing the east offset by
				// cos(latitude) keeps the leg the same length on the ground for every angle.
				main.trackPoints[3].lat = 47.91 + 0.01 * Math.cos(t);
				main.trackPoints[3].lon = 11.3 + 0.01 * Math.sin(t) / Math.cos(Math.toRadians(47.91));
				main.trackPoints[1].lat = 47.9;
				main.trackPoints[1].lon = 11.3;
				main.trackPoints[2].lat = 47.91;
				main.trackPoints[2].lon = 11.3;
				main.pointCount = 5;
				main.computeTurnInstruction(2);
				return main.trackPoints[2].name;
			});
			// The symbol is the middle field of n:SYMBOL:degrees.
			assertEquals(symbols[k], name.split(":")[1], name);
		}
		// Point 0 south of point 1 and point 2 east of it make a right angle at point 1.
		App.fx(() -> { main.trackPoints[0].lat = 47.89; main.trackPoints[2].lat = 47.9; return main.trackPoints[2].lon = 11.31; });
		fire("mntable2ahw", main._table2, 1);
		assertEquals("1:TR:90", main.trackPoints[1].name);
	}

	@Test
	void workFilesHoldOneLinePerPointAndAreReadBack() throws Exception {
		fresh(a);
		// Point 1 of Tour A: index, time in ms, 47.902, 11.303, 0.315 km, then elevation 605 in
		// field 6.
		assertEquals("1,1714557660000,47.902,11.303,0.315,9.5,605,1.19,0,0", tmp(1).get(2));
		App.fx(() -> {
			main.trackPoints[3].name = "rem";
			// Storing points 0 to 9 again leaves out the point named rem: header plus 9 lines.
			return main._store_list(1, 0, 9, false, false);
		});
		assertEquals(10, tmp(1).size());
		// Work file 901 holds a short line and a point at latitude 0 between two valid points;
		// only the two valid points are loaded.
		App.file("___901.tmp", "#901|T|/x/t.gpx|d\n0,1000,47.9,11.3,0,0.0,600,0,0,0\nkurz\n1,61000,0,11.3,0.1,6.0,600,0,0,0\n2,121000,47.91,11.3,1.112,18.0,610,0,0,0\n");
		App.file("___902.tmp", "#902|U|/x/u.gpx|\n0,500,47.92,11.3,0,0.0,620,0,0,0\n1,60500,47.93,11.3,1.112,18.0,630,0,0,0\n");
		// loadTrackPart returns the header without its '#'.
		assertEquals("901|T|/x/t.gpx|d", App.fx(() -> main.loadTrackPart(901, false)));
		assertEquals(2, App.fx(() -> main.pointCount));
		// true appends file 902 after the points already loaded.
		App.fx(() -> main.loadTrackPart(902, true));
		assertEquals(4, App.fx(() -> main.pointCount));
		// The appended part starts at the previous last time, 121000, and keeps its own 60000 ms
		// spacing.
		assertEquals(List.of(121000.0, 181000.0), List.of(main.trackPoints[2].time, main.trackPoints[3].time));
		// Distances continue as well: 1.112 + 1.112 km.
		assertEquals(2.224, main.trackPoints[3].dist, 1e-9);
	}
}
