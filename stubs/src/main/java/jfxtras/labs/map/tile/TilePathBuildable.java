// Stand-in for the map control library jfxtras.labs.map.tile (not served by any registry): builds a tile's path.
package jfxtras.labs.map.tile;

public interface TilePathBuildable {
	String buildPath(int zoom, int x, int y);

	String getTileType();

	void setTileType(String type);
}
