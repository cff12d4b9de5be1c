package KDR.Project;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.NodeWrapper;

import javafx.application.Application;
import javafx.scene.paint.Color;

public class main extends Application {
    /**
     * Holds one track point. Time is in DateTime ticks, distance is shown in km and elevation in
     * meters.
     */
    public static class _tp {
        public boolean IsInitialized;
        public double time;
        public double Elev;
        public double lon;
        public double lat;
        public double dist;
        public double Speed;
        public Object color;
        public String name;
        public double Grad;
        public int Temp;
        public int Cad;
        public void Initialize() {
            this.IsInitialized = true;
            time = 0;
            Elev = 0;
            lon = 0;
            lat = 0;
            dist = 0;
            Speed = 0;
            color = new Object();
            name = "";
            Grad = 0;
            Temp = 0;
            Cad = 0;
        }
        @Override
        public String toString() {return BA.TypeToString(this, false);}
    }
    public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
    public static JFX jfx;
    public static Form mainForm;
    public static Form infoForm;
    public static uk.co.jalmevik.b4j.jfxtras.labs.map.MapPane mapPane;
    public static anywheresoftware.b4j.objects.TableViewWrapper _table2;
    public static anywheresoftware.b4j.objects.ListViewWrapper _lv1;
    public static uk.co.jalmevik.b4j.jfxtras.labs.map.render.DefaultMapLine routeLine;
    public static anywheresoftware.b4a.objects.SaxParser gpxParser;
    public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _infotab0;
    public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _infobox;
    public static anywheresoftware.b4a.objects.collections.List pointList;
    public static anywheresoftware.b4a.objects.collections.List kmlPoints;
    public static int trackCount;
    public static _tp[] trackPoints;
    public static double minLat;
    public static double maxLat;
    public static double minLon;
    public static double maxLon;
    public static double minElev;
    public static double maxElev;
    public static double maxSpeed;
    public static double startTime;
    public static double endTime;
    public static double avgSpeed;
    public static double movingTime;
    public static double elapsedHours;
    public static double elevHysteresis;
    public static double totalAscent;
    public static double totalDescent;
    public static int pointCount;
    public static int selectionStart;
    public static int trackNumber;
    public static int maxSpeedIndex;
    public static int maxElevIndex;
    public static boolean hasElevation;
    public static boolean hasCadence;
    public static boolean hasTemperature;
    public static boolean inKmlPlacemark;
    public static boolean inRoute;
    public static boolean inKmlCoordinates;
    public static boolean geolocPending;
    public static boolean csvLoaded;
    public static boolean hasPois;
    public static boolean busy;
    public static String csvDir;
    public static String csvFileName;
    public static String trackName;
    public static String trackDesc;
    public static String defaultIcon;

