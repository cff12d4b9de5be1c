// Stand-in for the map control library jfxtras.labs.map.render (not served by any registry):
// an image centred on its point, turned by its rotation.
package jfxtras.labs.map.render;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class ImageMapMarker extends Marker {
	public ImageMapMarker(Image image, double lat, double lon) {
		this(image, lat, lon, 0);
	}

	public ImageMapMarker(Image image, double lat, double lon, double rotate) {
		super(new ImageView(image), lat, lon);
		ImageView v = (ImageView) getNode();
		v.setX(-image.getWidth() / 2);
		v.setY(-image.getHeight() / 2);
		v.setRotate(rotate);
	}

	public double getRotate() {
		return getNode().getRotate();
	}

	public void setRotate(double rotate) {
		getNode().setRotate(rotate);
	}
}
