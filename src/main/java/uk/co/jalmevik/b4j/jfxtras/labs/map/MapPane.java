/*
 * Exposes a jfxtras MapPane to B4J as a pane wrapper and forwards marker, layer, zoom and display
 * calls to the wrapped map. The three Initialize variants only record which library constructor to
 * use, in mInitializeValues, and then hand over to the base Initialize, which leads to
 * innerInitialize. innerInitialize builds the map from those stored values, or with a default OSM
 * tile source, clears them, and hooks a Rendered event when the caller defines a matching sub.
 * Getters that return library objects wrap each result in this package's Coordinate, Point,
 * TileSource or MapMarkable wrappers.
 */
package uk.co.jalmevik.b4j.jfxtras.labs.map;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.PaneWrapper;

import java.util.ArrayList;
import java.util.List;

import jfxtras.labs.map.render.MapLineable;
import jfxtras.labs.map.render.MapMarkable;
import jfxtras.labs.map.render.MapNodeHost;
import jfxtras.labs.map.render.MapOverlayable;
import jfxtras.labs.map.render.MapPolygonable;
import jfxtras.labs.map.tile.OsmTileSourceFactory;
import jfxtras.labs.map.tile.Tile;

import uk.co.jalmevik.b4j.java.awt.Point;
import uk.co.jalmevik.b4j.jfxtras.labs.map.tile.TileSource;

@BA.Author("Sample Author")
@BA.ShortName("MapPane")
@BA.Version(0.1f)
public class MapPane extends PaneWrapper<jfxtras.labs.map.MapPane> {
    
    /**
     * Carries the constructor arguments chosen by Initialize2 or Initialize3 from that call until
     * innerInitialize runs. allValuesPassed tells innerInitialize whether to use the one-argument
     * or the six-argument MapPane constructor.
     */
    private static class InitializeValues {
        
        public InitializeValues(jfxtras.labs.map.tile.TileSource pTileSource) {
            // Position, size and zoom keep their int default of 0 here; they are never read when
            // allValuesPassed is false.
            allValuesPassed = false;
            tileSource = pTileSource;
        }
        public InitializeValues(jfxtras.labs.map.tile.TileSource pTileSource, int pX, int pY, int pWidth, int pHeight, int pZoom) {
            allValuesPassed = true;
            tileSource = pTileSource;
            x = pX;
            y = pY;
            width = pWidth;
            height = pHeight;
            zoom = pZoom;
        }
        public boolean allValuesPassed;
        public jfxtras.labs.map.tile.TileSource tileSource;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zoom;
    }
    /**
     * Null means innerInitialize builds the map with the default OSM tile source. Initialize2 and
     * Initialize3 set it, and innerInitialize resets it to null once it has been used.
     */
    private InitializeValues mInitializeValues;
    
    public void AddMapLine(MapLineable MapLineable1) {
        getObject().addMapLine(MapLineable1);
    }

    public void AddMapMarker(MapMarkable MapMarkable1) {
        getObject().addMapMarker(MapMarkable1);
    }

    public void AddMapNodeHost(MapNodeHost MapNodeHost1) {
        getObject().addMapNodeHost(MapNodeHost1);
    }

    public void AddMapOverlay(MapOverlayable MapOverlayable1) {
        getObject().addMapOverlay(MapOverlayable1);
    }

    public void AddMapPolygon(MapPolygonable MapPolygonable1) {
        getObject().addMapPolygon(MapPolygonable1);
    }

    public void AdjustCursorLocationText() {
        getObject().adjustCursorLocationText();
    }

    public Point GetCenter() {
        return new Point(getObject().getCenter());
    }

    public Coordinate GetCenterCoordinate() {
        return new Coordinate(getObject().getCenterCoordinate());
    }

    public Coordinate GetCoordinate(int MapPointX, int MapPointY) {
        return new Coordinate(getObject().getCoordinate(MapPointX, MapPointY));
    }

    /**
     * The numeric suffixes give B4J, which has no method overloading, a separate name for each
     * library overload; this one takes a java.awt.Point instead of two ints.
     */
    public Coordinate GetCoordinate2(java.awt.Point MapPoint) {
        return new Coordinate(getObject().getCoordinate(MapPoint));
    }

