/*
 * Wraps a B4ADefaultTileSource so B4J code can define a tile source from a name and base URL.
 * Initialize2 also sets the minimum and maximum zoom. After initialization, the setters configure
 * the API key, attribution and terms-of-use details, and SetTilePathBuilder swaps in a builder
 * such as the one behind CustomTilePathBuilder. The conversion methods translate between latitude
 * or longitude and tile coordinates at a given zoom by forwarding to the wrapped source. Every
 * method other than the Initialize variants uses the wrapped source, so one of those must run
 * first.
 */
package uk.co.jalmevik.b4j.jfxtras.labs.map.tile;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.ImageViewWrapper;

import javafx.scene.image.Image;

import jfxtras.labs.map.Coordinate;
import jfxtras.labs.map.tile.TilePathBuildable;

/**
 * jfxtras.labs.map.tile.DefaultTileSource wrapper class
 */
@BA.ShortName("CustomTileSource")
public class CustomTileSource extends AbsObjectWrapper<B4ADefaultTileSource> {

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> GetAttributionImage
	 */
	public ImageViewWrapper.ImageWrapper GetAttributionImage() {
		// Each call returns a new image wrapper around the source's current attribution image.
		final ImageViewWrapper.ImageWrapper mImageWrapper = new ImageViewWrapper.ImageWrapper();
		mImageWrapper.setObject(getObject().getAttributionImage());
		return mImageWrapper;
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> GetAttributionLinkURL
	 */
	public String GetAttributionLinkURL() {
		return getObject().getAttributionLinkURL();
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> GetAttributionText
	 */
	public String GetAttributionText(final int Zoom, final Coordinate TopLeft, final Coordinate BottomRight) {
		// The zoom and the map's corner coordinates are passed through unchanged.
		return getObject().getAttributionText(Zoom, TopLeft, BottomRight);
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> GetBaseUrl
	 */
	public String GetBaseUrl() {
		return getObject().getBaseUrl();
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> GetMaxZoom
	 */
	public int GetMaxZoom() {
		return getObject().getMaxZoom();
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> GetMinZoom
	 */
	public int GetMinZoom() {
		return getObject().getMinZoom();
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> GetName
	 */
	public String GetName() {
		return getObject().getName();
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> GetTermsOfUseURL
	 */
	public String GetTermsOfUseURL() {
		return getObject().getTermsOfUseURL();
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> GetTileSize
	 */
	public int GetTileSize() {
		return getObject().getTileSize();
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> Initialize
	 */
	public void Initialize(final String Name, final String BaseUrl) {
		setObject(new B4ADefaultTileSource(Name, BaseUrl));
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> Initialize2
	 */
	public void Initialize2(final String Name, final String BaseUrl, final int MinZoom, final int MaxZoom) {
		// The zoom limits are applied after the source is created, as B4ADefaultTileSource does.
		setObject(new B4ADefaultTileSource(Name, BaseUrl, MinZoom, MaxZoom));
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> IsAttributionRequired
	 */
	public boolean IsAttributionRequired() {
		return getObject().isAttributionRequired();
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> LatToTileY
	 */
	public double LatToTileY(final double Latitude, final int Zoom) {
		// Returns a double, so a position inside a tile gives a fractional tile Y.
		return getObject().latToTileY(Latitude, Zoom);
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> LonToTileX
	 */
	public double LonToTileX(final double Longitude, final int Zoom) {
		// Returns a double, so a position inside a tile gives a fractional tile X.
		return getObject().lonToTileX(Longitude, Zoom);
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> SetApiKey
	 */
	public void SetApiKey(final String ApiKey) {
		getObject().setApiKey(ApiKey);
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> SetAttributionImage
	 */
	public void SetAttributionImage(final Image AttributionImage) {
		getObject().setAttributionImage(AttributionImage);
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> SetAttributionLinkURL
	 */
	public void SetAttributionLinkURL(final String AttributionLinkURL) {
		getObject().setAttributionLinkURL(AttributionLinkURL);
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> SetAttributionRequired
	 */
	public void SetAttributionRequired(final boolean Required) {
		getObject().setAttributionRequired(Required);
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> SetAttributionText
	 */
	public void SetAttributionText(final String AttributionText) {
		getObject().setAttributionText(AttributionText);
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> SetTermsOfUseURL
	 */
	public void SetTermsOfUseURL(final String TermsOfUseURL) {
		getObject().setTermsOfUseURL(TermsOfUseURL);
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> SetTilePathBuilder
	 */
	public void SetTilePathBuilder(final TilePathBuildable TilePathBuildable1) {
		// Any TilePathBuildable is accepted, and it replaces the builder the source used before.
		getObject().setTilePathBuilder(TilePathBuildable1);
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> TileXToLon
	 */
	public double TileXToLon(final int TileX, final int Zoom) {
		// Takes an integer tile index and converts it to a longitude at the given zoom.
		return getObject().tileXToLon(TileX, Zoom);
	}

	/**
	 * jfxtras.labs.map.tile.DefaultTileSource -> TileYToLat
	 */
	public double TileYToLat(final int TileY, final int Zoom) {
		// Takes an integer tile index and converts it to a latitude at the given zoom.
		return getObject().tileYToLat(TileY, Zoom);
	}
}
