package KDR.Project;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.SliderWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import javafx.application.Application;
import uk.co.jalmevik.b4j.jfxtras.labs.map.MapPane;

public class main extends Application{
	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
	public static String appVersion;
	public static JFX jfx;
	public static Form mainForm, downloadForm, editNameForm, elevCorrForm, elevHysteresisForm;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnosmauto;

	public static MapPane mapPane;
	public static TableViewWrapper _tabletour;
	public static LabelWrapper _tourlabel;
	public static FileChooserWrapper fileChooser;
	public static SliderWrapper _elevslider1;
	public static ButtonWrapper _btnelevcorrdoit, _btndwnstart;
	public static TextInputControlWrapper.TextFieldWrapper _txtname;
	public static TextInputControlWrapper.TextAreaWrapper _infobox, _lbltiles, _txtdesc;
	public static TextInputControlWrapper.TextFieldWrapper _elevtextfield1, _txtmaxzoom, _txtminzoom, _txtmapname, _txtdwnurl, _txtdwnopt, _txtdwnpath, _txtdwnage, _txtmindwld, _txtmaxdwld;
	public static LabelWrapper _lbltrkname, _lbldownindex, _lblelevcorr1;


	public static List mapDataList, downloadQueue;
	public static _tp[] trackPoints;
	public static double osmRefresh, elevHysteresis, totalAscent;
	public static int currentZoom, pointCount, selectionStart, selectionEnd;
	public static int trackNumber, downloadIndex, minZoom, maxZoom, downloadedBytes, downloadedTiles;
	public static String csvDir, csvFileName, trackName, trackDesc;
	public static String offlineMap, offlineUrl, offlinePath, offlineOption;

	

