package KDR.Project;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CanvasWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import javafx.application.Application;

public class main extends Application {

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
			IsInitialized = true;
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
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

	public static JFX jfx;
	public static Form mainForm;
	public static TableViewWrapper _tablewp;
	public static TabPaneWrapper _tabpane1;
	public static CanvasWrapper _canvas1;
	public static anywheresoftware.b4j.objects.FileChooserWrapper fileChooser;
	public static ButtonWrapper _btn_dwn;
	public static TextInputControlWrapper.TextAreaWrapper _infobox;
	public static Object[] waypointRow;
	public static _bikespeed bikeSpeed;
	public static _tp[] trackPoints;
	public static double bearing;
	public static double minLat;
	public static double maxLat;
	public static double minLon;
	public static double maxLon;
	public static double minElev;
	public static double maxElev;
	public static double maxSpeed;
	public static double startTime;
	public static double lastClickLat;
	public static double endTime;
	public static double lastClickLon;
	public static double speedSum;
	public static double avgSpeed;
	public static double movingTime;
	public static double elapsedHours;
	public static int maxSpeedIndex;
	public static int maxElevIndex;
	public static int movingCount;
	public static int clickedIndex;
	public static boolean hasElevation;
	public static boolean hasTime;
	public static boolean hasCadence;
	public static boolean hasTemperature;
	public static String csvDir;
	public static String csvFileName;
	public static boolean memoryWarningShown;
	public static double pauseStartTime;
	public static boolean _gpxsegment_flag;
	public static double copyLonMax;
	public static double copyLonMin;
	public static double copyLatMax;
	public static double bottomLatitude;
	public static boolean filterEnabled;

	public static String _chart2pic_action() throws Exception {
		String _fname = "";
		String _defaultname = "";
		ImageViewWrapper.ImageWrapper _img = null;
		anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
		_tabpane1.setSelectedIndex((int) (1));
		fileChooser.Initialize();
		fileChooser.setTitle("speichere Diagramm als Bild");
		fileChooser.setInitialDirectory(csvDir);
		fileChooser.SetExtensionFilter("PNG Bild", Common.ArrayToList(new String[]{"*.png"}));
		// csvFileName must contain a dot. lastIndexOf returns -1 otherwise, and substring throws.
		_defaultname = csvFileName.substring((int) (0), (int) (csvFileName.lastIndexOf(".")))+".png";
		fileChooser.setInitialFileName(_defaultname);
		_fname = fileChooser.ShowSave(mainForm);
		// An empty name means the dialog was cancelled.
		if ((_fname).equals("")) {
			return "";
		};
		_img = new ImageViewWrapper.ImageWrapper();
		_img = _canvas1.Snapshot();
		_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
		// false opens the file for overwriting, not appending.
		_out = Common.File.OpenOutput(Common.File.GetFileParent(_fname),Common.File.GetName(_fname),false);
		_img.WriteToStream((java.io.OutputStream)(_out.getObject()));
		_out.Close();
		return "";
	}

	public static String _checkjavamemory() throws Exception {
		JavaObject _runtime = null;
		long _maxmemory = 0L;
		_runtime = new JavaObject();
		_maxmemory = 0L;
		_runtime.InitializeStatic("java.lang.Runtime");
		_maxmemory = BA.ObjectToLongNumber(_runtime.RunMethodJO("getRuntime",(Object[])(Common.Null)).RunMethod("maxMemory",(Object[])(Common.Null)));
		// maxMemory is in bytes, so this warns below 500,000,000 bytes, about 477 MiB.
		if (_maxmemory<500000000) {
			jfx.Msgbox(mainForm,"Der zugewiesene JAVA Speicher ist ggf. unzureichend.\nDie stabile Funktion ist deshalb nicht gewährleistet."+"\n"+
			"Mehr Infos siehe unter 'Hilfe' - '...Speicher'","Wichtiger Hinweis zu "+mainForm.getTitle());
			memoryWarningShown = true;
		}
		;
		return "";
	}

