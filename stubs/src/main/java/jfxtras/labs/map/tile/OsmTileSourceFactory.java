// Stand-in for the map control library jfxtras.labs.map.tile (not served by any registry): the default online OpenStreetMap source.
package jfxtras.labs.map.tile;

public class OsmTileSourceFactory {
	public TileSource create() {
		DefaultTileSource s = new DefaultTileSource("Mapnik", "https://tile.openstreetmap.org");
		s.setMaxZoom(19);
		s.setAttributionRequired(true);
		s.setAttributionText("© OpenStreetMap contributors");
		return s;
	}
}
