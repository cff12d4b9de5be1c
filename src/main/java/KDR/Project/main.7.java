package KDR.Project;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.DialogResponse;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.ProgressIndicatorWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import javafx.application.Application;
import javafx.scene.Node;

import uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate;
import uk.co.jalmevik.b4j.jfxtras.labs.map.MapPane;

public class main extends Application {
	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
	public static JFX jfx;

	public static Form mainForm;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnzoom;
	public static MapPane mapPane;
	public static ProgressIndicatorWrapper.ProgressBarWrapper _pb1;
	public static ButtonWrapper _btndwnstart;
	public static ButtonWrapper.RadioButtonWrapper _rbdwnarea;
	public static TextInputControlWrapper.TextAreaWrapper _lbltiles;
	public static List downloadQueue;
	public static _tp[] trackPoints;
	public static _cv canvasState;
	public static double distanceScale;
	public static double bearing;
	public static double osmSize;
	public static double osmRefresh;
	public static double copyLonMin;
	public static double copyLonMax;
	public static double copyLatMax;
	public static double bottomLatitude;
	public static int currentZoom;
	public static int pointCount;
	public static int selectionStart;
	public static int selectionEnd;
	public static int firstIndex;
	public static int endIndex2;
	public static int downloadStep;
	public static int tileXMin;
	public static int tileXMax;
	public static int tileYMin;
	public static int tileYMax;
	public static int maxTiles;
	public static String pathSeparator;
	public static String osmDir;
	public static String offlinePath;
	public static String tileDir;
	public static String minZoom2;
	public static String maxZoom2;
	public static calc _calc;

	/**
	 * Returns the central angle in degrees times distanceScale. As a side effect it sets the
	 * static bearing: in degrees when Flgbpold is true and the points differ, otherwise 0.
	 */
	public static double _calcdistance(double Fpa1, double Flp1, double Fpa2, double Flp2, boolean Flgbpold) throws Exception{
		double Flld = 0;
		double Fcos_bearing = 0;
		double Fint_bearing = 0;
     //calc distance between 2 points as angle in radiant
	 if (Flp1 == Flp2 && Fpa1 == Fpa2) Flld = 0;
     else Flld = Common.ACos(Common.Min(Common.Abs(Common.SinD(Fpa2)*Common.SinD(Fpa1)+Common.CosD(Fpa2)*Common.CosD(Fpa1)*Common.CosD(Flp1 - Flp2)),1));
     
     //calc bearing at point 1
     if (Flgbpold && Flld != 0){
            // Spherical-triangle formula for the cosine of the initial bearing. The Flld != 0
            // guard keeps Sin(Flld) from being zero in the divisor.
            Fcos_bearing = (Common.SinD(Fpa1)-Common.SinD(Fpa2)*Common.Cos(Flld))/(Common.Sin(Flld)*Common.CosD(Fpa2));
            // Rounding can push the quotient just outside [-1, 1], where ACos would return NaN, so
            // it is clamped first.
            if (Fcos_bearing > 1) Fcos_bearing = 1;
            else if (Fcos_bearing < -1) Fcos_bearing = -1;
            Fint_bearing = Common.ACos(Fcos_bearing);
            // ACos only yields 0..π. When point 2 lies at a smaller longitude, the angle is
            // mirrored to 2π minus the angle, giving the western half of the circle.
            if (Flp1 > Flp2) Fint_bearing = 6.283185307179586 - Fint_bearing;
            // 57.2957… is 180/π, which converts radians to degrees.
            bearing = 57.29577951308232 * Fint_bearing;
            //a bearing below 1 degree is shifted by a full turn
            if (Common.Floor(bearing) < 1) bearing = 57.29577951308232 * (Fint_bearing + 6.283185307179586);
     	} else {
            bearing = 0;
      }
 
     //distance in degrees, scaled by distanceScale
     return Flld * 180 / 3.141592653589793 * distanceScale;
}

