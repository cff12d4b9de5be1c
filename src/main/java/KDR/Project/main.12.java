package KDR.Project;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.SaxParser;
import anywheresoftware.b4j.objects.FxBA;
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
	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
public static TableViewWrapper _tablewp;
public static TabPaneWrapper _tabpane1;
public static TextInputControlWrapper.TextAreaWrapper _infobox;
public static Object[]  waypointRow;
public static int trackCount;
public static _tp[] trackPoints;

public static double minLat;
public static double maxLat;
public static double minLon;
public static double maxLon;
public static double copyLonMin;
public static double copyLonMax;
public static double copyLatMax;
public static double bottomLatitude;
public static int pointCount;
public static int trackNumber;
public static boolean hasTime;
public static boolean inExtensions;
public static boolean inTrack;
public static boolean inRoute;
public static boolean inSegment;
public static boolean inMetadata;
public static boolean inWaypoint;
public static boolean needsStore;
public static boolean segmentStarted;

public static boolean hasRoute;
public static boolean csvLoaded;
public static boolean hasPois;

public static String waypointFileName;

public static boolean _gpxwpmap_flag;
public static boolean _gpxsegment_flag;
public static boolean filterEnabled;
public static boolean trackStored;
public static String csvDir;
public static String waypointDir;
public static String csvFileName;
public static String trackName;
public static String trackDesc;

/**
 * The context flags are checked in a fixed order: extensions first, then track or segment,
 * waypoint, metadata, and finally the closing gpx tag. A tag inside extensions is never treated as
 * a track or waypoint field.
 */
