// Stand-in for the runtime class anywheresoftware.b4j.objects.ImageViewWrapper (not served by any
// registry): an ImageView, and the Image wrapper that reads images from a folder or the assets.
package anywheresoftware.b4j.objects;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class ImageViewWrapper extends NodeWrapper<ImageView> {

	public void Initialize(BA ba, String eventName) {
		setObject(new ImageView());
		innerInitialize(ba, eventName, true);
	}

	public void SetImage(Image image) {
		getObject().setImage(image);
	}

	public static class ImageWrapper extends AbsObjectWrapper<Image> {
		/** Reads dir/fileName; the assets folder (File.getDirAssets()) is the classpath folder Files/. */
		public void Initialize(String dir, String fileName) throws IOException {
			InputStream in = dir.equals(anywheresoftware.b4a.objects.streams.File.getDirAssets())
					? ImageWrapper.class.getClassLoader().getResourceAsStream("Files/" + fileName)
					: new FileInputStream(new java.io.File(dir, fileName));
			if (in == null)
				throw new java.io.FileNotFoundException("Files/" + fileName);
			try (InputStream i = in) {
				setObject(new Image(i));
			}
		}

		/** Writes the image as PNG. */
		public void WriteToStream(java.io.OutputStream out) throws IOException {
			javax.imageio.ImageIO.write(SwingFXUtils.fromFXImage(getObject(), null), "png", out);
		}
	}
}
