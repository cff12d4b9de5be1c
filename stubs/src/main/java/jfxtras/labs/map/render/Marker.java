// Stand-in for the map control library jfxtras.labs.map.render (not served by any registry):
// the common part of the markers, one node kept centred on its latitude/longitude.
package jfxtras.labs.map.render;

import java.awt.Point;
import javafx.scene.Node;
import jfxtras.labs.map.MapControlable;

abstract class Marker implements MapMarkable<Object> {
	private final Node node;
	private double lat, lon;
	private Object tag;
	private MapControlable map;

	Marker(Node node, double lat, double lon) {
		this.node = node;
		this.lat = lat;
		this.lon = lon;
	}

	public void render(MapControlable map) {
		this.map = map;
		Point p = map.getMapPoint(lat, lon, false);
		node.setLayoutX(p.x);
		node.setLayoutY(p.y);
	}

	public Node getNode() {
		return node;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLat(double lat) {
		this.lat = lat;
		if (map != null)
			render(map);
	}

	public void setLon(double lon) {
		this.lon = lon;
		if (map != null)
			render(map);
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
