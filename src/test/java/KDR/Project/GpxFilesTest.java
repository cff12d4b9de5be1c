/*
 * Checks GPX reading and writing through the main form: opening by menu, by extension, by map view
 * and from the recent-file entries, and saving tracks, routes, turn hints, waypoints and whole
 * files. Files are written into App.dir, picked by queueing their path with App.choose and handled
 * by calling the menu action on the FX thread. show() loads one list entry into trackPoints so its
 * points can be compared as text. Before each test the lists are emptied and the route-point and
 * waypoint-format options switched off, so option state does not pass between tests.
 */
package KDR.Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

/** Issue 10: GPX files (jobs 1-3, 10-16). */
class GpxFilesTest {
	/**
	 * Two waypoints, two tracks and one route; the first description holds escaped HTML including
	 * a doubly escaped ampersand, and every route point but the last carries name, turn and angle
	 * in extensions.
	 */
	static final String GPX = """
			<?xml version="1.0" encoding="UTF-8"?>
			<gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
			<metadata><name>Testdatei</name></metadata>
			<wpt lat="48.0" lon="11.4"><ele>512.4</ele><name>Kirche</name><desc>&lt;p&gt;Alte &lt;b&gt;Kirche&lt;/b&gt;&lt;br/&gt;mit Turm &amp;amp; Uhr&lt;/p&gt;</desc><type>POI</type><extensions><color>#ff0000</color></extensions></wpt>
			<wpt lat="48.05" lon="11.5"><ele>600</ele><name>Hütte</name><cmt>Einkehr am Berg</cmt></wpt>
			<trk><name>Erster Track</name><desc>Runde eins</desc><trkseg>
			<trkpt lat="47.95" lon="11.35"><ele>600.4</ele><time>2023-05-01T08:00:00Z</time></trkpt>
			<trkpt lat="47.96" lon="11.36"><ele>610.6</ele><time>2023-05-01T08:05:00Z</time></trkpt>
			<trkpt lat="47.97" lon="11.37"><ele>620</ele><time>2023-05-01T08:10:00Z</time></trkpt>
			</trkseg></trk>
			<trk><name>Zweiter Track</name><trkseg>
			<trkpt lat="48.01" lon="11.41"><ele>500</ele><time>2023-05-02T09:00:00Z</time></trkpt>
			<trkpt lat="48.02" lon="11.42"><ele>505</ele><time>2023-05-02T09:05:00Z</time></trkpt>
			</trkseg></trk>
			<rte><name>Route A</name>
			<rtept lat="48.03" lon="11.43"><ele>550</ele><extensions><name>1</name><turn>TL</turn><turn-angle>-90</turn-angle></extensions></rtept>
			<rtept lat="48.04" lon="11.44"><ele>555</ele><extensions><name>2</name><turn>TR</turn><turn-angle>90</turn-angle></extensions></rtept>
			<rtept lat="48.05" lon="11.45"><ele>560</ele></rtept>
			</rte>
			</gpx>
			""";

	@BeforeAll
	static void start() throws Exception {
		App.start();
	}

	@BeforeEach
	void clear() throws Exception {
		App.emptyLists();
		App.fx(() -> {
			// Both toggles change how later saves write, so they are reset for every test.
			main._mntp2rtpt.setSelected(false);
			main._mnswpformat.setSelected(false);
			return null;
		});
	}

	/**
	 * Writes the text as a file in App.dir, queues its path for the chooser and runs the GPX open
	 * action.
	 */
	static File open(String name, String text) throws Exception {
		File f = App.file(name, text);
		App.choose(f.getPath());
		App.fx(main::_mngpxload_action);
		return f;
	}

	static int tracks() throws Exception {
		return App.fx(() -> main._lv1.getItems().getSize());
	}

	static String entry(int i) throws Exception {
		// Entries are strings with fields separated by '|'; the tests read the name, path and
		// description at their end.
		return App.fx(() -> (String) main._lv1.getItems().Get(i));
	}

	static Object[] wp(int i) throws Exception {
		return App.fx(() -> (Object[]) main._tablewp.getItems().Get(i));
	}

