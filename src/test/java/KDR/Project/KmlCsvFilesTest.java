/*
 * Exercises the KML, MuM, CSV track and CSV waypoint loaders and their exports by driving main's
 * menu handlers on the FX thread through App. Each test starts from emptied lists and checks the
 * track list, the waypoint table, saved files or App's last message. `run` passes a path to
 * App.choose and then runs a handler, which covers both loading and storing. The helpers `show`,
 * `wps` and `entry` turn the resulting state into strings for comparison, and several tests write
 * a file and then load it back to check the round trip.
 */
package KDR.Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import anywheresoftware.b4a.keywords.DateTime;

/** Issue 11: KML, MuM and CSV files and the CSV column format (jobs 4-7, 17-20, 27). */
class KmlCsvFilesTest {
	/**
	 * Two Point placemarks (one with a description and altitude, one with neither) and one
	 * LineString of four points whose second and third coordinates are identical. KML gives
	 * longitude before latitude. The test expects the track to keep all four points.
	 */
	static final String KML = """
			<?xml version="1.0" encoding="UTF-8"?>
			<kml xmlns="http://www.opengis.net/kml/2.2"><Document><name>Tour</name>
			<Placemark><name>Kapelle</name><description>kleine Kapelle</description><Point><coordinates>11.400000,48.000000,512</coordinates></Point></Placemark>
			<Placemark><name>Bank</name><Point><coordinates>11.410000,48.010000</coordinates></Point></Placemark>
			<Placemark><name>Seerunde</name><LineString><coordinates>11.350000,47.950000,600 11.360000,47.960000,610 11.360000,47.960000,610 11.370000,47.970000,620</coordinates></LineString></Placemark>
			</Document></kml>
			""";
	/**
	 * The #Name line gives the track name. The last row leaves Speed and Name empty, and the test
	 * expects them filled as 18 and as the point index "2".
	 */
	static final String CSV = """
			#Name:CSV Runde
			#Latitude,Longitude,Time,Altitude,Distance,Speed,Date,Name,
			47.950000,11.350000,08:00:00,600,0,0,2023-05-01,Start,
			47.960000,11.360000,08:05:00,611,1.338,16,2023-05-01,Mitte,
			47.970000,11.370000,08:10:00,620,2.676,,2023-05-01,,
			""";

	/**
	 * App.start runs once for the class, so every test shares one running application.
	 */
	@BeforeAll
	static void start() throws Exception {
		App.start();
	}

	@BeforeEach
	void clear() throws Exception {
		// Without this, tracks and waypoints from an earlier test would remain. Tests also call it
		// mid-way before reloading a file they wrote.
		App.emptyLists();
	}

	/**
	 * Hands the path to App.choose first and only then runs the handler via App.fx, so the handler
	 * works on that path whether it loads or stores.
	 */
	static void run(java.util.concurrent.Callable<String> handler, String path) throws Exception {
		App.choose(path);
		App.fx(handler);
	}