    public Point GetLastDragPoint() {
        return new Point(getObject().getLastDragPoint());
    }

    public int GetMapHeight() {
        return getObject().getMapHeight();
    }

    /**
     * Marker List
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public uk.co.jalmevik.b4j.jfxtras.labs.map.render.MapMarkable<?>[] GetMapMarkerList() {
        // Builds a new array from the map's current marker list, one wrapper per entry in list
        // order. An empty list gives an empty array, and later changes to the map's list do not
        // show up in an array already returned.
        List<MapMarkable> mapMarkables = getObject().getMapMarkerList();
        uk.co.jalmevik.b4j.jfxtras.labs.map.render.MapMarkable[] wrappers = new uk.co.jalmevik.b4j.jfxtras.labs.map.render.MapMarkable[mapMarkables.size()];
        int index = 0;
        for (MapMarkable mapMarkable : mapMarkables) wrappers[index++] = new uk.co.jalmevik.b4j.jfxtras.labs.map.render.MapMarkable(mapMarkable);
        return wrappers;
    }

    public Point GetMapPoint(jfxtras.labs.map.Coordinate Coordinate1) {
        return new Point(getObject().getMapPoint(Coordinate1));
    }

    /**
     * CheckOutside is passed unchanged to the library's getMapPoint, and the result is wrapped in
     * a new Point on each call.
     */
    public Point GetMapPoint2(double Latitude, double Longitude, boolean CheckOutside) {
        return new Point(getObject().getMapPoint(Latitude, Longitude, CheckOutside));
    }

    public int GetMapWidth() {
        return getObject().getMapWidth();
    }

    public int GetMapX() {
        return getObject().getMapX();
    }

    public int GetMapY() {
        return getObject().getMapY();
    }

    public TileSource GetTileSource() {
        return new TileSource(getObject().getTileSource());
    }

    public int GetZoom() {
        return getObject().getZoom();
    }

    public boolean GetZoomControlsVisible() {
        return getObject().getZoomContolsVisible();
    }

    @Override
    public void Initialize(BA pBA, String EventName) {
        // Clearing any values left by an earlier Initialize2 or Initialize3 call makes
        // innerInitialize fall back to the default tile source.
        mInitializeValues = null;
        super.Initialize(pBA, EventName);
    }

    public void Initialize2(BA pBA, String EventName, jfxtras.labs.map.tile.TileSource TileSource1) {
        // Only the tile source is stored, so allValuesPassed stays false and innerInitialize picks
        // the one-argument constructor.
        mInitializeValues = new InitializeValues(TileSource1);
        super.Initialize(pBA, EventName);
    }