public static String  _gpx_parser_endelement (String namespace,String name,StringBuilderWrapper Value) throws Exception{
 String xyz="";
 String abc="";
 String temp="";
 int i=0;
 int cmode=0;
 String slat="";
 String slon="";
 String sElev=""; 
 String sTime="";
 int pos=0;
 int count=0;
 // Tags are lowercased so that matching ignores case.
 name=name.toLowerCase();
 String ps = BA.ObjectToString(Value);
 if(inExtensions){
	 

switch (BA.switchObjectToInt(name,"extensions","turn","turn-angle","color","name")){
case 0:inExtensions=false;
break;
// Turn values are appended to the current name with ":" and do not replace it.
case 1:if(inWaypoint){
	waypointRow[0]=BA.ObjectToString(waypointRow[0]) + ":" +BA.ObjectToString(Value);
}else{
	trackPoints[pointCount].name=trackPoints[pointCount].name + ":"+BA.ObjectToString(Value);
}
	
break;
case 2: if(inWaypoint){
	waypointRow[0]=BA.ObjectToString(waypointRow[0])+ ":" +BA.ObjectToString(Value);
}else{
	trackPoints[pointCount].name=trackPoints[pointCount].name + ":"+BA.ObjectToString(Value);
}break;
case 3:if(inWaypoint){
	// A colour is kept, in upper case, only if it starts with "#". Otherwise it falls back to
	// white.
	if(ps.indexOf("#")==0){
		waypointRow[6]=ps.toUpperCase();
	}else{
		waypointRow[6]= "#FFFFFF";
	}
}
break;
case 4:trackPoints[pointCount].name=BA.ObjectToString(Value);
break;
 }
 
 
 }else if((inSegment) || (inTrack)){
	
	final String s = ps;
	 
 	switch (BA.switchObjectToInt(name,"name","desc","cmt","time","ele","trkpt","rtept","trkseg","rteseg","trk","rte" )){
case 0: if(inRoute==false){
			trackName=s.replace(BA.ObjectToString(Common.Chr(13)), "").replace(BA.ObjectToString(Common.Chr(10)), "");//remove CRLF
        }	    
		break;
case 1:  
case 2: trackDesc=s.replace(BA.ObjectToString(Common.Chr(13)), "").replace(BA.ObjectToString(Common.Chr(10)), "");//remove CRLF 
 				
		break;
	
case 3: 
try{
	String st = s.replace(BA.ObjectToString(Common.Chr(13)), "").replace(BA.ObjectToString(Common.Chr(10)), "");//remove CRLF 
				
	// A timestamp is parsed only when 'T' sits at index 10, so the date is the first 10 characters
	// and the time runs from after 'T' up to 'Z'. For "yyyy-MM-ddTHH:mm:ssZ" that gives
	// "yyyy-MM-dd" and "HH:mm:ss". Other shapes leave time at 0.
	int i1 = st.indexOf("T");
	if (i1==10){
	 String d = st.substring(0, i1);
	 // If there is no 'Z', indexOf returns -1 and substring throws; the catch then clears hasTime.
	 String t1 = st.substring(i1 + (1), st.indexOf("Z", i1 + 1));
	 trackPoints[pointCount].time=DateTime.DateTimeParse(d, t1);
	}
}catch  (Exception e48){
	ba.setLastException(e48);hasTime=false;
	Common.LogImpl("88519737","GPXtime "+BA.ObjectToString(Common.LastException(ba)),0);
    writeLog("GPXtime " +Common.LastException(ba).getMessage());
}  
		break;
case 4:
 	   final String s2 = ps.replace(BA.ObjectToString(Common.Chr(13)), "").replace(BA.ObjectToString(Common.Chr(10)), "");//remove CRLF
	   if (Common.IsNumber(s2)) {
		   trackPoints[pointCount].Elev= Double.parseDouble(s2.replace(",", "."));
	   }else{
		   // A non-numeric elevation copies the previous point's value. The first point gets 0.
		   if(pointCount>0){
			   trackPoints[pointCount].Elev=trackPoints[pointCount-1].Elev;
		   }else{
			   trackPoints[pointCount].Elev=0;
		   }
	   }
		break;
case 5: 
case 6:
	   processTrackPoint(pointCount);
       // Once pointCount has passed trackCount-1, the segment is closed so that further points are
       // not collected.
       if(pointCount > trackCount-1){
    	   inSegment = false;    
       }
       pointCount = pointCount +1 ;
	   // The next slot must already exist. Initialize only resets its fields.
	   trackPoints[pointCount].Initialize();
		break;
case 7:
case 8: 	
	   inSegment=false;	
	   needsStore=true;
		break;
case 9:
case 10:
	csvLoaded=true;
	// If a trk or rte had no trkseg or rteseg, nothing requested a store yet, so the store is
	// requested here.
	if (Common.Not(segmentStarted)){
		needsStore=true;
	}	
	segmentStarted=false;
	inTrack=false;
	inRoute=false;
		break;
}


    if (needsStore)	{
    	 needsStore=false;
	    // Store this track
	    if ((Common.Not(trackStored)) && ((Common.Not(_gpxsegment_flag)) || (filterEnabled))){
	    	finishTrack();
	    	 // pointCount points one past the last point, so the end index is pointCount-1,
	    	 // clamped to 0 for an empty track.
	    	 _store_list(trackNumber,0,(int) Common.Max(0,pointCount-1),false,false);
	    	trackStored=true;
	    }
	}	
			
		
 }else if(inWaypoint){
	
	switch (BA.switchObjectToInt(name,"name","ele","type","category","hidden","cmt","desc","wpt")){
	case 0: String s1 = ps.replace("&quot;", "'");
			s1=s1.replace("\"", "");//strip quotes from names
		    waypointRow[0]=s1;
	break;      
	case 1:if( Common.IsNumber(ps)){   
	   // Four minimum integer digits and no decimals, e.g. 512.4 becomes "0512".
	   waypointRow[4]=Common.NumberFormat2(Double.parseDouble(ps.replace(",", ".")), 4, 0, 0, false);
	}else
		waypointRow[4]=0;
	break;
	case 2: 	
	case 3: waypointRow[5]=ps;
	break;
	// "hidden" is inverted into the visible column.
	case 4: if( ps.equals("true") ) waypointRow[7]="false"; 
	     	else  waypointRow[7]="true"; 
	break;
	
	case 5:
	case 6: try{
			String comment= BA.ObjectToString(waypointRow[1]);
			// cmt and desc both feed the comment. The new text goes first, and it is skipped if
			// its first 5 characters already appear in the comment.
			if(ps.length()>5 && Common.Not(comment.contains( ps.substring(0, 5)))){//only add the text if its first 5 chars are not already in the comment
		  if((comment.length()>0))comment= BA.ObjectToString(Common.Chr(10)) + comment;
				if (ps.length()>0)ps=convertHtmlToText(ps);
		  waypointRow[1]=((ps.replace(BA.ObjectToString(Common.Chr(10)), " ")))+comment;//line breaks become spaces
			}
		   }catch(Exception e){ba.setLastException(e); waypointRow[1]="Fehler";} 

	break;
	case 7:
			
            // With the map flag set, only waypoints strictly inside the bounds are added, and they
            // are forced visible.
            if (_gpxwpmap_flag == true){
	    		// only waypoints inside the map bounds
	    		if ((BA.ObjectToNumber(waypointRow[2])>bottomLatitude) && (BA.ObjectToNumber(waypointRow[2])<copyLatMax) && (BA.ObjectToNumber(waypointRow[3])>copyLonMin) && (BA.ObjectToNumber(waypointRow[3])<copyLonMax)){
	    		  	waypointRow[7]="true";
	    			 addWaypointRow(waypointRow);
	    		}
            }else{
				 addWaypointRow(waypointRow);
            }        
	    // This is cleared whether or not the waypoint was added.
	    inWaypoint=false;
 
	break;
	}
}else if(inMetadata){
	
	switch (BA.switchObjectToInt(name,"name","metadata")){
	case 0:             
			// The metadata name is used only when no track name has been set.
			if ((trackName.equals(""))){
	    		trackName= ps;
			}
    break;                                          
	case 1:
	    	inMetadata=false;                
	break;
    }
}else if(name.equals("gpx")){
		//Store any open track! 
		 if(Common.Not(trackStored)){
			if ((inTrack==true) || (inRoute==true)){
				finishTrack();
		        _store_list(trackNumber,0,(int) Common.Max(0,pointCount-1),false,false);
				
				trackStored=true;
		    }
	    }
	    _infobox.setText("GPX Datei " + csvFileName  +" wurde geladen");
	    if (hasPois==true){
 		    appendStatus(BA.NumberToString(_tablewp.getItems().getSize())+" Waypoints geladen"); 
			_tabpane1.setSelectedIndex(3);
		    drawMap(2);
		    
			loadWaypointFile(Common.File.Combine(csvDir, csvFileName));
			loadRecords(Common.File.Combine(csvDir, csvFileName),0);
		    waypointDir=csvDir;
     	    waypointFileName=csvFileName; 
        }
	if (csvLoaded == true)	{
	    appendStatus(BA.NumberToString(pointCount)+" Track-Punkte geladen");
		loadTrackFile(Common.File.Combine(csvDir, csvFileName));
		
	    if  (_gpxsegment_flag==true){
	       	   loadRecords(Common.File.Combine(csvDir, csvFileName),9);		       		
	 		}else if (inRoute==true){
	 			loadRecords(Common.File.Combine(csvDir, csvFileName),7);
	 		}else{
				loadRecords(Common.File.Combine(csvDir, csvFileName),0);
	 		}
    	    
	  }
	  	  
	  // Both flags are reset so that the next file loads with the defaults.
	  _gpxwpmap_flag = false;
      _gpxsegment_flag = false;
}

return "";
}




