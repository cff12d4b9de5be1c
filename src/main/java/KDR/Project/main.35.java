package KDR.Project;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.objects.WebViewWrapper;

import javafx.application.Application;

import uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate;
import uk.co.jalmevik.b4j.jfxtras.labs.map.render.SimpleMapMarker;

/**
 * JavaFX Java based main module.
 */
public class main extends Application {

	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
	public static JFX jfx;
    public static Form secondaryForm;
    public static Form infoForm, infoForm2;
    
    public static MenuItemWrapper.ConcreteMenuItemWrapper _mnctxtlselect ;               
    public static MenuItemWrapper.ConcreteMenuItemWrapper _mnexpetappen ;                
    public static MenuItemWrapper.ConcreteMenuItemWrapper _mnctxtleditname ;
    public static MenuItemWrapper.ConcreteMenuItemWrapper _mnctxtlremove ;  	       
    public static MenuItemWrapper.CheckMenuItemWrapper _mnosmauto ;
    public static TableViewWrapper _tiletable ;
    public static TableViewWrapper _tabletour;
    public static WebViewWrapper _wv2 ;
    public static ImageViewWrapper imageView ;
    public static LabelWrapper _tourlabel ;
    public static Timer timer ; 
    public static Timer idleTimer ;
    public static Timer viewTimer ;
	public static Timer meTimer ;
	public static ButtonWrapper _btndwnstart ;
	public static TextInputControlWrapper.TextAreaWrapper _txttileinfo ;
    public static LabelWrapper _lbltileinfo ;
    
    
	public static List pointList,downloadQueue;
	public static _tp[] trackPoints;
	public static double centerLat,centerLon;
	public static double clickLon ;
    public static double clickLat ;	
	public static int currentZoom;
	public static int pointCount ;
	public static int downloadStep ;
	public static int minZoom ;
    public static int maxZoom ;
    public static double  lastElev, elevHysteresis, totalAscent, totalDescent;    
    
    
    public static boolean _map1_flag = false;
    public static boolean rightClickFlag ;
    public static boolean secondaryPressed = false ;
    public static String pathSeparator ;
    
    public static String osmDir ;
    public static String offlinePath;
    
    public static calc calculator;
    
    
    public static String showTileInfo(double mLat, double mLon, boolean aIfToShowSecondaryForm) throws Exception{
          
          int _xk = 0;
          int _yk = 0;
          String _dir = "";
          List _adressObj;
          _adressObj = Common.ArrayToList(new String[] {"Adresse (Zoom\\X\\Y)","Datum","Größe"});
          
          // Without the flag, only the columns are set and the form is shown; the coordinates are
          // ignored and no rows are added.
          if (!aIfToShowSecondaryForm) {
              _tiletable.SetColumns(_adressObj);
              _tiletable.SetColumnWidth(0,  250d);                 
              _tiletable.SetColumnWidth(1,  71d);                 
              _tiletable.SetColumnWidth(2,  61d);
              _lbltileinfo.setText("1. Auswahl: rechte Maustaste in die Karte,\n2. Funktionen: rechte Maustaste in Liste");             
              _txttileinfo.setText("");
              secondaryForm.Show();}
          
          else {
              _txttileinfo.setText("Klick-Position: Latitude " + Common.NumberFormat(mLat,1,6) + ", "+
                                 "Longitude " + Common.NumberFormat(mLon,1,6) + ", Zoom: " + BA.NumberToString(currentZoom) + "\n" +
                                 "Kartenverzeichnis: " + osmDir + pathSeparator + offlinePath);              
    
              // This sets the date format globally, so every later DateTime.Date call uses it too.
              DateTime.setDateFormat("dd.MM.yyyy");
              _tiletable.getItems().Clear();
              // There is one row per zoom level, with both bounds included; minZoom 5 and maxZoom
              // 18 give 14 rows.
              for (int _zmx = minZoom; _zmx <= maxZoom; _zmx++) {
                      
                    _yk = calculator.latToTileY(mLat, _zmx);                       
                    _xk = calculator.lonToTileX(mLon, _zmx);                       
                     
                      
                      Object[] _nanaus = new Object[3];
                      { for (int _jnanaus = 0; _jnanaus<_nanaus.length;_jnanaus++){
                          _nanaus[_jnanaus] = new Object();
                      }
                      
                      };
                      // The entry begins with the separator so it can be appended directly to
                      // osmDir + separator + offlinePath in the delete and show actions. For
                      // example, zoom 12, x 2200 and y 1343 with "\" give "\12\2200\1343.png".
                      _nanaus[0] = (Object)(pathSeparator + BA.NumberToString(_zmx) 
                              + pathSeparator + BA.NumberToString(_xk) + pathSeparator + BA.NumberToString(_yk) + ".png");
                      
                      _dir = osmDir + pathSeparator + offlinePath + pathSeparator + BA.NumberToString(_zmx) + pathSeparator + BA.NumberToString(_xk);
                      if (File.Exists(_dir, BA.NumberToString(_yk) + ".png")) {
                      
                          _nanaus[1] = (Object)(DateTime.Date(File.LastModified(_dir, BA.NumberToString(_yk) + ".png")));
                          _nanaus[2] = (Object)(File.Size(_dir, BA.NumberToString(_yk) + ".png"));
                      } else {
                          _nanaus[1] = (Object)("fehlt");
                          _nanaus[2] = (Object)("");
                      }
                      
                      _tiletable.getItems().Add(_nanaus);
                      
              }
              
                                    
              // The position is kept so that deleting a tile can rebuild this table for the same
              // click.
              centerLat = mLat;
              centerLon = mLon;
          }
          return "";
    }
  
    
    
