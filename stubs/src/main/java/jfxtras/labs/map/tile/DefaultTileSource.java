// Stand-in for the map control library jfxtras.labs.map.tile (not served by any registry):
// tiles at base URL (or local folder) + built path, with zoom limits and attribution.
package jfxtras.labs.map.tile;

import javafx.scene.image.Image;
import jfxtras.labs.map.Coordinate;
import jfxtras.labs.map.Mercator;

/**
 * In this stub, a tile URL is the base URL plus the path builder's path, or /zoom/x/y.png without
 * a builder; getAttributionText ignores its zoom and corner arguments, and tile conversions scale
 * Mercator pixels by 256.
 */
public class DefaultTileSource implements TileSource {
	private final String name, baseUrl;
	private int minZoom = 0, maxZoom = 18;
	private String apiKey, attributionText, attributionLinkURL, termsOfUseURL;
	private boolean attributionRequired;
	private Image attributionImage;
	private TilePathBuildable pathBuilder;

	public DefaultTileSource(String name, String baseUrl) {
		this.name = name;
		this.baseUrl = baseUrl;
	}

	public String getTileUrl(int zoom, int x, int y) {
		return baseUrl + (pathBuilder == null ? "/" + zoom + "/" + x + "/" + y + ".png" : pathBuilder.buildPath(zoom, x, y));
	}

	public String getName() {
		return name;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public int getTileSize() {
		return 256;
	}

	public int getMinZoom() {
		return minZoom;
	}

	protected void setMinZoom(int zoom) {
		minZoom = zoom;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	protected void setMaxZoom(int zoom) {
		maxZoom = zoom;
	}

	public void setTilePathBuilder(TilePathBuildable builder) {
		pathBuilder = builder;
	}

	public void setApiKey(String key) {
		apiKey = key;
	}

	public boolean isAttributionRequired() {
		return attributionRequired;
	}

	public void setAttributionRequired(boolean required) {
		attributionRequired = required;
	}

	public String getAttributionText(int zoom, Coordinate topLeft, Coordinate bottomRight) {
		return attributionText;
	}

	public void setAttributionText(String text) {
		attributionText = text;
	}

	public Image getAttributionImage() {
		return attributionImage;
	}

	public void setAttributionImage(Image image) {
		attributionImage = image;
	}

	public String getAttributionLinkURL() {
		return attributionLinkURL;
	}

	public void setAttributionLinkURL(String url) {
		attributionLinkURL = url;
	}

	public String getTermsOfUseURL() {
		return termsOfUseURL;
	}

	public void setTermsOfUseURL(String url) {
		termsOfUseURL = url;
	}

	public double lonToTileX(double lon, int zoom) {
		return Mercator.lonToPixel(lon, zoom) / 256;
	}

	public double latToTileY(double lat, int zoom) {
		return Mercator.latToPixel(lat, zoom) / 256;
	}

	public double tileXToLon(int x, int zoom) {
		return Mercator.xToLon(x * 256.0, zoom);
	}

	public double tileYToLat(int y, int zoom) {
		return Mercator.yToLat(y * 256.0, zoom);
	}
}
