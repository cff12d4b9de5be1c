// Stand-in for the runtime class anywheresoftware.b4j.objects.WebViewWrapper (not served by any registry):
// a JavaFX WebView.
package anywheresoftware.b4j.objects;

import javafx.scene.web.WebView;

public class WebViewWrapper extends NodeWrapper<WebView> {
	public void LoadHtml(String html) {
		getObject().getEngine().loadContent(html);
	}

	public void setPrefWidth(double d) {
		getObject().setPrefWidth(d);
	}

	public void setPrefHeight(double d) {
		getObject().setPrefHeight(d);
	}
}
