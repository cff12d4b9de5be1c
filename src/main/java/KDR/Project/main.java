package KDR.Project;
import anywheresoftware.b4a.BA;

import javafx.application.Application;

/**
 * Entry class of the JavaFX application. All state below is static, so every instance and every
 * part of the program shares one copy of each field.
 */
public class main extends Application {
	/**
	 * Record for one track point. It holds position, elevation, time, distance and speed as
	 * doubles, with temperature and cadence as ints and a colour and name for display.
	 */
	public static class _tp {
		/**
		 * Java defaults this to false. It becomes true only when Initialize runs, so a point
		 * created with new but never initialized still reports false.
		 */
		public boolean IsInitialized;
		public double time;
		public double Elev;
		public double lon;
		public double lat;
		public double dist;
		public double Speed;
		/**
		 * Typed as a plain Object, so any colour value can be stored without a cast at assignment.
		 * Readers must cast it back themselves.
		 */
		public Object color;
		public String name;
		public double Grad;
		/**
		 * Temp and Cad are ints, unlike the other numeric fields. Fractional values stored here
		 * are truncated.
		 */
		public int Temp;
		public int Cad;

		/**
		 * Resets every field to zero, false-free or empty, and marks the record initialized.
		 * Calling it on a point that is in use erases all of that point's data.
		 */
		public void Initialize() {
			IsInitialized = true;
			time = 0;
			Elev = 0;
			lon = 0;
			lat = 0;
			dist = 0;
			Speed = 0;
			// A fresh Object stands in for the colour, so after Initialize the field is non-null
			// even though no real colour has been set.
			color = new Object();
			// The empty string rather than null, so callers can append to or compare the name
			// without a null check once Initialize has run.
			name = "";
			Grad = 0;
			Temp = 0;
			Cad = 0;
		}

		/**
		 * Builds the text from the record's own fields through the framework helper, so new fields
		 * appear here without further changes.
		 */
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

	/**
	 * Holds canvas drawing state: an origin, an extent, the x and y scale factors, the x position
	 * where a press began, and two flags.
	 */
	public static class _cv {
		public boolean IsInitialized;
		public double x0;
		public double y0;
		public double xm;
		public double ym;
		public double xScale;
		public double yScale;
		public double xdown;
		/**
		 * Both flags start false, from the Java default and again in Initialize, so no drag or
		 * active state carries over from an earlier use.
		 */
		public boolean drag;
		public boolean activ;

		/**
		 * Zeroes both scale factors. Any later division by xScale or yScale needs them set to
		 * non-zero values first.
		 */
		public void Initialize() {
			IsInitialized = true;
			x0 = 0;
			y0 = 0;
			xm = 0;
			ym = 0;
			xScale = 0;
			yScale = 0;
			xdown = 0;
			drag = false;
			activ = false;
		}

		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

	/**
	 * Five speed settings held as strings rather than numbers. Each must be parsed before
	 * arithmetic, and an empty string from Initialize will not parse as a number.
	 */
	public static class _bikespeed {
		public boolean IsInitialized;
		public String ve;
		public String vd;
		public String sd;
		public String vu;
		public String su;

		public void Initialize() {
			IsInitialized = true;
			ve = "";
			vd = "";
			sd = "";
			vu = "";
			su = "";
		}

		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

	/**
	 * Every field is a String, including the coordinate parts. Initialize sets them all to "" so
	 * none is null.
	 */
	public static class _srtm {
		public boolean IsInitialized;
		public String x;
		public String y;
		public String frac_N;
		public String frac_E;
		public String Region;

		public void Initialize() {
			IsInitialized = true;
			x = "";
			y = "";
			frac_N = "";
			frac_E = "";
			Region = "";
		}

		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

