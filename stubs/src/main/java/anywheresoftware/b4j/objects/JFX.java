// Stand-in for the runtime class anywheresoftware.b4j.objects.JFX (not served by any registry):
// message boxes, colours, cursors, images, fonts and the clipboard, all used statically.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.scene.Cursor;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.input.ClipboardContent;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;

public class JFX {
	public static final int MSGBOX_NONE = 0, MSGBOX_INFORMATION = 1, MSGBOX_WARNING = 2, MSGBOX_CONFIRMATION = 3, MSGBOX_ERROR = 4;
	public static final DialogResponse DialogResponse = new DialogResponse();
	public static final ColorsClass Colors = new ColorsClass();
	public static final CursorsClass Cursors = new CursorsClass();
	/** The message box that is open now (all of them are modal and shown from here), else null. */
	public static Alert openAlert;

	public static void Msgbox(Form owner, String message, String title) {
		show(owner, message, title, MSGBOX_NONE, new ButtonType("OK", ButtonData.OK_DONE));
	}

	/** Returns DialogResponse.POSITIVE, NEGATIVE or CANCEL (also when closed); an empty text hides its button. */
	public static int Msgbox2(Form owner, String message, String title, String positive, String cancel, String negative, int icon) {
		ButtonType p = new ButtonType(positive, ButtonData.YES), c = new ButtonType(cancel, ButtonData.CANCEL_CLOSE),
				n = new ButtonType(negative, ButtonData.NO);
		java.util.List<ButtonType> buttons = new java.util.ArrayList<>();
		for (ButtonType b : new ButtonType[] {p, c, n})
			if (b.getText().length() > 0)
				buttons.add(b);
		ButtonType r = show(owner, message, title, icon, buttons.toArray(new ButtonType[0]));
		return r == p ? -1 : r == n ? -2 : -3;
	}

	private static ButtonType show(Form owner, String message, String title, int icon, ButtonType... buttons) {
		Alert a = new Alert(Alert.AlertType.values()[icon], message, buttons);
		a.setTitle(title);
		a.setHeaderText(null);
		if (owner != null && owner.IsInitialized())
			a.initOwner(owner.getObject());
		Alert outer = openAlert;
		openAlert = a;
		try {
			return a.showAndWait().orElse(null);
		} finally {
			openAlert = outer;
		}
	}

	public static ImageViewWrapper.ImageWrapper LoadImage(String dir, String fileName) throws java.io.IOException {
		ImageViewWrapper.ImageWrapper w = new ImageViewWrapper.ImageWrapper();
		w.Initialize(dir, fileName);
		return w;
	}

	public static FontWrapper DefaultFont(double size) {
		return AbsObjectWrapper.ConvertToWrapper(new FontWrapper(), Font.font(size));
	}

	public static void ShowExternalDocument(String uri) {
		FxBA.application.getHostServices().showDocument(uri);
	}

	public static class ColorsClass {
		/**
		 * Only these colours are defined in this stub; the runtime Colors class also offers
		 * others, such as Transparent.
		 */
		public static final Color Red = Color.RED, LightGray = Color.LIGHTGRAY, Green = Color.GREEN, Yellow = Color.YELLOW,
				White = Color.WHITE, Black = Color.BLACK, Blue = Color.BLUE, Gray = Color.GRAY, Magenta = Color.MAGENTA;

		public static Color ARGB(int a, int r, int g, int b) {
			return Color.rgb(r, g, b, a / 255.0);
		}

		public static Color From32Bit(int argb) {
			return ARGB(argb >>> 24, argb >> 16 & 255, argb >> 8 & 255, argb & 255);
		}

		public static int To32Bit(Paint p) {
			Color c = (Color) p;
			return (int) Math.round(c.getOpacity() * 255) << 24 | (int) Math.round(c.getRed() * 255) << 16
					| (int) Math.round(c.getGreen() * 255) << 8 | (int) Math.round(c.getBlue() * 255);
		}
	}

	public static class CursorsClass {
		/**
		 * Only HAND is defined in this stub; the runtime Cursors class also has others, such as
		 * DEFAULT.
		 */
		public static final Cursor HAND = Cursor.HAND;
	}

	public static class PaintWrapper extends AbsObjectWrapper<Paint> {
	}

	public static class FontWrapper extends AbsObjectWrapper<Font> {
	}

	public static class ClipboardWrapper {
		public static void SetString(String s) {
			ClipboardContent c = new ClipboardContent();
			c.putString(s);
			javafx.scene.input.Clipboard.getSystemClipboard().setContent(c);
		}
	}
}
