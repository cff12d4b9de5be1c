// Stand-in for the map control library jfxtras.labs.map.render (not served by any registry):
// a polyline through coordinates; a dash offset above 0 draws it dashed.
package jfxtras.labs.map.render;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.shape.Polyline;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;
import jfxtras.labs.map.Coordinate;
import jfxtras.labs.map.MapControlable;

/**
 * In this stub, render() projects each coordinate through the map, drops a point equal to the one
 * before, and refills the polyline; addCoordinate re-renders once a map was seen.
 */
public class DefaultMapLine implements MapLineable {
	private final List<Coordinate> coordinates;
	private final Polyline line = new Polyline();
	private MapControlable map;

	public DefaultMapLine(List<Coordinate> coordinates) {
		this("", Color.BLUE, 3, 0, coordinates);
	}

	public DefaultMapLine(String name, Color color, double width, double dashOffset, List<Coordinate> coordinates) {
		this.coordinates = new ArrayList<>(coordinates);
		line.setId(name);
		line.setStroke(color);
		line.setStrokeWidth(width);
		line.setStrokeLineJoin(StrokeLineJoin.ROUND);
		line.setStrokeLineCap(StrokeLineCap.ROUND);
		if (dashOffset > 0)
			line.getStrokeDashArray().setAll(dashOffset * width, dashOffset * width);
		line.setStrokeDashOffset(dashOffset);
		line.setMouseTransparent(true);
	}

	public void addCoordinate(Coordinate c) {
		coordinates.add(c);
		if (map != null)
			render(map);
	}

	public void render(MapControlable map) {
		this.map = map;
		List<Double> points = new ArrayList<>(coordinates.size() * 2);
		Point last = null;
		for (Coordinate c : coordinates) {
			Point p = map.getMapPoint(c.getLatitude(), c.getLongitude(), false);
			if (!p.equals(last)) {
				points.add((double) p.x);
				points.add((double) p.y);
				last = p;
			}
		}
		line.getPoints().setAll(points);
	}

	public Node getNode() {
		return line;
	}
}