	public static String _showclickinfo(double _lat,double _lon) throws Exception {
		String _elevstring = "";
		double _distance = 0;
		String _distancerichtung = "";
		String _confirmstring = "";
		// A lastClickLat of 0 means there is no previous click, so no distance or direction is
		// shown.
		if (lastClickLat!=0) {
			_distance = _calcdistance(lastClickLat,lastClickLon,_lat,_lon,true);
			_distancerichtung = "\n"+"Entferung zum letzten Klickpunkt: "+Common.NumberFormat(_distance,1,3)+" km"+"\n"+"Richtung zum letzten Klickpunkt: "+Common.NumberFormat(bearing,1,0)+" Grad";
		};
		_elevstring = _lookupelevation(_lat,_lon);
		// A non-numeric lookup result means there is no elevation.
		if (Common.IsNumber(_elevstring)) {
			_elevstring = "Höhe: "+Common.NumberFormat(Double.parseDouble(_elevstring),1,1)+" Meter";
		}
		else {
			_elevstring = "kein Höhenwert verfügbar";
		};
		_confirmstring = "Klick auf "+Common.NumberFormat(_lat,1,5)+"° Nord"+" , "+Common.NumberFormat(_lon,1,5)+"° Ost"+"\n"+_elevstring+_distancerichtung;
		_infobox.setText(_confirmstring);
		return "";
	}

	public static String _updateaveragespeed() throws Exception {
		if (movingCount>0) {
			// Guards against dividing by zero when no moving point was counted.
			avgSpeed = speedSum/movingCount;
		}
		else {
			avgSpeed = 0;
		};
		return "";
	}

	public static String _colorpoint(int _i) throws Exception {
		double _gradnorm;
		double _g_maxup;
		double _g_maxdown;
		int _totalred;
		int _totalgreen;
		_gradnorm = 0;
		_g_maxup = 0.10;
		_g_maxdown = 0.05;
		_totalred = 0;
		_totalgreen = 0;
		// Segments shorter than 0.001 in dist units count as standing still and are drawn light
		// gray. Reads point i-1, so i must be at least 1.
		if (trackPoints[(int) (_i)].dist-trackPoints[(int) (_i-1)].dist>0.001) {
			_gradnorm = trackPoints[(int) (_i)].Grad/(double)100;
			if (_gradnorm!=0) {
				// steeper climbs shade towards red, steeper descents towards green
				_totalred = (int) (Common.Max(Common.Min((_g_maxup+_gradnorm)*255/_g_maxup,255),0));
				_totalgreen = (int) (Common.Max(Common.Min((_g_maxdown-_gradnorm)*255/_g_maxdown,255),0));
				trackPoints[(int) (_i)].color = jfx.Colors.ARGB(255,_totalred,_totalgreen,(int) (0));
			}
			else {
				trackPoints[(int) (_i)].color = jfx.Colors.Yellow;
			};
		}
		else {
			trackPoints[(int) (_i)].color = jfx.Colors.LightGray;
		};
		return "";
	}

	public static String _smoothgradient(int _i) throws Exception {
		double _distanceseg;
		_distanceseg = 0;
		// Points at Speed 1 or below keep their old Grad.
		if (trackPoints[(int) (_i)].Speed>1) {
			_distanceseg = trackPoints[(int) (_i)].dist-trackPoints[(int) (_i-1)].dist;
			if (_distanceseg!=0) {
				// Worked numbers: an Elev rise of 10 over a dist step of 0.2 gives Grad 5, which
				// _colorpoint reads as 0.05.
				trackPoints[(int) (_i)].Grad = ((trackPoints[(int) (_i)].Elev-trackPoints[(int) (_i-1)].Elev)/_distanceseg)*0.1;
			}
			else {
				trackPoints[(int) (_i)].Grad = 0;
			};
			// Smooths the previous point with 1-2-1 weights. It needs i-2, so it only runs from
			// i=2. Point i-2 already holds its own smoothed value.
			if (_i>1) {
				trackPoints[(int) (_i-1)].Grad = (trackPoints[(int) (_i-2)].Grad+2*trackPoints[(int) (_i-1)].Grad+trackPoints[(int) (_i)].Grad)/(double)4;
			};
		};
		return "";
	}

