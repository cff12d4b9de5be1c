/*
 * Exposes a jfxtras SimpleMapMarker to B4J and adds a mouse-click event. Initialize creates a
 * marker from a position only. Initialize2 also sets an integer radius and a color. Each then
 * calls addEventListeners, which installs a click handler only when a sub named after the event
 * exists. Tag, cursor and position calls forward to the wrapped marker or its node, so an
 * Initialize call must come first.
 */
package uk.co.jalmevik.b4j.jfxtras.labs.map.render;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.NodeWrapper;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.input.InputEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

/**
 * jfxtras.labs.map.render.SimpleMapMarker wrapper class
 */
@BA.ShortName("SimpleMapMarker")
public class SimpleMapMarker extends MapMarkable<jfxtras.labs.map.render.SimpleMapMarker> {

	public SimpleMapMarker() {
	}

	/**
	 * Used by the click handler to pass the marker to B4J code as an already-wrapped object.
	 */
	public SimpleMapMarker(final jfxtras.labs.map.render.SimpleMapMarker pSimpleMapMarker) {
		setObject(pSimpleMapMarker);
	}

	/**
	 * jfxtras.labs.map.render.SimpleMapMarker -> addEventListeners
	 */
	private void addEventListeners(final BA pBA, final String pEventName) {

		// Lowercased for the sub lookup, so "Pin" becomes "pin_mouseclicked".
		final String mMouseClickEventName = (pEventName + "_MouseClicked").toLowerCase(BA.cul);
		// If no sub matches, the node keeps its existing click handler.
		if (pBA.subExists(mMouseClickEventName)) {
			getObject().getNode().setOnMouseClicked(new EventHandler<InputEvent>() {
				@Override
				public void handle(final InputEvent pEvent) {
					NodeWrapper.MouseEventWrapper mMouseEventWrapper = new NodeWrapper.MouseEventWrapper();
					mMouseEventWrapper.setObject((MouseEvent) pEvent);
					// This wrapper is the event source. The handler receives a new wrapper around
					// the same marker plus the wrapped JavaFX mouse event.
					pBA.raiseEventFromUI(SimpleMapMarker.this, mMouseClickEventName,
							new SimpleMapMarker(getObject()), mMouseEventWrapper);
				}
			});
		}
	}

	/**
	 * jfxtras.labs.map.render.SimpleMapMarker -> GetTag
	 */
	public Object getTag() {
		return getObject().getTag();
	}

	/**
	 * jfxtras.labs.map.render.SimpleMapMarker -> Initialize
	 */
	public void Initialize(final BA pBA, final String EventName, final double Latitude, final double Longitude) {

		setObject(new jfxtras.labs.map.render.SimpleMapMarker(Latitude, Longitude));
		addEventListeners(pBA, EventName);
	}

	/**
	 * jfxtras.labs.map.render.SimpleMapMarker -> Initialize2
	 */
	public void Initialize2(final BA pBA, final String EventName,
	                        final int Radius, final Color Color1, final double Latitude, final double Longitude) {

		setObject(new jfxtras.labs.map.render.SimpleMapMarker(Radius, Color1, Latitude, Longitude));
		addEventListeners(pBA, EventName);
	}

	/**
	 * jfxtras.labs.map.render.SimpleMapMarker -> SetCursor
	 */
	public void SetCursor(final Cursor Cursor1) {

		// The cursor is set on the marker's node.
		getObject().getNode().setCursor(Cursor1);
	}

	/**
	 * jfxtras.labs.map.render.SimpleMapMarker -> SetLat
	 */
	public void SetLat(final double Latitude) {
		getObject().setLat(Latitude);
	}

	/**
	 * jfxtras.labs.map.render.SimpleMapMarker -> SetLon
	 */
	public void SetLon(final double Longitude) {
		getObject().setLon(Longitude);
	}

	/**
	 * jfxtras.labs.map.render.SimpleMapMarker -> SetTag
	 */
	public void setTag(final Object Tag) {
		getObject().setTag(Tag);
	}
}
