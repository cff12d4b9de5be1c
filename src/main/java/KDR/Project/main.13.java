package KDR.Project;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.SaxParser;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import java.util.Arrays;

import javafx.application.Application;

//Sub Process_Globals
@SuppressWarnings("unused")
public class main extends Application {

	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
	
	public static String appVersion;
	public static MenuItemWrapper.CheckMenuItemWrapper _mntp2rtpt;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnswpformat;
	public static TableViewWrapper _tablewp;
	public static SaxParser gpxParser;
	public static File.TextWriterWrapper gpxWriter;

	public static TextInputControlWrapper.TextAreaWrapper _infobox;
	public static int trackCount;
	public static _tp[] trackPoints;
	public static double totalAscent;
	public static double totalDescent;
	public static int pointCount;
	public static boolean inKmlPlacemark;
	public static boolean inKmlCoordinates;
	public static boolean inRoute;
	public static boolean inSegment;
	public static boolean inExtensions;
	public static boolean needsStore;
	
	public static boolean inTrkOrRte;
	public static boolean geolocPending;
	public static boolean csvLoaded;
	public static boolean hasPois;
	public static String trackName;
	public static String trackDesc;
	
//End of Process_Globals
	

	public static String  loadGpx(String FName) throws Exception{
		File.InputStreamWrapper in;
		 _infobox.setText("GPX Datei wird geladen");
		
		try {
			in = new File.InputStreamWrapper();
			DateTime.setTimeFormat("HH:mm:ss");
			DateTime.setDateFormat("yyyy-MM-dd");
			// trackCount must be at least 1 and within trackPoints, or this index throws and the
			// catch below reports it in the info box.
			trackPoints[trackCount-1].Initialize(); 
			
			trackName = ""; trackDesc = "";
			inExtensions = false;
			inKmlCoordinates = false;
			inRoute = false; inKmlPlacemark = false; inSegment = false;
			inTrkOrRte = false;
			// These are cleared before parsing so no value from an earlier file remains while this
			// one is read.
			geolocPending = false; csvLoaded = false; hasPois = false; needsStore = false;
			
			gpxParser.Initialize(ba);  
			in = File.OpenInput(File.GetFileParent(FName), File.GetName(FName));
			// "GPX_Parser" is the event prefix the parser uses when raising its element events.
			gpxParser.Parse(in.getObject(),"GPX_Parser");
			in.Close();
		} catch (Exception e) {
			ba.setLastException(e);
			 _infobox.setText("GPX File: "+Common.LastException(ba).getMessage());
		}
		
		// Always returns an empty string, and load errors only reach the info box.
		return "";
	}
	public static String  writeGpxHeader() throws Exception{
		gpxWriter.WriteLine("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		gpxWriter.WriteLine("<gpx version=\"1.1\" creator=\"KDR-M-Analyser "+appVersion+"\"");
		gpxWriter.WriteLine(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		gpxWriter.WriteLine(" xmlns=\"http://www.topografix.com/GPX/1/1\"");
		gpxWriter.WriteLine(" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">");
		return "";
	}
	public static String  writeRoute() throws Exception{
int	i = 0;
String	_xt = "";
String[]	line1 = null;
		gpxWriter.WriteLine("<rte>");
		
		gpxWriter.WriteLine("<name>"+trackName+"</name>");
		if (trackDesc.length()>0) gpxWriter.WriteLine("<desc>"+trackDesc+"</desc>");
		gpxWriter.WriteLine("<rteseg>");
		
		String[] line = {};
		Arrays.fill(line,"");
		if (_mntp2rtpt.getSelected()) {
			for (i = 0;i<=pointCount-1;i++) {
				// In this mode only points whose name holds a colon become route points, and such
				// a name must have at least three colon-separated fields.
				if (trackPoints[i].name.contains(":")) {
					// name holds "name:turn:turn-angle"
					line1 = Regex.Split(":",trackPoints[i].name);
					_xt="<extensions><name>"+line1[0]+"</name><turn>"+line1[1]+"</turn><turn-angle>"+line1[2]+"</turn-angle></extensions>";
					gpxWriter.WriteLine("<rtept lat=\""+BA.NumberToString(trackPoints[i].lat)+"\""+
							" lon="+"\""+BA.NumberToString(trackPoints[i].lon)+"\""+
							"><ele>"+Common.NumberFormat2(trackPoints[i].Elev,1,0,0,false)+"</ele>"+
							_xt+"</rtept>");
				}
			}
		} else {
			for (i = 0;i<=pointCount-1;i++) {
				_xt="<extensions><name>"+trackPoints[i].name+"</name></extensions>";
				gpxWriter.WriteLine("<rtept lat=\""+BA.NumberToString(trackPoints[i].lat)+"\""+
						" lon="+"\""+BA.NumberToString(trackPoints[i].lon)+"\""+
						"><ele>"+Common.NumberFormat2(trackPoints[i].Elev,1,0,0,false)+"</ele>"+
						_xt+"</rtept>");
			}
		}
		gpxWriter.WriteLine("</rteseg></rte>");
		return "";
	}
	public static String  writeTrack() throws Exception{
int	i = 0;
String	_xt = "";
		DateTime.setTimeFormat("HH:mm:ss");
		DateTime.setDateFormat("yyyy-MM-dd");
		// With fewer than two points no trk element is written at all.
		if (pointCount<2) return "";
		gpxWriter.WriteLine("<trk>");
		// Replacing '&' with '+' keeps the name element well-formed XML.
		gpxWriter.WriteLine("<name>"+trackName.replace("&","+")+"</name>");
		if (trackDesc.length()>0) gpxWriter.WriteLine("<desc>"+trackDesc+"</desc>");
		gpxWriter.WriteLine("<trkseg>");
		
		for (i = 0;i<=pointCount-1;i++) {
			_xt = "";
			if (_mntp2rtpt.getSelected()) _xt="<extensions><name>"+trackPoints[i].name+"</name></extensions>";
			gpxWriter.WriteLine("<trkpt lat=\""+BA.NumberToString(trackPoints[i].lat)+"\""+
					" lon="+"\""+BA.NumberToString(trackPoints[i].lon)+"\""+
					"><ele>"+Common.NumberFormat2(trackPoints[i].Elev,1,0,0,false)+"</ele><time>"+
					DateTime.Date((long)(trackPoints[i].time))+"T"+DateTime.Time((long)(trackPoints[i].time))+"Z</time>"+
					_xt+"</trkpt>");
		}
		
		gpxWriter.WriteLine("</trkseg></trk>");
		
		return "";
	}
	public static String  writeWaypoints() throws Exception{
int	i = 0;
		for (i = 0;i<=_tablewp.getItems().getSize()-1;i++) {
			Object[] row = (Object[])(_tablewp.getItems().Get(i));
			// row: name, desc, lat, lon, ele, type, color, visible
			gpxWriter.WriteLine("<wpt lat=\""+BA.ObjectToString(row[2])+"\""+
					" lon="+"\""+BA.ObjectToString(row[3])+"\""+">");
			String name = BA.ObjectToString(row[0]);
			// Unless the plain format is selected, the name goes into CDATA. Otherwise '&' is
			// dropped so the text stays valid XML.
			if (_mnswpformat.getSelected()==false) {
				gpxWriter.WriteLine(" <name><![CDATA["+name+"]]></name>");
			} else {
				gpxWriter.WriteLine(" <name>"+name.replace("&","")+"</name>");
			}
			// Elevation is left out when the cell reads exactly as 0 formatted by
			// BA.NumberToString.
			if (BA.ObjectToString(row[4]).equals(BA.NumberToString(0))==false) {
				gpxWriter.WriteLine(" <ele>"+BA.ObjectToString(row[4])+"</ele>");
			}
			String desc = BA.ObjectToString(row[1]);
			// Type, colour and hidden flag are written only in the CDATA format.
			if (_mnswpformat.getSelected()==false) {
				if (desc.length()>0) gpxWriter.WriteLine(" <desc><![CDATA["+BA.ObjectToString(row[1])+"]]></desc>");
				if (BA.ObjectToString(row[5]).length()>0)
						gpxWriter.WriteLine(" <type>"+BA.ObjectToString(row[5])+"</type>");
				int hasExtensions = 0;
				String _tline = BA.ObjectToString(row[6]);
				// A colour is used only when it starts with '#', and it is lowercased, e.g.
				// "#FF00AA" becomes "<color>#ff00aa</color>".
				if (_tline.indexOf("#")==0) {
					hasExtensions = 1;
					_tline = "<color>"+_tline.toLowerCase()+"</color>";
				}
				String hidden;
				// The visible column is compared with the text "false", and such rows get a HIDDEN
				// extension.
				if (row[7].equals("false")) {
					hidden ="<HIDDEN>true</HIDDEN>";
					hasExtensions = 1;
				} else {
					hidden = "";
				}
				if (hasExtensions ==1) gpxWriter.WriteLine(" <extensions>"+_tline+hidden+"</extensions>");
			}
			
			gpxWriter.WriteLine("</wpt>");
		}
		
		return "";
	}
	public static String  convertHtmlToText(String t) throws Exception{
int	ii = 0;
		// pointCount serves as the loop counter here, so after this call it holds the number of
		// map entries (or the index where a failure stopped) instead of the track's point count.
		pointCount = 0;
		try {
			Map map1 = new Map();
			map1 = File.ReadMap(File.getDirAssets(),"html2txt.txt");
			ii=map1.getSize()-1;
			// The entries are applied in stored order, and each result feeds the next, so a later
			// entry sees the output of earlier ones.
			for (pointCount=0;pointCount<=ii;pointCount++) {
					t=regexReplace(BA.ObjectToString(map1.GetKeyAt(pointCount)),
					t,BA.ObjectToString(map1.GetValueAt(pointCount)));
			}
		} catch (Exception e10) {
			// On failure the text is returned with only the replacements made so far.
			ba.setLastException(e10);Common.LogImpl("816908300","HTML2TXT"+Common.LastException(ba).getMessage(),0);
			writeLog("HTML2TXT "+Common.LastException(ba).getMessage());
		}
		return t;
	}
	
	
	public static String  _info_box_display(int ip1,int ip2) throws Exception{
double	dd = 0;
double	tdiff = 0;
double	dh = 0;
double	dm = 0;
double	ds = 0;
double	cnum = 0;
int	ic = 0;
double	tsum = 0;
double	gr = 0;
String	line2 = "";
		line2="";
		// The two indices are ordered and then clamped to 0..pointCount-1.
		int i1 = (int)(Common.Min(ip1,ip2));
		int i2 = (int)(Common.Max(ip1,ip2));
		i1 = (int)(Common.Max(i1,0));
		i2 = (int)(Common.Min(i2,pointCount-1));
		 if (i2>i1) {
			// dist is in km, so dd is in metres, e.g. 2.5 - 1.2 km gives 1300 m. Times are in ms,
			// hence the division by 1000.
			dd = 1000*(trackPoints[i2].dist-trackPoints[i1].dist);
			tdiff = trackPoints[i2].time-trackPoints[i1].time;
			tdiff = tdiff/1000.0;
			line2="\n2. Punkt: '"+trackPoints[i2].name+"', Zeit: "+DateTime.Time((long)(trackPoints[i2].time))+", bei "+Common.NumberFormat(trackPoints[i2].dist,1,1)+" km, Höhe: "+
			Common.NumberFormat(trackPoints[i2].Elev,1,1)+" Meter, Geschw.: "+Common.NumberFormat(trackPoints[i2].Speed,1,1)+" km/h";
			line2 = line2+"\n"+"Entfernung: "+Common.NumberFormat(dd,1,0)+" m";
			if (tdiff>0) {
				// E.g. 3725 s gives 1 h, 2 min, 5 s. Minutes are shown whenever hours are, even
				// when zero.
				dh = Common.Floor(tdiff/3600.0);
				dm = Common.Floor((tdiff-(dh*3600))/60.0);
				ds = (tdiff-(dh*3600))-(dm*60);
				line2 = line2+", Zeitdifferenz: ";
				if (dh>0) line2 = line2+Common.NumberFormat(dh,1,0)+" Std. ";
				if (dh>0||dm>0) line2 = line2+Common.NumberFormat(dm,1,0)+" Min. ";
				line2 = line2 +Common.NumberFormat(ds,2,0)+" Sek.";
				
				tsum = 0;
				cnum = 0;
				for (int k = i1+1;k<=i2;k++) {
					// Only points moving more than 1 km/h and over 0.001 km (1 m) since the
					// previous point count toward the mean, and at least two are needed.
					if (trackPoints[k].Speed>1&&trackPoints[k].dist-trackPoints[k-1].dist>0.001) {
						tsum = tsum+trackPoints[k].Speed;
						cnum = cnum+1;
					}
				}
				if (cnum>1) line2 = line2+"\n"+"mittlere Geschw.: "+Common.NumberFormat(tsum/cnum,1,1)+" km/h";
			}
			// The ascent and descent totals shown next are read after this call.
			computeSegmentStats(i1,i2);
			line2 = line2+"\n"+"Summe Anstiege: "+Common.NumberFormat(totalAscent,1,0)+" m, Abstiege: "+
					Common.NumberFormat(totalDescent,1,0)+" m";
			if (dd>0) {
				// E.g. a 50 m rise over 1000 m gives 5.0%.
				gr = ((trackPoints[i2].Elev-trackPoints[i1].Elev)/dd)*100;
				line2 = line2+"\n"+"mittlere Steigung: "+Common.NumberFormat(gr,1,1)+"%";
			}
			if (Common.Max(trackPoints[i1].Cad,trackPoints[i2].Cad)>0) {
				tsum = 0;
				ic = 0;
				// Zero readings are skipped. Because one endpoint has cadence, ic is at least 1.
				for (int k = i1;k<=i2;k++) {
					if (trackPoints[k].Cad>0) {
						tsum = trackPoints[k].Cad+tsum;
						ic++;
					}
				}
				line2 = line2+"\n"+"mittlere Trittfrequenz: "+Common.NumberFormat(tsum/ic,1,0)+" RPM";
			}
			if (Common.Max(trackPoints[i1].Temp,trackPoints[i2].Temp)>0) {
				tsum = 0.0;
				// Temperature is averaged over every point, zero readings included.
				for (int k = i1;k<=i2;k++) {
					tsum = trackPoints[k].Temp+tsum;
				}
				line2 = line2+"\n"+"mittlere Temperatur: "+Common.NumberFormat(tsum/(i2-i1+1),1,0)+" °C";
			}
		} else if (i1>0  && i1<pointCount-1) {
			line2 = "\nSteigung: " +Common.NumberFormat(trackPoints[i1].Grad,1,1)+"%";
			if (trackPoints[i1].Cad>0) line2 = line2+"\n"+"Trittfrequenz: "+BA.NumberToString(trackPoints[i1].Cad)+" RPM";
			if (trackPoints[i1].Temp!=0) line2 = line2+"\n"+"Temperatur: "+BA.NumberToString(trackPoints[i1].Temp)+" °C";
		} else {
			line2 ="";
		}
		_infobox.setText("Punkt: '"+trackPoints[i1].name+
				"', Zeit: "+DateTime.Time((long)(trackPoints[i1].time))+", bei "+
				Common.NumberFormat(trackPoints[i1].dist,1,1)+" km, Höhe: "+Common.NumberFormat(trackPoints[i1].Elev,1,1)+
				" Meter, Geschw.: "+Common.NumberFormat(trackPoints[i1].Speed,1,1)+" km/h"+line2);
		return "";
	}
	
}
