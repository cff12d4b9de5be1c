// Stand-in for the map control library jfxtras.labs.map (not served by any registry):
// a pane showing the 256-px tiles of its source around a centre at a zoom level, with lines,
// markers and hosted nodes at their coordinates. A primary-button drag pans, the wheel and the
// zoom buttons zoom; the render listeners are called after each change of the view.
package jfxtras.labs.map;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import jfxtras.labs.map.render.MapLineable;
import jfxtras.labs.map.render.MapMarkable;
import jfxtras.labs.map.render.MapNodeHost;
import jfxtras.labs.map.render.MapOverlayable;
import jfxtras.labs.map.render.MapPolygonable;
import jfxtras.labs.map.render.Renderable;
import jfxtras.labs.map.tile.Tile;
import jfxtras.labs.map.tile.TileSource;

@SuppressWarnings("rawtypes")
public class MapPane extends Pane implements MapControlable {
	public interface RenderListener {
		void onRendered();
	}

	private TileSource source;
	private int zoom;
	/** World pixel at the centre of the pane. */
	private double cx, cy;
	private final Group tiles = new Group(), lines = new Group(), markers = new Group(), hosts = new Group(), controls = new Group();
	private final Label cursorText = new Label();
	private final ImageView attribution = new ImageView();
	private final List<MapLineable> lineList = new ArrayList<>();
	private final List<MapMarkable> markerList = new ArrayList<>();
	private final List<MapNodeHost> hostList = new ArrayList<>();
	private final List<MapOverlayable> overlays = new ArrayList<>();
	private final List<MapPolygonable> polygons = new ArrayList<>();
	private final List<RenderListener> listeners = new ArrayList<>();
	/** Tile images of all maps by URL; the failed ones are dropped when a map is made. */
	private static final Map<String, Image> cache = new LinkedHashMap<String, Image>(64, 0.75f, true) {
		protected boolean removeEldestEntry(Map.Entry<String, Image> e) {
			return size() > 200;
		}
	};
	private boolean gridVisible, monochrome, polygonsVisible = true, routesVisible = true, trailsVisible = true, vehiclesVisible = true, firePending;
	private int trailTime;
	private Point2D dragFrom;
	private Point lastDragPoint;

	public MapPane(TileSource source) {
		this.source = source;
		cache.values().removeIf(Image::isError);
		zoom = source.getMinZoom();
		cx = cy = Mercator.getMaxPixels(zoom) / 2.0;
		controls.getChildren().addAll(zoomButton("+", 10, 1), zoomButton("\u2212", 40, -1));
		controls.addEventHandler(MouseEvent.ANY, Event::consume);
		tiles.setMouseTransparent(true);
		lines.setMouseTransparent(true);
		attribution.setImage(source.getAttributionImage());
		cursorText.setVisible(false);
		cursorText.setStyle("-fx-background-color: rgba(255,255,255,0.75); -fx-padding: 1 4 1 4;");
		Group footer = new Group(attribution, cursorText);
		footer.setMouseTransparent(true);
		getChildren().addAll(tiles, lines, markers, hosts, footer, controls);
		for (Node n : getChildren())
			n.setManaged(false);
		Rectangle clip = new Rectangle();
		clip.widthProperty().bind(widthProperty());
		clip.heightProperty().bind(heightProperty());
		setClip(clip);
		widthProperty().addListener(o -> render());
		heightProperty().addListener(o -> render());
		addEventHandler(MouseEvent.MOUSE_PRESSED, e -> dragFrom = e.isPrimaryButtonDown() && e.getTarget() == this ? new Point2D(e.getX(), e.getY()) : null);
		addEventHandler(MouseEvent.MOUSE_DRAGGED, e -> {
			if (dragFrom != null && e.isPrimaryButtonDown()) {
				lastDragPoint = new Point((int) e.getX(), (int) e.getY());
				view(cx + dragFrom.getX() - e.getX(), cy + dragFrom.getY() - e.getY(), zoom);
				dragFrom = new Point2D(e.getX(), e.getY());
			}
		});
		addEventHandler(MouseEvent.MOUSE_RELEASED, e -> dragFrom = null);
		addEventHandler(MouseEvent.MOUSE_MOVED, e -> {
			Coordinate c = getCoordinate((int) e.getX(), (int) e.getY());
			setCursorLocationText(c.getLatitude(), c.getLongitude());
		});
		addEventHandler(ScrollEvent.SCROLL, e -> {
			Point p = new Point((int) e.getX(), (int) e.getY());
			if (e.getDeltaY() > 0)
				zoomIn(p);
			else if (e.getDeltaY() < 0)
				zoomOut(p);
		});
	}

