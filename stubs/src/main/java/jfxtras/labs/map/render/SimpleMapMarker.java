// Stand-in for the map control library jfxtras.labs.map.render (not served by any registry): a filled circle marker.
package jfxtras.labs.map.render;

import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

public class SimpleMapMarker extends Marker {
	public SimpleMapMarker(double lat, double lon) {
		this(5, Color.YELLOW, lat, lon);
	}

	public SimpleMapMarker(int radius, Color color, double lat, double lon) {
		super(circle(radius, color), lat, lon);
	}

	private static Circle circle(int radius, Color color) {
		Circle c = new Circle(radius, color);
		c.setStroke(Color.BLACK);
		return c;
	}
}
