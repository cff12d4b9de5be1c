/*
 * Wraps a jfxtras DefaultMapLine so B4J code can build a line from a B4X List of coordinates. Both
 * Initialize variants turn that list into a Java coordinate list through getCoordinates. That
 * helper accepts both the B4J Coordinate wrapper and the plain jfxtras Coordinate, and it skips
 * items of any other type.
 */
package uk.co.jalmevik.b4j.jfxtras.labs.map.render;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.paint.Color;

import jfxtras.labs.map.Coordinate;

/**
 * jfxtras.labs.map.render.DefaultMapLine wrapper class
 */
@BA.ShortName("DefaultMapLine")
public class DefaultMapLine extends AbsObjectWrapper<jfxtras.labs.map.render.DefaultMapLine> {
	
	/**
	 * Builds a new list on every call, so the created line does not share the caller's B4X List.
	 * An empty B4X List gives an empty coordinate list.
	 */
	private static List<Coordinate> getCoordinates(final anywheresoftware.b4a.objects.collections.List pList) {
	
		List<Coordinate> mCoordinates = new ArrayList<Coordinate>();
		int mSize = pList.getSize();
		Object mObject;
		
		// accepts both wrapped and plain coordinates
		for (int i = 0; i < mSize; i++) {
			mObject = pList.Get(i);
			if (mObject instanceof uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate) {
				// A wrapper item is unwrapped so the line only ever holds jfxtras Coordinate
				// objects.
				mCoordinates.add(((uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate) mObject).getObject());
			}
			if (mObject instanceof Coordinate) {
				mCoordinates.add((Coordinate) mObject);
			}
		}
		return mCoordinates;
	}
	
    public void AddCoordinate(final Coordinate Coordinate1) {
        
        // Works on the wrapped line, so one of the Initialize methods must run first.
        getObject().addCoordinate(Coordinate1);
    }
	
    public void Initialize(final anywheresoftware.b4a.objects.collections.List Coordinates) {
        
		setObject(new jfxtras.labs.map.render.DefaultMapLine(getCoordinates(Coordinates)));
    }

    public void Initialize2(final String Name, final Color Color1, final double Width, final double DashOffset, final anywheresoftware.b4a.objects.collections.List Coordinates) {
        
		setObject(new jfxtras.labs.map.render.DefaultMapLine(Name, Color1, Width, DashOffset, getCoordinates(Coordinates)));
    }
}
