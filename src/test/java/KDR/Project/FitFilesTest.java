/*
 * Drives the program's FIT handling end to end: each test builds a small FIT activity from CSV
 * text, encodes it with the bundled FIT CSV tool, runs the main form's load or export handlers on
 * it, and decodes results back to CSV to check them. fit() and decode() both go through tool(),
 * which runs the jar as a separate java process and waits for it. converted() runs a handler on
 * the FX thread and then waits for the program's own tool run to end. The tests share the static
 * main state, the fitin folder and one back.csv, so several of them clear the waypoint table
 * before they assert on it.
 */
package KDR.Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 8, 9, 21, 22: FIT files through the FIT tool the build makes (issue 12). */
class FitFilesTest {
	/**
	 * Every generated file starts with this text: the tool's CSV column header for eight fields,
	 * then a file_id definition and its data line, so callers of fit() supply only the messages
	 * after it.
	 */
	static final String HEAD = "Type,Local Number,Message,Field 1,Value 1,Units 1,Field 2,Value 2,Units 2,Field 3,Value 3,Units 3,Field 4,Value 4,Units 4,Field 5,Value 5,Units 5,Field 6,Value 6,Units 6,Field 7,Value 7,Units 7,Field 8,Value 8,Units 8,\n"
			+ "Definition,0,file_id,type,1,,manufacturer,1,,time_created,1,,\nData,0,file_id,type,\"4\",,manufacturer,\"1\",,time_created,\"1000000000\",,\n";
	/**
	 * Three record points 10 s apart with distances 0, 50 and 100 m, followed by one lap whose end
	 * position equals the last record; tests that need a lap without end position cut this text at
	 * "Definition,4".
	 */
	static final String RECORDS = "Definition,1,record,timestamp,1,,position_lat,1,,position_long,1,,distance,1,,altitude,1,,speed,1,,cadence,1,,temperature,1,,\n"
			+ rec(1000000000, 572662306, 119304647, 0, 100, 5, 80, 21) + rec(1000000010, 572672306, 119314647, 50, 102, 5.5, 82, 22)
			+ rec(1000000020, 572682306, 119324647, 100, 105, 6, 84, 23)
			+ "Definition,4,lap,timestamp,1,,end_position_lat,1,,end_position_long,1,,total_elapsed_time,1,,total_distance,1,,avg_speed,1,,\n"
			+ "Data,4,lap,timestamp,\"1000000020\",s,end_position_lat,\"572682306\",semicircles,end_position_long,\"119324647\",semicircles,total_elapsed_time,\"20\",s,total_distance,\"100\",m,avg_speed,\"5.5\",m/s,\n";
	/**
	 * Set once in start(): jar is the FIT tool from the program's resources, in is the folder that
	 * receives encoded .fit files and the CSV files converted next to them.
	 */
	static File jar, in;

	/**
	 * Builds one Data line for local message 1 in the field order of the record definition, each
	 * value quoted and followed by its unit, the form the tool's CSV reading takes.
	 */
	static String rec(long t, long lat, long lon, double d, double alt, double v, int cad, int temp) {
		return "Data,1,record,timestamp,\"" + t + "\",s,position_lat,\"" + lat + "\",semicircles,position_long,\"" + lon + "\",semicircles,distance,\"" + d
				+ "\",m,altitude,\"" + alt + "\",m,speed,\"" + v + "\",m/s,cadence,\"" + cad + "\",rpm,temperature,\"" + temp + "\",C,\n";
	}

	/**
	 * GeolocHelpPauseTest reuses this setup by calling it directly.
	 */
	@BeforeAll
	static void start() throws Exception {
		App.start();
		// Taken from the classpath resource, so tests encode and decode with the same jar the
		// program carries.
		jar = new File(main.class.getResource("/Files/FitCSVTool.jar").toURI());
		in = new File(App.dir, "fitin");
		in.mkdirs();
	}