	public static String _processtrackpoint(int _i) throws Exception {
		double _timediff;
		double _dist;
		_dist = 0;
		_timediff = 0;
		// Points near 0/0 are skipped entirely and add nothing to the bounds, distance or totals.
		if (Common.Abs(trackPoints[(int) (_i)].lat)<0.1 && Common.Abs(trackPoints[(int) (_i)].lon)<0.1) {
			return "";
		};
		// Set on every call, so the most recently processed point decides this flag.
		hasTime = (trackPoints[(int) (_i)].time>0);
		if (hasTime==false) {
			trackPoints[(int) (_i)].time = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
		};
		// Index 0 resets every aggregate. It must be processed first, and the later indexes in
		// order, because each step reads point i-1.
		if (_i<1) {
			minLon = trackPoints[(int) (_i)].lon;
			maxLon = trackPoints[(int) (_i)].lon;
			minLat = trackPoints[(int) (_i)].lat;
			maxLat = trackPoints[(int) (_i)].lat;
			minElev = trackPoints[(int) (_i)].Elev;
			maxElev = trackPoints[(int) (_i)].Elev;
			startTime = trackPoints[(int) (_i)].time;
			endTime = trackPoints[(int) (_i)].time;
			maxSpeed = 0;
			speedSum = 0;
			movingCount = 0;
			movingTime = 0;
			elapsedHours = 0;
			hasElevation = false;
			hasCadence = false;
			hasTemperature = false;
			trackPoints[(int) (_i)].dist = 0;
			trackPoints[(int) (_i)].color = jfx.Colors.LightGray;
			pauseStartTime = 0;
		}
		else {
			endTime = Common.Max(endTime,trackPoints[(int) (_i)].time);
			if ( Common.Not(trackPoints[(int) (_i)].lat==0 && trackPoints[(int) (_i)].lon==0)) {
				minLon = Common.Min(minLon,trackPoints[(int) (_i)].lon);
				maxLon = Common.Max(maxLon,trackPoints[(int) (_i)].lon);
				minLat = Common.Min(minLat,trackPoints[(int) (_i)].lat);
				maxLat = Common.Max(maxLat,trackPoints[(int) (_i)].lat);
			};
			minElev = Common.Min(minElev,trackPoints[(int) (_i)].Elev);
			if (maxElev < trackPoints[(int) (_i)].Elev) {
				maxElevIndex = _i;
				maxElev = trackPoints[(int) (_i)].Elev;
			};
			startTime = Common.Min(startTime,trackPoints[(int) (_i)].time);
			endTime = Common.Max(endTime,trackPoints[(int) (_i)].time);
			// A dist of 0 means no distance has been computed yet. A preset dist is kept, and
			// _dist 1 only stands in as nonzero.
			if (trackPoints[(int) (_i)].dist==0) {
				_dist = _calcdistance(trackPoints[(int) (_i)].lat,trackPoints[(int) (_i)].lon,trackPoints[(int) (_i-1)].lat,trackPoints[(int) (_i-1)].lon,false);
				trackPoints[(int) (_i)].dist = trackPoints[(int) (_i-1)].dist+_dist;
				if (hasTime) {
					// time difference in hours
					_timediff = (trackPoints[(int) (_i)].time-trackPoints[(int) (_i-1)].time)/(double)DateTime.TicksPerHour;
					if (_timediff>0 && _dist>0) {
						// Halves the jumps: a step of 0.5 in 0.1 h gives 5, and with the previous
						// Speed at 15 the result is 10.
						trackPoints[(int) (_i)].Speed = ((_dist/(double)_timediff)+trackPoints[(int) (_i-1)].Speed)/(double)2;
					}
					else {
						trackPoints[(int) (_i)].Speed = trackPoints[(int) (_i-1)].Speed;
					};
				}
				else {
					if (trackPoints[(int) (_i)].Speed==0) {
						// Without timestamps the speed comes from bikeSpeed.ve. Time is then built
						// forward from it, so that value must parse as a nonzero number.
						trackPoints[(int) (_i)].Speed = (double)(Double.parseDouble(bikeSpeed.ve));
					};
					_timediff = _dist/(double)trackPoints[(int) (_i)].Speed;
					trackPoints[(int) (_i)].time = trackPoints[(int) (_i-1)].time+_timediff*DateTime.TicksPerHour;
				};
			}
			else {
				_dist = 1;
				_timediff = (trackPoints[(int) (_i)].time-trackPoints[(int) (_i-1)].time)/(double)DateTime.TicksPerHour;
			};
			if (maxSpeed < trackPoints[(int) (_i)].Speed) {
				maxSpeed = trackPoints[(int) (_i)].Speed;
				maxSpeedIndex = _i;
			};
			// A pause starts below Speed 1 and ends above it. A point at exactly 1 does neither.
			// While paused, the point adds nothing to speedSum, movingCount or movingTime.
			if (pauseStartTime==0 && trackPoints[(int) (_i)].Speed<1) {
				pauseStartTime = trackPoints[(int) (_i)].time;
			};
			if (pauseStartTime==0) {
				speedSum = speedSum+trackPoints[(int) (_i)].Speed;
				movingCount = movingCount+1;
				movingTime = movingTime+_timediff;
			};
			if (pauseStartTime>0 && trackPoints[(int) (_i)].Speed>1) {
				// Adds the length of the pause that just ended.
				elapsedHours = elapsedHours+(trackPoints[(int) (_i)].time-pauseStartTime)/(double)DateTime.TicksPerHour;
				pauseStartTime = 0;
			};
			if (maxElev>minElev) {
				hasElevation = true;
			};
			// Must come before _colorpoint, which reads this point's Grad.
			_smoothgradient(_i);
			if (trackPoints[(int) (_i)].Temp!=0) {
				hasTemperature = true;
			};
			if (trackPoints[(int) (_i)].Cad>0) {
				hasCadence = true;
			};
			_colorpoint(_i);
		};
		// All bounds are strict, so a point lying exactly on the box edge does not set the flag.
		if (_gpxsegment_flag && trackPoints[(int) (_i)].lon<copyLonMax &&  trackPoints[(int) (_i)].lon>copyLonMin && trackPoints[(int) (_i)].lat<copyLatMax && trackPoints[(int) (_i)].lat>bottomLatitude) {
			filterEnabled = true;
		};
		return "";
	}

