package uk.co.jalmevik.b4j.jfxtras.labs.map;

import anywheresoftware.b4a.BA;

/**
 * Static forwarders to the library's Mercator projection helpers. No state is kept here.
 */
@BA.ShortName("Mercator")
public class Mercator {
    
    /**
     * MIN_LAT is exactly the negative of MAX_LAT, so the latitude range is symmetric about the
     * equator.
     */
    public static final double MAX_LAT = 85.05112877980659;
    public static final double MIN_LAT = -85.05112877980659;
    
    /**
     * Returns the Mercator Projection False Easting value for a Zoom Level.
     * @param ZoomLevel the zoom level
     * @return the false easting value
     */
    public static int FalseEasting(int ZoomLevel) {
        return jfxtras.labs.map.Mercator.falseEasting(ZoomLevel);
    }
    /**
     * Returns the Mercator Projection False Northing value for a Zoom Level.
     * @param ZoomLevel the zoom level
     * @return the false northing value
     */
    public static int FalseNorthing(int ZoomLevel) {
        return jfxtras.labs.map.Mercator.falseNorthing(ZoomLevel);
    }
    /**
     * Returns the maximum Pixels for a Zoom Level.
     * @param ZoomLevel the zoom level
     * @return the maximum number of pixels
     */
    public static int GetMaxPixels(int ZoomLevel) {
        return jfxtras.labs.map.Mercator.getMaxPixels(ZoomLevel);
    }
    /**
     * Returns the Y value for a Latitude and Zoom Level.
     * @param ZoomLevel the zoom level
     * @return the Y value
     */
    public static int LatToY(double Latitude, int ZoomLevel) {
        // Latitude is passed to the library as given. This wrapper does no clamping to MIN_LAT or
        // MAX_LAT.
        return jfxtras.labs.map.Mercator.latToY(Latitude, ZoomLevel);
    }
    /**
     * Returns the X value for a Longitude and Zoom Level.
     * @param ZoomLevel the zoom level
     * @return the X value
     */
    public static int LonToX(double Longitude, int ZoomLevel) {
        return jfxtras.labs.map.Mercator.lonToX(Longitude, ZoomLevel);
    }
    /**
     * Returns radius for a zoom level.
     * @param ZoomLevel the zoom level
     * @return the radius
     */
    public static double Radius(int ZoomLevel) {
        return jfxtras.labs.map.Mercator.radius(ZoomLevel);
    }
    /**
     * Returns the Longitude for a X and Zoom Level.
     * @param ZoomLevel the zoom level
     * @return the Longitude
     */
    public static double XToLon(int X, int ZoomLevel) {
        // Reverses LonToX for the same ZoomLevel. X is an int, so a round trip can lose sub-pixel
        // precision.
        return jfxtras.labs.map.Mercator.xToLon(X, ZoomLevel);
    }
    /**
     * Returns the Latitude for a Y and Zoom Level.
     * @param ZoomLevel the zoom level
     * @return the Latitude
     */
    public static double YToLat(int Y, int ZoomLevel) {
        // Reverses LatToY for the same ZoomLevel, with the same integer-pixel rounding as XToLon.
        return jfxtras.labs.map.Mercator.yToLat(Y, ZoomLevel);
    }

}