	/** Runs the FIT tool as the program does: -c csv fit, or -b fit csv. */
	static void tool(String opt, File from, File to) throws Exception {
		// Blocks until the process ends and fails the test on any nonzero exit code.
		assertEquals(0, new ProcessBuilder("java.exe", "-jar", jar.getPath(), opt, from.getPath(), to.getPath()).start().waitFor());
	}

	static File fit(String name, String csv) throws Exception {
		// The CSV source goes to App.dir as <name>-in.csv, while the encoded file goes to
		// fitin/<name>.fit, the path a later load reports.
		File c = App.file(name + "-in.csv", HEAD + csv), f = new File(in, name + ".fit");
		tool("-c", c, f);
		return f;
	}

	static String decode(String fit) throws Exception {
		// Every decode overwrites the same back.csv, so a caller must take the returned text
		// before the next decode.
		File c = new File(App.dir, "back.csv");
		tool("-b", new File(fit), c);
		return Files.readString(c.toPath());
	}

	/** Waits until the shell run has ended: its handler deletes the jar copy in the work folder. */
	static void converted(Callable<Object> action) throws Exception {
		App.fx(action);
		// The tool jar copy in the work folder exists while the program's run lasts, so its
		// presence is polled every 50 ms for at most 30 s, calling App.answer() on every round.
		for (long end = System.currentTimeMillis() + 30000; new File(main.workDir, "FitCSVTool.jar").exists(); Thread.sleep(50)) {
			App.answer();
			assertTrue(System.currentTimeMillis() < end, "the FIT tool did not finish");
		}
		// One more empty round trip through App.fx before the test reads any state the completion
		// handler set.
		App.fx(() -> null);
	}

	static Object[] row(int i) throws Exception {
		// Waypoint rows are Object arrays; as the lap assertions read them, index 0 is the name, 1
		// the description, 2 and 3 latitude and longitude, 5 the type.
		return App.fx(() -> (Object[]) main._tablewp.getItems().Get(i));
	}

	/** Time, position, distance (km), altitude, speed (km/h), cadence and temperature of a track point. */
	static String point(int i) {
		// Latitude and longitude use Locale.ROOT so the decimal separator is a dot under any
		// default locale, which keeps the expected strings fixed.
		main._tp p = main.trackPoints[i];
		return anywheresoftware.b4a.keywords.DateTime.Date((long) p.time) + " " + anywheresoftware.b4a.keywords.DateTime.Time((long) p.time) + " "
				+ String.format(java.util.Locale.ROOT, "%.6f %.6f ", p.lat, p.lon) + anywheresoftware.b4a.BA.NumberToString(p.dist) + " " + anywheresoftware.b4a.BA.NumberToString(p.Elev) + " "
				+ anywheresoftware.b4a.BA.NumberToString(p.Speed) + " " + p.Cad + " " + p.Temp;
	}

	/** Opens the file with the first item of the file menu, "Öffnen (GPX, KML, FIT)". */
	static void load(File f) throws Exception {
		// The path is queued before the menu item fires, so the file chooser it opens is answered
		// through App.choose.
		App.choose(f.getPath());
		converted(() -> {
			((javafx.scene.control.MenuBar) main._mnbar.getObject()).getMenus().get(0).getItems().stream().filter(m -> "mnLoadAll".equals(m.getId())).findFirst().get().fire();
			return null;
		});
	}

