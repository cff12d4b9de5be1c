// Stand-in for the map control library jfxtras.labs.map.render (not served by any registry): a line on the map.
package jfxtras.labs.map.render;

import jfxtras.labs.map.Coordinate;

public interface MapLineable extends Renderable {
	void addCoordinate(Coordinate c);
}
