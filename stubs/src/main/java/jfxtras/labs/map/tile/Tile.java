// Stand-in for the map control library jfxtras.labs.map.tile (not served by any registry):
// the images shared by all maps for a tile that failed and a tile still loading.
package jfxtras.labs.map.tile;

import javafx.scene.image.Image;

public class Tile {
	private static Image errorImage, delayImage;

	public static Image getErrorImage() {
		return errorImage;
	}

	public static void setErrorImage(Image image) {
		errorImage = image;
	}

	public static void setDelayImage(Image image) {
		delayImage = image;
	}
}