	public MapPane(TileSource source, int x, int y, int width, int height, int zoom) {
		this(source);
		relocate(x, y);
		setMapWidth(width);
		setMapHeight(height);
		int z = clampZoom(zoom);
		view(Mercator.getMaxPixels(z) / 2.0, Mercator.getMaxPixels(z) / 2.0, z);
	}

	private Button zoomButton(String text, int y, int step) {
		Button b = new Button(text);
		b.setMinSize(26, 26);
		b.setPrefSize(26, 26);
		b.setStyle("-fx-padding: 0; -fx-font-weight: bold;");
		b.relocate(10, y);
		b.setOnAction(e -> setZoom(zoom + step));
		return b;
	}

	private int clampZoom(int z) {
		return Math.max(source.getMinZoom(), Math.min(source.getMaxZoom(), z));
	}

	private double left() {
		return Math.floor(cx - getWidth() / 2);
	}

	private double top() {
		return Math.floor(cy - getHeight() / 2);
	}

	/** Sets the view (centre in world pixels of zoom z) and draws it. */
	private void view(double x, double y, int z) {
		cx = x;
		cy = y;
		zoom = z;
		render();
	}

	private void render() {
		renderTiles();
		for (Renderable r : lineList)
			r.render(this);
		for (Renderable r : markerList)
			r.render(this);
		for (Renderable r : hostList)
			r.render(this);
		adjustCursorLocationText();
		if (!firePending) {
			firePending = true;
			Platform.runLater(() -> {
				firePending = false;
				for (RenderListener l : new ArrayList<>(listeners))
					l.onRendered();
			});
		}
	}

	private void renderTiles() {
		double left = left(), top = top();
		int n = 1 << zoom;
		List<Node> nodes = new ArrayList<>();
		for (int ty = Math.max(0, (int) Math.floor(top / 256)); ty < n && ty * 256.0 < top + getHeight(); ty++)
			for (int tx = (int) Math.floor(left / 256); tx * 256.0 < left + getWidth(); tx++) {
				Image img = tile(source.getTileUrl(zoom, Math.floorMod(tx, n), ty));
				ImageView v = new ImageView(Tile.getErrorImage());
				if (img != null)
					v.imageProperty().bind(Bindings.when(img.errorProperty()).then(Tile.getErrorImage()).otherwise(img));
				v.setFitWidth(256);
				v.setFitHeight(256);
				v.relocate(tx * 256.0 - left, ty * 256.0 - top);
				nodes.add(v);
				if (gridVisible) {
					Rectangle r = new Rectangle(tx * 256.0 - left, ty * 256.0 - top, 256, 256);
					r.setFill(null);
					r.setStroke(Color.GRAY);
					nodes.add(r);
				}
			}
		tiles.getChildren().setAll(nodes);
	}

	/** The image of a tile URL or local path (read as a file, as it is now); null for a missing file. */
	private Image tile(String url) {
		String uri = url, key = url;
		if (!url.matches("(?i)(https?|file|jar):.*")) {
			File f = new File(url);
			if (!f.isFile())
				return null;
			uri = f.toURI().toString();
			key = url + "@" + f.lastModified();
		}
		Image img = cache.get(key);
		if (img == null) {
			img = new Image(uri, true);
			cache.put(key, img);
		}
		return img;
	}

	public void addRenderListener(RenderListener l) {
		listeners.add(l);
	}

	private <R extends Renderable> void add(List<R> list, Group g, R r) {
		if (list.contains(r))
			return;
		list.add(r);
		if (r.getNode() != null)
			g.getChildren().add(r.getNode());
		r.render(this);
	}

	private void remove(List<?> list, Group g, Renderable r) {
		if (list.remove(r) && r.getNode() != null)
			g.getChildren().remove(r.getNode());
	}

	public void addMapLine(MapLineable l) {
		add(lineList, lines, l);
	}

	public void removeMapLine(MapLineable l) {
		remove(lineList, lines, l);
	}

	public void addMapMarker(MapMarkable<?> m) {
		add(markerList, markers, m);
	}

	public void removeMapMarker(MapMarkable m) {
		remove(markerList, markers, m);
	}

	public List<MapMarkable> getMapMarkerList() {
		return markerList;
	}