    public void Initialize3(BA pBA, String EventName, jfxtras.labs.map.tile.TileSource TileSource1, int X, int Y, int Width, int Height, int Zoom) {
        // Position, size and zoom are not checked here; they go unchanged to the six-argument
        // constructor.
        mInitializeValues = new InitializeValues(TileSource1, X, Y, Width, Height, Zoom);
        super.Initialize(pBA, EventName);
    }

    
    @BA.Hide
    @Override
    public void innerInitialize(final BA pBA, final String pEventName, boolean pKeepOldObject) {
        // When the caller asks to keep the existing object, no map is built, no listener is added
        // and any stored values stay in place.
        if (!pKeepOldObject) {
            if (mInitializeValues == null) {
                setObject(new jfxtras.labs.map.MapPane(new OsmTileSourceFactory().create()));
            }
            else {
                // The flag set by the chosen constructor of InitializeValues decides between the
                // six-argument and the one-argument library constructor.
                if (mInitializeValues.allValuesPassed) {
                    setObject(
                            new jfxtras.labs.map.MapPane(
                                    mInitializeValues.tileSource, 
                                    mInitializeValues.x, 
                                    mInitializeValues.y, 
                                    mInitializeValues.width, 
                                    mInitializeValues.height, 
                                    mInitializeValues.zoom));
                }
                else {
                    setObject(
                            new jfxtras.labs.map.MapPane(
                                    mInitializeValues.tileSource));
                }
                // Clearing after use means a later innerInitialize without a fresh Initialize2 or
                // Initialize3 builds a default map instead of reusing these arguments.
                mInitializeValues = null;
            }
            // B4J sub names are looked up in lower case with BA.cul. For example, EventName "Map1"
            // looks for a sub named "map1_rendered".
            final String eventName = (pEventName + "_Rendered").toLowerCase(BA.cul);
            // The listener is registered only when that sub exists, so a map whose caller has no
            // Rendered sub raises nothing.
            if (pBA.subExists(eventName)) {
                getObject().addRenderListener(new jfxtras.labs.map.MapPane.RenderListener() {
                    @Override
                    public void onRendered() {
                        // The event is raised with this wrapper as the sender, so the B4J sub sees
                        // the wrapper rather than the library pane.
                        pBA.raiseEventFromUI(MapPane.this, eventName);
                    }
                });
            }

            // The new map is already set, so the base innerInitialize must treat it as existing
            // and must not replace it.
            pKeepOldObject = true;
        }
        // Runs the base pane setup. On the build path this happens after the map object and the
        // render listener are in place.
        super.innerInitialize(pBA, pEventName, pKeepOldObject);
    }

    public boolean IsIgnoreRepaint() {
        return getObject().isIgnoreRepaint();
    }

    public boolean IsMapPolygonsVisible() {
        return getObject().isMapPolygonsVisible();
    }

    public boolean IsMapRoutesVisible() {
        return getObject().isMapRoutesVisible();
    }

    public boolean IsMapTrailsVisible() {
        return getObject().isMapTrailsVisible();
    }

    public boolean IsMapVehiclesVisible() {
        return getObject().isMapVehiclesVisible();
    }

    public boolean IsShowZoomControls() {
        return getObject().isShowZoomControls();
    }

    public void MoveMap(int X, int Y) {
        getObject().moveMap(X, Y);
    }

    public void RemoveMapLine(MapLineable MapLineable1) {
        getObject().removeMapLine(MapLineable1);
    }

    public void RemoveMapMarker(MapMarkable MapMarkable1) {
        getObject().removeMapMarker(MapMarkable1);
    }

    public void RemoveMapNodeHost(MapNodeHost MapNodeHost1) {
        getObject().removeMapNodeHost(MapNodeHost1);
    }

    public void RemoveMapOverlay(MapOverlayable MapOverlayable1) {
        getObject().removeMapOverlay(MapOverlayable1);
    }

    public void RemoveMapPolygon(MapPolygonable MapPolygonable1) {
        getObject().removeMapPolygon(MapPolygonable1);
    }

    public void SetCursorLocationText(double X, double Y) {
        getObject().setCursorLocationText(X, Y);
    }

    public void SetCursorLocationVisible(boolean Visible) {
        getObject().setCursorLocationVisible(Visible);
    }

    public void SetDisplayPosition(int X, int Y, int Zoom) {
        getObject().setDisplayPosition(X, Y, Zoom);
    }

    /**
     * Like ZoomIn2 and SetZoom2, this takes a java.awt.Point directly and not the Point wrapper
     * that the getters return.
     */
    public void SetDisplayPosition2(java.awt.Point MapPoint, int X, int Y, int Zoom) {
        getObject().setDisplayPosition(MapPoint, X, Y, Zoom);
    }

    public void SetDisplayPositionByLatLon(double Latitude, double Longitude) {
        getObject().setDisplayPositionByLatLon(Latitude, Longitude);
    }

    public void SetDisplayPositionByLatLon2(double Latitude, double Longitude, int Zoom) {
        getObject().setDisplayPositionByLatLon(Latitude, Longitude, Zoom);
    }

    public void SetDisplayPositionByLatLon3(java.awt.Point MapPoint, double Latitude, double Longitude, int Zoom) {
        getObject().setDisplayPositionByLatLon(MapPoint, Latitude, Longitude, Zoom);
    }

