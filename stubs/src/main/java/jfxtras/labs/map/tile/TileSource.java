// Stand-in for the map control library jfxtras.labs.map.tile (not served by any registry): where the map gets its tiles.
package jfxtras.labs.map.tile;

import javafx.scene.image.Image;

public interface TileSource {
	int getMinZoom();

	int getMaxZoom();

	String getTileUrl(int zoom, int x, int y);

	Image getAttributionImage();
}