	/** Shows these markers in place of the ones shown now. */
	public void setMapMarkerList(List<MapMarkable<?>> list) {
		for (MapMarkable m : new ArrayList<>(markerList))
			removeMapMarker(m);
		for (MapMarkable<?> m : list)
			addMapMarker(m);
	}

	public void addMapNodeHost(MapNodeHost h) {
		add(hostList, hosts, h);
	}

	public void removeMapNodeHost(MapNodeHost h) {
		remove(hostList, hosts, h);
	}

	public void addMapOverlay(MapOverlayable o) {
		overlays.add(o);
	}

	public void removeMapOverlay(MapOverlayable o) {
		overlays.remove(o);
	}

	public void addMapPolygon(MapPolygonable p) {
		polygons.add(p);
	}

	public void removeMapPolygon(MapPolygonable p) {
		polygons.remove(p);
	}

	/** Places the attribution image and the cursor location at the bottom left. */
	public void adjustCursorLocationText() {
		Image a = attribution.getImage();
		double aw = a == null ? 0 : a.getWidth() + 5;
		if (a != null)
			attribution.relocate(5, getHeight() - a.getHeight() - 5);
		cursorText.relocate(5 + aw, getHeight() - 24);
	}

	public void setCursorLocationText(double lat, double lon) {
		cursorText.setText(String.format(Locale.ROOT, "%.5f  %.5f", lat, lon));
	}

	public void setCursorLocationVisible(boolean visible) {
		cursorText.setVisible(visible);
	}

	public Point getCenter() {
		return new Point((int) cx, (int) cy);
	}

	public Coordinate getCenterCoordinate() {
		return new Coordinate(Mercator.yToLat(cy, zoom), Mercator.xToLon(cx, zoom));
	}

	/** Latitude/longitude of a pane pixel (0,0 = top left). */
	public Coordinate getCoordinate(int x, int y) {
		return new Coordinate(Mercator.yToLat(top() + y, zoom), Mercator.xToLon(left() + x, zoom));
	}

	public Coordinate getCoordinate(Point p) {
		return getCoordinate(p.x, p.y);
	}

	public Point getLastDragPoint() {
		return lastDragPoint;
	}

	public Point getMapPoint(Coordinate c) {
		return getMapPoint(c.getLatitude(), c.getLongitude(), true);
	}

	public Point getMapPoint(double lat, double lon, boolean checkOutside) {
		Point p = new Point((int) Math.round(Mercator.lonToPixel(lon, zoom) - left()), (int) Math.round(Mercator.latToPixel(lat, zoom) - top()));
		return checkOutside && (p.x < 0 || p.y < 0 || p.x > getWidth() || p.y > getHeight()) ? null : p;
	}

	public int getMapWidth() {
		return (int) getWidth();
	}

	public int getMapHeight() {
		return (int) getHeight();
	}

	public int getMapX() {
		return (int) getLayoutX();
	}

	public int getMapY() {
		return (int) getLayoutY();
	}

	public void setMapX(int x) {
		setLayoutX(x);
	}

	public void setMapY(int y) {
		setLayoutY(y);
	}

	public void setMapWidth(double w) {
		setMinWidth(w);
		setPrefWidth(w);
		setMaxWidth(w);
		setWidth(w);
	}

	public void setMapHeight(double h) {
		setMinHeight(h);
		setPrefHeight(h);
		setMaxHeight(h);
		setHeight(h);
	}

	public void setMapBounds(int x, int y, int w, int h) {
		relocate(x, y);
		setMapWidth(w);
		setMapHeight(h);
	}

	public TileSource getTileSource() {
		return source;
	}

	public void setTileSource(TileSource s) {
		source = s;
		attribution.setImage(s.getAttributionImage());
		setZoom(zoom);
	}

	public int getZoom() {
		return zoom;
	}

	public void setZoom(int z) {
		double f = Math.pow(2, clampZoom(z) - zoom);
		view(cx * f, cy * f, clampZoom(z));
	}

	/** Zooms keeping the world point under the pane point p in place. */
	public void setZoom(int z, Point p) {
		double f = Math.pow(2, clampZoom(z) - zoom), dx = p.x - getWidth() / 2, dy = p.y - getHeight() / 2;
		view((cx + dx) * f - dx, (cy + dy) * f - dy, clampZoom(z));
	}

	public void zoomIn() {
		setZoom(zoom + 1);
	}