public static String  _gpx_parser_startelement (String namespace,String name,SaxParser.AttributesWrapper Attrs) throws Exception{
 
 String gpxPn="";
 String gpxPv="";
  try {
	String name2="";
	name2=name.toLowerCase();
	switch (BA.switchObjectToInt(name2,"metadata","extensions","trkpt","rtept","trk","trkseg","rteseg","rte","bounds","wpt","link" )){
	case 0: inMetadata = true;
		    
		 break;
	case 1: inExtensions = true;
	
		break;
	case 2:
	case 3:						
			
		// By default a point is named by its index. An extension name may replace or extend this.
		trackPoints[pointCount].name=BA.NumberToString(pointCount);
		// Coordinates are read only while a segment is active. Otherwise they stay 0 from
		// Initialize.
		if (inSegment){     
			waypointRow = new Object[8];
		                {
		    		        int step13 = 1;
		    		        int limit13 = (int) (waypointRow.length - 1);
		    		        int mm13 = 0;
		    		        for ( ; (step13 > 0 && mm13 <= limit13) || (step13 < 0 && mm13 >= limit13) ; mm13 = mm13 + step13  ){
		                         waypointRow[mm13] = new Object();
		    		            
		    		        }
		    		    }
			
			trackPoints[pointCount].lat = Double.parseDouble(Attrs.GetValue2("", "lat"));
			trackPoints[pointCount].lon = Double.parseDouble(Attrs.GetValue2("", "lon"));
	  }
		break;
	case 4:
	case 5:
	case 6:
	case 7: inWaypoint = false;
	       inSegment = true;
	    
	       // Every trk, trkseg, rte or rteseg start restarts filling at slot 0 and reopens the
	       // track for storing.
	       pointCount = 0;
	       trackPoints[pointCount].Initialize();
	       filterEnabled=false;   
		   if(name2.equals("rte")){ inRoute = true;hasRoute=true;}
		   else if (name2.equals("trk"))inTrack=true;
		   else segmentStarted=true;
		   
			
			trackStored=false;
			
			break;		
	case 8:
		// Bounds are taken only from metadata.
		if (inMetadata){
			
			maxLat = Double.parseDouble(Attrs.GetValue2("", "maxlat"));
			maxLon = Double.parseDouble(Attrs.GetValue2("", "maxlon"));	  
			minLat = Double.parseDouble(Attrs.GetValue2("", "minlat"));
			minLon = Double.parseDouble(Attrs.GetValue2("", "minlon"));
		}
		break;
	case 9:
		
		 //waypoint
				inWaypoint = true;
		        // Index 8 is set to 0 below.
		        waypointRow = new Object[9];//0=name 1=comment 2=lat 3=lon 4=elevation 5=type 6=color 7=visible
	            {
	    		        int step49 = 1;
	    		        int limit49 = (int) (waypointRow.length - 1);
	    		        int mm49 = 0;
	    		        for ( ; (step49 > 0 && mm49 <= limit49) || (step49 < 0 && mm49 >= limit49) ; mm49 = mm49 + step49  ){
	                         waypointRow[mm49] = new Object();
	    		            
	    		        }
	    		    }
				waypointRow[0]=".";
				waypointRow[1]="";
				if (Attrs.getSize()>0){
	            	String lat= Attrs.GetValue2("", "lat");
	            	String lon= Attrs.GetValue2("", "lon");	            	
					
					// Two and three minimum integer digits with six decimals, e.g. 7.5 becomes
					// "07.500000" and 8.25 becomes "008.250000". There is no grouping, so the
					// values can be read back as numbers.
					waypointRow[2]=Common.NumberFormat2(Double.parseDouble(lat.replace("\"", "")), 2, 6, 6, false);
					waypointRow[3]=Common.NumberFormat2(Double.parseDouble(lon.replace("\"", "")), 3, 6, 6, false);
		        }
				waypointRow[4]=0;
		        waypointRow[5]="";//POI type
		        waypointRow[6]= "#FFFFFF";
		        waypointRow[7]="true"; 
		        waypointRow[8]=0;
		 
		break;

	case 10:
		if (Attrs.getSize()>0){
            waypointRow[1]=BA.ObjectToString(waypointRow[1])+ " " +Attrs.GetValue2("", "href");
        }
	break;
	}
} catch (Exception e00) {
	ba.setLastException(e00);
  _infobox.setText("GPXLoad "+Common.LastException(ba).getMessage());
}
  return "";
}


}
