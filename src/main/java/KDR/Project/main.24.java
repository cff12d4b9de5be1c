package KDR.Project;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CanvasWrapper;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import java.util.Arrays;

import javafx.application.Application;
import uk.co.jalmevik.b4j.jfxtras.labs.map.MapPane;
import uk.co.jalmevik.b4j.jfxtras.labs.map.render.DefaultMapLine;

public class main extends Application {
	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);

	public static JFX jfx;
	public static Form mainForm;


	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnfastsave;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnmovpoint;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnnewtrack;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnautozoom;
	public static MapPane mapPane;

	
	public static TableViewWrapper _table2;
	/** tabelle waypoints */
	public static TableViewWrapper _tablewp;
	public static TableViewWrapper _tabletour;
	public static ListViewWrapper _lv1;
	public static TabPaneWrapper _tabpane1;
	public static CanvasWrapper _canvas1;
	public static DefaultMapLine routeLine;
	public static DefaultMapLine line2;
	public static FileChooserWrapper fileChooser;

	public static ButtonWrapper _btnat;
	
	public static TextInputControlWrapper.TextAreaWrapper _infotab0;
	public static TextInputControlWrapper.TextAreaWrapper _infobox;
	
	
	public static _tp[] trackpunkt;
	public static double startti;

	public static double endti;
	public static double movingti;
	public static double asc;

	

	public static int lastidx;
	public static int selStartPoint;
	public static int selEndPoint;

	public static int trackidx;
	public static boolean paused;

	public static boolean busy;
	
	public static String csvdir;
	public static String mmpoidir;
	public static String trackfile;
	public static String currtrackdesc;
	public static String trackname;
	public static String trackdesc;

	public static String _mnlv1split_action() throws Exception{
		String _fsep = "";
		String _ts1 = "";
		String[] _sarr = null;
		int _nr = 0;
		int _sp = 0;
		int _sp2 = 0;
		int _tracknr = 0;
		int _sp3 = 0;
		double _pos = 0;
		String _s = "";
		String _id = "";
		_fsep = "|";
		_ts1 = "";
		_sarr = new String[0];
		Arrays.fill(_sarr, "");
		// The split point must lie strictly inside the track, since each part needs at least one
		// point besides it. Point 0 or lastidx is rejected.
		if (selStartPoint>0 && selStartPoint<lastidx) {
			_resetsel();
			_pzoom(false);
		}else {
			jfx.Msgbox2(mainForm, "keine oder unzulässige Auswahl, Trennpunkt kann nicht erster oder letzter sein", mainForm.getTitle(), "OK", "", "", jfx.MSGBOX_ERROR);
			return "";
			
		}
		_nr = 0;
		_nr= _lv1.getSelectedIndex();
		if (_nr<0 || _nr>=_lv1.getItems().getSize()) {
			jfx.Msgbox(mainForm, "ungültige Track Auswahl", "Fehler");
			return "";
		}
		try {
			_ts1 = BA.ObjectToString(_lv1.getItems().Get(_nr));
			Common.LogDebug(_ts1);
			_sarr = Regex.Split("\\|",_ts1);
			// The first field is parsed as a double and then cut to int, so both "3" and "3.0"
			// give track 3. An entry with fewer than two fields throws and ends up in the catch
			// below.
			_tracknr = (int) Double.parseDouble(_sarr[(int) (0)]);
			_id = _sarr[(int) (1)];
			_sp = _getnewid();
			// The new entry has the fields "newId|oldId-newId|path|description". The file name
			// gets "_1" before its dot, so "tour.gpx" becomes "tour_1.gpx".
			_lv1.getItems().Add(BA.NumberToString(_sp)+_fsep+_id+"-" +
					BA.NumberToString(_sp)+_fsep+Common.File.Combine(csvdir, trackfile.replace(".", "_1.")) +
					_fsep+"Teil 1 von Track " +BA.NumberToString(_tracknr));
			// distances from the split point onwards start again at zero
			_pos = trackpunkt[selStartPoint].dist;
			// The loop runs through lastidx inclusive. With a split point at dist 12.5, a point at
			// 20.0 becomes 7.5 and the split point itself becomes 0.
			for (_sp3 = selStartPoint;_sp3<=lastidx;_sp3++) {
				trackpunkt[_sp3].dist = trackpunkt[_sp3].dist - _pos;
			}
		
			// Part 1 covers points 0 to selStartPoint. Part 2 below starts at the same point, so
			// the split point is in both parts.
			_store_list(_sp,(int) (0),selStartPoint,false,false);
			// wait until the first part has been stored
			while (true) {
				if (!(busy)) break;
			}
			_sp2 = _getnewid();
			_lv1.getItems().Add(BA.NumberToString(_sp2)+_fsep+_id+"-" +
					BA.NumberToString(_sp2)+_fsep+Common.File.Combine(csvdir, trackfile.replace(".", "_2.")) +
					_fsep+"Teil 2 von Track " +BA.NumberToString(_tracknr));
			_infobox.setText("Track " +BA.NumberToString(_tracknr) + " wurde am Punkt " +
					BA.NumberToString(selStartPoint) + " in Tracks "+BA.NumberToString(_sp) + " und " + BA.NumberToString(_sp2) + " aufgeteilt");
			_store_list(_sp2,selStartPoint,(int) (lastidx-1),false,false);
		} catch (Exception e) {
			ba.setLastException(e);
			Common.LogDebug("Split " +BA.NumberToString(_tracknr));
		}
		return "";
	}
	public static String _mnlv1tolist_action() throws Exception{
		Object[] _items = null;
		int _l = 0;
		int _i = 0;
		_tabpane1.setSelectedIndex(4);
		_items = new Object[6];
		{
			int _ii = 0;
			for (_ii=0;_ii<_items.length;_ii++)
				_items[_ii] = new Object();
		}
		
		// lastidx counts the points in use, so lastidx-1 is the last valid index.
		if (lastidx>0) {
			_items[(int) (0)] = BA.numberCast(int.class, _tabletour.getItems().getSize()+1);
			// Only "HH:mm" is kept. This relies on a time format whose first five characters are
			// hours and minutes, such as the "HH:mm:ss" set for new routes.
			_items[(int) (1)] = DateTime.Date((long)trackpunkt[0].time)+" "+DateTime.Time((long)trackpunkt[0].time).substring((int) (0),(int) (5));
			_items[(int) (2)] = Common.NumberFormat(trackpunkt[(int) (lastidx-1)].dist,1,1);
			// This must run before asc, startti, endti and movingti are read below, because it
			// sets them.
			_computestats((int) (0),(int) (lastidx-1));
			_items[(int) (3)] = Common.NumberFormat2(asc,1,1,0,false);
			// Start and end times outside the track's own time range are shown as a moving time of
			// 00:00 with a note.
			if (endti>trackpunkt[(int) (lastidx-1)].time || startti<trackpunkt[0].time) {
				_items[(int) (4)] = "00:00";
				_items[(int) (5)] = "fehlerhafte Zeitdaten ";
			}else {
				// movingti holds decimal hours. For example, 2.75 is split into 2 hours and
				// 0.75*60 = 45 minutes, giving "02:45".
				_l = (int) (Common.Floor(movingti));
				_i = (int) ((movingti-_l)*60);
				_items[(int) (4)] = Common.NumberFormat(_l,2,(int) (0))+":"+Common.NumberFormat(_i,2,(int) (0));
				_items[(int) (5)] = "";
			}
			_items[(int) (5)] = BA.ObjectToString(_items[(int) (5)])+trackname+"; "+trackdesc;
			_tabletour.getItems().Add(_items);
			_updatetourtable();
		}else {
			jfx.Msgbox(mainForm, "kein Track ausgewählt oder der Track ist leer", "Hinweis");
		}
		return "";
	}
	public static String _mnlv1unvisible_action() throws Exception{
		lastidx = 0;
		// Only point 0 is reset. Setting lastidx to 0 is what marks every other point as unused.
		trackpunkt[lastidx].Initialize();
		selStartPoint = (int) (lastidx);
		selEndPoint = (int) (lastidx);
		trackname = "";
		trackdesc = "";
		trackidx = 0;
		_table2.getItems().Clear();
		_canvas1.ClearRect((double) (0),(double) (0),_canvas1.getWidth(),_canvas1.getHeight());
		// Lines that were never drawn are not initialized and must not be removed from the map.
		if (routeLine.IsInitialized()) {
			mapPane.RemoveMapLine(routeLine.getObject());
		}
		if (line2.IsInitialized()) {
			mapPane.RemoveMapLine(line2.getObject());
		}
		drawmap((int) (0));
		_tabpane1.setSelectedIndex(0);
		_infotab0.setText("alle Tracks unsichtbar");
		_infobox.setText("");
		_mnfastsave.setText("");
		mainForm.setTitle("KDR-M-Analyser");
		return "";
	}
	public static String _mnmap2pic_action() throws Exception{
		String _pfad = "";
		String _fn = "";
		File.OutputStreamWrapper _out = null;
		ImageViewWrapper.ImageWrapper _xx = null;
		_pfad = "";
		_fn = "";
		_xx = null;
		_out = null;
	
		fileChooser.Initialize();
		fileChooser.setTitle("speichere Kartenansicht als Bild");
		fileChooser.setInitialDirectory(csvdir);
		fileChooser.SetExtensionFilter("PNG Bild", Common.ArrayToList(new String[] {"*.png"}));
		// trackfile must contain a dot. Without one, lastIndexOf returns -1 and substring throws.
		_fn = trackfile.substring(0, trackfile.lastIndexOf("."))+".png";
		fileChooser.setInitialFileName(_fn);
		_pfad = fileChooser.ShowSave(mainForm);
		// An empty path means the dialog was cancelled.
		if (_pfad.equals("")) {
			return "";
		}
		_xx = new ImageViewWrapper.ImageWrapper();
		_xx = mapPane.Snapshot();
		_out = new File.OutputStreamWrapper();
		// Passing false overwrites an existing file instead of appending to it.
		_out = File.OpenOutput(File.GetFileParent(_pfad),File.GetName(_pfad),false);
		_xx.WriteToStream(_out.getObject());
		_out.Close();
		return "";
	}
	public static String _mnmovpoint_action() throws Exception{
		if (_mnmovpoint.getSelected()) {
			// Auto zoom is switched off while points are moved, so the view stays where the user
			// is working.
			_mnautozoom.setSelected(false);
			_selectmenuitem();
			_btnat.setVisible(true);
			_infobox.setText("Track " + BA.NumberToString(trackidx) + ": Route/Trackpunkt mit rechter Maustaste wählen und " + BA.ObjectToString(Common.CRLF) +	
			"mit gedrückter Maustaste zur neuen Position verschieben.");
		}else {
			// Leaving move mode stores the whole current track, points 0 to lastidx-1, under
			// trackidx.
			_store_list(trackidx,(int) (0),lastidx-1,false,true);
			_infobox.setText("Verschiebe-Modus beendet");
			_btnat.setVisible(false);
		}
		return "";
	}
	public static String _mnmumfile_action() throws Exception{
		String _fs = "";
		String _fn = "";
		_fs = "";
		_fn = "";
		fileChooser.Initialize();
		fileChooser.setTitle(mainForm.getTitle() + ": Select MuM Track File");
		fileChooser.setInitialDirectory(csvdir);
		fileChooser.setInitialFileName(trackfile);
		fileChooser.SetExtensionFilter("KML Track", Common.ArrayToList(new String[]{"*.kml"}));
		try {
			_fs = fileChooser.ShowOpen(mainForm);
			}
		catch (Exception e) {
			ba.setLastException(e);
			// If the dialog fails with the stored directory, it is opened again in the temp
			// directory.
			fileChooser.setInitialDirectory(File.getDirTemp());
			_fs = fileChooser.ShowOpen(mainForm);
		}
		if (_fs.length()>0){
			// csvdir and trackfile change only when the chosen file exists.
			if (File.Exists(File.GetFileParent(_fs),File.GetName(_fs))) {
				csvdir = File.GetFileParent(_fs);
				trackfile = File.GetName(_fs);
				_mum_start(_fs);
				_showfile(_fs,2);
			}
		}
		return "";
	}
	public static String _mnmumpoiexp_action() throws Exception{
		int _jj = 0;
		String _wpname = "";
		String _fs = "";
		Object[] _r = null;
		File.TextWriterWrapper _tw1 = new File.TextWriterWrapper();
		int _tnr = 0;
		String _trname = "";
		String _trdesc = "";
		_tw1 = new File.TextWriterWrapper();
		if (_tablewp.getItems().getSize()<1) {
			
			jfx.Msgbox2(mainForm, "keine Waypoints / POI Daten vorhanden", mainForm.getTitle(),"OK", "","",jfx.MSGBOX_WARNING);
			return "";
		}
		fileChooser.Initialize();
		fileChooser.setTitle(mainForm.getTitle()+": save M+M POI File");
		fileChooser.setInitialDirectory(mmpoidir);
		fileChooser.SetExtensionFilter("M+M POI", Common.ArrayToList(new String[] {"*.csv"}));
		_jj = (trackfile.lastIndexOf("."));
		_fs = (currtrackdesc.substring((int) (0),_jj))+".csv";
		fileChooser.setInitialFileName(_fs);
		_fs = fileChooser.ShowSave(mainForm);
		if (_fs.length()>0) {
			_tw1.Initialize(File.OpenOutput(File.GetFileParent(_fs),File.GetName(_fs), false).getObject());
			_tw1.Flush();
			
			for (_jj = 0;_jj<=(int)(_tablewp.getItems().getSize()-1);_jj++) {
				_r = (Object[])_tablewp.getItems().Get(_jj);
				_wpname = BA.ObjectToString(_r[(int) (0)]);
				// Column 3 is written first, then column 2, each with 2 to 5 decimals and no
				// grouping. Commas in names become semicolons, so every line keeps exactly four
				// comma-separated fields.
				_tw1.WriteLine(Common.NumberFormat2(BA.ObjectToNumber(_r[(int) (3)]),2,5,0,false)+","+Common.NumberFormat2(BA.ObjectToNumber(_r[(int) (2)]),2,5,0,false)+","+_wpname.replace(",", ";")+",PHONENUMBER=0~");
			}
			_tw1.Close();
			_appendstatus(BA.NumberToString(_tablewp.getItems().getSize())+" POIs gespeichert in: "+_fs);
			_showfile(_fs,2);
		}
		return "";
	}
	public static String _mnnewtrack_action() throws Exception{
		if (_mnnewtrack.getSelected()) {
			// A new route gets the number one above the highest existing track number.
			trackidx = _getlasttracknr()+1;
			_selectmenuitem();
			_btnat.setVisible(true);
			_mnautozoom.setSelected(false);
			_infobox.setText("neue Route "+ BA.NumberToString(trackidx) + " erstellen" + BA.ObjectToString(Common.CRLF) + "Startpunkt mit der rechten Maustaste wählen");
			// These formats fix how times and dates look in later output. The "HH:mm" cut in the
			// tour list depends on them.
			DateTime.setTimeFormat("HH:mm:ss");
			DateTime.setDateFormat("yyyy-MM-dd");
			lastidx = (int) (0);
			selStartPoint = (int) (lastidx);
			selEndPoint = (int) (lastidx);
			trackname = "NewRoute_" + BA.NumberToString(trackidx);
			trackfile = trackname + ".gpx";
			trackdesc = "neue manuelle Route "+ BA.NumberToString(trackidx);
			_table2.getItems().Clear();
			_refreshtrack();
		}
		return "";
	}
	public static String _mnosmauto_selectedchange(boolean _value) throws Exception{
		if (_value){
			_appendstatus("Automatischer Kartenkachel Download aktiviert");
			mapPane.SetTileGridVisible(true);
		}
		else{
			mapPane.SetTileGridVisible(false);
		}
		return "";
	}
	public static String _mnpause_action() throws Exception{
		paused = true;
		// The state is stored before the form closes.
		_store_init();
		mainForm.Close();
		return "";
	}
}
