// Stand-in for the map control library jfxtras.labs.map.render (not served by any registry): a polygon the map keeps.
package jfxtras.labs.map.render;

import java.util.List;
import jfxtras.labs.map.Coordinate;

public interface MapPolygonable {
	List<Coordinate> getCoordinates();
}