	/** Shows track row i as a click in the track list does; returns its points "lat,lon,ele,name". */
	static String show(int i) throws Exception {
		// Elevation is rounded here, so 610.6 m compares as 611; names are what the loader stored
		// for each point.
		return App.fx(() -> {
			main._lv1.setSelectedIndex(i);
			main._do_track(i, 1);
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < main.pointCount; j++)
				sb.append(main.trackPoints[j].lat).append(',').append(main.trackPoints[j].lon).append(',')
						.append(Math.round(main.trackPoints[j].Elev)).append(',').append(main.trackPoints[j].name).append(';');
			return sb.toString();
		});
	}

	static String read(File f) throws Exception {
		return Files.readString(f.toPath());
	}

	/**
	 * Searches only from recentFileStart on, where the recent-file items begin, matching items
	 * whose user data ends with '|' and the path.
	 */
	static MenuItem recent(String path) throws Exception {
		return App.fx(() -> {
			var items = ((Menu) main._mnbar.getMenus().Get(0)).getItems();
			for (int i = main.recentFileStart; i < items.size(); i++)
				if (String.valueOf(items.get(i).getUserData()).endsWith("|" + path))
					return items.get(i);
			return null;
		});
	}

	/**
	 * Opens the sample file and checks list entries, waypoint rows, the shown points of a track
	 * and of the route, and the quick-save menu texts.
	 */
	@Test
	void openGpxFillsTrackListTablesAndMenus() throws Exception {
		File f = open("two.gpx", GPX);
		// Three entries: two tracks and the route.
		assertEquals(3, tracks());
		assertTrue(entry(0).endsWith("|Erster Track|" + f.getPath() + "|Runde eins"));
		assertTrue(entry(1).endsWith("|Zweiter Track|" + f.getPath() + "|"));
		assertEquals("GPX Datei two.gpx wurde geladen", App.fx(() -> main._infobox.getText()));
		assertEquals(2, App.fx(() -> main._tablewp.getItems().getSize()));
		// The description has tags stripped and entities decoded, latitude has six decimals,
		// longitude three integer digits, elevation four digits and the colour upper case.
		assertEquals("[Kirche, Alte Kirche mit Turm & Uhr , 48.000000, 011.400000, 0512, POI, #FF0000, true, 0]",
				java.util.Arrays.toString(wp(0)));
		assertEquals("Einkehr am Berg", wp(1)[1]);
		assertEquals(3, App.fx(() -> main._tabpane1.getSelectedIndex()));
		// Track points without names get their index as name: 0, 1, 2.
		assertEquals("47.95,11.35,600,0;47.96,11.36,611,1;47.97,11.37,620,2;", show(0));
		assertEquals(3, App.fx(() -> main._table2.getItems().getSize()));
		// Route point names join name, turn and angle with colons; the last point has no
		// extensions and shows the name 2.
		assertEquals("48.03,11.43,550,1:TL:-90;48.04,11.44,555,2:TR:90;48.05,11.45,560,2;", show(2));
		String gpx = f.getPath();
		assertEquals("sichere Track als " + gpx, App.fx(() -> main._mnfastsave.getText()));
		assertEquals("sichere Waypoints als " + gpx, App.fx(() -> main._mnwpsave.getText()));
		// A file with waypoints only leaves the shown track in place, so pointCount stays 3.
		open("wp2.gpx", "<gpx><wpt lat=\"48.1\" lon=\"11.6\"><name>Alm</name><desc>Alm mit Ausblick</desc></wpt></gpx>");
		assertEquals(3, App.fx(() -> main.pointCount));
	}

	@Test
	void openAnyFileDispatchesByExtension() throws Exception {
		assertEquals("mnLoadAll", App.fx(() -> ((Menu) main._mnbar.getMenus().Get(0)).getItems().get(0).getId()));
		// The upper-case extension .GPX is still taken as GPX.
		File f = App.file("any.GPX", GPX);
		App.choose(f.getPath());
		App.fx(main::_mnloadall_action);
		assertEquals(3, tracks());
		App.choose(App.file("note.txt", "x").getPath());
		App.fx(main::_mnloadall_action);
		assertEquals("der Dateityp wird nicht unterstützt", App.lastMessage());
		// Text that is not GPX only changes the info box and keeps the three entries from before.
		open("bad.gpx", "kein GPX");
		assertTrue(App.fx(() -> main._infobox.getText()).startsWith("GPX File: "));
		assertEquals(3, tracks());
	}

	/**
	 * Loads only what lies inside the map view, tracks in one case and waypoints in the other,
	 * then repeats the filtered load from its recent-file entry.
	 */
	@Test
	void openOnlyWhatLiesInTheMapView() throws Exception {
		File f = App.file("view.gpx", GPX);
		App.fx(() -> {
			// Centred on the second point of the first track at zoom 13, so only that track falls
			// inside; both waypoints are still added.
			main.mapPane.SetDisplayPositionByLatLon2(47.96, 11.36, 13);
			return main._refreshmap();
		});
		App.choose(f.getPath());
		App.fx(main::_mngpxsegmapload_action);
		assertEquals(1, tracks());
		assertTrue(entry(0).contains("|Erster Track|"));
		assertEquals(2, App.fx(() -> main._tablewp.getItems().getSize()));
		App.fx(() -> {
			main._lv1.getItems().Clear();
			main._tablewp.getItems().Clear();
			main.mapPane.SetDisplayPositionByLatLon2(48.05, 11.5, 14);
			return null; // not _refreshmap: the view as zooming with +/- leaves it
		});
		App.choose(f.getPath());
		// Loading waypoints by view keeps only Hütte, yet all three track entries are added.
		App.fx(main::_mngpxwpmapload_action);
		assertEquals(1, App.fx(() -> main._tablewp.getItems().getSize()));
		assertEquals("Hütte", wp(0)[0]);
		assertEquals(3, tracks());
		MenuItem item = recent(f.getPath());
		// The number before '|' records how the file was opened: 8 for this view-filtered load,
		// while a plain open of a file with a route gives 7.
		assertEquals("8|" + f.getPath(), item.getText());
		File other = open("other.gpx", GPX);
		clear();
		App.fx(() -> {
			main.mapPane.SetDisplayPositionByLatLon2(48.05, 11.5, 14);
			// Firing the old entry with the same view repeats the filtered load: one waypoint, and
			// the list again holds this file.
			item.fire();
			return null;
		});
		assertEquals(1, App.fx(() -> main._tablewp.getItems().getSize()));
		assertTrue(entry(0).contains("|" + f.getPath() + "|"));
		assertEquals("7|" + other.getPath(), recent(other.getPath()).getText());
	}

	/**
	 * The recent entry sits at or after recentFileStart, two items below the exit item Beenden,
	 * and reopens tracks and waypoints alike.
	 */
	@Test
	void recentFileReopensWithItsType() throws Exception {
		File f = open("recent.gpx", GPX);
		MenuItem item = recent(f.getPath());
		assertEquals("7|" + f.getPath(), item.getText()); // the file holds a route
		assertTrue(App.fx(() -> ((Menu) main._mnbar.getMenus().Get(0)).getItems().indexOf(item) >= main.recentFileStart
				&& ((Menu) main._mnbar.getMenus().Get(0)).getItems().get(main.recentFileStart - 2).getText().equals("Beenden")));
		clear();
		App.fx(() -> {
			item.fire();
			return null;
		});
		assertEquals(3, tracks());
		assertEquals(2, App.fx(() -> main._tablewp.getItems().getSize()));
	}

	/**
	 * Quick save asks first; answer 0 confirms, a backup of the old file is made, then the file
	 * holds only the shown track.
	 */
	@Test
	void quickSaveMakesBackUpThenWritesTheTrack() throws Exception {
		File f = open("quick.gpx", GPX);
		show(0);
		App.answers.add(0);
		App.fx(main::_mnfastsave_action);
		assertTrue(App.lastMessage().contains("'BackUp_quick.gpx'"));
		// The backup holds exactly the text the file had before saving.
		assertEquals(GPX, read(new File(App.dir, "BackUp_quick.gpx")));
		assertTrue(read(f).contains("<trk>\n<name>Erster Track</name>"));
		clear();
		open("quick.gpx", read(f));
		// Reopened, the file has one entry with the same three points.
		assertEquals(1, tracks());
		assertEquals("47.95,11.35,600,0;47.96,11.36,611,1;47.97,11.37,620,2;", show(0));
	}

	/**
	 * Saving the shown track writes bounds from the point extremes, rounded elevation and UTC
	 * times, and adds the saved file to the list as entry 3.
	 */
	@Test
	void saveTrackAsGpxWritesBoundsElevationTimeAndLoadsIt() throws Exception {
		open("t.gpx", GPX);
		show(0);
		File out = new File(App.dir, "track12.gpx");
		App.choose(out.getPath());
		App.fx(main::_mngpxtrksave_action);
		String s = read(out);
		assertTrue(s.contains("<bounds minlat=\"47.95\" minlon=\"11.35\" maxlat=\"47.97\" maxlon=\"11.37\"/>"));
		assertTrue(s.contains("<trkpt lat=\"47.96\" lon=\"11.36\"><ele>611</ele><time>2023-05-01T08:05:00Z</time></trkpt>"));
		assertEquals(4, tracks());
		assertEquals(show(0), show(3));
	}

	/**
	 * Saves the shown route twice, plain and with the route-point option, then reopens the first
	 * file.
	 */
	@Test
	void saveRouteWithTurnHints() throws Exception {
		open("r.gpx", GPX);
		show(2);
		// A name with & and < > checks XML escaping on write and decoding on read.
		App.fx(() -> main.trackName = "Route A & <B>");
		File all = new File(App.dir, "route13.gpx");
		App.choose(all.getPath());
		App.fx(main::_mngpxrtestore_action);
		// Without the option every point is an rtept; the last keeps name 2 with no turn parts.
		assertTrue(read(all).contains("<rtept lat=\"48.05\" lon=\"11.45\"><ele>560</ele><extensions><name>2</name></extensions></rtept>"));
		App.fx(() -> {
			main._mntp2rtpt.setSelected(true);
			return null;
		});
		File turns = new File(App.dir, "route13b.gpx");
		App.choose(turns.getPath());
		App.fx(() -> main.trackPoints[2].name = "Ziel:TR"); // one colon: no turn point
		App.fx(main::_mngpxrtestore_action);
		String s = read(turns);
		assertTrue(s.contains("<name>Route A &amp; &lt;B&gt;</name>") && s.endsWith("</gpx>\n"), s);
		assertTrue(s.contains("<rtept lat=\"48.03\" lon=\"11.43\"><ele>550</ele><extensions><name>1</name><turn>TL</turn><turn-angle>-90</turn-angle></extensions></rtept>"));
		// That point is written as a trkpt instead of an rtept.
		assertFalse(s.contains("<rtept lat=\"48.05\""));
		assertTrue(s.contains("<trkpt lat=\"48.05\" lon=\"11.45\">"));
		clear();
		open("route13.gpx", read(all));
		assertEquals("sichere Track als " + all.getPath(), App.fx(() -> main._mnfastsave.getText()));
		assertTrue(entry(0).contains("|Route A & <B>|"));
		// Reading the saved route gives back the same point names with turn and angle.
		assertEquals("48.03,11.43,550,1:TL:-90;48.04,11.44,555,2:TR:90;48.05,11.45,560,2;", show(0));
	}

	/**
	 * Writes each turn point as a waypoint of type Abbiegehinweis with a left or right hint, then
	 * reads the file back.
	 */
	@Test
	void turnHintsAsWaypoints() throws Exception {
		open("tw.gpx", GPX);
		show(2);
		App.fx(() -> main.trackPoints[1].name = "Cafe:TR:90"); // the turn code, not the C in the name, decides
		File out = new File(App.dir, "turns14.gpx");
		App.choose(out.getPath());
		App.fx(main::_mngpxturnwp_action);
		// Two of the three route points carry a turn code, so two instructions are saved.
		assertEquals("2 Anweisungen gespeichert", App.fx(() -> main._infobox.getText()));
		// The waypoint name is the part before the first colon; TL becomes links with two
		// left-pointing triangles.
		assertTrue(read(out).contains("<name>1</name><ele>550</ele><type>Abbiegehinweis</type> <desc><![CDATA[links \u25c0\u25c0]]></desc>"));
		assertTrue(read(out).contains("<name>Cafe</name><ele>555</ele><type>Abbiegehinweis</type> <desc><![CDATA[rechts \u25b6\u25b6]]></desc>"));
		clear();
		open("turns14.gpx", read(out));
		// Read back, the waypoint name is again name:turn:angle, the hint sits in the description
		// and the colour defaults to white.
		assertEquals("[1:TL:-90, links \u25c0\u25c0, 48.030000, 011.430000, 0550, Abbiegehinweis, #FFFFFF, true, 0]", java.util.Arrays.toString(wp(0)));
		assertEquals("Cafe:TR:90", wp(1)[0]);
	}

	/**
	 * Exports waypoints in the full format, then switches to the short format and quick-saves with
	 * a backup.
	 */
	@Test
	void saveWaypointsAndQuickSaveThem() throws Exception {
		open("w.gpx", GPX);
		// Column 7 of row 1 is set to false; the export keeps the row, and reading it back returns
		// false.
		App.fx(() -> ((Object[]) main._tablewp.getItems().Get(1))[7] = "false");
		File out = new File(App.dir, "wp15.gpx");
		App.choose(out.getPath());
		App.fx(main::_mngpxwpexp_action);
		String s = read(out);
		// The full format wraps name and description in CDATA and writes the colour in lower case,
		// although the table shows it in upper case.
		assertTrue(s.contains("<wpt lat=\"48.000000\" lon=\"011.400000\">\n <name><![CDATA[Kirche]]></name>\n <ele>0512</ele>\n"
				+ " <desc><![CDATA[Alte Kirche mit Turm & Uhr ]]></desc>\n <type>POI</type>\n <extensions><color>#ff0000</color></extensions>\n</wpt>"));
		assertEquals("sichere Waypoints als " + out.getPath(), App.fx(() -> main._mnwpsave.getText()));
		App.fx(() -> {
			main._mnswpformat.setSelected(true);
			main._tablewp.getItems().RemoveAt(1);
			return null;
		});
		App.answers.add(0);
		App.fx(main::_mnwpsave_action);
		assertEquals(s, read(new File(App.dir, "BackUp_wp15.gpx")));
		// The short format writes only name and elevation for the one remaining row.
		assertTrue(read(out).contains("<wpt lat=\"48.000000\" lon=\"011.400000\">\n <name>Kirche</name>\n <ele>0512</ele>\n</wpt>\n</gpx>"));
		clear();
		open("wp15.gpx", s);
		// Row 1 reopened from the full export: cmt read as description, no type, default white
		// colour and the false flag.
		assertEquals(java.util.Arrays.toString(new Object[] { "Hütte", "Einkehr am Berg", "48.050000", "011.500000", "0600", "", "#FFFFFF", "false", 0 }),
				java.util.Arrays.toString(wp(1)));
	}

	/**
	 * Writes all tracks and waypoints to one file and checks that reopening it gives the same
	 * entries, points, description and waypoints.
	 */
	@Test
	void exportAllTracksAndWaypointsIntoOneGpx() throws Exception {
		open("all.gpx", GPX);
		String first = show(0), second = show(1);
		File out = new File(App.dir, "all16.gpx");
		App.choose(out.getPath());
		App.fx(main::_mngpxexpall_action);
		clear();
		open("all16.gpx", read(out));
		assertEquals(3, tracks());
		assertTrue(entry(0).contains("|Erster Track|") && entry(0).endsWith("|Runde eins"));
		assertTrue(entry(1).contains("|Zweiter Track|"));
		assertEquals(first, show(0));
		assertEquals(second, show(1));
		assertEquals(2, App.fx(() -> main._tablewp.getItems().getSize()));
		// a file name without extension is offered as it is
		File alle = open("alle", GPX);
		// The quick-save label adds .gpx to a path without extension.
		assertEquals("sichere Track als " + alle.getPath() + ".gpx", App.fx(() -> main._mnfastsave.getText()));
		File plain = new File(App.dir, "alle16.gpx");
		App.choose(plain.getPath());
		App.fx(main::_mngpxexpall_action);
		// The export ends with the gpx end tag and a newline.
		assertTrue(read(plain).endsWith("</gpx>\n"));
	}

	@Test
	void saveWithoutPointsGivesTheMessage() throws Exception {
		// A track with an empty segment has no points, so saving it shows the message.
		open("empty.gpx", "<gpx><trk><name>leer</name><trkseg></trkseg></trk></gpx>");
		App.fx(main::_mngpxtrksave_action);
		assertEquals("keine Daten ausgewählt / vorhanden", App.lastMessage());
	}

	static String time(int i) throws Exception {
		return App.fx(() -> anywheresoftware.b4a.keywords.DateTime.Date((long) main.trackPoints[i].time) + " "
				+ anywheresoftware.b4a.keywords.DateTime.Time((long) main.trackPoints[i].time));
	}

	/** Only "yyyy-MM-ddTHH:mm:ssZ" is read; another form gets its time from the distance at speed VE. */
	@Test
	void gpxTimeIsReadOnlyInItsOneForm() throws Exception {
		open("time.gpx", "<gpx><trk><trkseg><trkpt lat=\"47.9\" lon=\"11.3\"><time>2023-05-01T08:00:00Z</time></trkpt>"
				+ "<trkpt lat=\"47.91\" lon=\"11.31\"><time>2023-05-01 08:05:00</time></trkpt></trkseg></trk></gpx>");
		show(0);
		assertEquals("2023-05-01 08:00:00", time(0));
		// Here the second time comes out 4 min 27 s after the first point.
		assertEquals("2023-05-01 08:04:27", time(1));
	}

	@Test
	void html2txtCleansDescriptions() throws Exception {
		// Tags are dropped, <br> and the closing paragraph tag in either case end a line, and the
		// entities become their characters, a space for &nbsp;.
		assertEquals("Zeile 1\nZeile <2> \"&\" \n", App.fx(() -> main.convertHtmlToText("<p>Zeile <i>1</i><br>Zeile &lt;2&gt;&nbsp;&quot;&amp;&quot;&nbsp;</P>")));
	}
}
