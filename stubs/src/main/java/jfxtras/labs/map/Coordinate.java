// Stand-in for the map control library jfxtras.labs.map (not served by any registry): a latitude/longitude pair.
package jfxtras.labs.map;

public class Coordinate {
	private double lat, lon;

	public Coordinate(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lon;
	}

	public void setLatitude(double lat) {
		this.lat = lat;
	}

	public void setLongitude(double lon) {
		this.lon = lon;
	}
}
