/*
 * Drives the program's calculation and elevation handlers on the one running instance that App
 * starts. Before all tests, a generated SRTM tile is served from a local HTTP server, and main is
 * pointed at that server and at an empty .hgt folder. load writes a GPX file and hands it to the
 * load handler through the stubbed file chooser. col and cell read point fields and table cells on
 * the JavaFX thread. All tests share the program's state, so each test that needs a track loads a
 * fresh one first.
 */
package KDR.Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntToDoubleFunction;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

/** Issue 14: calculations and elevation data (jobs 45-54). */
class CalculationsTest {
	/**
	 * Every path the server was asked for, without the leading slash. It is kept across all tests,
	 * and CopyOnWriteArrayList lets the server's thread add entries while the test thread reads.
	 */
	static final List<String> requests = new CopyOnWriteArrayList<>();
	/**
	 * Numbers the GPX files calc1.gpx, calc2.gpx and so on, so every load writes a new file.
	 */
	static int tracks;

	@BeforeAll
	static void start() throws Exception {
		// App.start runs the program once per JVM, so this class shares that instance with the
		// other test class.
		App.start();
		// SRTM3 tile N47E011: height 3000 + column - 2 * row, a void in the north-west corner
		ByteBuffer tile = ByteBuffer.allocate(1201 * 1201 * 2);
		for (int r = 0; r < 1201; r++)
			for (int c = 0; c < 1201; c++)
				tile.putShort((short) (r + c == 0 ? -32768 : 3000 + c - 2 * r));
		// Port 0 lets the system pick a free port, which is read back when main.elevUrl is built.
		HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		srv.createContext("/", x -> {
			String n = x.getRequestURI().getPath().substring(1);
			requests.add(n);
			// Only N47E011.hgt has a body. Every other name gets a 404, and length -1 means no
			// body is sent.
			byte[] b = n.equals("N47E011.hgt") ? tile.array() : new byte[0];
			x.sendResponseHeaders(b.length > 0 ? 200 : 404, b.length > 0 ? b.length : -1);
			x.getResponseBody().write(b);
			x.close();
		});
		srv.start();
		// The new .hgt folder is empty, so the first elevation lookup has to download the tile.
		String hgt = Files.createTempDirectory(App.dir.toPath(), "hgt").toString();
		App.fx(() -> {
			main.hgtDir = hgt;
			main.elevUrl = "http://127.0.0.1:" + srv.getAddress().getPort();
			main.noElev = false;
			main._h_av = "";
			return main._h_mis = "";
		});
	}

