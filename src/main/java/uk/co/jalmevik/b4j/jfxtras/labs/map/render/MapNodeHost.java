/*
 * Wraps a jfxtras MapNodeHost, which places any JavaFX node on a map at a latitude and longitude
 * with integer pixel offsets. Initialize creates the wrapped host, and every other method forwards
 * to it, so Initialize must run first. Unlike the marker wrappers, this class installs no event
 * handlers and has no constructor that accepts an existing host. Render draws the host onto the
 * map control it is given, and the setters change the node, position, offsets, tag and auto-fix
 * flag afterwards.
 */
package uk.co.jalmevik.b4j.jfxtras.labs.map.render;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import javafx.scene.Node;

import jfxtras.labs.map.MapControlable;

/**
 * jfxtras.labs.map.render.MapNodeHost wrapper class
 */
@BA.ShortName("MapNodeHost")
public class MapNodeHost extends AbsObjectWrapper<jfxtras.labs.map.render.MapNodeHost> {

	/**
	 * jfxtras.labs.map.render.MapNodeHost -> GetAutoFix
	 */
	public boolean GetAutoFix() {
		// Reads the flag through the wrapped host's IsAutoFix method.
		return getObject().IsAutoFix();
	}

	/**
	 * jfxtras.labs.map.render.MapNodeHost -> GetTag
	 */
	public Object getTag() {
		return getObject().getTag();
	}

	/**
	 * jfxtras.labs.map.render.MapNodeHost -> Initialize
	 */
	public void Initialize(final Node Node1,
	                       final double Latitude, final double Longitude,
	                       final int OffsetX, final int OffsetY) {

		// Replaces any host created by an earlier Initialize call.
		setObject(new jfxtras.labs.map.render.MapNodeHost(Node1, Latitude, Longitude, OffsetX, OffsetY));
	}

	/**
	 * jfxtras.labs.map.render.MapNodeHost -> Render
	 */
	public void Render(final MapControlable MapControlable1) {
		// Draws the host onto the given map control.
		getObject().render(MapControlable1);
	}

	/**
	 * jfxtras.labs.map.render.MapNodeHost -> SetAutoFix
	 */
	public void SetAutoFix(final boolean AutoFix) {
		getObject().setAutoFix(AutoFix);
	}

	/**
	 * jfxtras.labs.map.render.MapNodeHost -> SetLat
	 */
	public void SetLat(final double Latitude) {
		getObject().setLat(Latitude);
	}

	/**
	 * jfxtras.labs.map.render.MapNodeHost -> SetLon
	 */
	public void SetLon(final double Longitude) {
		getObject().setLon(Longitude);
	}

	/**
	 * jfxtras.labs.map.render.MapNodeHost -> SetNode
	 */
	public void SetNode(final Node Node1) {
		// Swaps the hosted node while keeping the position and offsets.
		getObject().setNode(Node1);
	}

	/**
	 * jfxtras.labs.map.render.MapNodeHost -> SetOffsetX
	 */
	public void SetOffsetX(final int OffsetX) {
		getObject().setOffsetX(OffsetX);
	}

	/**
	 * jfxtras.labs.map.render.MapNodeHost -> SetOffsetY
	 */
	public void SetOffsetY(final int OffsetY) {
		getObject().setOffsetY(OffsetY);
	}

	/**
	 * jfxtras.labs.map.render.MapNodeHost -> SetTag
	 */
	public void setTag(final Object Tag) {
		getObject().setTag(Tag);
	}
}
