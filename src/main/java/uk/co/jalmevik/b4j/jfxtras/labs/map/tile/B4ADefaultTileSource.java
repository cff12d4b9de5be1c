/*
 * Subclasses DefaultTileSource so the zoom range can be set at construction time. The second
 * constructor applies the minimum and maximum zoom through the setters after the superclass
 * constructor runs.
 */
package uk.co.jalmevik.b4j.jfxtras.labs.map.tile;

import anywheresoftware.b4a.BA;

import jfxtras.labs.map.tile.DefaultTileSource;

/**
 * jfxtras.labs.map.tile.DefaultTileSource subclass
 */
@BA.Hide
public class B4ADefaultTileSource extends DefaultTileSource {

	public B4ADefaultTileSource(final String pName, final String pBaseUrl) {
		super(pName, pBaseUrl);
	}

	public B4ADefaultTileSource(final String pName, final String pBaseUrl, final int pMinZoom, final int pMaxZoom) {
		super(pName, pBaseUrl);
		setMinZoom(pMinZoom);
		setMaxZoom(pMaxZoom);
	}
}
