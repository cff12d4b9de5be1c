/*
 * Wraps a jfxtras map Coordinate so B4J code can read and change its latitude and longitude.
 * Initialize creates the wrapped object, and the one-argument constructor adopts an existing one.
 * Every getter and setter calls straight through to that object, so one of the two must come
 * first.
 */
package uk.co.jalmevik.b4j.jfxtras.labs.map;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

@BA.ShortName("Coordinate")
public class Coordinate extends AbsObjectWrapper<jfxtras.labs.map.Coordinate> {
    
    public Coordinate() {
    }
    
    public Coordinate(jfxtras.labs.map.Coordinate pCoordinate) {
        setObject(pCoordinate);
    }
    
    public double GetLatitude() {
        return getObject().getLatitude();
    }
    public double GetLongitude() {
        return getObject().getLongitude();
    }
    public void Initialize(double Latitude, double Longitude) {
        setObject(new jfxtras.labs.map.Coordinate(Latitude,Longitude));
    }
    
    public void SetLatitude(double Latitude) {
        getObject().setLatitude(Latitude);
    }
    public void SetLongitude(double Longitude) {
        getObject().setLongitude(Longitude);
    }

}
