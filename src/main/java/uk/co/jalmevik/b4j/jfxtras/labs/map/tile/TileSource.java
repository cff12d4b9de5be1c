/*
 * Wraps a jfxtras TileSource so an existing source can be handed to B4J code. The class adds no
 * methods of its own.
 */
package uk.co.jalmevik.b4j.jfxtras.labs.map.tile;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/**
 * jfxtras.labs.map.tile.TileSource wrapper class
 */
@BA.ShortName("TileSource")
public class TileSource extends AbsObjectWrapper<jfxtras.labs.map.tile.TileSource> {
    
    public TileSource() {
    }
    
    public TileSource(final jfxtras.labs.map.tile.TileSource pTileSource) {
        
        // The given source is stored directly, so no Initialize call is needed.
        setObject(pTileSource);
    }
}