	/**
	 * Clears the waypoint table first so row 0 can only be the waypoint made from the lap message.
	 */
	@Test
	void loadsFitActivityAsTrackWithLapWaypoint() throws Exception {
		App.fx(() -> { main._tablewp.getItems().Clear(); return null; });
		load(fit("ride", RECORDS));
		assertEquals(3, main.pointCount);
		// Point 1 is the second record: 50 m shows as 0.05 km, altitude 102, 5.5 m/s as 19.8 km/h
		// (5.5 × 3.6), cadence 82, temperature 22.
		assertEquals("2021-09-08 01:46:50 48.000838 10.000838 0.05 102 19.8 82 22", point(1));
		Object[] lap = row(0);
		// The lap waypoint is named Lap plus the lap timestamp, shown 10 s after point 1 because
		// the lap carries the third record's time.
		assertEquals("Lap 2021-09-08 01:47:00", lap[0]);
		// The table pads latitude to three integer digits (048.001676), and column 5 holds the
		// type Lap.
		assertEquals("048.001676 010.001676 Lap", lap[2] + " " + lap[3] + " " + lap[5]);
		// The description lists the lap distance in metres and avg_speed 5.5 m/s converted to 19.8
		// km/h.
		assertTrue(lap[1].toString().contains("Distance: 100.0 m<br/>AvgSpeed: 19.8 km/h"));
		// The last track list entry ends with the name taken from the file name, then the path in
		// the fitin folder.
		assertTrue(App.fx(() -> main._lv1.getItems().Get(main._lv1.getItems().getSize() - 1).toString().endsWith("|ride|" + in + "/ride.fit|")));
		// a lap without end position gives no waypoint
		App.fx(() -> { main._tablewp.getItems().Clear(); return null; });
		// Keeps only the record part of RECORDS and adds a lap with timestamp and elapsed time but
		// no end position.
		load(fit("nolap", RECORDS.substring(0, RECORDS.indexOf("Definition,4")) + "Definition,4,lap,timestamp,1,,total_elapsed_time,1,,\n"
				+ "Data,4,lap,timestamp,\"1000000020\",s,total_elapsed_time,\"20\",s,\n"));
		assertEquals(0, App.fx(() -> main._tablewp.getItems().getSize()));
	}

	/**
	 * Converts a FIT file to CSV through the menu handler and checks that the result lands beside
	 * the source, not in the work folder.
	 */
	@Test
	void convertsFitToCsvNextToIt() throws Exception {
		File f = fit("conv", RECORDS);
		App.choose(f.getPath());
		App.messages.clear();
		converted(main::_mnfit2csv_action);
		// The message list must equal exactly this one message, which names the new CSV file
		// beside the .fit file.
		assertEquals("[FIT Datei erfolgreich nach \n" + in + "/conv.csv\n konvertiert, sie kann mit einem Text Editor betrachtet werden.]", App.messages.toString());
		assertTrue(Files.readString(new File(in, "conv.csv").toPath()).contains("Data,1,record,timestamp,\"1000000010\",s,position_lat,\"572672306\""));
		assertTrue(!new File(main.workDir, "conv.csv").exists());
	}

	/**
	 * Exports one waypoint north-east and one south-west of zero, then decodes the file to check
	 * the semicircle values and names.
	 */
	@Test
	void exportsWaypointsAsFitCoursePoints() throws Exception {
		App.fx(() -> {
			main._tablewp.getItems().Clear();
			// The comma in this name must not reach the CSV as a field separator; the decoded file
			// shows it as a semicolon.
			main.addWaypointRow(new Object[] { "Gipfel, Nord", "", "47.5", "11.25", 0, "", "", "true", 0 });
			return main.addWaypointRow(new Object[] { "Hütte", "", "-33.75", "-70.5", 0, "", "", "true", 0 });
		});
		File target = new File(in, "locations.fit");
		App.choose(target.getPath());
		converted(main::_mnfitwrpexp_action);
		String csv = decode(target.getPath());
		// Semicircles are degrees × 2^31 / 180 rounded to the nearest integer: 11.25° gives
		// exactly 134217728, 47.5° gives 566697073.8, written 566697074.
		assertTrue(csv.contains("position_lat,\"566697074\",semicircles,position_long,\"134217728\",semicircles,name,\"Gipfel; Nord\""), csv);
		// Negative coordinates give negative semicircles: −70.5° gives −841097762.1, written
		// −841097762.
		assertTrue(csv.contains("position_lat,\"-402653184\",semicircles,position_long,\"-841097762\",semicircles,name,\"Hütte\""), csv);
	}