	/** Loads a 30-point GPX track (0.32 km, 60 s apart) with elevations elev(i) and two waypoints. */
	static void load(IntToDoubleFunction elev) throws Exception {
		// Point i lies at 47.5 + 0.002i and 11.5 + 0.003i, with time 08:i, so points are 60 s
		// apart. The waypoint names start with "CalcWP" so a later test can pick them out of the
		// waypoint table.
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\"?>\n<gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
				+ "<wpt lat=\"47.6\" lon=\"11.6\"><ele>0</ele><name>CalcWP1</name></wpt><wpt lat=\"47.55\" lon=\"11.55\"><ele>0</ele><name>CalcWP2</name></wpt>\n"
				+ "<trk><name>Calc</name><trkseg>\n");
		for (int i = 0; i < 30; i++)
			s.append(String.format(java.util.Locale.ROOT, "<trkpt lat=\"%.3f\" lon=\"%.3f\"><ele>%.1f</ele><time>2024-05-01T08:%02d:00Z</time></trkpt>\n",
					47.5 + i * 0.002, 11.5 + i * 0.003, elev.applyAsDouble(i), i));
		// The chooser stub returns this file's path, so the load handler opens it without showing
		// a dialog.
		App.choose(App.file("calc" + (++tracks) + ".gpx", s.append("</trkseg></trk></gpx>\n").toString()).getPath());
		App.fx(() -> {
			main._mngpxload_action();
			// Hysteresis and selection are reset so values left by an earlier test do not change
			// this test's results.
			main.elevHysteresis = 0;
			main.selectionStart = 0;
			return main.selectionEnd = 0;
		});
		assertEquals(30, (int) App.fx(() -> main.pointCount));
	}

	static void sawtooth() throws Exception {
		// Elevation is 600 + (7i mod 40) − 5·(i/10) with integer division. For example i = 5 gives
		// 635, i = 20 gives 610 and i = 23 gives 591, the lowest value.
		load(i -> 600 + i * 7 % 40 - i / 10 * 5);
	}

	@SuppressWarnings("unchecked")
	static <T extends Node> T node(String window, String id) {
		for (Window w : Window.getWindows())
			if (w instanceof Stage s && s.isShowing() && window.equals(s.getTitle()))
				return (T) s.getScene().getRoot().lookup("#" + id);
		throw new IllegalStateException("no window " + window);
	}

	/**
	 * Reads only the first pointCount entries of main.trackPoints, on the JavaFX thread.
	 */
	static double[] col(java.util.function.ToDoubleFunction<main._tp> f) throws Exception {
		return App.fx(() -> java.util.Arrays.stream(main.trackPoints, 0, main.pointCount).mapToDouble(f).toArray());
	}

	/**
	 * Rows of _table2 are Object[] arrays. The tests read column 5 as distance, 6 as speed and 7
	 * as elevation.
	 */
	static String cell(int row, int col) throws Exception {
		return App.fx(() -> (String) ((Object[]) main._table2.getItems().Get(row))[col]);
	}

	@Test
	void distancesAreSummedAgainFromTheCoordinates() throws Exception {
		sawtooth();
		// Distances are zeroed first, so the expected 9.179 km can only come from a fresh sum over
		// the coordinates.
		App.fx(() -> {
			for (int i = 0; i < main.pointCount; i++)
				main.trackPoints[i].dist = 0;
			return main._mndistnew_action();
		});
		double[] d = col(p -> p.dist);
		assertEquals(9.179, d[29], 0.0005);
		assertEquals("9.179", cell(29, 5));
	}

	@Test
	void speedsFollowFromTimesAndATrackWithoutTimesIsRefused() throws Exception {
		sawtooth();
		App.fx(() -> {
			for (int i = 0; i < main.pointCount; i++)
				main.trackPoints[i].Speed = 0;
			return main._mnspeednew_action();
		});
		assertEquals("19.0", cell(1, 6));
		assertTrue(App.fx(() -> main._infobox.getText()).contains("Durchschnitt: 19 km/h"));
		App.fx(() -> {
			for (int i = 1; i < main.pointCount; i++)
				main.trackPoints[i].time = main.trackPoints[0].time;
			return main._mnspeednew_action();
		});
		assertTrue(App.lastMessage().startsWith("keine Zeitdaten vorhanden"));
	}

	@Test
	void timesMoveToANewStartOrFollowAConstantSpeed() throws Exception {
		sawtooth();
		double[] t = col(p -> p.time);
		// Radio button 1 moves the start to 75 minutes later, and the whole track shifts by the
		// same amount, as the asserts on the first and last point check.
		App.dialog(main::_mntimenew_action, () -> {
			main._radiobutton1.setSelected(true);
			main._textfield1.setText(anywheresoftware.b4a.keywords.Common.DateTime.Time((long) t[0] + 75 * 60000));
			main._textfield2.setText(""); // the time shift needs no speed
			return main._btntimestart_action();
		});
		double[] t2 = col(p -> p.time);
		assertEquals(t[0] + 75 * 60000, t2[0], 1);
		assertEquals(t[29] + 75 * 60000, t2[29], 1);
		// Radio button 2 spreads the times at 10 km/h: the duration is the distance in km divided
		// by 10 hours, so 9.179 km takes 3,304,440 ms.
		App.dialog(main::_mntimenew_action, () -> {
			main._radiobutton2.setSelected(true);
			main._textfield2.setText("10");
			return main._btntimestart_action();
		});
		double[] d = col(p -> p.dist);
		double[] t3 = col(p -> p.time);
		assertEquals(d[29] / 10 * 3600000, t3[29] - t3[0], 1);
		// Speed 0 is refused. Cancel then closes the dialog, and the times stay as they were.
		App.dialog(main::_mntimenew_action, () -> {
			main._radiobutton2.setSelected(true);
			main._textfield2.setText("0");
			main._btntimestart_action();
			return main._btntimecancel_action();
		});
		assertEquals("Zeiten nicht neu berechnet", App.fx(() -> main._infobox.getText()));
		assertEquals(t3[29], col(p -> p.time)[29]);
	}

	/** Runs the bike-speed dialog with these field texts; returns the new point times. */
	static double[] bike(String... fields) throws Exception {
		// Fills the fields by id in the window titled "Zeit für Fahrradtour" and then fires its OK
		// button.
		App.dialog(main::_mnbikespeed_action, () -> {
			for (int i = 0; i < fields.length; i += 2)
				((TextField) node("Zeit für Fahrradtour", fields[i])).setText(fields[i + 1]);
			((Button) node("Zeit für Fahrradtour", "btnok")).fire();
			return null;
		});
		return col(p -> p.time);
	}

	/**
	 * Pairs of field id and text: flat speed 18, downhill 30, uphill 10, both gradient limits 5,
	 * start at 10:00:00.
	 */
	static final String[] SPEEDS = { "txt_ve", "18", "txt_vd", "30", "txt_vu", "10", "txt_sd", "5", "txt_su", "5", "txthr", "10", "txtmin", "0", "txtsec", "0" };

	@Test
	void bikeModelGivesRideTimesAndRefusesBadInput() throws Exception {
		sawtooth();
		App.fx(() -> {
			for (int i = 0; i < main.pointCount; i++)
				main.trackPoints[i].Grad = 0;
			return null;
		});
		double[] t = bike(SPEEDS);
		assertEquals(LocalDateTime.of(2024, 5, 1, 10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), t[0], 1);
		assertEquals(col(p -> p.dist)[29] / 18 * 3600000, t[29] - t[0], 1);
		// The descent limit is entered as 5 but stored with a negative sign.
		assertEquals("-5", App.fx(() -> main.bikeSpeed.sd));
		// A zero uphill speed and a non-numeric hour are each refused with their own message.
		bike("txt_vu", "0");
		assertEquals("fehlerhafte Geschwindigkeit", App.lastMessage());
		bike("txthr", "x");
		assertEquals("Datum oder Zeit fehlerhaft", App.lastMessage());
	}

	@Test
	void bikeSpeedBlendsWithTheAveragedGradientUpToTheLimits() throws Exception {
		sawtooth();
		double[] d = col(p -> p.dist);
		// gradient g everywhere: the averaged gradient is g/2 at point 1 and 3g/4 at point 2
		double[][] expect = { { 4, 14.8, 13.2 }, { -4, 22.8, 25.2 }, { 10, 10, 10 }, { -10, 30, 30 } };
		for (double[] e : expect) {
			App.fx(() -> {
				for (int i = 0; i < main.pointCount; i++)
					main.trackPoints[i].Grad = e[0];
				return null;
			});
			double[] t = bike(SPEEDS);
			// A segment's time is its distance divided by its speed, in hours converted to
			// milliseconds.
			assertEquals(d[1] / e[1] * 3600000, t[1] - t[0], 1);
			assertEquals((d[2] - d[1]) / e[2] * 3600000, t[2] - t[1], 1);
		}
	}

	@Test
	void elevationsComeFromTheSrtmTileFetchedOnce() throws Exception {
		sawtooth();
		// Point 0 at 47.5/11.5 lies at row (48 − 47.5)·1200 = 600 and column 600, which gives 3000
		// + 600 − 1200 = 2400.
		App.fx(main::_mnaddelev_action);
		double[] e = col(p -> p.Elev);
		// point 5 (47.51, 11.515): row 588, column 618
		assertEquals(2400, e[0]);
		assertEquals(2442, e[5]);
		assertEquals("2442.0", cell(5, 7));
		assertEquals("30 Höhendaten erfolgreich hinzu gefügt", App.fx(() -> main._infobox.getText()));
		assertTrue(App.fx(() -> main._infotab0.getText()).contains("Höhenbereich: 2400 - "));
		// without a track the passes end at once
		assertEquals(2400, (double) App.fx(() -> {
			main.pointCount = 0;
			main._mnaddelev_action();
			main.pointCount = 30;
			return main.trackPoints[0].Elev;
		}));
		// CalcWP1 at 47.6/11.6 gives row 480 and column 720, so 2760. CalcWP2 at 47.55/11.55 gives
		// row 540 and column 660, so 2580.
		App.fx(main::_mnwp_elev_action);
		assertEquals(List.of("2760", "2580"), App.fx(() -> {
			List<String> r = new java.util.ArrayList<>();
			for (Object o : main._tablewp.getItems().getObject())
				if (((Object[]) o)[0].toString().startsWith("CalcWP"))
					r.add(((Object[]) o)[4].toString());
			return r;
		}));
		// 47.25/11.75 gives row 900 and column 900, so 3000 + 900 − 1800 = 2100.
		assertEquals("2100", App.fx(() -> {
			main._txtcelat.setText("47.25");
			main._txtcelon.setText("11.75");
			main._mncesrtm_action();
			return main._txtceelev.getText();
		}));
		// Across all lookups above the tile is downloaded only once; later reads use the copy
		// saved in the .hgt folder.
		assertEquals(1, requests.stream().filter("N47E011.hgt"::equals).count());
		App.fx(main::_mnelevmgr_action);
		assertEquals(List.of("N47E011.hgt"), App.fx(() -> List.copyOf(((ListView<?>) node("SRTM Höhendaten", "lvthere")).getItems())));
		// The SRTM window is closed, so a later lookup by title cannot find this one.
		App.fx(() -> { ((Stage) node("SRTM Höhendaten", "lvthere").getScene().getWindow()).close(); return null; });
	}

	@Test
	void srtmTilesAreNamedByTheSouthWestCornerAndReadAtTheNearestSample() throws Exception {
		// -0.5/-0.5 falls into tile S01W001, which the server answers with 404, so no value is
		// returned.
		assertEquals("kein Höhenwert", App.fx(() -> main._fetchelevation(-0.5, -0.5)));
		assertTrue(requests.contains("S01W001.hgt"));
		App.fx(() -> main._fetchelevation(0.5, 10.5));
		assertTrue(requests.contains("N00E010.hgt"));
		// 47.5005/11.5005 lies at row 599.4, column 600.6
		assertEquals("2403", App.fx(() -> main._fetchelevation(47.5005, 11.5005)));
		// Row 0.12 rounds to 0 and column 0.6 rounds to 1, giving 3001. At longitude 11.0 the
		// column is 0, the void sample.
		assertEquals("3001", App.fx(() -> main._fetchelevation(47.9999, 11.0005)));
		assertEquals("kein Höhenwert", App.fx(() -> main._fetchelevation(47.9999, 11.0)));
	}

	@Test
	void elevationsShiftByAConstantOffset() throws Exception {
		sawtooth();
		double[] e = col(p -> p.Elev);
		App.dialog(main::_mnelevcorrect_action, () -> {
			// Every elevation shifts by -12.5 m, so the first point's 600 becomes 587.5.
			main._txtelevcorr.setText("-12.5");
			return main._btnelevcorrdoit_action();
		});
		double[] e2 = col(p -> p.Elev);
		for (int i = 0; i < 30; i++)
			assertEquals(e[i] - 12.5, e2[i]);
		assertEquals("587.5", cell(0, 7));
		// The selection is 0..0 after load, and the handler then interpolates over the whole
		// track. The points are spaced almost evenly, so the distance ratio is close to 15/29,
		// hence the 0.1 tolerance.
		App.fx(main::_mnelevang_action);
		assertEquals(e2[0] + (e2[29] - e2[0]) * 15 / 29, col(p -> p.Elev)[15], 0.1);
	}

	@Test
	void selectionIsInterpolatedLinearlyAndAnEmptyOneRefused() throws Exception {
		sawtooth();
		App.fx(() -> {
			// Rows 5 and 20 become the selection's start and end. Only the points between them
			// change, which is why point 21 keeps its sawtooth value.
			main._table2.getObject().getSelectionModel().select(5);
			main._mntable2cntstart_action();
			main._table2.getObject().getSelectionModel().select(20);
			main._mntable2cntend_action();
			return main._mnelevang_action();
		});
		double[] e = col(p -> p.Elev);
		double[] d = col(p -> p.dist);
		assertEquals(635, e[5]);
		assertEquals(600 + 140 % 40 - 10, e[20]);
		assertEquals(635 + (e[20] - 635) * (d[12] - d[5]) / (d[20] - d[5]), e[12], 1e-9);
		assertEquals(600 + 21 * 7 % 40 - 10, e[21]);
		App.fx(() -> { main.selectionStart = main.selectionEnd = 3; return main._mnelevang_action(); });
		assertEquals("kein Bereich ausgewählt!", App.lastMessage());
		// a selection whose ends lie at the same distance (standing still) takes the start elevation
		App.fx(() -> {
			// Points 23-25 get point 22's distance, so the selection has zero length and the
			// handler must not divide by it.
			for (int i = 23; i <= 25; i++)
				main.trackPoints[i].dist = main.trackPoints[22].dist;
			main.selectionStart = 22;
			main.selectionEnd = 25;
			return main._mnelevang_action();
		});
		assertEquals(e[22], col(p -> p.Elev)[23]);
	}

	@Test
	void smoothingLowersTheAscentAndTheStatisticsShowTheNewRange() throws Exception {
		sawtooth();
		// The sawtooth climbs 158 m in total. After smoothing, the statistics must show the range
		// of the new elevations.
		App.fx(main::_mnelevfilt_action);
		double[] e = col(p -> p.Elev);
		String info = App.fx(() -> main._infobox.getText());
		assertTrue(info.contains("vor dem Glätten: 158") && info.contains("nach dem Glätten: 0"), info);
		assertTrue(App.fx(() -> main._infotab0.getText()).contains(String.format("Höhenbereich: %d - %d Meter",
				Math.round(java.util.Arrays.stream(e).min().getAsDouble()), Math.round(java.util.Arrays.stream(e).max().getAsDouble()))));
	}

	@Test
	void smoothingStopsWhenAPassLowersTheAscentByLessThan3PercentOrAfter10() throws Exception {
		// A steady ramp stops after 6 passes, once a pass lowers the ascent by less than 3%. The
		// sawtooth runs into the cap of 10 passes.
		load(i -> 600 + 10 * i);
		App.fx(main::_mnelevfilt_action);
		assertTrue(App.fx(() -> main._infobox.getText()).endsWith("\n6 Durchläufe"));
		sawtooth();
		App.fx(main::_mnelevfilt_action);
		assertTrue(App.fx(() -> main._infobox.getText()).endsWith("\n10 Durchläufe"));
	}

	@Test
	void hysteresisIsClampedAndAppliedToTheAscentSums() throws Exception {
		sawtooth();
		App.dialog(main::_mnelevhysterese_action, () -> {
			// The entered 35 m is clamped to 20 m.
			main._elevtextfield1.setText("35");
			return main._elevbtnenter_action();
		});
		assertEquals(20.0, App.fx(() -> main.elevHysteresis));
		assertTrue(App.fx(() -> main._infotab0.getText()).contains("(@ Höhen-Hysterese: 20 m)"));
		App.fx(() -> {
			// With hysteresis 5, the climb 100→107 counts as 7 and the fall 107→98 as 9. The
			// smaller turn 107→104 alone stays below 5.
			double[] h = { 100, 103, 107, 104, 98 };
			for (int i = 0; i < 5; i++)
				main.trackPoints[i].Elev = h[i];
			main.elevHysteresis = 5;
			return main.computeTotalAscent(0, 4);
		});
		assertEquals(7.0, App.fx(() -> main.totalAscent));
		assertEquals(9.0, App.fx(() -> main.totalDescent));
	}

	@Test
	void trackStatisticsListDistanceSpeedsElevationAndBounds() throws Exception {
		sawtooth();
		String s = App.fx(() -> { main._showtrackinfo(); return main._infotab0.getText(); });
		for (String p : new String[] { "Name: 'Calc', 30 Punkte", "Gesamtentfernung: 9.179 km", "maximale Geschwindigkeit: 19",
				"Höhenbereich: 591 - 635 Meter, höchster Punkt bei 1.6 km, Summe Anstiege: 158 Meter, Abstiege: 165 Meter",
				"47.5° < Latitude < 47.558°, 11.5° < Longitude < 11.587°" })
			assertTrue(s.contains(p), p + " in " + s);
		// a point without position adds no distance
		App.choose(App.file("calc0.gpx", "<gpx><trk><name>Null</name><trkseg><trkpt lat=\"47.5\" lon=\"11.5\"><ele>700</ele></trkpt>"
				+ "<trkpt lat=\"0\" lon=\"0\"><ele>650</ele></trkpt><trkpt lat=\"47.501\" lon=\"11.5\"><ele>600</ele></trkpt></trkseg></trk></gpx>").getPath());
		s = App.fx(() -> { main._mngpxload_action(); main._showtrackinfo(); return main._infotab0.getText(); });
		assertTrue(s.contains("Gesamtentfernung: 0.111 km"), s);
	}
}