	public static String _mndwmldmap_action() throws Exception {
		resetMenuSelection();
		downloadForm.setWindowTop((mainForm.getWindowTop()+20));
		// The download form is placed 20 px below the main form's top and 20 px in from its right
		// edge.
		downloadForm.setWindowLeft((mainForm.getWindowLeft()+mainForm.getWindowWidth()-downloadForm.getWidth()-20));
		_btndwnstart.setEnabled(false);
		_txtmaxzoom.setText(BA.NumberToString(maxZoom));
		_txtminzoom.setText(BA.NumberToString(minZoom));
		// Example: with maxZoom 18, minZoom 0 and currentZoom 14, levels 9 to 14 are proposed for
		// download.
		_txtmaxdwld.setText(BA.NumberToString(Common.Min(maxZoom, currentZoom)));
		_txtmindwld.setText(BA.NumberToString(Common.Max(minZoom, currentZoom - 5)));
		_txtmapname.setText(offlineMap);
		_txtdwnurl.setText(offlineUrl);
		_txtdwnopt.setText(offlineOption);
		_txtdwnpath.setText(offlinePath);
		_txtdwnage.setText(BA.NumberToString(osmRefresh));
		main.mapDataList.Initialize();
		main.downloadQueue.Initialize();
		try {
			currentZoom=mapPane.GetZoom();
			mapPane.SetTileGridVisible(true);
		} catch (Exception e) {
			// If the zoom cannot be read from the map pane, zoom 10 is used and the error is
			// logged.
			ba.setLastException(e);currentZoom=10;Common.LogImpl("812976149","Map Manager "+Common.LastException(ba).getMessage(), 0);writeLog("Map Manager "+Common.LastException(ba).getMessage());
		}
		// Bytes are shown as MB: 2,500,000 bytes display as 2.5.
		_lbltiles.setText("aktueller Zoom: "+BA.NumberToString(currentZoom)+"\nBerechne erst die Anzahl der fehlenden Kartenkacheln, dann 'Start Download'"+
				"\nDownloads bisher: "+BA.NumberToString(downloadedTiles)+" Kacheln, "+Common.NumberFormat(downloadedBytes*1e-6d, 1, 3)+" MBytes");
		updateTileInfo();
		_lbldownindex.setText(BA.NumberToString(downloadIndex));

		
		_mnosmauto.setSelected(false);

		
		downloadForm.Show();

		return "";
	
	}
	public static String _mneditdelete_action() throws Exception {
		
		String Msg="";
		int DungeonCount = 0;
		int ende = 0;
		int retry = 0;
		int Rohr = 0;

		int Triggerwert2 = 0;
		String SchlagWort = "";
		int Alien_Rohr = 0;
		int Inneres = 0;
		int Aussenliegendes = 0;
		int von = (int)(Common.Min(selectionStart, selectionEnd));
		int bis = (int)(Common.Max(selectionStart, selectionEnd));
		// The range is clamped to 0..pointCount with bis >= von. Example: a selection of 50..20
		// with pointCount 30 becomes von 20, bis 30.
		von = (int)(Common.Max(von, 0));
		bis = (int)(Common.Max(von, (int)Common.Min(bis, pointCount)));
		if (von<bis) {
			Msg = "Die Punkte "+BA.NumberToString(von)+" bis "+BA.NumberToString(bis)+" werden gelöscht,\nsind Sie sich sicher?";
			int taste = JFX.Msgbox2(mainForm, Msg, mainForm.getTitle(), "JA", "", "NEIN", JFX.MSGBOX_WARNING);
			if (taste  == JFX.DialogResponse.POSITIVE) {		//	JA Taste
				removePoints(von, bis);
			}
		}
		else {
			// An empty range (von == bis) deletes one point without asking. Only a real range
			// needs confirmation.
			removePoints(von, bis);
			_infobox.setText("Der  Punkt "+BA.NumberToString(von)+" wurde gelöscht");
		}
		return "";
	
	}
	public static String _mneditname_action() throws Exception {
		editNameForm.Initialize(ba,"EditName",-1,-1);
		editNameForm.setTitle(mainForm.getTitle());
		editNameForm.setIcon(JFX.LoadImage(File.getDirAssets(),"KDRGPS.png").getObject());
		editNameForm.getRootPane().LoadLayout(ba,"EditName");
		_lbltrkname.setText("Bearbeite den Namen und die Beschreibung des aktuellen Tracks\n(wird in GPX Datei gespeichert)");
		_txtname.setText(trackName);
		_txtdesc.setText(trackDesc);
		
		// This blocks until the dialog closes. Name and description are filled in beforehand so
		// the dialog opens with the current values.
		editNameForm.ShowAndWait();
		return "";
	
	}
	public static String _mnelevang_action() throws Exception {
		int i = 0;

		double K = 0;
		// This needs selectionStart < selectionEnd, meaning at least two points are selected.
		if (selectionStart>selectionEnd-1) {
			JFX.Msgbox2(mainForm, "kein Bereich ausgewählt!", mainForm.getTitle(), "OK", "", "", JFX.MSGBOX_ERROR);
		}
		else {
			// K is the elevation change per unit of distance between the two selection endpoints.
			// The endpoints keep their values; only the points between them are recomputed.
			// Example: 100 m at dist 0 and 110 m at dist 1000 give K = 0.01, so a point at dist
			// 400 becomes 104 m.
			K = (trackPoints[selectionEnd].Elev-trackPoints[selectionStart].Elev)/(trackPoints[selectionEnd].dist-trackPoints[selectionStart].dist);
			// linear interpolation of the elevation between start and end of the selection
			for (int ix = selectionStart+1, ixt = selectionEnd-1; ix <= ixt; ix++) {
				trackPoints[ix].Elev =  trackPoints[selectionStart].Elev+
						(trackPoints[ix].dist-trackPoints[selectionStart].dist)*K;
				colorPoint(ix);
			}
			// The whole track is stored again, not just the selection.
			_store_list(trackNumber,0,pointCount-1,false,true);
			_table2_update();
			showTrackInfo();
			drawDiagram();
			_infobox.setText("Die Höhenwerte zwischen Punkt "+BA.NumberToString(selectionStart)+
					" und "+BA.NumberToString(selectionEnd)+" wurden angeglichen.");	
		}
		return "";
	
	}
	public static String _mnelevcorrect_action() throws Exception {
		elevCorrForm.Initialize(ba,"ElevCorr1",-1,-1);

		elevCorrForm.setTitle(mainForm.getTitle());
		elevCorrForm.setIcon(JFX.LoadImage(File.getDirAssets(),"KDRGPS.png").getObject());
		elevCorrForm.getRootPane().LoadLayout(ba,"ElevCorr");

			// With no selection (start equals end), the correction covers the whole track,
			// 0..pointCount.
			if (selectionStart==selectionEnd) {
				selectionStart=0;selectionEnd = pointCount;
			}

			// The apply button stays disabled while no track is loaded.
			if (pointCount>0) {
				_lblelevcorr1.setText("Die Höhenwerte im Bereich von Startpunkt ("+BA.NumberToString(selectionStart)+") bis Endpunkt ("+
						BA.NumberToString(selectionEnd)+") werden mit dem folgenden Wert geändert "+
						"(Anwendung bei z.B. fehlerhafter Geoid Korrektor des GPS Empfängers).");
				_btnelevcorrdoit.setEnabled(true);
			}
			else {
				_lblelevcorr1.setText("Kein Track geladen");
				_btnelevcorrdoit.setEnabled(false);
			}
		elevCorrForm.ShowAndWait();
		return "";
	
	}
	public static String _mnelevfilt_action() throws Exception {
		int anz = 0;
		int von = 0;
		int bis = 0;
		int i = 0;
		double Hmin = 0;
		double Hmax = 0;
		double W = 0;
		double a = 0, m = 0, A = 0;
		if (pointCount<=0) return "";
		i = 0;
		anz = 0;
		// Hold starts far above any real ascent, so the first pass always gives dH close to 1 and
		// a second pass follows.
		double H=0,next=0,dH = 1,Hold=999999;
		computeTotalAscent(0,pointCount); 
		double aold = totalAscent;
		// Passes repeat while each pass still lowers the total ascent by more than 3 %, for at
		// most 10 passes. For example, 500 m to 480 m gives 0.04 and another pass; 480 m to 470 m
		// gives about 0.021 and stops. If the ascent does not drop, dH is zero or negative and the
		// loop ends.
		while (dH >0.03 && i<10) {
			// This is a 5-point moving average that shrinks to 3 or 4 points at the track ends.
			// Points ix-1 and ix-2 have already been smoothed in this pass because the array is
			// updated in place.
			for (int ix = 0, ixt = pointCount - 1; ix <= ixt; ix++) {
				H = trackPoints[ix].Elev;
				anz = 1;
				if (ix>1) {H += trackPoints[ix-2].Elev; anz++;}
				if (ix>0) {H += trackPoints[ix-1].Elev; anz++;}
				
				if (ix<pointCount-2) {H += trackPoints[ix+2].Elev; anz++;}
				if (ix<pointCount-1) {H += trackPoints[ix+1].Elev; anz++;}
				trackPoints[ix].Elev = H/anz;
			}
			i++;

			computeTotalAscent(0,pointCount);
			dH = (Hold-totalAscent)/Hold;
			Hold = totalAscent;				
		}
		// Recoloring starts at index 1, so point 0 is left out.
		for (int ix = 1, ixt = pointCount - 1; ix <= ixt; ix++) {
	
			//	Berechnung der Farbe des Punktes nach der Steigung
			colorPoint(ix);
			smoothGradient(ix);		//	Glättung der Geländesteigung
		}
		_store_list(trackNumber,0,pointCount-1,false,true);
		showTrackInfo();
		_table2_update();
		drawDiagram();
		_infobox.setText("Summe Anstiege (m)\n vor dem Glätten: "+Common.NumberFormat(aold, 1, 0)+"\n"+
												"nach dem Glätten: "+Common.NumberFormat(totalAscent, 1, 0)+"\n"+
														BA.NumberToString(i)+" Durchläufe");
		return "";
	
	}
	public static String _mnelevhysterese_action() throws Exception {
		elevHysteresisForm.Initialize(ba,"ElevHysterese",300,200);
		elevHysteresisForm.getRootPane().LoadLayout(ba,"ElevHysterese");
		elevHysteresisForm.setTitle("Höhen Hysterese");
		elevHysteresisForm.setIcon(JFX.LoadImage(File.getDirAssets(),"KDRGPS.png").getObject());
		
		elevHysteresisForm.SetOwner(mainForm);
		_elevslider1.setValue(elevHysteresis);
		_elevtextfield1.setText(BA.NumberToString(elevHysteresis));
		elevHysteresisForm.ShowAndWait();
		return "";
	
	}
	public static String _mnelevmgr_action() throws Exception {
		elevdata elevform = null;
		elevform = new elevdata();
		elevform._initialize(ba);
		elevform.showForm();
		return "";
	
	}
	public static String _mnexpetappen_action() throws Exception {
		int anz = 0;
		String zeit = "";
		String O = "";
		Object ELEV = null;
		Object rand = null;
		int counter = 0;
		File.TextWriterWrapper out;
		out = new File.TextWriterWrapper();
		Object[]  content = new Object[6];
		for (int i=0,n=content.length; i<n;i++) {
			content[i] = new Object();
		}
		
		fileChooser.Initialize();
		fileChooser.setTitle("speichere Etappen Liste als Textdatei");
		fileChooser.setInitialDirectory(csvDir);
		fileChooser.SetExtensionFilter("Textdatei", Common.ArrayToList(new String[]{"*.txt"}));
		// The proposed name replaces the CSV extension: "tour.csv" becomes "tour.txt".
		String FileName = csvFileName.substring(0, csvFileName.lastIndexOf("."))+".txt";
		fileChooser.setInitialFileName(FileName);
		FileName = fileChooser.ShowSave(mainForm);
		// An empty name means the dialog was cancelled, and nothing is written.
		if (FileName.equals("")) return "";
		
		// Append is false, so an existing file is overwritten.
		out.Initialize(File.OpenOutput(File.GetFileParent(FileName),File.GetName(FileName),false).getObject());
		out.WriteLine("Etappenliste - erstellt "+Common.DateTime_2.Date(Common.DateTime_2.getNow()));
		out.WriteLine("");
		out.WriteLine("Etappe, Start Datum Zeit,    Entfernung/km,  Anstiege/m, Zeitdauer, Name & Beschreibung");
		for (int etappe = 0, eta = _tabletour.getItems().getSize() - 1; etappe <= eta; etappe++) {
			// Each table row replaces the pre-filled array. Column 0 is not written; a 1-based
			// stage number is written in its place.
			content=(Object[])(_tabletour.getItems().Get(etappe));
			out.WriteLine(padText(BA.NumberToString(etappe+1),6)+" , "+
					BA.ObjectToString(content[1])+" , "+
					padText(BA.ObjectToString(content[2]),12)+" , "+
					padText(BA.ObjectToString(content[3]),12)+" , "+
					padText(BA.ObjectToString(content[4]),12)+" , "+
					BA.ObjectToString(content[5]));
		}

		out.WriteLine("");
		out.WriteLine(_tourlabel.getText());
		out.WriteLine("");
		out.WriteLine("erstellt mit KDR-M-Analyser Version "+ main.appVersion);
		out.Close();
		return "";
	
	}

}