	/**
	 * Exports the whole loaded track and then a marked range, and counts the record lines in each
	 * decoded file.
	 */
	@Test
	void exportsTrackAndMarkedRangeAsFit() throws Exception {
		load(fit("trk", RECORDS));
		// Two paths are queued and taken in order: the first by the track export, the second by
		// the range export.
		App.choose(in + "/all.fit", in + "/part.fit");
		converted(main::_mnfittrack_action);
		// With start 2 above end 1 the range export still holds two records, the second and third
		// point.
		main.selectionStart = 2;
		main.selectionEnd = 1;
		converted(main::_mnfitmark_action);
		String all = decode(in + "/all.fit"), part = decode(in + "/part.fit");
		// Record 3 as written back: distance, altitude and speed come out as decimals (100.0,
		// 105.0, 6.0) in the units of the source.
		String p2 = "timestamp,\"1000000020\",s,position_lat,\"572682306\",semicircles,position_long,\"119324647\",semicircles,distance,\"100.0\",m,altitude,\"105.0\",m,speed,\"6.0\",m/s";
		// Splitting on the record prefix yields one piece more than there are matches, hence the −
		// 1.
		assertEquals(3, all.split("Data,0,record").length - 1);
		assertTrue(all.contains("Data,0,record,timestamp,\"1000000000\",s,position_lat,\"572662306\",semicircles,position_long,\"119304647\"") && all.contains(p2), all);
		assertEquals(2, part.split("Data,0,record").length - 1);
		assertTrue(part.contains("Data,0,record,timestamp,\"1000000010\"") && part.contains(p2), part);
	}

	/**
	 * Loads records with round semicircle values and FIT timestamps 0 and 86399, checks their
	 * display, then exports them and checks the same integers come back.
	 */
	@Test
	void semicirclesAndFitSecondsConvertBothWays() throws Exception {
		load(fit("rule", "Definition,1,record,timestamp,1,,position_lat,1,,position_long,1,,\n"
				+ "Data,1,record,timestamp,\"0\",s,position_lat,\"536870912\",semicircles,position_long,\"-1073741824\",semicircles,\n"
				+ "Data,1,record,timestamp,\"86399\",s,position_lat,\"-536870912\",semicircles,position_long,\"1610612736\",semicircles,\n"));
		// 536870912 is 2^29, a quarter of 2^31, so it shows as 45°; −1073741824 is −2^30 and shows
		// as −90°; timestamp 0 shows as midnight.
		assertTrue(point(0).startsWith("1989-12-31 00:00:00 45.000000 -90.000000 "), point(0));
		// 86399 s is one second before the next midnight; 1610612736 is 3 × 2^29 and shows as
		// 135°.
		assertTrue(point(1).startsWith("1989-12-31 23:59:59 -45.000000 135.000000 "), point(1));
		App.choose(in + "/rule2.fit");
		converted(main::_mnfittrack_action);
		String back = decode(in + "/rule2.fit");
		assertTrue(back.contains("timestamp,\"0\",s,position_lat,\"536870912\",semicircles,position_long,\"-1073741824\""), back);
		assertTrue(back.contains("timestamp,\"86399\",s,position_lat,\"-536870912\",semicircles,position_long,\"1610612736\""), back);
	}

	/**
	 * A FIT file with only the header and file_id message gives its own message, and a failed tool
	 * run shows the error text the shell passes in.
	 */
	@Test
	void fitWithoutDataOrFailedRunGivesOwnMessage() throws Exception {
		App.messages.clear();
		load(fit("empty", ""));
		assertEquals("Die .fit-Datei empty.fit enthält keine auswertbare Daten", App.lastMessage());
		// Calls the completion handler directly with success false and exit code −1, as if
		// java.exe could not be started.
		App.fx(() -> main._sh2_processcompleted(false, -1, "", "Cannot run program \"java.exe\""));
		assertEquals("Cannot run program \"java.exe\"", App.lastMessage());
	}
}
