/*
 * Generic base wrapper for map markers that exposes their latitude and longitude. ImageMapMarker
 * and SimpleMapMarker extend it, each binding T to its own jfxtras marker type.
 */
package uk.co.jalmevik.b4j.jfxtras.labs.map.render;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/**
 * jfxtras.labs.map.render.MapMarkable wrapper class
 */
@BA.ShortName("MapMarkable")
public class MapMarkable<T extends jfxtras.labs.map.render.MapMarkable> extends AbsObjectWrapper<T> {

	public MapMarkable() {
	}

	/**
	 * Wraps an existing marker directly, without creating a new one.
	 */
	public MapMarkable(final T pMapMarkable) {
		setObject(pMapMarkable);
	}

	/**
	 * jfxtras.labs.map.render.MapMarkable -> GetLat
	 */
	public double GetLat() {
		return getObject().getLat();
	}

	/**
	 * jfxtras.labs.map.render.MapMarkable -> GetLon
	 */
	public double GetLon() {
		return getObject().getLon();
	}
}
