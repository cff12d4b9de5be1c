// The map wrapper's wrapper of java.awt.Point (a pixel of the map), missing from the first commit.
package uk.co.jalmevik.b4j.java.awt;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

@BA.ShortName("Point")
public class Point extends AbsObjectWrapper<java.awt.Point> {
	/** Wraps the point; null leaves the wrapper uninitialized. */
	public Point(java.awt.Point p) {
		setObject(p);
	}
}