	/**
	 * Created eagerly when the class loads, so this instance exists before any JavaFX start-up
	 * code runs.
	 */
	public static main mostCurrent = new main();
	/**
	 * The two strings repeat this package name and this fully qualified class name. Keep them
	 * matching if the class is moved or renamed.
	 */
	public static BA ba = new anywheresoftware.b4j.objects.FxBA("KDR.Project", "KDR.Project.main", null);
	/**
	 * Stays null until assigned. Any use before that assignment fails with a NullPointerException.
	 */
	public static anywheresoftware.b4a.keywords.Common __c;
	public static String appVersion;
	public static String appTitle;
	public static anywheresoftware.b4j.objects.JFX fx;
	/**
	 * Each window is held in its own static field and is null until created. Code that can run
	 * before a window is built must check for null first.
	 */
	public static anywheresoftware.b4j.objects.Form mainForm;
	public static anywheresoftware.b4j.objects.Form extraForm;
	public static anywheresoftware.b4j.objects.Form downloadForm;
	public static anywheresoftware.b4j.objects.Form editNameForm;
	public static anywheresoftware.b4j.objects.Form elevCorrForm;
	public static anywheresoftware.b4j.objects.Form optimizeForm;
	public static anywheresoftware.b4j.objects.Form coordForm;
	public static anywheresoftware.b4j.objects.Form secondaryForm;
	public static anywheresoftware.b4j.objects.Form infoForm;
	public static anywheresoftware.b4j.objects.Form tileCopyForm;
	public static anywheresoftware.b4j.objects.Form newTimeForm;
	public static anywheresoftware.b4j.objects.Form infoForm2;
	public static anywheresoftware.b4j.objects.Form csvForm;
	public static anywheresoftware.b4j.objects.Form elevHysteresisForm;
	public static anywheresoftware.b4j.objects.Form geoLocationForm;
	public static anywheresoftware.b4j.objects.Form preViewForm;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.MenuBarWrapper _mnbar;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnmumfile;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mngpxrtestore;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnfastsave;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnclose;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnuabout;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnundo;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnundowp;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mngeoloc;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnwpsave;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnpause;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnrtelist;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mndwmldmap;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mncheckupdate;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnonlinemap;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mntileinfo;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnlv1showall;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mntilecopy;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mncsvformat;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnelevhysterese;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mntable2ahw;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mngpxtrksave;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnlv1tolist;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnctxtlremove;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnctxtlselect;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnexpetappen;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnctxtleditname;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mncopyrange;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnfitmark;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mngpxturnwp;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mnlv1unvisible;
	/**
	 * From here on the menu items are check items, which keep a checked state. The items above are
	 * plain actions with no state.
	 */
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mntime;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mnwpall;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mnaddpoint;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mninspoint;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mnmovpoint;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mnnewtrack;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mnwpnew;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mnspd;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mngrad;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mntemp;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mncadence;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mntp2wp;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mntable2hwdel;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mntable2renumber;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mnautozoom;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mntpcenter;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mnzoom;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mnosmauto;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _tiletablectxdel;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _tiletablectxdwn;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mnbikespeed;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mntp2rtpt;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mnswpformat;
	/**
	 * The map pane and the map objects below share one static copy. Replacing one of them affects
	 * every window that reads it.
	 */
	public static uk.co.jalmevik.b4j.jfxtras.labs.map.MapPane mapPane;
	public static anywheresoftware.b4j.objects.TableViewWrapper _table2;
	public static anywheresoftware.b4j.objects.TableViewWrapper _tablewp;
	public static anywheresoftware.b4j.objects.TableViewWrapper _tiletable;
	public static anywheresoftware.b4j.objects.TableViewWrapper _tableviewcsv;
	public static anywheresoftware.b4j.objects.TableViewWrapper _tabletour;
	public static anywheresoftware.b4j.objects.ListViewWrapper _lv1;
	public static anywheresoftware.b4j.objects.ListViewWrapper _listviewcsv1;
	public static anywheresoftware.b4j.objects.TabPaneWrapper _tabpane1;
	public static anywheresoftware.b4j.objects.TabPaneWrapper.TabWrapper _tab1;
	public static anywheresoftware.b4j.objects.TabPaneWrapper.TabWrapper _tab2;
	public static anywheresoftware.b4j.objects.TabPaneWrapper.TabWrapper _tab3;
	public static anywheresoftware.b4j.objects.TabPaneWrapper.TabWrapper _tabwp;
	public static anywheresoftware.b4j.objects.TabPaneWrapper.TabWrapper _tabtour;
	public static anywheresoftware.b4j.objects.CanvasWrapper _canvas1;
	public static anywheresoftware.b4j.objects.WebViewWrapper _wv2;
	public static anywheresoftware.b4j.objects.ImageViewWrapper imageView;
	public static anywheresoftware.b4j.objects.PaneWrapper.AnchorPaneWrapper _infowindow;
	public static anywheresoftware.b4j.objects.LabelWrapper _infowindowdesclabel;
	public static anywheresoftware.b4j.objects.LabelWrapper _infowindowtitlelabel;
	public static anywheresoftware.b4j.objects.LabelWrapper _tourlabel;
	public static anywheresoftware.b4j.objects.LabelWrapper _pre1;
	public static anywheresoftware.b4j.objects.ScrollPaneWrapper _scr;
	public static uk.co.jalmevik.b4j.jfxtras.labs.map.render.MapNodeHost mapNodeHost;
	public static uk.co.jalmevik.b4j.jfxtras.labs.map.tile.CustomTileSource tileSource;
	public static uk.co.jalmevik.b4j.jfxtras.labs.map.tile.CustomTilePathBuilder tilePathBuilder;
	/**
	 * Each marker and line below is a separate field, so redrawing one does not touch the others.
	 */
	public static uk.co.jalmevik.b4j.jfxtras.labs.map.render.SimpleMapMarker markerA;
	public static uk.co.jalmevik.b4j.jfxtras.labs.map.render.SimpleMapMarker markerB;
	public static uk.co.jalmevik.b4j.jfxtras.labs.map.render.SimpleMapMarker greenMarker;
	public static uk.co.jalmevik.b4j.jfxtras.labs.map.render.SimpleMapMarker redMarker;
	public static uk.co.jalmevik.b4j.jfxtras.labs.map.render.SimpleMapMarker firstMarker;
	public static uk.co.jalmevik.b4j.jfxtras.labs.map.render.ImageMapMarker centerMarker;
	public static anywheresoftware.b4j.objects.ImageViewWrapper.ImageWrapper _c_icon;
	public static uk.co.jalmevik.b4j.jfxtras.labs.map.render.DefaultMapLine routeLine;
	public static uk.co.jalmevik.b4j.jfxtras.labs.map.render.DefaultMapLine line2;
	public static uk.co.jalmevik.b4j.jfxtras.labs.map.render.DefaultMapLine line3;
	public static anywheresoftware.b4j.objects.ProgressIndicatorWrapper.ProgressBarWrapper _pb1;
	public static anywheresoftware.b4j.objects.ColorPickerWrapper _colorpic;
	public static anywheresoftware.b4j.objects.DirectoryChooserWrapper copyDirChooser;
	public static anywheresoftware.b4j.objects.FileChooserWrapper fileChooser;
	public static anywheresoftware.b4a.objects.SaxParser gpxParser;
	public static anywheresoftware.b4a.objects.streams.File.TextWriterWrapper gpxWriter;
	public static anywheresoftware.b4a.objects.Timer timer;
	public static anywheresoftware.b4a.objects.Timer idleTimer;
	public static anywheresoftware.b4a.objects.Timer viewTimer;
	public static anywheresoftware.b4a.objects.Timer meTimer;
	public static anywheresoftware.b4a.objects.Timer saveTimer;
	public static anywheresoftware.b4j.objects.DatePickerWrapper _datepicker1;
	public static anywheresoftware.b4j.objects.DatePickerWrapper _geolocdatepicker1;
	public static anywheresoftware.b4j.objects.SliderWrapper _slider1;
	public static anywheresoftware.b4j.objects.SliderWrapper _slider2;
	public static anywheresoftware.b4j.objects.SliderWrapper _slider3;
	public static anywheresoftware.b4j.objects.SliderWrapper _elevslider1;
	public static anywheresoftware.b4j.objects.ComboBoxWrapper _geoloccomboboxhr;
	public static anywheresoftware.b4j.objects.ComboBoxWrapper _geoloccomboboxmin;
	public static anywheresoftware.b4j.objects.ComboBoxWrapper _geoloccomboboxsec;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btn_left;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btn_right;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btn_up;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btn_dwn;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btnelevcorrdoit;
	public static anywheresoftware.b4j.objects.ButtonWrapper _geolocbtndo;
	public static anywheresoftware.b4j.objects.ButtonWrapper _geolocbtncancel;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btnat;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btndwnstart;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btnoptcont;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btnoptcancel;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btnoptundo;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btntcdir;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btntccancel;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btntccont;
	public static anywheresoftware.b4j.objects.ButtonWrapper _elevbtncancel;
	public static anywheresoftware.b4j.objects.ButtonWrapper _elevbtnenter;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btncsventer;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btncsvcancel;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btncsv3;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btncsv4;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btncsvset;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btncsvdelete;
	public static anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper _rbcedms;
	public static anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper _rbcedd;
	public static anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper _rbdwnarea;
	public static anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper _rbdwntrack;
	public static anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper _rbosmandformat;
	public static anywheresoftware.b4j.objects.CheckboxWrapper _checkhidden;
	public static anywheresoftware.b4j.objects.ButtonWrapper _closeinfowindowbutton;
	public static anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper _radiobutton1;
	public static anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper _radiobutton2;
	public static anywheresoftware.b4j.objects.CheckboxWrapper _rbobenlinks;
	public static anywheresoftware.b4j.objects.CheckboxWrapper _rbuntenrechts;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _textfield1;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _textfield2;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtname;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _infotab0;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _infobox;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _lbltiles;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _txttileinfo;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _txtdesc;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmaxcopylat;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmincopylon;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmaxcopylon;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmincopylat;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txttcminz;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txttcmaxz;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _elevtextfield1;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _geoloctextfield1;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtceelev;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtcelat;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtcelon;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtcename;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtoptdist;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtoptdeg;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtcecmt;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtelevcorr;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmaxzoom;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtminzoom;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmapname;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtdwnurl;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtdwnopt;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtdwnpath;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtdwnage;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmindwld;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmaxdwld;
	public static anywheresoftware.b4j.objects.ComboBoxWrapper _txtcetype;
	public static anywheresoftware.b4j.objects.LabelWrapper _lbldownld;
	public static anywheresoftware.b4j.objects.LabelWrapper _lbltrkname;
	public static anywheresoftware.b4j.objects.LabelWrapper _lbldownindex;
	public static anywheresoftware.b4j.objects.LabelWrapper _lbltileinfo;
	public static anywheresoftware.b4j.objects.LabelWrapper _lbldwnage;
	public static anywheresoftware.b4j.objects.LabelWrapper _lblcopypath;
	public static anywheresoftware.b4j.objects.LabelWrapper _main_label1;
	public static anywheresoftware.b4j.objects.LabelWrapper _lblelevcorr1;
	public static anywheresoftware.b4j.objects.LabelWrapper _lblopt1;
	public static anywheresoftware.b4j.objects.LabelWrapper _txttc1;
	public static anywheresoftware.b4j.objects.LabelWrapper _label4;
	/**
	 * Both arrays are null until assigned. Their length is fixed once they are created.
	 */
	public static Object[] waypointRow;
	public static Object[] coordValues;
	/**
	 * The list wrappers are null references here and must be created before any call on them.
	 */
	public static anywheresoftware.b4a.objects.collections.List pointList;
	public static anywheresoftware.b4a.objects.collections.List kmlPoints;
	public static anywheresoftware.b4a.objects.collections.List mapDataList;
	public static anywheresoftware.b4a.objects.collections.List downloadQueue;
	public static anywheresoftware.b4a.objects.collections.List tempFileList;
	/**
	 * trackCount is held apart from trackPoints.length. The declarations do not link the two, so a
	 * resize of one leaves the other unchanged.
	 */
	public static int trackCount;
	/**
	 * Array slots start as null. Each element needs both new and Initialize before its fields can
	 * be read as a valid point.
	 */
	public static main._tp[] trackPoints;
	/**
	 * Null until assigned. After new, its IsInitialized stays false and its scales stay 0 until
	 * Initialize runs.
	 */
	public static main._cv canvasState;
	public static main._bikespeed bikeSpeed;
	public static main._srtm _h_f;
	/**
	 * All double fields start at 0.0 by Java default. For coordinates, 0.0 is itself a real
	 * latitude or longitude, so it gives no way to tell "not yet set" from a real value.
	 */
	public static double distanceScale;
	public static double centerLat;
	public static double centerLon;
	public static double bearing;
	public static double _last_lat;
	public static double _last_lon;
	/**
	 * These extremes start at 0.0, not at plus or minus infinity. For example, if every point lies
	 * at latitude 48, maxLat only becomes 48 once code seeds it from a real point, and until then
	 * it holds a bound of 0.0 that no point reached.
	 */
	public static double minLat;
	public static double maxLat;
	public static double minLon;
	public static double maxLon;
	public static double minElev;
	public static double maxElev;
	public static double maxSpeed;
	public static double startTime;
	public static double endTime;
	public static double clickLon;
	public static double clickLat;
	public static double maxLon2;
	public static double pointBLat;
	public static double minLon2;
	public static double pointBLon;
	public static double lastClickLat;
	public static double lastClickLon;
	public static double speedSum;
	public static double avgSpeed;
	public static double lastTime;
	public static double distanceSum;
	public static double totalTime;
	public static double movingTime;
	public static double elapsedHours;
	public static double copyLonMax;
	public static double osmRefresh;
	public static double elevHysteresis;
	public static double totalAscent;
	public static double totalDescent;
	public static double lastSaveTime;
	public static double downloadCount;
	public static double copyLonMin;
	public static double copyLatMax;
	public static double bottomLatitude;
	public static double pauseStartTime;
	/**
	 * Int fields default to 0, which is also a valid first index. An index left unset therefore
	 * points at the first element rather than at "none".
	 */
	public static int endIndex;
	public static int _last_zoom;
	public static int currentZoom;
	public static int pointCount;
	public static int selectionStart;
	public static int selectionEnd;
	public static int maxZoom;
	public static int firstIndex;
	public static int starIndex;
	public static int downloadStep;
	public static int recentFileStart;
	public static int trackNumber;
	public static int downloadIndex;
	public static int minZoom;
	public static int tileYMin;
	public static int downloadedBytes;
	public static int downloadedTiles;
	/**
	 * optDist and optDeg are ints, so any distance or angle stored here has its fraction dropped.
	 */
	public static int optDist;
	public static int _lv1_sel_line;
	public static int optDeg;
	public static int trackIndex;
	public static int tileXMin;
	public static int tileXMax;
	public static int dragIndex;
	public static int tileYMax;
	public static int maxSpeedIndex;
	public static int maxElevIndex;
	public static int movingCount;
	public static int mapSelectMode;
	public static int tileCount;
	public static int _map_width;
	public static int _map_height;
	public static int maxTiles;
	public static int clickedIndex;
	/**
	 * All flags start false. A feature check that reads one before it is set sees "absent" or
	 * "off".
	 */
	public static boolean keepTileTable;
	public static boolean elevLoopActive;
	public static boolean autoLoadEnabled;
	public static boolean hasElevation;
	public static boolean hasTime;
	public static boolean hasCadence;
	public static boolean _d_zoom;
	public static boolean hasTemperature;
}
