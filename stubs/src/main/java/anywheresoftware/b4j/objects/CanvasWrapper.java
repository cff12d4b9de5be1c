// Stand-in for the runtime class anywheresoftware.b4j.objects.CanvasWrapper (not served by any
// registry): drawing on a JavaFX Canvas.
package anywheresoftware.b4j.objects;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;

/**
 * Only lines, rectangles and text are drawn in this stub; the runtime canvas also draws circles,
 * images and other shapes.
 */
public class CanvasWrapper extends NodeWrapper<Canvas> {

	private GraphicsContext gc(Paint color, double strokeWidth) {
		GraphicsContext g = getObject().getGraphicsContext2D();
		g.setStroke(color);
		g.setFill(color);
		g.setLineWidth(strokeWidth);
		return g;
	}

	public void DrawLine(double x1, double y1, double x2, double y2, Paint color, double strokeWidth) {
		gc(color, strokeWidth).strokeLine(x1, y1, x2, y2);
	}

	public void DrawRect(double x, double y, double width, double height, Paint color, boolean filled, double strokeWidth) {
		if (filled)
			gc(color, strokeWidth).fillRect(x, y, width, height);
		else
			gc(color, strokeWidth).strokeRect(x, y, width, height);
	}

	/** x is the anchor of the alignment, y the baseline. */
	public void DrawText(String text, double x, double y, Font font, Paint color, TextAlignment alignment) {
		GraphicsContext g = gc(color, 1);
		g.setFont(font);
		g.setTextAlign(alignment);
		g.fillText(text, x, y);
	}

	public void ClearRect(double x, double y, double width, double height) {
		getObject().getGraphicsContext2D().clearRect(x, y, width, height);
	}

	public void setWidth(double d) {
		getObject().setWidth(d);
	}

	public void setHeight(double d) {
		getObject().setHeight(d);
	}
}
