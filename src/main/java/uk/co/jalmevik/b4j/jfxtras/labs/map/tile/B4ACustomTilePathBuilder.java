/*
 * Builds tile paths for a tile source and can hand that choice to a B4J BuildPath handler. The
 * constructor decides once whether such a handler exists. buildPath then either raises the event
 * and uses its String result, or builds a default "/zoom/x/y.type" path.
 */
package uk.co.jalmevik.b4j.jfxtras.labs.map.tile;

import anywheresoftware.b4a.BA;

import jfxtras.labs.map.tile.AbstractTilePathBuilder;

/**
 * jfxtras.labs.map.tile.AbstractTilePathBuilder implementation class
 */
@BA.Hide
public class B4ACustomTilePathBuilder extends AbstractTilePathBuilder {
	
	/**
	 * mEventName is set only when mRaiseEvent is true.
	 */
	private BA mBA;
	private String mEventName;
	private boolean mRaiseEvent;

	public B4ACustomTilePathBuilder(final BA pBA, final String pEventName) {
		
		mBA = pBA;
		final String mBuildPathEventName = (pEventName + "_BuildPath").toLowerCase(BA.cul);
		// A handler sub added after construction is never used, because the check happens only
		// here.
		if (pBA.subExists(mBuildPathEventName)) {
			mEventName = mBuildPathEventName;
			mRaiseEvent = true;
		} else {
			mRaiseEvent = false;
		}
	}
	
	@Override
	public String buildPath(final int pZoom, final int pTileX, final int pTileY) {
		
		// a BuildPath event handler overrides the default /zoom/x/y.type path
		if (mRaiseEvent) {
			// The event runs synchronously, and the handler's return value becomes the path.
			final Object mReturn = mBA.raiseEvent(this, mEventName, pZoom, pTileX, pTileY);
			// A non-String result, such as a number, makes the path null.
			if (mReturn instanceof String ) {
				return (String) mReturn;
			} else {
				return null;
			}
		}
		final StringBuilder mStringBuilder = new StringBuilder();

		// For example, zoom 5, x 10, y 12 with tile type "png" gives "/5/10/12.png".
		mStringBuilder.append("/").append(pZoom).append("/");
		mStringBuilder.append(pTileX).append("/").append(pTileY);
		mStringBuilder.append(".").append(getTileType());

		return mStringBuilder.toString();
	}

}
