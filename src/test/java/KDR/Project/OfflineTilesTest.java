/*
 * Tests map-tile downloading, age checks, the tile inspector and tile copying against a local HTTP
 * server. The server answers every /z/x/y.png path with one blank 256 by 256 PNG, answers any
 * other path with 404, and records every request URI. Before each test a fresh temporary tile
 * folder is created and main's offline settings and map view are set as the menu would set them.
 * The steps then run on the FX thread through `fx` or App.fx, and `await` polls until a background
 * download shows its result.
 */
package KDR.Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import anywheresoftware.b4j.objects.DirectoryChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import javafx.geometry.Point2D;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/** Offline map tiles: manager, automatic download, inspector, copy (issue 17), against a tile server on 127.0.0.1. */
class OfflineTilesTest {
	static HttpServer server;
	static String url;
	/**
	 * Synchronized because the server thread adds to it while a test thread reads it.
	 */
	static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	static File base;
	/**
	 * Encoded once and served for every valid tile request, so a downloaded tile is never empty.
	 */
	static byte[] png;

	@BeforeAll
	static void start() throws Exception {
		App.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB), "png", out);
		png = out.toByteArray();
		// Port 0 lets the system choose a free port, and url is built from the actual port after
		// start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			requests.add(x.getRequestURI().toString());
			// Only a path of exactly three numeric parts ending in .png matches, so
			// "/fail/10/544/356.png" gets a 404.
			boolean ok = x.getRequestURI().getPath().matches("/\\d+/\\d+/\\d+\\.png");
			// Length -1 tells HttpServer to send no body with the 404.
			x.sendResponseHeaders(ok ? 200 : 404, ok ? png.length : -1);
			if (ok)
				x.getResponseBody().write(png);
			x.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	/** A fresh tile folder, the map at 47.9/11.3 zoom 10 and the manager's fields as the menu fills them. */
	@BeforeEach
	void fresh() throws Exception {
		// Created inside App.dir, with the prefix "osm".
		base = Files.createTempDirectory(App.dir.toPath(), "osm").toFile();
		requests.clear();
		fx(() -> {
			main.osmDir = base.getPath();
			main.offlinePath = "OSM";
			main.offlineUrl = url;
			main.offlineOption = "";
			main.minZoom = 5;
			main.maxZoom = 15;
			main.downloadCount = 0;
			main._mnosmauto.setSelected(false);
			main._main_label1.setText("");
			main.centerLat = 47.9;
			main.centerLon = 11.3;
			main.currentZoom = 10;
			// Draws the map at the chosen center and zoom, so the manager can take the visible
			// area from it.
			main._drawmap(0);
			// the map-list file name is a hidden constant (""): reading it fails after the fields are filled
			assertThrows(FileNotFoundException.class, main::_mndwmldmap_action);
			// Age 0 and area mode are the starting state that most tests rely on.
			main._txtdwnage.setText("0");
			main._rbdwnarea.setSelected(true);
		});
	}

	/**
	 * Lets a step throw checked exceptions and return nothing. `fx` wraps it in a Callable that
	 * returns null for App.fx.
	 */
	interface Step {
		void run() throws Exception;
	}

	static void fx(Step s) throws Exception {
		App.fx(() -> {
			s.run();
			return null;
		});
	}

	/**
	 * Evaluates the condition on the FX thread every 50 ms and fails with "timeout" after 20
	 * seconds.
	 */
	static void await(Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!App.fx(c))
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timeout");
			else
				Thread.sleep(50);
	}

	static File tile(String entry) {
		// Tiles are kept under base plus offlinePath "OSM", in z/x/y.png form.
		return new File(base, "OSM/" + entry);
	}

	/** Whether the map shows this tile file. */
	static boolean shown(File t) {
		return main.mapPane.getObject().lookupAll("ImageView").stream()
				.anyMatch(n -> ((ImageView) n).getImage() != null && t.toURI().toString().equals(((ImageView) n).getImage().getUrl()));
	}

	/**
	 * Sets the zoom range fields, runs the count, and copies the queue as "z/x/y.png" strings so
	 * later queue changes do not affect the result.
	 */
	static List<String> count(String min, String max) throws Exception {
		return App.fx(() -> {
			main._txtmindwld.setText(min);
			main._txtmaxdwld.setText(max);
			main._btndwlzoom_action();
			return new ArrayList<>(main.downloadQueue.getObject().stream().map(String::valueOf).toList());
		});
	}

	@Test
	void managerCountsTheMissingTilesOfTheViewDownloadsThemAndTheMapShowsThem() throws Exception {
		fx(() -> main._txtdwnopt.setText("?k=1"));
		List<String> q = count("9", "10");
		// Zoom 10 tile x 544, y 356, and its zoom-9 parent with both numbers halved: 272, 178.
		assertTrue(q.contains("10/544/356.png") && q.contains("9/272/178.png"), q.toString());
		assertTrue(App.fx(() -> main._lbltiles.getText()).contains("gesamt: " + q.size()));
		App.fx(main::_btndwnstart_action);
		await(() -> main._main_label1.getText().contains("Download beendet"));
		// Requests follow queue order, and each has the option "?k=1" appended.
		assertEquals(q.stream().map(e -> "/" + e + "?k=1").toList(), requests);
		assertTrue(q.stream().allMatch(e -> tile(e).length() > 0));
		// The server address is stored with a trailing '/' added.
		assertEquals(url + "/", App.fx(() -> main.offlineUrl));
		assertTrue(App.fx(() -> shown(tile("10/544/356.png"))));
		// Once every tile exists, the same count queues nothing.
		assertTrue(count("9", "10").isEmpty());
	}

	@Test
	void failedTileStopsTheChainTheTileLimitsHold() throws Exception {
		fx(() -> main._txtdwnurl.setText(url + "/fail"));
		List<String> q = count("10", "10");
		fx(() -> main._infobox.setText(""));
		App.fx(main::_btndwnstart_action);
		// The first 404 stops the chain: one request is made and no tile file is written.
		await(() -> main._infobox.getText().contains("Fehler: "));
		Thread.sleep(300);
		assertEquals(1, requests.size());
		assertFalse(tile(q.get(0)).exists());
		// Above the 24-hour limit, starting a download shows the limit message and sends no
		// request.
		App.fx(() -> main.downloadCount = 5001);
		App.fx(main::_btndwnstart_action);
		assertTrue(App.lastMessage().contains("24 Std. Limit"));
		assertEquals(1, requests.size());
		// Pre-answers the mass-download confirmation for zooms 9 to 13, which queue more than 100
		// tiles.
		App.answers.add(1);
		int n = count("9", "13").size();
		assertTrue(n > 100 && App.lastMessage().contains("Massen Download mit " + n + " Kartenkacheln"));
	}

	@Test
	void trackModeQueuesTheTileOfEachTrackPoint() throws Exception {
		fx(() -> {
			for (int i = 0; i < 3; i++) {
				main.trackPoints[i].lat = i < 2 ? 47.9 : 0;
				main.trackPoints[i].lon = i < 2 ? 11.3 : 0;
			}
			// Only the first pointCount points count, so the third point at 0,0 is ignored and
			// both remaining points share one tile.
			main.pointCount = 2;
			main._rbdwntrack.setSelected(true);
		});
		assertEquals(List.of("10/544/356.png"), count("10", "10"));
	}

	@Test
	void tilesOlderThanTheAgeAreQueuedAgainEachTileOnce() throws Exception {
		List<String> q = count("10", "10");
		for (String e : q) {
			tile(e).getParentFile().mkdirs();
			Files.write(tile(e).toPath(), new byte[] {1});
		}
		// One tile is dated three days back. With an age of 2 days only that tile is queued, and
		// with age 0 no existing tile is queued.
		assertTrue(tile(q.get(1)).setLastModified(System.currentTimeMillis() - 3 * 86400000L));
		fx(() -> main._txtdwnage.setText("2"));
		assertEquals(List.of(q.get(1)), count("10", "10"));
		fx(() -> main._txtdwnage.setText("0"));
		assertTrue(count("10", "10").isEmpty());
		// queueTile returns 1 when it adds an entry and 0 for an entry already in the queue.
		assertEquals(List.of(1, 0), App.fx(() -> List.of(main.queueTile(12, 2179, 1421), main.queueTile(12, 2179, 1421))));
		assertEquals("12/2179/1421.png", App.fx(() -> main.downloadQueue.Get(0)));
	}

	@Test
	void autoDownloadFetchesTheMissingTilesOfTheViewWhileBrowsing() throws Exception {
		App.fx(() -> {
			main._mnosmauto.setSelected(true);
			// The flag and timer are reset so that moving the map right triggers the automatic
			// fetch of the new tile column x 545.
			main._map1_flag = false;
			main.meTimer.setEnabled(false);
			return main._btn_right_action();
		});
		await(() -> !main._map1_flag && tile("10/545/356.png").exists());
		assertTrue(requests.contains("/10/545/356.png"));
		fx(() -> main._mnosmauto.setSelected(false));
	}

	@Test
	void inspectorListsShowsDeletesAndFetchesAgainTheTilesUnderARightClick() throws Exception {
		File t = tile("10/544/356.png");
		t.getParentFile().mkdirs();
		Files.write(t.toPath(), png);
		TableView<?> table = App.fx(() -> {
			main._mntileinfo_action();
			jfxtras.labs.map.MapPane map = main.mapPane.getObject();
			// Presses the secondary button at a map point inside tile 10/544/356.
			java.awt.Point m = map.getMapPoint(47.87, 11.45, false);
			Point2D p = map.localToScene(m.x, m.y);
			map.fireEvent(new MouseEvent(MouseEvent.MOUSE_PRESSED, p.getX(), p.getY(), 0, 0, MouseButton.SECONDARY, 1, false, false, false, false, false, false, true, false, false, true, null));
			return (TableView<?>) main._tiletable.getObject();
		});
		Callable<Object[]> row = () -> (Object[]) table.getItems().get(5);
		// One row per zoom from minZoom 5 to maxZoom 15, so there are 11 rows and row 5 is zoom
		// 10.
		assertEquals(11, App.fx(() -> table.getItems().size()));
		assertEquals(List.of("/10/544/356.png", (long) png.length), App.fx(() -> List.of(row.call()[0], row.call()[2])));
		// Row 6, the zoom-11 tile under the click, has no file and shows "fehlt".
		assertEquals(List.of("/11/1089/713.png", "fehlt"), App.fx(() -> List.of(((Object[]) table.getItems().get(6))[0], ((Object[]) table.getItems().get(6))[1])));
		App.fx(() -> {
			table.getSelectionModel().select(5);
			return main._tiletablectxshow_action();
		});
		assertEquals(256.0, App.fx(() -> main.imageView.getObject().getImage().getWidth()));
		assertTrue(App.fx(() -> shown(t)));
		assertTrue(App.fx(() -> main.infoForm.getTitle()).endsWith("/10/544/356.png"));
		// Deleting removes the file, takes it off the map and marks the row "fehlt".
		App.fx(main::_tiletablectxdel_action);
		assertFalse(t.exists() || App.fx(() -> shown(t)));
		assertEquals("fehlt", App.fx(() -> row.call()[1]));
		App.fx(() -> {
			table.getSelectionModel().select(5);
			return main._tiletablectxdwn_action();
		});
		// Downloading the row again fetches just that tile, and the map then shows it.
		await(() -> shown(t));
		assertEquals(List.of("/10/544/356.png"), requests);
		App.fx(main::_btntilestop_action);
	}

	@Test
	void copyWritesTheTilesOfTheAreaAsPngOrOsmAndTile() throws Exception {
		for (String e : List.of("10/544/356.png", "10/544/357.png", "11/1088/712.png", "12/2180/1425.png")) {
			tile(e).getParentFile().mkdirs();
			Files.write(tile(e).toPath(), new byte[] {1});
		}
		File dest = new File(base, "dest");
		App.fx(() -> {
			main._mntilecopy_action();
			main._copydirchooser = new DirectoryChooserWrapper() {
				@Override
				public String Show(Form owner) {
					return dest.getPath();
				}
			};
			main._btntcdir_action();
			main._txtmaxcopylat.setText("47.95");
			main._txtmincopylon.setText("11.3");
			main._txtmincopylat.setText("47.85");
			main._txtmaxcopylon.setText("11.4");
			main._txttcminz.setText("10");
			main._txttcmaxz.setText("11");
			main._rbosmandformat.setSelected(false);
			return main._btntccont_action();
		});
		// The area and zooms 10 to 11 admit two of the four tiles. 12/2180/1425 lies outside the
		// zoom range.
		assertTrue(new File(dest, "10/544/356.png").isFile() && new File(dest, "11/1088/712.png").isFile());
		assertEquals(2, Files.walk(dest.toPath()).filter(Files::isRegularFile).count());
		// Pre-answers the "besteht bereits" question raised because dest already exists.
		App.answers.add(2);
		App.fx(() -> {
			main._rbosmandformat.setSelected(true);
			return main._btntccont_action();
		});
		assertTrue(App.lastMessage().contains("besteht bereits"));
		// After the OsmAnd copy, dest holds only the two tiles, each renamed with ".tile"
		// appended.
		assertEquals(List.of("356.png.tile", "712.png.tile"), Files.walk(dest.toPath()).filter(Files::isRegularFile).map(p -> p.getFileName().toString()).sorted().toList());
		assertEquals("Fertig, 2 Kartenkacheln kopiert", App.fx(() -> main._txttc1.getText()));
		App.fx(main::_btntccancel_action);
		// A new Form replaces the closed copy window.
		main.tileCopyForm = new Form();
	}

	@Test
	void tileNumbersFollowTheOsmScheme() throws Exception {
		// Standard OSM tile numbers: x = floor((lon + 180) / 360 * 2^z). For example, 11.3 at zoom
		// 10 gives 191.3 / 360 * 1024 ≈ 544.1, so 544. The latitudes 89 and -89 yield 0 and 1023,
		// the first and last rows at zoom 10.
		assertEquals(List.of(544, 356, 2179, 1421, 8186, 5448, 0, 0, 1023), List.of(calc._lonToTileX(11.3, 10), calc._latToTileY(47.9, 10),
				calc._lonToTileX(11.5755, 12), calc._latToTileY(48.1374, 12), calc._lonToTileX(-0.1276, 14), calc._latToTileY(51.5072, 14),
				calc._lonToTileX(0, 0), calc._latToTileY(89, 10), calc._latToTileY(-89, 10)));
	}
}