    /**
     * Builds the German summary of the current track and writes it into the info tab.
     */
    public static String _showtrackinfo() throws Exception{
double t1 = 0, t2 = 0;
String s = "";
double rs1 = 0;
int rcs = 0;
 int i;
 // With nothing loaded, only a notice is shown and nothing else is computed.
 if (_lv1.getItems().getSize()<1) {_infotab0.setText("kein Track geladen"); return "";}
if (trackNumber<1) return "";

_updateaveragespeed();
// The label is "Route" when the data came from a route or has POIs.
if (inRoute || hasPois) s="Route"; else s = "Track";
s = s + " Nr. " + BA.NumberToString(trackNumber) + ", Name: '" + trackName + "', " + BA.NumberToString(pointCount) + " Punkte";
if (trackDesc.length() > 0) { s = s + Common.CRLF + "Beschreibung: " + trackDesc; }
if (pointCount > 0) { 
// The time summary is shown only if startTime and endTime lie within the times of the first and
// last points.
if (!(endTime <= trackPoints[pointCount-1].time && startTime >= trackPoints[0].time)) s = s + Common.CRLF + "fehlerhafte Zeitdaten (z.B.: Startzeit > Endzeit)";
else{ s = s + Common.CRLF + "Startzeit: " + DateTime.Date((long) startTime) + " " + DateTime.Time((long) startTime) + ", Ende: " + DateTime.Date((long) endTime) + " " + DateTime.Time((long) endTime) + ", effektive Fahrzeit: ";
				// movingTime is in hours and is split into whole units and a remainder. For
				// example, 1.75 gives 1 Std. 45 Min., and 0.5 gives 30 Min. 0 Sek.
				if (movingTime >1.0) {t1 = Common.Floor(movingTime); t2=(movingTime-t1)*60.0; s=s + Common.NumberFormat(t1,1,0)+ " Std. " + Common.NumberFormat(t2,2,0)+ " Min.";}
				   else {t1=Common.Floor(movingTime*60.0); t2 =(movingTime*60.0-t1)*60.0; s = s + Common.NumberFormat(t1,1,0) + " Min. " + Common.NumberFormat(t2,2,0)+ " Sek.";}
				        	// Rest times appear only when elapsedHours is above zero.
				        	if (elapsedHours> 0) { s = s + ", Ruhezeiten: "; 
				        	           if (elapsedHours >1.0) { t1 = Common.Floor(elapsedHours); t2= (elapsedHours-t1)*60.0;s = s + Common.NumberFormat(t1, 1, 0) + " Std. " + Common.NumberFormat(t2, 2, 0)+ " Min.";}
				                       else {t1 = Common.Floor(elapsedHours*60.0); t2= (elapsedHours*60.0-t1)*60.00;s = s + Common.NumberFormat(t1, 1, 0) + " Min. " + Common.NumberFormat(t2, 2, 0)+ " Sek.";}
					          }
		   }
 
	        s = s +  Common.CRLF + "Gesamtentfernung: " + Common.NumberFormat(trackPoints[pointCount-1].dist,1,3) + " km";
	        s = s +  ", Durchschnittsgeschwindigkeit: " + Common.NumberFormat(avgSpeed,1,1) + " km/h (ohne Pausen)";
	        s = s +  Common.CRLF + "maximale Geschwindigkeit: " + Common.NumberFormat(maxSpeed,1,1) + " km/h, bei Punkt " + BA.NumberToString(maxSpeedIndex) + ", Zeit: " + DateTime.Time((long) trackPoints[maxSpeedIndex].time) + ", bei: " + Common.NumberFormat(trackPoints[maxSpeedIndex].dist,1,3) + " km";
	                  
		  	                  if (hasElevation) {
		  	                     // Elevation values are recomputed over the whole track before
		  	                     // minElev, maxElev and the sums are read.
		  	                     computeElevation(0,pointCount-1);
		  	                	 s = s +  Common.CRLF + "Höhenbereich: " + Common.NumberFormat(minElev,1,0) +" - "+ Common.NumberFormat(maxElev,1,0) +" Meter, höchster Punkt bei " + Common.NumberFormat(trackPoints[maxElevIndex].dist,1,1) + " km"; 
		  	                	 s = s +  ", Summe Anstiege: " + Common.NumberFormat(totalAscent,1,0) + " Meter, Abstiege: " + Common.NumberFormat(totalDescent,1,0) + " Meter, (@ Höhen-Hysterese: " + BA.NumberToString(elevHysteresis) + " m)";
		  	                 }
		  	                 else s=s + Common.CRLF + "keine Höhendaten vorhanden";  
	     if (hasTemperature) { 
	    	 // Min and max start from the first point, so the loop begins at index 1.
	    	 double maxmax = trackPoints[0].Temp;
		     double minmin = trackPoints[0].Temp;
		     for (i = 1; i <= pointCount-1 ; i++) {
		     maxmax = Common.Max(maxmax, trackPoints[i].Temp); 
		     minmin = Common.Min(minmin, trackPoints[i].Temp);
		     } 
		        s = s + Common.CRLF +  "Temperaturbereich: " + BA.NumberToString(minmin) + "°C bis " + BA.NumberToString(maxmax) + "°C , ";
	     }              
	               if (hasCadence) {
	                 rs1 = 0; rcs = 0;
	                 // Only readings above zero are counted, so 80, 0 and 90 average to 85.
	                 for (i=0; i<=pointCount-1; i++) { if (trackPoints[i].Cad > 0) { rs1= rs1 + trackPoints[i].Cad; rcs = rcs+1; } }
	                 // The temperature text ends with ", " and no line break, so cadence continues
	                 // on the same line only when temperature was written.
	                 if (Common.Not(hasTemperature)) s = s + Common.CRLF; 
	                 s=s + "mittlere Trittfrequenz: " + Common.NumberFormat(rs1/rcs,1,0) + " RPM"; 
	               }
	            s = s + Common.CRLF + "Koordinatenbereich des Track: " + Common.NumberFormat(minLat,1,4) + "° < Latitude < " + Common.NumberFormat(maxLat,1,4) + "°, " + Common.NumberFormat(minLon,1,4) + "° < Longitude < " + Common.NumberFormat(maxLon,1,4) + "°";
			   } else s = s + Common.CRLF + "der Track enthält keine Daten";
// File name and modification time are added only if the file exists.
if (File.Exists(csvDir, csvFileName)) { s = s + Common.CRLF + "Datei:  " + File.Combine(csvDir,csvFileName) + ", Datum/Zeit: " + DateTime.Date(File.LastModified(csvDir,csvFileName)) + " " + DateTime.Time(File.LastModified(csvDir,csvFileName));  }
_infotab0.setText(s);
return "";
        
    }
    public static String _iv1_mouseclicked(NodeWrapper.MouseEventWrapper e) throws Exception{
infoForm.Close();
return "";
    }
    /**
     * Inserts a point at lat/lon after point insertNr, then redraws the map, the diagram, the info
     * text and the table.
     */
    public static String _insertpoint(double lat, double lon, int insertNr) throws Exception{
int refNr = insertNr;
// Refuses insertNr at or past pointCount, so insertNr always names an existing point.
if (insertNr>=pointCount) { JFX.Msgbox2(mainForm,"kein Einfügen nach dem Endpunkt möglich!",mainForm.getTitle(),"OK","","",JFX.MSGBOX_ERROR); return "";}
// Index pointCount+2 is a scratch slot past the track's end where the new point is built before it
// is written out.
int l = pointCount+2 ; //hinterer Raum
 // The track is rewritten in three steps: points 0 to insertNr, then the new point, then
 // insertNr+1 to the end. The new point lands at position insertNr+1 only if this order holds.
 _store_list(trackNumber,0,insertNr,false,true); //vorhandene bis insertNr erhalten
 // Waits while busy is set, so each step starts only after the one before it has finished.
 while (busy) {}
 trackPoints[l].Initialize();
 trackPoints[l].color = JFX.Colors.LightGray;
 trackPoints[l].name = BA.NumberToString(l);
 // The new point takes the time of the reference point, so times stay in order.
 trackPoints[l].time = trackPoints[insertNr].time;
 trackPoints[l].lat = lat;
 trackPoints[l].lon = lon;
 // The distance is the midpoint of the two neighbours, e.g. 2.0 km and 3.0 km give 2.5 km.
 trackPoints[l].dist = (trackPoints[insertNr].dist +   trackPoints[insertNr+1].dist)/2.0;
 trackPoints[l].Elev = (trackPoints[insertNr].Elev +   trackPoints[insertNr+1].Elev)/2.0; //Durchschnitt der Höhe: grobe Annahme
 _store_list(trackNumber,l, l, true, false); //Punkt l anhängen 
 while (busy) {}  
 _store_list(trackNumber,insertNr+1,pointCount-1, true, false);
 while (busy) {}
 // The old line is removed before the new one is added, so the map never shows two route lines.
 if (routeLine.IsInitialized()) mapPane.RemoveMapLine(routeLine.getObject());
 loadtrackpart(trackNumber,false);
 redrawRoute();
 routeLine.Initialize2("Line1",(Color) JFX.Colors.Red, 5, 0, pointList);
 mapPane.AddMapLine(routeLine.getObject()); 
 _drawdiagram();
 _showtrackinfo();
 // The reference point is shown 1-based, so insertNr 4 appears as 5.
 _infobox.setText("Punkt mit rechter Maustaste in Track/Route einfügen" + Common.CRLF + "zu Beginn mit der linken Maustaste einen neuen Bezugspunkt wählen," + Common.CRLF + "aktueller Bezugspunkt: " + BA.NumberToString(refNr+1) + Common.CRLF + "Einfügemodus per Menü deaktivieren");
 _table2_update();
_table2.ScrollTo(selectionStart);
return "";
    }
    /**
     * Resets the track state and parses the KML file at the given path.
     */
    public static String _kml_start(String path) throws Exception{
// The time and date formats are set before parsing, so every text conversion during the parse uses
// them.
anywheresoftware.b4a.keywords.DateTime.setTimeFormat("HH:mm:ss");
anywheresoftware.b4a.keywords.DateTime.setDateFormat("yyyy-MM-dd");
 trackPoints[trackCount-1].Initialize();
 trackName = "";
 trackDesc = "";
 inKmlCoordinates = false;
 inKmlPlacemark = false;
 geolocPending = false;
 csvLoaded = false;
 defaultIcon = "true";
gpxParser.Initialize(ba);
// The point count is reset and slot 0 is cleared before the parser adds points.
pointCount =0;
 trackPoints[pointCount].Initialize();

anywheresoftware.b4a.objects.streams.File.InputStreamWrapper fis = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
 fis = anywheresoftware.b4a.keywords.Common.File.OpenInput(anywheresoftware.b4a.keywords.Common.File.GetFileParent(path),anywheresoftware.b4a.keywords.Common.File.GetName(path));
 kmlPoints.Initialize();
 // The parse runs on the open stream, and events go to the handlers with the kmlParser prefix.
 gpxParser.Parse(fis.getObject(),"kmlParser");
 // The stream is closed only after the parse call returns.
 fis.Close();
return "";
    }
}
