package KDR.Project;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.SliderWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import java.util.Arrays;

import javafx.application.Application;

public class main extends Application {

	/**
	 * One track point: time in ms, dist in km, Speed in km/h, lat and lon in degrees.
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
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

	public static JFX jfx;
	public static Form mainForm;
	public static TableViewWrapper _tablewp;
	public static SliderWrapper _slider1;
	public static SliderWrapper _slider3;
	public static TextInputControlWrapper.TextFieldWrapper _textfield1;
	public static TextInputControlWrapper.TextFieldWrapper _textfield2;
	public static TextInputControlWrapper.TextAreaWrapper _infobox;
	public static LabelWrapper _main_label1;

	public static Object[] waypointRow;
	public static int trackCount;
	public static _tp[] trackPoints;
	public static int pointCount;
	public static int trackNumber;
	public static boolean geolocPending;
	public static boolean csvLoaded;
	public static String workDir;
	public static String csvDir;
	public static String csvFileName;
	public static String fitFileName;

	/**
	 * Reads the CSV produced from the FIT file, fills trackPoints with record messages and the
	 * waypoint table with lap messages. Temporary files are deleted on both success and failure.
	 */
	public static String _sh2_processcompleted(boolean Success, int ExitCode, String StdOut, String StdErr) throws Exception {
		double datetimeBase = 0;
		String[] b4XSet1 = new String[0];
		double sconv = 0;
		long DateTime1 = 0;
		boolean recordflag;
		boolean lapflag;
		List a1 = new List();
		File.TextReaderWrapper textreader = new File.TextReaderWrapper();
		Common.LogDebug("FIT2CSV "+BA.NumberToString(ExitCode));
		Common.LogDebug(StdOut);
		Common.LogDebug(StdErr);
		Common.LogDebug("FIT "+BA.ObjectToString(Success));
		Arrays.fill(b4XSet1,"");
		recordflag = false;
		lapflag = false;
		// Worked example: 2^30 semicircles times 180 / 2^31 gives 90 degrees.
		sconv = 180.0000 / (Common.Power(2, 31)); // back-conversion factor degrees per semicircle
		geolocPending = false;
		csvLoaded = false;
		pointCount = 0;
		trackPoints[trackCount - 1].Initialize(); // set new empty item
		if ((Success) && (ExitCode==0)) {
			
			DateTime.setTimeFormat("HH:mm:ss");
			DateTime.setDateFormat("yyyy-MM-dd");
			datetimeBase = DateTime.DateParse("1989-12-31"); // Grundlage für Conversion 
			
			// *** read FIT.csv into text format Begin
			textreader.Initialize(File.OpenInput(workDir, fitFileName).getObject());
			a1 = textreader.ReadList();
			textreader.Close();
			
			for (int j = 0;j<= a1.getSize() - 1;j++) { // read all lines
				
				// trackPoints must hold at least one more entry than the file has lines, because
				// the slot after the last stored point is also initialized.
				trackPoints[j].Initialize(); // set new empty item
				String line = BA.ObjectToString(a1.Get(j));
				line = line.replace("\"", "");
				b4XSet1 = Regex.Split(",", line);
				// Every column is tried as a field name; value and unit columns simply match no
				// case. A field's value is always the next column.
				for (int pos = 0; pos < b4XSet1.length; pos++) { // pos of field in csv record
					if (pos == 0) {
						if (b4XSet1[pos].toLowerCase().equals("data")) {
							if (b4XSet1[pos+2].toLowerCase().equals("record")) {
								recordflag = true;
								lapflag = false;
								// Columns 0 to 2 hold the line type, local number and message
								// name, so field names start at column 3.
								pos=3;
							} else {
								// A lap is taken only when its local number column is exactly "4".
								if (b4XSet1[pos+2].toLowerCase().equals("lap") && b4XSet1[pos+1].equals(BA.NumberToString(4))) {
									recordflag = false;
									lapflag = true;
									// A fresh row per lap, so earlier rows handed to
									// addWaypointRow are not changed afterwards.
									waypointRow = new Object[9];
									for (int WaypointRow_i = 0; WaypointRow_i < waypointRow.length; WaypointRow_i++) {
										waypointRow[WaypointRow_i] = new Object();
									}
									waypointRow[1] = ""; // description
									waypointRow[2] = 0;
									waypointRow[3] = 0;
									waypointRow[4] = 0;
									waypointRow[5] = "Lap";
									waypointRow[6] = "#00FFFF";
									waypointRow[7] = "true";
									waypointRow[8] = 0;
									pos=3;
								} else { // neither record nor lap message
									recordflag = false;
									lapflag = false;
									break; // continue with next line
								}
							}							
						} else { // not yet data field
							recordflag = false;
							lapflag = false;
							break; // continue with next line
						}
					}
										
					int valuePos = pos + 1; // the value follows its field name
					if (recordflag == true) {
						switch (BA.switchObjectToInt(b4XSet1[pos].toLowerCase(),"timestamp","position_lat","position_long","distance","altitude","enhanced_altitude","speed","enhanced_speed","grade","cadence","temperature")) {
							case 0: {		
								trackPoints[pointCount].time = Double.parseDouble(b4XSet1[valuePos]) * 1000.0 + datetimeBase; // in ms: datetimeBase is "1989-12-31" and the field holds seconds since that date
								break;
								}
							case 1: {
								trackPoints[pointCount].lat = Double.parseDouble(b4XSet1[valuePos]) * sconv;
								break;
								}
							case 2: {
								trackPoints[pointCount].lon = Double.parseDouble(b4XSet1[valuePos]) * sconv;
								break;
								}
							case 3: {
								// Converts metres to km, e.g. 12345 gives 12.345.
								trackPoints[pointCount].dist = Double.parseDouble(b4XSet1[valuePos]) / 1000.0;
								break;
								}
							// Both altitude fields write Elev, so whichever comes later in the
							// line wins.
							case 4:
							case 5: {
								trackPoints[pointCount].Elev = Double.parseDouble(b4XSet1[valuePos]);
								break;
								}
							case 6:
							case 7: {
								// Converts m/s to km/h, e.g. 5 m/s gives 18 km/h.
								trackPoints[pointCount].Speed = Double.parseDouble(b4XSet1[valuePos]) * 3.60;
								break;
								}
							case 8: {
								trackPoints[pointCount].Grad = Double.parseDouble(b4XSet1[valuePos]);
								break;
								}
							case 9: {
								trackPoints[pointCount].Cad = (int) Double.parseDouble(b4XSet1[valuePos]);
								break;
							}
							case 10: {
								trackPoints[pointCount].Temp = (int) Double.parseDouble(b4XSet1[valuePos]);
								break;
							}
							default:
								break;
						}
					} else if (lapflag == true) {
							switch(BA.switchObjectToInt(b4XSet1[pos].toLowerCase(),"timestamp","end_position_lat","end_position_long","total_elapsed_time","total_distance","avg_speed","total_ascent","total_descent","avg_cadence","lap_trigger")) {
							case 0: { DateTime1 = (long) (Double.parseDouble(b4XSet1[valuePos]) * 1000.0 + datetimeBase);
								waypointRow[0] = "Lap " + DateTime.Date(DateTime1) + " " + DateTime.Time(DateTime1);
								break;
							}
							case 1: {
								// Kept as a six-decimal string without grouping; the IsNumber
								// check after the line relies on this.
								waypointRow[2] = Common.NumberFormat2(Double.parseDouble(b4XSet1[valuePos]) * sconv,3,6,6,false);	
								break;
							}
							case 2: {
								waypointRow[3] = Common.NumberFormat2(Double.parseDouble(b4XSet1[valuePos]) * sconv,3,6,6,false);
								break;
							}
							case 3: {
								waypointRow[1] = BA.ObjectToString(waypointRow[1]) + "Time: " + b4XSet1[valuePos] + " s<br/>";
								break;
							}
							case 4: {
								waypointRow[1] = BA.ObjectToString(waypointRow[1]) +  "Distance: " + b4XSet1[valuePos] + " m<br/>" ;
								break;
							}
							case 5: {
								waypointRow[1] = BA.ObjectToString(waypointRow[1]) + "AvgSpeed: " + Common.NumberFormat(Double.parseDouble(b4XSet1[valuePos])*3.60,1,1) + " km/h<br/>";
								break;
							}
							case 6: {
								waypointRow[1] = BA.ObjectToString(waypointRow[1]) + "Ascent: " + b4XSet1[valuePos] + " m<br/>" ;
								break;
							}
							case 7: {
								waypointRow[1] = BA.ObjectToString(waypointRow[1]) + "Descent: " + b4XSet1[valuePos] + " m<br/>";
								break;
							}
							case 8: {
								waypointRow[1] = BA.ObjectToString(waypointRow[1]) + "AvgCadence: " + b4XSet1[valuePos] + " rpm<br/>";
								break;
							}
							case 9: {
								// The trigger line is put in front of the text gathered so far, so
								// the header comes first whatever the field order.
								waypointRow[1] = "Lap Data<br/>Trigger Event: " + b4XSet1[valuePos] + "<br/>" + BA.ObjectToString(waypointRow[1]);
								break;
							}
							default:
								break;
						}
					}
				} // next field in line
				
				// A record is stored only when both coordinates are nonzero; otherwise its slot is
				// reused for the next record.
				if (recordflag==true && trackPoints[pointCount].lat != 0 && trackPoints[pointCount].lon != 0) {
					trackPoints[pointCount].name = BA.NumberToString(pointCount); // assign an automatic name to point
					processTrackPoint(pointCount);
					pointCount++;
					// pointCount already points at the next slot, which must start empty.
					trackPoints[pointCount].Initialize(); // set new empty item
					csvLoaded = true;
				} else if (lapflag==true && (Common.IsNumber(BA.ObjectToString(waypointRow[2])) || Common.IsNumber(BA.ObjectToString(waypointRow[3])))) {
					addWaypointRow(waypointRow);
					// Cleared so this lap row is added only once.
					lapflag = false;
					geolocPending = true;
				}
			} // next line
						
			if (csvLoaded) {
				exportTrackCsv();
				// Last index stored; Max keeps it at 0 rather than -1.
				_store_list(trackNumber,0,(int) Common.Max(0, pointCount - 1),false,false); // store all points in trackfile
			}
			if (_tablewp.getItems().getSize() > 0) {
				_store_wplist(); // if wp are available add all to a waypoint file			
			}
			appendStatus(csvFileName + " gelesen");
			
			if (geolocPending) {
				calcHelper(File.Combine(csvDir,"LAP_" + csvFileName));
			}
		
			if (csvLoaded == false && geolocPending == false) {
				jfx.Msgbox(mainForm, "Die .fit-Datei " + csvFileName + " enthält keine auswertbare Daten", "Fehler");
			}

		} else { // not success or id != 0
			jfx.Msgbox(mainForm,StdErr, "Fehler");
		}

		// clean up
		File.Delete(workDir,fitFileName);
		File.Delete(workDir,"FitCSVTool.jar");
		return "";
	}
	public static String _sh3_processcompleted(boolean Success, int ExitCode, String StdOut, String StdErr) throws Exception {
		
		Common.LogImpl("818087937",BA.NumberToString(ExitCode),0);
		Common.LogImpl("818087938",StdOut,0);
		Common.LogImpl("818087939",StdErr,0);
		Common.LogImpl("818087940","FIT " + BA.ObjectToString(Success),0);
		
		File.Delete(workDir,"FitCSVTool.jar");
		File.Delete(workDir,fitFileName);
		
		if (Success && ExitCode == 0) {			
			// On success the tool's StdErr output is what gets shown.
			_infobox.setText(StdErr);
		} else {			
			jfx.Msgbox(mainForm,StdErr, "Fehler");	
		}
		return "";
	}
	public static String appendStatus(String Text) throws Exception {
		String text = "";
		int ln = 0;
		int start = 0;

		// Keeps only the last 200 characters, e.g. 250 characters start at index 50; the "... "
		// prefix is added even when nothing is cut.
		text = _main_label1.getText() + " | " + Text;
		ln = (int) Common.Min(text.length(),200);
		start = (int) Common.Max(text.length() - ln,0);

		_main_label1.setText("... " + text.substring(start));

		return "";
	}
	public static String _slider1_valuechange(double NewValue) throws Exception {
		// Shown as two-digit slider1:slider3, e.g. 7 and 30 give "07:30"; the slider3 handler
		// builds the same text.
		_textfield1.setText(Common.NumberFormat(NewValue,2,0) + ":" + Common.NumberFormat(_slider3.getValue(),2,0));
		return "";
	}
	public static String _slider2_valuechange(double NewValue) throws Exception {
		_textfield2.setText(Common.NumberFormat(NewValue,1,0));  
		return "";
	}
	public static String _slider3_valuechange(double NewValue) throws Exception {
		_textfield1.setText(Common.NumberFormat(_slider1.getValue(),2,0) + ":" + Common.NumberFormat(NewValue,2,0));
		return "";
	}
}
