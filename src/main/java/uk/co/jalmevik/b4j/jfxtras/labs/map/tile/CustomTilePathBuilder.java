/*
 * Gives B4J a handle on a B4ACustomTilePathBuilder. Initialize2 sets the event prefix used to find
 * a BuildPath handler, while Initialize uses an empty prefix. The tile type it sets is the
 * extension in default paths. The wrapped builder can be passed to
 * CustomTileSource.SetTilePathBuilder.
 */
package uk.co.jalmevik.b4j.jfxtras.labs.map.tile;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/**
 * jfxtras.labs.map.tile.TilePathBuildable wrapper class
 */
@BA.ShortName("CustomTilePathBuilder")
public class CustomTilePathBuilder extends AbsObjectWrapper<B4ACustomTilePathBuilder> {
	
	/**
	 * jfxtras.labs.map.tile.TilePathBuildable -> GetTileType
	 */
	public String GetTileType() {
		return getObject().getTileType();
	}
	
	/**
	 * jfxtras.labs.map.tile.TilePathBuildable -> Initialize
	 */
	public void Initialize(final BA pBA) {
		setObject(new B4ACustomTilePathBuilder(pBA, ""));
	}
	
	/**
	 * jfxtras.labs.map.tile.TilePathBuildable -> Initialize2
	 */
	public void Initialize2(final BA pBA, final String EventName) {
		setObject(new B4ACustomTilePathBuilder(pBA, EventName));
	}
	
	/**
	 * jfxtras.labs.map.tile.TilePathBuildable -> SetTileType
	 */
	public void SetTileType(final String TileType) {
		// Affects only default paths, because a BuildPath handler returns its own full path.
		getObject().setTileType(TileType);
	}
}