	public static String _addroutepoint(double _lat1,double _lon1) throws Exception {
		_describepoint(_lat1,_lon1,true);
		// clickedIndex 0 counts as no hit, so track point 0 is never added as a route point.
		if (clickedIndex>0) {
			// Nine columns, in the column order of the waypoint table.
			Object[] _row = new Object[9];
			for (int _cc=0;_cc<_row.length;_cc++){
				_row[_cc] = new Object();
			};
			_row[(int) (0)] = "TP#"+BA.NumberToString(clickedIndex);
			_row[(int) (1)] = trackPoints[(int) (clickedIndex)].name;
			_row[(int) (2)] = trackPoints[(int) (clickedIndex)].lat;
			_row[(int) (3)] = trackPoints[(int) (clickedIndex)].lon;
			_row[(int) (4)] = trackPoints[(int) (clickedIndex)].Elev;
			_row[(int) (5)] = "Route Point";
			_row[(int) (6)] = "#FFFFFF";
			_row[(int) (7)] = "true";
			_row[(int) (8)] = 0;
			_addwaypointrow(_row);
			if (_tablewp.getItems().getSize()>1) {
				_tablewp.ScrollTo((int) (_tablewp.getItems().getSize()-1));
			};
		};
		_btn_dwn.setVisible(false);
		return "";
	}

}
