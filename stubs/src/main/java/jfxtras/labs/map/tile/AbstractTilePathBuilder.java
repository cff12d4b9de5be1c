// Stand-in for the map control library jfxtras.labs.map.tile (not served by any registry): a path builder with its tile type.
package jfxtras.labs.map.tile;

public abstract class AbstractTilePathBuilder implements TilePathBuildable {
	private String tileType = "png";

	public String getTileType() {
		return tileType;
	}

	public void setTileType(String type) {
		tileType = type;
	}
}