    public static String _tiletablectxdel_action() throws Exception{
       
          String _targetDir = "";
          String _Filename = "";
          Object[] zxyArray;
          
          try {
          zxyArray = (Object[])(_tiletable.getItems().Get(_tiletable.getSelectedRow()));
                   
          _Filename  = File.GetName(osmDir + pathSeparator + offlinePath
                  + BA.ObjectToString(zxyArray[0]));
          _targetDir = File.GetFileParent(osmDir + pathSeparator + offlinePath
                  + BA.ObjectToString(zxyArray[0]));
          if (File.Exists(_targetDir, _Filename)) {
              File.Delete(_targetDir, _Filename);
              
              // After a deletion, the info window closes, the table is rebuilt for the stored
              // position and the map is refreshed.
              infoForm.Close();
              showTileInfo(centerLat, centerLon, true);
              refreshMap(0);
          }
          } catch (Exception e) {
              ba.setLastException(e);
              Common.LogImpl("815073294", "TileInspDel " + Common.LastException(ba).getMessage(), 0);
              writeLog("TileInspDel " + Common.LastException(ba).getMessage());
          }
          return "";
    }
    public static String _tiletablectxdwn_action() throws Exception{
         try {
         // Auto mode and the timer are stopped and the queue emptied first, so only the selected
         // tile is requested.
         _mnosmauto.setSelected(false);   
         timer.setEnabled(false);
         downloadQueue.Initialize();
         downloadStep = 0;
          int _xk = 0;
          int _yk = 0;
          String _lxxxyyy = "";
          
          // Turning the dot into the separator makes ".png" its own piece, so the y value can be
          // read as a plain number.
          _lxxxyyy = BA.ObjectToString(((Object[])(_tiletable.getItems().Get(_tiletable.getSelectedRow())))[0]).replace(".", pathSeparator);                   
          
          // entry has the form <sep>zoom<sep>x<sep>y<sep>png
          String[] _kachel = Regex.Split("\\" + pathSeparator, _lxxxyyy);
          // The entry starts with the separator, so the split yields an empty first element and
          // zoom, x and y sit at indexes 1 to 3, with "png" at index 4.
          if ((Common.IsNumber(_kachel[1]) && Common.IsNumber(_kachel[2]) && Common.IsNumber(_kachel[3]))) {
              
              // Tiles outside minZoom to maxZoom are not queued, but auto mode, the timer and the
              // queue have already been reset by then.
              if((Double.parseDouble(_kachel[1]) < minZoom) || (Double.parseDouble(_kachel[1]) > maxZoom)) {return "";}

              _xk = (int)(Double.parseDouble(_kachel[2]));
              _yk = (int)(Double.parseDouble(_kachel[3]));
              
              addTileFile((int)(Double.parseDouble(_kachel[1])), _xk, _yk);
              _map1_flag = true;
              refreshTiles();
              requestTile();
           }                                                     
         
         
         } catch (Exception e) {
             ba.setLastException(e);
             Common.LogImpl("815138839", "TileInspDwnld " + Common.LastException(ba).getMessage(), 0);
             writeLog("TileInspDwnld " + Common.LastException(ba).getMessage());
          }
          return "";
    }
    public static String _tiletablectxshow_action() throws Exception{
          
          String _dir = "";
          String _Filename = "";
          Object[] zxyArray;
          // An open info window is closed first, so showing it again starts fresh.
          if (infoForm.IsInitialized()) {infoForm.Close();}      
          try {
              
          infoForm.Show();
          imageView.Initialize(ba,"IV1");
          // The image view is placed at 5,5 with a size of 261 by 261 inside the info window.
          infoForm.getRootPane().AddNode(imageView.getObject(),5,5,261,261);
          zxyArray = (Object[])(_tiletable.getItems().Get(_tiletable.getSelectedRow()));
          
          _Filename  = File.GetName(osmDir + pathSeparator + offlinePath + BA.ObjectToString(zxyArray[0]));
          _dir = File.GetFileParent(osmDir + pathSeparator + offlinePath + BA.ObjectToString(zxyArray[0]));
          
          infoForm.setTitle("Kachel: ..." + BA.ObjectToString(zxyArray[0]));
          if (File.Exists(_dir, _Filename)) {
              imageView.SetImage(jfx.LoadImage((_dir), (_Filename)).getObject());
          } else {
              // A missing tile is shown with Dummy.png from the assets.
              imageView.SetImage(jfx.LoadImage((File.getDirAssets()), ("Dummy.png")).getObject());
          }
          
          } catch (Exception e) {
                ba.setLastException(e);
                Common.LogImpl("814942226", "ShowTile " + Common.LastException(ba).getMessage(), 0);
                writeLog("ShowTile " + Common.LastException(ba).getMessage());
          }
          return "";
    }
    public static String _timer2_tick() throws Exception{
          
          // This is a one-shot timer whose only effect is to clear _map1_flag.
          timer.setEnabled(false);
          _map1_flag = false;
          return "";
    }
    public static String _timerme_tick() throws Exception{
          meTimer.setEnabled(false);
         
          return "";
    }
    public static String _timermouse_tick() throws Exception{
          
          // This is a one-shot timer and is disabled before the click is handled.
          idleTimer.setEnabled(false);
          // A marker click sets this flag before the delayed tick, so that click selects the
          // nearest waypoint instead of running the map's right-click handling.
          if (secondaryPressed) { 
              secondaryPressed = false;
              selectNearestWaypoint(clickLat,clickLon);
          } else {
              handleRightClick(clickLat, clickLon, rightClickFlag);
              infoForm2.Close();}
          
          

          return "";
    }
    /**
     * This timer is not disabled here, so _store_init runs on every tick.
     */
    public static String _timersave_tick() throws Exception{
          
          _store_init();
          return "";
    }
    public static String _timerview_tick() throws Exception{
          viewTimer.setEnabled(false);
          
          return "";
    }
      
  
    public static String updateTourSummary() throws Exception{
        String _ewtext = "";
        double _gks = 0;
        double _gs = 0;
        double ceil = 0;
        double h = 0;
        double m = 0;
        Object[] tourArray = new Object[6];
        int k ;
        for (k = 0; k < tourArray.length; k++)
            tourArray[k] = new Object();
        if (_tabletour.getItems().getSize() > 0) {
            _mnexpetappen.setEnabled(true);
            _mnctxtlselect.setEnabled(true);
            _mnctxtlremove.setEnabled(true);
            _mnctxtleditname.setEnabled(true);            
            // This is the last row index, and the loop below includes it.
            ceil = _tabletour.getItems().getSize() - 1;
            for (k = 0; k <= (int) (ceil); k++) {
                tourArray = (Object[]) _tabletour.getItems().Get(k);
                // Column 2 holds the stage distance in km and column 3 the ascent in m.
                _gks += BA.ObjectToNumber(tourArray[2]);
                _gs += BA.ObjectToNumber(tourArray[3]);
                _ewtext = BA.ObjectToString(tourArray[4]);            
                // Times are stored as "h:mm" and are passed to timeToHours with a dot instead of
                // the colon.
                _ewtext = _ewtext.replace(":", ".");
                m += Double.parseDouble(calculator.timeToHours(_ewtext));
            }
            h = Common.Floor(m);
            // This splits decimal hours into whole hours and truncated minutes; 2.755 h gives 2 h
            // and (int)(0.755 * 60) = 45 min.
            m = ((int) ((m - h) * 60.0));
            _tourlabel.setText("Summen aller Etappen: " + "Gesamtentfernung: " + Common.NumberFormat(_gks, 1, 1) +
                    " km, Anstiege: " + Common.NumberFormat(_gs, 1, 0) + " m, Gesamtzeit: " + 
                    Common.NumberFormat((int)(h), 1, 0) + " Std. " + 
                    Common.NumberFormat((int) (m), 2, 0) + " Min.");
        } else {
            // With no stages, the menu items that act on stages are disabled.
            _mnexpetappen.setEnabled(false);
            _mnctxtlselect.setEnabled(false);
            _mnctxtlremove.setEnabled(false);
            _mnctxtleditname.setEnabled(false);
            _tourlabel.setText("verwende im Kontextmenü 'aktuellen Track einfügen'");
        }

        return "";
    }
    
