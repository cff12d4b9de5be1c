// Stand-in for the map control library jfxtras.labs.map.render (not served by any registry):
// something drawn on the map by one node that render() places for the map's current view.
package jfxtras.labs.map.render;

import javafx.scene.Node;
import jfxtras.labs.map.MapControlable;

public interface Renderable {
	void render(MapControlable map);

	Node getNode();
}
