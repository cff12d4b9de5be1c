/*
 * Exposes a jfxtras ImageMapMarker to B4J and adds a mouse-click event. Initialize or Initialize2
 * builds the marker from an icon and a position, plus a rotation in Initialize2. Each then calls
 * addEventListeners, which hooks the marker's node only when the caller has a matching handler
 * sub. The rotation, position, tag and cursor methods all forward to the wrapped marker or its
 * node, so they need an Initialize call first.
 */
package uk.co.jalmevik.b4j.jfxtras.labs.map.render;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.NodeWrapper;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.image.Image;
import javafx.scene.input.InputEvent;
import javafx.scene.input.MouseEvent;

/**
 * jfxtras.labs.map.render.ImageMapMarker wrapper class
 */
@BA.ShortName("ImageMapMarker")
public class ImageMapMarker extends MapMarkable<jfxtras.labs.map.render.ImageMapMarker> {

	public ImageMapMarker() {
	}

	/**
	 * Lets the click handler hand a wrapped marker back to B4J code without re-initializing it.
	 */
	public ImageMapMarker(final jfxtras.labs.map.render.ImageMapMarker pImageMapMarker) {
		setObject(pImageMapMarker);
	}

	/**
	 * jfxtras.labs.map.render.ImageMapMarker -> AddEventListeners
	 */
	private void addEventListeners(final BA pBA, final String pEventName) {

		// Sub lookups use lowercase names, so an event name "Marker" becomes
		// "marker_mouseclicked".
		final String mMouseClickEventName = (pEventName + "_MouseClicked").toLowerCase(BA.cul);
		// With no matching sub, no click handler is installed on the node.
		if (pBA.subExists(mMouseClickEventName)) {
			getObject().getNode().setOnMouseClicked(new EventHandler<InputEvent>() {
				@Override
				public void handle(final InputEvent pEvent) {
					NodeWrapper.MouseEventWrapper mMouseEventWrapper = new NodeWrapper.MouseEventWrapper();
					// The cast holds because the handler is registered only for mouse clicks.
					mMouseEventWrapper.setObject((MouseEvent) pEvent);
					// This wrapper is the event source. The handler receives a new wrapper around
					// the same marker along with the wrapped mouse event.
					pBA.raiseEventFromUI(ImageMapMarker.this, mMouseClickEventName,
							new ImageMapMarker(getObject()), mMouseEventWrapper);
				}
			});
		}
	}

	/**
	 * jfxtras.labs.map.render.ImageMapMarker -> GetRotate
	 */
	public double GetRotate() {
		return getObject().getRotate();
	}

	/**
	 * jfxtras.labs.map.render.ImageMapMarker -> GetTag
	 */
	public Object getTag() {
		return getObject().getTag();
	}

	/**
	 * jfxtras.labs.map.render.ImageMapMarker -> Initialize
	 */
	public void Initialize(final BA pBA, final String EventName,
	                       final Image Icon, final double Latitude, final double Longitude) {

		setObject(new jfxtras.labs.map.render.ImageMapMarker(Icon, Latitude, Longitude));
		addEventListeners(pBA, EventName);
	}

	/**
	 * jfxtras.labs.map.render.ImageMapMarker -> Initialize2
	 */
	public void Initialize2(final BA pBA, final String EventName,
	                        final Image Icon, final double Latitude, final double Longitude,
	                        final double Rotate) {

		setObject(new jfxtras.labs.map.render.ImageMapMarker(Icon, Latitude, Longitude, Rotate));
		addEventListeners(pBA, EventName);
	}

	/**
	 * jfxtras.labs.map.render.ImageMapMarker -> SetCursor
	 */
	public void SetCursor(final Cursor Cursor1) {

		// The cursor is set on the marker's JavaFX node rather than on the marker object.
		getObject().getNode().setCursor(Cursor1);
	}

	/**
	 * jfxtras.labs.map.render.ImageMapMarker -> SetLat
	 */
	public void SetLat(final double Latitude) {
		getObject().setLat(Latitude);
	}

	/**
	 * jfxtras.labs.map.render.ImageMapMarker -> SetLon
	 */
	public void SetLon(final double Longitude) {
		getObject().setLon(Longitude);
	}

	/**
	 * jfxtras.labs.map.render.ImageMapMarker -> SetRotate
	 */
	public void SetRotate(final double Rotate) {
		getObject().setRotate(Rotate);
	}

	/**
	 * jfxtras.labs.map.render.ImageMapMarker -> SetTag
	 */
	public void setTag(final Object Tag) {
		getObject().setTag(Tag);
	}
}