	/** Shows track row i as a click in the track list does; returns "name,time,lat,lon,dist,elev" per point. */
	static String show(int i) throws Exception {
		// Selecting row i loads that track into trackPoints and pointCount. Each point ends with
		// ';', so split(";") yields one part per point, and elevation is rounded to a whole
		// number.
		return App.fx(() -> {
			main._do_track(i, 1);
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < main.pointCount; j++) {
				main._tp p = main.trackPoints[j];
				sb.append(p.name).append(',').append(DateTime.Time((long) p.time)).append(',').append(p.lat).append(',').append(p.lon)
						.append(',').append(p.dist).append(',').append(Math.round(p.Elev)).append(';');
			}
			return sb.toString();
		});
	}

	/**
	 * Rows are joined without a separator, each as Arrays.toString of its Object[] cells.
	 */
	static String wps() throws Exception {
		return App.fx(() -> {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < main._tablewp.getItems().getSize(); i++)
				sb.append(Arrays.toString((Object[]) main._tablewp.getItems().Get(i)));
			return sb.toString();
		});
	}

	static String entry(int i) throws Exception {
		return App.fx(() -> (String) main._lv1.getItems().Get(i));
	}

	/**
	 * Output files are always read from App.dir, the same folder that `path` builds names in.
	 */
	static String read(String name) throws Exception {
		return Files.readString(new File(App.dir, name).toPath());
	}

	static String path(String name) {
		return new File(App.dir, name).getPath();
	}

	@Test
	void openKmlTrackAndPlacemarks() throws Exception {
		run(main::_mnkmlload_action, App.file("tour.kml", KML).getPath());
		assertEquals("KML Datei tour.kml wurde geladen", App.fx(() -> main._infobox.getText()));
		assertEquals(1, App.fx(() -> main._lv1.getItems().getSize()));
		assertTrue(entry(0).contains("|Seerunde|"));
		// Captures the raw times and the distance of point 1 before `show`, for the timing checks
		// below.
		double[] t = App.fx(() -> new double[] { main.trackPoints[0].time, main.trackPoints[1].time, main.trackPoints[2].time, main.trackPoints[1].dist });
		String[] p = show(0).split(";");
		assertEquals(4, p.length);
		// The unnamed first point is named by its index "0" and starts at distance 0.0 with
		// elevation 600.
		assertTrue(p[0].startsWith("0,") && p[0].endsWith(",47.95,11.35,0.0,600"));
		// Without timestamps, the time to the next point follows from the distance at 18 km/h. For
		// example, 1.338 km gives 1.338 / 18 * 3600000 ≈ 267600 ms.
		assertEquals(t[3] / 18 * 3600000, t[1] - t[0], 1);
		// The duplicate coordinate gets exactly 10000 ms after the preceding point, not a time
		// from the zero distance between them.
		assertEquals(10000, t[2] - t[1], 1);
		// The placemarks land in the waypoint table with latitude before longitude and six
		// decimals. Bank, which has no altitude, shows 0.
		assertEquals("[Kapelle, kleine Kapelle, 48.000000, 11.400000, 512, POI, #FFFFFF, true, 0][Bank, , 48.010000, 11.410000, 0, , #FFFFFF, true, 0]", wps());
		// The last item of the first menu records the load as "1|" plus the path.
		assertEquals("1|" + path("tour.kml"), App.fx(() -> main._mnbar.getMenus().Get(0) instanceof javafx.scene.control.Menu m
				? m.getItems().get(m.getItems().size() - 1).getText() : ""));
		// one line of coordinates between line breaks and indentation is read token by token
		run(main::_mnkmlload_action, App.file("d.kml", "<kml><Document><Placemark><name>Runde D</name><LineString><coordinates>\n   11.600000,48.200000,600 11.604000,48.203000,610"
				+ " 11.608000,48.206000,605 11.612000,48.209000,630 11.616000,48.212000,640\n   </coordinates></LineString></Placemark></Document></kml>").getPath());
		// The second loaded track is row 1. Its coordinates sit between a line break and
		// indentation and still yield five points.
		p = show(1).split(";");
		assertEquals(5, p.length);
		assertTrue(p[4].startsWith("4,") && p[4].contains(",48.212,11.616,") && p[4].endsWith(",640"), p[4]);
	}

	@Test
	void importMuMRideLogSplitAtGaps() throws Exception {
		// A MuM log lists one Point placemark per fix, with date, time and altitude in the name.
		// The format adds the literal digits "12345" after a two-decimal latitude, so i = 3 gives
		// 47.9812345, and the test expects 47.98123.
		StringBuilder s = new StringBuilder("<kml><Document><Folder><name>Log</name>\n");
		String[] times = { "08:00:00", "08:05:00", "08:10:00", "10:00:00", "10:05:00" };
		for (int i = 0; i < times.length; i++)
			s.append("<Placemark><name>2023-05-01, ").append(times[i]).append(", ").append(600 + i).append(" meter</name><Point><coordinates>")
					.append(String.format(java.util.Locale.ROOT, "%.6f,%.2f12345", 11.35 + i / 100.0, 47.95 + i / 100.0)).append("</coordinates></Point></Placemark>\n");
		// The 08:10 to 10:00 gap splits the log into two rides, while five-minute steps stay
		// within one ride.
		run(main::_mnmumfile_action, App.file("mum.kml", s.append("</Folder></Document></kml>").toString()).getPath());
		assertEquals(2, App.fx(() -> main._lv1.getItems().getSize()));
		// Each ride is named "Fahrt_" plus the date and time of its first point.
		assertTrue(entry(0).startsWith("1|Fahrt_2023-05-01_08:00:00|"));
		assertTrue(entry(1).startsWith("2|Fahrt_2023-05-01_10:00:00|"));
		assertEquals(3, show(0).split(";").length);
		// Point numbering restarts at 0 in the second ride, and the altitude 603 comes from the
		// placemark name.
		assertTrue(show(1).startsWith("0,10:00:00,47.98123,11.38,0.0,603;1,10:05:00,47.99123,11.39,"));
		clear();
		// A MuM load is recorded in the recent-files menu with the prefix "2|", and firing that
		// item imports both rides again.
		App.fx(() -> {
			for (javafx.scene.control.MenuItem m : ((javafx.scene.control.Menu) main._mnbar.getMenus().Get(0)).getItems())
				if (("2|" + path("mum.kml")).equals(m.getUserData()))
					m.fire();
			return null;
		});
		assertEquals(2, App.fx(() -> main._lv1.getItems().getSize()));
	}

	@Test
	void csvTrackInTheConfiguredOrderAndItsExport() throws Exception {
		// Restores default settings so the CSV columns are read in the standard order.
		App.fx(main::_set_defaults);
		run(main::_mncsv_load_action, App.file("track.csv", CSV).getPath());
		assertTrue(entry(0).contains("|CSV Runde|"));
		String first = show(0);
		// The unnamed third point is shown by its index "2", and distances are taken from the file
		// as written.
		assertTrue(first.startsWith("Start,08:00:00,47.95,11.35,0.0,600;Mitte,08:05:00,47.96,11.36,1.338,611;2,08:10:00,47.97,11.37,2.676,620"));
		assertEquals(18.0, App.fx(() -> main.trackPoints[2].Speed));
		// The folder "fehlt" does not exist, so the store fails and only a "nicht gespeichert"
		// message results.
		run(main::_mncsvstore_action, path("fehlt/out18.csv"));
		assertTrue(App.lastMessage().startsWith("CSV Datei " + path("fehlt/out18.csv") + " nicht gespeichert"));
		run(main::_mncsvstore_action, path("out18.csv"));
		String out = read("out18.csv");
		// The export header adds bounds from the smallest and largest latitude and longitude of
		// the points, followed by a column description.
		assertTrue(out.contains("#Name:CSV Runde\n#bounds minlat=\"47.95\" minlon=\"11.35\" maxlat=\"47.97\" maxlon=\"11.37\"\n#each data set holds:\n"
				+ "#Latitude,Longitude,Time(hh:mm:ss),Altitude(m),Distance(km),Speed(km/h),Date(yyyy-mm-dd),'Name',\n"
				+ "47.950000,11.350000,08:00:00,600,0,0,2023-05-01,Start,\n"));
		// The exported row carries the filled values, speed 18 and name 2, rather than the empty
		// fields of the input.
		assertTrue(out.endsWith("47.970000,11.370000,08:10:00,620,2.676,18,2023-05-01,2,\n"));
		clear();
		// Reading the export back must give exactly the same points as the original load.
		run(main::_mncsv_load_action, path("out18.csv"));
		assertEquals(first, show(0));
	}

	@Test
	void csvColumnWindowOrderIsUsedByExportAndImport() throws Exception {
		// The column order is a comma-terminated list of column indices, here all eight in file
		// order.
		App.fx(() -> main.columnOrder = "0,1,2,3,4,5,6,7,");
		run(main::_mncsv_load_action, App.file("col.csv", CSV.replace("#Name:CSV Runde", "#Name:Spalten")).getPath());
		// The CSV format dialog steps below end with the order 4,3,0,1, that is Distance,
		// Altitude, Latitude, Longitude, as the export header below shows.
		App.fx(() -> {
			main._mncsvformat_action();
			main._btncsv4_action();
			main._listviewcsv1.setSelectedIndex(0);
			main._btncsvset_action();
			main._listviewcsv1.setSelectedIndex(1);
			main._btncsvset_action();
			return main._btncsventer_action();
		});
		assertEquals("4,3,0,1,", App.fx(() -> main.columnOrder));
		run(main::_mncsvstore_action, path("col19.csv"));
		// Only the four chosen columns are written, in the chosen order.
		assertTrue(read("col19.csv").endsWith("#Distance(km),Altitude(m),Latitude,Longitude,\n0,600,47.950000,11.350000,\n"
				+ "1.338,611,47.960000,11.360000,\n2.676,620,47.970000,11.370000,\n"));
		clear();
		run(main::_mncsv_load_action, path("col19.csv"));
		assertTrue(entry(0).contains("|Spalten|"));
		// The file has no time column, so the name and time of each point are stripped and only
		// latitude, longitude, distance and elevation are compared.
		assertEquals(",47.95,11.35,0.0,600;,47.96,11.36,1.338,611;,47.97,11.37,2.676,620;", show(0).replaceAll("[^;]*?,\\d\\d:\\d\\d:\\d\\d,", ","));
		// The dialog's btncsv3 followed by enter brings back the full default order.
		App.fx(() -> {
			main._mncsvformat_action();
			main._btncsv3_action();
			return main._btncsventer_action();
		});
		assertEquals("0,1,2,3,4,5,6,7,", App.fx(() -> main.columnOrder));
	}

	@Test
	void csvWithoutPointsGivesTheMessage() throws Exception {
		App.fx(() -> main.columnOrder = "0,1,2,3,4,5,6,7,");
		// A file holding only a #Name line yields no points and only the message.
		run(main::_mncsv_load_action, App.file("leer.csv", "#Name:leer\n").getPath());
		assertEquals("keine Daten in leer.csv gefunden. Siehe ggf. die Hilfe", App.lastMessage());
	}

	@Test
	void csvWaypointsImportAndRejectedLatitude() throws Exception {
		// Lines starting with '#', including after a leading space, are skipped. Only Kapelle and
		// Gipfel become rows, and the table shows latitude padded to three integer digits and
		// altitude rounded to four digits (512.4 gives 0512).
		run(main::_mncsvwpload_action, App.file("wp.cwp", "# Waypoints\n #Kommentar\nKapelle,48.0,11.4,512.4\nGipfel,47.5,11,1800\nkapelle,1,1,1\n").getPath());
		assertEquals("[Kapelle, , 048.000000, 11.400000, 0512, , #FFFFFF, true, 0][Gipfel, , 047.500000, 11.000000, 1800, , #FFFFFF, true, 0]", wps());
		// After a waypoint import, tab 3 is selected.
		assertEquals(3, App.fx(() -> main._tabpane1.getSelectedIndex()));
		// Latitude 89.5 rejects the file with the format message. Alm, read before it, stays in
		// the table, which grows from 2 to 3 rows, while Haus after it is not read.
		run(main::_mncsvwpload_action, App.file("pol.csv", "Alm,47.1,11.1,900\nNordpol,89.5,0,0\nHaus,47.2,11.2,0\n").getPath());
		assertEquals("Das Format der gewählten Datei pol.csv\n stimmt nicht mit den KDR CSV-Format überein.", App.lastMessage());
		assertEquals(3, App.fx(() -> main._tablewp.getItems().getSize()));
		// A line with a name but no coordinates is rejected the same way, and no row is added.
		run(main::_mncsvwpload_action, App.file("name.csv", "Brunnen\n").getPath());
		assertEquals("Das Format der gewählten Datei name.csv\n stimmt nicht mit den KDR CSV-Format überein.", App.lastMessage());
		assertEquals(3, App.fx(() -> main._tablewp.getItems().getSize()));
	}

	@Test
	void exportTrackAndWaypointsAsKmlReadsBack() throws Exception {
		run(main::_mnkmlload_action, App.file("k.kml", KML).getPath());
		String track = show(0), wp = wps();
		run(main::_mnkmlstore_action, path("k17.kml"));
		// The track export writes one lon,lat,altitude coordinate per line.
		assertTrue(read("k17.kml").contains("<LineString><coordinates>\n11.350000,47.950000,600\n11.360000,47.960000,610\n"));
		run(main::_mnkmlwpexp_action, path("k17_WP.kml"));
		// Waypoint names are wrapped in CDATA, and a missing altitude is written as 0.
		assertTrue(read("k17_WP.kml").contains("<name><![CDATA[Bank]]></name>\n    <Point>\n     <coordinates>11.410000,48.010000,0</coordinates>"));
		clear();
		// Both exports are reloaded through _kml_start. Times may differ after the reload, so the
		// comparison strips the time column.
		App.fx(() -> main._kml_start(path("k17.kml")));
		App.fx(() -> main._kml_start(path("k17_WP.kml")));
		assertEquals(track.replaceAll(",\\d\\d:\\d\\d:\\d\\d,", ","), show(0).replaceAll(",\\d\\d:\\d\\d:\\d\\d,", ","));
		assertEquals(wp, wps());
	}

	@Test
	void exportWaypointsAsCsvAndMuMPoi() throws Exception {
		run(main::_mncsvwpload_action, App.file("w.csv", "Kapelle,48.0,11.4,512\nBank am See,48.01,11.41,0\n").getPath());
		// The name is given a comma to show how the exporters handle commas inside a field.
		App.fx(() -> ((Object[]) main._tablewp.getItems().Get(1))[0] = "Bank, am See");
		// Commas become ';' here so this snapshot matches rows whose name now has a semicolon
		// instead of a comma.
		String wp = wps().replace(",", ";");
		run(main::_mncsvwpexp_action, path("w20.csv"));
		// The comma inside the name is written as ';', and coordinates drop trailing zeros (48.0
		// becomes 48).
		assertEquals("Kapelle,48,11.4,512\nBank; am See,48.01,11.41,0\n", read("w20.csv"));
		run(main::_mnmumpoiexp_action, path("poi20.csv"));
		// The MuM POI export puts longitude before latitude, then the name and a PHONENUMBER field
		// ending in '~'.
		assertEquals("11.4,48,Kapelle,PHONENUMBER=0~\n11.41,48.01,Bank; am See,PHONENUMBER=0~\n", read("poi20.csv"));
		clear();
		run(main::_mncsvwpload_action, path("w20.csv"));
		assertEquals(wp, wps().replace(",", ";"));
	}

	@Test
	void exportStageListAsText() throws Exception {
		App.fx(() -> main.columnOrder = "0,1,2,3,4,5,6,7,");
		run(main::_mncsv_load_action, App.file("etappe.csv", CSV).getPath());
		App.fx(() -> {
			// After the track is selected, each call to _mnlv1tolist_action adds a stage, so the
			// list holds stages 1 and 2.
			main._do_track(0, 1);
			main._mnlv1tolist_action();
			return main._mnlv1tolist_action();
		});
		run(main::_mnexpetappen_action, path("etappen.txt"));
		String[] l = read("etappen.txt").split("\n");
		assertEquals("Etappenliste - erstellt " + App.fx(() -> DateTime.Date(DateTime.getNow())), l[0]);
		assertEquals("Etappe, Start Datum Zeit,    Entfernung/km,  Anstiege/m, Zeitdauer, Name & Beschreibung", l[2]);
		// Stage 1 sums the CSV track: 2.676 km shown as 2.7, 20 m of ascent from 600 to 620 m, and
		// 00:10 from 08:00 to 08:10.
		assertEquals("     1 , 2023-05-01 08:00 ,          2.7 ,           20 ,        00:10 , CSV Runde; ", l[3]);
		assertTrue(l[4].startsWith("     2 , 2023-05-01 08:00 ,"));
		assertEquals(App.fx(() -> main._tourlabel.getText()), l[6]);
		assertEquals("erstellt mit KDR-M-Analyser Version ", l[8]);
	}
}