	public static String _calctiles() throws Exception{
long _z2 = 0;
int _z = 0;
int _xw = 0;
int _xx = 0;
int _yw = 0;
int _yy = 0;
int _m = 0;
double _m2 = 0;
double _m3 = 0;
 //collect all missing or outdated map tiles into the download queue
		_get_mapdata();

     _lbltiles.setText("aktueller Zoom: " + BA.NumberToString(currentZoom) + 
	 " - fehlende Kartenkacheln für:\n");
     downloadQueue.Initialize();//clears download queue

     downloadStep = 0;
     setNodeProgress((NodeWrapper.ConcreteNodeWrapper) 
	(AbsObjectWrapper .ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), 
	(Node)(_pb1.getObject()))),0);

     //try if directory exists else create directory
	 if (Common.Not(File.Exists(osmDir + pathSeparator + offlinePath, ""))) 
		File.MakeDir(osmDir, offlinePath);

	// The zoom bounds are stored as strings, parsed as double and truncated, so "12.0" becomes 12.
	for (_z = (int) Double.parseDouble(minZoom2); _z <= (int) Double.parseDouble(maxZoom2); _z++) {
		if (Common.Not(File.Exists(osmDir + pathSeparator + offlinePath + pathSeparator + 
			 BA.NumberToString(_z), "")))
			 File.MakeDir((osmDir + pathSeparator + offlinePath), BA.NumberToString(_z));
	}
     
	 if (_rbdwnarea.getSelected()) { //download on shown Map
             try{
		//get most upper left point from mappane image
		Coordinate _coord = new Coordinate();
		// Pixel (0,0) is the top-left corner, giving the western longitude and the northern
		// latitude. The bottom-right corner gives the opposite pair.
		_coord = mapPane.GetCoordinate((int) (0),(int) (0));
		copyLonMin =_coord.GetLongitude();
		copyLatMax =_coord.GetLatitude();

		_coord = new Coordinate();

		_coord = mapPane.GetCoordinate((int) (mapPane.getWidth()),(int) (mapPane.getHeight()));
		copyLonMax =_coord.GetLongitude();
		bottomLatitude =_coord.GetLatitude();

	for (_z = (int) Double.parseDouble(minZoom2); _z <= (int) Double.parseDouble(maxZoom2); _z++) {
		 updateTileBounds(_z);
         _m = 0;
         // Tile count of this zoom level, used only for the progress bar. For example, x 10..12
         // and y 20..23 give 3*4 = 12.
         _m2 = (tileXMax - tileXMin + 1)* (tileYMax - tileYMin + 1);
         _m3 = 0;

         for (_xw = tileXMin; _xw<= tileXMax; _xw++) {
             boolean _flgdirexist = false;
             // The column directory is checked once per x. If it is missing, every tile in that
             // column counts as missing without a file lookup.
             _flgdirexist = File.Exists(osmDir + pathSeparator + offlinePath + 
             pathSeparator + BA.NumberToString(_z) + pathSeparator + BA.NumberToString(_xw), 
			 "");
			 for (_yw = tileYMin; _yw <= tileYMax; _yw++) {
                 _m3 = _m3 + 1;
				 setNodeProgress((NodeWrapper.ConcreteNodeWrapper) 
					(AbsObjectWrapper .ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), 
					(Node)(_pb1.getObject()))),_m3 / _m2);

                 tileDir = osmDir + pathSeparator + offlinePath + 
					 						 pathSeparator + BA.NumberToString(_z) + 
					 						 pathSeparator + BA.NumberToString(_xw);
                 if (Common.Not(_flgdirexist && File.Exists(tileDir,BA.NumberToString(_yw) + 
					 						 ".png"))) _m =  _m + addtilefile(_z, _xw, _yw);
                 else { //check refresh
                    if (osmRefresh > 0) {
                         // DateTime.Add's last argument is days, so a tile older than osmRefresh
                         // whole days is queued again. An osmRefresh of 0 or below disables
                         // refreshing.
                         _z2 = DateTime.Add(File.LastModified(tileDir,BA.NumberToString(_yw) + ".png"),0,0,(int) 
							(osmRefresh));
                         if (_z2 < DateTime.getNow()) _m = _m + addtilefile(_z, _xw, _yw);
						 }
					 }   								
             } 
	
        }
        if(_m > 0)_lbltiles.setText(_lbltiles.getText() + "Zoom " + 
		 	BA.NumberToString(_z) + ": " + BA.NumberToString(_m) + "; ");

	}
             }catch (Exception e) {
				// An exception ends the whole area scan, so the remaining zoom levels are skipped.
				// The total below is still shown.
				ba.setLastException(e);Common.LogImpl("813959221", 
				"CalcTiles " + Common.LastException(ba).getMessage(),0);
				writeLog("CalcTiles " + Common.LastException(ba).getMessage());}
    } else { //add trackpoints
		 if (pointCount > 0) {
             for (_z = (int) Double.parseDouble(minZoom2); _z <= (int) Double.parseDouble(maxZoom2); _z++) {
               _m = 0;
                for (_xw = 0; _xw<= pointCount; _xw++) {
				setNodeProgress((NodeWrapper.ConcreteNodeWrapper) 
				(AbsObjectWrapper .ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), 
				(Node)(_pb1.getObject()))),(double)(_xw) / (double)(pointCount));
			   // Only the single tile containing each track point is considered, with no
			   // column-directory check.
			   tileYMin = calc._latToTileY(trackPoints[_xw].lat,_z);
			   tileXMin = calc._lonToTileX(trackPoints[_xw].lon,_z);
			   _xx = tileXMin;
			   _yy = tileYMin;
			   tileDir = osmDir + pathSeparator + offlinePath + pathSeparator + BA.NumberToString(_z) + pathSeparator + BA.NumberToString(_xx);
			   if (Common.Not(File.Exists(tileDir,BA.NumberToString(_yy) + ".png"))) _m =  _m + addtilefile(_z, _xx, _yy); //check if missing, then add to list
			   else { //check refresh
				if (osmRefresh > 0) {
				    _z2 = DateTime.Add(File.LastModified(tileDir,BA.NumberToString(_yy) + ".png"),0,0,(int) (osmRefresh));
				    if (_z2 < DateTime.getNow()) _m = _m + addtilefile(_z, _xx, _yy);
					 }
			   		}

		}
		 if(_m > 0)_lbltiles.setText(_lbltiles.getText() + "Zoom " + 
		 	BA.NumberToString(_z) + ": " + BA.NumberToString(_m) + "; ");
		}}
		 else {
			 JFX.Msgbox2(mainForm,"kein Track geladen",mainForm.getTitle(),"OK","","",JFX.MSGBOX_WARNING);
			 }

		 }
     // The total counts everything in the queue across all zoom levels, not the sum of the
     // per-zoom counts shown above.
     int _z4=downloadQueue.getSize(); //count of tiles where the download is triggered
	 _lbltiles.setText(_lbltiles.getText() + "\n" + "gesamt: " +
	  BA.NumberToString(_z4) + " - Download etwa: " +
	  	Common.NumberFormat(_z4*osmSize*0.000001,
	  	1,3) + " MByte");
	// A maxTiles of 0 or below disables this warning. Choosing "ignorieren" sets it to -1 for the
	// rest of the session.
	if (maxTiles > 0 && _z4 > maxTiles) {
		int flg = JFX.Msgbox2(mainForm,"Sie versuchen einen Massen Download mit "+BA.NumberToString(_z4)+" Kartenkacheln,"+"\n" +
			"was evtl. auf Grund der Nutzungbedingungen der OSM Karten nicht erwünscht ist."+"\n" +
			"Bitte beachte die 'Terms Of Use' (siehe dazu auch die Website der Karte)."+"\n" +
			"Bitte wähle 'akzeptieren' und einen kleineren Kartenbereich oder Wert für 'max. Zoom'," +
			"\n" +"mit 'ignorieren' wird diese Meldung (in dieser Sitzung) nicht mehr angezeigt.",mainForm.getTitle(),"akzepieren","abbrechen","ignorieren",JFX.MSGBOX_CONFIRMATION);
		if (flg==DialogResponse.NEGATIVE) { //"ignorieren" pressed
			maxTiles = -1;
			if (_z4 > 0) _btndwnstart.setEnabled(true);
		}
		else if (flg==DialogResponse.CANCEL) //"abbrechen" pressed
			mapPane.SetTileGridVisible(false);

     }   else if (_z4 > 0) _btndwnstart.setEnabled(true);

	return "";
}
/**
 * The northern latitude maps to tileYMin, so tile rows count southward.
 */