    // fills pointList with the track points; returns true if points without a position were skipped
    public static boolean buildPointList() throws Exception {
        pointList.Clear();
        Coordinate addCor = new Coordinate();
        boolean hasGaps = false;
        for (int k = 0; k <= pointCount - 1; k++) {
            // A point at exactly 0,0 counts as having no position and is skipped.
            if (Common.Not(trackPoints[k].lat == 0.0 && trackPoints[k].lon == 0.0)) {
                addCor.Initialize(trackPoints[k].lat, trackPoints[k].lon);
                pointList.Add(addCor.getObject());
            } else
                hasGaps = true;
        }
        return hasGaps;
    }
    
    /**
     * Editing the download age, min zoom or max zoom fields disables the start button.
     */
    public static String _txtdwnage_textchanged(String oldText,String newText) throws Exception{
        _btndwnstart.setEnabled(false);
        return "";
    }
    public static String _txtmaxzoom_textchanged(String oldText,String newText) throws Exception{
        _btndwnstart.setEnabled(false);
        return "";
    }
    public static String _txtminzoom_textchanged(String oldText,String newText) throws Exception{
        _btndwnstart.setEnabled(false);
        return "";
    }
    // sums ascent and descent between two track points, ignoring changes within elevHysteresis
    public static String computeAscent(int startPoint, int stopPoint) throws Exception {
        int k,g;
        totalAscent = 0.0;
        totalDescent = 0.0;
        // With no points, both totals stay at zero.
        if (pointCount < 1)
            return"";
        // The range is clamped at both ends, and startPoint greater than stopPoint leaves both
        // totals at zero.
        g = (int) Common.Max(startPoint, 0);
        k = (int) Common.Min(stopPoint, pointCount - 1);
        lastElev = trackPoints[g].Elev;
        for (int i = g; i <= k; i++) {
            // A change counts only once it exceeds elevHysteresis from the last counted elevation.
            // With hysteresis 5 and elevations 100, 103, 107, the 103 is ignored and 107 adds 7.
            // Slow drift therefore builds up until it crosses the threshold.
            if (trackPoints[i].Elev > lastElev + elevHysteresis) {
                totalAscent += trackPoints[i].Elev - lastElev;
                lastElev = trackPoints[i].Elev;
            } else if (trackPoints[i].Elev < (lastElev - elevHysteresis)) {
                totalDescent += lastElev - trackPoints[i].Elev;
                lastElev =  (trackPoints[i].Elev);
            }
        }
        
        return "";
    }
    // lays out the web view when the waypoint info window is resized
    public static String _waypointinfo_resize(double width, double height) throws Exception {
	    _wv2.setTop(10);
        _wv2.setLeft(10);
        // This keeps a margin of 10 on every side of the web view.
        _wv2.setPrefWidth(width - 20);
        _wv2.setPrefHeight(height - 20);
        return "";
    }
    public static String _wpmarker_mouseclicked(SimpleMapMarker _sm,NodeWrapper.MouseEventWrapper _ev) throws Exception{
        secondaryPressed = true;
        // Consuming the event keeps the click from also reaching the map underneath.
        _ev.Consume();
        return "";
    }
}
