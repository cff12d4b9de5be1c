// Stand-in for the map control library jfxtras.labs.map (not served by any registry):
// what a renderable asks of the map it is drawn on.
package jfxtras.labs.map;

public interface MapControlable {
	/** Pane pixel of lat/lon; null when outside the pane and checkOutside. */
	java.awt.Point getMapPoint(double lat, double lon, boolean checkOutside);
}