public static String updateTileBounds(int _z) throws Exception{
tileYMin = calc._latToTileY(copyLatMax,_z);
tileXMin = calc._lonToTileX(copyLonMin,_z);
tileXMax = calc._lonToTileX(copyLonMax,_z);
tileYMax = calc._latToTileY(bottomLatitude,_z);
return "";
}
public static String  _canvas1_mouseclicked (NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
int _span = 0;
  _eventdata.Consume();
  // Panning keeps the window width. For example, 100..300 clicked on the left becomes 0..200,
  // clamped at index 0.
  _span = endIndex2 - firstIndex;
  if (_mnzoom.getSelected() && _eventdata.getX() < canvasState.x0) { //left of ZoomX0
      firstIndex = (int) (Common.Max(firstIndex - _span / 2.0, 0));
      endIndex2 = firstIndex + _span;
  } else if (_mnzoom.getSelected() && _eventdata.getX() > canvasState.xm) {//right of ZoomXm
      endIndex2 = (int) (Common.Min(endIndex2 + _span / 2.0, pointCount - 1));
      firstIndex = endIndex2 - _span;
  } else if (canvasState.drag==false && _eventdata.getPrimaryButtonPressed()) {
     selectionStart = findPointIndex(_eventdata.getX());
  }
 else if (_eventdata.getSecondaryButtonPressed()) {
 	selectionEnd = findPointIndex(_eventdata.getX());
 }
 // The drag flag lives from the drag until the following click, and mousereleased reads it in
 // between.
 canvasState.drag = false;
 _info_box_display(selectionStart,selectionEnd);
drawCursor();
showGreenMarker(selectionEnd);
	return "";
}
public static String  _canvas1_mousedragged (NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
  _eventdata.Consume();
  // activ blocks re-entry while the cursor and marker are being redrawn.
  if (_eventdata.getPrimaryButtonPressed() == true && canvasState.activ == false) {
     canvasState.activ = true;
     canvasState.drag = true;

     selectionEnd = findPointIndex(_eventdata.getX());
     drawCursor();
     showGreenMarker(selectionEnd);
     canvasState.activ = false;

 }
 return "";
}
public static String  _canvas1_mousepressed (NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
  _eventdata.Consume();
  if (_eventdata.getPrimaryButtonPressed()) {
   canvasState.xdown = _eventdata.getX();
     selectionStart = findPointIndex(_eventdata.getX());
     // A press collapses the selection to one point until a drag or release extends it.
     selectionEnd = selectionStart;
 }
 return "";
}
public static String  _canvas1_mousereleased(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
	_eventdata.Consume();
	if ((_eventdata.getPrimaryButtonPressed()) && (canvasState.drag)) { 
		selectionEnd = findPointIndex(_eventdata.getX());
	}
	return "";
}
}