    public void SetDisplayToFitMapMarkers() {
        getObject().setDisplayToFitMapMarkers();
    }

    public void SetDisplayToFitMapRectangle() {
        getObject().setDisplayToFitMapRectangle();
    }

    /**
     * Calls a static setter on Tile, not on the wrapped map, so it does not touch this pane's
     * object and works before Initialize.
     */
    public void SetErrorTile(javafx.scene.image.Image ErrorTile) {
        Tile.setErrorImage(ErrorTile);
    }

    /**
     * Like SetErrorTile, this is a static Tile call that does not depend on this pane's wrapped
     * object.
     */
    public void SetLoadingTile(javafx.scene.image.Image LoadingTile) {
        Tile.setDelayImage(LoadingTile);
    }

    public void SetMapBounds(int X, int Y, int Width, int Height) {
        getObject().setMapBounds(X, Y, Width, Height);
    }

    public void SetMapHeight(double Height) {
        getObject().setMapHeight(Height);
    }

    @SuppressWarnings({"unchecked", "rawtypes" })
    public void SetMapMarkerList(final anywheresoftware.b4a.objects.collections.List MapMarkers) {
        // Copies the B4J List into a new Java list in index order and passes it to the map. Each
        // item is cast to MapMarkable, so an item of any other type throws ClassCastException
        // before setMapMarkerList is called.
        List<MapMarkable<?>> mapMarkerList = new ArrayList<>();
        int count = MapMarkers.getSize();
        for (int i = 0; i < count; i++) mapMarkerList.add((MapMarkable) MapMarkers.Get(i));
        getObject().setMapMarkerList(mapMarkerList);
    }

    public void SetMapMarkerVisible(boolean Visible) {
        getObject().setMapMarkerVisible(Visible);
    }

    public void SetMapPolygonsVisible(boolean Visible) {
        getObject().setMapPolygonsVisible(Visible);
    }

    public void SetMapRoutesVisible(boolean Visible) {
        getObject().setMapRoutesVisible(Visible);
    }

    public void SetMapTrailsVisible(boolean Visible) {
        getObject().setMapTrailsVisible(Visible);
    }

    public void SetMapVehiclesVisible(boolean Visible) {
        getObject().setMapVehiclesVisible(Visible);
    }

    public void SetMapWidth(double Width) {
        getObject().setMapWidth(Width);
    }

    public void SetMapX(int X) {
        getObject().setMapX(X);
    }

    public void SetMapY(int Y) {
        getObject().setMapY(Y);
    }

    public void SetMonochromeMode(boolean Mode) {
        getObject().setMonochromeMode(Mode);
    }

    public void SetShowZoomControls(boolean Show) {
        getObject().setShowZoomControls(Show);
    }

    public void SetTileGridVisible(boolean Visible) {
        getObject().setTileGridVisible(Visible);
    }

    public void SetTileSource(jfxtras.labs.map.tile.TileSource TileSource1) {
        getObject().setTileSource(TileSource1);
    }

    public void SetTrailTime(int Time) {
        getObject().setTrailTime(Time);
    }

    /**
     * SetZoom2 below also passes a map point to the library's setZoom; this form gives only the
     * level.
     */
    public void SetZoom(int Zoom) {
        getObject().setZoom(Zoom);
    }

    public void SetZoom2(int Zoom, java.awt.Point MapPoint) {
        getObject().setZoom(Zoom, MapPoint);
    }

    public void SetZoomControlsVisible(boolean Visible) {
        getObject().setZoomControlsVisible(Visible);
    }

    public void ZoomIn() {
        getObject().zoomIn();
    }

    /**
     * The point is passed straight to the library's zoomIn, unlike ZoomIn, which passes no point.
     */
    public void ZoomIn2(java.awt.Point Point1) {
        getObject().zoomIn(Point1);
    }

    public void ZoomOut() {
        getObject().zoomOut();
    }

    /**
     * Mirrors ZoomIn2, passing the point straight to the library's zoomOut.
     */
    public void ZoomOut2(java.awt.Point Point1) {
        getObject().zoomOut(Point1);
    }

}
