// Stand-in for the map control library jfxtras.labs.map.render (not served by any registry):
// hosts any node at a latitude/longitude plus a pixel offset.
package jfxtras.labs.map.render;

import java.awt.Point;
import javafx.scene.Group;
import javafx.scene.Node;
import jfxtras.labs.map.MapControlable;

/**
 * In this stub, render() moves the node to its projected point plus the pixel offset, and every
 * setter except autoFix and tag re-renders once a map was seen.
 */
public class MapNodeHost implements Renderable {
	private Node node;
	private double lat, lon;
	private int offsetX, offsetY;
	private boolean autoFix;
	private Object tag;
	private MapControlable map;

	public MapNodeHost(Node node, double lat, double lon, int offsetX, int offsetY) {
		this.node = node;
		this.lat = lat;
		this.lon = lon;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public void render(MapControlable map) {
		this.map = map;
		if (node == null)
			return;
		Point p = map.getMapPoint(lat, lon, false);
		node.relocate(p.x + offsetX, p.y + offsetY);
	}

	private void rerender() {
		if (map != null)
			render(map);
	}

	public Node getNode() {
		return node;
	}

	public void setNode(Node node) {
		if (this.node != null && this.node.getParent() instanceof Group) {
			Group g = (Group) this.node.getParent();
			g.getChildren().remove(this.node);
			if (node != null)
				g.getChildren().add(node);
		}
		this.node = node;
		rerender();
	}

	public boolean IsAutoFix() {
		return autoFix;
	}

	public void setAutoFix(boolean autoFix) {
		this.autoFix = autoFix;
	}

	public void setLat(double lat) {
		this.lat = lat;
		rerender();
	}

	public void setLon(double lon) {
		this.lon = lon;
		rerender();
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
		rerender();
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
		rerender();
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