	public void zoomIn(Point p) {
		setZoom(zoom + 1, p);
	}

	public void zoomOut() {
		setZoom(zoom - 1);
	}

	public void zoomOut(Point p) {
		setZoom(zoom - 1, p);
	}

	public void moveMap(int dx, int dy) {
		view(cx + dx, cy + dy, zoom);
	}

	/** Centres on world pixel x,y of zoom z. */
	public void setDisplayPosition(int x, int y, int z) {
		double f = Math.pow(2, clampZoom(z) - z);
		view(x * f, y * f, clampZoom(z));
	}

	/** Puts world pixel x,y of zoom z at the pane point p. */
	public void setDisplayPosition(Point p, int x, int y, int z) {
		double f = Math.pow(2, clampZoom(z) - z);
		view(x * f - p.x + getWidth() / 2, y * f - p.y + getHeight() / 2, clampZoom(z));
	}

	public void setDisplayPositionByLatLon(double lat, double lon) {
		setDisplayPositionByLatLon(lat, lon, zoom);
	}

	public void setDisplayPositionByLatLon(double lat, double lon, int z) {
		int zz = clampZoom(z);
		view(Mercator.lonToPixel(lon, zz), Mercator.latToPixel(lat, zz), zz);
	}

	public void setDisplayPositionByLatLon(Point p, double lat, double lon, int z) {
		int zz = clampZoom(z);
		view(Mercator.lonToPixel(lon, zz) - p.x + getWidth() / 2, Mercator.latToPixel(lat, zz) - p.y + getHeight() / 2, zz);
	}

	public void setDisplayToFitMapMarkers() {
		List<Coordinate> cs = new ArrayList<>();
		for (MapMarkable m : markerList)
			cs.add(new Coordinate(m.getLat(), m.getLon()));
		fit(cs);
	}

	public void setDisplayToFitMapRectangle() {
		List<Coordinate> cs = new ArrayList<>();
		for (MapPolygonable p : polygons)
			cs.addAll(p.getCoordinates());
		fit(cs);
	}

	/** Centres the coordinates at the largest zoom that shows them all. */
	private void fit(List<Coordinate> cs) {
		if (cs.isEmpty())
			return;
		double north = -90, south = 90, west = 180, east = -180;
		for (Coordinate c : cs) {
			north = Math.max(north, c.getLatitude());
			south = Math.min(south, c.getLatitude());
			west = Math.min(west, c.getLongitude());
			east = Math.max(east, c.getLongitude());
		}
		int z = source.getMaxZoom();
		while (z > source.getMinZoom() && (Mercator.lonToPixel(east, z) - Mercator.lonToPixel(west, z) > getWidth()
				|| Mercator.latToPixel(south, z) - Mercator.latToPixel(north, z) > getHeight()))
			z--;
		view((Mercator.lonToPixel(west, z) + Mercator.lonToPixel(east, z)) / 2, (Mercator.latToPixel(north, z) + Mercator.latToPixel(south, z)) / 2, z);
	}

	public boolean isIgnoreRepaint() {
		return false;
	}

	public boolean isMapPolygonsVisible() {
		return polygonsVisible;
	}

	public void setMapPolygonsVisible(boolean v) {
		polygonsVisible = v;
	}

	public boolean isMapRoutesVisible() {
		return routesVisible;
	}

	public void setMapRoutesVisible(boolean v) {
		routesVisible = v;
	}

	public boolean isMapTrailsVisible() {
		return trailsVisible;
	}

	public void setMapTrailsVisible(boolean v) {
		trailsVisible = v;
	}

	public boolean isMapVehiclesVisible() {
		return vehiclesVisible;
	}

	public void setMapVehiclesVisible(boolean v) {
		vehiclesVisible = v;
	}

	public void setTrailTime(int t) {
		trailTime = t;
	}

	public void setMapMarkerVisible(boolean v) {
		markers.setVisible(v);
	}

	public void setMonochromeMode(boolean m) {
		monochrome = m;
	}

	public void setTileGridVisible(boolean v) {
		gridVisible = v;
		renderTiles();
	}

	public boolean isShowZoomControls() {
		return controls.isVisible();
	}

	public void setShowZoomControls(boolean show) {
		controls.setVisible(show);
	}

	public boolean getZoomContolsVisible() {
		return controls.isVisible();
	}

	public void setZoomControlsVisible(boolean v) {
		controls.setVisible(v);
	}
}
