/*
 * Covers three areas of the main form: placing photos on a loaded track by a clock offset; help,
 * memory, version and update messages; and pause, crash recovery and exit. It reuses
 * FitFilesTest's setup and FIT loading to get a three-point track with a lap waypoint. Implicit FX
 * exit is turned off because the pause and close tests hide the main window and show it again in
 * finally blocks.
 */
package KDR.Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javafx.application.Platform;
import javafx.scene.control.DatePicker;

/** Jobs 67, 68, 69: photo geolocation, help and program information, pause, exit and recovery (issue 18). */
class GeolocHelpPauseTest {
	@BeforeAll
	static void start() throws Exception {
		FitFilesTest.start();
		// With implicit exit on, hiding the only window in the pause and close tests would end the
		// FX platform for every later test.
		Platform.setImplicitExit(false);
	}

	/**
	 * Writes a tiny file under App.dir and sets its modification time to the given milliseconds,
	 * which the geolocation takes as the shot time.
	 */
	static File photo(String name, double time) throws Exception {
		File f = new File(App.dir, name);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), "jpg");
		f.setLastModified((long) time);
		return f;
	}

	@Test
	void geotagsPhotosByTheOffsetToTheTrack() throws Exception {
		App.fx(() -> { main._tablewp.getItems().Clear(); return null; });
		FitFilesTest.load(FitFilesTest.fit("geo", FitFilesTest.RECORDS));
		double t1 = main.trackPoints[1].time, t2 = main.trackPoints[2].time;
		// The camera clock is set 30 s behind point 1: the entered shot time is t1 − 30 s in the
		// system zone, so the offset to find is 30 s.
		LocalDateTime shot = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli((long) t1 - 30000), ZoneId.systemDefault());
		App.messages.clear();
		App.fx(() -> {
			// With selectionStart 0 the first calculate call gives the message about no start
			// reference point; only after setting it to 1 does the second call compute the offset.
			main.selectionStart = 0;
			main._mngeoloc_action();
			((DatePicker) main._geolocdatepicker1.getObject()).setValue(shot.toLocalDate());
			main._geoloccomboboxhr.setSelectedIndex(shot.getHour());
			main._geoloccomboboxmin.setSelectedIndex(shot.getMinute());
			main._geoloccomboboxsec.setSelectedIndex(shot.getSecond());
			main._geolocbtncal_action();
			main.selectionStart = 1;
			return main._geolocbtncal_action();
		});
		assertEquals("es wurde kein Track-Referenzpunkt ausgewählt (Startpunkt)", App.lastMessage());
		// Both the stored offset and the text field show 30, the seconds between the entered shot
		// time and point 1.
		assertEquals("30 30", main.geoDiff + " " + App.fx(() -> main._geoloctextfield1.getText()));
		// With the 30 s offset added, p1 falls 3 s before point 1, p2 1 s before point 2, late.jpg
		// 90 s after the last point and notes.txt exactly on point 1.
		File p1 = photo("photos/p1.jpg", t1 - 33000);
		photo("photos/sub/p2.JPG", t2 - 31000);
		photo("photos/late.jpg", t2 + 60000);
		photo("photos/notes.txt", t1 - 30000);
		App.choose(p1.getPath());
		App.fx(main::_geolocbtndo_action);
		// Only p1 and p2 get a position with altitude; p2 is found in a subfolder despite its
		// upper-case extension, while late.jpg and the .txt file are left out.
		assertEquals("p1.jpg,48.000838,10.000838,102\np2.JPG,48.001676,10.001676,105\n", Files.readString(new File(main.waypointDir, "Geoloc_geo.fit").toPath()));
		App.fx(main::_geolocbtncancel_action);
		// Rows 1 and 2 follow the lap waypoint in row 0 and carry the photo names with the matched
		// points' positions.
		assertEquals("p1.jpg 048.000838 10.000838 | p2.JPG 048.001676 10.001676", App.fx(() -> {
			Object[] a = (Object[]) main._tablewp.getItems().Get(1), b = (Object[]) main._tablewp.getItems().Get(2);
			return a[0] + " " + a[2] + " " + a[3] + " | " + b[0] + " " + b[2] + " " + b[3];
		}));
	}

	/**
	 * Help copies the bundled help page into the work folder; then memory, about and update
	 * messages are checked, the update against a local HTTP server.
	 */
	@Test
	void helpMemoryAboutAndUpdateCheck() throws Exception {
		App.messages.clear();
		App.fx(main::_mntodo_action);
		File help = new File(main.workDir, "M_Help.htm");
		assertEquals(new String(main.class.getResourceAsStream("/Files/M_Help.htm").readAllBytes()), Files.readString(help.toPath()));
		assertEquals("Öffne Hilfedatei mit Web Browser in " + help.toURI(), App.fx(() -> main._infobox.getText()));
		App.fx(main::_checkjavamemory);
		// The memory warning must appear exactly when the JVM's maximum heap is below 500 000 000
		// bytes, so the check holds on any machine.
		assertEquals(Runtime.getRuntime().maxMemory() < 500000000, App.lastMessage().startsWith("Der zugewiesene JAVA Speicher"));
		App.fx(main::_mnheapspace_action);
		// The expected figure is maxMemory / 10^6 formatted with the same NumberFormat call, one
		// decimal place.
		assertTrue(App.lastMessage().startsWith("Max. Speicher für das Programm: " + anywheresoftware.b4a.keywords.Common.NumberFormat(Runtime.getRuntime().maxMemory() / 1E06, 1, 1) + " MB\n"));
		App.fx(main::_mnuabout_action);
		assertTrue(App.lastMessage().contains("Installierte JAVA JRE Version: " + System.getProperty("java.version")));
		// Port 0 lets the system pick a free port, which is then read from getAddress() into the
		// update.url property.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version.txt", x -> {
			// The declared length 4 is the byte count of "2.5\n".
			x.sendResponseHeaders(200, 4);
			x.getResponseBody().write("2.5\n".getBytes());
			x.close();
		});
		server.start();
		System.setProperty("update.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/version.txt");
		try {
			App.fx(main::_mncheckupdate_action);
			// The message shows 2.5 without the trailing newline, and the installed version is
			// reported as unknown.
			assertEquals("Neueste Version: 2.5. Die installierte Version ist unbekannt.", App.lastMessage());
			// After the server stops, the same check fails and the message names the URL it tried.
			server.stop(0);
			App.fx(main::_mncheckupdate_action);
			assertTrue(App.lastMessage().startsWith("Update-Prüfung nicht möglich (http://127.0.0.1:"));
		} finally {
			// Cleared in finally so later tests do not read this server's address.
			System.clearProperty("update.url");
		}
	}

	/** Loads a track with a lap waypoint, then empties the lists as a new start has them. */
	static void workFilesOnly() throws Exception {
		// The first clear leaves the lap waypoint as the only table row; clearing both lists
		// afterwards leaves the loaded state only in the work files on disk.
		App.fx(() -> { main._tablewp.getItems().Clear(); return null; });
		FitFilesTest.load(FitFilesTest.fit("work", FitFilesTest.RECORDS));
		App.fx(() -> {
			main._lv1.getItems().Clear();
			main._tablewp.getItems().Clear();
			return null;
		});
	}

	static String lists() throws Exception {
		// Returns the track list's contents and the waypoint count, the text the recovery tests
		// match against.
		return App.fx(() -> main._lv1.getItems().getObject().toString() + " " + main._tablewp.getItems().getSize());
	}

	@Test
	void pauseKeepsTheWorkFilesAndTheNextStartRestoresThemWithoutAsking() throws Exception {
		assertTrue(main.saveTimer.getEnabled());
		workFilesOnly();
		try {
			// Pause hides the main form and leaves WPUNDO.tmp in the work folder; recovery after a
			// pause then restores the track entry and the one waypoint with no message and clears
			// the paused flag.
			App.fx(main::_mnpause_action);
			assertFalse(main.mainForm.getObject().isShowing());
			assertTrue(new File(main.workDir, "WPUNDO.tmp").exists());
			App.messages.clear();
			App.fx(main::recoverAbortedFiles);
			assertEquals("[]", App.messages.toString());
			assertTrue(lists().matches("\\[.*\\|work\\|.*/work.fit\\|.*\\] 1"), lists());
			assertFalse(main.paused);
		} finally {
			// Shown again in finally so later tests have a visible form even when an assertion
			// fails.
			App.fx(() -> { main.mainForm.Show(); return null; });
		}
	}

	/**
	 * Without a pause, recovery asks first: answer 0 restores the files, answer 1 deletes them;
	 * then exit removes .tmp, .temp and .zip files from the work folder.
	 */
	@Test
	void afterACrashTheStartAsksThenRestoresOrDeletesAndExitCleansUp() throws Exception {
		workFilesOnly();
		App.answers.add(0);
		App.fx(main::recoverAbortedFiles);
		assertTrue(App.lastMessage().contains("Datei(en) eines Abbruchs gefunden"));
		assertTrue(lists().matches("\\[.*\\|work\\|.*\\] 1"), lists());
		App.fx(() -> { main._lv1.getItems().Clear(); main._tablewp.getItems().Clear(); return null; });
		App.answers.add(1);
		App.fx(main::recoverAbortedFiles);
		assertEquals("[] 0", lists());
		assertFalse(new File(main.workDir, "WPUNDO.tmp").exists());
		workFilesOnly();
		// An extra .zip file before exit, for the cleanup check below.
		App.file("tiles.zip", "");
		try {
			App.fx(main::_mnclose_action);
			// list with a filter returns an empty array once no matching file is left.
			assertEquals("[]", java.util.Arrays.toString(new File(main.workDir).list((d, n) -> n.matches(".+\\.(tmp|temp|zip)"))));
		} finally {
			App.fx(() -> { main.mainForm.Show(); return null; });
		}
	}
}
