package KDR.Project;

import anywheresoftware.b4a.BA;

public class calc {
public static String _process_globals() throws Exception{
return "";
}
// "#RRGGBB" (or "#AARRGGBB") to the signed 32-bit ARGB value; text that is no colour gives opaque white.
public static long _colorstringtolong(String _s) throws Exception{
String _h = _s.trim();
if (_h.startsWith("#")) _h = _h.substring(1);
try {
long _v = Long.parseLong(_h,16);
if (_h.length()<=6) _v = _v | 0xFF000000L;
return (int) _v;
 } catch (NumberFormatException e) {
return -1;
 }
}
public static String _convertcolor(long _argb) throws Exception{
return String.format("#%06X",_argb & 0xFFFFFF);
}
// OSM tile row and column of a point at a zoom (rows count southward).
public static int _latToTileY(double _lat,int _zoom) throws Exception{
double _r = Math.toRadians(Math.max(-85.0511,Math.min(85.0511,_lat)));
int _n = 1 << _zoom;
int _y = (int) Math.floor((1-Math.log(Math.tan(_r)+1/Math.cos(_r))/Math.PI)/2*_n);
return Math.max(0,Math.min(_n-1,_y));
}
public static int _lonToTileX(double _lon,int _zoom) throws Exception{
int _n = 1 << _zoom;
int _x = (int) Math.floor((_lon+180)/360*_n);
return Math.max(0,Math.min(_n-1,_x));
}
// Degrees, minutes, seconds (any separators, "," or "." as decimal point, "-", S or W for negative) to decimal degrees;
// text without a number comes back as it is, so the callers' parseDouble rejects it.
public static String toDecimalDegrees(String _s) throws Exception{
String _t = _s.trim().toUpperCase();
double _v = 0;
double _f = 1;
for (String _p : _t.replace(',','.').split("[^0-9.]+")) {
if (_p.length()==0) continue;
_v = _v+Double.parseDouble(_p)/_f;
_f = _f*60;
 }
if (_f==1) return _s;
if (_t.startsWith("-") || _t.endsWith("S") || _t.endsWith("W")) _v = -_v;
return BA.NumberToString(_v);
}
public static String toDegreesMinutesSeconds(String _s) throws Exception{
double _d = Double.parseDouble(toDecimalDegrees(_s));
long _ms = Math.round(Math.abs(_d)*3600000);
return (_d<0 ? "-" : "")+(_ms/3600000)+"°"+String.format(BA.cul,"%02d'%06.3f\"",(_ms/60000)%60,(_ms%60000)/1000.0);
}
// "HH.MM" to decimal hours: "02.45" gives "2.75".
public static String timeToHours(String _s) throws Exception{
String[] _p = _s.trim().split("\\.");
double _h = Double.parseDouble(_p[0]);
if (_p.length>1) _h = _h+Double.parseDouble(_p[1])/60.0;
return BA.NumberToString(_h);
}
}
