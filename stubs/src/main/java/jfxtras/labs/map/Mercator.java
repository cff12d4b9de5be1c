// Stand-in for the map control library jfxtras.labs.map (not served by any registry):
// Web Mercator with 256-px tiles; pixel values are world pixels at a zoom level.
package jfxtras.labs.map;

public class Mercator {
	private static final double MAX_LAT = 85.05112877980659;

	public static int getMaxPixels(int zoom) {
		return 256 << zoom;
	}

	public static int falseEasting(int zoom) {
		return getMaxPixels(zoom) / 2;
	}

	public static int falseNorthing(int zoom) {
		return getMaxPixels(zoom) / 2;
	}

	public static double radius(int zoom) {
		return getMaxPixels(zoom) / (2 * Math.PI);
	}

	public static double lonToPixel(double lon, int zoom) {
		return (lon + 180) / 360 * getMaxPixels(zoom);
	}

	public static double latToPixel(double lat, int zoom) {
		double s = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
		return falseNorthing(zoom) - radius(zoom) * 0.5 * Math.log((1 + s) / (1 - s));
	}

	public static int lonToX(double lon, int zoom) {
		return (int) lonToPixel(lon, zoom);
	}

	public static int latToY(double lat, int zoom) {
		return (int) latToPixel(lat, zoom);
	}

	public static double xToLon(double x, int zoom) {
		return x / getMaxPixels(zoom) * 360 - 180;
	}

	public static double yToLat(double y, int zoom) {
		return Math.toDegrees(Math.atan(Math.sinh((falseNorthing(zoom) - y) / radius(zoom))));
	}
}
