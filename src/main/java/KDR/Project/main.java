package KDR.Project;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.SaxParser;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CanvasWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.ColorPickerWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.DatePickerWrapper;
import anywheresoftware.b4j.objects.DialogResponse;
import anywheresoftware.b4j.objects.DirectoryChooserWrapper;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.ProgressIndicatorWrapper;
import anywheresoftware.b4j.objects.ScrollPaneWrapper;
import anywheresoftware.b4j.objects.Shell;
import anywheresoftware.b4j.objects.SliderWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.objects.TableViewWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.objects.WebViewWrapper;
import anywheresoftware.b4j.objects.collections.JSONParser;

import b4j.example.dateutils;
import b4j.example.httpjob;
import b4j.example.httputils2service;
import b4j.example.pagelayout;
import b4j.example.pageorientation_static;
import b4j.example.paper;
import b4j.example.paper_static;
import b4j.example.printer;
import b4j.example.printer_static;
import b4j.example.printerjob;
import b4j.example.printerjob_static;

import java.util.Arrays;

import javafx.application.Application;
import javafx.scene.Node;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.TextAlignment;
import javafx.stage.Screen;
import javafx.stage.Stage;

import uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate;
import uk.co.jalmevik.b4j.jfxtras.labs.map.MapPane;
import uk.co.jalmevik.b4j.jfxtras.labs.map.render.DefaultMapLine;
import uk.co.jalmevik.b4j.jfxtras.labs.map.render.ImageMapMarker;
import uk.co.jalmevik.b4j.jfxtras.labs.map.render.MapNodeHost;
import uk.co.jalmevik.b4j.jfxtras.labs.map.render.SimpleMapMarker;
import uk.co.jalmevik.b4j.jfxtras.labs.map.tile.CustomTilePathBuilder;
import uk.co.jalmevik.b4j.jfxtras.labs.map.tile.CustomTileSource;

/**
 * Entry class of the JavaFX application. All state below is static, so every instance and every
 * part of the program shares one copy of each field.
 */
@SuppressWarnings({"ConstantConditions", "unused", "rawtypes"})
public class main extends Application {
	/**
	 * Record for one track point. It holds position, elevation, time, distance and speed as
	 * doubles, with temperature and cadence as ints and a colour and name for display.
	 * Time is in DateTime ticks (milliseconds), dist is the cumulative distance from the track
	 * start in km, Speed is in km/h, Elev in meters, lat and lon in degrees.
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
		 * Resets every field. Slots in trackPoints are reused, so a slot is reset before it is
		 * filled.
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
		public String toString() {return BA.TypeToString(this, false);}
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
     * Record type with a name and a coordinate text. Until Initialize is called, IsInitialized is
     * false and both strings are null.
     * This holds the name and raw coordinate text of one KML placemark, filled as its elements
     * end.
     */
    public static class _k_point {
        public boolean IsInitialized;
        public String name;
        public String Coordinates;
        /**
         * Sets the flag and replaces both nulls with empty strings, so callers can concatenate or
         * compare without null checks.
         */
        public void Initialize() {
            this.IsInitialized = true;
            this.name = "";
            Coordinates = "";
        }
        @Override
        public String toString() {
            // Text form comes from the BA helper rather than from listing the fields by hand.
            return BA.TypeToString(this, false);
        }}

	/**
	 * Created eagerly when the class loads, so this instance exists before any JavaFX start-up
	 * code runs.
	 */
	public static main mostCurrent = new main();
	/**
	 * The two strings repeat this package name and this fully qualified class name. Keep them
	 * matching if the class is moved or renamed.
     * One BA shared by the whole class. It is created once, during class initialization, before
     * start can run.
     */
	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
    public static boolean secondaryPressed = false ;
    static {
        // The class's subs are loaded before any event is raised below, so those events can reach
        // handlers in this class.
        ba.loadHtSubs(main.class);
        // Matched by class name only, so the two events fire only when the runtime supplies a BA
        // subclass whose name ends in ShellBA. A plain FxBA skips them.
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            // CREATE carries the full class name and the BA itself, and is raised only after
            // SHELL.
            ba.raiseEvent2(null, true, "CREATE", true, "KDR.Project.main", ba);
        }
    }
//Sub Process_Globals
	/*
	 * Global declarations
	 */
	// Interface to JavaFX
	/**
	 * Stays null until assigned. Any use before that assignment fails with a NullPointerException.
	 */
	public static anywheresoftware.b4a.keywords.Common __c;
	public static String appVersion;
	public static String appTitle;
	public static JFX jfx;
	/**
	 * Each window is held in its own static field and is null until created. Code that can run
	 * before a window is built must check for null first.
	 */
	// ## Main Form
	    // Declaration of GUI elements
	public static Form mainForm;
	public static anywheresoftware.b4j.objects.Form extraForm;
	public static anywheresoftware.b4j.objects.Form downloadForm;
	public static anywheresoftware.b4j.objects.Form editNameForm;
	public static anywheresoftware.b4j.objects.Form elevCorrForm;
	public static Form optimizeForm;
    public static Form coordForm;
	public static anywheresoftware.b4j.objects.Form secondaryForm;
	public static anywheresoftware.b4j.objects.Form infoForm;
	public static Form tileCopyForm;
	public static anywheresoftware.b4j.objects.Form newTimeForm;
	public static Form waypointInfoForm;
	public static Form csvForm;
	public static anywheresoftware.b4j.objects.Form elevHysteresisForm;
	public static Form geoLocationForm;
	public static anywheresoftware.b4j.objects.Form preViewForm;
	public static MenuItemWrapper.MenuBarWrapper _mnbar;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnmumfile;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mngpxrtestore;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnfastsave;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnclose;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnuabout;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnundo;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnundowp;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mngeoloc;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnwpsave;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnpause;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnrtelist;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mndwmldmap;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mncheckupdate;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnonlinemap;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mntileinfo;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnlv1showall;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mntilecopy;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mncsvformat;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnelevhysterese;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mntable2ahw;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mngpxtrksave;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnlv1tolist;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnctxtlremove;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnctxtlselect;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnexpetappen;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnctxtleditname;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mncopyrange;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnfitmark;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mngpxturnwp;
	public static MenuItemWrapper.ConcreteMenuItemWrapper _mnlv1unvisible;
	/**
	 * From here on the menu items are check items, which keep a checked state. The items above are
	 * plain actions with no state.
	 */
	public static MenuItemWrapper.CheckMenuItemWrapper _mntime;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnwpall;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnaddpoint;
	// menus and controls
	public static MenuItemWrapper.CheckMenuItemWrapper _mninspoint;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnmovpoint;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnnewtrack;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnwpnew;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnspd;
	public static MenuItemWrapper.CheckMenuItemWrapper _mngrad;
	public static MenuItemWrapper.CheckMenuItemWrapper _mntemp;
	public static MenuItemWrapper.CheckMenuItemWrapper _mncadence;
	public static MenuItemWrapper.CheckMenuItemWrapper _mntp2wp;
	public static MenuItemWrapper.CheckMenuItemWrapper _mntable2hwdel;
	public static MenuItemWrapper.CheckMenuItemWrapper _mntable2renumber;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnautozoom;
	public static MenuItemWrapper.CheckMenuItemWrapper _mntpcenter;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnzoom;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnosmauto;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _tiletablectxdel;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _tiletablectxdwn;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mnbikespeed;
	public static MenuItemWrapper.CheckMenuItemWrapper _mntp2rtpt;
	public static anywheresoftware.b4j.objects.MenuItemWrapper.CheckMenuItemWrapper _mnswpformat;
	/**
	 * The map pane and the map objects below share one static copy. Replacing one of them affects
	 * every window that reads it.
	 */
	public static MapPane mapPane;
	public static TableViewWrapper _table2;
	/** tabelle waypoints */
	public static TableViewWrapper _tablewp;
	public static anywheresoftware.b4j.objects.TableViewWrapper _tiletable;
	public static TableViewWrapper _tableviewcsv;
	public static TableViewWrapper _tabletour;
    public static ListViewWrapper _lv1;
	public static ListViewWrapper _listviewcsv1;
	public static TabPaneWrapper _tabpane1;
	public static anywheresoftware.b4j.objects.TabPaneWrapper.TabWrapper _tab1;
	public static anywheresoftware.b4j.objects.TabPaneWrapper.TabWrapper _tab2;
	public static anywheresoftware.b4j.objects.TabPaneWrapper.TabWrapper _tab3;
	public static anywheresoftware.b4j.objects.TabPaneWrapper.TabWrapper _tabwp;
	public static anywheresoftware.b4j.objects.TabPaneWrapper.TabWrapper _tabtour;
	public static CanvasWrapper _canvas1;
	public static WebViewWrapper _wv2;
	public static anywheresoftware.b4j.objects.ImageViewWrapper imageView;
	public static anywheresoftware.b4j.objects.PaneWrapper.AnchorPaneWrapper _infowindow;
	public static anywheresoftware.b4j.objects.LabelWrapper _infowindowdesclabel;
	public static anywheresoftware.b4j.objects.LabelWrapper _infowindowtitlelabel;
	public static LabelWrapper _tourlabel;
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
    public static SimpleMapMarker redMarker;
    /** The marker of the waypoint last shown by showWaypoint. */
    public static SimpleMapMarker _permanentmarker = new SimpleMapMarker();
	public static uk.co.jalmevik.b4j.jfxtras.labs.map.render.SimpleMapMarker firstMarker;
	public static uk.co.jalmevik.b4j.jfxtras.labs.map.render.ImageMapMarker centerMarker;
	public static ImageViewWrapper.ImageWrapper centerIcon;
	public static DefaultMapLine routeLine;
    public static DefaultMapLine line2;
    public static DefaultMapLine selectionLine;
	public static ProgressIndicatorWrapper.ProgressBarWrapper _pb1;
    public static ColorPickerWrapper _colorpic;
	public static DirectoryChooserWrapper _copydirchooser;
	public static FileChooserWrapper fileChooser;
	public static anywheresoftware.b4a.objects.SaxParser xmlParser;
	public static File.TextWriterWrapper gpxWriter;
	public static anywheresoftware.b4a.objects.Timer timer;
	public static anywheresoftware.b4a.objects.Timer mouseTimer;
	public static anywheresoftware.b4a.objects.Timer viewTimer;
	public static anywheresoftware.b4a.objects.Timer meTimer;
	public static anywheresoftware.b4a.objects.Timer saveTimer;
	public static DatePickerWrapper _datepicker1;
	public static DatePickerWrapper _geolocdatepicker1;
	public static SliderWrapper _slider1;
	public static anywheresoftware.b4j.objects.SliderWrapper _slider2;
	public static SliderWrapper _slider3;
	public static anywheresoftware.b4j.objects.SliderWrapper _elevslider1;
	public static ComboBoxWrapper _geoloccomboboxhr;
	public static ComboBoxWrapper _geoloccomboboxmin;
	public static ComboBoxWrapper _geoloccomboboxsec;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btn_left;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btn_right;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btn_up;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btn_dwn;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btnelevcorrdoit;
	public static anywheresoftware.b4j.objects.ButtonWrapper _geolocbtndo;
	public static anywheresoftware.b4j.objects.ButtonWrapper _geolocbtncancel;
	public static ButtonWrapper _btnat;
	public static ButtonWrapper _btndwnstart;
	public static ButtonWrapper _btnoptcont;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btnoptcancel;
	public static ButtonWrapper _btnoptundo;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btntcdir;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btntccancel;
	public static ButtonWrapper _btntccont;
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
    public static CheckboxWrapper _checkhidden;
	public static anywheresoftware.b4j.objects.ButtonWrapper _closeinfowindowbutton;
	public static anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper _radiobutton1;
	public static anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper _radiobutton2;
	public static anywheresoftware.b4j.objects.CheckboxWrapper _rbobenlinks;
	public static anywheresoftware.b4j.objects.CheckboxWrapper _rbuntenrechts;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _textfield1;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _textfield2;
	public static TextInputControlWrapper.TextFieldWrapper _txtname;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _infotab0;
	public static TextInputControlWrapper.TextAreaWrapper _infobox;
	public static TextInputControlWrapper.TextAreaWrapper _lbltiles;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _txttileinfo;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextAreaWrapper _txtdesc;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmaxcopylat;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmincopylon;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmaxcopylon;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmincopylat;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txttcminz;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txttcmaxz;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _elevtextfield1;
	public static TextInputControlWrapper.TextFieldWrapper _geoloctextfield1;
    public static TextInputControlWrapper.TextFieldWrapper _txtceelev;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtcelat;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtcelon;
    public static TextInputControlWrapper.TextFieldWrapper _txtcename;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtoptdist;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtoptdeg;
    public static TextInputControlWrapper.TextFieldWrapper _txtcecmt;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtelevcorr;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmaxzoom;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtminzoom;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmapname;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtdwnurl;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtdwnopt;
	public static TextInputControlWrapper.TextFieldWrapper _txtdwnpath;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtdwnage;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmindwld;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtmaxdwld;
	public static ComboBoxWrapper _txtcetype;
	public static anywheresoftware.b4j.objects.LabelWrapper _lbldownld;
	public static anywheresoftware.b4j.objects.LabelWrapper _lbltrkname;
	public static anywheresoftware.b4j.objects.LabelWrapper _lbldownindex;
	public static anywheresoftware.b4j.objects.LabelWrapper _lbltileinfo;
	public static anywheresoftware.b4j.objects.LabelWrapper _lbldwnage;
	public static anywheresoftware.b4j.objects.LabelWrapper _lblcopypath;
	public static LabelWrapper _main_label1;
	public static anywheresoftware.b4j.objects.LabelWrapper _lblelevcorr1;
	public static anywheresoftware.b4j.objects.LabelWrapper _lblopt1;
	public static anywheresoftware.b4j.objects.LabelWrapper _txttc1;
	public static anywheresoftware.b4j.objects.LabelWrapper _label4;
	/**
	 * Both arrays are null until assigned. Their length is fixed once they are created.
	 */
	public static Object[] waypointRow;
	public static Object[] editedWaypointRow;
	/**
	 * The list wrappers are null references here and must be created before any call on them.
	 */
	public static List pointList;
	public static anywheresoftware.b4a.objects.collections.List kmlPoints;
	public static List mapDataList;
	public static List downloadQueue;
	public static List _tempfilelist;
	/**
	 * pointCapacity is held apart from trackPoints.length. The declarations do not link the two, so a
	 * resize of one leaves the other unchanged.
	 */
	public static int pointCapacity;
	/**
	 * Array slots start as null. Each element needs both new and Initialize before its fields can
	 * be read as a valid point.
	 */
	/**
	 * Only indices 0 to _pointcount-1 are read. Those with index 0 or _pointcount-1 mark the ends
	 * of the whole track.
	 */
	// track point data
	public static _tp[] trackPoints;
	/**
	 * Null until assigned. After new, its IsInitialized stays false and its scales stay 0 until
	 * Initialize runs.
	 */
	public static _cv canvasState;
	public static _bikespeed bikeSpeed;
	public static main._srtm hgtTile;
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
	// global collected min/max GPS coordinates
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
	public static double lastClickLat;
	public static double lastClickLon;
	public static double speedSum;
	public static double avgSpeed;
	public static double lastTime;
	public static double distanceSum;
	public static double totalTime;
	public static double movingTime;
	public static double restHours;
	public static double copyLonMax;
	public static double osmRefresh;
	public static double elevHysteresis;
	public static double totalAscent;
	public static double totalDescent;
	public static double downloadCountStart;
	public static double downloadCount;
	public static double copyLonMin;
	public static double copyLatMax;
	public static double copyLatMin;
	public static double pauseStartTime;
	/**
	 * Int fields default to 0, which is also a valid first index. An index left unset therefore
	 * points at the first element rather than at "none".
	 */
	public static int endIndex;
	public static int _last_zoom;
	public static int currentZoom;
	// some global data
	public static int pointCount;
	/**
	 * _selectionstart and _endindex bound an inclusive range; the loops below run up to and
	 * including _endindex.
	 */
	public static int selectionStart;
	public static int selectionEnd;
	public static int maxZoom;
	public static int firstIndex;
	public static int starIndex;
	public static int downloadStep;
	public static int recentFileStart;
	public static int trackNumber;
	public static int _downloadindex;
	public static int minZoom;
	public static int tileYMin;
	public static int downloadedBytes;
	public static int downloadedTiles;
	/**
	 * optDist and optGapSeconds are ints, so any distance or time gap stored here has its fraction dropped.
	 */
	public static int optDist;
	public static int _lv1_sel_line;
	public static int optGapSeconds;
	public static int trackIndex;
	public static int tileXMin;
	public static int tileXMax;
	public static int dragIndex;
	public static int tileYMax;
	public static int maxSpeedIndex;
	public static int maxElevIndex;
	public static int movingCount;
	public static int selectedTab;
	public static int tileCount;
	// Width and height start at zero. Code that divides by them must wait until a real size is
	// assigned.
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
	public static boolean inCancelled;
	public static boolean paused;
	public static boolean inKmlPlacemark;
public static boolean inRoute;
public static boolean inSegment;
	public static boolean inKmlCoordinates;
public static boolean inMetadata;
public static boolean inExtensions;
public static boolean inWaypoint;
public static boolean needsStore;
	public static boolean inTrkOrRte;
	public static boolean geolocPending;
    public static boolean csvLoaded;
	public static boolean _map1_flag;
public static boolean hasPois;
	public static boolean stateFlagB7;
	// configuration flags
public static boolean _gpxwpmap_flag;
	public static boolean _gpxsegment_flag;
	public static boolean trackInView;
	public static boolean stateFlagC2;
    public static boolean busy;
    public static boolean noElev;
    public static boolean showAllFlag;
	public static boolean memoryWarningShown;
    /**
     * Static strings start as null, not empty, so check for null before use.
     */
    public static String settingsFile;
	public static String mapsFileName;
	public static String _h_av;
	public static String _h_mis;
	//currently loaded waypoint file name
    public static String waypointFileName;
	public static String pathSeparator;
    public static String workDir;
	public static String inputFolder;
	public static String waypointDir;
	public static String _copydestdir;
	public static String inputFileName;
	public static String fitCsvFileName;
    public static String descriptionValue;
	public static String osmDir;
	public static String hgtFileName;
    public static String hgtDir;
    public static String elevUrl;
    public static String trackName;
    public static String trackDesc;
    public static String currentText;
    public static String nameText;
    public static String columnOrder;
	public static String offlineMap;
    public static String offlineUrl;
	public static String offlinePath;
    public static String offlineOption;
	public static String stringF5;
	public static String downloadMinZoom;
	public static String downloadMaxZoom;
	public static String geoDiff;
    public static String defaultIcon;
    public static long pictureTime;
    public static dateutils dateUtils;
    public static httputils2service httpUtils;
    public static paper_static _paper_static;
    public static pageorientation_static _pageorientation_static;
    public static printer_static _printer_static;
    public static printerjob_static _printerjob_static;
    public static calc calculator;
    public static update updater2;
    private static boolean processGlobalsRun;
	// key tables for xorToString: package name, empty string, derived key
	private static byte[][] lookupTables;
	public static boolean _cancelloading;
	public static boolean _cancelled;
	public static double avgTileBytes;
	public static int diagramEndIndex;
	public static String tileDir;
    public static int currentIndex;
    public static int previousIndex;
public static boolean inTrack;
public static boolean segmentStarted;
public static boolean hasRoute;
public static boolean trackStored;
	public static int outsideViewAnswer;
	public static double lastElev;
    public static boolean rightClickFlag ;
	// Unused second names of fields above; every use goes through the fuller name.
	public static anywheresoftware.b4j.objects.JFX fx;
	public static anywheresoftware.b4j.objects.DirectoryChooserWrapper copyDirChooser;
	public static anywheresoftware.b4a.objects.collections.List tempFileList;
	public static double maxLon2;
	public static double pointBLat;
	public static double minLon2;
	public static double pointBLon;
	public static int downloadIndex;
	private static byte[][] byteTables;
	public static String _appversion;
	public static String _apptitle;
	public static JFX _jfx;
	public static Form _mainform;
	public static Form _extraform;
	public static Form _downloadform;
	public static Form _editnameform;
	public static Form _elevcorrform;
	public static Form _optimizeform;
	public static Form _coordform;
	public static Form _secondaryform;
	public static Form _infoform;
	public static Form _tilecopyform;
	public static Form _newtimeform;
	public static Form _infoform2;
	public static Form _csvform;
	public static Form _elevhysteresisform;
	public static Form _geolocationform;
	public static Form _previewform;
	public static List _mapdatalist;
	public static List _downloadqueue;
	public static _tp[] _trackpoints;
	public static double _minelev;
	public static double _maxelev;
	public static int _pointcount;
	public static int _selectionstart;
	public static int _selectionend;
	public static int _downloadstep;
	public static int _tracknumber;
	public static int _minzoom;
	public static int _maxzoom;
	public static int _maxelevindex;
	public static String _filesep;
	public static String _osmdir;
	public static String _trackname;
	public static String _trackdesc;
	public static String _mapprefix;
	public static String _downloadname;
	public static String _downloaddest;
	public static String _filestring;
	public static String _columnorder;
	public static MapPane _mappane;
	public static double _copylonmin;
	public static double _copylonmax;
	public static double _copylatmax;
	public static double _bottomlatitude;
	public static int _optdist;
	public static int _optdeg;
	public static int _tilexmin;
	public static int _tileymin;
	public static int _tilexmax;
	public static int _tileymax;
	public static String _pathseparator;
	public static boolean _keeptiletable;
	public static _tp[] _pathpoints;
	public static double _maxspeed;
	public static double _starttime;
	public static double _endtime;
	public static double _speedsum;
	public static double _movingtime;
	public static double _elapsedhours;
	public static int _movingcount;
	public static int _endindex;
	public static String _offlinepath;
	public static calc _calc;
	public static int maxPoints;
	public static int lastIndex;
	public static boolean hasElevationRange;
	public static String wpFileName;
	public static _tp[] trackpunkt;
	public static double startti;
	public static double endti;
	public static double movingti;
	public static double asc;
	public static int lastidx;
	public static int selStartPoint;
	public static int selEndPoint;
	public static int trackidx;
	public static String csvdir;
	public static String mmpoidir;
	public static String trackfile;
	public static String currtrackdesc;
	public static String trackname;
	public static String trackdesc;
	public static Object[] wpRowValues;
	public static String copyDestDir;
	public static List _kmlpoints;
	public static boolean _inkmlplacemark;
	public static String _waypointdir;
	public static String _decodedtext1;
	public static String _decodedtext2;
	public static JFX _fx;
	public static Form _form2;
	public static Form _form3;
	public static Form _form4;
	public static Form _form5;
	public static Form _form6;
	public static Form _form7;
	public static Form _form8;
	public static Form _form9;
	public static Form _form10;
	public static Form _form11;
	public static Form _form12;
	public static Form _form13;
	public static Form _form14;
	public static Form _form15;
	public static Form _form16;
	public static boolean localMode;
	public static String stringC0;
	public static String inputDir;
	public static String inputFile;
	public static String waypointFile;


    /**
     * Called by launch on the JavaFX application thread with the primary stage. Any failure here
     * ends the process.
     */
    public void start(final Stage stage) {
        try {
            // Set before any form is created in this method.
            System.setProperty("prism.lcdtext", "false");	//disable LCD text rendering
            // Stored before the globals and the form are set up, so code reached from them can get
            // at this Application instance.
            FxBA.application = this;
            // Density is taken from the primary screen only. Forms shown on another screen with a
            // different DPI still use this value.
            Common.setDensity(javafx.stage.Screen.getPrimary().getDpi());
            Common.LogDebug("Program started.");
            // Runs before the first Form exists and before appstart is raised, so handlers see
            // initialized globals.
            initializeProcessGlobals();
            Form primaryForm = new Form();
            // Wraps the stage given by JavaFX in a Form with an initial size of 1000 by 750.
            primaryForm.initWithStage(ba, stage, 1000.0, 750.0);
            // The handler receives two parameters: the form, and the raw command-line arguments as
            // one String array. With no arguments, the array is empty, not null.
            ba.raiseEvent(null, "appstart", primaryForm, getParameters().getRaw().toArray(new String[0]));
            }
            catch (Throwable throwable) {
                // Catching Throwable covers errors as well as exceptions. After printing, the
                // process exits with status 1, so no JavaFX runtime is left running without a
                // window.
                BA.printException(throwable, true);
                System.exit(1);
            }
    }

/**
 * launch builds an instance of this class and calls start. It returns only when the JavaFX
 * application ends.
 */
public static void main(String[] args) {
        launch(args);
    }
/**
 * Returns the class object itself, not an instance.
 */
public static Class<?> getObject() {
		return main.class;
	}

public static String startTrack(double lat, double lon) throws Exception {
	String elev = "";
	pointCount = 0;
	// A new track always restarts at slot 0 and overwrites earlier points, so trackPoints must
	// already be allocated when this runs. Initialize clears every field of the reused slot.
	trackPoints[pointCount].Initialize();
	trackPoints[pointCount].name = BA.NumberToString(pointCount);
	trackPoints[pointCount].dist = 0;
	// bikeSpeed.ve is a string and is parsed directly, so a non-numeric value throws
	// NumberFormatException before the point is stored.
	trackPoints[pointCount].Speed = Double.parseDouble(bikeSpeed.ve);
	elev = _fetchelevation(lat, lon);
	// If the elevation lookup returns non-numeric text, the start point gets 0 m because there is
	// no earlier point to copy from.
	if (Common.IsNumber(elev)) {trackPoints[pointCount].Elev = Double.parseDouble(elev); }
	else {trackPoints[pointCount].Elev = 0.0;}
	trackPoints[pointCount].lat = lat; 
	trackPoints[pointCount].lon = lon; 
	trackPoints[pointCount].time = DateTime.getNow();
	trackPoints[pointCount].color = JFX.Colors.LightGray;
	_store_list (trackNumber, 0, 0, false, false);
	_infobox.setText("weitere Punkte mit der rechten Maustaste anfügen");
	_mnnewtrack.setSelected(false); 
	_mnaddpoint.setSelected(true); 
	// From here on, pointCount is both the number of stored points and the index of the next free
	// slot. addTrackPoint reads slot pointCount - 1 as the previous point, so startTrack must run
	// first.
	pointCount += 1;
	return "";
}

public static int queueTile(int zoom, int tileX, int tileY) throws Exception {
	int n1 = 0;
	String fileUrl = "";

	n1 = 0;
	// Queue key is "zoom/x/y.png", e.g. zoom 12, x 2200, y 1343 gives "12/2200/1343.png".
	fileUrl = BA.NumberToString(zoom) + "/" + BA.NumberToString(tileX) + "/" + BA.NumberToString(tileY) + ".png";
	// A tile already in the queue is not added again. The method returns 1 for a newly queued tile
	// and 0 for a duplicate, so callers can sum the results.
	if (downloadQueue.IndexOf(fileUrl) < 0) {
		downloadQueue.Add(fileUrl);
		n1 += 1;
	}
	return n1;
}

public static String addTrackPoint(double lat,  double lon) throws Exception {
	String elev = "";

	if (pointCount < 1) {
		return "";
	}
	trackPoints[pointCount].Initialize();
	trackPoints[pointCount].name = BA.NumberToString(pointCount);
	trackPoints[pointCount].lat = lat; 
	trackPoints[pointCount].lon = lon; 
	
	// The distance is cumulative: the previous point's total plus the length of the new segment.
	trackPoints[pointCount].dist = trackPoints[pointCount - 1].dist + calcDistance(trackPoints[pointCount - 1].lat, trackPoints[pointCount - 1].lon, lat, lon, false);
	trackPoints[pointCount].Speed = (trackPoints[pointCount - 1].Speed + Double.parseDouble(bikeSpeed.ve))/2.0;
	elev = _fetchelevation(lat, lon);
	if (Common.IsNumber(elev)) {
		trackPoints[pointCount].Elev = Double.parseDouble(elev);
		hasElevation = true;
	}
	else {
		// Without a numeric elevation, the point repeats the previous elevation so the profile has
		// no drop to zero. hasElevation is set only when a real value arrives.
		trackPoints[pointCount].Elev = trackPoints[pointCount - 1].Elev;
	}
	trackPoints[pointCount].time = trackPoints[pointCount - 1].time + 60000;	// one minute after the previous point
	trackPoints[pointCount].color = JFX.Colors.LightGray;
	_store_list (trackNumber, 0, pointCount, false, false);
	if (routeLine.IsInitialized()) { mapPane.RemoveMapLine(routeLine.getObject());}	// remove previous one
	// The count includes the new point before the line, table and diagram are rebuilt.
	pointCount = pointCount + 1;
	buildPointList();
	// The old line was removed above, so only one route line stays on the map after this
	// re-initialization.
	routeLine.Initialize2("Line1", (Color) JFX.Colors.Red, 5, 0, pointList);
	mapPane.AddMapLine(routeLine.getObject());

	_table2_update();
	// Keeps the newest rows in view and never scrolls to a negative row, e.g. pointCount 10
	// scrolls to row 7 and pointCount 2 to row 0.
	_table2.ScrollTo((int) Common.Max(pointCount-3, 0));

	drawDiagram();
	_showtrackinfo();

	return "";
}

/**
 * Logs the error text and the stack trace.
 */
public static boolean _application_error(B4AException Error,String StackTrace) throws Exception{
		Common.LogImpl("8131073",BA.ObjectToString(Error),0);
		Common.LogImpl("8131074",StackTrace,0);
		return true;
	}
public static String _appstart(final anywheresoftware.b4j.objects.Form Form1,final String[] Args) throws Exception{
		String OsName = "";
	
		mainForm = Form1;
		mainForm.getRootPane().LoadLayout(ba,"Main");
		mainForm.setIcon(main.jfx.LoadImage(Common.File.getDirAssets(),"KDRGPS.png").getObject());
		mainForm.setTitle("KDR-M-Analyser");
		mainForm.Show();
		// The second layout loads into the same root pane after Show, and the info label is
		// written only after this.
		mainForm.getRootPane().LoadLayout(ba,"InfoWindow");
		_main_label1.setText(mainForm.getTitle()+" started");
		downloadForm.Initialize(ba,"DwnLdForm",400.00,465.00);
		downloadForm.getRootPane().LoadLayout(ba,"DownloadOSM");
		downloadForm.setTitle("Karten Manager");
		downloadForm.SetFormStyle("UTILITY");
		downloadForm.SetOwner(mainForm);
		secondaryForm.Initialize(ba,"TileInfo",401.00,450.00);
		secondaryForm.getRootPane().LoadLayout(ba,"TileInfo.fxml");
		secondaryForm.setTitle("Kartenkachel Inspektor");
		secondaryForm.SetOwner(mainForm);
		secondaryForm.SetFormStyle("UTILITY");
		secondaryForm.setResizable(anywheresoftware.b4a.keywords.Common.False);
		infoForm.Initialize(ba,"TileView",(double) (-1),(double) (-1));
		infoForm.getRootPane().LoadLayout(ba,"TileView.fxml");
		// The tile view belongs to the tile inspector, not to the main form.
		infoForm.SetOwner(secondaryForm);
		infoForm.SetFormStyle("UTILITY");
		infoForm.setResizable(anywheresoftware.b4a.keywords.Common.False);
		geoLocationForm.Initialize(ba,"GeoLocation",380.00,250.00);
		geoLocationForm.getRootPane().LoadLayout(ba,"GeoLocation");
		geoLocationForm.SetOwner(mainForm);
		geoLocationForm.setTitle("Geo Location Suche");
		geoLocationForm.setIcon(main.jfx.LoadImage(Common.File.getDirAssets(),"KDRGPS.png").getObject());
		geoLocationForm.SetFormStyle("DECORATED");
		waypointInfoForm.Initialize(ba,"WaypointInfo",(double) (-1),(double) (-1));
		waypointInfoForm.getRootPane().LoadLayout(ba,"WaypointInfo");
		waypointInfoForm.SetOwner(mainForm);
		waypointInfoForm.SetFormStyle("TRANSPARENT");
		waypointInfoForm.setTitle("Waypoint / POI Info");
		coordForm.Initialize(ba,"CoordFrm",(double) (-1),(double) (-1));
		coordForm.getRootPane().LoadLayout(ba,"CoordForm");
		coordForm.SetOwner(mainForm);
		coordForm.setTitle("Waypoint / POI Editor");
		coordForm.setIcon(main.jfx.LoadImage(Common.File.getDirAssets(),"KDRGPS.png").getObject());
		preViewForm.Initialize(ba,"PreView",500.00,800.00);
		preViewForm.getRootPane().LoadLayout(ba,"PreView.bjl");
		preViewForm.SetOwner(mainForm);
		preViewForm.setTitle("Vorschau");
		preViewForm.SetFormStyle("UTILITY");
		_scr.setPannable(anywheresoftware.b4a.keywords.Common.True);
		_txtcetype.setEditable(anywheresoftware.b4a.keywords.Common.True);
		_txtcetype.getItems().AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)("Abzweig"),(Object)("Historische Stätte"),(Object)("Ortschaft"),(Object)("Pass"),(Object)("Sehenswürdigkeit"),(Object)("Unterkunft"),(Object)("Restaurant"),(Object)("eMobil Ladesäule"),(Object)("sonstiges")}));
		_wv2.setEnabled(anywheresoftware.b4a.keywords.Common.True);
		_wv2.setVisible(anywheresoftware.b4a.keywords.Common.True);
		
		_table2.SetColumns(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"Name(:Abbiege)","Datum(J-M-T)","Zeit(hh:mm:ss)","Latitude","Longitude","Entf.(km)","Geschw.(km/h)","Höhe(m)","Grad(%)","Temp.(°C)","Cadence(rpm)"}));
		_table2.setTooltipText("Liste der Track- / Routenpunkte");
		// All eleven columns are non-sortable, so rows stay in stored point order.
		_table2.SetColumnSortable((int) (0),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (1),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (2),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (3),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (4),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (5),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (6),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (7),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (8),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (9),anywheresoftware.b4a.keywords.Common.False);
		_table2.SetColumnSortable((int) (10),anywheresoftware.b4a.keywords.Common.False);
		_tablewp.SetColumns(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"Name","Kommentar (Kontextmenü mit rechter Maustaste)","Latitude","Longitude","Höhe (m)","Type","Farbkode(RGB)","sichtbar","Entf.(km)"}));
		_tablewp.setTooltipText("Liste der Waypoints / POI / Favoriten / Placemarks, klick drauf für Anzeige in der Karte");
		_tabletour.SetColumns(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"Etappe","Start","Entfernung/km","Anstieg/m","Dauer/HH:MM","Name & Beschreibung"}));
		_tabletour.setTooltipText("den aktuellen Track mit Kontextmenü hinzu fügen");
		// The value is lowercased so "win" matches names such as "Windows 10". The empty default
		// sends an unknown OS to the else branch.
		OsName = anywheresoftware.b4a.keywords.Common.GetSystemProperty("os.name","").toLowerCase();
		if (OsName.contains("win")) {
			// On Windows the work folder is named after the form title. Changing the title set
			// above moves the work folder.
			workDir = Common.File.Combine(anywheresoftware.b4a.keywords.Common.GetEnvironmentVariable("AppData",""),main.mainForm.getTitle());
			Common.File.MakeDir(workDir,"");
		}
		else {
			workDir = Common.File.getDirApp();
		};
		// Falls back to "/" when the property is absent.
		pathSeparator = anywheresoftware.b4a.keywords.Common.GetSystemProperty("file.separator","/");
		appendStatus("Operating System '"+OsName+"' erkannt, Arbeitsverzeichnis: "+workDir);
		MenuItemWrapper.MenuWrapper fileMenu = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(),
				(Menu) _mnbar.getMenus().Get(0));
		// locate the "Beenden" entry of the first menu
		for (int i = 1; i < fileMenu.getMenuItems().getSize(); i++) {
			MenuItemWrapper.ConcreteMenuItemWrapper menuItem = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(),
					(MenuItem) fileMenu.getMenuItems().Get(i));
			if (menuItem.getText() != null && menuItem.getText().contains("Beenden")) {
				// Recent files start two places after the "Beenden" entry, e.g. "Beenden" at index
				// 5 gives 7.
				recentFileStart = i + 2;
				break;
			}
		}
		_read_init();
		// osmDir must be set by _read_init, so this line has to stay after that call.
		_copydestdir = osmDir+pathSeparator+"CopyPath";
		_mainform_resize(mainForm.getWidth(),mainForm.getHeight());
		initMap();
		secondaryForm.setWindowTop(mainForm.getWindowTop()+20);
		// Places the tile inspector about 20 px inside the main form's right edge, since it is 401
		// px wide and is offset 420 px. Example: main left 100, width 1200 gives left 880.
		secondaryForm.setWindowLeft(mainForm.getWindowLeft()+mainForm.getWindowWidth()-420);
		// The tile view sits 300 px left of the inspector, clamped to the screen's left edge at 0.
		infoForm.setWindowLeft(anywheresoftware.b4a.keywords.Common.Max(secondaryForm.getWindowLeft()-300,(double) (0)));
		infoForm.setWindowTop(secondaryForm.getWindowTop()+25);
		mouseTimer.Initialize(ba,"TimerMouse",(long) (500));
		viewTimer.Initialize(ba,"TimerView",(long) (500));
		meTimer.Initialize(ba,"TimerME",(long) (500));
		// Intervals are in milliseconds: 500 ms for the three UI timers and 300000 ms (5 minutes)
		// for saving. Only the save timer is enabled here.
		saveTimer.Initialize(ba,"TimerSave",(long) (300000));
		saveTimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
		_btnat.setVisible(anywheresoftware.b4a.keywords.Common.False);
		mapPane.SetDisplayPositionByLatLon2(centerLat,centerLon,currentZoom);
		centerIcon.Initialize(Common.File.getDirAssets(),"Center.png");
		setCenterMarker();
		updateMenus();
		if (!memoryWarningShown) { 
			_checkjavamemory();
		};
		recoverAbortedFiles();
		// the download counter restarts once a day
		if (DateTime.getNow()>DateTime.Add((long) (downloadCountStart),(int) (0),(int) (0),(int) (1))) { 
			// The new one-day window starts from now, not from the old downloadCountStart.
			downloadCountStart = DateTime.getNow();
			downloadCount = (double) (0);
		};
		// Records the starting view as the last known position and zoom.
		_last_lat = centerLat;
		_last_lon = centerLon;
		_last_zoom = currentZoom;
		updateRecentFilesMenu();
		return "";
	}

   public static String _btn_dwn_action() throws Exception{
uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate _centercoordinate = null;
uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate _newcoordinate = null;
double _centerpos = 0;
double _borderpos = 0;
double _newpos = 0;
_centercoordinate = new uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate();
_newcoordinate = new uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate();
_centerpos = 0;
_borderpos = 0;
_newpos = 0;
// move the map half a screen down: new latitude halfway between center and lower border
_centercoordinate = mapPane.GetCenterCoordinate();
// Only the latitude of this corner is read, so the lower-right corner stands for the lower border.
_newcoordinate = mapPane.GetCoordinate((int) (mapPane.getWidth()),(int) (mapPane.getHeight()));
_centerpos = _centercoordinate.GetLatitude();
_borderpos = _newcoordinate.GetLatitude();
_newpos = (_centerpos+_borderpos)/2;
mapPane.SetDisplayPositionByLatLon(_newpos,_centercoordinate.GetLongitude());
_refreshmap();
return "";
}
public static String  _btn_left_action() throws Exception{
uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate _centercoordinate = null;
uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate _newcoordinate = null;
double _centerpos = 0;
double _borderpos = 0;
double _newpos = 0;
_centercoordinate = new uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate();
_newcoordinate = new uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate();
_centerpos = 0;
_borderpos = 0;
_newpos = 0;
// move the map half a screen left: new longitude halfway between center and left border
_centercoordinate = mapPane.GetCenterCoordinate();
// Only the longitude of the top-left corner is read, so it stands for the left border.
_newcoordinate = mapPane.GetCoordinate((int) (0),(int) (0));
_centerpos = _centercoordinate.GetLongitude();
_borderpos = _newcoordinate.GetLongitude();
_newpos = (_centerpos+_borderpos)/2;
mapPane.SetDisplayPositionByLatLon(_centercoordinate.GetLatitude(),_newpos);
_refreshmap();
return "";
}
public static String  _btn_right_action() throws Exception{
uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate _centercoordinate = null;
uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate _newcoordinate = null;
double _centerpos = 0;
double _borderpos = 0;
double _newpos = 0;
_centercoordinate = new uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate();
_newcoordinate = new uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate();
_centerpos = 0;
_borderpos = 0;
_newpos = 0;
// move the map half a screen right: new longitude halfway between center and right border
_centercoordinate = mapPane.GetCenterCoordinate();
// Only the longitude of the lower-right corner is read, so it stands for the right border.
_newcoordinate = mapPane.GetCoordinate((int) (mapPane.getWidth()),(int) (mapPane.getHeight()));
_centerpos = _centercoordinate.GetLongitude();
_borderpos = _newcoordinate.GetLongitude();
_newpos = (_centerpos+_borderpos)/2;
mapPane.SetDisplayPositionByLatLon(_centercoordinate.GetLatitude(),_newpos);
_refreshmap();
return "";
}
public static String  _btn_up_action() throws Exception{
uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate _centercoordinate = null;
uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate _newcoordinate = null;
double _centerpos = 0;
double _borderpos = 0;
double _newpos = 0;
_centercoordinate = new uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate();
_newcoordinate = new uk.co.jalmevik.b4j.jfxtras.labs.map.Coordinate();
_centerpos = 0;
_borderpos = 0;
_newpos = 0;
// move the map half a screen up: new latitude halfway between center and upper border
_centercoordinate = mapPane.GetCenterCoordinate();
// Only the latitude of the top-left corner is read, so it stands for the upper border.
_newcoordinate = mapPane.GetCoordinate((int) (0),(int) (0));
_centerpos = _centercoordinate.GetLatitude();
_borderpos = _newcoordinate.GetLatitude();
_newpos = (_centerpos+_borderpos)/2;
mapPane.SetDisplayPositionByLatLon(_newpos,_centercoordinate.GetLongitude());
_refreshmap();
return "";
}
public static String  _btnat_action() throws Exception{
resetMenuSelection();
return "";
}
public static String  _btncsv3_action() throws Exception{
int _i = 0;
Object _p = null;
Object[] _o = null;
_tableviewcsv.getItems().Clear();
// fill the table with the first eight columns in their original order
{
final int step2 = 1;
final int limit2 = (int) (7);
// The loop runs from 0 to 7 inclusive, so _listviewcsv1 must hold at least eight items or Get
// throws.
for (_i = (int) (0) ; (step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2); _i = ((int)(0 + _i + step2)) ) {
_o = new Object[(int) (2)];
{
int d0 = _o.length;
for (int i0 = 0;i0 < d0;i0++) {
_o[i0] = new Object();
}
}
;
// Each row is {1-based position, column name}. The placeholder objects filled in above are always
// overwritten here.
_o[(int) (0)] = (Object)(_i+1);
_o[(int) (1)] = _listviewcsv1.getItems().Get(_i);
_tableviewcsv.getItems().Add((Object)(_o));
 }
};
return "";
}
public static String  _btncsv4_action() throws Exception{
Object _p = null;
Object[] _o = null;
_tableviewcsv.getItems().Clear();
_o = new Object[(int) (2)];
{
int d0 = _o.length;
for (int i0 = 0;i0 < d0;i0++) {
_o[i0] = new Object();
}
}
;
_o[(int) (0)] = (Object)(1);
// This gives two rows: item 4 numbered 1, then item 3 numbered 2. The list must hold at least five
// items.
_o[(int) (1)] = _listviewcsv1.getItems().Get((int) (4));
_tableviewcsv.getItems().Add((Object)(_o));
_o = new Object[(int) (2)];
{
int d0 = _o.length;
for (int i0 = 0;i0 < d0;i0++) {
_o[i0] = new Object();
}
}
;
_o[(int) (0)] = (Object)(2);
_o[(int) (1)] = _listviewcsv1.getItems().Get((int) (3));
_tableviewcsv.getItems().Add((Object)(_o));
return "";
}
public static String  _btncsvcancel_action() throws Exception{
csvForm.Close();
return "";
}
public static String  _btncsvdelete_action() throws Exception{
int _i = 0;
_i = _tableviewcsv.getSelectedRow();
// The selected row is -1 when nothing is selected, so this check also covers an empty selection.
if (_i>-1 && _i<_tableviewcsv.getItems().getSize()) { 
_tableviewcsv.getItems().RemoveAt(_i);
 };
return "";
}
public static String  _btncsventer_action() throws Exception{
int _i = 0;
int _f = 0;
Object _o = null;
int _j = 0;
int _mi = 0;
columnOrder = "";
// build a comma separated list of the chosen column indices
_mi = (int) (_tableviewcsv.getItems().getSize()-1);
{
final int step3 = 1;
final int limit3 = _mi;
for (_i = (int) (0) ; (step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3); _i = ((int)(0 + _i + step3)) ) {
_o = _tableviewcsv.getItems().Get(_i);
// IndexOf returns the first matching position, or -1 if the name is not in the list.
_j = _listviewcsv1.getItems().IndexOf(((Object[])_o)[(int) (1)]);
// Every index is followed by a comma, so rows for items 4 and 3 give "4,3,".
columnOrder = columnOrder+BA.NumberToString(_j)+",";
 }
};
csvForm.Close();
return "";
}
public static String  _btncsvset_action() throws Exception{
Object _o = null;
int _j = 0;
_o = new Object[(int) (2)];
{
int d0 = ((Object[])_o).length;
for (int i0 = 0;i0 < d0;i0++) {
((Object[])_o)[i0] = new Object();
}
}
;
_j = _tableviewcsv.getItems().getSize();
((Object[])_o)[(int) (1)] = _listviewcsv1.getSelectedItem();
((Object[])_o)[(int) (0)] = (Object)(_j+1);
_tableviewcsv.getItems().Add((Object)(_o));
return "";
}
public static String  _btndwlzoom_action() throws Exception{
_calctiles();
return "";
}
public static String  _btndwncancel_action() throws Exception{
downloadQueue.Clear();
_cancelloading = anywheresoftware.b4a.keywords.Common.True;
_map1_flag = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _btndwnchange_action() throws Exception{
_get_mapdata();
try {
// replace the entry at the current index with the current map data
mapDataList.RemoveAt(_downloadindex);
// The entry format is prefix,name,destination,minzoom,maxzoom,filestring, for example
// "p,Alps,alps,10,14,…". _get_mapdata above refreshes these fields first.
mapDataList.AddAllAt(_downloadindex,anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{offlineMap+","+offlineUrl+","+offlinePath+","+BA.NumberToString(minZoom)+","+BA.NumberToString(maxZoom)+","+offlineOption}));
_lbltiles.setText("Karte "+BA.NumberToString(_downloadindex)+" geändert");
_savemaplist();
_refreshmap();
_drawmap((int) (0));
 } 
       catch (Exception e8) {
			ba.setLastException(e8);
anywheresoftware.b4a.keywords.Common.LogImpl("813238282","MapChange "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),0);
writeLog("MapChange "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
return "";
}
public static String  _btndwnclose_action() throws Exception{
try {
// A failure to hide the grid is only logged, so the form still closes.
mapPane.SetTileGridVisible(anywheresoftware.b4a.keywords.Common.False);
 } 
       catch (Exception e4) {
			ba.setLastException(e4);
anywheresoftware.b4a.keywords.Common.LogImpl("813893636",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
downloadForm.Close();
mapPane.SetTileGridVisible(anywheresoftware.b4a.keywords.Common.False);
_map1_flag = anywheresoftware.b4a.keywords.Common.False;
_store_init();
return "";
}
public static String  _btndwndelete_action() throws Exception{
try {
mapDataList.RemoveAt(_downloadindex);
_lbltiles.setText("Karte "+BA.NumberToString(_downloadindex)+" entfernt");
// The index goes back to 0 so it never points past the end when the last entry was removed.
_downloadindex = (int) (0);
_lbldownindex.setText(BA.NumberToString(_downloadindex));
_loadmapdata();
_savemaplist();
_drawmap((int) (0));
 } 
       catch (Exception e11) {
			ba.setLastException(e11);
anywheresoftware.b4a.keywords.Common.LogImpl("813369354","DeleteMap "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),0);
writeLog("DeleteMap "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
return "";
}
public static String  _btndwnleft_action() throws Exception{
// step to the previous map entry, wrapping around to the last one
if (_downloadindex>0) { 
_downloadindex = (int) (_downloadindex-1);
 }else {
// With an empty list the index becomes -1.
_downloadindex = (int) (mapDataList.getSize()-1);
 };
_lbldownindex.setText(BA.NumberToString(_downloadindex));
// The start button is disabled whenever another entry is selected.
_btndwnstart.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_lbltiles.setText("");
_loadmapdata();
_get_mapdata();
_drawmap((int) (0));
return "";
}
public static String  _btndwnnew_action() throws Exception{
Object _p = null;
int _retval = 0;
List _files = null;
_files = new List();
_files = anywheresoftware.b4a.keywords.Common.File.ListFiles(osmDir);
// The match is an exact, case-sensitive compare of the trimmed text against the names in _osmdir.
if (_files.IndexOf(_txtdwnpath.getText().trim())>=0) { 
_retval = jfx.Msgbox2(mainForm,"Das Unterverzeichnis '"+_txtdwnpath.getText()+"' existiert bereits,"+anywheresoftware.b4a.keywords.Common.CRLF+"wollen Sie fortsetzen?",mainForm.getTitle(),"JA","","NEIN",jfx.MSGBOX_CONFIRMATION);
// -2 is the negative response ("NEIN")
if (_retval==-2) { 
if (true) return "";};
 };
_get_mapdata();
mapDataList.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{offlineMap+","+offlineUrl+","+offlinePath+","+BA.NumberToString(minZoom)+","+BA.NumberToString(maxZoom)+","+offlineOption}));
// The index moves to the entry just appended.
_downloadindex = (int) (mapDataList.getSize()-1);
_lbltiles.setText("Karte "+BA.NumberToString(_downloadindex)+" hinzu");
_savemaplist();
_drawmap((int) (0));
return "";
}
public static String  _btndwnpath_action() throws Exception{
String _pth = "";
String _cpath = "";
// If _osmdir no longer exists, the chooser starts in the application folder instead.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(osmDir,""))) { 
osmDir = anywheresoftware.b4a.keywords.Common.File.getDirApp();};
_copydirchooser.Initialize();
_copydirchooser.setInitialDirectory(osmDir);
_copydirchooser.setTitle("Wähle Basis Verzeichnis für OSM Karten");
_cpath = _copydirchooser.Show(mainForm);
// An empty result leaves _osmdir and the map unchanged.
if (_cpath.length()>0) { 
osmDir = _cpath;
_drawmap((int) (0));
 };
return "";
}
public static String  _btndwnright_action() throws Exception{
// step to the next map entry, wrapping around to the first one
if (_downloadindex<mapDataList.getSize()-1) { 
_downloadindex = (int) (_downloadindex+1);
 }else {
_downloadindex = (int) (0);
 };
_lbldownindex.setText(BA.NumberToString(_downloadindex));
_btndwnstart.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_lbltiles.setText("");
_loadmapdata();
_get_mapdata();
_drawmap((int) (0));
return "";
}
public static String  _btndwnstart_action() throws Exception{
// The step counter is reset before the first tile is requested.
downloadStep = (int) (0);
_refreshmap();
requestTile();
return "";
}
public static String  _btneditnamecancel_action() throws Exception{
editNameForm.Close();
return "";
}
public static String  _btneditnameenter_action() throws Exception{
trackName = _txtname.getText();
// The description is stored with every "|" turned into ":", so it contains no "|".
trackDesc = _txtdesc.getText().replace("|",":");
editNameForm.Close();
updateTrack(trackNumber);
// The whole track, points 0 to _pointcount-1, is stored again with the new name.
_store_list(trackNumber,(int) (0),(int) (pointCount-1),anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
_showtrackinfo();
return "";
}
public static String  _btnelevcorrcancel_action() throws Exception{
elevCorrForm.Close();
return "";
}
public static String  _btnelevcorrdoit_action() throws Exception{
int _highend = 0;
int _i = 0;
elevCorrForm.Close();
_i = (int) (0);
// add the correction to every point of the selection
_highend = (int) (anywheresoftware.b4a.keywords.Common.Max(selectionStart,selectionEnd));
{
final int step5 = 1;
final int limit5 = _highend;
for (_i = (int) (anywheresoftware.b4a.keywords.Common.Min(selectionStart,selectionEnd)) ; (step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5); _i = ((int)(0 + _i + step5)) ) {
// The text is parsed on every pass. A non-numeric value throws on the first pass, before any point
// is changed, but the form is already closed. For example, a correction of "-12.5" turns 430 into
// 417.5.
trackPoints[_i].Elev = trackPoints[_i].Elev+Double.parseDouble(_txtelevcorr.getText());
 }
};
// recompute the elevation range of the whole track
minElev = trackPoints[(int) (0)].Elev;
maxElev = trackPoints[(int) (0)].Elev;
maxElevIndex = (int) (0);
{
final int step15 = 1;
final int limit15 = (int) (pointCount-1);
for (_i = (int) (1) ; (step15 > 0 && _i <= limit15) || (step15 < 0 && _i >= limit15); _i = ((int)(0 + _i + step15)) ) {
// The strict compare keeps the first point when several share the highest elevation.
if (maxElev<trackPoints[_i].Elev) { 
maxElevIndex = _i;
maxElev = trackPoints[_i].Elev;
 };
minElev = anywheresoftware.b4a.keywords.Common.Min(minElev,trackPoints[_i].Elev);
 }
};
_store_list(trackNumber,(int) (0),(int) (pointCount-1),anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
_table2_update();
_showtrackinfo();
drawDiagram();
return "";
}
public static String  _btnmappath_action() throws Exception{
String _pth = "";
_pth = osmDir+pathSeparator+_txtdwnpath.getText();
if (anywheresoftware.b4a.keywords.Common.File.Exists(_pth,"")==anywheresoftware.b4a.keywords.Common.True) { 
 }else {
 };
return "";
}
public static String  _btnoptcancel_action() throws Exception{
optimizeForm.Close();
return "";
}
	
public static String  _btnoptcont_action() throws Exception{
int _curpt = 0;
int _lpt = 0;
int _distcount = 0;
int _optcount = 0;
double _ldist = 0;
double _tdiff = 0;
long _tdlt = 0L;
 if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txtoptdist.getText()))) { 
     _txtoptdist.setText(BA.NumberToString(10));};
 optDist = (int)(Double.parseDouble(_txtoptdist.getText()));
 if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txtoptdeg.getText()))) { 
     _txtoptdeg.setText(BA.NumberToString(1));};
 optGapSeconds = (int)(Double.parseDouble(_txtoptdeg.getText()));
 // dist is in km, since it is divided by a km/h speed in _btntimestart_action, so the field is
 // read as metres: 10 gives 0.01, and anything below 5 is raised to 5, giving 0.005.
 _ldist = anywheresoftware.b4a.keywords.Common.Abs(anywheresoftware.b4a.keywords.Common.Max(5,optDist)/(double)1000);
 _tdiff = (double) (anywheresoftware.b4a.keywords.Common.Max(1,optGapSeconds));
 // The _txtoptdeg value is taken as seconds with a floor of 1, so 30 becomes 30000 ticks.
 _tdlt = (long) (_tdiff*1000);
 _distcount = (int) (0);
 _lpt = (int) (0);
 _optcount = (int) (0);
 // The first point is the starting reference and is always kept, because the loop starts at index
 // 1.
 trackPoints[(int) (0)].dist = 0;
 if (pointCount>1) { 
{
final int step17 = 1;
final int limit17 = (int) (pointCount-1);
for (_curpt = (int) (1); (step17 > 0 && _curpt <= limit17) || (step17 < 0 && _curpt >= limit17); _curpt = ((int)(0 + _curpt + step17))) {
 // points closer than the minimum distance to the last kept point are dropped, unless they are named with a ':'
if ((anywheresoftware.b4a.keywords.Common.Abs(trackPoints[_curpt].dist-trackPoints[_lpt].dist)<_ldist) && (anywheresoftware.b4a.keywords.Common.Not(trackPoints[_curpt].name.contains(":")))) { 
// The gap is measured to the previous point, not to the last kept one. A close point after a
// longer gap is kept and counted as a pause, and the reference point does not move.
if ((trackPoints[_curpt].time-trackPoints[_curpt-1].time)<_tdlt) { 
// Points are only marked here; _pathpoints keeps its length and _pointcount is unchanged.
trackPoints[_curpt].name = "rem";
_distcount = (int) (_distcount+1);
 }else {
_optcount = (int) (_optcount+1);
 };
 }else {
// Only a point far enough from the last kept point becomes the new reference.
_lpt = _curpt;
 };
 }
};
_store_list(trackNumber,(int) (0),(int) (pointCount-1),anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
_btnoptcont.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_btnoptundo.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// _pointcount is above 1 here, so the division is defined. With 200 points and 50 marked, this
// shows "75%", since no fraction digits are allowed.
_lblopt1.setText("von "+BA.NumberToString(pointCount)+" wurden "+BA.NumberToString(_distcount)+" Punkte entfernt,"+anywheresoftware.b4a.keywords.Common.CRLF+"auf "+anywheresoftware.b4a.keywords.Common.NumberFormat(((double)pointCount-_distcount)/(double)pointCount*100,(int) (1),(int) (0))+"% verkleinert, "+BA.NumberToString(_optcount)+" > Pause");
loadTrackPart(trackNumber,anywheresoftware.b4a.keywords.Common.False);
_table2_update();
drawDiagram();
_showtrackinfo();
 }else {
_lblopt1.setText("kein Track geladen");
 };
return "";
}
public static String  _btnoptundo_action() throws Exception{
_mnundo_action();
_btnoptcont.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_btnoptundo.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_lblopt1.setText("");
_showtrackinfo();
return "";
}
public static String  _btntccancel_action() throws Exception{
// The delete and copy loops in _btntccont_action check this flag and return as soon as it is set.
_cancelled = anywheresoftware.b4a.keywords.Common.True;
_btntccont.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_rbobenlinks.setChecked(anywheresoftware.b4a.keywords.Common.False);
_rbuntenrechts.setChecked(anywheresoftware.b4a.keywords.Common.False);
tileCopyForm.Close();
return "";
}
public static String  _btntccont_action() throws Exception{
int _tile = 0;
int _tz = 0;
int _copycount = 0;
String _mapdir = "";
String _sourcedir = "";
String _tle = "";
int _z = 0;
int _x = 0;
int _y = 0;
int _st = 0;
String _suffix = "";
_txttc1.setText("Hinweis: das kann mehrere Miunten lang dauern");
_cancelled = anywheresoftware.b4a.keywords.Common.False;
_btntccont.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// All six fields must be numeric before any of them is parsed below.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txtmincopylat.getText())) || anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txtmaxcopylat.getText()))|| anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txtmincopylon.getText()))|| anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txtmaxcopylon.getText()))|| anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txttcmaxz.getText()))|| anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txttcminz.getText()))) {
anywheresoftware.b4j.objects.JFX.Msgbox2(mainForm,"prüfe die Eingabedaten!",mainForm.getTitle(),"OK","","",anywheresoftware.b4j.objects.JFX.MSGBOX_ERROR);
 }else {
// -1 is also the value of the "WEITER" answer, so a directory that was just created goes straight
// to copying.
_st = (int) (-1);
if (anywheresoftware.b4a.keywords.Common.File.Exists(_copydestdir,"")) { 
_st = anywheresoftware.b4j.objects.JFX.Msgbox2(mainForm,"das Verzeichnis '"+_copydestdir+"'"+anywheresoftware.b4a.keywords.Common.CRLF+"besteht bereits. Wollen Sie es überschreiben?"+anywheresoftware.b4a.keywords.Common.CRLF+"mit 'NEIN' wird es gelöscht",mainForm.getTitle(),"WEITER","ABBRECHEN","NEIN",anywheresoftware.b4j.objects.JFX.MSGBOX_CONFIRMATION);
 }else {
anywheresoftware.b4a.keywords.Common.File.MakeDir(_copydestdir,"");
 };
 // -2 is the "NEIN" answer: the existing directory is deleted before copying
if (_st == -2) {
_tempfilelist.Initialize();
appendStatus(_copydestdir+" wird gelöscht");
// Each pass lists what is left and deletes it. The loop only ends once the directory itself no
// longer exists.
while (anywheresoftware.b4a.keywords.Common.File.Exists(_copydestdir,"")) {
_tempfilelist.Clear();
_findfiles(_copydestdir);
{
final int step22 = 1;
final int limit22 = (int) (_tempfilelist.getSize()-1);
for (_tile = (int) (0); (step22 > 0 && _tile <= limit22) || (step22 < 0 && _tile >= limit22); _tile = ((int)(0 + _tile + step22))) {
// With 5 entries the bar goes 0, 0.25, 0.5, 0.75, 1.
setNodeProgress((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_pb1.getObject()))),(double) (_tile/(double)(_tempfilelist.getSize()-1)));
_tle = BA.ObjectToString(_tempfilelist.Get(_tile));
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.GetFileParent(_tle),anywheresoftware.b4a.keywords.Common.File.GetName(_tle));
if (_cancelled) { 
// A cancel here leaves the directory partly deleted, and nothing is copied.
if (true) return "";};
 }
};
 }
 };
 // -3 is the "ABBRECHEN" answer: nothing is copied
if (anywheresoftware.b4a.keywords.Common.Not(_st == -3)) {
appendStatus("Kartenkacheln werden nach "+_copydestdir+" kopiert");
setNodeProgress((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_pb1.getObject()))),0);
copyLonMin = Double.parseDouble(_txtmincopylon.getText());
copyLonMax = Double.parseDouble(_txtmaxcopylon.getText());
copyLatMax = Double.parseDouble(_txtmaxcopylat.getText());
copyLatMin = Double.parseDouble(_txtmincopylat.getText());
if (_rbosmandformat.getSelected()) { 
// For the OsmAnd format, tile 12.png is stored as 12.png.tile. Otherwise _suffix stays empty and the
// name is unchanged.
_suffix = ".tile";};
{
final int step37 = 1;
// The zoom range is inclusive and the text is truncated, so "12.7" gives 12. A minimum above the
// maximum copies nothing.
final int limit37 = (int) (Double.parseDouble(_txttcmaxz.getText()));
for (_z = (int) (Double.parseDouble(_txttcminz.getText())); (step37 > 0 && _z <= limit37) || (step37 < 0 && _z >= limit37); _z = ((int)(0 + _z + step37))) {
// The tile bounds differ per zoom, so they must be set before the reads below.
updateTileBounds(_z);
// Source tiles are laid out as <osmdir>/<offlinepath>/<z>/<x>/<y>.png.
_mapdir = osmDir+pathSeparator+offlinePath+pathSeparator+BA.NumberToString(_z);
// For example, x 100..103 and y 200..204 give 4 * 5 = 20 tiles for this zoom.
_tz = (int) (anywheresoftware.b4a.keywords.Common.Abs((tileXMax-tileXMin+1)*(tileYMax-tileYMin+1)));
{
final int step42 = 1;
final int limit42 = tileXMax;
for (_x = tileXMin; (step42 > 0 && _x <= limit42) || (step42 < 0 && _x >= limit42); _x = ((int)(0 + _x + step42))) {
_sourcedir = _mapdir+pathSeparator+BA.NumberToString(_x);
{
final int step44 = 1;
final int limit44 = tileYMax;
for (_y = tileYMin; (step44 > 0 && _y <= limit44) || (step44 < 0 && _y >= limit44); _y = ((int)(0 + _y + step44))) {
_tile = (int) (_tile+1);
setNodeProgress((anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.NodeWrapper.ConcreteNodeWrapper(), (javafx.scene.Node)(_pb1.getObject()))),(double) (_tile/(double)_tz));
// Missing source tiles are skipped but still move the progress bar.
if (anywheresoftware.b4a.keywords.Common.File.Exists(_sourcedir,BA.NumberToString(_y)+".png")) { 
_txttc1.setText("kopiere: "+BA.NumberToString(_z)+"|"+BA.NumberToString(_x)+"|"+BA.NumberToString(_y));
_tle = _copydestdir+pathSeparator+BA.NumberToString(_z)+pathSeparator+BA.NumberToString(_x);
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(_tle,""))) { 
// Target tiles go to <copydestdir>/<z>/<x>; the directory is created once per x column.
anywheresoftware.b4a.keywords.Common.File.MakeDir(_copydestdir+pathSeparator+BA.NumberToString(_z),BA.NumberToString(_x));};
anywheresoftware.b4a.keywords.Common.File.Copy(_sourcedir,BA.NumberToString(_y)+".png",_tle,BA.NumberToString(_y)+".png"+_suffix);
 // wait until the copied tile shows up
while (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(_tle,BA.NumberToString(_y)+".png"+_suffix))) {
if (_cancelled) { 
if (true) return "";};
 }
;
// Only tiles that were actually copied are counted in the final message.
_copycount = (int) (_copycount+1);
 };
 }
};
 }
};
 }
};
_txttc1.setText("Fertig, "+BA.NumberToString(_copycount)+" Kartenkacheln kopiert");
_btntccont.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
 };
return "";
}
public static String  _btntcdir_action() throws Exception{
String _location = "";
_copydirchooser.Initialize();
_copydirchooser.setTitle("wähle Ziel Verzeichnis");
if (anywheresoftware.b4a.keywords.Common.File.Exists(_copydestdir,"")) { 
_copydirchooser.setInitialDirectory(_lblcopypath.getText());
 }else {
_copydirchooser.setInitialDirectory(anywheresoftware.b4a.keywords.Common.File.getDirTemp());
 };
_location = _copydirchooser.Show(mainForm);
// An empty result means the chooser was closed without a choice, so the previous target stays.
if (_location.length()>0) { 
_copydestdir = _location;
_lblcopypath.setText(_copydestdir);
 };
_btntccont.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _btntilestop_action() throws Exception{
// This also hides the tile grid on the map before the form closes.
keepTileTable = anywheresoftware.b4a.keywords.Common.False;
mapPane.SetTileGridVisible(anywheresoftware.b4a.keywords.Common.False);
secondaryForm.Close();
return "";
}
public static String  _btntimecancel_action() throws Exception{
newTimeForm.Close();
return "";
}
public static String  _btntimestart_action() throws Exception{
String _d = "";
int _r = 0;
int _startidx = 0;
int _curpt = 0;
double _c = 0;
double _ts = 0;
double _sp = 0;
double _ldist = 0;
// The start time field must be in "HH:mm" form, for example "08:30". This format stays set after
// this method returns.
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm");
_d = anywheresoftware.b4a.keywords.Common.DateTime.Date(_datepicker1.getDateTicks());
_ts = 0;
// the speed is read only when it is a number; the time shift does not need it
if (anywheresoftware.b4a.keywords.Common.IsNumber(_textfield2.getText()))
_sp = Double.parseDouble(_textfield2.getText());
_c = 0;
if (_radiobutton1.getSelected()) { 
 // shift all selected points by the difference to the new start time
_startidx = selectionStart;
_ts = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(_d,_textfield1.getText());
// Moving a start of 08:00 to 09:15 gives 4,500,000 ticks, which is added to every selected point.
// Time differences and speeds stay the same.
_c = _ts-trackPoints[_startidx].time;
{
final int step12 = 1;
final int limit12 = endIndex;
for (_r = _startidx; (step12 > 0 && _r <= limit12) || (step12 < 0 && _r >= limit12); _r = ((int)(0 + _r + step12))) {
trackPoints[_r].time = trackPoints[_r].time+_c;
 }
};
_infobox.setText("Zeiten mit neuer Startzeit "+anywheresoftware.b4a.keywords.Common.DateTime.Time((long) (trackPoints[selectionStart].time))+" neu berechnet");
 }else {
if (_sp>0) { 
 // new start time, following times from the distance at a constant speed
_ts = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(_d,_textfield1.getText());
_startidx = selectionStart;
trackPoints[_startidx].time = _ts;
{
final int step25 = 1;
final int limit25 = endIndex;
for (_r = _startidx+1; (step25 > 0 && _r <= limit25) || (step25 < 0 && _r >= limit25); _r = ((int)(0 + _r + step25))) {
// Each step takes the distance over the speed. For example, 0.5 km at 10 km/h is 0.05 h, or
// 180,000 ticks.
trackPoints[_r].time = trackPoints[_r-1].time+(trackPoints[_r].dist-trackPoints[_r-1].dist)/_sp*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerHour;
trackPoints[_r].Speed = _sp;
 }
};
maxSpeed = _sp;
_infobox.setText("Zeiten mit Geschwindigkeit "+BA.NumberToString(_sp)+" km/h neu berechnet");
 }else {
_infobox.setText("Zeiten nicht neu berechnet");
// This returns before the totals and the store, and the form stays open.
if (true) return "";
 };
 };
// The totals below always cover the whole track, not just the selection.
startTime = trackPoints[(int) (0)].time;
endTime = trackPoints[(int) (pointCount-1)].time;
movingTime = 0;
restHours = 0;
speedSum = 0;
movingCount = (int) (0);
{
final int step37 = 1;
final int limit37 = (int) (pointCount-1);
for (_curpt = (int) (1); (step37 > 0 && _curpt <= limit37) || (step37 < 0 && _curpt >= limit37); _curpt = ((int)(0 + _curpt + step37))) {
_ldist = trackPoints[_curpt].time-trackPoints[_curpt-1].time;
// Here _ldist holds hours; 180,000 ticks give 0.05 h.
_ldist = _ldist/(double)anywheresoftware.b4a.keywords.Common.DateTime.TicksPerHour;
// A step counts as moving only above 1 km/h and above 0.001 km (1 m). All other intervals add to
// _elapsedhours.
if (trackPoints[_curpt].Speed>1 && (trackPoints[_curpt].dist-trackPoints[_curpt-1].dist)>0.001) { 
speedSum = speedSum+trackPoints[_curpt].Speed;
movingCount = (int) (movingCount+1);
movingTime = movingTime+_ldist;
 }else {
restHours = restHours+_ldist;
 };
 }
};
// The track is selected and stored before the table, diagram and info are refreshed from it.
updateTrack(trackNumber);
_store_list(trackNumber,(int) (0),(int) (pointCount-1),anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
_showtrackinfo();
_table2_update();
drawDiagram();
newTimeForm.Close();
return "";
}

	/**
	 * Returns the central angle in degrees times distanceScale. As a side effect it sets the
	 * static bearing: in degrees when withBearing is true and the points differ, otherwise 0.
	 */
	public static double calcDistance(double latA, double lonA, double latB, double lonB, boolean withBearing) throws Exception{
		double centralAngle = 0;
		double cosBearing = 0;
		double bearingRad = 0;
     //calc distance between 2 points as angle in radiant
	 if (lonA == lonB && latA == latB) centralAngle = 0;
     else centralAngle = Common.ACos(Common.Min(Common.Abs(Common.SinD(latB)*Common.SinD(latA)+Common.CosD(latB)*Common.CosD(latA)*Common.CosD(lonA - lonB)),1));
     
     //calc bearing at point 1
     if (withBearing && centralAngle != 0){
            // Spherical-triangle formula for the cosine of the initial bearing. The centralAngle != 0
            // guard keeps Sin(centralAngle) from being zero in the divisor.
            cosBearing = (Common.SinD(latB)-Common.SinD(latA)*Common.Cos(centralAngle))/(Common.Sin(centralAngle)*Common.CosD(latA));
            // Rounding can push the quotient just outside [-1, 1], where ACos would return NaN, so
            // it is clamped first.
            if (cosBearing > 1) cosBearing = 1;
            else if (cosBearing < -1) cosBearing = -1;
            bearingRad = Common.ACos(cosBearing);
            // ACos only yields 0..π. When point 2 lies at a smaller longitude, the angle is
            // mirrored to 2π minus the angle, giving the western half of the circle.
            if (lonA > lonB) bearingRad = 6.283185307179586 - bearingRad;
            // 57.2957… is 180/π, which converts radians to degrees.
            bearing = 57.29577951308232 * bearingRad;
            //a bearing below 1 degree is shifted by a full turn
            if (Common.Floor(bearing) < 1) bearing = 57.29577951308232 * (bearingRad + 6.283185307179586);
     	} else {
            bearing = 0;
      }
 
     //distance in degrees, scaled by distanceScale
     return centralAngle * 180 / 3.141592653589793 * distanceScale;
}

	public static String _calctiles() throws Exception{
long _expiry = 0;
int _z = 0;
int _xw = 0;
int _xx = 0;
int _yw = 0;
int _yy = 0;
int _m = 0;
double _tilesinzoom = 0;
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
	for (_z = (int) Double.parseDouble(downloadMinZoom); _z <= (int) Double.parseDouble(downloadMaxZoom); _z++) {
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
		copyLatMin =_coord.GetLatitude();

	for (_z = (int) Double.parseDouble(downloadMinZoom); _z <= (int) Double.parseDouble(downloadMaxZoom); _z++) {
		 updateTileBounds(_z);
         _m = 0;
         // Tile count of this zoom level, used only for the progress bar. For example, x 10..12
         // and y 20..23 give 3*4 = 12.
         _tilesinzoom = (tileXMax - tileXMin + 1)* (tileYMax - tileYMin + 1);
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
					(Node)(_pb1.getObject()))),_m3 / _tilesinzoom);

                 tileDir = osmDir + pathSeparator + offlinePath + 
					 						 pathSeparator + BA.NumberToString(_z) + 
					 						 pathSeparator + BA.NumberToString(_xw);
                 if (Common.Not(_flgdirexist && File.Exists(tileDir,BA.NumberToString(_yw) + 
					 						 ".png"))) _m =  _m + queueTile(_z, _xw, _yw);
                 else { //check refresh
                    if (osmRefresh > 0) {
                         // DateTime.Add's last argument is days, so a tile older than osmRefresh
                         // whole days is queued again. An osmRefresh of 0 or below disables
                         // refreshing.
                         _expiry = DateTime.Add(File.LastModified(tileDir,BA.NumberToString(_yw) + ".png"),0,0,(int) 
							(osmRefresh));
                         if (_expiry < DateTime.getNow()) _m = _m + queueTile(_z, _xw, _yw);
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
             for (_z = (int) Double.parseDouble(downloadMinZoom); _z <= (int) Double.parseDouble(downloadMaxZoom); _z++) {
               _m = 0;
                for (_xw = 0; _xw< pointCount; _xw++) {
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
			   if (Common.Not(File.Exists(tileDir,BA.NumberToString(_yy) + ".png"))) _m =  _m + queueTile(_z, _xx, _yy); //check if missing, then add to list
			   else { //check refresh
				if (osmRefresh > 0) {
				    _expiry = DateTime.Add(File.LastModified(tileDir,BA.NumberToString(_yy) + ".png"),0,0,(int) (osmRefresh));
				    if (_expiry < DateTime.getNow()) _m = _m + queueTile(_z, _xx, _yy);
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
     int _total=downloadQueue.getSize(); //count of tiles where the download is triggered
	 _lbltiles.setText(_lbltiles.getText() + "\n" + "gesamt: " +
	  BA.NumberToString(_total) + " - Download etwa: " +
	  	Common.NumberFormat(_total*avgTileBytes*0.000001,
	  	1,3) + " MByte");
	// A maxTiles of 0 or below disables this warning. Choosing "ignorieren" sets it to -1 for the
	// rest of the session.
	if (maxTiles > 0 && _total > maxTiles) {
		int dialogChoice = JFX.Msgbox2(mainForm,"Sie versuchen einen Massen Download mit "+BA.NumberToString(_total)+" Kartenkacheln,"+"\n" +
			"was evtl. auf Grund der Nutzungbedingungen der OSM Karten nicht erwünscht ist."+"\n" +
			"Bitte beachte die 'Terms Of Use' (siehe dazu auch die Website der Karte)."+"\n" +
			"Bitte wähle 'akzeptieren' und einen kleineren Kartenbereich oder Wert für 'max. Zoom'," +
			"\n" +"mit 'ignorieren' wird diese Meldung (in dieser Sitzung) nicht mehr angezeigt.",mainForm.getTitle(),"akzepieren","abbrechen","ignorieren",JFX.MSGBOX_CONFIRMATION);
		if (dialogChoice==DialogResponse.NEGATIVE) { //"ignorieren" pressed
			maxTiles = -1;
			if (_total > 0) _btndwnstart.setEnabled(true);
		}
		else if (dialogChoice==DialogResponse.CANCEL) //"abbrechen" pressed
			mapPane.SetTileGridVisible(false);

     }   else if (_total > 0) _btndwnstart.setEnabled(true);

	return "";
}
/**
 * The northern latitude maps to tileYMin, so tile rows count southward.
 */
public static String updateTileBounds(int _z) throws Exception{
tileYMin = calc._latToTileY(copyLatMax,_z);
tileXMin = calc._lonToTileX(copyLonMin,_z);
tileXMax = calc._lonToTileX(copyLonMax,_z);
tileYMax = calc._latToTileY(copyLatMin,_z);
return "";
}
public static String  _canvas1_mouseclicked (NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
int _span = 0;
  _eventdata.Consume();
  // Panning keeps the window width. For example, 100..300 clicked on the left becomes 0..200,
  // clamped at index 0.
  _span = diagramEndIndex - firstIndex;
  if (_mnzoom.getSelected() && _eventdata.getX() < canvasState.x0) { //left of ZoomX0
      firstIndex = (int) (Common.Max(firstIndex - _span / 2.0, 0));
      diagramEndIndex = firstIndex + _span;
  } else if (_mnzoom.getSelected() && _eventdata.getX() > canvasState.xm) {//right of ZoomXm
      diagramEndIndex = (int) (Common.Min(diagramEndIndex + _span / 2.0, pointCount - 1));
      firstIndex = diagramEndIndex - _span;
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

	public static String _chart2pic_action() throws Exception {
		String _fname = "";
		String _defaultname = "";
		ImageViewWrapper.ImageWrapper _img = null;
		anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
		_tabpane1.setSelectedIndex((int) (1));
		fileChooser.Initialize();
		fileChooser.setTitle("speichere Diagramm als Bild");
		fileChooser.setInitialDirectory(inputFolder);
		fileChooser.SetExtensionFilter("PNG Bild", Common.ArrayToList(new String[]{"*.png"}));
		// The part after the last dot of inputFileName is replaced; a name without a dot is kept whole.
		_defaultname = inputFileName.replaceFirst("\\.[^.]*$", "")+".png";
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
			_distance = calcDistance(lastClickLat,lastClickLon,_lat,_lon,true);
			_distancerichtung = "\n"+"Entferung zum letzten Klickpunkt: "+Common.NumberFormat(_distance,1,3)+" km"+"\n"+"Richtung zum letzten Klickpunkt: "+Common.NumberFormat(bearing,1,0)+" Grad";
		};
		_elevstring = _fetchelevation(_lat,_lon);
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

	public static String processTrackPoint(int _i) throws Exception {
		double _timediff;
		double _dist;
		_dist = 0;
		_timediff = 0;
		// Points near 0/0 are skipped entirely and add nothing to the bounds, distance or totals.
		if (Common.Abs(trackPoints[(int) (_i)].lat)<0.1 && Common.Abs(trackPoints[(int) (_i)].lon)<0.1) {
			// the point takes its predecessor's position and distance, so the next one is not measured from 0/0
			if (_i>0) {
				trackPoints[(int) (_i)].lat = trackPoints[(int) (_i-1)].lat;
				trackPoints[(int) (_i)].lon = trackPoints[(int) (_i-1)].lon;
				trackPoints[(int) (_i)].dist = trackPoints[(int) (_i-1)].dist;
			}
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
			restHours = 0;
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
				_dist = calcDistance(trackPoints[(int) (_i)].lat,trackPoints[(int) (_i)].lon,trackPoints[(int) (_i-1)].lat,trackPoints[(int) (_i-1)].lon,false);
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
				restHours = restHours+(trackPoints[(int) (_i)].time-pauseStartTime)/(double)DateTime.TicksPerHour;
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
		if (_gpxsegment_flag && trackPoints[(int) (_i)].lon<copyLonMax &&  trackPoints[(int) (_i)].lon>copyLonMin && trackPoints[(int) (_i)].lat<copyLatMax && trackPoints[(int) (_i)].lat>copyLatMin) {
			trackInView = true;
		};
		return "";
	}

	public static String _addroutepoint(double _lat1,double _lon1) throws Exception {
		_handleclick(_lat1,_lon1,true);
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
			addWaypointRow(_row);
			if (_tablewp.getItems().getSize()>1) {
				_tablewp.ScrollTo((int) (_tablewp.getItems().getSize()-1));
			};
		};
		_btn_dwn.setVisible(false);
		return "";
	}

    public static String loadCsvTrack(String path) throws Exception {
        File.TextReaderWrapper reader = new File.TextReaderWrapper();
        String timeText = "";
        int pointIndex = 0;
        // These set the global DateTime formats. DateTime.Time/Date and DateTimeParse below rely
        // on them, and they stay in effect after this method.
        DateTime.setTimeFormat("HH:mm:ss");
        DateTime.setDateFormat("yyyy-MM-dd");
        csvLoaded = false;
        try {
            String dir = File.GetFileParent(path);
            reader.Initialize(File.OpenInput(dir, File.GetName(path)).getObject());
            List lines = reader.ReadList();
            reader.Close();
            trackName = "";
            // columnOrder gives, per CSV column, the field code it holds (0 = lat ... 7 = name)
            Object[] columns = (Object[]) Regex.Split(",", columnOrder);
            trackPoints[pointCapacity - 1].Initialize();
            pointIndex = 0;
            trackPoints[pointIndex].Initialize();
            int lastLine = lines.getSize() - 1;
            for (int lineIndex = 0; lineIndex <= lastLine; lineIndex++) {
                String line = BA.ObjectToString(lines.Get(lineIndex));
                if (line.indexOf("#Name:") == 0) {
                    trackName = line.replace("#Name:", "");
                } else if (line.indexOf("#") < 0) {
                    String[] fields = new String[8];
                    Arrays.fill(fields, "");
                    // Ten zero columns are appended so that parts always has at least 8 entries
                    // and fields[k] = parts[k] cannot run past the end. For example, "48.1,11.5"
                    // splits into 12 parts. A trailing column missing from the file therefore
                    // reads as "0", not "". So a missing name becomes "0", a missing time falls
                    // back to the current time, and a missing date falls back to today.
                    String padded = line + ",0,0,0,0,0,0,0,0,0,0";
                    String[] parts = Regex.Split(",", padded);
                    try {
                        // Only the first 8 CSV columns are read. A columnOrder with more than 8
                        // entries makes fields[col] throw for every data line, and that is
                        // reported by the catch below.
                        for (int k = 0; k <= 7; k++) {
                            fields[k] = parts[k];
                        }
                        int lastColumn = columns.length - 1;
                        for (int col = 0; col <= lastColumn; col++) {
                            switch ((int) BA.ObjectToNumber(columns[col])) {
                                case 0:
                                    if (Common.IsNumber(fields[col])) {
                                        trackPoints[pointIndex].lat = Double.parseDouble(fields[col]);
                                        break;
                                    }
                                    trackPoints[pointIndex].lat = 0.0;
                                    break;
                                case 1:
                                    if (Common.IsNumber(fields[col])) {
                                        trackPoints[pointIndex].lon = Double.parseDouble(fields[col]);
                                        break;
                                    }
                                    trackPoints[pointIndex].lon = 0.0;
                                    break;
                                // Columns are handled in file order, and timeText carries over
                                // between lines. The time column must therefore come before the
                                // date column (case 6), or the date is parsed with the previous
                                // line's time, or with "" on the first line.
                                case 2:
                                    if (fields[col].length() != 0 && fields[col].indexOf(":") >= 0) {
                                        timeText = fields[col];
                                        break;
                                    }
                                    timeText = DateTime.Time(DateTime.getNow());
                                    break;
                                case 3:
                                    if (fields[col].length() == 0 || Common.Not(Common.IsNumber(fields[col]))) {
                                        fields[col] = "0";
                                    }
                                    trackPoints[pointIndex].Elev = Double.parseDouble(fields[col]);
                                    break;
                                // Computing the distance from coordinates uses this point's
                                // lat/lon. That only works when the lat and lon columns come
                                // before the distance column. The first kept point always gets 0.
                                case 4:
                                    if (pointIndex > 0) {
                                        if (Common.IsNumber(fields[col]) && Double.parseDouble(fields[col]) > 0.0) {
                                            trackPoints[pointIndex].dist = Double.parseDouble(fields[col]);
                                            break;
                                        }
                                        trackPoints[pointIndex].dist = trackPoints[pointIndex - 1].dist
                                                + calcDistance(trackPoints[pointIndex].lat, trackPoints[pointIndex].lon,
                                                trackPoints[pointIndex - 1].lat, trackPoints[pointIndex - 1].lon, false);
                                        break;
                                    }
                                    trackPoints[pointIndex].dist = 0.0;
                                    break;
                                case 5:
                                    if (fields[col].length() == 0 || Common.Not(Common.IsNumber(fields[col]))) {
                                        fields[col] = bikeSpeed.ve;
                                    }
                                    trackPoints[pointIndex].Speed = Double.parseDouble(fields[col]);
                                    break;
                                case 6:
                                    if (fields[col].length() < 10 || fields[col].indexOf("-") < 0) {
                                        fields[col] = DateTime.Date(DateTime.getNow());
                                    }
                                    trackPoints[pointIndex].time = DateTime.DateTimeParse(fields[col], timeText);
                                    break;
                                case 7:
                                    if (fields[col].length() > 0) {
                                        trackPoints[pointIndex].name = fields[col];
                                        break;
                                    }
                                    trackPoints[pointIndex].name = BA.NumberToString(pointIndex);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        ba.setLastException(e);
                        Common.LogImpl("810813528", "Load CSV " + Common.LastException(ba).getMessage(), 0);
                        writeLog("Load CSV " + Common.LastException(ba).getMessage());
                    }
                    // only points with a position are kept
                    if (trackPoints[pointIndex].lat != 0.0 || trackPoints[pointIndex].lon != 0.0) {
                        processTrackPoint(pointIndex);
                        pointIndex++;
                        // The next slot is reset before it is filled. The array must hold
                        // pointIndex + 1 entries. Running past pointCapacity ends the load in the
                        // outer catch, and the points read so far are kept.
                        trackPoints[pointIndex].Initialize();
                    }
                }
            }
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("810813541", "CSV load: " + BA.ObjectToString(Common.LastException(ba)), 0);
        }
        if (pointIndex > 0) {
            pointCount = pointIndex;
            if (trackName.length() == 0) {
                // The fallback name comes from inputFileName, not from path, so the caller must have
                // set inputFileName.
                trackName = inputFileName.replace(".csv", "");
            }
            csvLoaded = true;
            addTrack();
            _store_list(trackNumber, 0, (int) Common.Max(0, pointCount - 1), false, false);
            // This is read after calculateTrackStats. A track whose elevations are all equal gives
            // false.
            hasElevation = minElev < maxElev;
            currentIndex = 0;
            previousIndex = 0;
        } else {
            JFX.Msgbox(mainForm, "keine Daten in " + inputFileName + " gefunden. Siehe ggf. die Hilfe",
                    mainForm.getTitle());
        }
        return "";
    }

    public static String _csvstart_wp(String path) throws Exception {
        File.TextReaderWrapper reader = new File.TextReaderWrapper();
        int formatError = 0;
        String dir = File.GetFileParent(path);
        reader.Initialize(File.OpenInput(dir, File.GetName(path)).getObject());
        List lines = reader.ReadList();
        reader.Close();
        int lastLine = lines.getSize() - 1;
        for (int lineIndex = 0; lineIndex <= lastLine; lineIndex++) {
            // The appended comma lets the last field be found by the same indexOf(",") search as
            // the others.
            String line = BA.ObjectToString(lines.Get(lineIndex)) + ",";
            // Despite its name, commaIndex holds the position of "#" here. A line is skipped only
            // when "#" is its first or second character. For example, "#x" and " #x" are skipped,
            // but "ab#" is read.
            int commaIndex = line.indexOf("#", 0);
            if (commaIndex < 0 || commaIndex > 1) {
                int start = 0;
                // A new array is used per line, so the row passed to addWaypoint is not
                // overwritten by the next line.
                waypointRow = new Object[9];
                for (int k = 0; k < waypointRow.length; k++) {
                    waypointRow[k] = new Object();
                }
                // columns: name, lat, lon, elevation
                for (int field = 0; field <= 3; field++) {
                    try {
                        commaIndex = line.indexOf(",", start);
                        if (commaIndex < 0) {
                            if (field < 3) formatError = 1; // no latitude or longitude
                            break;
                        }
                        String value = line.substring(start, commaIndex);
                        switch (field) {
                            case 0:
                                waypointRow[0] = value;
                                break;
                            case 1:
                                if (Common.IsNumber(value)) {
                                    // Example: 48.1 is formatted as "048.100000", with at least 3
                                    // integer digits and exactly 6 decimals.
                                    waypointRow[2] = Common.NumberFormat2(Double.parseDouble(value), 3, 6, 6, false);
                                    // Only the latitude is range-checked. |lat| > 89 rejects the
                                    // file.
                                    if (Common.Abs(BA.ObjectToNumber(waypointRow[2])) > 89.0) {
                                        formatError = 1;
                                    }
                                    break;
                                }
                                waypointRow[2] = 0;
                                formatError = 1;
                                break;
                            case 2:
                                if (Common.IsNumber(value)) {
                                    waypointRow[3] = Common.NumberFormat2(Double.parseDouble(value), 2, 6, 6, false);
                                    break;
                                }
                                waypointRow[3] = 0;
                                formatError = 1;
                                break;
                            case 3:
                                if (Common.IsNumber(value)) {
                                    // Elevation is whole metres padded to 4 digits, e.g. 520 gives
                                    // "0520".
                                    waypointRow[4] = Common.NumberFormat2(Double.parseDouble(value), 4, 0, 0, false);
                                    break;
                                }
                                waypointRow[4] = 0;
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        ba.setLastException(e);
                        Common.LogImpl("812517427", "LoadCSVWP " + Common.LastException(ba).getMessage(), 0);
                        writeLog("LoadCSVWP " + Common.LastException(ba).getMessage());
                    }
                    start = commaIndex + 1;
                }
                // formatError is never cleared. The first bad line stops the import, and waypoints
                // added from earlier lines remain.
                if (formatError == 0) {
                    waypointRow[1] = "";
                    waypointRow[5] = "";
                    waypointRow[6] = "#FFFFFF";
                    waypointRow[7] = "true";
                    waypointRow[8] = 0;
                    addWaypointRow(waypointRow);
                } else {
                    JFX.Msgbox(mainForm,
                            new StringBuilder().append("Das Format der gew\u00e4hlten Datei ")
                            .append(waypointFileName).append("\n")
                            .append(" stimmt nicht mit den KDR CSV-Format \u00fcberein.").toString(), "Fehlerhinweis");
                    // Returning here skips the status message and _store_wplist.
                    return "";
                }
            }
        }
        // This reports the line count minus one, including comment lines, not the number of
        // waypoints actually added.
        appendStatus(BA.NumberToString(lines.getSize() - 1) + " Waypoints geladen");
        _tabpane1.setSelectedIndex(3);
        _store_wplist();
        return "";
    }

    public static String removePoints(int from, int to) throws Exception {
        // shift the points after "to" down to "from"
        int lastStep = pointCount - to - 2;
        for (int step = 0; step <= lastStep; step++) {
            int target = from + step;
            int source = to + step + 1;
            // Every value but dist is moved; dist keeps the target slot's old value until the
            // distances are calculated again.
            trackPoints[target].Elev = trackPoints[source].Elev;
            trackPoints[target].lat = trackPoints[source].lat;
            trackPoints[target].lon = trackPoints[source].lon;
            trackPoints[target].Speed = trackPoints[source].Speed;
            trackPoints[target].time = trackPoints[source].time;
            trackPoints[target].name = trackPoints[source].name;
            trackPoints[target].Grad = trackPoints[source].Grad;
            trackPoints[target].Temp = trackPoints[source].Temp;
            trackPoints[target].Cad = trackPoints[source].Cad;
            trackPoints[target].color = trackPoints[source].color;
        }
        // pointCount drops by the number of removed points, to - from + 1.
        pointCount = pointCount - (int) Common.Abs(to - from) - 1;
        int lastPoint = pointCount - 1;
        // Every remaining point is recomputed, because neighbours changed at the cut.
        for (int k = 0; k <= lastPoint; k++) {
            trackPoints[k].dist = 0;
            processTrackPoint(k);
        }
        previousIndex = currentIndex;
        _table2_update();
        _drawmap(1);
        drawDiagram();
        _store_list(trackNumber, 0, pointCount - 1, false, true);
        showGreenMarker(0);
        return "";
    }

    public static String _do_track(int row, int pointToSelect) throws Exception {
        if (_lv1.getItems().getSize() < 1) {
            return "";
        }
        // A negative row is clamped to 0. A row past the end throws in Get, and that is only
        // logged below.
        int rowIndex = (int) Common.Max(0, row);
        try {
            _mnzoom.setSelected(false);
            clearMap();
            String item = BA.ObjectToString(_lv1.getItems().Get(rowIndex));
            // The list item has the form "number|name|path[|description]". The pipe is escaped
            // because Regex.Split takes a regular expression.
            String[] parts = Regex.Split("\\|", item);
            trackNumber = (int) Double.parseDouble(parts[0]);
            trackName = parts[1];
            inputFileName = File.GetName(parts[2]);
            inputFolder = File.GetFileParent(parts[2]);
            if (parts.length > 3) {
                trackDesc = parts[3];
            } else {
                trackDesc = "";
            }
            Common.LogDebug("Do Track: " + BA.NumberToString(rowIndex) + " Trk: " + BA.NumberToString(trackNumber) + " "
                    + inputFileName);
            // loadTrack has to run before lastIndex is set from pointCount and before the track is
            // drawn.
            loadTrackPart(trackNumber, false);
            previousIndex = currentIndex;
            _infobox.setText("Zeile: " + BA.NumberToString(rowIndex) + ", Track No. " + BA.NumberToString(trackNumber)
                    + ", Name: '" + trackName + "' gew\u00e4hlt");
            mainForm.setTitle("KDR-M-Analyser [" + trackName + "]");
            firstIndex = 0;
            diagramEndIndex = pointCount - 1;
            _setfastsavelabel(parts[2]);
            _drawmap(1);
            _table2_update();
            drawDiagram();
            showGreenMarker(pointToSelect);
            zoomToTrack();
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("84194339", "Do_Track " + BA.ObjectToString(Common.LastException(ba)), 0);
        }
        return "";
    }

    public static String setCenterMarker() throws Exception {
        // The old marker is removed first so that only one center marker is on the map. The first
        // call has nothing to remove.
        if (centerMarker.IsInitialized()) {
            mapPane.RemoveMapMarker(centerMarker.getObject());
        }
        centerMarker.Initialize(ba, "center", centerIcon.getObject(), centerLat, centerLon);
        mapPane.AddMapMarker(centerMarker.getObject());
        return "";
    }

    /**
     * Redraws the diagram first so the cursor is painted on top of it.
     */
    public static String drawCursor() throws Exception {
        drawDiagram();
        int _x1 = 0;
        int _x2 = 0;
        if (!_mntime.getSelected()) {
            // Min and Max make the band the same whichever end of the selection was set first. x
            // is measured from firstIndex, not from point 0.
            _x1 = (int) ((trackPoints[(int) Common.Min(selectionStart, selectionEnd)].dist
                    - trackPoints[firstIndex].dist) * canvasState.xScale + canvasState.x0);
            _x2 = (int) ((trackPoints[(int) Common.Max(selectionStart, selectionEnd)].dist
                    - trackPoints[firstIndex].dist) * canvasState.xScale + canvasState.x0);
        } else {
            // time axis in minutes (60000 ms per minute)
            _x1 = (int) ((trackPoints[(int) Common.Min(selectionStart, selectionEnd)].time
                    - trackPoints[firstIndex].time) / 60000.0 * canvasState.xScale + canvasState.x0);
            // Example: a point 90000 ms after firstIndex, with xScale 2 and x0 10, lands at 1.5 *
            // 2 + 10 = 13.
            _x2 = (int) ((trackPoints[(int) Common.Max(selectionStart, selectionEnd)].time
                    - trackPoints[firstIndex].time) / 60000.0 * canvasState.xScale + canvasState.x0);
        }
        if (selectionStart == selectionEnd) {
            // single point: draw a double-width vertical line
            _canvas1.DrawLine(_x2, canvasState.y0, _x2, 0.0, jfx.Colors.Green, 1.0);
            _canvas1.DrawLine(_x2 + 1, canvasState.y0, _x2 + 1, 0.0, jfx.Colors.Green, 1.0);
        } else {
            // The band is inset by 2 px at the top and bottom and is 2 px narrower than the span.
            _canvas1.DrawRect(_x1, 2.0, _x2 - _x1 - 2, canvasState.y0 - 4.0,
                    jfx.Colors.ARGB(55, 240, 10, 220), true, 1.0);
        }
        return "";
    }

    /**
     * Mode 0 only replaces the red marker. Any mode above 0 also removes both lines and the first
     * marker. Mode 4 forces zoom for one track, mode 3 forces it for all tracks, and mode 2 forces
     * all waypoints. Exceptions are logged and swallowed, and the not-found message is still
     * shown.
     */
    public static String _drawmap(int _mode) throws Exception {
        boolean _notfound = false;
        int _lasttrack = 0;
        try {
            initMap();
            if (redMarker.IsInitialized()) {
                mapPane.RemoveMapMarker(redMarker.getObject());
            }
            if (_mode > 0) {
                clearMap();
            }
            mapPane.SetDisplayPositionByLatLon2(centerLat, centerLon, currentZoom);
            setCenterMarker();
            if (_lv1.getItems().getSize() > 0) {
                if (!showAllFlag) {
                    _computebounds(firstIndex, diagramEndIndex, true);
                    if (_mode > 0 && _lv1.getItems().getSize() < 2) {
                        zoomToFit();
                    } else if ((_mnautozoom.getSelected() || _mode == 4) && minLon != 0.0 && minLat != 0.0) {
                        zoomToFit();
                    }
                    if (pointCount > 1) {
                        _notfound = buildPointList();
                    }
                    firstMarker.Initialize2(ba, "FirstPoint", 8, (Color) jfx.Colors.Red, trackPoints[0].lat,
                            trackPoints[0].lon);
                    mapPane.AddMapMarker(firstMarker.getObject());
                    routeLine.Initialize2("Line1", (Color) jfx.Colors.Red, 5.0, 0.0, pointList);
                    mapPane.AddMapLine(routeLine.getObject());
                } else {
                    // draw all tracks of the list
                    int _last = _lv1.getItems().getSize() - 1;
                    for (trackIndex = 0; trackIndex <= _last; trackIndex++) {
                        String _s = BA.ObjectToString(_lv1.getItems().Get(trackIndex));
                        // Row layout is id|name|csv file|optional description.
                        String[] _fields = Regex.Split("\\|", _s);
                        // Parsed as a double and truncated, so both "12" and "12.0" give 12.
                        int _trackid = (int) Double.parseDouble(_fields[0]);
                        // wait until the loader is idle
                        while (busy) {
                        }
                        // Example: id 7 gives "___007.tmp". Tracks with no such file are skipped
                        // without setting the not-found flag.
                        String _trackpartfile = "___" + Common.NumberFormat(_trackid, 3, 0) + ".tmp";
                        if (File.Exists(workDir, _trackpartfile)) {
                            loadTrackPart(_trackid, false);
                            if (pointCount > 1) {
                                // Only the first track loaded in this pass passes true.
                                if (trackIndex == 0) {
                                    _computebounds(0, pointCount - 1, true);
                                } else {
                                    _computebounds(0, pointCount - 1, false);
                                }
                                _notfound = buildPointList();
                                firstMarker.Initialize2(ba, "FirstPoint", 8, (Color) jfx.Colors.Red,
                                        trackPoints[0].lat, trackPoints[0].lon);
                                mapPane.AddMapMarker(firstMarker.getObject());
                                // The selected track is only remembered here. It is reloaded and
                                // drawn after the loop, so it is drawn last with routeLine and
                                // leaves its points loaded.
                                if (_lv1_sel_line == trackIndex) {
                                    // selected track
                                    _lasttrack = _trackid;
                                    trackNumber = (int) Double.parseDouble(_fields[0]);
                                    trackName = _fields[1];
                                    inputFileName = _fields[2];
                                    if (_fields.length > 3) {
                                        trackDesc = _fields[3];
                                    } else {
                                        trackDesc = "";
                                    }
                                } else {
                                    line2.Initialize2("Line2", jfx.Colors.From32Bit(0xFFF5B209), 5.0, 3.0,
                                            pointList);
                                    mapPane.AddMapLine(line2.getObject());
                                }
                            } else {
                                _notfound = true;
                            }
                        }
                    }
                    // Each drawTrackLine call above overwrites the flag, so this check can raise
                    // it again.
                    if (minLon != 0.0 && maxLat != 0.0) {
                        if (_mnautozoom.getSelected() || _mode == 3) {
                            zoomToFit();
                        }
                    } else {
                        _notfound = true;
                    }
                    // If no row matched _lv1_sel_line, _lasttrack is still 0.
                    loadTrackPart(_lasttrack, false);
                    if (pointCount > 1) {
                        _notfound = buildPointList();
                        routeLine.Initialize2("Line1", (Color) jfx.Colors.Red, 5.0, 0.0, pointList);
                        mapPane.AddMapLine(routeLine.getObject());
                        _showtrackinfo();
                        drawDiagram();
                        _table2_update();
                    }
                }
            }
            if (_tablewp.getItems().getSize() > 0) {
                if (_mnwpall.getSelected() || _mode == 2) {
                    // The bounds are recomputed from the waypoints before zooming.
                    _computewaypointbounds();
                    if (minLon != 0.0 && maxLat != 0.0) {
                        if (_mnautozoom.getSelected()) {
                            zoomToFit();
                        }
                    } else {
                        _notfound = true;
                    }
                    drawWaypoints();
                }
                drawWaypoints();
            }
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogDebug("DrawMap " + Common.LastException(ba).getMessage());
        }
        if (_notfound) {
            _infobox.setText("Track oder Waypoint nicht gefunden oder mit fehlerhaften Koordinaten");
        }
        return "";
    }

    // removes the track lines and the first-point marker from the map
    public static String clearMap() throws Exception {
        if (routeLine.IsInitialized()) {
            mapPane.RemoveMapLine(routeLine.getObject());
        }
        if (line2.IsInitialized()) {
            mapPane.RemoveMapLine(line2.getObject());
        }
        if (selectionLine.IsInitialized()) {
            mapPane.RemoveMapLine(selectionLine.getObject());
        }
        if (firstMarker.IsInitialized()) {
            mapPane.RemoveMapMarker(firstMarker.getObject());
        }
        return "";
    }

    public static String drawWaypoints() throws Exception {
        // One marker object is reinitialized for each row. Columns: 2 lat, 3 lon, 6 color text, 7
        // visibility flag.
        SimpleMapMarker _wpmarker = new SimpleMapMarker();
        int _lastwp = _tablewp.getItems().getSize() - 1;
        for (int _i = 0; _i <= _lastwp; _i++) {
            Object[] _wprow = (Object[]) _tablewp.getItems().Get(_i);
            // column 7 holds the visibility flag as text
            if (_mnwpall.getSelected() || _wprow[7].equals("true")) {
                try {
                    long _wpcolor = calc._colorstringtolong(BA.ObjectToString(_wprow[6]));
                    JFX.PaintWrapper _pa = (JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(
                            new JFX.PaintWrapper(), jfx.Colors.From32Bit((int) _wpcolor));
                    _wpmarker.Initialize2(ba, "WPMarker", 10, (Color) _pa.getObject(),
                            BA.ObjectToNumber(_wprow[2]), BA.ObjectToNumber(_wprow[3]));
                    _wpmarker.SetCursor(jfx.Cursors.HAND);
                    mapPane.AddMapMarker(_wpmarker.getObject());
                } catch (Exception e) {
                    ba.setLastException(e);
                    Common.LogImpl("812910607", "DrawWaypoints " + BA.ObjectToString(Common.LastException(ba)), 0);
                }
            }
        }
        return "";
    }

    public static String _elevbtncancel_action() throws Exception {
        elevHysteresisForm.Close();
        return "";
    }

    public static String _elevbtnenter_action() throws Exception {
        // Clamped to 0..20. For example, 35 becomes 20 and -3 becomes 0. Non-numeric text throws
        // before the form closes, so the form stays open.
        elevHysteresis = Common.Max(Common.Min(Double.parseDouble(_elevtextfield1.getText()), 20.0), 0.0);
        if (pointCount > 0) {
            _tabpane1.setSelectedIndex(0);
            // The new hysteresis is applied to the whole track.
            computeTotalAscent(0, pointCount - 1);
            _showtrackinfo();
        }
        elevHysteresisForm.Close();
        return "";
    }

    public static String _elevslider1_valuechange(double _value) throws Exception {
        _elevtextfield1.setText(Common.NumberFormat(_value, 1, 1));
        return "";
    }

    public static String writeLog(String _text) throws Exception {
        File.TextWriterWrapper _tw = new File.TextWriterWrapper();
        // Opens in append mode and closes on every call, so each line is written at once.
        _tw.Initialize(File.OpenOutput(workDir, "KDRGPSAnalyser.log", true).getObject());
        _tw.WriteLine(DateTime.Date(DateTime.getNow()) + "," + DateTime.Time(DateTime.getNow()) + ": " + _text);
        _tw.Close();
        return "";
    }

    /**
     * Inverse of the cursor x mapping. Returns the first index whose value passes the target. The
     * result stays within firstIndex..diagramEndIndex and is diagramEndIndex when nothing passes.
     */
    public static int findPointIndex(double _x) throws Exception {
        int _idx = firstIndex;
        if (!_mntime.getSelected()) {
            double _targetdist = (_x - canvasState.x0) / canvasState.xScale + trackPoints[firstIndex].dist;
            while (_idx < diagramEndIndex && !(trackPoints[_idx].dist > _targetdist)) {
                _idx++;
            }
        } else {
            // Times here are relative to point 0, so the firstIndex offset is added back. Example:
            // x 70, x0 10, xScale 2 gives 30 min + _timeoffset.
            double _timeoffset = trackPoints[firstIndex].time - trackPoints[0].time;
            // target position in minutes, then in ms
            double _targetmin = (_x - canvasState.x0) / canvasState.xScale + _timeoffset / 60000.0;
            double _targetms = _targetmin * 60000.0;
            while (_idx < diagramEndIndex && !(trackPoints[_idx].time - trackPoints[0].time > _targetms)) {
                _idx++;
            }
        }
        return _idx;
    }

	// Sucht rekursiv alle Dateien unterhalb von strDir; die Pfade werden in tempFileList gesammelt
	public static String _findfiles(String strDir) throws Exception {
		List fileList = new List();
		List folderList = new List();
		String cName = "";
		fileList.Initialize();
		folderList.Initialize();
		if (strDir.equals("")) {
			strDir = File.getDirApp();
		}
		// The directory itself is added before its files, and subfolders are searched depth first
		// afterwards. tempFileList is never cleared here, so results accumulate across calls.
		if (File.IsDirectory(strDir, "")) {
			try {
				fileList = File.ListFiles(strDir);
				if (fileList.IsInitialized()) {
					if (fileList.getSize() > 0) {
						cName = strDir;
						_tempfilelist.Add(cName);
						int limit = fileList.getSize() - 1;
						for (int i = 0; i <= limit; i++) {
							cName = BA.ObjectToString(fileList.Get(i));
							if (File.IsDirectory(strDir + pathSeparator + cName, "")) {
								folderList.Add(strDir + pathSeparator + cName);
							} else {
								_tempfilelist.Add(strDir + pathSeparator + cName);
							}
						}
					} else {
						// leeren Ordner entfernen
						File.Delete(File.GetFileParent(strDir), File.GetName(strDir));
					}
				}
			} catch (Exception e) {
				ba.setLastException(e);
				Common.LogImpl("815466524",
						Common.LastException(ba).getMessage() + " " + strDir + " "
						+ BA.NumberToString(fileList.getSize()) + " (File)", 0);
				writeLog("FindFiles " + Common.LastException(ba).getMessage());
			}
			// Unterordner rekursiv durchsuchen
			try {
				if (folderList.IsInitialized() && folderList.getSize() > 0) {
					int limit = folderList.getSize() - 1;
					for (int i = 0; i <= limit; i++) {
						cName = BA.ObjectToString(folderList.Get(i));
						_findfiles(cName);
					}
				}
			} catch (Exception e) {
				ba.setLastException(e);
				Common.LogImpl("815466538",
						BA.ObjectToString(Common.LastException(ba)) + " " + BA.NumberToString(folderList.getSize())
						+ " " + cName + " (Folder)", 0);
				writeLog("FindFiles " + Common.LastException(ba).getMessage());
			}
		}
		return "";
	}

	public static String _handleclick(double lat, double lon, boolean shiftDown) throws Exception {
		int bestIdx = 0;
		double minDist = 0.0;
		clickedIndex = -1;
		if (pointCount > 0) {
			minDist = 1E99;
			for (int i = 0; i < pointCount; i++) {
				// quadratischer Abstand, Laengengrad mit cos(lat) gewichtet
				double distance = Common.CosD(lat) * Common.Power(lon - trackPoints[i].lon, 2.0)
						+ Common.Power(lat - trackPoints[i].lat, 2.0);
				if (distance < minDist) {
					minDist = distance;
					bestIdx = i;
				}
			}
		}
		// Trefferradius haengt von der Zoomstufe ab
		if (pointCount > 0 && minDist * 2.0 < Common.Power(2.0, -currentZoom)) {
			clickedIndex = bestIdx;
			// In the route or waypoint transfer modes only clickedIndex is recorded. Selection,
			// display and the last click position stay unchanged.
			if (_mntp2rtpt.getSelected() || _mntp2wp.getSelected()) {
				return "";
			}
			selectionEnd = bestIdx;
			// Shift extends the selection from the existing start; a plain click starts a new
			// one-point selection.
			if (!shiftDown) {
				selectionStart = bestIdx;
			}
			_info_box_display(selectionStart, selectionEnd);
			showGreenMarker(selectionEnd);
			if (_mnzoom.getSelected()) {
				// The diagram window keeps its width and is recentred only when the point lies
				// outside it, e.g. 100..200 with a click at 300 becomes 250..350, clamped at 0 and
				// pointCount - 1.
				int idx = (int) ((diagramEndIndex - firstIndex) / 2.0);
				if (bestIdx < firstIndex || bestIdx > diagramEndIndex) {
					firstIndex = (int) Common.Max(0, bestIdx - idx);
					diagramEndIndex = (int) Common.Min(pointCount - 1, bestIdx + idx);
					drawDiagram();
				}
			}
			drawCursor();
			_table2.ScrollTo(bestIdx);
		} else if (tileCopyForm.IsInitialized()) {
			if (_rbobenlinks.getChecked()) {
				_txtmaxcopylat.setText(BA.NumberToString(lat));
				_txtmincopylon.setText(BA.NumberToString(lon));
				// The radio button is cleared so that the next click cannot overwrite the corner
				// just set.
				_rbobenlinks.setChecked(false);
			} else if (_rbuntenrechts.getChecked()) {
				_txtmincopylat.setText(BA.NumberToString(lat));
				_txtmaxcopylon.setText(BA.NumberToString(lon));
				_rbuntenrechts.setChecked(false);
			}
		} else {
			_showclickinfo(lat, lon);
		}
		lastClickLat = lat;
		lastClickLon = lon;
		return "";
	}

	public static String _computebounds(int i, int j, boolean firstPoint) throws Exception {
		// Only a first call resets the bounds to point i. Otherwise the range extends the current
		// bounds, and point i itself is skipped because the loop starts at i + 1.
		if (firstPoint) {
			maxLon = trackPoints[i].lon;
			maxLat = trackPoints[i].lat;
			minLon = trackPoints[i].lon;
			minLat = trackPoints[i].lat;
		}
		for (int x = i + 1; x <= j; x++) {
			maxLon = Common.Max(maxLon, trackPoints[x].lon);
			maxLat = Common.Max(maxLat, trackPoints[x].lat);
			// Punkte ohne Position (0/0) zaehlen nicht fuer die Minima
			if (Common.Not(trackPoints[x].lat == 0.0 && trackPoints[x].lon == 0.0)) {
				minLon = Common.Min(minLon, trackPoints[x].lon);
				minLat = Common.Min(minLat, trackPoints[x].lat);
			}
		}
		return "";
	}

	public static String _computewaypointbounds() throws Exception {
		boolean first = false;
		int limit = _tablewp.getItems().getSize() - 1;
		for (int j = 0; j <= limit; j++) {
			Object[] r = (Object[]) _tablewp.getItems().Get(j);
			// Spalte 7: sichtbar, Spalte 2: lat, Spalte 3: lon
			if (r[7].equals("true")) {
				// The first selected row sets the bounds without a number check; later rows are
				// used only if both coordinates are numeric. With no selected row the bounds keep
				// their previous values.
				if (!first) {
					minLon = BA.ObjectToNumber(r[3]);
					maxLon = BA.ObjectToNumber(r[3]);
					minLat = BA.ObjectToNumber(r[2]);
					maxLat = BA.ObjectToNumber(r[2]);
					first = true;
				} else if (Common.IsNumber(BA.ObjectToString(r[2])) && Common.IsNumber(BA.ObjectToString(r[3]))) {
					minLon = Common.Min(minLon, BA.ObjectToNumber(r[3]));
					maxLon = Common.Max(maxLon, BA.ObjectToNumber(r[3]));
					minLat = Common.Min(minLat, BA.ObjectToNumber(r[2]));
					maxLat = Common.Max(maxLat, BA.ObjectToNumber(r[2]));
				}
			}
		}
		return "";
	}

	public static String _setinfotexts() throws Exception {
		_infotab0.setText("Hinweise:\n" +
				"Bitte wähle nach dem ersten Start die Karten Einstellungen, siehe Menü 'Werkzeug' - 'Karten Manager' - 'Basis-Verzeichnis'\n" +
				"Wenn keine Karten gezeigt werden - sondern nur rote 'X' (= fehlende Kartenkacheln):\n" +
				"1. Die Einstellungen für den Download der Kartenkacheln prüfen und fehlende Kartenkacheln laden, siehe 'Werkzeug' - 'Karten Manager'\n" +
				"2. Kartenkacheln können entweder mit dem 'Karten Manager' oder nach Aktivierung von 'Auto Karten Download' geladen werden.\n" +
				"Weitere Infos zur Anwendung siehe in der Hilfe.");
		_infobox.setText("Tipp: In der Liste oberhalb stehen über das Kontextmenü (rechte Maustaste) weitere Funktionen zur Auswahl.\n" +
				"\n" +
				"Markiere für die Analyse eines Track in der Karte oder im Diagramm einen Bereich mit gedrückter linker Maustaste, oder mit der rechten Maustaste auf den Endpunkt.");
		return "";
	}

	// Wandelt eine FIT-Datei mit FitCSVTool.jar in eine CSV-Datei im Arbeitsverzeichnis um
	public static String _convertfit2csv(String strFile, String javaPath) throws Exception {
		csvLoaded = false;
		try {
			trackDesc = "";
			String append = BA.NumberToString(1);
			String t = File.GetName(strFile);
			String p = File.GetFileParent(strFile);
			// The replacement is case sensitive and removes every ".fit", so "Ride.FIT" keeps its
			// extension.
			String baseName = t.replace(".fit", "");
			trackName = baseName;
			fitCsvFileName = baseName + ".csv";
			// vorhandene Dateien nicht ueberschreiben, sondern durchnummerieren
			while (File.Exists(workDir, fitCsvFileName)) {
				append = BA.NumberToString(Double.parseDouble(append) + 1.0);
				fitCsvFileName = baseName + "_" + append + ".csv";
			}
			String jarName = "FitCSVTool.jar";
			// The jar is copied into workDir because the shell runs there and refers to the jar by
			// its bare name.
			File.Copy(File.getDirAssets(), jarName, workDir, jarName);
			Shell shell = new Shell();
			List args = new List();
			args.Initialize();
			args.Add("-jar");
			args.Add(jarName);
			args.Add("-b");
			args.Add(File.Combine(p, t));
			args.Add(File.Combine(workDir, fitCsvFileName));
			shell.Initialize(javaPath, "java.exe", args);
			shell.setWorkingDirectory(workDir);
			Common.LogDebug(shell.getWorkingDirectory());
			// The process runs asynchronously with a 10 second timeout, so the CSV does not yet
			// exist on return and csvLoaded stays false until then.
			shell.Run(ba, 10000L);
			return "";
		} catch (Exception e) {
			ba.setLastException(e);
			Common.LogImpl("816515102", "Fit2CSV " + Common.LastException(ba).getMessage(), 0);
			writeLog("Fit2CSV " + Common.LastException(ba).getMessage());
		}
		return "";
	}

	public static String zoomToTrack() throws Exception {
		_drawmap(4);
		_resettrackview();
		return "";
	}

	// the diagram shows the whole track again
	public static String _resettrackview() throws Exception {
		setZoom(false);
		return "";
	}

	/**
	 * Returns the rightmost length characters of text after prepending 16 spaces, e.g. text "42"
	 * with length 5 gives "   42". Longer text is cut from the left, and a length above
	 * text.length() + 16 throws.
	 */
	public static String _padleft(String text, int length) throws Exception {
		String paddedString = "                " + text;
		return paddedString.substring(paddedString.length() - length);
	}

	public static String _geolocbtncal_action() throws Exception {
		// Index 0 counts as no reference point, so the first track point can never serve as one.
		if (selectionStart > 0) {
			DateTime.setTimeFormat("HH:mm:ss");
			DateTime.setDateFormat("yyyy-MM-dd");
			long pointTime = (long) trackPoints[selectionStart].time;
			pictureTime = pointTime;
			double hours = BA.ObjectToNumber(_geoloccomboboxhr.getValue());
			double minutes = BA.ObjectToNumber(_geoloccomboboxmin.getValue());
			double seconds = BA.ObjectToNumber(_geoloccomboboxsec.getValue());
			// Differenz zwischen Trackpunkt und eingegebener Bildzeit in Sekunden
			geoDiff = Common.NumberFormat((long) ((pointTime
					- (long) (hours * 3.6E06 + minutes * 60000.0 + seconds * 1000.0 + _geolocdatepicker1.getDateTicks())) / 1000.0),
					1, 0);
			_geoloctextfield1.setText(geoDiff);
		} else {
			JFX.Msgbox(mainForm, "es wurde kein Track-Referenzpunkt ausgewählt (Startpunkt)", mainForm.getTitle());
		}
		return "";
	}

	public static String _geolocbtncancel_action() throws Exception {
		geoLocationForm.Close();
		// The Geoloc_ CSV in waypointDir is processed only when a geolocation run is pending, even
		// though the dialog is closed either way.
		if (geolocPending) {
			String geolocCsv = File.Combine(waypointDir, "Geoloc_" + inputFileName);
			_loadgeolocwaypoints(geolocCsv);
		}
		return "";
	}

	// every picture in the folder of the chosen one and below gets the track point nearest to its file time plus geoDiff
	// seconds; the lines "name,lat,lon,elevation" go to Geoloc_<file> in waypointDir, loaded when the dialog closes
	public static String _geolocbtndo_action() throws Exception {
		if (pointCount < 1) {
			_infobox.setText("kein Track geladen");
			return "";
		}
		if (Common.IsNumber(_geoloctextfield1.getText())) {
			geoDiff = _geoloctextfield1.getText();
		}
		fileChooser.Initialize();
		fileChooser.setTitle("Geo Location: ein Bild im Bilderordner wählen");
		fileChooser.setInitialDirectory(inputFolder);
		fileChooser.SetExtensionFilter("Bilder", Common.ArrayToList(new String[]{"*.jpg", "*.jpeg", "*.JPG", "*.JPEG"}));
		String picture = fileChooser.ShowOpen(mainForm);
		if (picture.length() == 0) {
			return "";
		}
		_tempfilelist.Initialize();
		_findfiles(File.GetFileParent(picture));
		int count = 0;
		File.TextWriterWrapper csvWriter = new File.TextWriterWrapper();
		csvWriter.Initialize(File.OpenOutput(waypointDir, "Geoloc_" + inputFileName, false).getObject());
		for (int i = 0; i < _tempfilelist.getSize(); i++) {
			String f = BA.ObjectToString(_tempfilelist.Get(i));
			double t = File.LastModified(File.GetFileParent(f), File.GetName(f)) + Double.parseDouble(geoDiff) * 1000.0;
			if (f.toLowerCase().matches(".*\\.jpe?g") && t >= trackPoints[0].time && t <= trackPoints[pointCount - 1].time) {
				int j = 0;
				while (trackPoints[j].time < t) {
					j++;
				}
				if (j > 0 && t - trackPoints[j - 1].time < trackPoints[j].time - t) {
					j--;
				}
				csvWriter.WriteLine(File.GetName(f).replace(",", ";") + "," + Common.NumberFormat(trackPoints[j].lat, 1, 6) + ","
						+ Common.NumberFormat(trackPoints[j].lon, 1, 6) + "," + Common.NumberFormat(trackPoints[j].Elev, 1, 0));
				count++;
			}
		}
		csvWriter.Close();
		geolocPending = true;
		_infobox.setText(BA.NumberToString(count) + " Bilder verortet in " + File.Combine(waypointDir, "Geoloc_" + inputFileName));
		return "";
	}

	// the Geoloc_ CSV in waypointDir is loaded as waypoints when it exists
	public static String _loadgeolocwaypoints(String path) throws Exception {
		if (File.Exists(File.GetFileParent(path), File.GetName(path))) {
			_csvstart_wp(path);
		}
		return "";
	}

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
 String elementText = BA.ObjectToString(Value);
 if(inExtensions){
	 

switch (BA.switchObjectToInt(name,"extensions","turn","turn-angle","color","name","hidden")){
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
	if(elementText.indexOf("#")==0){
		waypointRow[6]=elementText.toUpperCase();
	}else{
		waypointRow[6]= "#FFFFFF";
	}
}
break;
case 4:trackPoints[pointCount].name=BA.ObjectToString(Value);
break;
case 5:if(inWaypoint && elementText.equals("true")) waypointRow[7]="false";
break;
 }
 
 
 }else if((inSegment) || (inTrack) || (inRoute)){
	
	final String s = elementText;
	 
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
 	   final String s2 = elementText.replace(BA.ObjectToString(Common.Chr(13)), "").replace(BA.ObjectToString(Common.Chr(10)), "");//remove CRLF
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
       // Once pointCount has passed pointCapacity-1, the segment is closed so that further points are
       // not collected.
       if(pointCount > pointCapacity-1){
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
	inSegment=false;
	trackDesc="";
		break;
}


    if (needsStore)	{
    	 needsStore=false;
	    // Store this track
	    if ((Common.Not(trackStored)) && ((Common.Not(_gpxsegment_flag)) || (trackInView))){
	    	addTrack();
	    	 // pointCount points one past the last point, so the end index is pointCount-1,
	    	 // clamped to 0 for an empty track.
	    	 _store_list(trackNumber,0,(int) Common.Max(0,pointCount-1),false,false);
	    	trackStored=true;
	    }
	}	
			
		
 }else if(inWaypoint){
	
	switch (BA.switchObjectToInt(name,"name","ele","type","category","hidden","cmt","desc","wpt")){
	case 0: String s1 = elementText.replace("&quot;", "'");
			s1=s1.replace("\"", "");//strip quotes from names
		    waypointRow[0]=s1;
	break;      
	case 1:if( Common.IsNumber(elementText)){   
	   // Four minimum integer digits and no decimals, e.g. 512.4 becomes "0512".
	   waypointRow[4]=Common.NumberFormat2(Double.parseDouble(elementText.replace(",", ".")), 4, 0, 0, false);
	}else
		waypointRow[4]=0;
	break;
	case 2: 	
	case 3: waypointRow[5]=elementText;
	break;
	// "hidden" is inverted into the visible column.
	case 4: if( elementText.equals("true") ) waypointRow[7]="false"; 
	     	else  waypointRow[7]="true"; 
	break;
	
	case 5:
	case 6: try{
			String comment= BA.ObjectToString(waypointRow[1]);
			// cmt and desc both feed the comment. The new text goes first, and it is skipped if
			// its first 5 characters already appear in the comment.
			if(elementText.length()>5 && Common.Not(comment.contains( elementText.substring(0, 5)))){//only add the text if its first 5 chars are not already in the comment
		  if((comment.length()>0))comment= BA.ObjectToString(Common.Chr(10)) + comment;
				if (elementText.length()>0)elementText=convertHtmlToText(elementText);
		  waypointRow[1]=((elementText.replace(BA.ObjectToString(Common.Chr(10)), " ")))+comment;//line breaks become spaces
			}
		   }catch(Exception e){ba.setLastException(e); waypointRow[1]="Fehler";} 

	break;
	case 7:
			
            // With the map flag set, only waypoints strictly inside the bounds are added, and they
            // are forced visible.
            if (_gpxwpmap_flag == true){
	    		// only waypoints inside the map bounds
	    		if ((BA.ObjectToNumber(waypointRow[2])>copyLatMin) && (BA.ObjectToNumber(waypointRow[2])<copyLatMax) && (BA.ObjectToNumber(waypointRow[3])>copyLonMin) && (BA.ObjectToNumber(waypointRow[3])<copyLonMax)){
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
	    		trackName= elementText;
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
				addTrack();
		        _store_list(trackNumber,0,(int) Common.Max(0,pointCount-1),false,false);
				
				trackStored=true;
		    }
	    }
	    _infobox.setText("GPX Datei " + inputFileName  +" wurde geladen");
	    if (geolocPending==true){
 		    appendStatus(BA.NumberToString(_tablewp.getItems().getSize())+" Waypoints geladen"); 
			_tabpane1.setSelectedIndex(3);
		    _drawmap(2);
		    
			_setwaypointsavelabel(Common.File.Combine(inputFolder, inputFileName));
			addRecentFile(Common.File.Combine(inputFolder, inputFileName),0);
		    waypointDir=inputFolder;
     	    waypointFileName=inputFileName; 
        }
	if (csvLoaded == true)	{
	    appendStatus(BA.NumberToString(pointCount)+" Track-Punkte geladen");
		_setfastsavelabel(Common.File.Combine(inputFolder, inputFileName));
		
	    if  (_gpxsegment_flag==true){
	       	   addRecentFile(Common.File.Combine(inputFolder, inputFileName),9);		       		
	 		}else if (hasRoute==true){
	 			addRecentFile(Common.File.Combine(inputFolder, inputFileName),7);
	 		}else{
				addRecentFile(Common.File.Combine(inputFolder, inputFileName),0);
	 		}
    	    
	  }
	  	  
	  // an in-view waypoint load leaves type 8, so that its recent entry loads the same way
	  if (_gpxwpmap_flag && (geolocPending || csvLoaded)) addRecentFile(Common.File.Combine(inputFolder, inputFileName),8);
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
	       trackInView=false;   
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
	
//End of Process_Globals
	

	public static String  loadGpx(String FName) throws Exception{
		File.InputStreamWrapper in;
		 _infobox.setText("GPX Datei wird geladen");
		
		try {
			in = new File.InputStreamWrapper();
			DateTime.setTimeFormat("HH:mm:ss");
			DateTime.setDateFormat("yyyy-MM-dd");
			// pointCapacity must be at least 1 and within trackPoints, or this index throws and the
			// catch below reports it in the info box.
			trackPoints[pointCapacity-1].Initialize(); 
			
			trackName = ""; trackDesc = "";
			inExtensions = false;
			inKmlCoordinates = false;
			inRoute = false; inKmlPlacemark = false; inSegment = false;
			inTrkOrRte = false; hasRoute = false;
			// These are cleared before parsing so no value from an earlier file remains while this
			// one is read.
			geolocPending = false; csvLoaded = false; hasPois = false; needsStore = false;
			computeViewBounds(); // the visible map area, for the loads limited to it
			
			xmlParser.Initialize(ba);  
			in = File.OpenInput(File.GetFileParent(FName), File.GetName(FName));
			// "GPX_Parser" is the event prefix the parser uses when raising its element events.
			xmlParser.Parse(in.getObject(),"GPX_Parser");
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
		
		gpxWriter.WriteLine("<name>"+escapeHtml(trackName)+"</name>");
		if (trackDesc.length()>0) gpxWriter.WriteLine("<desc>"+escapeHtml(trackDesc)+"</desc>");
		gpxWriter.WriteLine("<rteseg>");
		
		if (_mntp2rtpt.getSelected()) {
			for (i = 0;i<=pointCount-1;i++) {
				// In this mode only points whose name holds a colon become route points, and such
				// a name must have at least three colon-separated fields.
				if (trackPoints[i].name.contains(":")) {
					// name holds "name:turn:turn-angle"
					line1 = Regex.Split(":",trackPoints[i].name);
					if (line1.length < 3) continue; // one or two colons: no turn point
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
		// '&' becomes '+'; '<' and '>' are escaped, so the name element stays well-formed XML.
		gpxWriter.WriteLine("<name>"+escapeHtml(trackName.replace("&","+"))+"</name>");
		if (trackDesc.length()>0) gpxWriter.WriteLine("<desc>"+escapeHtml(trackDesc)+"</desc>");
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
				String colorTag = BA.ObjectToString(row[6]);
				// A colour is used only when it starts with '#', and it is lowercased, e.g.
				// "#FF00AA" becomes "<color>#ff00aa</color>".
				if (colorTag.indexOf("#")==0) {
					hasExtensions = 1;
					colorTag = "<color>"+colorTag.toLowerCase()+"</color>";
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
				if (hasExtensions ==1) gpxWriter.WriteLine(" <extensions>"+colorTag+hidden+"</extensions>");
			}
			
			gpxWriter.WriteLine("</wpt>");
		}
		
		return "";
	}
	public static String  convertHtmlToText(String t) throws Exception{
int	ii = 0;
		int i = 0;
		try {
			Map map1 = new Map();
			map1 = File.ReadMap(File.getDirAssets(),"html2txt.txt");
			ii=map1.getSize()-1;
			// The entries are applied in stored order, and each result feeds the next, so a later
			// entry sees the output of earlier ones.
			for (i=0;i<=ii;i++) {
					t=regexReplace(BA.ObjectToString(map1.GetKeyAt(i)),
					t,BA.ObjectToString(map1.GetValueAt(i)));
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
			computeTotalAscent(i1,i2);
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
				        	// Rest times appear only when restHours is above zero.
				        	if (restHours> 0) { s = s + ", Ruhezeiten: "; 
				        	           if (restHours >1.0) { t1 = Common.Floor(restHours); t2= (restHours-t1)*60.0;s = s + Common.NumberFormat(t1, 1, 0) + " Std. " + Common.NumberFormat(t2, 2, 0)+ " Min.";}
				                       else {t1 = Common.Floor(restHours*60.0); t2= (restHours*60.0-t1)*60.00;s = s + Common.NumberFormat(t1, 1, 0) + " Min. " + Common.NumberFormat(t2, 2, 0)+ " Sek.";}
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
	    	 double maxTemp = trackPoints[0].Temp;
		     double minTemp = trackPoints[0].Temp;
		     for (i = 1; i <= pointCount-1 ; i++) {
		     maxTemp = Common.Max(maxTemp, trackPoints[i].Temp); 
		     minTemp = Common.Min(minTemp, trackPoints[i].Temp);
		     } 
		        s = s + Common.CRLF +  "Temperaturbereich: " + BA.NumberToString(minTemp) + "°C bis " + BA.NumberToString(maxTemp) + "°C , ";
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
if (File.Exists(inputFolder, inputFileName)) { s = s + Common.CRLF + "Datei:  " + File.Combine(inputFolder,inputFileName) + ", Datum/Zeit: " + DateTime.Date(File.LastModified(inputFolder,inputFileName)) + " " + DateTime.Time(File.LastModified(inputFolder,inputFileName));  }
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
// Refuses the last point and beyond, so insertNr+1 always names an existing point.
if (insertNr>=pointCount-1) { JFX.Msgbox2(mainForm,"kein Einfügen nach dem Endpunkt möglich!",mainForm.getTitle(),"OK","","",JFX.MSGBOX_ERROR); return "";}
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
 loadTrackPart(trackNumber,false);
 buildPointList();
 routeLine.Initialize2("Line1",(Color) JFX.Colors.Red, 5, 0, pointList);
 mapPane.AddMapLine(routeLine.getObject()); 
 drawDiagram();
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
 trackPoints[pointCapacity-1].Initialize();
 trackName = "";
 trackDesc = "";
 inKmlCoordinates = false;
 inKmlPlacemark = false;
 geolocPending = false;
 csvLoaded = false;
 defaultIcon = "true";
xmlParser.Initialize(ba);
// The point count is reset and slot 0 is cleared before the parser adds points.
pointCount =0;
 trackPoints[pointCount].Initialize();

anywheresoftware.b4a.objects.streams.File.InputStreamWrapper fis = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
 fis = anywheresoftware.b4a.keywords.Common.File.OpenInput(anywheresoftware.b4a.keywords.Common.File.GetFileParent(path),anywheresoftware.b4a.keywords.Common.File.GetName(path));
 kmlPoints.Initialize();
 // The parse runs on the open stream, and events go to the handlers with the kmlParser prefix.
 xmlParser.Parse(fis.getObject(),"kmlParser");
 // The stream is closed only after the parse call returns.
 fis.Close();
return "";
    }
public static String  _kmlparser_endelement(String _uri,String _localname,anywheresoftware.b4a.keywords.StringBuilderWrapper _content) throws Exception{
String _nam = "";
String _descr = "";
String _coortemp = "";
String _linecoor = "";
int _curpos = 0;
int _buffersize = 0;
int _nextcrpos1 = 0;
int _nextcrpos2 = 0;
int _nextcommapos1 = 0;
int _nextcommapos2 = 0;
int _nextcommapos3 = 0;
double _dist = 0;
double _speed = 0;
double _timems = 0;
double _timer = 0;
double _lon = 0;
double _lat = 0;
double _elev = 0;
String _lonst = "";
String _latst = "";
String _elevst = "";
currentText = BA.ObjectToString(_content);
switch (BA.switchObjectToInt(_localname.toUpperCase(),"NAME","DESCRIPTION","COORDINATES","LINESTRING","PLACEMARK","KML")) {
case 0: {
nameText = currentText;
 break; }
case 1: {
descriptionValue = currentText;
 break; }
case 2: {
if (inKmlPlacemark==anywheresoftware.b4a.keywords.Common.True) {
try {
 // multi-line coordinates: drop spaces; single-line: one coordinate per space-separated token
currentText = currentText.trim(); // line breaks around one line of coordinates do not make it multi-line
if (currentText.indexOf(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))),(int) (1))>0) { 
currentText = currentText.replace(" ","");
 }else {
currentText = currentText.replace(" ",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))));
 };
currentText = currentText.replace(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (9))),"");
currentText = currentText.replace(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (13))),"");
// Collapses doubled line breaks left by the removals above, so they don't form empty lines.
currentText = currentText.replace(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))),BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))));
_buffersize = currentText.length();
_curpos = (int) (0);
while (_curpos<_buffersize) {
_nextcrpos2 = currentText.indexOf(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))),_curpos);
 // no further line break: the rest is the last coordinate
if (_nextcrpos2<0) {
_nextcrpos2 = _buffersize;
 };
// Only a line break past index 10 yields a point; a coordinate that ends within the first eleven
// characters of the text is skipped.
if (_nextcrpos2>10) { 
// The trailing comma closes the last field. "8.5,47.3" becomes "8.5,47.3,", so latitude ends at
// the added comma, and with no third comma the elevation is 0.
_linecoor = currentText.substring(_curpos,_nextcrpos2).trim()+",";
_nextcommapos1 = _linecoor.indexOf(",",(int) (1));
_lonst = _linecoor.substring((int) (0),_nextcommapos1);
_nextcommapos2 = _linecoor.indexOf(",",(int) (_nextcommapos1+1));
_latst = _linecoor.substring((int) (_nextcommapos1+1),_nextcommapos2);
_nextcommapos3 = _linecoor.indexOf(",",(int) (_nextcommapos2+1));
if (_nextcommapos3>0) { 
_elevst = _linecoor.substring((int) (_nextcommapos2+1),_nextcommapos3);
 }else {
_elevst = BA.NumberToString(0);
 };
_lat = (double)(Double.parseDouble(_latst));
_lon = (double)(Double.parseDouble(_lonst));
_elev = (double)(Double.parseDouble(_elevst));
trackPoints[pointCount].lat = _lat;
trackPoints[pointCount].lon = _lon;
trackPoints[pointCount].Elev = _elev;
trackPoints[pointCount].name = BA.NumberToString(pointCount);
if (pointCount>0) { 
_dist = calcDistance(trackPoints[pointCount].lat,trackPoints[pointCount].lon,trackPoints[(int) (pointCount-1)].lat,trackPoints[(int) (pointCount-1)].lon,anywheresoftware.b4a.keywords.Common.False);
trackPoints[pointCount].dist = (double)(trackPoints[(int) (pointCount-1)].dist+_dist);
if (_dist>0) { 
trackPoints[pointCount].Speed = (double)(Double.parseDouble(bikeSpeed.ve));
// Time advances by distance over speed in hours, converted to ticks. With distance and speed in
// the same unit, 2 at 20 per hour adds 0.1 h, which is 360000 ms.
trackPoints[pointCount].time = (double)(trackPoints[(int) (pointCount-1)].time+(_dist/(double)trackPoints[pointCount].Speed)*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerHour);
 }else {
trackPoints[pointCount].Speed = 0;
// A repeated position gets a fixed 10 seconds so that times keep increasing.
trackPoints[pointCount].time = (double)(trackPoints[(int) (pointCount-1)].time+10*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerSecond);
 };
 }else {
trackPoints[pointCount].dist = 0;
 };
processTrackPoint(pointCount);
// Filling stops at pointCapacity, so the slot initialized below never has an index above pointCapacity.
if (pointCount>pointCapacity-1) { 
 break;
 };
// The next slot is reset before it is filled, so no value from an earlier track carries over.
pointCount = (int) (pointCount+1);
trackPoints[pointCount].Initialize();
 };
_curpos = (int) (_nextcrpos2+1);
 }
;
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("82555973","kml "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),0);
writeLog("KML "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
 }else if(inKmlCoordinates==anywheresoftware.b4a.keywords.Common.True) { 
// KML orders coordinates as lon,lat[,elev]; longitude goes to column 3 and latitude to column 2.
_coortemp = currentText.trim()+",";
_nextcrpos2 = _coortemp.indexOf(",",(int) (1));
waypointRow[(int) (3)] = (Object)(_coortemp.substring((int) (0),_nextcrpos2));
_nextcrpos1 = (int) (_nextcrpos2+1);
_nextcrpos2 = _coortemp.indexOf(",",_nextcrpos1);
waypointRow[(int) (2)] = (Object)(_coortemp.substring(_nextcrpos1,_nextcrpos2));
_nextcrpos1 = (int) (_nextcrpos2+1);
_nextcrpos2 = _coortemp.indexOf(",",_nextcrpos1);
if (_nextcrpos2>0) { 
waypointRow[(int) (4)] = (Object)(_coortemp.substring(_nextcrpos1,_nextcrpos2));
 }else {
waypointRow[(int) (4)] = (Object)(0);
 };
 };
 break; }
case 3: {
trackName = nameText;
addTrack();
// Max keeps the last index at 0 when no point was read.
_store_list(trackNumber,(int) (0),(int) (anywheresoftware.b4a.keywords.Common.Max(0,pointCount-1)),anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False);
inKmlPlacemark = anywheresoftware.b4a.keywords.Common.False;
// Elevation counts as present only when the points span a nonzero range.
hasElevation = minElev<maxElev;
csvLoaded = anywheresoftware.b4a.keywords.Common.True;
 break; }
case 4: {
// only a point placemark names its waypoint row
if (inKmlCoordinates==anywheresoftware.b4a.keywords.Common.True) {
waypointRow[(int) (0)] = (Object)(nameText);
waypointRow[(int) (1)] = (Object)(descriptionValue);
 };
if (inKmlCoordinates==anywheresoftware.b4a.keywords.Common.True) {
// A waypoint with a description is typed POI.
if (BA.ObjectToString(waypointRow[(int) (1)]).length()>0) { 
waypointRow[(int) (5)] = (Object)("POI");
 };
addWaypointRow(waypointRow);
 }else if(inKmlPlacemark==anywheresoftware.b4a.keywords.Common.True) { 
trackName = nameText;
 };
// Both flags reset at every placemark end, so the next placemark starts with neither set.
inKmlCoordinates = anywheresoftware.b4a.keywords.Common.False;
inKmlPlacemark = anywheresoftware.b4a.keywords.Common.False;
descriptionValue = "";
 break; }
case 5: {
_infobox.setText("KML Datei "+inputFileName+" wurde geladen");
if (geolocPending) {
appendStatus(BA.NumberToString(_tablewp.getItems().getSize())+" Waypoints geladen");
_tabpane1.setSelectedIndex((int) (3));
_drawmap((int) (2));
_setwaypointsavelabel(anywheresoftware.b4a.objects.streams.File.Combine(inputFolder,inputFileName));
addRecentFile(anywheresoftware.b4a.objects.streams.File.Combine(inputFolder,inputFileName),(int) (1));
waypointDir = inputFolder;
waypointFileName = inputFileName;
 };
 break; }
}
;
return "";
}
public static String  _kmlparser_startelement(String _uri,String _elementname,anywheresoftware.b4a.objects.SaxParser.AttributesWrapper _attrs) throws Exception{
// _elementname holds the element name here, matched case-insensitively.
switch (BA.switchObjectToInt(_elementname.toUpperCase(),"POINT","LINESTRING")) {
case 0: {
inKmlCoordinates = anywheresoftware.b4a.keywords.Common.True;
// Waypoint row layout is 0 name, 1 description, 2 lat, 3 lon, 4 elevation, 5 type, 6 colour, 7
// icon, 8 a zero field. Columns 0 and 1 are filled when the placemark ends.
waypointRow = new Object[]{(Object)("."),(Object)(""),(Object)(0),(Object)(0),(Object)(0),(Object)(""),(Object)("#FFFFFF"),(Object)(defaultIcon),(Object)(0)};
 break; }
case 1: {
inKmlPlacemark = anywheresoftware.b4a.keywords.Common.True;
// A new track restarts at slot 0.
pointCount = (int) (0);
 break; }
}
;
return "";
}
public static String  _load_wplist() throws Exception{
anywheresoftware.b4a.objects.streams.File.TextReaderWrapper _textreader = null;
String _undoline = "";
String[] _parts = null;
Object[] _wprow = null;
_textreader = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
_wprow = new Object[(int) (9)];
{
int length = _wprow.length;
for (int i = 0;i < length;i++) {
_wprow[i] = new Object();
}
}
;
// Without an undo file the table is left as it is.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(workDir,"WPUNDO.tmp"))) {
return "";
 };
_textreader.Initialize((java.io.InputStream)(anywheresoftware.b4a.keywords.Common.File.OpenInput(workDir,"WPUNDO.tmp").getObject()));
_undoline = _textreader.ReadLine();
// Rows are replaced only after the undo file is open. Each line becomes a String array split on a
// literal "|".
_tablewp.getItems().Clear();
while (_undoline!= null) {
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split("\\|",_undoline);
_tablewp.getItems().Add((Object)(_parts));
_undoline = _textreader.ReadLine();
 }
;
_textreader.Close();
_tabpane1.setSelectedIndex((int) (3));
_drawmap((int) (2));
refreshTable();
return "";
}
/**
 * Loads the track part file ___NNN.tmp from workDir into trackPoints and returns the last "#"
 * label found, or "" when there is none or the file is missing. With _append, points, times and
 * distances continue from the current pointCount, which must then be at least 1.
 */
public static String  loadTrackPart(int _tracknr,boolean _append) throws Exception{
anywheresoftware.b4a.objects.streams.File.TextReaderWrapper _trtextreader = null;
String _data = "";
String _dataneu = "";
String[] _parts = null;
int _row = 0;
int _lc = 0;
int _c = 0;
String _textline = "";
double _ltime = 0;
double _ldistance = 0;
double _lelev = 0;
int _startcount = 0;
String _label = "";
anywheresoftware.b4a.objects.collections.List _lines = null;
String _tracknrstring = "";
boolean _adjust = false;
_trtextreader = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
_parts = new String[(int) (0)];
java.util.Arrays.fill(_parts,"");
_adjust = anywheresoftware.b4a.keywords.Common.False;
_lines = new anywheresoftware.b4a.objects.collections.List();
// These formats are set for the whole application, not only for this load.
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss");
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
hasPois = anywheresoftware.b4a.keywords.Common.False;
if (_append==anywheresoftware.b4a.keywords.Common.False) {
_startcount = (int) (0);
_ldistance = 0;
_ltime = 0;
 }else {
 // continue after the points already loaded
_startcount = pointCount;
_ldistance = trackPoints[(int) (pointCount-1)].dist;
_ltime = trackPoints[(int) (pointCount-1)].time;
 };
_label = "";
_tracknrstring = BA.NumberToString(_tracknr);
// Three-digit padding: track 7 reads ___007.tmp.
_tracknrstring = anywheresoftware.b4a.keywords.Common.NumberFormat((double) (Double.parseDouble(_tracknrstring)),(int) (3),(int) (0));
_tracknrstring = "___"+_tracknrstring+".tmp";
busy = anywheresoftware.b4a.keywords.Common.True;
if (anywheresoftware.b4a.keywords.Common.File.Exists(workDir,_tracknrstring)) {
_trtextreader.Initialize((java.io.InputStream)(anywheresoftware.b4a.keywords.Common.File.OpenInput(workDir,_tracknrstring).getObject()));
_lines = _trtextreader.ReadList();
_trtextreader.Close();
pointCount = _startcount;
_lc = (int) (_lines.getSize()-1);
_row = (int) (0);
while (_row<=_lc) {
_textline = BA.ObjectToString(_lines.Get(_row));
// The last "#" line wins as the returned label.
if (_textline.startsWith("#")==anywheresoftware.b4a.keywords.Common.True) {
_label = _textline.replace("#","");
 }else if (_textline.length()>10) {
try {
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split(",",_textline);
 // shift the appended part's times so they follow the last loaded point
if (_append==anywheresoftware.b4a.keywords.Common.True && _adjust==anywheresoftware.b4a.keywords.Common.False) {
// On the first data line of an appended part, _ltime becomes the shift that moves that line's time
// onto the last loaded time. For example, last 5000 and first 2000 gives a shift of 3000. A part
// that starts after the last loaded time gets no shift.
if ((double)(Double.parseDouble(_parts[(int) (1)]))>_ltime) {
_ltime = 0;
 }else {
_ltime = (double) (_ltime-(double)(Double.parseDouble(_parts[(int) (1)])));
 };
_adjust = anywheresoftware.b4a.keywords.Common.True;
 };
trackPoints[pointCount].name = _parts[(int) (0)];
trackPoints[pointCount].time = (double) ((double)(Double.parseDouble(_parts[(int) (1)]))+_ltime);
trackPoints[pointCount].lat = (double)(Double.parseDouble(_parts[(int) (2)]));
trackPoints[pointCount].lon = (double)(Double.parseDouble(_parts[(int) (3)]));
// Appended distances continue from the last loaded distance.
trackPoints[pointCount].dist = (double) ((double)(Double.parseDouble(_parts[(int) (4)]))+_ldistance);
trackPoints[pointCount].Speed = (double)(Double.parseDouble(_parts[(int) (5)]));
trackPoints[pointCount].Elev = (double)(Double.parseDouble(_parts[(int) (6)]));
trackPoints[pointCount].Grad = (double)(Double.parseDouble(_parts[(int) (7)]));
trackPoints[pointCount].Temp = (int) (Double.parseDouble(_parts[(int) (8)]));
trackPoints[pointCount].Cad = (int) (Double.parseDouble(_parts[(int) (9)]));
// A colon in the name marks the point as a POI.
if (trackPoints[pointCount].name.contains(":")==anywheresoftware.b4a.keywords.Common.True) {
hasPois = anywheresoftware.b4a.keywords.Common.True;
 };
// Points with latitude or longitude exactly 0 are dropped, and their slot is reused.
if (trackPoints[pointCount].lat==0 || trackPoints[pointCount].lon==0) { 
 }else {
processTrackPoint(pointCount);
pointCount = (int) (pointCount+1);
trackPoints[pointCount].Initialize();
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogDebug("LoadList "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
writeLog("LoadList "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
 };
_row = (int) (_row+1);
 }
;
 }else {
// A missing file leaves pointCount and trackPoints untouched.
anywheresoftware.b4a.keywords.Common.LogDebug("Load List: Datei "+_tracknrstring+" nicht gefunden , Index "+BA.NumberToString(_tracknr));
 };
busy = anywheresoftware.b4a.keywords.Common.False;
return _label;
}

	/**
	 * Copies the bundled maps file from the assets into workDir when it is missing, then reads it
	 * line by line. downloadIndex is left unchanged when no line matches offlineMap.
	 */
	public static String loadMapList() throws Exception{
		File.TextReaderWrapper trackfile = new File.TextReaderWrapper();
		
		if (Common.Not(Common.File.Exists(workDir,mapsFileName))) {
			Common.File.Copy(Common.File.getDirAssets(),main.mapsFileName,main.workDir,
				main.mapsFileName);
		}
		if (Common.File.Exists(workDir,mapsFileName)) {
			trackfile.Initialize(Common.File.OpenInput(workDir,mapsFileName).getObject());
			mapDataList = trackfile.ReadList();
			trackfile.Close();
		}
		int index = 0;
		// remember the line whose first field names the offline map
		for ( int i=0 ;i<mapDataList.getSize();i++ ) {
			String mapData = BA.ObjectToString(mapDataList.Get(i));
			// Only the text before the first comma is compared, as an exact, case-sensitive match.
			if (Common.Regex.Split(",",mapData)[0].equals(offlineMap)) {
				_downloadindex = index;
				break;
			}
			index=index+1;
		}
		return "";
	}

	// the visible map area into copyLonMin/copyLatMax (top left) and copyLonMax/copyLatMin
	// (bottom right); _computebounds takes the bounds of track points instead
	public static String computeViewBounds() throws Exception{
		Coordinate topLeft = null,bottomRight = null;
		topLeft = new Coordinate();
		// Pixel (0,0) and (_map_width,_map_height) give the visible extent. _lv1_mouseclicked
		// later tests track points against these fields.
		topLeft = mapPane.GetCoordinate(0,0);
		copyLonMin = topLeft.GetLongitude();
		copyLatMax = topLeft.GetLatitude();
		bottomRight = new Coordinate();
		bottomRight = mapPane.GetCoordinate(_map_width,_map_height);
		copyLonMax = bottomRight.GetLongitude();
		copyLatMin = bottomRight.GetLatitude();
		return "";
	}

	// the centre of the map into centerLat/centerLon, with the centre marker moved there
	public static String centerMap() throws Exception{
		Coordinate center = mapPane.GetCenterCoordinate();
		centerLat = center.GetLatitude();
		centerLon = center.GetLongitude();
		setCenterMarker();
		return "";
	}

	// after the map moved or was drawn anew: its visible area and centre into the globals
	public static String _refreshmap() throws Exception{
		computeViewBounds();
		centerMap();
		return "";
	}

	/**
	 * Runs only for zoom levels from minZoom to maxZoom inclusive. Missing tiles go under
	 * osmDir/offlinePath/zoom/x/y.png. Errors are logged and not rethrown.
	 */
	public static String checkMissingTiles() throws Exception{
		try {
			currentZoom = mapPane.GetZoom();
			if (currentZoom < minZoom || currentZoom > maxZoom) return "";				
			
			// The queue and step counter restart on every call, so earlier queued tiles are
			// dropped.
			downloadQueue.Initialize();									
			downloadStep = 0;			
			int totalTiles = 0;
			int xTile = 0;
			int yTile = 0;			
			// Each directory level is created under its parent, outermost first, so the next level
			// has somewhere to go.
			if (Common.Not(Common.File.Exists(osmDir+pathSeparator+offlinePath,""))) {
				Common.File.MakeDir(osmDir,offlinePath);
			}
			if (Common.Not(Common.File.Exists(osmDir+pathSeparator+offlinePath+pathSeparator+BA.NumberToString(currentZoom),"")))  {
				Common.File.MakeDir(osmDir+pathSeparator+offlinePath,BA.NumberToString(currentZoom));
			}
			computeViewBounds();
			updateTileBounds(currentZoom);
			// Both tile ranges are inclusive. An x directory is created even when all of its tiles
			// already exist.
			for ( xTile=tileXMin;xTile<=tileXMax;xTile++ ) {
				if (Common.Not(Common.File.Exists(osmDir+pathSeparator+offlinePath+pathSeparator+BA.NumberToString(currentZoom)+pathSeparator+BA.NumberToString(xTile),""))) {
					Common.File.MakeDir(osmDir+pathSeparator+offlinePath+pathSeparator+BA.NumberToString(currentZoom),BA.NumberToString(xTile));
				}
				for ( yTile=tileYMin;yTile<=tileYMax;yTile++ ) {
					tileDir=osmDir+pathSeparator+offlinePath+pathSeparator+BA.NumberToString(currentZoom)+pathSeparator+BA.NumberToString(xTile);
					if (Common.Not(Common.File.Exists(tileDir,BA.NumberToString(yTile)+".png"))) {
						totalTiles +=queueTile(currentZoom,xTile,yTile);
					}
				}
			}			
			// When nothing is missing, _map1_flag is cleared and no request starts.
			if (totalTiles > 0) {
				_refreshmap();
				appendStatus(BA.NumberToString(totalTiles)+" Kartenkachel fehlen");
				requestTile();
			} else _map1_flag = false;
			
		}
		catch (Exception e) {
			ba.setLastException(e);
			Common.LogImpl("815532074","Missing Tiles "+Common.LastException(ba).getMessage(),0);
			writeLog("Missing Tiles "+Common.LastException(ba).getMessage());
		}
		return "";
	}

	

	/**
	 * Entries read "number|name|path|desc". The prefix is parsed as a double and truncated, so
	 * "3.0" matches 3. Returns -1 when no entry matches. An entry without "|" makes substring
	 * throw.
	 */
	public static int _lv1_find_line(int trackNumber) throws Exception{
		int result = -1;
		int l= 0;
		String s = "";
		int p = 0;
		String t = "";
		//find position of track number
		int max1=_lv1.getItems().getSize()-1;
		for ( int j=0 ;j<=max1;j++ ) {
			s = BA.ObjectToString(_lv1.getItems().Get(j));
			p = s.indexOf("|");
			t = s.substring(0,p);
			l = (int) (Double.parseDouble(t));
			if (trackNumber==l) {
				result = j;
				break;
			}
		}
		return result;
	}

	public static String _lv1_mouseclicked(NodeWrapper.MouseEventWrapper EventData) throws Exception{
		busy = false;
		_map1_flag = false;		
		// Only the primary button is handled, but busy and _map1_flag are cleared on any click.
		if (EventData.getPrimaryButtonPressed()) {
			EventData.Consume();
			showAllFlag = false;
			_lv1_sel_line = _lv1.getSelectedIndex();
			Common.LogDebug("LV1 clicked: "+BA.NumberToString(_lv1_sel_line));
			_do_track(_lv1_sel_line,1);
			if (_mnautozoom.getSelected() == false) {
				// -1: the user chose not to be warned again
				if (Common.Not(outsideViewAnswer==DialogResponse.POSITIVE)) {
					computeViewBounds();
					boolean found = false;
					for ( int j=0 ;j<=pointCount-1;j++ ) {
						// The bounds are strict, so a point exactly on the view edge counts as not
						// visible.
						if (trackPoints[j].lon < copyLonMax && trackPoints[j].lon > copyLonMin && trackPoints[j].lat < copyLatMax && trackPoints[j].lat > copyLatMin) {
							found=true;
							break;
						}
					}
					// A single-point track never triggers the warning.
					if (found == false  && pointCount > 1) {
						_mnosmauto.setSelected(false);
						outsideViewAnswer=JFX.Msgbox2(mainForm,"Hinweis: die ausgewählte Route befindet sich außerhalb des sichtbaren Kartenbereiches, entweder 'anpassen', 'zu 1. Punkt', oder generell die automatische Anpassung aktivieren",mainForm.getTitle()
								,"nicht wieder warnen","zum 1. Punkt","anpassen",JFX.MSGBOX_INFORMATION);
						// -2: "anpassen", -3: "zum 1. Punkt"
						if (outsideViewAnswer==DialogResponse.NEGATIVE) {
							firstIndex = 0;
							diagramEndIndex = pointCount-1;
							zoomToTrack();
						}
						else if (outsideViewAnswer==DialogResponse.CANCEL) {
							mapPane.SetDisplayPositionByLatLon(trackPoints[0].lat,trackPoints[0].lon);
						}
					}
				}
			}
		}
		return "";
	}

	public static String addTrack() throws Exception{
		int tn = 0;
		tn = maxTrackNumber();
		// Uses the highest number plus one, so gaps left by removed entries are not reused here.
		trackNumber = tn+1;
		if (trackName.length() < 1) {
			trackName = "Track"+BA.NumberToString(trackNumber);
		}
		_lv1.getItems().Add(BA.NumberToString(trackNumber)+"|"+trackName
			+"|"+Common.File.Combine(inputFolder,inputFileName)+"|"+trackDesc);
		_lv1_sel_line = _lv1.getItems().getSize()-1;
		_lv1.setSelectedIndex(_lv1_sel_line);
		if (_mnautozoom.getSelected()) {
			_tabpane1.setSelectedIndex(0);
			_showtrackinfo();
			_drawmap(3);
			_refreshmap();
		}
		return "";
	}

	// first number from 1 to 999 not used by any list entry; its temp file is deleted
	public static int nextTrackNumber() throws Exception{
		for ( int number=1 ;number<=999;number++ ) {
			boolean used = false;
			int max1 = _lv1.getItems().getSize()-1;
			for ( int j=0 ;j<=max1;j++ ) {
				String s = BA.ObjectToString(_lv1.getItems().Get(j));
				if ((int) (Double.parseDouble(s.substring(0,s.indexOf("|")))) == number) {
					used = true;
					break;
				}
			}
			if (used == false) {
				// The number is padded to three digits, e.g. 7 gives "___007.temp".
				String tempFileName = "___"+ Common.NumberFormat(number,3,0)+".temp";
				Common.File.Delete(workDir,tempFileName);
				return number;
			}
		}
		// 0 means all numbers from 1 to 999 are taken.
		return 0;
	}

	/**
	 * Returns 0 for an empty list, so the first added track gets number 1.
	 */
	public static int maxTrackNumber() throws Exception{
		int result = 0;
		int l = 0;
		String s = "";
		int p = 0;
		String t = "";
		int max1=0;
		max1 = _lv1.getItems().getSize()-1;
		for ( int j=0 ;j<=max1;j++ ) {
			s = BA.ObjectToString(_lv1.getItems().Get(j));
			p = s.indexOf("|");
			t = s.substring(0,p);
			l = (int) (Common.Max(result,Double.parseDouble(t)));
			result = l;
		}
		return result;
	}

	public static String updateTrack(int trackNumber2) throws Exception{
		int line = 0;
		line = _lv1_find_line(trackNumber2);
		// The entry is rewritten in place and keeps its number and list position.
		if (line >= 0) {
			_lv1.getItems().Set(line,BA.NumberToString(trackNumber2)+"|"+trackName
				+"|"+Common.File.Combine(inputFolder,inputFileName)+"|"+trackDesc);
		}
		else {
			JFX.Msgbox(mainForm,"ungültige Track Nummer","Fehler");
		}
		return "";
	}

	public static String redrawTrackLine() throws Exception{
		int maxIdx = 0;
		int minIdx = 0;
		// The old selection line is removed first, so at most one selection line is on the map.
		if (selectionLine.IsInitialized()) mapPane.RemoveMapLine(selectionLine.getObject());
		if (pointCount > 1 && selectionEnd != selectionStart) {
			pointList.Clear();
			_mncopyrange.setEnabled(true);
			Coordinate coord1 = new Coordinate();
			// The range is inclusive whichever end is larger, e.g. start 5 and end 2 draw points 2
			// to 5, four points.
			maxIdx = (int) (Common.Max(selectionStart,selectionEnd));
			minIdx = (int) (Common.Min(selectionStart,selectionEnd));
			for ( int k=minIdx ;k<=maxIdx;k++ ) {
				coord1.Initialize(trackPoints[k].lat,trackPoints[k].lon);
				pointList.Add(coord1.getObject());
			}
			selectionLine.Initialize2("Line3",(Color) JFX.Colors.Magenta,8.0,0.0,pointList);
			mapPane.AddMapLine(selectionLine.getObject());
		} else _mncopyrange.setEnabled(false);
		return "";
	}
		
	//...................................................................................................

	// *************** Events ***************

	public static String _mainform_resize(double w, double h) throws Exception { 
		//Everything is resized here
		//Prioritize top-left corner
		
		_mnbar.setTop(0);
		_tabpane1.setLeft(0);
		_tourlabel.setLeft(0);
		
		//Widths
		_mnbar.setPrefWidth(w);
		_tabpane1.setPrefWidth(w);
		_canvas1.setWidth(w);
		_infotab0.setPrefWidth(w);
		_tablewp.setPrefWidth(w);
		_tabletour.setPrefWidth(w);
		_tourlabel.setPrefWidth(w - 20);
		_main_label1.setPrefWidth(w - 5);
		
		// The side column gets at least 300 px, otherwise a quarter of the width. For example, w =
		// 1000 gives a map width of 700, and w = 2000 gives 1500.
		_map_width = (int) (w - Common.Max(300, w / 4));
		_lv1.setLeft(_map_width);
		_lv1.setPrefWidth(w - _map_width);
		_pb1.setLeft(_map_width);
		_pb1.setPrefWidth(_lv1.getPrefWidth());
		_infobox.setPrefWidth(_lv1.getPrefWidth());
		_infobox.setLeft(_map_width);
		
		//Heights
		_main_label1.setTop(h - _main_label1.getHeight());
		// The label top must be set before this line because the tab pane height is derived from
		// it. The map height then depends on the tab pane top, for example h = 800 with a 25 px
		// menu bar gives 575.
		_tabpane1.setTop(h * 3.0 / 4.0);
		_tabpane1.setPrefHeight(_main_label1.getTop() - _tabpane1.getTop());
		_map_height = (int) (_tabpane1.getTop() - _mnbar.getHeight());
		
		_infotab0.setPrefHeight(_tabpane1.getPrefHeight() - 20);
		_canvas1.setHeight(_infotab0.getPrefHeight());
		_tablewp.setPrefHeight(_infotab0.getPrefHeight());
		_tabletour.setPrefHeight(_infotab0.getPrefHeight() - _tourlabel.getPrefHeight() - 20);
		_tourlabel.setTop(_tabletour.getPrefHeight());
		
		_lv1.setTop(_mnbar.getHeight());
		// This is never less than 150. With a map height of 575 it stays 150, because 143.75 is
		// below that.
		_infobox.setPrefHeight(Common.Max(150, _map_height / 4.0));
		_lv1.setPrefHeight(_map_height - _infobox.getPrefHeight() - _pb1.getPrefHeight());
		_pb1.setTop(_lv1.getTop() + _lv1.getPrefHeight());
		_infobox.setTop(_pb1.getTop() + _pb1.getPrefHeight());
		
		if (selectedTab == 1 && pointCount > 0)
            drawDiagram();
		// The map may not exist yet on the first resize. Errors are logged and not passed on.
		try {
			if (mapPane.IsInitialized()) {
				mapPane.SetMapWidth(_map_width);
	            mapPane.SetMapHeight(_map_height); // Karte skalieren
			}
    	} catch (Exception e) {
    		ba.setLastException(e);
    		writeLog("Resize " + Common.LastException(ba).getMessage());	
    	}
		return "";
	}

	public static String selectPointAt(double lat, double lon) throws Exception {
		// ===============================================
		//Calculate angle between the three points
		
		_handleclick(lat, lon, true); //select which has to be analysed
		// Index 0 is skipped because the first point has no incoming leg to measure.
		if (clickedIndex > 0) {
			showRedMarker(clickedIndex);
			computeTurnInstruction(clickedIndex);
		}
		return "";
	}

	public static String computeTurnInstruction(int turnIndex) throws Exception {
		int stepCount = 1;
		double b1, b2, backDist, aheadDist, rotation;
		if (turnIndex < 1 || turnIndex >= pointCount - 1) return ""; // the start point has no incoming leg, the end point no outgoing one
		String turnText, symbol;
		backDist = 0;
		aheadDist = 0;
		//Go on with length backwards
		while (backDist < 0.02 && turnIndex - stepCount >= 0) {
			backDist = calcDistance(trackPoints[turnIndex-stepCount].lat, trackPoints[turnIndex-stepCount].lon, trackPoints[turnIndex].lat, trackPoints[turnIndex].lon, true);

			stepCount++;	
		}
		// bearing is read after the loop, so b1 is whatever the last calcDistance call of the
		// backward walk left there.
		b1 = bearing; //Ankommender Kurs bei zu betrachtendem Punkt	
		stepCount = 1;
		//Now forwards
		while (aheadDist < 0.02 && turnIndex + stepCount < pointCount) {
			aheadDist = calcDistance(trackPoints[turnIndex].lat, trackPoints[turnIndex].lon, trackPoints[turnIndex+stepCount].lat, trackPoints[turnIndex+stepCount].lon, true);
			stepCount++;
		}
		b2 = bearing; //Wegfahrender Kurs bei zu betrachtendem Punkt
		// For example, b1 = 350 and b2 = 10 give -340, which becomes 20, so the result is "leicht
		// rechts".
		rotation = b2 - b1;
		if (rotation > 360) rotation -= 360;
		if (rotation < 0) rotation = 360 + rotation;
		turnText = "geradeaus";
		symbol = "C";
		// A value that equals a limit falls into the next lower band, so 300 gives "links". Values
		// of 10 or less keep the default "geradeaus".
		if (rotation > 350) {
			turnText = "geradeaus";
			symbol = "C";
		} else if (rotation > 300) {
			turnText = "leicht links";
			symbol = "TSLL";
		} else if (rotation > 250) {
			turnText = "links";
			symbol = "TL";
		} else if (rotation > 200) {
			turnText = "scharf links";
			symbol = "TSHL";
		} else if (rotation > 160) {
			turnText = "unkehren";
			symbol = "TU";
		} else if (rotation > 110) {
			turnText = "scharf rechts";
			symbol = "TSHR";
		} else if (rotation > 60) {
			turnText = "rechts";
			symbol = "TR";
		} else if (rotation > 10) {
			turnText = "leicht rechts";
			symbol = "TSLR";
		}
		
		// The stored name has the form index:symbol:degrees, for example "12:TL:270".
		trackPoints[turnIndex].name = BA.NumberToString(turnIndex) + ":" + symbol + ":" + Common.NumberFormat(rotation, 1, 0);
		_infobox.setText("Abbiegehinweis zu Punkt " + BA.NumberToString(turnIndex) + ": " + turnText + " : " + Common.NumberFormat(rotation, 1, 0) + "°");
		_store_list(trackNumber, 0, pointCount - 1, false, true);
		_table2_update();
		if (_table2.getItems().getSize() > 1)
			_table2.ScrollTo(turnIndex);	
		hasPois = true;
		return "";
	}

	public static String initMap() throws Exception {
		//Clamp the zoom level to the allowed range
		currentZoom = (int) Common.Min(currentZoom, maxZoom);
		currentZoom = (int) Common.Max(currentZoom, minZoom);
		if (mapPane.IsInitialized()) {
			// Nodes are cleared first so that a repeated initMap does not stack buttons and hosts
			// on the map.
			mapPane.RemoveAllNodes();
		}
		try {
    		tileSource.Initialize2("My_Map",
    				osmDir + pathSeparator + offlinePath,
    				minZoom, maxZoom);
    		tilePathBuilder.Initialize(ba);
    		tilePathBuilder.SetTileType("png");
    		tileSource.SetTilePathBuilder(tilePathBuilder.getObject());
    		tileSource.SetTermsOfUseURL("http://wiki.openstreetmap.org/wiki/DE:Tile_usage_policy");
    		tileSource.SetAttributionImage(JFX.LoadImage(File.getDirAssets(), "OSM_CC.png").getObject()); 
    		
    		mapPane.Initialize3(ba, "MapPaneEvent", tileSource.getObject(), 0, (int) _mnbar.getHeight(), _map_width,
    				_map_height, currentZoom);
    		mapPane.SetErrorTile(JFX.LoadImage(File.getDirAssets(), "Dummy.png").getObject());
    		mapPane.SetShowZoomControls(true);
    		mainForm.getRootPane().AddNode(mapPane.getObject(), 0., _mnbar.getHeight(), _map_width, _map_height);
    		mapPane.SetCursorLocationVisible(true);
    		// The four arrow buttons form a cross around x 90 to 115.
    		mapPane.AddNode( (Node) _btn_left.getObject(), 60 , 35, 25, 25);
            mapPane.AddNode( (Node) _btn_right.getObject(), 120 , 35,  25, 25);
            mapPane.AddNode((Node) _btn_up.getObject(), 90 , 5,  25, 25);
            mapPane.AddNode((Node) _btn_dwn.getObject(), 90,  65,  25, 25);
    		mapPane.SetMapWidth(_map_width);
    		mapPane.SetMapHeight(_map_height);
			// A JavaFX node can have only one parent, so the info window is detached before the
			// host takes it.
			if (_infowindow.IsInitialized())
    		    _infowindow.RemoveNodeFromParent();
    	    mapNodeHost.Initialize(_infowindow.getObject(), 0, 0, 15, 10);
    		mapPane.AddMapNodeHost(mapNodeHost.getObject());
    		// Every initMap starts with an empty point list.
    		pointList.Initialize();
            mapPane.AddNode((Node) _btnat.getObject(), _map_width - 60, 10, 50, 50);
            _btnat.setStyle("-fx-background-color:red;");
            if (_mnosmauto.getSelected() || downloadForm.getVisible() || secondaryForm.getVisible())
            	mapPane.SetTileGridVisible(true); 	
    	} catch (Exception e) {
    		ba.setLastException(e);
    		Common.LogImpl("8458802", "MapInit " + Common.LastException(ba).getMessage(), 0);
    		return "";
    	}
		return "";
	}

	public static String _mappaneevent_mousedragged (NodeWrapper.MouseEventWrapper mousedragged_e) throws Exception {
		secondaryPressed = mousedragged_e.getSecondaryButtonPressed();
		mousedragged_e.Consume(); //Consume den Event um Propagierung zum MapPane zu stoppen
		if (_mnmovpoint.getSelected() && secondaryPressed) {
			Coordinate c = new Coordinate();
			c = mapPane.GetCoordinate((int) mousedragged_e.getX(), (int) mousedragged_e.getY());
			_updatedraggedpoint( c.GetLatitude(), c.GetLongitude());
		}
		return "";
	}
	public static String _mappaneevent_mousepressed (NodeWrapper.MouseEventWrapper mousepressed_e) throws Exception{
		secondaryPressed = mousepressed_e.getSecondaryButtonPressed();
		Coordinate c = new Coordinate();
		c = mapPane.GetCoordinate( (int) mousepressed_e.getX(), (int) mousepressed_e.getY());
		clickLat = c.GetLatitude();
		clickLon = c.GetLongitude();
		mousepressed_e.Consume();
		
		//Dispatch the click according to the selected edit mode
		if (keepTileTable && secondaryPressed) {
			showTileInfo(clickLat, clickLon, true);
		} else if (_mnwpnew.getSelected()) { 
			addWaypoint(clickLat, clickLon);
		} else if (_mnnewtrack.getSelected() && secondaryPressed) {
			startTrack(clickLat, clickLon);
		} else if (_mnaddpoint.getSelected() && secondaryPressed) {
			addTrackPoint(clickLat, clickLon);
		} else if (_mninspoint.getSelected() && secondaryPressed) {
			_insertpoint(clickLat, clickLon, selectionStart);
			// The insert position advances so that the next click is inserted after the new point.
			// The selection collapses to that point.
			selectionStart++;
			selectionEnd = selectionStart;	
		} else if (_mnmovpoint.getSelected() && secondaryPressed) {
			_findnearestpoint(clickLat, clickLon);
		} else if (_mntp2rtpt.getSelected() && secondaryPressed) {
			selectPointAt(clickLat, clickLon);
		} else if (_mntp2wp.getSelected() && secondaryPressed) {
			_addroutepoint(clickLat, clickLon);
		} else mouseTimer.setEnabled(true);
		return "";
	}
	public static String _mappaneevent_mousereleased (NodeWrapper.MouseEventWrapper mousereleased_e) throws Exception{
		secondaryPressed = mousereleased_e.getSecondaryButtonPressed();
		mousereleased_e.Consume();
		// The list is stored only when a point was picked for dragging.
		if (_mnmovpoint.getSelected() && secondaryPressed && dragIndex >= 0) {
			_store_list(trackNumber, 0, pointCount - 1, false, false);
		} 
		return "";
	}
	
	public static String _mappaneevent_rendered(  )throws Exception{
		//Avoid too many events
		
		int previousZoom;
		// While meTimer is enabled, further rendered events are dropped entirely.
		if (!meTimer.getEnabled()) {
			meTimer.setEnabled(true);
			// previousZoom keeps the previous zoom so the download fields are only refilled on a zoom
			// change. For example, zoom 14 with maxZoom 18 and minZoom 2 gives 14 and 9.
			previousZoom = currentZoom;		
			currentZoom = mapPane.GetZoom();
			if (downloadForm.IsInitialized() && previousZoom != currentZoom) {
				_txtmaxdwld.setText(BA.NumberToString(Common.Min(maxZoom, currentZoom)));
				_txtmindwld.setText(BA.NumberToString(Common.Max(minZoom, currentZoom - 5)));
				_lbltiles.setText("Zoom-Level wurde geändert");
			} 
			if (autoLoadEnabled && _mnosmauto.getSelected()) {
				// The first render starts a download at once. Later renders re-arm timer for
				// 2000 ms and empty the queue.
				if (!_map1_flag) {
					_map1_flag = true;
					checkMissingTiles();
				} else {
					timer.Initialize(ba, "Timer2", 2000L);
					timer.setEnabled(true);
					if (downloadQueue.IsInitialized())
						downloadQueue.Clear();
    			}
    		}
			redrawTrackLine();
			buildPointList();	
		}
		return "";
	}

	public static String _mappaneevent_resize (double width, double height) throws Exception {
		//Reposition the AT button
		_btnat.setLeft(width - 60);
		_btnat.setTop(height - 60);
		return "";
	}
public static String _mn_optimize_action() throws Exception{
optimizeForm.Initialize(ba,"OptimizeFrm",-1.0,-1.0);
optimizeForm.getRootPane().LoadLayout(ba,"Optimize");
_lblopt1.setText("Optimiere / Verkleinere die Track Datei durch das Entfernen von zu nahen Punkten, Abbiegehinweise sind geschützt");
optimizeForm.setIcon(jfx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"KDRGPS.png").getObject());
optimizeForm.setTitle(mainForm.getTitle());
_txtoptdist.setText(BA.NumberToString(optDist));
_txtoptdeg.setText(BA.NumberToString(optGapSeconds));
_btnoptcont.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// Undo starts disabled each time the dialog opens. ShowAndWait blocks until it is closed.
_btnoptundo.setEnabled(anywheresoftware.b4a.keywords.Common.False);
optimizeForm.ShowAndWait();
return "";
}
public static String _mnaddelev_action() throws Exception{
String _eval = "";
int _i = 0;
int _anz = 0;
// without points no lookup would end the passes
if (pointCount<1) return "";
elevLoopActive = anywheresoftware.b4a.keywords.Common.True;
_anz = 0;
_eval = "";
// passes over the track are repeated until elevLoopActive is cleared
while (elevLoopActive) { 
for (_i = 0; _i <= pointCount-1; _i++) {
// Points at lat or lon 0 are skipped. They keep their Elev and do not take part in min/max.
if (trackPoints[_i].lat!=0 && trackPoints[_i].lon!=0) { 
_eval = _fetchelevation(trackPoints[_i].lat,trackPoints[_i].lon);
if (anywheresoftware.b4a.keywords.Common.IsNumber(_eval)) { 
trackPoints[_i].Elev = Double.parseDouble(_eval);
_anz = _anz+1;
 }else {
// A failed lookup repeats the previous point's elevation, and the first point falls back to 0.
if (_i>0) { 
trackPoints[_i].Elev = trackPoints[_i-1].Elev;
 }else {
trackPoints[_i].Elev = 0;
 }
 }
if (_i==0) { 
minElev = trackPoints[_i].Elev;
maxElev = trackPoints[_i].Elev;
 }else {
minElev = anywheresoftware.b4a.keywords.Common.Min(minElev,trackPoints[_i].Elev);
maxElev = anywheresoftware.b4a.keywords.Common.Max(maxElev,trackPoints[_i].Elev);
 }
 }
 }
// The results are applied only once the flag has been cleared. _anz counts successes over all
// passes.
if (!elevLoopActive) { 
// A track with no elevation spread counts as having no elevation, which blocks the bike speed
// model.
hasElevation = maxElev>minElev;
_store_list(trackNumber,0,pointCount-1,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
_table2_update();
// highlight the points by colour
for (_i = 1; _i <= pointCount-1; _i++) {
_colorpoint(_i);
 }
drawDiagram();
_showtrackinfo();
_infobox.setText(BA.NumberToString(_anz)+" Höhendaten erfolgreich hinzu gefügt");
}
}
return "";
}
public static String _mnaddpoint_action() throws Exception{
int _i = 0;
if (_mnaddpoint.getSelected()) { 
_selectmenuitem();
_btnat.setVisible(anywheresoftware.b4a.keywords.Common.True);
_infobox.setText("neuen Track/Routen mit der rechten Maustaste am Ende anfügen");
_table2_update();
 }else {
_infobox.setText("Anfügemodus beendet");
_btnat.setVisible(anywheresoftware.b4a.keywords.Common.False);
// Distances are rebuilt from scratch as cumulative sums, because appending may have changed the
// points.
trackPoints[0].dist = 0;
for (_i = 1; _i <= pointCount-1; _i++) {
trackPoints[_i].dist = trackPoints[_i-1].dist+calcDistance(trackPoints[_i-1].lat,trackPoints[_i-1].lon,trackPoints[_i].lat,trackPoints[_i].lon,anywheresoftware.b4a.keywords.Common.False);
 }
_store_list(trackNumber,0,pointCount-1,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
_table2_update();
drawDiagram();
 }
return "";
}
public static String _mnbikespeed_action() throws Exception{
double _loopduration = 0;
int _p = 0;
int _m = 0;
int _g = 0;
double[] _gradarr = null;
selectspeed _selectspeeddialog = null;
double _n = 0;
resetMenuSelection();
_gradarr = new double[pointCapacity];
DateTime.setTimeFormat("HH:mm:ss");
DateTime.setDateFormat("yyyy-MM-dd");
if (pointCount>1 && hasElevation) { 
movingTime = 0;
restHours = 0;
_selectspeeddialog = new selectspeed();
_selectspeeddialog._initialize(ba);
_selectspeeddialog._txt_sd.setText(bikeSpeed.sd);
_selectspeeddialog._txt_su.setText(bikeSpeed.su);
_selectspeeddialog._txt_ve.setText(bikeSpeed.ve);
_selectspeeddialog._txt_vd.setText(bikeSpeed.vd);
_selectspeeddialog._txt_vu.setText(bikeSpeed.vu);
// A start time above 0 is reused. Otherwise the dialog starts at the current date and hour, with
// minutes and seconds set to 0.
if (trackPoints[0].time>0) { 
_selectspeeddialog._datepicker._setdateticks((long) (trackPoints[0].time));
_selectspeeddialog._txthr.setText(BA.NumberToString(DateTime.GetHour((long) (trackPoints[0].time))));
_selectspeeddialog._txtmin.setText(BA.NumberToString(DateTime.GetMinute((long) (trackPoints[0].time))));
_selectspeeddialog._txtsec.setText(BA.NumberToString(DateTime.GetSecond((long) (trackPoints[0].time))));
 }else {
_selectspeeddialog._datepicker._now();
_selectspeeddialog._txthr.setText(BA.NumberToString(DateTime.GetHour(DateTime.getNow())));
_selectspeeddialog._txtmin.setText(BA.NumberToString(0));
_selectspeeddialog._txtsec.setText(BA.NumberToString(0));
 }
if (_selectspeeddialog._showdialog()) { 
// Only ve, vd and vu must be positive. sd and su are not range-checked.
if (Double.parseDouble(_selectspeeddialog._txt_ve.getText())<=0 || Double.parseDouble(_selectspeeddialog._txt_vd.getText())<=0 || Double.parseDouble(_selectspeeddialog._txt_vu.getText())<=0) { 
jfx.Msgbox2(mainForm,"fehlerhafte Geschwindigkeit",mainForm.getTitle(),"OK","","",jfx.MSGBOX_ERROR);
return "";
 }
try {
bikeSpeed.sd = _selectspeeddialog._txt_sd.getText();
bikeSpeed.su = _selectspeeddialog._txt_su.getText();
bikeSpeed.ve = _selectspeeddialog._txt_ve.getText();
bikeSpeed.vd = _selectspeeddialog._txt_vd.getText();
bikeSpeed.vu = _selectspeeddialog._txt_vu.getText();
// If parsing fails here, the speed fields assigned just before it keep their new values.
trackPoints[0].time = DateTime.DateTimeParse(_selectspeeddialog._datepicker._getdate(),_selectspeeddialog._txthr.getText()+":"+_selectspeeddialog._txtmin.getText()+":"+_selectspeeddialog._txtsec.getText());
 } 
       catch (Exception e) {
			ba.setLastException(e);
jfx.Msgbox2(mainForm,"Datum oder Zeit fehlerhaft",mainForm.getTitle(),"OK","","",jfx.MSGBOX_ERROR);
return "";
 }
startTime = trackPoints[0].time;
trackPoints[0].Speed = 0;
// The downhill threshold is forced negative whatever sign was entered, so "4" becomes "-4" and the
// comparisons below treat it as a descent limit.
bikeSpeed.sd = BA.NumberToString(-anywheresoftware.b4a.keywords.Common.Abs(Double.parseDouble(bikeSpeed.sd)));
// averaged gradient per point
for (_g = 1; _g <= pointCount-1; _g++) {
// Each gradient is the mean of its own and the previous point's, then averaged again with the
// previous smoothed value. _gradarr[0] stays 0 and seeds this chain.
_gradarr[_g] = (trackPoints[_g-1].Grad+trackPoints[_g].Grad)/2.0;
_gradarr[_g] = (_gradarr[_g-1]+_gradarr[_g])/2.0;
 }
for (_g = 1; _g <= pointCount-1; _g++) {
if (_gradarr[_g]<Double.parseDouble(bikeSpeed.sd)) { 
_n = Double.parseDouble(bikeSpeed.vd);
 }else if(_gradarr[_g]<0) { 
// Linear blend from ve on the flat to vd at the sd gradient. With ve=20, vd=40, sd=-4 and a
// gradient of -2: 20 + (-2/-4)*(40-20) = 30.
_n = Double.parseDouble(bikeSpeed.ve)+_gradarr[_g]/Double.parseDouble(bikeSpeed.sd)*(Double.parseDouble(bikeSpeed.vd)-Double.parseDouble(bikeSpeed.ve));
 }else if(_gradarr[_g]>Double.parseDouble(bikeSpeed.su)) { 
_n = Double.parseDouble(bikeSpeed.vu);
 }else if(_gradarr[_g]>0) { 
// Linear blend from ve on the flat down to vu at the su gradient. With ve=20, vu=8, su=6 and a
// gradient of 3: 20 - 3/6*(20-8) = 14.
_n = Double.parseDouble(bikeSpeed.ve)-_gradarr[_g]/Double.parseDouble(bikeSpeed.su)*(Double.parseDouble(bikeSpeed.ve)-Double.parseDouble(bikeSpeed.vu));
 }else {
_n = Double.parseDouble(bikeSpeed.ve);
 }
trackPoints[_g].Speed = _n;
 }
for (_g = 1; _g <= pointCount-1; _g++) {
// segment duration in hours
_loopduration = trackPoints[_g].dist-trackPoints[_g-1].dist;
// A zero or negative speed gives a zero duration instead of a division by zero.
if (trackPoints[_g].Speed>0) { 
_loopduration = _loopduration/trackPoints[_g].Speed;
 }else {
_loopduration = 0;
 }
// Times are ms ticks, so hours times 3.6E06 gives ms. For example, 0.5 distance at speed 20 is
// 0.025 h, or 90,000 ms. dist and Speed must use the same length unit.
trackPoints[_g].time = trackPoints[_g-1].time+_loopduration*3.6E06;
movingTime = movingTime+_loopduration;
 }
// smooth the speeds
for (_p = 1; _p <= 4; _p++) {
for (_m = 1; _m <= pointCount-1; _m++) {
trackPoints[_m].Speed = (trackPoints[_m-1].Speed+trackPoints[_m].Speed)/2.0;
 }
 }
maxSpeed = 0;
speedSum = 0;
for (_g = 0; _g <= pointCount-1; _g++) {
speedSum = speedSum+trackPoints[_g].Speed;
if (maxSpeed<trackPoints[_g].Speed) { 
maxSpeed = trackPoints[_g].Speed;
maxSpeedIndex = _g;}
 }
endTime = trackPoints[pointCount-1].time;
// Point 0 has no modelled speed, so it is left out of the divisor. pointCount>1 is checked above,
// so this never divides by zero.
avgSpeed = speedSum/(pointCount-1);
updateTrack(trackNumber);
_store_list(trackNumber,0,pointCount-1,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
setZoom(anywheresoftware.b4a.keywords.Common.False);
_table2_update();
_showtrackinfo();
drawDiagram();
 }
 }else {
jfx.Msgbox2(mainForm,"Funktion nicht ausführbar, es sind keine ausreichenden Daten vorhanden",mainForm.getTitle(),"OK","","",jfx.MSGBOX_ERROR);
 }
return "";
}
public static String _mncadence_selectedchange(boolean _selected) throws Exception{
drawDiagram();
return "";
}
public static String _mnceabort_action() throws Exception{
coordForm.Close();
return "";
}
public static String _mnceclose_action() throws Exception{
JFX.PaintWrapper _paint = null;
long _color = 0L;
// When the dms option is selected, the dd change handler runs first, so the text fields read below
// are in that form.
if (_rbcedms.getSelected()) { 
_rbcedd_selectedchange(anywheresoftware.b4a.keywords.Common.True);}
try {
// Pipes and line breaks are replaced by spaces, so stored names and comments contain neither.
editedWaypointRow[0] = (Object)(_txtcename.getText().replace("|"," "));
editedWaypointRow[1] = (Object)(_txtcecmt.getText().replace(BA.ObjectToString(Character.valueOf(Common.Chr(10)))," ").replace(BA.ObjectToString(Character.valueOf(Common.Chr(13)))," ").replace("|"," "));
editedWaypointRow[2] = (Object)(_txtcelat.getText());
editedWaypointRow[3] = (Object)(_txtcelon.getText());
editedWaypointRow[4] = (Object)(_txtceelev.getText());
editedWaypointRow[5] = (Object)(_txtcetype.getValue());
_paint = (JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(),_colorpic.getSelectedColor());
_color = JFX.Colors.To32Bit(_paint.getObject());
editedWaypointRow[6] = (Object)(calc._convertcolor(_color));
if (_checkhidden.getChecked()) { 
editedWaypointRow[7] = (Object)("true");}
else {
editedWaypointRow[7] = (Object)("false");}
editedWaypointRow[8] = (Object)("0");
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("812124180","WPEdit "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),0);
writeLog("WPEdit "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 }
_tablewp.getItems().Set(_tablewp.getSelectedRow(),editedWaypointRow);
_store_wplist();
coordForm.Close();
return "";
}
public static String _mncesrtm_action() throws Exception{
// Both fields must parse as numbers, or parseDouble throws.
_txtceelev.setText(_fetchelevation(Double.parseDouble(_txtcelat.getText()),Double.parseDouble(_txtcelon.getText())));
return "";
}
/**
 * Elevation in metres as text, read from the SRTM3 tile in hgtDir (1201 x 1201 big-endian 16-bit
 * samples, named like N47E011.hgt). A missing tile is fetched from elevUrl unless noElev is set.
 * Where there is no value the text is not a number.
 */
public static String  _fetchelevation(double _lat,double _lon) throws Exception{
int _h = 0;
java.io.RandomAccessFile _raf = null;
// A lookup while the loops of _mnaddelev_action/_mnwp_elev_action start a pass begins with no tile
// marked missing. Each lookup gets its value or finds it cannot be had, so the loops end after this pass.
if (elevLoopActive) {
_h_av = "";
_h_mis = "";
}
elevLoopActive = false;
hgtTile.y = (_lat<0 ? "S" : "N")+Common.NumberFormat(Common.Abs(Common.Floor(_lat)),2,0);
hgtTile.x = (_lon<0 ? "W" : "E")+Common.NumberFormat(Common.Abs(Common.Floor(_lon)),3,0);
hgtFileName = hgtTile.y+hgtTile.x+".hgt";
// _h_av is the tile last found in hgtDir, _h_mis lists the tiles that cannot be had
if (Common.Not(hgtFileName.equals(_h_av))) {
if (Common.Not(File.Exists(hgtDir,hgtFileName))) {
if (noElev || _h_mis.contains(hgtFileName)) {
return "kein Höhenwert";
}
try {
String _url = elevUrl;
if (Common.Not(_url.endsWith("/"))) {
_url = _url+"/";
}
appendStatus("lade: "+_url+hgtFileName);
java.io.InputStream _in = new java.net.URL(_url+hgtFileName).openStream();
File.OutputStreamWrapper _out = File.OpenOutput(hgtDir,hgtFileName,false);
File.Copy2(_in,(java.io.OutputStream) _out.getObject());
_out.Close();
} catch (Exception e) {
ba.setLastException(e);
File.Delete(hgtDir,hgtFileName);
_h_mis = _h_mis+hgtFileName+";";
writeLog("HGT "+Common.LastException(ba).getMessage());
return "kein Höhenwert";
}
}
_h_av = hgtFileName;
}
// row 0 is the northern and column 0 the western edge of the tile
_raf = new java.io.RandomAccessFile(File.Combine(hgtDir,hgtFileName),"r");
try {
_raf.seek(((long) Math.round((1-(_lat-Common.Floor(_lat)))*1200)*1201+Math.round((_lon-Common.Floor(_lon))*1200))*2);
_h = _raf.readShort();
} finally {
_raf.close();
}
// -32768 marks a void in the SRTM data
if (_h==-32768) {
return "kein Höhenwert";
}
return BA.NumberToString(_h);
}
public static String _mncheckupdate_action() throws Exception{
update._checkforupdate();
return "";
}

public static String _mnclose_action() throws Exception{
List _workfiles = null;
String _workfile = "";
int _i = 0;
paused = false;
_store_init();
_workfiles = new List();
_workfiles.Initialize2(File.ListFiles(workDir));
// remove temporary and zip files from the work directory
{
final int step5 = 1;
final int limit5 = (int) (_workfiles.getSize()-1);
for (_i = (int) (0); (step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5); _i = ((int)(0 + _i + step5)) ) {
_workfile = BA.ObjectToString(_workfiles.Get(_i));
// Matches the markers anywhere in the name, not only as the extension, but never at position 0, so
// a name that begins with ".tmp" is kept.
if (_workfile.indexOf(".tmp")>0 || _workfile.indexOf(".zip")>0 || _workfile.indexOf(".temp")>0) { 
File.Delete(workDir,_workfile);
 };
 }
};
mainForm.Close();
return "";
}
public static String  _mncopyrange_action() throws Exception{
// The times come from the raw selection ends, which may be in either order; only the stored range
// below is ordered with Min/Max.
startTime = trackPoints[selectionStart].time;
endTime = trackPoints[selectionEnd].time;
// The name is one past the current track number, e.g. trackNumber 2 gives "SubRoute3.gpx".
trackName = "SubRoute"+BA.NumberToString((trackNumber+1));
inputFileName = trackName+".gpx";
addTrack();
// distances of the copy start at zero, as in part 2 of a split
double _pos = trackPoints[(int) (Common.Min(selectionStart,selectionEnd))].dist;
for (int _i = (int) (Common.Min(selectionStart,selectionEnd));_i<=Common.Max(selectionStart,selectionEnd);_i++) {
trackPoints[_i].dist = trackPoints[_i].dist - _pos;
}
_store_list(trackNumber,(int) (Common.Min(selectionStart,selectionEnd)),(int) (Common.Max(selectionStart,selectionEnd)),false,false);
// the new entry is the current track, with nothing selected in it
selectionStart = 0;selectionEnd = 0;
_do_track(_lv1_sel_line,0);
return "";
}
public static String  _mncsv_load_action() throws Exception{
String _fn = "";
fileChooser.Initialize();
fileChooser.setTitle(mainForm.getTitle()+": Select CSV File");
fileChooser.setInitialDirectory(inputFolder);
fileChooser.setInitialFileName(inputFileName);
fileChooser.SetExtensionFilter("CSV Track",Common.ArrayToList(new String[]{"*.csv"}));
_fn = "";
try {
_fn = fileChooser.ShowOpen(mainForm);
 } 
       catch (Exception e12) {
			ba.setLastException(e12);
// If the dialog fails to open at inputFolder, it is retried once from the temp directory; a second
// failure propagates.
fileChooser.setInitialDirectory(File.getDirTemp());
_fn = fileChooser.ShowOpen(mainForm);
 };
// An empty name means the dialog was cancelled.
if (_fn.length()>0) { 
if (File.Exists(File.GetFileParent(_fn),File.GetName(_fn))) { 
inputFolder = File.GetFileParent(_fn);
inputFileName = File.GetName(_fn);
loadCsvTrack(_fn);
addRecentFile(_fn,(int) (3));
 };
 };
return "";
}
public static String  _mncsvformat_action() throws Exception{
int _i = 0;
Object[] _newrow = null;
csvForm.Initialize(ba,"FormCSV",(double) (400),(double) (400));
csvForm.getRootPane().LoadLayout(ba,"CSV_Config");
csvForm.setTitle("CSV Format Manager");
csvForm.setIcon(jfx.LoadImage(File.getDirAssets(),"KDRGPS.png").getObject());
csvForm.SetOwner(mainForm);
_tableviewcsv.SetColumns(Common.ArrayToList(new String[]{"Pos.","Datentyp"}));
_tableviewcsv.SetColumnWidth((int) (0),(double) (40));
_tableviewcsv.SetColumnWidth((int) (1),(double) (100));
_tableviewcsv.getItems().Clear();
_listviewcsv1.getItems().Clear();
_listviewcsv1.getItems().AddAll(Common.ArrayToList(new String[]{"Latitude","Longitude","Zeit","H\u00f6he","Entfernung","Geschwindigkeit","Datum","Name"}));
// A full eight-column order such as "0,1,2,3,4,5,6,7," is 16 characters, so anything shorter is
// replaced by the default order.
if (columnOrder.length()<16) { 
// assume all 8 columns in default order
columnOrder = "0,1,2,3,4,5,6,7,";
Common.LogImpl("817039375",columnOrder,(int) (0));
 };
{
final int step23 = 1;
// Regex.Split drops the trailing empty field, and the cap of 7 keeps the table to at most eight
// rows.
final int limit23 = (int) (Common.Min(Regex.Split(",",columnOrder).length-1,7));
_i = (int) (0) ;
for (;_i <= limit23 ;_i = _i + step23 ) {
// Each entry of columnOrder indexes into the eight data type names; the "Pos." column is 1-based.
_newrow = new Object[]{(Object)(_i+1),(Object)(_listviewcsv1.getItems().Get((int)(BA.ObjectToNumber(Regex.Split(",",columnOrder)[_i]))))};
_tableviewcsv.getItems().Add((Object)(_newrow));
 }
};
csvForm.Show();
return "";
}
public static String  _mncsvstore_action() throws Exception{
int _i = 0;
int _sequence = 0;
int _dotpos = 0;
String _header = "";
String _line = "";
String _filename = "";
String[] _columnnames = null;
String[] _tablerow = null;
String[] _order = null;
File.TextWriterWrapper _writer = null;
_columnnames = new String[]{"Latitude","Longitude","Time(hh:mm:ss)","Altitude(m)","Distance(km)","Speed(km/h)","Date(yyyy-mm-dd)","'Name'"};
// These formats are global for DateTime, so they stay in effect after the export.
DateTime.setTimeFormat("HH:mm:ss");
DateTime.setDateFormat("yyyy-MM-dd");
// no track loaded
if (pointCount<1) { 
JFX.Msgbox2(mainForm,"kein Track ausgew\u00e4hlt / vorhanden",mainForm.getTitle(),"OK","","",JFX.MSGBOX_WARNING);
 }else {
fileChooser.Initialize();
fileChooser.setTitle(mainForm.getTitle()+": save CSV File");
fileChooser.setInitialDirectory(inputFolder);
fileChooser.SetExtensionFilter("CSV Track",Common.ArrayToList(new String[]{"*.csv"}));
_dotpos = (int) (inputFileName.lastIndexOf("."));
if (_dotpos<0) _dotpos = inputFileName.length(); // a name without extension is offered whole
fileChooser.setInitialFileName(inputFileName.substring((int) (0),_dotpos)+".csv");
_filename = fileChooser.ShowSave(mainForm);
if (_filename.length()>0) { 
try {
_order = Regex.Split(",",columnOrder);
// Directory and name are remembered before writing, so they are updated even if writing fails.
inputFileName = File.GetName(_filename);
inputFolder = File.GetFileParent(_filename);
_writer = new File.TextWriterWrapper();
_writer.Initialize(File.OpenOutput(inputFolder,inputFileName,false).getObject());
_writer.Flush();
_header = "#Generated by KDR M-Analyser "+appVersion;
_writer.WriteLine(_header);
_header = "#Name:"+trackName;
_writer.WriteLine(_header);
_header = "#bounds minlat="+"\""+BA.NumberToString(minLat)+"\""+" minlon="+"\""+BA.NumberToString(minLon)+"\""+" maxlat="+"\""+BA.NumberToString(maxLat)+"\""+" maxlon="+"\""+BA.NumberToString(maxLon)+"\"";
_writer.WriteLine(_header);
_header = "#each data set holds:";
_writer.WriteLine(_header);
_header = "#";
{
final int step37 = 1;
final int limit37 = (int) (Common.Min(_order.length-1,7));
_i = (int) (0) ;
for (;_i <= limit37 ;_i = _i + step37 ) {
// Header names follow columnOrder, so the header matches the column order of the data lines; every
// line ends with a comma.
_header = _header+_columnnames[(int) (BA.ObjectToNumber(_order[_i]))]+",";
 }
};
_writer.WriteLine(_header);
{
final int step44 = 1;
final int limit44 = pointCount-1;
_sequence = (int) (0) ;
for (;_sequence <= limit44 ;_sequence = _sequence + step44 ) {
_tablerow = new String[(int) (8)];
Arrays.fill(_tablerow, "");
// Latitude and longitude always get exactly 6 decimals, e.g. 48.1 becomes "48.100000"; elevation
// and speed are rounded to whole numbers.
_tablerow[(int) (0)] = Common.NumberFormat2(trackPoints[_sequence].lat,(int) (1),(int) (6),(int) (6),false);
_tablerow[(int) (1)] = Common.NumberFormat2(trackPoints[_sequence].lon,(int) (1),(int) (6),(int) (6),false);
_tablerow[(int) (2)] = DateTime.Time((long) (trackPoints[_sequence].time));
_tablerow[(int) (3)] = Common.NumberFormat2(trackPoints[_sequence].Elev,(int) (1),(int) (0),(int) (0),false);
// Distance keeps up to 3 decimals with no padding, e.g. 1.5 stays "1.5".
_tablerow[(int) (4)] = Common.NumberFormat2(trackPoints[_sequence].dist,(int) (1),(int) (3),(int) (0),false);
_tablerow[(int) (5)] = Common.NumberFormat2(trackPoints[_sequence].Speed,(int) (1),(int) (0),(int) (0),false);
_tablerow[(int) (6)] = DateTime.Date((long) (trackPoints[_sequence].time));
_tablerow[(int) (7)] = trackPoints[_sequence].name;
_line = "";
{
final int step60 = 1;
final int limit60 = (int) (Common.Min(_order.length-1,7));
_i = (int) (0) ;
for (;_i <= limit60 ;_i = _i + step60 ) {
_line = _line+_tablerow[(int) (BA.ObjectToNumber(_order[_i]))]+",";
 }
};
_writer.WriteLine(_line);
 }
};
_writer.Close();
addRecentFile(_filename,(int) (3));
 } 
       catch (Exception e76) {
			ba.setLastException(e76);
Common.LogImpl("810682422","CSV store: "+BA.ObjectToString(Common.LastException(ba)),(int) (0));
JFX.Msgbox2(mainForm,"CSV Datei "+_filename+" nicht gespeichert:\n"+Common.LastException(ba).getMessage(),mainForm.getTitle(),"OK","","",JFX.MSGBOX_ERROR);
 };
 };
 };
return "";
}
public static String  _mncsvwpexp_action() throws Exception{
int _sequence = 0;
int _dotpos = 0;
File.TextWriterWrapper _tw = null;
String _filename = "";
Object[] _currentrow = null;
String _wpline = "";
_tw = new File.TextWriterWrapper();
_filename = "";
if (_tablewp.getItems().getSize()<1) { 
JFX.Msgbox2(mainForm,"keine Waypoint Daten vorhanden",mainForm.getTitle(),"OK","","",JFX.MSGBOX_WARNING);
 }else {
fileChooser.Initialize();
fileChooser.setTitle(mainForm.getTitle()+": save Waypoints as File");
fileChooser.setInitialDirectory(waypointDir);
fileChooser.SetExtensionFilter("CSV Waypoints",Common.ArrayToList(new String[]{"*.csv"}));
_dotpos = (int) (waypointFileName.lastIndexOf("."));
if (_dotpos<0) _dotpos = waypointFileName.length(); // a name without extension is offered whole
fileChooser.setInitialFileName(waypointFileName.substring((int) (0),_dotpos)+".csv");
_filename = fileChooser.ShowSave(mainForm);
if (_filename.length()>0) { 
_tw.Initialize(File.OpenOutput(File.GetFileParent(_filename),File.GetName(_filename),false).getObject());
_tw.Flush();
{
final int step20 = 1;
final int limit20 = (int) (_tablewp.getItems().getSize()-1);
_sequence = (int) (0) ;
for (;_sequence <= limit20 ;_sequence = _sequence + step20 ) {
_currentrow = (Object[])(_tablewp.getItems().Get(_sequence));
_wpline = BA.ObjectToString(_currentrow[(int) (0)]);
// commas in the description would break the CSV columns
_wpline = _wpline.replace(",",";");
// Columns 2 and 3 get at least two integer digits and up to 5 decimals, e.g. 7.5 becomes "07.5";
// column 4 is written as a whole number; column 1 is not written.
_wpline = _wpline+","+Common.NumberFormat2(BA.ObjectToNumber(_currentrow[(int) (2)]),(int) (2),(int) (5),(int) (0),false)+","+Common.NumberFormat2(BA.ObjectToNumber(_currentrow[(int) (3)]),(int) (2),(int) (5),(int) (0),false)+","+Common.NumberFormat(BA.ObjectToNumber(_currentrow[(int) (4)]),(int) (1),(int) (0));
_tw.WriteLine(_wpline);
 }
};
_tw.Close();
appendStatus(BA.NumberToString((_tablewp.getItems().getSize()-1))+" Waypoints gespeichert in: "+_filename);
addRecentFile(_filename,(int) (4));
 };
 };
return "";
}
public static String  _mncsvwpload_action() throws Exception{
String _fn = "";
fileChooser.Initialize();
fileChooser.setTitle(mainForm.getTitle()+": Select CSV Waypoint File");
fileChooser.setInitialDirectory(waypointDir);
fileChooser.setInitialFileName(waypointFileName);
// Both .csv and .cwp files are accepted.
fileChooser.SetExtensionFilter("CSV Waypoints",Common.ArrayToList(new String[]{"*.csv","*.cwp"}));
_fn = "";
try {
_fn = fileChooser.ShowOpen(mainForm);
 } 
       catch (Exception e7) {
			ba.setLastException(e7);
fileChooser.setInitialDirectory(File.getDirTemp());
_fn = fileChooser.ShowOpen(mainForm);
 };
if (_fn.length()>0) { 
// Name and directory are remembered before the existence check, so they change even when the file
// is missing.
waypointFileName = File.GetName(_fn);
waypointDir = File.GetFileParent(_fn);
if (File.Exists(waypointDir,waypointFileName)) { 
_csvstart_wp(_fn);
addRecentFile(_fn,(int) (4));
 };
 };
return "";
}
public static String  _mnctxtleditname_action() throws Exception{
// getSelectedRow is -1 when nothing is selected, so the row is range-checked before use.
if (_tabletour.getSelectedRow()>=0 && _tabletour.getSelectedRow()<_tabletour.getItems().getSize()) { 
_mneditname_action();
_tabletour.getItems().RemoveAt(_tabletour.getSelectedRow());
_mnlv1tolist_action();
 };
return "";
}
public static String  _mnctxtlremove_action() throws Exception{
if (_tabletour.getSelectedRow()>=0 && _tabletour.getSelectedRow()<_tabletour.getItems().getSize()) { 
_tabletour.getItems().RemoveAt(_tabletour.getSelectedRow());
updateTourSummary();
 };
return "";
}
public static String  _mnctxtlselect_action() throws Exception{
int _selrow = 0;
Object[] _rowdata = null;
int _trknr = 0;
_selrow = _tabletour.getSelectedRow();
if (_selrow>=0) { 
_rowdata = (Object[])(_tabletour.getItems().Get(_selrow));
_trknr = (int) (BA.ObjectToNumber(_rowdata[(int) (6)]));
// Only a track number found by _lv1_find_line is loaded; otherwise, and also when no row is
// selected, the error message below is shown.
if (_lv1_find_line(_trknr)>=0) { 
_lv1_sel_line = _lv1_find_line(_trknr);
_lv1.setSelectedIndex(_lv1_sel_line);
_do_track(_lv1_sel_line,0);
_showtrackinfo();
_table2_update();
drawDiagram();
_drawmap((int) (1));
if (true) return "";
 };
 };
JFX.Msgbox(mainForm,"ung\u00fcltige Track Nummer","Fehler");
return "";
}
public static String  _mndistnew_action() throws Exception{
int _i = 0;
resetMenuSelection();
// no track existing
if (pointCount<1) { 
if (true) return "";};
// Distances are cumulative from the first point, e.g. segment lengths 0.2 and 0.3 give 0, 0.2 and
// 0.5.
trackPoints[(int) (0)].dist = 0;
// accumulate the distance between consecutive points
{
final int step5 = 1;
final int limit5 = (int) (pointCount-1);
_i = (int) (1) ;
for (;_i <= limit5 ;_i = _i + step5 ) {
trackPoints[_i].dist = trackPoints[(int) (_i-1)].dist+calcDistance(trackPoints[(int) (_i-1)].lat,trackPoints[(int) (_i-1)].lon,trackPoints[_i].lat,trackPoints[_i].lon,false);
 }
};
_store_list(trackNumber,(int) (0),(int) (pointCount-1),false,true);
_showtrackinfo();
_table2_update();
drawDiagram();
return "";
}

	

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
		loadMapList();
		_lbldownindex.setText(BA.NumberToString(_downloadindex));

		
		_mnosmauto.setSelected(false);

		
		downloadForm.Show();

		return "";
	
	}
	public static String _mneditdelete_action() throws Exception {
		
		String Msg="";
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
			if (trackPoints[selectionEnd].dist==trackPoints[selectionStart].dist) K = 0; // no distance between the endpoints: all take the start elevation
			// linear interpolation of the elevation between start and end of the selection
			for (int ix = selectionStart+1, ixt = selectionEnd-1; ix <= ixt; ix++) {
				trackPoints[ix].Elev =  trackPoints[selectionStart].Elev+
						(trackPoints[ix].dist-trackPoints[selectionStart].dist)*K;
				_colorpoint(ix);
			}
			// The whole track is stored again, not just the selection.
			_store_list(trackNumber,0,pointCount-1,false,true);
			_table2_update();
			_showtrackinfo();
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
			// 0..pointCount-1.
			if (selectionStart==selectionEnd) {
				selectionStart=0;selectionEnd = pointCount-1;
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
		// prevAscent starts far above any real ascent, so the first pass always gives dH close to 1 and
		// a second pass follows.
		double H=0,next=0,dH = 1,prevAscent=999999;
		computeTotalAscent(0,pointCount); 
		double ascentBefore = totalAscent;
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
			dH = (prevAscent-totalAscent)/prevAscent;
			prevAscent = totalAscent;				
		}
		// Recoloring starts at index 1, so point 0 is left out.
		for (int ix = 1, ixt = pointCount - 1; ix <= ixt; ix++) {
	
			//	Berechnung der Farbe des Punktes nach der Steigung
			_colorpoint(ix);
			_smoothgradient(ix);		//	Glättung der Geländesteigung
		}
		_store_list(trackNumber,0,pointCount-1,false,true);
		_showtrackinfo();
		_table2_update();
		drawDiagram();
		_infobox.setText("Summe Anstiege (m)\n vor dem Glätten: "+Common.NumberFormat(ascentBefore, 1, 0)+"\n"+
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
		fileChooser.setInitialDirectory(inputFolder);
		fileChooser.SetExtensionFilter("Textdatei", Common.ArrayToList(new String[]{"*.txt"}));
		// The proposed name replaces the CSV extension: "tour.csv" becomes "tour.txt".
		String FileName = inputFileName.replaceFirst("\\.[^.]*$", "")+".txt";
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
			out.WriteLine(_padleft(BA.NumberToString(etappe+1),6)+" , "+
					BA.ObjectToString(content[1])+" , "+
					_padleft(BA.ObjectToString(content[2]),12)+" , "+
					_padleft(BA.ObjectToString(content[3]),12)+" , "+
					_padleft(BA.ObjectToString(content[4]),12)+" , "+
					BA.ObjectToString(content[5]));
		}

		out.WriteLine("");
		out.WriteLine(_tourlabel.getText());
		out.WriteLine("");
		out.WriteLine("erstellt mit KDR-M-Analyser Version "+ main.appVersion);
		out.Close();
		return "";
	
	}

	public static String _mnfastsave_action() throws Exception {
		int result = 0;
		String confirmText = "";
		String backupNote = "";
		String fileName = "";

		if (pointCount < 1) {
			jfx.Msgbox(mainForm, "... es ist kein Track ausgew\u00e4hlt oder geladen", mainForm.getTitle());
			return "";
		}

		// The menu item's text holds the target path after this fixed 18-character prefix.
		// Changing the label text means changing this prefix too.
		int prefix = "sichere Track als ".length();
		String path = _mnfastsave.getText().substring(prefix);
		inputFolder = File.GetFileParent(path);
		fileName = File.GetName(path);

		if (File.Exists(inputFolder, fileName)) {
			backupNote = "\ndie alte Version wird als 'BackUp_" + fileName + "' gesichert";
		}

		confirmText = "der aktuelle Track '" + trackName + "'"
				+ "\n" + "wird in '" + inputFolder + "'"
				+ "\n" + "als '" + fileName + "' gesichert"
				+ backupNote;

		result = jfx.Msgbox2(mainForm, confirmText, mainForm.getTitle(),
				"weiter", "abbrechen", "", JFX.MSGBOX_CONFIRMATION);

		// -1: the positive button ("weiter") was pressed
		if (result == -1) {
			// The backup copy must come before OpenOutput, because opening with append=false
			// truncates the existing file.
			if (File.Exists(inputFolder, fileName)) {
				File.Copy(inputFolder, fileName, inputFolder, "BackUp_" + fileName);
			}
			gpxWriter.Initialize(File.OpenOutput(inputFolder, fileName, false).getObject());
			gpxWriter.Flush();

			// Header, then a route (if POIs exist) or a track, then the closing tag. This order
			// keeps the GPX document well-formed.
			writeGpxHeader();
			if (hasPois == true) {
				writeRoute();
			} else {
				writeTrack();
			}
			gpxWriter.WriteLine("</gpx>");
			gpxWriter.Close();

			_infobox.setText("der aktuelle Track: " + trackName
					+ " wurde in " + inputFolder + pathSeparator + fileName + " gesichert");
			// Only saved files whose name lacks ".gpx" are passed to openFile.
			if (fileName.contains(".gpx") == false) {
				addRecentFile(File.Combine(inputFolder, fileName), 0);
			}
		}

		return "";
	}

	public static String _mnfit2csv_action() throws Exception {
		String target = "";

		fileChooser.Initialize();
		fileChooser.setTitle("FIT-CSV Converter");
		fileChooser.setInitialDirectory(inputFolder);
		fileChooser.setInitialFileName(inputFileName);
		fileChooser.SetExtensionFilter("ANT+ FIT", Common.ArrayToList(new String[]{"*.fit"}));

		target = fileChooser.ShowOpen(mainForm);
		if (target.length() > 2) {
			if (File.Exists(File.GetFileParent(target), File.GetName(target))) {
				inputFolder = File.GetFileParent(target);
				inputFileName = File.GetName(target);
				_convertfit2csv(target, "sh1");
			}
		}

		return "";
	}

	public static String _mnfitmark_action() throws Exception {
		int start = 0;
		int end = 0;

		// Min/Max lets the selection be made in either direction.
		start = (int) (Common.Min(selectionStart, selectionEnd));
		end = (int) (Common.Max(selectionStart, selectionEnd));

		// Nothing is exported when the selection spans the whole track (0 to pointCount-1) or is
		// empty. Whole-track export has its own menu entry.
		if (((start <= 0) && (end >= pointCount - 1)) || (start >= end)) {
			_infobox.setText("kein Bereich markiert");
		} else {
			firstIndex = start;
			diagramEndIndex = end;
			exportFit();
		}

		return "";
	}

	public static String _mnfittrack_action() throws Exception {
		if (pointCount > 0) {
			firstIndex = 0;
			// The range is inclusive, so the last point index is pointCount-1.
			diagramEndIndex = pointCount - 1;
			exportFit();
		} else {
			_infobox.setText("kein Track geladen");
		}

		return "";
	}

	public static String _mnfitwrpexp_action() throws Exception {
		int row = 0;
		String type = "";
		String target = "";
		int last = 0;
		Object line2 = null;
		double lat2 = 0.0;
		double lon2 = 0.0;
		String name2 = "";
		File.TextWriterWrapper csvWriter = new File.TextWriterWrapper();

		if (_tablewp.getItems().getSize() < 1) {
			jfx.Msgbox2(mainForm, "keine Waypoint Daten vorhanden", mainForm.getTitle(),
					"OK", "", "", JFX.MSGBOX_WARNING);
		} else {
			fileChooser.Initialize();
			fileChooser.setTitle(mainForm.getTitle() + ": save Waypoints as File");
			fileChooser.setInitialDirectory(waypointDir);
			fileChooser.SetExtensionFilter("Fit Locations", Common.ArrayToList(new String[]{"*.fit"}));
			fileChooser.setInitialFileName("locations.fit");

			target = fileChooser.ShowSave(mainForm);
			if (target.length() > 0) {
				// The intermediate CSV takes the chosen name with ".fit" swapped for ".csv" (for
				// example "locations.fit" becomes "locations.csv"). It is written into workDir,
				// not next to the target.
				fitCsvFileName = File.GetName(target.replace(".fit", ".csv"));
				csvWriter.Initialize(File.OpenOutput(workDir, fitCsvFileName, false).getObject());
				csvWriter.Flush();
				csvWriter.WriteLine("Type,Local Number,Message,Field 1,Value 1,Units 1,Field 2,Value 2,Units 2,Field 3,Value 3,Units 3,Field 4,Value 4,Units 4,Field 5,Value 5,Units 5,Field 6,Value 6,Units 6,Field 7,Value 7,Units 7,");
				csvWriter.WriteLine("Definition,2,course_point,timestamp,1,,position_lat,1,,position_long,1,,distance,1,,name,16,,message_index,1,,type,1,,");

				last = _tablewp.getItems().getSize() - 1;
				for (row = 0; row <= last; row++) {
					line2 = _tablewp.getItems().Get(row);
					// degrees to FIT semicircles
					lat2 = (BA.ObjectToNumber(((Object[]) line2)[2]) * Common.Power(2.0, 31.0)) / 180.0;
					lon2 = (BA.ObjectToNumber(((Object[]) line2)[3]) * Common.Power(2.0, 31.0)) / 180.0;
					name2 = BA.ObjectToString(((Object[]) line2)[0]);
					csvWriter.WriteLine("Data,2,course_point,position_lat,\"" + Common.NumberFormat(lat2, 1, 0) + "\""
							+ ",semicircles,position_long," + "\"" + Common.NumberFormat(lon2, 1, 0) + "\""
							+ ",semicircles,name," + "\"" + name2.replace(",", ";") + "\""
							+ ",,,,,,,,,,,,,,");
				}
				csvWriter.Close();
				_convertcsv2fit(target);
			}
		}

		return "";
	}

	// converts workDir/fitCsvFileName into the FIT file target with FitCSVTool.jar; _sh3_processcompleted reports
	public static String _convertcsv2fit(String target) throws Exception {
		String type = "";
				type = "FitCSVTool.jar";
				// The jar is copied into workDir because the shell runs there and gets only the
				// bare jar name.
				File.Copy(File.getDirAssets(), type, workDir, type);

				Shell shell = new Shell();
				List shArgs = new List();
				shArgs.Initialize();
				shArgs.Add("-jar");
				shArgs.Add(type);
				shArgs.Add("-c");
				shArgs.Add(File.Combine(workDir, fitCsvFileName));
				shArgs.Add(target);

				// The converter runs asynchronously under the event prefix "sh3", with a 10 second
				// timeout. This method returns before conversion finishes.
				shell.Initialize("sh3", "java.exe", shArgs);
				shell.setWorkingDirectory(workDir);
				shell.Run(ba, 10000L);
		return "";
	}

	// track points firstIndex..diagramEndIndex as FIT records into a CSV in workDir, converted into the chosen .fit file
	public static String exportFit() throws Exception {
		String target = "";
		double sconv = 0;
		double datetimeBase = 0;
		File.TextWriterWrapper csvWriter = new File.TextWriterWrapper();
		fileChooser.Initialize();
		fileChooser.setTitle(mainForm.getTitle() + ": save Track as File");
		fileChooser.setInitialDirectory(inputFolder);
		fileChooser.SetExtensionFilter("Fit Track", Common.ArrayToList(new String[]{"*.fit"}));
		fileChooser.setInitialFileName(trackName + ".fit");
		target = fileChooser.ShowSave(mainForm);
		if (target.length() > 0) {
			fitCsvFileName = File.GetName(target.replace(".fit", ".csv"));
			csvWriter.Initialize(File.OpenOutput(workDir, fitCsvFileName, false).getObject());
			csvWriter.WriteLine("Type,Local Number,Message,Field 1,Value 1,Units 1,Field 2,Value 2,Units 2,Field 3,Value 3,Units 3,Field 4,Value 4,Units 4,Field 5,Value 5,Units 5,Field 6,Value 6,Units 6,");
			csvWriter.WriteLine("Definition,0,record,timestamp,1,,position_lat,1,,position_long,1,,distance,1,,altitude,1,,speed,1,,");
			// degrees to FIT semicircles; FIT times count seconds from 1989-12-31, as _sh2_processcompleted reads them
			sconv = Common.Power(2.0, 31.0) / 180.0;
			DateTime.setDateFormat("yyyy-MM-dd");
			datetimeBase = DateTime.DateParse("1989-12-31");
			for (int i = firstIndex; i <= diagramEndIndex; i++) {
				csvWriter.WriteLine("Data,0,record,timestamp,\"" + Common.NumberFormat((trackPoints[i].time - datetimeBase) / 1000.0, 1, 0) + "\",s"
						+ ",position_lat,\"" + Common.NumberFormat(trackPoints[i].lat * sconv, 1, 0) + "\",semicircles"
						+ ",position_long,\"" + Common.NumberFormat(trackPoints[i].lon * sconv, 1, 0) + "\",semicircles"
						+ ",distance,\"" + Common.NumberFormat(trackPoints[i].dist * 1000.0, 1, 2) + "\",m"
						+ ",altitude,\"" + Common.NumberFormat(trackPoints[i].Elev, 1, 1) + "\",m"
						+ ",speed,\"" + Common.NumberFormat(trackPoints[i].Speed / 3.6, 1, 3) + "\",m/s,");
			}
			csvWriter.Close();
			_convertcsv2fit(target);
		}
		return "";
	}

	public static String _mngeoloc_action() throws Exception {
		geolocPending = false;
		// A non-numeric offset is reset to "0", so the text field always shows a number.
		if (Common.IsNumber(geoDiff) == false) {
			geoDiff = "0";
		}
		_geoloctextfield1.setText(geoDiff);
		_geoloccomboboxhr.getItems().Clear();
		// The items run 0..23 (and 0..59 below), so each selected index equals the hour, minute or
		// second value itself.
		for (Integer i = (int) 0; (i <= 23); i++) {
			_geoloccomboboxhr.getItems().Add(i);
		}
		_geoloccomboboxhr.setSelectedIndex(DateTime.GetHour(pictureTime));
		_geoloccomboboxmin.getItems().Clear();
		for (Integer i = (int) 0; (i <= 59); i++) {
			_geoloccomboboxmin.getItems().Add(i);
		}
		_geoloccomboboxmin.setSelectedIndex(DateTime.GetMinute(pictureTime));
		_geoloccomboboxsec.getItems().Clear();
		for (Integer i = (int) 0; (i <= 59); i++) {
			_geoloccomboboxsec.getItems().Add(i);
		}
		_geoloccomboboxsec.setSelectedIndex(DateTime.GetSecond(pictureTime));
		_geolocdatepicker1.setDateTicks(pictureTime);
		geoLocationForm.Show();

		return "";
	}

	public static String _mngpxexpall_action() throws Exception {
		String suggestedName = "";
		int lastSegmentSize = 0;
		String segmentTarget = "";

		fileChooser.Initialize();
		fileChooser.setTitle(mainForm.getTitle() + ": save all Tracks and Waypoints as GPX File");
		fileChooser.setInitialDirectory(inputFolder);
		fileChooser.SetExtensionFilter("GPX Track", Common.ArrayToList(new String[]{"*.gpx"}));
		int lastDot = inputFileName.lastIndexOf(".");
		if (lastDot < 0) lastDot = inputFileName.length(); // a name without extension is offered whole
		// The suggested name keeps the base name and swaps the extension, for example "tour.csv"
		// becomes "tour.gpx".
		suggestedName = inputFileName.substring(0, lastDot) + ".gpx";
		fileChooser.setInitialFileName(suggestedName);
		// If the dialog fails with the stored directory, it is shown again starting in the temp
		// directory.
		try {
			segmentTarget = fileChooser.ShowSave(mainForm);
		} catch (Exception e) {
			ba.setLastException(e);
			fileChooser.setInitialDirectory(File.getDirTemp());
			segmentTarget = fileChooser.ShowSave(mainForm);
		}
		if (segmentTarget.length() > 0) {
			inputFolder = File.GetFileParent(segmentTarget);
			inputFileName = File.GetName(segmentTarget);
			// append=false overwrites any existing file at the chosen path.
			gpxWriter.Initialize(File.OpenOutput(inputFolder, inputFileName, false).getObject());
			gpxWriter.Flush();

			writeGpxHeader();
			writeWaypoints();
			lastSegmentSize = 0;
			int last = _lv1.getItems().getSize() - 1;
			for (int index = 0; index <= last; index++) {
				//split node string
				try {
					String listEntry = BA.ObjectToString(_lv1.getItems().Get(index));
					// Each list entry is pipe-separated. Field 0 is the part number (parsed via
					// double, so "3.0" is accepted), field 1 is the name and field 3 is the
					// description.
					String[] parts = Regex.Split("\\|", listEntry);
					loadTrackPart((int) Double.parseDouble(parts[0]), false);
					trackName = parts[1];
					trackDesc = parts[3];
				} catch (Exception e) {
					ba.setLastException(e);
					// On a malformed entry only the description is cleared. The write below still
					// runs for this entry.
					trackDesc = "";
				}
				if (hasPois == true) {
					writeRoute();
				} else {
					writeTrack();
				}
			}
			gpxWriter.WriteLine("</gpx>");
			gpxWriter.Close();

			addRecentFile(segmentTarget, 0);
		}

		return "";
	}

	public static String _mngpxload_action() throws Exception {
		String target = "";

		fileChooser.Initialize();
		fileChooser.setTitle(mainForm.getTitle() + ": GPX Datei \u00f6ffnen");
		fileChooser.setInitialDirectory(inputFolder);
		fileChooser.setInitialFileName(inputFileName);
		fileChooser.SetExtensionFilter("GPX Datei", Common.ArrayToList(new String[]{"*.gpx"}));

		try {
			target = fileChooser.ShowOpen(mainForm);
		} catch (Exception e) {
			ba.setLastException(e);
			fileChooser.setInitialDirectory(File.getDirTemp());
			target = fileChooser.ShowOpen(mainForm);
		}

		if (target.length() > 0) {
			if (File.Exists(File.GetFileParent(target), File.GetName(target))) {
				inputFileName = File.GetName(target);
				inputFolder = File.GetFileParent(target);
				loadGpx(target);
			}
		}

		return "";
	}


    public static String _mngpxrtestore_action() throws Exception{
char Header = '"';
		// menu gpx / export route data to gpx file
		if ((pointCount < 1)) {
			JFX.Msgbox2(mainForm,"keine Daten ausgewählt / vorhanden",mainForm.getTitle(),"OK","","",JFX.MSGBOX_ERROR);
		}
		else {
			 
			fileChooser.Initialize();
			fileChooser.setTitle(mainForm.getTitle() + ": save GPX Route File");
			fileChooser.setInitialDirectory(inputFolder);
			fileChooser.SetExtensionFilter("GPX Route",Common.ArrayToList(new String[] {"*.gpx"}));
			// The suggested name keeps everything before the last dot, so "tour.1.csv" is offered
			// as "tour.1.gpx".
			int lastIndexOf = inputFileName.lastIndexOf(".");
			if (lastIndexOf < 0) lastIndexOf = inputFileName.length(); // a name without extension is offered whole
			String preFixed = inputFileName.substring(0, lastIndexOf);
					
			fileChooser.setInitialFileName(preFixed + ".gpx");
			String fileName = fileChooser.ShowSave(mainForm);
							
			// An empty name means no file was chosen, and nothing is written.
			if ((fileName.length() > 0)) {
				// The chosen folder and name are remembered, so the next dialog starts there.
				inputFileName = Common.File.GetName(fileName);
				inputFolder = Common.File.GetFileParent(fileName);
				gpxWriter.Initialize(Common.File.OpenOutput(inputFolder,inputFileName,false).getObject());
				gpxWriter.Flush();
								
				// The write order matters: header, metadata, content, then the closing </gpx>.
				// Close comes last so the file is complete on disk.
				writeGpxHeader();
								
				gpxWriter.WriteLine("<metadata>");
				gpxWriter.WriteLine("<name>" + escapeHtml(trackName) + "</name>");
				// Header is a double quote and wraps each attribute value, for example
				// minlat="48.1".
				gpxWriter.WriteLine(" <bounds minlat=" + Header + BA.NumberToString(minLat) + Header + " minlon=" + Header + BA.NumberToString(minLon) + Header +
" maxlat=" + Header + BA.NumberToString(maxLat) + Header + " maxlon=" + Header + BA.NumberToString(maxLon) + Header + "/>");
				gpxWriter.WriteLine("</metadata>");
												
				writeRoute();
				
				// add the current track to the export gpx as well when the menu item is checked
				if (_mntp2rtpt.getSelected()) {
					writeTrack();
				}

				gpxWriter.WriteLine("</gpx>");
				gpxWriter.Close();
				appendStatus(BA.NumberToString(pointCount - 1) + " Route gespeichert in: " + fileName);

				// set filechooser initial folder for loading GPX file data
				addRecentFile(fileName,7);
				updateTrack(trackNumber);

			}
							
		}
						
		return "";
	}
	public static String  _mngpxsegmapload_action() throws Exception{
		// set global flag to true, then go on ...
		_gpxsegment_flag = true;
		_mngpxload_action();
		return "";
	}
	public static String  _mngpxtrksave_action() throws Exception{
char Header = '"';
		// menu gpx / export track data to gpx file
		if ((pointCount < 1)) {
			JFX.Msgbox2(mainForm,"keine Daten ausgewählt / vorhanden",mainForm.getTitle(),"OK","","",JFX.MSGBOX_ERROR);
		}
		else {
			 
			fileChooser.Initialize();
			fileChooser.setTitle(mainForm.getTitle() + ": save GPX Track File");
			fileChooser.setInitialDirectory(inputFolder);
			fileChooser.SetExtensionFilter("GPX Track",Common.ArrayToList(new String[] {"*.gpx"}));

			int lastIndexOf = inputFileName.lastIndexOf(".");
			if (lastIndexOf < 0) lastIndexOf = inputFileName.length(); // a name without extension is offered whole
			String preFixed = inputFileName.substring(0, lastIndexOf);
					
			fileChooser.setInitialFileName(preFixed + ".gpx");
			String fileName = "";
			try {
				fileName = fileChooser.ShowSave(mainForm);
			} catch (Exception e1) {
				ba.setLastException(e1);
				fileChooser.setInitialDirectory(Common.File.getDirTemp());
				fileName = fileChooser.ShowSave(mainForm);
			}
			if ((fileName.length() > 0)) {
				inputFileName = Common.File.GetName(fileName);
				inputFolder = Common.File.GetFileParent(fileName);
				gpxWriter.Initialize(Common.File.OpenOutput(inputFolder,inputFileName,false).getObject());
				gpxWriter.Flush();
								
				writeGpxHeader();
								
				gpxWriter.WriteLine("<metadata>");
				gpxWriter.WriteLine(" <bounds minlat=" + Header + BA.NumberToString(minLat) + Header + " minlon=" + Header + BA.NumberToString(minLon) + Header +
" maxlat=" + Header + BA.NumberToString(maxLat) + Header + " maxlon=" + Header + BA.NumberToString(maxLon) + Header + "/>");
				gpxWriter.WriteLine("</metadata>");
								
				writeTrack();

				gpxWriter.WriteLine("</gpx>");
				gpxWriter.Close();
				appendStatus(BA.NumberToString(pointCount - 1) + "Trackpoints als GPX Daten gespeichert in: " + fileName);

				// set filechooser initial folder for loading GPX file data
				addRecentFile(fileName,0);
				updateTrack(trackNumber);
				// The file that was just written is loaded straight back.
				loadGpx(fileName);

			}
						
		}
						
		return "";
	}
	public static String  _mngpxturnwp_action() throws Exception{
char Header = '"';
int wpCount = 0;
String[] nameParts = null;
		int gpxCount = 0;
		String type = "";
		String tRef = "";
		// menu GPX / save turn instructions as waypoints
		if (pointCount > 0) {

			fileChooser.Initialize();
			fileChooser.setTitle(mainForm.getTitle() + ": save Turn Instrctions as Waypoints in GPX File");
			fileChooser.setInitialDirectory(inputFolder);
			fileChooser.SetExtensionFilter("GPX Track",Common.ArrayToList(new String[] {"*.gpx"}));

			int lastIndexOf = inputFileName.lastIndexOf(".");
			if (lastIndexOf < 0) lastIndexOf = inputFileName.length(); // a name without extension is offered whole
			String preFixed = inputFileName.substring(0, lastIndexOf);
					
			fileChooser.setInitialFileName(preFixed + ".gpx");
			String fileName = "";
			try {
				fileName = fileChooser.ShowSave(mainForm);
			} catch (Exception e1) {
				ba.setLastException(e1);
				fileChooser.setInitialDirectory(Common.File.getDirTemp());
				fileName = fileChooser.ShowSave(mainForm);
			}
			if ((fileName.length() > 0)) {
				inputFolder = Common.File.GetFileParent(fileName);
				inputFileName = Common.File.GetName(fileName);
				gpxWriter.Initialize(Common.File.OpenOutput(inputFolder,inputFileName,false).getObject());
				gpxWriter.Flush();
				writeGpxHeader();
				wpCount = 0;
				nameParts = new String[0];
				Arrays.fill(nameParts,"");
				for (gpxCount = 0;gpxCount <= pointCount-1;gpxCount++) {
					tRef = trackPoints[gpxCount].name;
					if (tRef.contains(":")) {
						nameParts = Common.Regex.Split(":",trackPoints[gpxCount].name);
						// name holds "name:turn:turn-angle"; each test checks the turn part, and the
						// first match wins.
						if (nameParts.length < 3) continue;
						if (nameParts[1].contains("C")) {
							type = "geradeaus \u25b2";
						}
						else if (nameParts[1].contains("TSLL")) {
							type = "leicht links \u25c0";
						}
						else if (nameParts[1].contains("TL")) {
							type = "links \u25c0\u25c0";
						}
						else if (nameParts[1].contains("TSHL")) {
							type = "scharf links \u25c0\u25c0";
						}
						else if (nameParts[1].contains("TU")) {
							type = "unkehren \u2a43";
						}
						else if (nameParts[1].contains("TSHR")) {
							type = "scharf rechts \u25b6\u25b6";
						}
						else if (nameParts[1].contains("TR")) {
							type = "rechts \u25b6\u25b6";
						}
						else if (nameParts[1].contains("TSLR")) {
							type = "leicht rechts \u25b6";
						}
						else {
							type = "undefiniert ?";
						}
						// write waypoints from turns
						gpxWriter.WriteLine("<wpt lat=" + Header + BA.NumberToString(trackPoints[gpxCount].lat) + Header + " lon=" + Header + BA.NumberToString(trackPoints[gpxCount].lon) + Header + "><name>" + nameParts[0] + "</name><ele>" + Common.NumberFormat2(trackPoints[gpxCount].Elev,1,0,0,false) + "</ele><type>Abbiegehinweis</type> <desc><![CDATA[" + type + "]]></desc><extensions><turn>" + nameParts[1] + "</turn><turn-angle>" + nameParts[2] + "</turn-angle></extensions></wpt>");
						wpCount =wpCount +1;
					}
				}

				gpxWriter.WriteLine("</gpx>");
				gpxWriter.Close();
				_infobox.setText(BA.NumberToString(wpCount) + " Anweisungen gespeichert");
			}
			
		}
		else {
			JFX.Msgbox2(mainForm,"keine Daten vorhanden",mainForm.getTitle(),"OK","","",JFX.MSGBOX_ERROR);
		}						
	
		return "";
	}
	public static String  _mngpxwpexp_action() throws Exception{
		if (_tablewp.getItems().getSize() < 1) {
			JFX.Msgbox2(mainForm,"keine Waypoints / POI Daten vorhanden",mainForm.getTitle(),"OK","","",JFX.MSGBOX_WARNING);
		}
		else {
			fileChooser.Initialize();
			fileChooser.setTitle(mainForm.getTitle() + ": save GPX Waypoints File");
			fileChooser.setInitialDirectory(waypointDir);
			fileChooser.SetExtensionFilter("GPX Waypoints",Common.ArrayToList(new String[] {"*.gpx"}));
			// The suggested name is built from waypointFileName, not the CSV name, with the same
			// last-dot rule.
			int lastIndexOf = waypointFileName.lastIndexOf(".");
			if (lastIndexOf < 0) lastIndexOf = waypointFileName.length(); // a name without extension is offered whole
			String preFixed = waypointFileName.substring(0, lastIndexOf);
					
			fileChooser.setInitialFileName(preFixed + ".gpx");
			String fileName = "";
			try {
				fileName = fileChooser.ShowSave(mainForm);
			} catch (Exception e1) {
				ba.setLastException(e1);
				fileChooser.setInitialDirectory(Common.File.getDirTemp());
				fileName = fileChooser.ShowSave(mainForm);
			}
					
			if ((fileName.length() > 0)) {
				// Unlike the track and route exports, this export leaves inputFolder and inputFileName
				// unchanged.
				gpxWriter.Initialize(Common.File.OpenOutput(Common.File.GetFileParent(fileName),Common.File.GetName(fileName),false).getObject());
				gpxWriter.Flush();
								
				writeGpxHeader();
				writeWaypoints();
								
				gpxWriter.WriteLine("</gpx>");
				gpxWriter.Close();
				appendStatus(BA.NumberToString((_tablewp.getItems().getSize()) - 1) + " Waypoints gespeichert in: " + fileName);

				// set filechooser initial folder for loading GPX file data
				addRecentFile(fileName,0);
				_setwaypointsavelabel(fileName);

			}
						
		}
						
		return "";
	}
	public static String  _mngpxwpmapload_action() throws Exception{
		// set global flag to true, then go on ...
		_gpxwpmap_flag = true;
		_mngpxload_action();
		return "";
	}
public static String  _mngrad_selectedchange(boolean newstate) throws Exception{
		
		// The diagram is redrawn on every change; newstate is not used.
		drawDiagram();		
		return "";
	}
	public static String  _mnheapspace_action() throws Exception{
anywheresoftware.b4j.object.JavaObject jo = null;
long maxMemory = 0;
		// ******* JavaHeapSpace Info
		jo =new JavaObject();
		// Runtime.maxMemory is reached through JavaObject and returns bytes.
		maxMemory = BA.ObjectToLongNumber(jo.InitializeStatic("java.lang.Runtime").RunMethodJO("getRuntime",(Object[])(Common.Null)).RunMethod("maxMemory",(Object[])(Common.Null)));
				
		// Dividing by 1E06 gives decimal megabytes with at most one fraction digit, so 1073741824
		// bytes shows as 1073.7 MB.
		JFX.Msgbox(mainForm,"Max. Speicher für das Programm: " + Common.NumberFormat(maxMemory / 1E06,1,1) + " MB\n" +
		"Es werden mindestens 500 MB empfohlen.\n\n" +
		"Hinweis: wenn das Programm nicht stabil arbeitet\n" +
		"(abstürzt) ist der JAVA Speicherbereich zu klein.\n\n" +
		"Tipp: Starte das Programm z.B. unter Windows\n" + 
		"in einer DOS Eingabeaufforderung oder\n" +
		"per Batch mit der folgenden Option:\n" +
		"'java -Xmx1024m -jar KDR-M-Analyser.jar'\n" + 
		"der Wert '1024' kann angepasst werden,\n" +
		"bei 32Bit PCs/JAVA max. 2000 MB !",
		"Information zum Speicherbedarf");	
		return "";	
	}
	public static String  _mninspoint_action() throws Exception{
		int tp = 0;
		// menu insert point on track mode
		if (_mninspoint.getSelected()) {
			// Turning the mode on shows the insert button and the current reference point.
			_selectmenuitem();
			_btnat.setVisible(true);
			_infobox.setText("Punkt mit rechter Maustaste in Track/Route einfügen,\n" 
				+ "zu Beginn mit der linken Maustaste einen neuen Bezugspunkt wählen,\n"
				+ "aktueller Bezugspunkt: " + BA.NumberToString(selectionStart));
			
			_table2_update();
		}
		else {
			_infobox.setText("Einfügemodus beendet");
			_btnat.setVisible(false);

			// recalculate the cumulative distances
			trackPoints[0].dist = 0;
			for (tp = 1;tp <= pointCount-1;tp++) {
				trackPoints[tp].dist = trackPoints[tp-1].dist +
				calcDistance(trackPoints[tp-1].lat, trackPoints[tp-1].lon, trackPoints[tp].lat, trackPoints[tp].lon,false);
			}
			// The recalculated distances are stored for the whole range, from 0 to pointCount-1.
			_store_list(trackNumber,0,pointCount-1,false,true);
			_table2_update();
			drawDiagram();
			_showtrackinfo();
		}
				
		return "";
	}
	public static String  _mnkmlload_action() throws Exception{
		// menu KML laden
		fileChooser.Initialize();
		fileChooser.setTitle(mainForm.getTitle() + ": KML Datei öffnen");
		fileChooser.setInitialDirectory(inputFolder);
		fileChooser.SetExtensionFilter("KML Track",Common.ArrayToList(new String[] {"*.kml"}));
		String fileName = "";
		try {
			fileName = fileChooser.ShowOpen(mainForm);
		} catch (Exception e1) {
			ba.setLastException(e1);
			fileChooser.setInitialDirectory(Common.File.getDirTemp());
			fileName = fileChooser.ShowOpen(mainForm);
		}
		if ((fileName.length() > 0)) {
			// The KML file is only parsed and remembered if it still exists at the chosen path.
			if ((Common.File.Exists(Common.File.GetFileParent(fileName),Common.File.GetName(fileName)))) {
				inputFileName = Common.File.GetName(fileName);
				inputFolder = Common.File.GetFileParent(fileName);
				_kml_start(fileName);
				addRecentFile(fileName,1);
			}
			
		}
				
		return "";
	}

	public static String _mnkmlstore_action() throws Exception{
		File.TextWriterWrapper tw = new File.TextWriterWrapper();
		String fname = "";
		int i = 0;
		int lastpoint=pointCount-1;
		if (pointCount < 1) {
			jfx.Msgbox2(mainForm,"keine Daten ausgewählt / vorhanden", mainForm.getTitle(), "OK", "", "",
					jfx.MSGBOX_ERROR);
		} else {
			fileChooser.Initialize();
			fileChooser.setTitle(mainForm.getTitle() + ": save KML File");
			String[] _filterstring = {"*.kml"};		
			fileChooser.SetExtensionFilter("KML Track", Common.ArrayToList(_filterstring));
			fileChooser.setInitialDirectory(inputFolder);
			// The part after the last dot of inputFileName is replaced, for example
			// "tour.gpx" is offered as "tour.kml".
			int p = inputFileName.lastIndexOf(".");
			if (p < 0) p = inputFileName.length(); // a name without extension is offered whole
			String fx = inputFileName.substring(0, p) + ".kml";
			fileChooser.setInitialFileName(fx);
			// If the first dialog fails, it is retried once from the temp directory; a second
			// failure propagates to the caller.
			try {
				fname = fileChooser.ShowSave(mainForm);
			} catch (Exception e1) {
				ba.setLastException(e1);
				fileChooser.setInitialDirectory(File.getDirTemp());	
				fname = fileChooser.ShowSave(mainForm);	
			}
			// An empty name means the dialog was cancelled, and nothing is written.
			if (fname.length() > 0) {
				// The chosen name and folder are kept as the defaults for the next dialog.
				inputFileName = File.GetName(fname);
				inputFolder = File.GetFileParent(fname);
				tw.Initialize(File.OpenOutput(inputFolder, inputFileName, false).getObject());
				tw.Flush();
				tw.WriteLine("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				tw.WriteLine("<kml xmlns='http://earth.google.com/kml/2.2'>");
				tw.WriteLine("<Document><name>"+escapeHtml(trackName)+"</name>");
				tw.WriteLine("<description>File generated by KDR-M-Analyser " + appVersion + "</description>");
				tw.WriteLine("<Style id=\"red\"><LineStyle><color>7f0000ff</color><width>4</width></LineStyle></Style>");
				tw.WriteLine("<Placemark><name>"+escapeHtml(trackName)+"</name>");
				tw.WriteLine("<styleUrl>#red</styleUrl><LineString><coordinates>");
				// All points 0 through pointCount-1 are written to
				// the output.
				for (i = 0; i<=lastpoint; i++){
					// KML wants longitude before latitude; both get six decimals and elevation is
					// rounded to a whole number, for example lon 8.5 gives "8.500000".
					tw.WriteLine(Common.NumberFormat2(trackPoints[i].lon,1,6,6,false)+","+Common.NumberFormat2(trackPoints[i].lat,1,6,6,false)+","+Common.NumberFormat2(trackPoints[i].Elev,1,0,0,false));
				}
				tw.WriteLine("</coordinates></LineString></Placemark></Document></kml>");
				tw.Close();
				appendStatus("als KML Daten gespeichert in: " + fname);
				// Mode 1 is the same one used when a .kml file is opened in _mnloadall_action.
				addRecentFile(fname,1);
			}
		}
		return "";
	}
	public static String _mnkmlwpexp_action() throws Exception{
		File.TextWriterWrapper tw = new File.TextWriterWrapper();
		String fs = "";
		String fn = "";
		String s = "";
		int i = 0;
		Object[] o2 = null;
		if (_tablewp.getItems().getSize() < 1){
			jfx.Msgbox2(mainForm,"keine Waypoints / POI Daten vorhanden", mainForm.getTitle(),"OK", "", "", jfx.MSGBOX_WARNING) ;
		}else{
			fileChooser.Initialize();
			fileChooser.setTitle(mainForm.getTitle() + ": save KML Placemark File");
			fileChooser.setInitialDirectory(waypointDir);
			String[] _filterstring = {"*.kml"};		
			fileChooser.SetExtensionFilter("KML Placemarks", Common.ArrayToList(_filterstring));
			// The part after the last dot of waypointFileName is replaced; for example "tour.gpx" is offered as
			// "tour_WP.kml".
			int p = waypointFileName.lastIndexOf(".");
			if (p < 0) p = waypointFileName.length(); // a name without extension is offered whole
			String fx = waypointFileName.substring(0, p) + "_WP.kml";
			fileChooser.setInitialFileName(fx);
			 fn = fileChooser.ShowSave(mainForm);
		    if (fn.length() > 0 ){
				fs = File.GetFileParent(fn);
		        tw.Initialize(File.OpenOutput(fs, File.GetName(fn), false).getObject());
		        tw.Flush();
		        tw.WriteLine("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		        tw.WriteLine("<kml xmlns='http://earth.google.com/kml/2.2'>");
		        tw.WriteLine("<Document>");
		        tw.WriteLine(" <name>Bookmarks</name>");
		        tw.WriteLine("  <Folder>");
				for (i = 0;i<=_tablewp.getItems().getSize()-1;i++){
					o2 = (Object[]) (_tablewp.getItems().Get(i));
					tw.WriteLine("   <Placemark>");
					// CDATA lets names and descriptions contain markup characters without
					// escaping.
					tw.WriteLine("    <name><![CDATA["+ BA.ObjectToString(o2[0])+"]]></name>");
					s = BA.ObjectToString(o2[1]);
					// An empty description is left out entirely.
					if(s.length() > 0){
						tw.WriteLine("    <description><![CDATA["+s+"]]></description>");
					}
					tw.WriteLine("    <Point>");
					// Column 3 is written before column 2 to follow KML's
					// longitude,latitude,altitude order, and column 4 is rounded to a whole
					// number.
					tw.WriteLine("     <coordinates>"+BA.ObjectToString(o2[3])+","+BA.ObjectToString(o2[2])+","+Common.NumberFormat2(BA.ObjectToNumber(o2[4]),1,0,0,false)+"</coordinates>");
					tw.WriteLine("    </Point>");
					tw.WriteLine("   </Placemark>");
				}
				tw.WriteLine("  </Folder>");
				tw.WriteLine("</Document>");
				tw.WriteLine("</kml>");
				tw.Close();
				appendStatus(BA.NumberToString(_tablewp.getItems().getSize()-1) + " Placemarks gespeichert in: " + fn );
				waypointFileName = File.GetName(fn);			
				waypointDir = File.GetFileParent(fn);
				addRecentFile(fn,1);
			}
		}
		return "";
	}
	public static String _mnlastview_action() throws Exception{
		mapPane.SetDisplayPositionByLatLon2(_last_lat, _last_lon, _last_zoom);
		_last_zoom = 0;
		waypointInfoForm.Close();
		return "";
	}
	public static String _mnloadall_action() throws Exception{
		
		String fullName = "";
		int p = 0;
		fileChooser.Initialize();
		fileChooser.setInitialDirectory(inputFolder); 
		fileChooser.setTitle(mainForm.getTitle()+": Track/Route/Waypoint/POI Datei öffnen");
		String[] _filterstring = {"*.gpx","*.kml","*.fit"};
		fileChooser.SetExtensionFilter("GPX, KML, FIT Dateien", Common.ArrayToList(_filterstring));
		try {
			fullName = fileChooser.ShowOpen(mainForm);
		} catch (Exception e) {
			ba.setLastException(e);
			Common.LogImpl("88126473", BA.ObjectToString(Common.LastException(ba)), 0);
			fileChooser.setInitialDirectory(File.getDirTemp());	
			fullName = fileChooser.ShowOpen(mainForm);	
		}
		if (fullName.length() > 0) {
			// inputFolder and inputFileName change only when the chosen file exists.
			if (File.Exists(File.GetFileParent(fullName), File.GetName(fullName))) {
				inputFolder= File.GetFileParent(fullName);
				inputFileName= File.GetName(fullName);
				// The text after the last dot is lowercased, so ".GPX" matches too; a name without
				// a dot gives -1 here, so the whole name is compared and the default branch runs.
				switch(BA.switchObjectToInt(fullName.substring(((p = fullName.lastIndexOf(".")) + 1)).toLowerCase(),"gpx","kml","fit")) {
				case 0:
					addRecentFile(fullName,0);
					loadGpx(fullName);
					break;
				case 1:
					addRecentFile(fullName,1);
					_kml_start(fullName);
					break;
				case 2:
					addRecentFile(fullName,6);
					_convertfit2csv(fullName,"sh2");
					break;
				default:jfx.Msgbox(mainForm,"der Dateityp wird nicht unterstützt","Fehler");
				return "";
				}
			}
		}
		return "";
	}
	public static String _mnlv1all_action() throws Exception{
		int DialogResponse = 0;
		int i = 0;
		String s = "";
		int aa = 0;
		String fn = "";
		resetMenuSelection();
		int lastItem = 0;
		DialogResponse = jfx.Msgbox2(mainForm,"Sind Sie sicher alle Tracks zu entfernen?", mainForm.getTitle(), "Ja", "", "Nein", jfx.MSGBOX_CONFIRMATION);
		if (DialogResponse == jfx.DialogResponse.POSITIVE) {
			try {
				lastItem = _lv1.getItems().getSize()-1;
				// Entries are removed from the last index down, so RemoveAt never shifts the
				// entries still to be visited.
				for (i = lastItem; i >= 0; i--) {
					s = BA.ObjectToString(_lv1.getItems().Get(i));
					aa = (int) (Double.parseDouble((s.substring(0, s.indexOf("|")))));
					_lv1.getItems().RemoveAt(i);
					// The temp file name is the track number zero-padded to three digits, for
					// example 7 gives "___007.tmp"; the number is the text before the first "|" of
					// the entry.
					fn = "___" + Common.NumberFormat((int) (aa),3,0) + ".tmp";
					if (File.Exists(workDir,fn)){
						File.Delete(workDir,fn);
					}
				}
				_mnlv1unvisible_action();
				_infotab0.setText("alle Tracks entfernt");
			} catch (Exception e) {
				ba.setLastException(e);
				Common.LogImpl("89764884", "delete all " + Common.LastException(ba).getMessage(), 0);
				writeLog("delete all " + Common.LastException(ba).getMessage());
			}
		}
		return "";
	}
	public static String _mnlv1del_action() throws Exception{
		int nr = 0;
		String s = "";
		int i = 0;
		String fn = "";
		resetMenuSelection();
		// With no selection this index is -1, Get throws, and the catch below logs the error.
		i = _lv1.getSelectedIndex();
		try {
			// The current point set is emptied before the list changes.
			pointCount = 0;
			trackPoints[pointCount].Initialize();
			selectionStart = 0;
			selectionEnd = 0;
			s = BA.ObjectToString(_lv1.getItems().Get(i));
			nr = (int) (Double.parseDouble((s.substring(0, s.indexOf("|")))));
			_lv1.getItems().RemoveAt(i);
			// trackNumber takes the list index that is selected after the removal.
			trackNumber = _lv1.getSelectedIndex();
			if (_lv1.getItems().getSize() > 0){
				_do_track(trackNumber,1);
			}else{
				_drawmap(1);
				_table2.getItems().Clear();
				_canvas1.ClearRect(0,0,_canvas1.getWidth(),_canvas1.getHeight());
			}
			fn = "___" + Common.NumberFormat((int) (nr),3,0) + ".tmp";
			// The file is deleted only after the list entry is gone, so a failure here leaves the
			// list already updated.
			File.Delete(workDir,fn);
		} catch (Exception e) {
			ba.setLastException(e);
			Common.LogImpl("89699352", "delete Track " + Common.LastException(ba).getMessage(), 0);
			writeLog("delete Track " + Common.LastException(ba).getMessage());
		}
		return "";
	}
	public static String _mnlv1exchange_action() throws Exception{
		String s1 = "";
		String s2 = "";
		int nr1 = 0,nr2 = 0,i = 0;
resetMenuSelection();
		try {
			// Index 0 is rejected because the entry is swapped with the one above it.
			if (_lv1.getSelectedIndex() > 0) {	
				i = _lv1.getSelectedIndex();
				s1 = BA.ObjectToString(_lv1.getItems().Get(i));
				nr1 = (int) (Double.parseDouble((s1.substring(0, s1.indexOf("|")))));
				s2 = BA.ObjectToString(_lv1.getItems().Get(i-1));
				nr2 = (int) (Double.parseDouble((s2.substring(0, s2.indexOf("|")))));
				// Only the list texts trade places; track numbers and temp files stay as they
				// were.
				_lv1.getItems().Set(i,s2);
				_lv1.getItems().Set(i-1,s1);
				_infobox.setText("Track " + BA.NumberToString(nr1) + " wurde gegen Track " + BA.NumberToString(nr2) + " ausgetauscht");
			} else {
				jfx.Msgbox2(mainForm,"unzulässige Auswahl, kann nicht erster Track sein", mainForm.getTitle(), "OK", "", "", jfx.MSGBOX_ERROR);
			}
		} catch (Exception e) {
			ba.setLastException(e);
			Common.LogImpl("810027030", "Exchange " + Common.LastException(ba).getMessage(), 0);
			writeLog("Exchange " + Common.LastException(ba).getMessage());
		}
		return "";
	}
	public static String _mnlv1merge_action() throws Exception{
		int nr1 = 0;
		int nr = 0;
		String s = "";
		int z = 0;
		Object o = null;
resetMenuSelection();
		// A previous entry is required, because it is merged with the selected one.
		if (_lv1.getSelectedIndex() > 0){
			setZoom(false);
			z = _lv1.getSelectedIndex();
			o = _lv1.getItems().Get(z-1);
			s = BA.ObjectToString(o);
			nr1 = (int) (Double.parseDouble((s.substring(0, s.indexOf("|")))));
			// The entry above the selection is loaded first with false, the selected one second
			// with true, so the new route's name lists the upper track's number first.
			loadTrackPart(nr1, false);
			// busy-wait one second
			long waitUntil = DateTime.getNow() + 1000L;
			do {
			} while (waitUntil > DateTime.getNow());
			o = _lv1.getItems().Get(z);
			s = BA.ObjectToString(o);
			nr = (int) (Double.parseDouble((s.substring(0, s.indexOf("|")))));
            loadTrackPart(nr,true);
			// busy-wait one second
			waitUntil = DateTime.getNow() + 1000L;
			do {
			} while (waitUntil > DateTime.getNow());
			trackNumber = nextTrackNumber();
			// replace() changes every dot, so "a.b.gpx" becomes "a_new.b_new.gpx".
			_lv1.getItems().Add(BA.NumberToString(trackNumber) + "|NewRoute " + BA.NumberToString(nr1) + "+" + BA.NumberToString(nr) + "|" + File.Combine(inputFolder, inputFileName.replace(".", "_new.")) + "|verbunden");
			// The merged result is stored from index 0 to pointCount-1 under the new track number.
			_store_list(trackNumber, 0, pointCount-1, false, false);
			_infobox.setText("Track " + BA.NumberToString(nr) + " wurde mit Route " + BA.NumberToString(nr1) + " verbunden"+"und als Route Nr. "+BA.NumberToString(trackNumber)+" abgelegt");
		} else {
			jfx.Msgbox2(mainForm,"keine oder unzulässige Auswahl, kann nicht erste Route sein", mainForm.getTitle(), "OK", "", "", jfx.MSGBOX_ERROR);
		}
		
		return "";
	}
    public static String _mnlv1showall_action() throws Exception{
		if(_lv1.getItems().getSize() > 0){
			_lv1_sel_line = _lv1_find_line(trackNumber);
			showAllFlag = true;
			_drawmap(3);
			_refreshmap();
		}
		return "";
	}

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
		if (selectionStart>0 && selectionStart<pointCount-1) {
			resetMenuSelection();
			setZoom(false);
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
			_sp = nextTrackNumber();
			// The new entry has the fields "newId|oldId-newId|path|description". The file name
			// gets "_1" before its dot, so "tour.gpx" becomes "tour_1.gpx".
			_lv1.getItems().Add(BA.NumberToString(_sp)+_fsep+_id+"-" +
					BA.NumberToString(_sp)+_fsep+Common.File.Combine(inputFolder, inputFileName.replace(".", "_1.")) +
					_fsep+"Teil 1 von Track " +BA.NumberToString(_tracknr));
			// Part 1 covers points 0 to selStartPoint. Part 2 below starts at the same point, so
			// the split point is in both parts.
			_store_list(_sp,(int) (0),selectionStart,false,false);
			// distances from the split point onwards start again at zero
			_pos = trackPoints[selectionStart].dist;
			// With a split point at dist 12.5, a point at
			// 20.0 becomes 7.5 and the split point itself becomes 0.
			for (_sp3 = selectionStart;_sp3<=pointCount-1;_sp3++) {
				trackPoints[_sp3].dist = trackPoints[_sp3].dist - _pos;
			}
		
			// wait until the first part has been stored
			while (true) {
				if (!(busy)) break;
			}
			_sp2 = nextTrackNumber();
			_lv1.getItems().Add(BA.NumberToString(_sp2)+_fsep+_id+"-" +
					BA.NumberToString(_sp2)+_fsep+Common.File.Combine(inputFolder, inputFileName.replace(".", "_2.")) +
					_fsep+"Teil 2 von Track " +BA.NumberToString(_tracknr));
			_infobox.setText("Track " +BA.NumberToString(_tracknr) + " wurde am Punkt " +
					BA.NumberToString(selectionStart) + " in Tracks "+BA.NumberToString(_sp) + " und " + BA.NumberToString(_sp2) + " aufgeteilt");
			_store_list(_sp2,selectionStart,(int) (pointCount-1),false,false);
			// the source track stays loaded as it was
			loadTrackPart(trackNumber,false);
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
		_items = new Object[7];
		{
			int _ii = 0;
			for (_ii=0;_ii<_items.length;_ii++)
				_items[_ii] = new Object();
		}
		
		// lastidx counts the points in use, so lastidx-1 is the last valid index.
		if (pointCount>0) {
			_items[(int) (0)] = BA.numberCast(int.class, _tabletour.getItems().getSize()+1);
			// Only "HH:mm" is kept. This relies on a time format whose first five characters are
			// hours and minutes, such as the "HH:mm:ss" set for new routes.
			_items[(int) (1)] = DateTime.Date((long)trackPoints[0].time)+" "+DateTime.Time((long)trackPoints[0].time).substring((int) (0),(int) (5));
			_items[(int) (2)] = Common.NumberFormat(trackPoints[(int) (pointCount-1)].dist,1,1);
			// This sets totalAscent, which is read below.
			computeTotalAscent((int) (0),(int) (pointCount-1));
			_items[(int) (3)] = Common.NumberFormat2(totalAscent,1,1,0,false);
			// Start and end times outside the track's own time range are shown as a moving time of
			// 00:00 with a note.
			if (endTime>trackPoints[(int) (pointCount-1)].time || startTime<trackPoints[0].time) {
				_items[(int) (4)] = "00:00";
				_items[(int) (5)] = "fehlerhafte Zeitdaten ";
			}else {
				// movingti holds decimal hours. For example, 2.75 is split into 2 hours and
				// 0.75*60 = 45 minutes, giving "02:45".
				_l = (int) (Common.Floor(movingTime));
				_i = (int) ((movingTime-_l)*60);
				_items[(int) (4)] = Common.NumberFormat(_l,2,(int) (0))+":"+Common.NumberFormat(_i,2,(int) (0));
				_items[(int) (5)] = "";
			}
			_items[(int) (5)] = BA.ObjectToString(_items[(int) (5)])+trackName+"; "+trackDesc;
			// the track the stage is made from, not shown as a column
			_items[(int) (6)] = BA.numberCast(int.class, trackNumber);
			_tabletour.getItems().Add(_items);
			updateTourSummary();
		}else {
			jfx.Msgbox(mainForm, "kein Track ausgewählt oder der Track ist leer", "Hinweis");
		}
		return "";
	}
	public static String _mnlv1unvisible_action() throws Exception{
		showAllFlag = false;
		pointCount = 0;
		// Only point 0 is reset. Setting lastidx to 0 is what marks every other point as unused.
		trackPoints[pointCount].Initialize();
		selectionStart = (int) (pointCount);
		selectionEnd = (int) (pointCount);
		trackName = "";
		trackDesc = "";
		trackNumber = 0;
		_table2.getItems().Clear();
		_canvas1.ClearRect((double) (0),(double) (0),_canvas1.getWidth(),_canvas1.getHeight());
		// Lines that were never drawn are not initialized and must not be removed from the map.
		if (routeLine.IsInitialized()) {
			mapPane.RemoveMapLine(routeLine.getObject());
		}
		if (line2.IsInitialized()) {
			mapPane.RemoveMapLine(line2.getObject());
		}
		_drawmap((int) (0));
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
		fileChooser.setInitialDirectory(inputFolder);
		fileChooser.SetExtensionFilter("PNG Bild", Common.ArrayToList(new String[] {"*.png"}));
		// The part after the last dot of inputFileName is replaced; a name without a dot is kept whole.
		_fn = inputFileName.replaceFirst("\\.[^.]*$", "")+".png";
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
			_infobox.setText("Track " + BA.NumberToString(trackNumber) + ": Route/Trackpunkt mit rechter Maustaste wählen und " + BA.ObjectToString(Common.CRLF) +	
			"mit gedrückter Maustaste zur neuen Position verschieben.");
		}else {
			// Leaving move mode stores the whole current track, points 0 to lastidx-1, under
			// trackidx.
			_store_list(trackNumber,(int) (0),pointCount-1,false,true);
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
		fileChooser.setInitialDirectory(inputFolder);
		fileChooser.setInitialFileName(inputFileName);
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
				inputFolder = File.GetFileParent(_fs);
				inputFileName = File.GetName(_fs);
				_mum_start(_fs);
				addRecentFile(_fs,2);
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
		fileChooser.setInitialDirectory(waypointDir);
		fileChooser.SetExtensionFilter("M+M POI", Common.ArrayToList(new String[] {"*.csv"}));
		_jj = (inputFileName.lastIndexOf("."));
		if (_jj<0) _jj = inputFileName.length(); // a name without extension is offered whole
		_fs = (inputFileName.substring((int) (0),_jj))+".csv";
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
			appendStatus(BA.NumberToString(_tablewp.getItems().getSize())+" POIs gespeichert in: "+_fs);
			addRecentFile(_fs,2);
		}
		return "";
	}
	public static String _mnnewtrack_action() throws Exception{
		if (_mnnewtrack.getSelected()) {
			// A new route gets the number one above the highest existing track number.
			trackNumber = maxTrackNumber()+1;
			_selectmenuitem();
			_btnat.setVisible(true);
			_mnautozoom.setSelected(false);
			_infobox.setText("neue Route "+ BA.NumberToString(trackNumber) + " erstellen" + BA.ObjectToString(Common.CRLF) + "Startpunkt mit der rechten Maustaste wählen");
			// These formats fix how times and dates look in later output. The "HH:mm" cut in the
			// tour list depends on them.
			DateTime.setTimeFormat("HH:mm:ss");
			DateTime.setDateFormat("yyyy-MM-dd");
			pointCount = (int) (0);
			selectionStart = (int) (pointCount);
			selectionEnd = (int) (pointCount);
			trackName = "NewRoute_" + BA.NumberToString(trackNumber);
			inputFileName = trackName + ".gpx";
			trackDesc = "neue manuelle Route "+ BA.NumberToString(trackNumber);
			_table2.getItems().Clear();
			_refreshtrack();
		}
		return "";
	}
	// the new route gets its list row (which _store_list needs); the lines of the previous track
	// leave the map and its diagram is cleared
	public static String _refreshtrack() throws Exception{
		addTrack();
		clearMap();
		_canvas1.ClearRect((double) (0),(double) (0),_canvas1.getWidth(),_canvas1.getHeight());
		return "";
	}
	public static String _mnosmauto_selectedchange(boolean _value) throws Exception{
		if (_value){
			appendStatus("Automatischer Kartenkachel Download aktiviert");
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

    public static String _mnprint_action() throws Exception {
int _result = 0;
printer _oprinter = null;
paper _opaper = null;
pagelayout _opage = null;
printerjob _printjob = null;
NodeWrapper.ConcreteNodeWrapper _nodepan = null;

resetMenuSelection();
try {
_result = (int) (0);
_oprinter = new printer();
_oprinter._initialize(ba);
_oprinter = _printer_static._getdefaultprinter();
_opaper = new paper();
_opaper._initialize(ba);
_opaper = _paper_static._a4;
_opage = new pagelayout();
_opage._initialize(ba);
// A4 landscape with the printer's minimal hardware margins on the default printer.
_opage = _oprinter._createpagelayout2(_opaper,_pageorientation_static._landscape,"HARDWARE_MINIMUM");
_printjob = new printerjob();
_printjob._initialize(ba);
_result = JFX.Msgbox2(mainForm,"Die aktuelle Kartenansicht auf \ndem Standard"
+ "-Drucker ausgegeben,\nwollen Sie fortsetzen?",mainForm.getTitle(),"Ja","Ca"
+ "ncel","Nein",JFX.MSGBOX_CONFIRMATION);
// Only the positive button prints; both other answers leave the dialog without output.
if (_result==JFX.DialogResponse.POSITIVE) { 
// print the whole content of the main window
_nodepan = (NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),(Node) mainForm.getRootPane().getObject());
_printjob = _printerjob_static._createprinterjob2(_oprinter);
_printjob._printpage2(_opage,_nodepan);
_printjob._endjob();
 };
 } 
       catch (Exception e) {
			// Any failure while printing is reported to the user and also written to the log.
			ba.setLastException(e);JFX.Msgbox(mainForm,"Prüfe JAVA Version! (siehe 'über dieses Programm')",mainForm.getTitle());
writeLog("Print "+Common.LastException(ba).getMessage());
 };
return "";
}
public static String _mnrevers_action() throws Exception{
int _i = 0;
_tp _trkpsave = null;
double _c = 0;
double _starttime = 0;
int _end = 0;
resetMenuSelection();
_trkpsave = new _tp();
// With no points there is nothing to reverse, and the lookups of index 0 below would fail.
if (pointCount<1) { 
JFX.Msgbox2(mainForm,"keine Daten ausgewählt oder vorhanden",mainForm.getTitle(),"OK","","",JFX.MSGBOX_INFORMATION);
 }else {
_c = 0;
_starttime = trackPoints[(int) (0)].time;
// reverse the point order by swapping from both ends
{
final int step12 = 1;
// Swapping index i with pointCount-1-i up to floor((n-1)/2) covers each pair once: n=4 swaps 0↔3
// and 1↔2, and an odd middle point swaps with itself.
final int limit12 = (int) (Common.Floor((pointCount-1)/(double)2));
_i = (int) (0) ;
for (;_i <= limit12 ;_i = _i + step12 ) {
_trkpsave = trackPoints[_i];
trackPoints[_i] = trackPoints[(int) (pointCount-1-_i)];
trackPoints[(int) (pointCount-1-_i)] = _trkpsave;
 }
};
// After reversal the new first point starts at distance 0 but keeps the original start time.
trackPoints[(int) (0)].dist = 0;
trackPoints[(int) (0)].time = _starttime;
// A zero or negative assumed speed is replaced by 15 so the time step below never divides by zero
// or runs backwards.
if ((double)(Double.parseDouble(bikeSpeed.ve))<=0) { 
bikeSpeed.ve = BA.NumberToString(15);};
// recompute distance, time and gradient for the reversed direction
{
final int step35 = 1;
final int limit35 = (int) (pointCount-1);
_i = (int) (1) ;
for (;_i <= limit35 ;_i = _i + step35 ) {
trackPoints[_i].Speed = (double)(Double.parseDouble(bikeSpeed.ve));
_c = calcDistance(trackPoints[(int) (_i-1)].lat,trackPoints[(int) (_i-1)].lon,trackPoints[_i].lat,trackPoints[_i].lon,false);
trackPoints[_i].dist = trackPoints[(int) (_i-1)].dist+_c;
// Milliseconds to cover the segment at the assumed speed, with distances in km: 0.5 km at 15 km/h
// gives 0.5*3600000/15 = 120000 ms, two minutes.
trackPoints[_i].time = trackPoints[(int) (_i-1)].time+(_c*DateTime.TicksPerHour)/Double.parseDouble(bikeSpeed.ve);
// Riding the other way turns every climb into a descent, so the gradient only flips sign.
trackPoints[_i].Grad = -trackPoints[_i].Grad;
_colorpoint(_i);
 }
};
_end = pointCount;
{
final int step40 = 1;
final int limit40 = (int) (_end-1);
_i = (int) (0) ;
for (;_i <= limit40 ;_i = _i + step40 ) {
processTrackPoint(_i);
 }
};
_store_list(trackNumber,(int) (0),(int) (pointCount-1),Common.False,Common.True);
_table2_update();
_showtrackinfo();
drawDiagram();
_drawmap((int) (0));
 };
return "";
}
public static String  _mnrtelist_action() throws Exception{
int _i = 0;
int _colonpos = 0;
int _cnt = 0;
String _tname = "";
String _pointname = "";
String _hw = "";
String _st = "";

// This sets the shared format used by every later DateTime.Time call, not only this list.
DateTime.setTimeFormat("HH:mm");
if (hasPois) { 
_pre1.setText(" Roadbook der Tour "+trackName);
_pre1.setText(_pre1.getText()+Common.CRLF+" Punkt | Entf./km | typ.Zeit | Richtung");
_pre1.setText(_pre1.getText()+Common.CRLF+_padleft("1",(int) (6))+" |"+_padleft(Common.NumberFormat2(trackPoints[(int) (0)].dist,(int) (1),(int) (1),(int) (1),Common.False),(int) (9))+" |"+_padleft(DateTime.Time((long) (trackPoints[(int) (0)].time)),(int) (9))+" |  Start");
_i = 0;
_colonpos = 0;
_tname = "";
_pointname = "";
_hw = "";
_st = "";
// line counter for page breaks
_cnt = (int) (5);
{
final int step10 = 1;
final int limit10 = (int) (pointCount-1);
_i = (int) (1) ;
for (;_i <= limit10 ;_i = _i + step10 ) {
// only points carrying a turn hint ("name:hint")
if (trackPoints[_i].name.contains(":")) { 
_colonpos = trackPoints[_i].name.indexOf(":");
_pointname = trackPoints[_i].name.substring((int) (0),_colonpos);
_hw = trackPoints[_i].name.substring((int) (_colonpos+1));
_tname = "undefiniert ?";
// The tests are substring matches and the first hit wins, so any hint containing "C" is shown as
// straight ahead whatever else it holds.
if (_hw.contains("C")) { 
_tname = "geradeaus ▲";
 }else if(_hw.contains("TSLL")) { 
_tname = "leicht links ◀";
 }else if(_hw.contains("TL")) { 
_tname = "links ◀◀";
 }else if(_hw.contains("TSHL")) { 
_tname = "scharf links ◀◀";
 }else if(_hw.contains("TU")) { 
_tname = "unkehren \u2a43";
 }else if(_hw.contains("TSHR")) { 
_tname = "scharf rechts ▶▶";
 }else if(_hw.contains("TR")) { 
_tname = "rechts ▶▶";
 }else if(_hw.contains("TSLR")) { 
_tname = "leicht rechts ▶";
 };
// The angle is the text after a second colon in the name; with no second colon indexOf gives -1
// and the whole hint is printed.
_st = _hw.substring((int) (_hw.indexOf(":")+1));
_pre1.setText(_pre1.getText()+Common.CRLF+"-------+----------+----------+-----------------------");
_pre1.setText(_pre1.getText()+Common.CRLF+_padleft(_pointname,(int) (6))+" |"+_padleft(Common.NumberFormat2(trackPoints[_i].dist,(int) (1),(int) (1),(int) (1),Common.False),(int) (9))+" |"+_padleft(DateTime.Time((long) (trackPoints[_i].time)),(int) (9))+" |"+_padleft(_st,(int) (5))+"° "+_padleft(_tname,(int) (15)));
_cnt = (int) (_cnt+2);
if (_cnt>75) { 
// form feed starts a new page
_pre1.setText(_pre1.getText()+BA.ObjectToString(Character.valueOf(Common.Chr((int) (12)))));
_cnt = (int) (0);
 };
 };
 }
};
preViewForm.ShowAndWait();
 }else {
JFX.Msgbox(mainForm,"keine Route mit Abbiegehinweisen ausgewählt oder ist leer","Hinweis");
 };
return "";
}
public static String  _mnspd_selectedchange(boolean _selected) throws Exception{
drawDiagram();
return "";
}
public static String  _mnspeednew_action() throws Exception{
double _timediff = 0;
int _index = 0;
double _distdiff = 0;
// Equal first and last timestamps mean the track carries no time data, so speeds cannot be
// derived; a single point skips this check.
if (pointCount>1 && trackPoints[(int) (pointCount-1)].time==trackPoints[(int) (0)].time) { 
JFX.Msgbox(mainForm,"keine Zeitdaten vorhanden, verwende die Funktion 'Zeit für Fahrradtour'","Info");
if (true) return "";
 };
maxSpeed = 0;
speedSum = 0;
movingCount = (int) (0);
movingTime = 0;
restHours = 0;
_timediff = 0;
_distdiff = 0;
trackPoints[(int) (0)].Speed = 0;
_index = (int) (0);
lastTime = trackPoints[(int) (0)].time;
{
final int step13 = 1;
final int limit13 = (int) (pointCount-1);
_index = (int) (1) ;
for (;_index <= limit13 ;_index = _index + step13 ) {
// A timestamp that does not advance gives speed 0 instead of a division by zero or a negative
// value.
if (trackPoints[_index].time>trackPoints[(int) (_index-1)].time) {
_timediff = trackPoints[_index].time-trackPoints[(int) (_index-1)].time;
// km per hour from km and milliseconds
trackPoints[_index].Speed = (trackPoints[_index].dist-trackPoints[(int) (_index-1)].dist)/(double)(_timediff/(double)3600000);
 }else {
trackPoints[_index].Speed = 0;
 };
// A segment counts as moving only above 1 km/h and more than 0.001 further along; every other
// interval goes into restHours.
if (trackPoints[_index].Speed>1 && trackPoints[_index].dist>trackPoints[(int) (_index-1)].dist+0.001) {
speedSum = speedSum+trackPoints[_index].Speed;
movingCount = (int) (movingCount+1);
// lastTime is the previous point's time, so each interval is counted exactly once in one of the
// two sums.
movingTime = movingTime+((trackPoints[_index].time-lastTime)/(double)3600000);
 }else {
restHours = restHours+((trackPoints[_index].time-lastTime)/(double)3600000);
 };
lastTime = trackPoints[_index].time;
maxSpeed = Common.Max(trackPoints[_index].Speed,maxSpeed);
_updateaveragespeed();
 }
};
_infobox.setText("Geschwindigkeiten wurden neu berechnet"+Common.CRLF+"Durchschnitt: "+Common.NumberFormat(avgSpeed,(int) (1),(int) (1))+" km/h"+Common.CRLF+"Max. Geschw.: "+Common.NumberFormat(maxSpeed,(int) (1),(int) (1))+" km/h");
drawDiagram();
_showtrackinfo();
_table2_update();
return "";
}
public static String  _mntable2ahw_action() throws Exception{
computeTurnInstruction(_table2.getSelectedRow());
return "";
}
public static String  _mntable2cntcopy_action() throws Exception{
String _latstr = "";
String _lonstr = "";
_latstr = "";
_lonstr = "";
waypointRow = _table2.getSelectedRowValues();
_latstr = BA.ObjectToString(waypointRow[(int) (3)]);
_lonstr = BA.ObjectToString(waypointRow[(int) (4)]);
// tab separated, decimal comma
JFX.ClipboardWrapper.SetString(_latstr.replace(".",",")+BA.ObjectToString(Character.valueOf(Common.Chr((int) (9))))+_lonstr.replace(".",","));
appendStatus(BA.ObjectToString(waypointRow[(int) (3)])+" , "+BA.ObjectToString(waypointRow[(int) (4)])+" in Zwischenablage kopiert");
return "";
}
public static String  _mntable2cntend_action() throws Exception{
selectionEnd = _table2.getSelectedRow();
_info_box_display(selectionStart,selectionEnd);
showGreenMarker(selectionEnd);
return "";
}
public static String  _mntable2cntstart_action() throws Exception{
selectionStart = _table2.getSelectedRow();
_info_box_display(selectionStart,selectionEnd);
showGreenMarker(selectionStart);
return "";
}
public static String  _mntable2del_action() throws Exception{
_mneditdelete_action();
return "";
}
public static String  _mntable2hwdel_action() throws Exception{
int _selectedrow = 0;
int _iend = 0;
_selectedrow = 0;
_iend = 0;
// A colon at position 0 gives 0, so such a name is left unchanged just like one without a colon.
_iend = trackPoints[_table2.getSelectedRow()].name.indexOf(":");
if (_iend>0) { 
// drop the turn hint, keep the point name
trackPoints[_table2.getSelectedRow()].name = trackPoints[_table2.getSelectedRow()].name.substring((int) (0),_iend);
_table2_update();
_store_list(trackNumber,(int) (0),pointCount-1,Common.False,Common.True);
hasPois = Common.True;
_mnrtelist.setEnabled(Common.True);
 };
return "";
}
public static String  _mntable2renumber_action() throws Exception{
int _ii = 0;
int _end = 0;
int _iend = 0;
_ii = 0;
_end = 0;
_iend = 0;
{
final int step5 = 1;
final int limit5 = (int) (pointCount-1);
_ii = (int) (0) ;
for (;_ii <= limit5 ;_ii = _ii + step5 ) {
_iend = trackPoints[_ii].name.indexOf(":");
if (_iend>0) { 
// The index replaces the name and any ":hint" suffix is kept, so "A:TL:45" at index 7 becomes
// "7:TL:45".
trackPoints[_ii].name = BA.NumberToString(_ii)+trackPoints[_ii].name.substring(_iend);
 }else {
trackPoints[_ii].name = BA.NumberToString(_ii);
 };
 }
};
_table2_update();
_store_list(trackNumber,(int) (0),pointCount-1,Common.False,Common.True);
return "";
}
public static String  _mntable2wp_action() throws Exception{
int _selectedrow = 0;
int _ii = 0;
Object[] _element = null;
Object[] _pointrow = null;
int _iend = 0;
_selectedrow = 0;
_ii = 0;
_iend = 0;
_selectedrow = _tablewp.getItems().getSize();
_element = new Object[(int) (9)];
{
// All nine columns get a value before the chosen ones are filled in.
int d0 = _element.length;
for (int i0 = 0;i0 < d0;i0++) {
_element[i0] = new Object();
}
}
;
_pointrow = _table2.getSelectedRowValues();
// The waypoint number is the current row count, which is the index the new row will take.
_element[(int) (0)] = (Object)("WP#"+BA.NumberToString(_selectedrow));
_element[(int) (1)] = (Object)("");
_element[(int) (2)] = _pointrow[(int) (3)];
_element[(int) (3)] = _pointrow[(int) (4)];
_element[(int) (4)] = _pointrow[(int) (7)];
_element[(int) (5)] = (Object)("Track Point");
_element[(int) (6)] = (Object)("#FFFF00");
_element[(int) (7)] = (Object)("true");
_element[(int) (8)] = (Object)("-");
addWaypointRow(_element);
_store_wplist();
return "";
}
public static String  _mntablewpcopy_action() throws Exception{
Object[] _rowvalue = null;
String _latstr = "";
String _lonstr = "";
_latstr = "";
_lonstr = "";
_rowvalue = _tablewp.getSelectedRowValues();
_latstr = BA.ObjectToString(_rowvalue[(int) (2)]);
_lonstr = BA.ObjectToString(_rowvalue[(int) (3)]);
// tab separated, decimal comma
JFX.ClipboardWrapper.SetString(_latstr.replace(".",",")+BA.ObjectToString(Character.valueOf(Common.Chr((int) (9))))+_lonstr.replace(".",","));
appendStatus(BA.ObjectToString(_rowvalue[(int) (2)])+" , "+BA.ObjectToString(_rowvalue[(int) (3)])+" in Zwischenablage kopiert");
return "";
}
public static String  _mntablewpdel_action() throws Exception{
// A negative selected row means nothing is selected, so there is nothing to remove.
if (_tablewp.getSelectedRow()<0) { 
if (true) return "";};
_tablewp.getItems().RemoveAt(_tablewp.getSelectedRow());
_drawmap((int) (0));
return "";
}

	public static String _mntablewpdelall_action() throws Exception{
_tablewp.getItems().Clear();
_drawmap((int) (0));
_mnwpsave.setText("");
// Removing the undo file means a waypoint undo cannot bring back the cleared table.
File.Delete(workDir,"WPUNDO.tmp");
return "";
}
public static String _mntablewpedit_action() throws Exception{
long _clr = 0L;
// No selected row gives a negative index, and the dialog is not opened.
if (_tablewp.getSelectedRow()<0) { 
if (true) return "";};
_rbcedd.setEnabled(anywheresoftware.b4a.keywords.Common.True);
editedWaypointRow = _tablewp.getSelectedRowValues();
_txtcename.setText(BA.ObjectToString(editedWaypointRow[(int) (0)]));
_txtcecmt.setText(BA.ObjectToString(editedWaypointRow[(int) (1)]));
_txtcelat.setText(BA.ObjectToString(editedWaypointRow[(int) (2)]));
_txtcelon.setText(BA.ObjectToString(editedWaypointRow[(int) (3)]));
_txtceelev.setText(BA.ObjectToString(editedWaypointRow[(int) (4)]));
_txtcetype.setValue(editedWaypointRow[(int) (5)]);
// column 6 holds the waypoint colour as text
_clr = calculator._colorstringtolong(BA.ObjectToString(editedWaypointRow[(int) (6)]));
// The long is cut to 32 bits, so the colour string must convert to a single 32-bit colour value.
_colorpic.setSelectedColor((javafx.scene.paint.Paint)(JFX.Colors.From32Bit((int) (_clr))));
// The hidden flag is compared as the text "true"; any other value, including a Boolean true,
// leaves the box unchecked.
if ((editedWaypointRow[(int) (7)]).equals((Object)("true"))) { 
_checkhidden.setChecked(anywheresoftware.b4a.keywords.Common.True);
 }else {
_checkhidden.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
// Blocks until the edit dialog closes.
coordForm.ShowAndWait();
return "";
}
public static String _mntemp_selectedchange(boolean _selected) throws Exception{
drawDiagram();
return "";
}
public static String _mntilecopy_action() throws Exception{
Coordinate _topleft = null;
Coordinate _bottomright = null;
resetMenuSelection();
tileCopyForm.Initialize(ba,"",380,340);
tileCopyForm.getRootPane().LoadLayout(ba,"TileCopy");
tileCopyForm.SetFormStyle("UTILITY");
tileCopyForm.SetOwner(mainForm);
tileCopyForm.setTitle(mainForm.getTitle());
tileCopyForm.setWindowTop(mainForm.getWindowTop()+20.0);
// The form is 380 wide and placed 400 left of the main window's right edge, leaving a 20 pixel
// margin.
tileCopyForm.setWindowLeft(mainForm.getWindowLeft()+mainForm.getWindowWidth()-400.0);
_txttc1.setText("Kartenkacheln für z.B. Mobilgeräte kopieren. Die Grenzen der aktuellen Ansicht wurden als Vorgabe für den Kopierbereich übernommen. Wähle mit 'Oben Links', 'Unten Rechts' und Mausklicks in die Karte einen kleineren Bereich.");
// the current map view is the default copy area
_bottomright = new Coordinate();
// Pixel 0,0 is the top-left corner, so it supplies the minimum longitude and the maximum latitude.
_topleft = mapPane.GetCoordinate((int) (0),(int) (0));
_txtmincopylon.setText(BA.NumberToString(_topleft.GetLongitude()));
_txtmaxcopylat.setText(BA.NumberToString(_topleft.GetLatitude()));
// The bottom-right pixel supplies the maximum longitude and the minimum latitude, which is why lat
// and lon fields cross here.
_bottomright = mapPane.GetCoordinate(_map_width,_map_height);
_txtmaxcopylon.setText(BA.NumberToString(_bottomright.GetLongitude()));
_txtmincopylat.setText(BA.NumberToString(_bottomright.GetLatitude()));
// Zoom fields are only reset when they do not hold a number, so a value typed on an earlier
// opening is kept.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txttcminz.getText()))) { 
_txttcminz.setText(BA.NumberToString(minZoom));};
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_txttcmaxz.getText()))) { 
_txttcmaxz.setText(BA.NumberToString(maxZoom));};
_lblcopypath.setText(_copydestdir);
setNodeProgress((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) _pb1.getObject()),(double) (0));
_btntccont.setEnabled(anywheresoftware.b4a.keywords.Common.True);
tileCopyForm.Show();
return "";
}
public static String _mntileinfo_action() throws Exception{
resetMenuSelection();
// Automatic OSM updates and the timer are switched off and the coordinate marker is hidden, so the
// tile grid view is not redrawn away.
mapPane.SetTileGridVisible(anywheresoftware.b4a.keywords.Common.True);
keepTileTable = anywheresoftware.b4a.keywords.Common.True;
_mnosmauto.setSelected(anywheresoftware.b4a.keywords.Common.False);
timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
showTileInfo((double) (0),(double) (0),anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String _mntime_selectedchange(boolean _selected) throws Exception{
// The diagram is only redrawn while map select mode 1 is active.
if (selectedTab==1) { 
drawDiagram();};
return "";
}
public static String _mntimenew_action() throws Exception{
String _rangetext = "";
resetMenuSelection();
newTimeForm.Initialize(ba,"Newtime",400,340);
newTimeForm.getRootPane().LoadLayout(ba,"Newtime");
newTimeForm.setIcon((javafx.scene.image.Image)(jfx.LoadImage(File.getDirAssets(),"KDRGPS.png").getObject()));
newTimeForm.setTitle("Zeit berechnen");
newTimeForm.SetOwner(mainForm);
// selectionStart is used as an index before the whole-track check below resets it, so it must
// already be a valid point index.
_datepicker1.setDateTicks((long) (trackPoints[selectionStart].time));
// This sets the format for all later DateTime.Time calls in the program, not just this dialog.
DateTime.setTimeFormat("HH:mm");
_textfield1.setText(DateTime.Time((long) (trackPoints[selectionStart].time)));
_slider1.setValue(DateTime.GetHour((long) (trackPoints[selectionStart].time)));
_slider3.setValue(DateTime.GetMinute((long) (trackPoints[selectionStart].time)));
_textfield2.setText(bikeSpeed.ve);
// Throws if the stored speed text is not a number.
_slider2.setValue((double)(Double.parseDouble(bikeSpeed.ve)));
// no range selected: use the whole track
if (selectionEnd==selectionStart) { 
_label4.setText("Bereich: gesamt");
selectionStart = (int) (0);
// For the whole track the end is pointCount, while a chosen range ends at selectionEnd itself.
endIndex = pointCount;
 }else {
endIndex = selectionEnd;
_rangetext = "Bereich: "+BA.NumberToString(selectionStart)+" - "+BA.NumberToString(endIndex);
_label4.setText(_rangetext);
 };
newTimeForm.ShowAndWait();
return "";
}
public static String _mntodo_action() throws Exception{
String _filn = "";
_filn = "";
// The help file is copied out of the assets on every call, overwriting any earlier copy, so the
// external browser gets a file on disk.
File.Copy(File.getDirAssets(),"M_Help.htm",workDir,"M_Help.htm");
_filn = File.GetUri(workDir,"M_Help.htm");
_infobox.setText("Öffne Hilfedatei mit Web Browser in "+_filn);
jfx.ShowExternalDocument(_filn);
return "";
}
public static String _mntp2rtpt_action() throws Exception{
if (_mntp2rtpt.getSelected()) { 
_tabpane1.setSelectedIndex((int) (2));
_infobox.setText("Klicke mit der rechten Maustaste auf einen Trackpunkt an dem ein (geschützter) Abbiegehinweis erzeugt werden soll. Muss als GPX Route exportiert werden");
 };
return "";
}
public static String _mntp2wp_action() throws Exception{
if (_mntp2wp.getSelected()) { 
_selectmenuitem();
_infobox.setText("wähle mit rechter Maustaste Trackpunkte in Karte");
_btnat.setVisible(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
public static String _mntpcenter_selectedchange(boolean _selected) throws Exception{
if (_selected) { 
// Valid indices run from 0 to pointCount-1; outside that range the map is not moved.
if (selectionStart<0 || selectionStart>pointCount-1) { 
return "";}
else {
mapPane.SetDisplayPositionByLatLon(trackPoints[selectionStart].lat,trackPoints[selectionStart].lon);
centerMap();
 };
}else {
return "";
 };
return "";
}
public static String _mnuabout_action() throws Exception{
jfx.Msgbox(mainForm,"KDR-M-Analyser - Version "+appVersion+"\n"+"\n"+"Dieses Programm wurde erstellt von:\n"+"(Dipl.Ing.) Anna Beispiel  ( www.author-site.example )\n"+"\n"+"Das Programm ist frei verwendbar. Es bestehen keinerlei Ansprüche gegenüber der Autorin. Alle Rechte am Programm verbleiben bei der Autorin. Das Programm darf nur unentgeltlich weitergegeben werden."+"\n"+"\n"+"Installierte JAVA JRE Version: "+anywheresoftware.b4a.keywords.Common.GetSystemProperty("java.version","default")+"\n"+"Operating System: "+anywheresoftware.b4a.keywords.Common.GetSystemProperty("os.name","")+"\n"+"\n"+"OpenStreetMaps stehen unter der Creative Commons Lizenz, siehe"+"\n"+"http://creativecommons.org/licenses/by-sa/2.0/"+"\n"+"Informationen zum Download von Kartenkacheln siehe:"+"\n"+"http://wiki.openstreetmap.org/wiki/DE:Tile_usage_policy"+"\n"+"\n"+"Das Programm verwendet das 'Flexible and Interoperable Data Transfer (FIT) Protocol' Informationen zu FIT siehe https://developer.garmin.com/fit/","Über dieses Programm ...");
return "";
}
public static String _mnundo_action() throws Exception{
Object[] _tt = null;
String _lc = "";
String[] _s = null;
String _nr = "";
String _filn = "";
_lc = "";
_nr = "";
_filn = "";
if (_lv1.getItems().getSize()>=1 && _lv1_sel_line<_lv1.getItems().getSize()) { 
_tt = new Object[(int) (0)];
{
int d0 = _tt.length;
for (int i0 = 0;i0 < d0;i0++) {
_tt[i0] = new Object();
}
}
;
_lc = BA.ObjectToString(_lv1.getItems().Get(_lv1_sel_line));
// Each list line is split on "|"; the first field must be numeric or parsing throws.
_s = Regex.Split("\\|",_lc);
// track number as shown in the list
_nr = BA.ObjectToString(_s[(int) (0)]);
// The track number is padded to at least three digits with no decimals, e.g. track 7 gives
// "___007.temp".
_filn = "___"+anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(_nr),(int) (3),(int) (0))+".temp";
// restore the saved copy of the selected track part
if (File.Exists(workDir,_filn)) { 
// Resets the last track point slot, so pointCapacity must be at least 1 here.
trackPoints[pointCapacity-1].Initialize();
// Copying, not moving, keeps the .temp file, so the same part can be restored again later.
File.Copy(workDir,_filn,workDir,_filn.replace(".temp",".tmp"));
loadTrackPart((int) (Double.parseDouble(_nr)),anywheresoftware.b4a.keywords.Common.False);
resetMenuSelection();
_infobox.setText("Track "+_nr+" wieder hergestellt "+BA.NumberToString(pointCount)+" Punkte");
_table2_update();
drawDiagram();
_drawmap((int) (4));
 }else {
_infobox.setText("Track "+_nr+" wurde nicht geändert / nicht wieder hergestellt");
 };
 }else {
_infobox.setText("kein Track ausgewählt");
 };
return "";
}
public static String _mnundowp_action() throws Exception{
_load_wplist();
return "";
}
public static String _mnwp_elev_action() throws Exception{
int _cl = 0;
int _cl1 = 0;
String _s = "";
Object _stmp = null;
double _lat = 0;
double _lon = 0;
int _i = 0;
int _ze = 0;
String _nr = "";
_cl = 0;
_cl1 = 0;
_s = "";
_stmp = new Object();
_lat = 0;
_lon = 0;
_i = (int) (0);
_ze = (int) (0);
_nr = "";
elevLoopActive = anywheresoftware.b4a.keywords.Common.True;
if (_tablewp.getItems().getSize()<1) { 
jfx.Msgbox2(mainForm,"keine Waypoint Daten vorhanden",mainForm.getTitle(),"OK","","",jfx.MSGBOX_WARNING);
 }else {
// repeats over all waypoints until elevLoopActive is cleared
while (elevLoopActive) {
_cl = _tablewp.getItems().getSize()-1;
{
final int step11 = 1;
final int limit11 = _cl;
_i = (int) (0) ;
// The bound is inclusive because _cl is the last index, and it is re-read on every pass, so rows
// added or removed between passes are picked up.
for (;_i <= limit11 ;_i = _i + step11 ) {
_stmp = _tablewp.getItems().Get(_i);
_lat = BA.ObjectToNumber(((Object[])_stmp)[(int) (2)]);
_lon = BA.ObjectToNumber(((Object[])_stmp)[(int) (3)]);
_s = _fetchelevation(_lat,_lon);
// Only numeric answers are written back; any other reply leaves the row's old elevation in place
// and is not counted.
if (anywheresoftware.b4a.keywords.Common.IsNumber(_s)) { 
// column 4 holds the elevation
((Object[])_stmp)[(int) (4)] = (Object)(_s);
_tablewp.getItems().Set(_i,_stmp);
// _ze is never reset between passes, so the final message counts successful updates over all
// passes, not distinct waypoints.
_ze = (int) (_ze+1);
 };
 }
};
 }
;
_infobox.setText(BA.NumberToString(_ze)+" Höhendaten erfolgreich hinzu gefügt");
_store_wplist();
 };
return "";
}
	
	public static String _mnwp2route_action() throws Exception{
double _lons = 0;
double _lats = 0;
int _ind = 0;
if (_tablewp.getItems().getSize()<1) { 
jfx.Msgbox(mainForm,"keine Waypoints geladen",mainForm.getTitle());
return "";
 };
// The selection and the first point are reset before the waypoints are copied in.
pointCount = 0;
trackPoints[pointCount].Initialize();
selectionStart = pointCount;
selectionEnd = pointCount;
inputFileName = "NewRoute.gpx";
_table2.getItems().Clear();
trackPoints[pointCount].time = DateTime.getNow();
{
final int step44 = 1;
final int limit44 = (int) (_tablewp.getItems().getSize()-1);
for (_ind = (int) (0); (step44 > 0 && _ind <= limit44) || (step44 < 0 && _ind >= limit44); _ind = ((int)(0 + _ind + step44)) ) {
final Object[] _row = (Object[])(_tablewp.getItems().Get(_ind));
_lats = BA.ObjectToNumber(_row[(int) (2)]);
_lons = BA.ObjectToNumber(_row[(int) (3)]);
trackPoints[_ind].Initialize();
trackPoints[_ind].name = BA.ObjectToString(_row[(int) (0)]);
trackPoints[_ind].lat = _lats;
trackPoints[_ind].lon = _lons;
if (_ind<1) { 
trackPoints[_ind].dist = 0;
trackPoints[_ind].time = DateTime.getNow();
 }else {
// each waypoint follows the previous one after one minute
trackPoints[_ind].time = trackPoints[(int) (_ind-1)].time+60000.0;
trackPoints[_ind].dist = trackPoints[(int) (_ind-1)].dist+calcDistance(trackPoints[(int) (_ind-1)].lat,trackPoints[(int) (_ind-1)].lon,_lats,_lons,true);
 };
// The speed text must parse as a number, or parseDouble throws and the route stays half built.
trackPoints[_ind].Speed = Double.parseDouble(bikeSpeed.ve);
trackPoints[_ind].Elev = BA.ObjectToNumber(_row[(int) (4)]);
trackPoints[_ind].color = jfx.Colors.White;
processTrackPoint(_ind);
 }
};
// The loop stops with _ind one past the last row, so this is the number of waypoints. For example,
// 3 rows leave _ind at 3.
pointCount = _ind;
addTrack();
_store_list(trackNumber,(int) (0),(int) (pointCount-1),false,false);
_updatetracklist();
_table2_update();
_showtrackinfo();
_drawmap((int) (4));
return "";
}
// the list row of the current track shows its name, file and description
public static String  _updatetracklist() throws Exception{
updateTrack(trackNumber);
return "";
}
public static String  _mnwpall_selectedchange(boolean _selected) throws Exception{
if (_selected) { 
_drawmap((int) (2));
 }else {
_drawmap((int) (0));
 };
zoomToFit();
return "";
}
public static String  _mnwpfit_action() throws Exception{
if (_tablewp.getItems().getSize()>0) { 
_drawmap((int) (2));
zoomToFit();
 };
return "";
}
public static String  _mnwpnew_action() throws Exception{
if (_mnwpnew.getSelected()) { 
_selectmenuitem();
_infobox.setText("neuen Waypoint erstellen\nklick in die Karte um die Position festzulegen");
 };
return "";
}
public static String  _mnwpsave_action() throws Exception{
String _fname = "";
int _answer = 0;
int _p = 0;
String _pre = "";
if (_tablewp.getItems().getSize()<1) { 
jfx.Msgbox(mainForm,"... keine Waypoints geladen",mainForm.getTitle());
return "";
 };
// the menu text ends with the target path
_p = "sichere Waypoints als ".length();
_fname = _mnwpsave.getText().substring(_p);
waypointDir = File.GetFileParent(_fname);
_fname = File.GetName(_fname);
if (File.Exists(waypointDir,_fname)) { 
_pre = "\ndie alte Version wird als 'BackUp_"+_fname+"' gesichert";
 };
_answer = jfx.Msgbox2(mainForm,"Waypoints werden in '"+waypointDir+"'"+"\n"+"als '"+_fname+"' gesichert"+_pre,mainForm.getTitle(),"weiter","abbrechen","",jfx.MSGBOX_CONFIRMATION);
if (_answer==jfx.DialogResponse.POSITIVE) { 
// keep a backup of an existing file
if (File.Exists(waypointDir,_fname)) { 
File.Copy(waypointDir,_fname,waypointDir,"BackUp_"+_fname);
 };
// The file is opened without append, so any earlier content is replaced.
gpxWriter.Initialize(File.OpenOutput(waypointDir,_fname,false).getObject());
gpxWriter.Flush();
writeGpxHeader();
writeWaypoints();
gpxWriter.WriteLine("</gpx>");
gpxWriter.Close();
_infobox.setText(BA.NumberToString(_tablewp.getItems().getSize()-1)+" Waypoints wurden in "+waypointDir+pathSeparator+_fname+" gesichert");
if (Common.Not(_fname.contains(".gpx"))) { 
addRecentFile(File.Combine(waypointDir,_fname),(int) (0));
 };
 };
return "";
}
public static String  _mnzoom_selectedchange(boolean _selected) throws Exception{
setZoom(_selected);
return "";
}
public static String  _mnzoomout_action() throws Exception{
mapPane.ZoomIn();
return "";
}
public static String _updatedraggedpoint(double _lat,double _lon) throws Exception{
// A dragIndex of -1 means no point was grabbed, so there is nothing to move.
if (dragIndex<0) { 
return "";};
trackPoints[dragIndex].lat = _lat;
trackPoints[dragIndex].lon = _lon;
// The old line is removed first; otherwise each drag step would add another red line on top.
if (routeLine.IsInitialized()) { 
mapPane.RemoveMapLine(routeLine.getObject());};
buildPointList();
routeLine.Initialize2("Line1",(Color) jfx.Colors.Red,5.0,0.0,pointList);
mapPane.AddMapLine(routeLine.getObject());
return "";
}
public static String _findnearestpoint(double _lat,double _lon) throws Exception{
double _sqdist = 0;
int _ind = 0;
int _nearest = 0;
double _dist = 0;
if (pointCount>0) { 
_dist = 1e99;
{
final int step56 = 1;
final int limit56 = pointCount;
_ind = (int) (0) ;
for (;(step56 > 0 && _ind <= limit56) || (step56 < 0 && _ind >= limit56) ;_ind = ((int)(0 + _ind + step56))  ) {
// Squared distance in degrees, with the longitude term weighted by the cosine of the latitude. It
// is only compared, so no square root is taken.
_sqdist = Common.CosD(_lat)*Common.Power((_lon-trackPoints[_ind].lon),2.0)+Common.Power((_lat-trackPoints[_ind].lat),2.0);
if (_sqdist<_dist) { 
_dist = _sqdist;
_nearest = _ind;
 };
 }
};
 };
// the search radius shrinks with the zoom level
if (pointCount>0 && 2*_dist<Common.Power(2.0,-currentZoom)) { 
dragIndex = _nearest;
_infobox.setText("Track "+BA.NumberToString(trackNumber)+" Punkt "+BA.NumberToString(_nearest)+" verschieben");
 }else {
dragIndex = (int) (-1);
_infobox.setText("kein Punkt zum verschieben gefunden");
 };
return "";
}
public static String  _mum_endelement(String _uri,String _name,StringBuilderWrapper _text) throws Exception{
_k_point _placemark = null;
int _n = 0;
int _k = 0;
int _l = 0;
String _datetext = "";
String _t = "";
double _segkm = 0;
double _gaphours = 0;
int _check = 0;
// Only elements inside a placemark are handled. The last entry of kmlPoints is the placemark being
// filled.
if (inKmlPlacemark && kmlPoints.getSize()>0) { 
_placemark = new _k_point();
_placemark.Initialize();
_placemark = (_k_point)(kmlPoints.Get(kmlPoints.getSize()-1));
// The tag name is upper-cased, so matching ignores case.
switch (BA.switchObjectToInt(_name.toUpperCase(),"NAME","COORDINATES","FOLDER","DOCUMENT","PLACEMARK")) {
case 0:
_placemark.name = BA.ObjectToString(_text).trim();
 break;
case 1:
_placemark.Coordinates = BA.ObjectToString(_text).trim();
 break;
// The end of a Folder or Document ends the import and stores the points collected so far.
case 2:
 case 3:
inKmlPlacemark = false;
csvLoaded = true;
appendStatus("File "+inputFileName+" importiert");
_check = (int) (1);
 break;
case 4:
// the name holds date, time and elevation separated by commas
_n = _placemark.name.indexOf(",");
// The name must look like "date, time, elevation meter", with the date and time in the formats set
// in _mum_start. A missing second comma or "meter" makes substring throw.
if (_n>0) { 
_k = _placemark.name.indexOf(",",(int) (_n+1));
_l = _placemark.name.indexOf("meter",_k);
_datetext = _placemark.name.substring((int) (0),_n).trim();
_t = _placemark.name.substring((int) (_n+1),_k).trim();
trackPoints[pointCount].Elev = Double.parseDouble(_placemark.name.substring((int) (_k+1),_l).trim());
trackPoints[pointCount].time = DateTime.DateTimeParse(_datetext,_t);
// The longitude comes first in the coordinate text. The first comma separates it from the
// latitude.
_n = _placemark.Coordinates.indexOf(",");
String _lonText = _placemark.Coordinates.substring((int) (0),_n);
// An out-of-range longitude keeps the 0 from Initialize and ends placemark handling.
if (!(Double.parseDouble(_lonText)<-180.0) && !(Double.parseDouble(_lonText)>180.0)) { 
trackPoints[pointCount].lon = Double.parseDouble(_lonText.trim());
 }else {
inKmlPlacemark = false;
 };
// latitude is taken with five decimals
_k = _placemark.Coordinates.indexOf(".",(int) (_n+1));
String _latText = _placemark.Coordinates.substring((int) (_n+1),(int) (_k+6));
if (!(Double.parseDouble(_latText)<-90.0) && !(Double.parseDouble(_latText)>90.0)) { 
trackPoints[pointCount].lat = Double.parseDouble(_latText.trim());
 }else {
inKmlPlacemark = false;
 };
 }else {
trackPoints[pointCount].Elev = 0;
trackPoints[pointCount].time = DateTime.getNow();
trackPoints[pointCount].lat = 0;
trackPoints[pointCount].lon = 0;
inKmlPlacemark = false;
 };
if (pointCount>0) { 
_segkm = calcDistance(trackPoints[pointCount].lat,trackPoints[pointCount].lon,trackPoints[(int) (pointCount-1)].lat,trackPoints[(int) (pointCount-1)].lon,false);
trackPoints[pointCount].dist = trackPoints[(int) (pointCount-1)].dist+_segkm;
// Equal or earlier times give speed 0 instead of dividing by zero or a negative span.
if (trackPoints[pointCount].time>trackPoints[(int) (pointCount-1)].time) { 
// time difference in hours
_gaphours = (trackPoints[pointCount].time-trackPoints[(int) (pointCount-1)].time)/3.6E06;
trackPoints[pointCount].Speed = _segkm/_gaphours;
 }else {
_gaphours = 0;
trackPoints[pointCount].Speed = 0;
 };
 };
// a gap of more than one hour starts a new ride
if (_gaphours>1.0) { 
_check = (int) (1);}
else {
processTrackPoint(pointCount);
 };
trackPoints[pointCount].name = BA.NumberToString(pointCount);
// The index advances only when no new ride starts; the next slot is prepared for the next
// placemark.
if (_check==0) { 
pointCount = (int) (pointCount+1);
trackPoints[pointCount].Initialize();
 };
 break;
default:
 break;
}
if (_check==1) { 
trackName = "Fahrt_"+DateTime.Date((long) (startTime))+"_"+DateTime.Time((long) (startTime));
addTrack();
// Max keeps the end index at 0 or above when no points were collected.
_store_list(trackNumber,(int) (0),(int) (Common.Max(0,pointCount-1)),false,false);
// the point after a gap is the first one of the next ride
_tp _first = trackPoints[0];
trackPoints[0] = trackPoints[pointCount];
trackPoints[pointCount] = _first;
pointCount = (int) (0);
_check = (int) (0);
if (_gaphours>1.0) {
trackPoints[0].Speed = 0;
processTrackPoint(0);
trackPoints[0].name = BA.NumberToString(0);
pointCount = 1;
trackPoints[pointCount].Initialize();
 };
 };
 };
return "";
}
public static String  _mum_start(String _kmlpath) throws Exception{
File.InputStreamWrapper _ist = new File.InputStreamWrapper();
String _folder = "";
// These formats must match the date and time text in the placemark names parsed by DateTimeParse.
DateTime.setTimeFormat("HH:mm:ss");
DateTime.setDateFormat("yyyy-MM-dd");
csvLoaded = false;
trackPoints[(int) (pointCapacity-1)].Initialize();
xmlParser.Initialize(ba);
pointCount = (int) (0);
trackPoints[pointCount].Initialize();
_folder = File.GetFileParent(_kmlpath);
_ist = File.OpenInput(_folder,File.GetName(_kmlpath));
kmlPoints.Initialize();
// "MuM" is the event prefix, so end elements arrive in _mum_endelement.
xmlParser.Parse(_ist.getObject(),"MuM");
_ist.Close();
return "";
}

public static String  _mum_startelement(String _uri,String _name,SaxParser.AttributesWrapper _attributes) throws Exception{
switch (BA.switchObjectToInt(_name.toUpperCase(),"PLACEMARK","FOLDER")) {
case 0: {
_k_point _p = new _k_point();
_p.Initialize();
kmlPoints.Add(_p);
 break; }
case 1: {
inKmlPlacemark = true;
 break; }
default:
 break;
}
return "";
}
public static String  _nmzoomin_action() throws Exception{
mapPane.ZoomOut();
return "";
}
public static String  _setfastsavelabel(String _filename) throws Exception{
String _s = "";
// file name without its extension
_s = _filename.replaceFirst("\\.[^.]*$", "")+"";
_s = _s+".gpx";
_mnfastsave.setText("sichere Track als "+_s);
_mnfastsave.setEnabled(true);
return "";
}
public static String  _setwaypointsavelabel(String _filename) throws Exception{
String _s = "";
// file name without its extension
_s = _filename.replaceFirst("\\.[^.]*$", "")+"";
_s = _s+".gpx";
_mnwpsave.setText("sichere Waypoints als "+_s);
_mnwpsave.setEnabled(true);
return "";
}
public static void  initializeProcessGlobals() {
		if (!processGlobalsRun) {
			processGlobalsRun = true;
			try {
		dateutils._process_globals();
		httputils2service._process_globals();
		paper_static._process_globals();
		pageorientation_static._process_globals();
		printer_static._process_globals();
		printerjob_static._process_globals();
		_process_globals();
		calc._process_globals();
		update._process_globals();
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
		}
	}
public static String xorToString(byte[] data, int key) throws Exception {
int derivedKey = key / 3 + 879449;
if (lookupTables == null) {
lookupTables = new byte[3][];
lookupTables[0] = BA.packageName.getBytes("UTF8");
lookupTables[1] = "".getBytes("UTF8");
}
lookupTables[2] = new byte[] { (byte)(derivedKey >>> 24), (byte)(derivedKey >>> 16), (byte)(derivedKey >>> 8), (byte)derivedKey };
try {
for (int t = 0; t < 3; t++) {
for (int i = 0; i < data.length; i++) {
data[i] ^= lookupTables[t][i % lookupTables[t].length];
}
}
} catch (Exception e) {
throw new RuntimeException(e);
}
return new String(data, "UTF8");
}

	// Creates and resets every process-wide global of the application.
	public static String _process_globals() throws Exception {
		appVersion = xorToString(new byte[]{},
				19716);
		appTitle = xorToString(new byte[]{}, 122923);
		jfx = new JFX();
		mainForm = new Form();
		extraForm = new Form();
		downloadForm = new Form();
		editNameForm = new Form();
		elevCorrForm = new Form();
		optimizeForm = new Form();
		coordForm = new Form();
		secondaryForm = new Form();
		infoForm = new Form();
		tileCopyForm = new Form();
		newTimeForm = new Form();
		waypointInfoForm = new Form();
		csvForm = new Form();
		elevHysteresisForm = new Form();
		geoLocationForm = new Form();
		preViewForm = new Form();
		_mnbar = new MenuItemWrapper.MenuBarWrapper();
		_mnmumfile = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mngpxrtestore = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mnfastsave = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mnclose = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mnuabout = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mnundo = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mnundowp = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mngeoloc = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mnwpsave = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mnpause = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mnrtelist = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mndwmldmap = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mncheckupdate = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mnonlinemap = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mntileinfo = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mnlv1showall = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mntilecopy = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mncsvformat = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mnelevhysterese = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mntable2ahw = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mngpxtrksave = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mnlv1tolist = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mnctxtlremove = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mnctxtlselect = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mnexpetappen = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mnctxtleditname = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mncopyrange = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mnfitmark = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mngpxturnwp = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mnlv1unvisible = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mntime = new MenuItemWrapper.CheckMenuItemWrapper();
		_mnwpall = new MenuItemWrapper.CheckMenuItemWrapper();
		_mnaddpoint = new MenuItemWrapper.CheckMenuItemWrapper();
		_mninspoint = new MenuItemWrapper.CheckMenuItemWrapper();
		_mnmovpoint = new MenuItemWrapper.CheckMenuItemWrapper();
		_mnnewtrack = new MenuItemWrapper.CheckMenuItemWrapper();
		_mnwpnew = new MenuItemWrapper.CheckMenuItemWrapper();
		_mnspd = new MenuItemWrapper.CheckMenuItemWrapper();
		_mngrad = new MenuItemWrapper.CheckMenuItemWrapper();
		_mntemp = new MenuItemWrapper.CheckMenuItemWrapper();
		_mncadence = new MenuItemWrapper.CheckMenuItemWrapper();
		_mntp2wp = new MenuItemWrapper.CheckMenuItemWrapper();
		_mntable2hwdel = new MenuItemWrapper.CheckMenuItemWrapper();
		_mntable2renumber = new MenuItemWrapper.CheckMenuItemWrapper();
		_mnautozoom = new MenuItemWrapper.CheckMenuItemWrapper();
		_mntpcenter = new MenuItemWrapper.CheckMenuItemWrapper();
		_mnzoom = new MenuItemWrapper.CheckMenuItemWrapper();
		_mnosmauto = new MenuItemWrapper.CheckMenuItemWrapper();
		_tiletablectxdel = new MenuItemWrapper.CheckMenuItemWrapper();
		_tiletablectxdwn = new MenuItemWrapper.CheckMenuItemWrapper();
		_mnbikespeed = new MenuItemWrapper.CheckMenuItemWrapper();
		_mntp2rtpt = new MenuItemWrapper.CheckMenuItemWrapper();
		_mnswpformat = new MenuItemWrapper.CheckMenuItemWrapper();
		mapPane = new MapPane();
		_table2 = new TableViewWrapper();
		_tablewp = new TableViewWrapper();
		_tiletable = new TableViewWrapper();
		_tableviewcsv = new TableViewWrapper();
		_tabletour = new TableViewWrapper();
		_lv1 = new ListViewWrapper();
		_listviewcsv1 = new ListViewWrapper();
		_tabpane1 = new TabPaneWrapper();
		_tab1 = new TabPaneWrapper.TabWrapper();
		_tab2 = new TabPaneWrapper.TabWrapper();
		_tab3 = new TabPaneWrapper.TabWrapper();
		_tabwp = new TabPaneWrapper.TabWrapper();
		_tabtour = new TabPaneWrapper.TabWrapper();
		_canvas1 = new CanvasWrapper();
		_wv2 = new WebViewWrapper();
		imageView = new ImageViewWrapper();
		_infowindow = new PaneWrapper.AnchorPaneWrapper();
		_infowindowdesclabel = new LabelWrapper();
		_infowindowtitlelabel = new LabelWrapper();
		_tourlabel = new LabelWrapper();
		_pre1 = new LabelWrapper();
		_scr = new ScrollPaneWrapper();
		mapNodeHost = new MapNodeHost();
		tileSource = new CustomTileSource();
		tilePathBuilder = new CustomTilePathBuilder();
		markerA = new SimpleMapMarker();
		markerB = new SimpleMapMarker();
		greenMarker = new SimpleMapMarker();
		redMarker = new SimpleMapMarker();
		firstMarker = new SimpleMapMarker();
		centerMarker = new ImageMapMarker();
		centerIcon = new ImageViewWrapper.ImageWrapper();
		routeLine = new DefaultMapLine();
		line2 = new DefaultMapLine();
		selectionLine = new DefaultMapLine();
		_pb1 = new ProgressIndicatorWrapper.ProgressBarWrapper();
		_colorpic = new ColorPickerWrapper();
		_copydirchooser = new DirectoryChooserWrapper();
		fileChooser = new FileChooserWrapper();
		xmlParser = new SaxParser();
		gpxWriter = new File.TextWriterWrapper();
		timer = new Timer();
		mouseTimer = new Timer();
		viewTimer = new Timer();
		meTimer = new Timer();
		saveTimer = new Timer();
		_datepicker1 = new DatePickerWrapper();
		_geolocdatepicker1 = new DatePickerWrapper();
		_slider1 = new SliderWrapper();
		_slider2 = new SliderWrapper();
		_slider3 = new SliderWrapper();
		_elevslider1 = new SliderWrapper();
		_geoloccomboboxhr = new ComboBoxWrapper();
		_geoloccomboboxmin = new ComboBoxWrapper();
		_geoloccomboboxsec = new ComboBoxWrapper();
		_btn_left = new ButtonWrapper();
		_btn_right = new ButtonWrapper();
		_btn_up = new ButtonWrapper();
		_btn_dwn = new ButtonWrapper();
		_btnelevcorrdoit = new ButtonWrapper();
		_geolocbtndo = new ButtonWrapper();
		_geolocbtncancel = new ButtonWrapper();
		_btnat = new ButtonWrapper();
		_btndwnstart = new ButtonWrapper();
		_btnoptcont = new ButtonWrapper();
		_btnoptcancel = new ButtonWrapper();
		_btnoptundo = new ButtonWrapper();
		_btntcdir = new ButtonWrapper();
		_btntccancel = new ButtonWrapper();
		_btntccont = new ButtonWrapper();
		_elevbtncancel = new ButtonWrapper();
		_elevbtnenter = new ButtonWrapper();
		_btncsventer = new ButtonWrapper();
		_btncsvcancel = new ButtonWrapper();
		_btncsv3 = new ButtonWrapper();
		_btncsv4 = new ButtonWrapper();
		_btncsvset = new ButtonWrapper();
		_btncsvdelete = new ButtonWrapper();
		_rbcedms = new ButtonWrapper.RadioButtonWrapper();
		_rbcedd = new ButtonWrapper.RadioButtonWrapper();
		_rbdwnarea = new ButtonWrapper.RadioButtonWrapper();
		_rbdwntrack = new ButtonWrapper.RadioButtonWrapper();
		_rbosmandformat = new ButtonWrapper.RadioButtonWrapper();
		_checkhidden = new CheckboxWrapper();
		_closeinfowindowbutton = new ButtonWrapper();
		_radiobutton1 = new ButtonWrapper.RadioButtonWrapper();
		_radiobutton2 = new ButtonWrapper.RadioButtonWrapper();
		_rbobenlinks = new CheckboxWrapper();
		_rbuntenrechts = new CheckboxWrapper();
		_textfield1 = new TextInputControlWrapper.TextFieldWrapper();
		_textfield2 = new TextInputControlWrapper.TextFieldWrapper();
		_txtname = new TextInputControlWrapper.TextFieldWrapper();
		_infotab0 = new TextInputControlWrapper.TextAreaWrapper();
		_infobox = new TextInputControlWrapper.TextAreaWrapper();
		_lbltiles = new TextInputControlWrapper.TextAreaWrapper();
		_txttileinfo = new TextInputControlWrapper.TextAreaWrapper();
		_txtdesc = new TextInputControlWrapper.TextAreaWrapper();
		_txtmaxcopylat = new TextInputControlWrapper.TextFieldWrapper();
		_txtmincopylon = new TextInputControlWrapper.TextFieldWrapper();
		_txtmaxcopylon = new TextInputControlWrapper.TextFieldWrapper();
		_txtmincopylat = new TextInputControlWrapper.TextFieldWrapper();
		_txttcminz = new TextInputControlWrapper.TextFieldWrapper();
		_txttcmaxz = new TextInputControlWrapper.TextFieldWrapper();
		_elevtextfield1 = new TextInputControlWrapper.TextFieldWrapper();
		_geoloctextfield1 = new TextInputControlWrapper.TextFieldWrapper();
		_txtceelev = new TextInputControlWrapper.TextFieldWrapper();
		_txtcelat = new TextInputControlWrapper.TextFieldWrapper();
		_txtcelon = new TextInputControlWrapper.TextFieldWrapper();
		_txtcename = new TextInputControlWrapper.TextFieldWrapper();
		_txtoptdist = new TextInputControlWrapper.TextFieldWrapper();
		_txtoptdeg = new TextInputControlWrapper.TextFieldWrapper();
		_txtcecmt = new TextInputControlWrapper.TextFieldWrapper();
		_txtelevcorr = new TextInputControlWrapper.TextFieldWrapper();
		_txtname = new TextInputControlWrapper.TextFieldWrapper();
		_txtmaxzoom = new TextInputControlWrapper.TextFieldWrapper();
		_txtminzoom = new TextInputControlWrapper.TextFieldWrapper();
		_txtmapname = new TextInputControlWrapper.TextFieldWrapper();
		_txtdwnurl = new TextInputControlWrapper.TextFieldWrapper();
		_txtdwnopt = new TextInputControlWrapper.TextFieldWrapper();
		_txtdwnpath = new TextInputControlWrapper.TextFieldWrapper();
		_txtdwnage = new TextInputControlWrapper.TextFieldWrapper();
		_txtmindwld = new TextInputControlWrapper.TextFieldWrapper();
		_txtmaxdwld = new TextInputControlWrapper.TextFieldWrapper();
		_txtcetype = new ComboBoxWrapper();
		_lbldownld = new LabelWrapper();
		_lbltrkname = new LabelWrapper();
		_lbldownindex = new LabelWrapper();
		_lbltileinfo = new LabelWrapper();
		_lbldwnage = new LabelWrapper();
		_lblcopypath = new LabelWrapper();
		_main_label1 = new LabelWrapper();
		_lblelevcorr1 = new LabelWrapper();
		_lblopt1 = new LabelWrapper();
		_txttc1 = new LabelWrapper();
		_infowindowtitlelabel = new LabelWrapper();
		_infowindowdesclabel = new LabelWrapper();
		_label4 = new LabelWrapper();
		waypointRow = new Object[8];
		int length = waypointRow.length;
		for (int i = 0; i < length; i++) {
			waypointRow[i] = new Object();
		}
		editedWaypointRow = new Object[8];
		int length1 = editedWaypointRow.length;
		for (int i = 0; i < length1; i++) {
			editedWaypointRow[i] = new Object();
		}
		pointList = new List();
		kmlPoints = new List();
		mapDataList = new List();
		downloadQueue = new List();
		_tempfilelist = new List();
		pointCapacity = 99999;
		trackPoints = new _tp[pointCapacity];
		int length2 = trackPoints.length;
		for (int i = 0; i < length2; i++) {
			trackPoints[i] = new _tp();
		}
		canvasState = new _cv();
		bikeSpeed = new _bikespeed();
		hgtTile = new _srtm();
		// kilometres per degree of latitude
		distanceScale = 111.195;
		centerLat = 0.0;
		centerLon = 0.0;
		bearing = 0.0;
		_last_lat = 0.0;
		_last_lon = 0.0;
		minLat = 0.0;
		maxLat = 0.0;
		minLon = 0.0;
		maxLon = 0.0;
		minElev = 0.0;
		maxElev = 0.0;
		maxSpeed = 0.0;
		startTime = 0.0;
		endTime = 0.0;
		clickLon = 0.0;
		clickLat = 0.0;
		lastClickLat = 0.0;
		lastClickLon = 0.0;
		speedSum = 0.0;
		avgSpeed = 0.0;
		lastTime = 0.0;
		distanceSum = 0.0;
		totalTime = 0.0;
		movingTime = 0.0;
		restHours = 0.0;
		copyLonMax = 0.0;
		osmRefresh = 0.0;
		elevHysteresis = 0.0;
		totalAscent = 0.0;
		totalDescent = 0.0;
		downloadCountStart = 0.0;
		downloadCount = 0.0;
		copyLonMin = 0.0;
		copyLatMax = 0.0;
		copyLatMin = 0.0;
		pauseStartTime = 0.0;
		currentZoom = 5;
		_last_zoom = 5;
		endIndex = 0;
		pointCount = 0;
		selectionStart = 0;
		selectionEnd = 0;
		maxZoom = 0;
		firstIndex = 0;
		starIndex = 0;
		downloadStep = 0;
		recentFileStart = 0;
		trackNumber = 0;
		_downloadindex = 0;
		minZoom = 0;
		tileYMin = 0;
		downloadedBytes = 0;
		downloadedTiles = 0;
		optDist = 0;
		_lv1_sel_line = 0;
		optGapSeconds = 0;
		trackIndex = 0;
		tileXMin = 0;
		tileXMax = 0;
		dragIndex = 0;
		tileYMax = 0;
		maxSpeedIndex = 0;
		maxElevIndex = 0;
		movingCount = 0;
		DialogResponse response = JFX.DialogResponse;
		outsideViewAnswer = -3;
		maxTiles = 100;
		_map_width = 800;
		_map_height = 500;
		clickedIndex = -1;
		keepTileTable = false;
		elevLoopActive = false;
		autoLoadEnabled = false;
		hasElevation = false;
		hasTime = false;
		hasCadence = false;
		_d_zoom = false;
		hasTemperature = false;
		inCancelled = false;
		paused = false;
		inKmlPlacemark = false;
		inRoute = false;
		inSegment = false;
		inKmlCoordinates = false;
		inMetadata = false;
		inExtensions = false;
		secondaryPressed = false;
		inWaypoint = false;
		needsStore = false;
		inTrkOrRte = false;
		geolocPending = false;
		csvLoaded = false;
		_map1_flag = false;
		hasPois = false;
		stateFlagB7 = false;
		_gpxwpmap_flag = false;
		_gpxsegment_flag = false;
		trackInView = false;
		stateFlagC2 = false;
		busy = false;
		noElev = false;
		showAllFlag = false;
		memoryWarningShown = false;
		settingsFile = xorToString(new byte[]{}, 638167);
		mapsFileName = xorToString(new byte[]{}, 977394);
		_h_av = "";
		_h_mis = "";
		waypointFileName = "";
		pathSeparator = "";
		workDir = "";
		inputFolder = "";
		waypointDir = "";
		_copydestdir = "";
		inputFileName = "";
		fitCsvFileName = "";
		descriptionValue = "";
		osmDir = "";
		hgtFileName = "";
		hgtDir = "";
		elevUrl = "";
		trackName = "";
		trackDesc = "";
		currentText = "";
		nameText = "";
		columnOrder = "";
		offlineMap = "";
		offlineUrl = "";
		offlinePath = "";
		offlineOption = "";
		stringF5 = "";
		downloadMinZoom = "";
		downloadMaxZoom = "";
		geoDiff = "";
		defaultIcon = "";
		pictureTime = 0L;
		return "";
	}

    /**
     * Setting the partner fires its own handler, which sets this button to the state it already
     * has. No further change event fires, so the pair settles after one round.
     */
    public static String _radiobutton1_selectedchange(boolean selected) throws Exception {
        _radiobutton2.setSelected(Common.Not(selected));
        return "";
    }

    public static String _radiobutton2_selectedchange(boolean selected) throws Exception {
        _radiobutton1.setSelected(Common.Not(selected));
        return "";
    }

    /**
     * Conversion is skipped while editedWaypointRow[3] equals "-9999".
     */
    public static String _rbcedd_selectedchange(boolean rb) throws Exception {
        // Anzeigemodus der Koordinaten ändern
        if (rb && Common.Not(editedWaypointRow[3].equals("-9999"))) {
            // parseDouble throws if the converted text is not a number. The output keeps at least
            // 1 integer digit and at most 6 decimals, so 48.1234567 gives "48.123457".
            _txtcelat.setText(Common.NumberFormat(Double.parseDouble(calculator.toDecimalDegrees(_txtcelat.getText())), 1, 6));
            _txtcelon.setText(Common.NumberFormat(Double.parseDouble(calculator.toDecimalDegrees(_txtcelon.getText())), 1, 6));
        }
        return "";
    }

    public static String _rbcedms_selectedchange(boolean rb) throws Exception {
        // Anzeigemodus der Koordinaten ändern
        if (rb && Common.Not(editedWaypointRow[3].equals("-9999"))) {
            _txtcelat.setText(calculator.toDegreesMinutesSeconds(_txtcelat.getText()));
            _txtcelon.setText(calculator.toDegreesMinutesSeconds(_txtcelon.getText()));
        }
        return "";
    }

    /**
     * The button is disabled on every change, whether rb is true or false.
     */
    public static String _rbdwntrack_selectedchange(boolean rb) throws Exception {
        // Start Download Dialog eingeschränkt benutzbar
        _btndwnstart.setEnabled(false);
        return "";
    }

    public static String _read_init() throws Exception {
        boolean _err = false;
        JSONParser _parser = null;
        anywheresoftware.b4a.objects.collections.Map _data = null;
        anywheresoftware.b4j.objects.MenuItemWrapper.MenuWrapper _mn = null;
        anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mns = null;
        int _j = 0;
        _err = false;
        // A missing settings file is handled the same way as a broken one: defaults plus a message
        // box that names workDir.
        if (anywheresoftware.b4a.keywords.Common.File.Exists(workDir, settingsFile)) {
            // vorhandene Einstellungen laden
            try {
                _parser = new JSONParser();
                _parser.Initialize(anywheresoftware.b4a.keywords.Common.File.ReadString(workDir, settingsFile));
                _data = new anywheresoftware.b4a.objects.collections.Map();
                // NextObject replaces the empty Map created above.
                _data = _parser.NextObject();
                // Hauptfenster Grösse und Position
                mainForm.setWindowHeight(BA.ObjectToNumber(_data.GetDefault("HEIGHT", (Object)(600))));
                mainForm.setWindowLeft(BA.ObjectToNumber(_data.GetDefault("LEFT", (Object)(10))));
                mainForm.setWindowTop(BA.ObjectToNumber(_data.GetDefault("TOP", (Object)(1))));
                mainForm.setWindowWidth(BA.ObjectToNumber(_data.GetDefault("WIDTH", (Object)(800))));
                // lokalen Modus setzen
                autoLoadEnabled = BA.ObjectToBoolean(_data.GetDefault("LOCAL", (Object)(true)));
                // Abrufen der Elevation fixieren
                noElev = BA.ObjectToBoolean(_data.GetDefault("NoElev", (Object)(true)));
                // Letzten Kartenzoom
                currentZoom = (int) (BA.ObjectToNumber(_data.GetDefault("ZOOM", (Object)(10))));
                // Letzte Kartenposition
                centerLon = BA.ObjectToNumber(_data.GetDefault("LONGITUDE", (Object)(11)));
                centerLat = BA.ObjectToNumber(_data.GetDefault("LATITUDE", (Object)(48)));

                // Eingabedatei
                inputFileName = BA.ObjectToString(_data.GetDefault("Inp_File", (Object)("Demo.gpx")));
                inputFolder = BA.ObjectToString(_data.GetDefault("Inp_Dir", (Object)(workDir)));
                // Waypoint-Datei
                waypointFileName = BA.ObjectToString(_data.GetDefault("Wp_File", (Object)("MyPOIs.gpx")));
                waypointDir = BA.ObjectToString(_data.GetDefault("Wp_Dir", (Object)(workDir)));
                // Bikespeeds
                bikeSpeed.sd = BA.ObjectToString(_data.GetDefault("SD", (Object)(-5)));
                bikeSpeed.vd = BA.ObjectToString(_data.GetDefault("VD", (Object)(25)));
                bikeSpeed.ve = BA.ObjectToString(_data.GetDefault("VE", (Object)(18)));
                bikeSpeed.su = BA.ObjectToString(_data.GetDefault("SU", (Object)(5)));
                bikeSpeed.vu = BA.ObjectToString(_data.GetDefault("VU", (Object)(5)));
                // HGT-Verzeichnis
                hgtDir = BA.ObjectToString(_data.GetDefault("HGTDir", (Object)(workDir)));
                // REST-Server für Elevationabfrage
                elevUrl = BA.ObjectToString(_data.Get("ElevURL"));
                // OSM-Cache Verzeichnis
                osmDir = BA.ObjectToString(_data.GetDefault("OSM_DIR", (Object)(workDir)));
                // Offline Parameter lesen
                offlineMap = BA.ObjectToString(_data.Get("offlinemap"));
                offlineUrl = BA.ObjectToString(_data.Get("offlineURL"));
                offlinePath = BA.ObjectToString(_data.Get("offlinePath"));
                minZoom = (int) (BA.ObjectToNumber(_data.GetDefault("offlineMin", (Object)(5))));
                maxZoom = (int) (BA.ObjectToNumber(_data.GetDefault("offlineMax", (Object)(13))));
                offlineOption = BA.ObjectToString(_data.Get("offlineOption"));
                // OSM-Cache Grösse
                avgTileBytes = BA.ObjectToNumber(_data.GetDefault("OSMSize", (Object)(20000)));
                // OSM Aktualisierungsintervall
                osmRefresh = BA.ObjectToNumber(_data.GetDefault("OSMrefresh", (Object)(100)));
                optDist = (int) (BA.ObjectToNumber(_data.GetDefault("OptDist", (Object)(10))));
                optGapSeconds = (int) (BA.ObjectToNumber(_data.GetDefault("OptDeg", (Object)(30))));
                // If "When" is missing, it defaults to the current time in milliseconds.
                downloadCountStart = BA.ObjectToNumber(_data.GetDefault("When", (Object)(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
                downloadCount = BA.ObjectToNumber(_data.GetDefault("What", (Object)(0)));
                // Höhenhysterese
                elevHysteresis = BA.ObjectToNumber(_data.GetDefault("ElevHyst", (Object)(10)));
                geoDiff = BA.ObjectToString(_data.GetDefault("GeoDiff", (Object)(0)));
                pictureTime = BA.ObjectToLongNumber(_data.GetDefault("Picturetime", (Object)(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
                // csv Spaltenfolge
                columnOrder = BA.ObjectToString(_data.GetDefault("csv", (Object)("0,1,2,3,4,5,6,7,")));
                // Warnung
                memoryWarningShown = BA.ObjectToBoolean(_data.GetDefault("warn", (Object)(false)));
                // automatisches Zoomen
                _mnautozoom.setSelected(BA.ObjectToBoolean(_data.GetDefault("FitMap", (Object)(false))));
                // Trackpointcenter
                _mntpcenter.setSelected(BA.ObjectToBoolean(_data.GetDefault("CenterTp", (Object)(true))));
                // einfaches Wp Format
                _mnswpformat.setSelected(BA.ObjectToBoolean(_data.GetDefault("SimpWp", (Object)(false))));
                // Pause Button
                paused = BA.ObjectToBoolean(_data.GetDefault("Pause", (Object)(false)));
                // Recentfilemenu bauen
                int _n = (int) (BA.ObjectToNumber(_data.GetDefault("NoOfRF", (Object)(0))));
                // Entries are read as keys "Recentfile1" to "RecentfileN". An entry without "|" is
                // skipped, because the menu handler splits the tag on that character.
                for (_j = 1; _j <= _n; _j++) {
                    _mn = new MenuItemWrapper.MenuWrapper();
                    // Menu 0 is the File menu. It is looked up again on each pass.
                    _mn = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(_mn, (Menu) (_mnbar.getMenus().Get((int) (0))));
                    // index of File menu
                    _mns = new MenuItemWrapper.ConcreteMenuItemWrapper();
                    String _mtxt = BA.ObjectToString(_data.Get((Object) ("Recentfile" + BA.NumberToString(_j))));
                    if (_mtxt.contains("|")) {
                        _mns.Initialize(ba, _mtxt, "recentfilesmenu");
                        _mns.setTag((Object) (_mtxt));
                        _mn.getMenuItems().Add(_mns.getObject());
                    }
                }
            } catch (Exception ex) {
                ba.setLastException(ex);
                anywheresoftware.b4a.keywords.Common.LogImpl("81900608", BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)), 0);
                _err = true;
            }

        } else
            _err = true;
        if (_err == true) {
            _set_defaults();
            jfx.Msgbox2(mainForm, "Das Programm startet mit Vorgabewerten." + anywheresoftware.b4a.keywords.Common.CRLF + "Überprüfe die Einstellungen!" + anywheresoftware.b4a.keywords.Common.CRLF + "Arbeitsverzeichnis: " + workDir, mainForm.getTitle(), "OK", "", "", anywheresoftware.b4j.objects.JFX.MSGBOX_INFORMATION);
        }
        return "";
    }

    /**
     * Puts _fpath at the end of the recent list of File menu 0 as "_t|_fpath", drops an older
     * entry for the same path and trims the list to _last entries.
     */
    public static String addRecentFile(String _fpath, int _t) throws Exception {
        anywheresoftware.b4j.objects.MenuItemWrapper.MenuWrapper _mn = null;
        anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mns = null;
        int _last = 0;
        int _n = 0;
        int _j = 0;
        anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mntest = null;
        _mn = new MenuItemWrapper.MenuWrapper();
        _mn = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(_mn, (Menu) (_mnbar.getMenus().Get((int) (0))));
        // index of File menu
        _mns = new MenuItemWrapper.ConcreteMenuItemWrapper();
        // At most this many recent entries are kept after the fixed items.
        _last = 10;
        // Anzahl Einträge im Recentmenu begrenzen
        _mntest = new MenuItemWrapper.ConcreteMenuItemWrapper();
        // zuerst Duplikate entfernen, dann neuen Eintrag am Ende anhängen
        _n = _mn.getMenuItems().getSize() - 1;
        // Scanning starts at recentFileStart so the fixed File menu items before it are never
        // matched or removed.
        for (_j = recentFileStart; _j <= _n; _j++) {
            _mntest = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(_mntest, (MenuItem) (_mn.getMenuItems().Get((int) (_j))));
            // The match is a text containment test on the item text, which holds "type|path", so
            // an entry whose path contains _fpath also counts as a duplicate.
            if (_mntest.getText() != null && _mntest.getText().contains(_fpath)) {
                // Removing inside the loop is only valid because the loop stops right after, so at
                // most one earlier entry for this path goes away.
                _mn.getMenuItems().RemoveAt(_j);
                break;
            }
        }
        _mns.Initialize(ba, BA.NumberToString(_t) + "|" + _fpath, "recentfilesmenu");
        _mns.setTag((Object) (BA.NumberToString(_t) + "|" + _fpath));
        _mn.getMenuItems().Add(_mns.getObject());
        // New entries are always appended at the end, so the oldest recent entry sits at
        // recentFileStart. For example, with recentFileStart 3 and size 14, 14 > 13, index 3 is
        // removed and 3 fixed items plus 10 recent ones remain.
        if (_mn.getMenuItems().getSize() > recentFileStart + _last) {
            // ältesten Eintrag entfernen
            _mn.getMenuItems().RemoveAt(recentFileStart);
        }
        // neue Settings speichern
        _store_init();
        // Waypoints are written, and the csv file is read, only after the settings have been
        // stored.
        if (geolocPending) {
            // hier wird die Routine zum Schreiben der Waypoints aufgerufen
            _setwaypointsavelabel(_fpath);
            _store_wplist();
        }
        if (csvLoaded) {
            // hier wird die Routine zum Einlesen der csv Datei aufgerufen
            _setfastsavelabel(_fpath);
        }
        return "";
    }

    // the recent-file entries read at start are held to the ten addRecentFile keeps, the oldest dropped first
    public static String updateRecentFilesMenu() throws Exception {
        MenuItemWrapper.MenuWrapper _mn = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(), (Menu) (_mnbar.getMenus().Get((int) (0))));
        while (_mn.getMenuItems().getSize() > recentFileStart + 10) {
            _mn.getMenuItems().RemoveAt(recentFileStart);
        }
        return "";
    }

    public static String _recentfilesmenu_action() throws Exception {
        anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _clickedmenu = null;
        String _ext = "";
        int _ftype = 0;
        String _mtxt = "";
        String _npath = "";
        String _fname = "";
        String _msg = "";
        int _x = 0;
        boolean _ok = false;
        _clickedmenu = new anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper();
        _clickedmenu = (anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(_clickedmenu, (javafx.scene.control.MenuItem) (anywheresoftware.b4a.keywords.Common.Sender(ba)));
        _ok = false;
        // The bar is escaped because Split takes a regex. A tag without a bar leaves _tagparts[1]
        // missing, which is caught below and ends in the error box.
        String[] _tagparts = anywheresoftware.b4a.keywords.Common.Regex.Split("\\|", BA.ObjectToString(_clickedmenu.getTag()));
        try {
            // im File Recentfilesmenu wurde ein Eintrag angeklickt
            // vor dem | steht der Filtertyp, dann folgt der Pfad
            _ftype = (int) (Double.parseDouble(_tagparts[0]));
            _mtxt = _tagparts[1];
            // Verzeichnispfad des Recentfiles
            _npath = anywheresoftware.b4a.keywords.Common.File.GetFileParent(_mtxt);
            // Dateiname
            _fname = anywheresoftware.b4a.keywords.Common.File.GetName(_mtxt);
            if (anywheresoftware.b4a.keywords.Common.File.Exists(_npath, _fname) == true) {
                _infobox.setText("Recentfile: " + _fname + " gewählt");
                //Strings übergeben
                switch (_ftype) {
                    case 4:
                    case 8:
                        // Waypoints
                        waypointFileName = _fname;
                        waypointDir = _npath;
                        break;
                    default:
                        // übrige Eingabedateien
                        inputFileName = _fname;
                        inputFolder = _npath;
                        break;
                }
                //Extension filtern
                _x = _fname.lastIndexOf(".");
                // A name with no dot, or whose only dot is the first character, has no extension.
                // _ok stays false and the error box is shown.
                if (_x > 0) {
                    _ext = _fname.substring((int) _x + 1);
                    _ext = _ext.toLowerCase();
                    //Datei lesen und Track erstellen
                    switch (BA.switchObjectToInt(_ext, "kml", "csv", "cwp", "gpx", "fit")) {
                        case 0:
                            if (_ftype == 2) {
                                _mum_start(_mtxt);
                            } else
                                _kml_start(_mtxt);
                            _ok = true;
                            break;
                        case 1:
                        case 2:
                            if (_ftype == 3) {
                                loadCsvTrack(_mtxt);
                            } else if (_ftype == 4) {
                                _csvstart_wp(_mtxt);
                            }
                            _ok = true;
                            break;
                        case 3:
                            // The flags are set before loadGpx so they are already in place when
                            // it runs.
                            if (_ftype == 8) {
                                _gpxwpmap_flag = true;
                                inputFileName = _fname;
                                inputFolder = _npath;
                            } else if (_ftype == 9) {
                                _gpxsegment_flag = true;
                            }
                            loadGpx(_mtxt);
                            _ok = true;
                            break;
                        case 4:
                            // A fit file is only loaded for type 6. Any other type leaves _ok
                            // false and gives the error box.
                            if (_ftype == 6) {
                                _convertfit2csv(_mtxt, "sh2");
                                _ok = true;
                            }
                            break;
                    }
                }
            }
        } catch (Exception e2) {
            ba.setLastException(e2);
            anywheresoftware.b4a.keywords.Common.LogImpl("82293819", "Recent " + BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)), 0);
            writeLog("Recent " + anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());

        }
        // A missing file, an unknown type and an exception all share this one message.
        if (_ok == false) {
            _msg = "Datei " + _fname + anywheresoftware.b4a.keywords.Common.CRLF + "im Verzeichnis " + _npath + anywheresoftware.b4a.keywords.Common.CRLF + " nicht gefunden, oder Typ nicht erkannt";
            jfx.Msgbox2(mainForm, _msg, mainForm.getTitle(), "OK", "", "", anywheresoftware.b4j.objects.JFX.MSGBOX_ERROR);
        }
        return "";
    }
	
	/**
	 * Restores or deletes files left in workDir by an aborted run and then redraws the map. The
	 * returned string is always empty.
	 */
	public static String recoverAbortedFiles() throws Exception {
		String errmsg = "";
		String filename ="";
		String s = "";
		// Without a workDir this returns at once and leaves paused unchanged.
		if(!Common.File.Exists(main.workDir,""))
			 return errmsg;
		
		anywheresoftware.b4a.objects.collections.List flist = new anywheresoftware.b4a.objects.collections.List();
		anywheresoftware.b4a.objects.collections.List recovlist = new anywheresoftware.b4a.objects.collections.List();
		String basename;
		int answ;
		flist.Initialize2(Common.File.ListFiles(main.workDir));
		recovlist.Initialize();
		
		if (flist.getSize()>0)
		{
			for  (int i=0;i<=flist.getSize()-1;i++)
			{
				filename=BA.ObjectToString(flist.Get(i));
				// A "__" file with ".temp" is a leftover only if its ".tmp" counterpart is gone.
				// Otherwise the ".temp" copy is deleted.
				if (filename.startsWith("__") && filename.indexOf(".temp")>0)
				{
					basename=filename.replace(".temp",".tmp");
					if (Common.Not(Common.File.Exists(main.workDir,basename)))
						recovlist.Add(filename);
					else
						Common.File.Delete(main.workDir,filename);
				}
				else
					if ((filename.startsWith("WPUNDO") || filename.startsWith("__")) && filename.indexOf(".tmp")>0 )
						recovlist.Add(filename);		
			}
		}
		
		if (recovlist.getSize()>0)
			{
				// without asking, the found files are restored
				if (paused)
					answ=-1;
				else
					answ=JFX.Msgbox2(main.mainForm,"Das Programm hat "+BA.NumberToString(recovlist.getSize())+" Datei(en) eines Abbruchs gefunden.\n" +
										"Möchten Sie diese Datei(en) wieder herstellen?\n" +
										"bei NEIN werden die Dateien gelöscht.",main.mainForm.getTitle(),"JA", "", "NEIN", JFX.MSGBOX_CONFIRMATION) ;
				// -1 is the answer "JA"
				if (answ==-1)
				{
					for  (int i=0;i<=recovlist.getSize()-1;i++)
					{
						filename=BA.ObjectToString(recovlist.Get(i));
						if (filename.startsWith("WPUNDO"))
						{
							_load_wplist();
						}
						else
							{
							// The track number is the three characters after the last underscore,
							// so "__trk_007.tmp" gives 7. Fewer than three characters there
							// throws.
							int i1=filename.lastIndexOf("_")+1;
							s=filename.substring(i1,i1+3);						
							if (Common.IsNumber(s))
							{
								String line=loadTrackPart((int)Double.parseDouble(s),false);
								i1=line.indexOf("|");
								// Only a loaded line with "|" at index 1 to 4 counts as a track.
								if (i1>0 && i1<5)
								{
									main.trackNumber++;
									// This keeps trackNumber past every restored number. From 2,
									// file 7 gives 7; from 9, file 7 gives 10.
									main.trackNumber=(int)Common.Max(main.trackNumber,Double.parseDouble(s));
									main._lv1.getItems().Add(line);
								}
							}
						}
					}	
				}
				else
					for  (int i=0;i<=recovlist.getSize()-1;i++)
					{
						filename=BA.ObjectToString(recovlist.Get(i));
						Common.File.Delete(main.workDir,filename);
					}
				// Both restoring and deleting end with a full redraw.
				main.showAllFlag=true;	
				_drawmap(3);		
				_refreshmap();
			}			
			paused=false;		
			
		return errmsg;
	}
	
	/**
	 * The replacement goes to Java's Matcher.replaceAll, so "$" and "\" in it act as group
	 * references and escapes.
	 */
	public static String regexReplace(String pattern, String text, String replacement) throws Exception {
		JavaObject matcher = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), Regex.Matcher(pattern, text).getObject());
		text = BA.ObjectToString(matcher.RunMethod("replaceAll", new Object[]{replacement}));
		return text;
	}
	
	/**
	 * Each call starts a fresh resumable sub for the tile at downloadStep. The next tile is
	 * started the same way from inside it.
	 */
	public static void requestTile() throws Exception{
		new ResumableSub_RequestTile(null).resume(ba, null);
	}
	// downloads the tile at downloadStep and continues with the next one until the queue is done
	public static class ResumableSub_RequestTile extends BA.ResumableSub {
		public ResumableSub_RequestTile(main parent) {
			this.parent = parent;
		}
		main parent;
		String _temp = "";
		String _filename = "";
		String _path = "";
		String _tpath = "";
		String _suburl = "";
		String _fileurl = "";
		int _k = 0;
		httpjob _job1 = null;
		httpjob _job = null;
		anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
		double _size = 0;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

		while (true) {
			try {

			switch (state) {
				case -1:
				return;

				case 0:
				this.state = 1;
				if (true) break;

				case 1:
				this.state = 4;
				// downloadCount only grows, once per saved tile. Past 5000, no further tile is
				// requested.
				if (main.downloadCount>5000) { 
				this.state = 3;
				}if (true) break;

				case 3:
				this.state = 4;
				JFX.Msgbox(main.mainForm,"das 24 Std. Limit für den maximalen Download von Kartenkachel wurde erreicht","Warnung");
				if (true) return ;

				case 4:
				this.state = 5;
				_fileurl = "";
				_suburl = "";
				_temp = "";
				_path = "";
				_filename = "";
				_tpath = "";
				_k = 0;
				_job1 = new httpjob();
				if (true) break;

				case 5:
				this.state = 50;
				this.catchState = 49;
				this.state = 7;
				if (true) break;

				case 7:
				this.state = 8;
				this.catchState = 49;
				if (true) break;

				case 8:
				this.state = 11;
				// Auto zoom is switched off before any tile is fetched, with a one-time notice.
				if (main._mnautozoom.getSelected()) { 
				this.state = 10;
				}if (true) break;

				case 10:
				this.state = 11;
				main._mnautozoom.setSelected(anywheresoftware.b4a.keywords.Common.False);
				JFX.Msgbox(main.mainForm,"das automatische Einpassen"+anywheresoftware.b4a.keywords.Common.CRLF+"des Kartenbereiches wurde ausgeschaltet,"+"wähle 'Ansicht'-'Auto einpassen ...'","Hinwweis");
				 if (true) break;

				case 11:
				this.state = 12;
				// the queue entry is the tile's sub path with its file name
				_temp = BA.ObjectToString(main.downloadQueue.Get(main.downloadStep));
				// For "12/2048/1361.png" this gives filename "1361.png" and sub path "12/2048/".
				// Without "/", the sub path is empty.
				_k = (int) (_temp.lastIndexOf("/")+1);
				_filename = _temp.substring(_k);
				_suburl = _temp.substring((int) (0),_k);
				_path = _suburl.replace("/",main.pathSeparator);
				_tpath = main.osmDir+main.pathSeparator+main.offlinePath+main.pathSeparator+_path;
				 if (true) break;

				case 12:
				this.state = 17;
				if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(_tpath,""))) { 
				this.state = 14;
				}if (true) break;

				case 14:
				this.state = 17;
				anywheresoftware.b4a.keywords.Common.File.MakeDir(_tpath,"");
				 if (true) break;

				case 17:
				this.state = 18;
				 if (true) break;

				case 18:
				this.state = 23;
				// This changes main.offlineUrl itself, so the slash stays for later tiles.
				if (anywheresoftware.b4a.keywords.Common.Not(main.offlineUrl.endsWith("/"))) { 
				this.state = 20;
				}if (true) break;

				case 20:
				this.state = 23;
				main.offlineUrl = main.offlineUrl+"/";
				 if (true) break;

				case 23:
				this.state = 24;
				_fileurl = main.offlineUrl+_suburl+_filename;
				 if (true) break;

				case 24:
				this.state = 29;
				// An option string of one character or less is not appended.
				if (main.offlineOption.length()>1) { 
				this.state = 26;
				}if (true) break;

				case 26:
				this.state = 29;
				_fileurl = _fileurl+main.offlineOption;
				 if (true) break;

				case 29:
				this.state = 30;
				NodeWrapper.ConcreteNodeWrapper progressNode = (NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) main._pb1.getObject());
				// The progress fraction counts the current tile. Step 4 of a 10-entry queue shows
				// 0.5.
				main.setNodeProgress(progressNode, (double) (main.downloadStep+1)/(double)main.downloadQueue.getSize());
				main.appendStatus("lade: "+_fileurl);
				// The queue entry becomes the job name, so the saved path below is rebuilt from
				// the job that finished.
				_job1._initialize(ba,_temp,main.getObject());
				_job1._download(_fileurl);
				// This resumes at state 51 when "jobdone" is raised; result[0] is the finished
				// httpjob.
				anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, null);
				this.state = 51;
				return;
				case 51:
				this.state = 30;
				_job = (httpjob) result[0];
				if (true) break;

				case 30:
				this.state = 47;
				if (_job._success) { 
				this.state = 32;
				}else {
				this.state = 46;
				}if (true) break;

				case 32:
				this.state = 33;
				_path = _job._jobname.replace("/",main.pathSeparator);
				_tpath = main.osmDir+main.pathSeparator+main.offlinePath+main.pathSeparator+_path;
				_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
				_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.GetFileParent(_tpath),anywheresoftware.b4a.keywords.Common.File.GetName(_tpath),anywheresoftware.b4a.keywords.Common.False);
				anywheresoftware.b4a.keywords.Common.File.Copy2((java.io.InputStream)(_job._getinputstream().getObject()),(java.io.OutputStream)(_out.getObject()));
				_out.Close();
				_size = anywheresoftware.b4a.keywords.Common.File.Size(anywheresoftware.b4a.keywords.Common.File.GetFileParent(_tpath),anywheresoftware.b4a.keywords.Common.File.GetName(_tpath));
				main.downloadedBytes = (int) (main.downloadedBytes+_size);
				main.downloadedTiles = (int) (main.downloadedTiles+1);
				main.downloadCount = main.downloadCount+1;
				// downloadStep advances only on success. A failed tile shows its error and
				// requests nothing further.
				main.downloadStep = (int) (main.downloadStep+1);
				 if (true) break;

				case 33:
				this.state = 44;
				if (main.downloadStep<main.downloadQueue.getSize()) { 
				this.state = 35;
				}else {
				this.state = 37;
				}if (true) break;

				case 35:
				this.state = 44;
				main.requestTile();
				 if (true) break;

				case 37:
				this.state = 38;
				// avgTileBytes becomes the mean of its old value and this run's bytes per tile. With
				// 20000 old and 900000 bytes over 30 tiles, it becomes 25000. downloadedTiles is
				// at least 1 here.
				main.avgTileBytes = (main.avgTileBytes+main.downloadedBytes/(double)main.downloadedTiles)/(double)2;
				main.appendStatus("Download beendet, Summe: "+BA.NumberToString(main.downloadedTiles)+" Kacheln, "+anywheresoftware.b4a.keywords.Common.NumberFormat(main.downloadedBytes*1.0E-6,(int) (1),(int) (3))+" MBytes");
				main._drawmap((int) (0));
				 if (true) break;

				case 38:
				this.state = 43;
				// The tile table is cleared only when the button is not initialized and
				// keepTileTable is set.
				if (main._btndwnstart.IsInitialized()) { 
				this.state = 40;
				}else if (main.keepTileTable) {
				this.state = 42;
				}if (true) break;

				case 40:
				this.state = 43;
				main._btndwnstart.setEnabled(anywheresoftware.b4a.keywords.Common.False);
				 if (true) break;

				case 42:
				this.state = 43;
				main._tiletable.getItems().Clear();
				 if (true) break;

				case 43:
				this.state = 44;
				main._map1_flag = anywheresoftware.b4a.keywords.Common.False;
				 if (true) break;

				case 44:
				this.state = 47;
				if (true) break;

				case 46:
				this.state = 47;
				main._infobox.setText(main._infobox.getText()+anywheresoftware.b4a.keywords.Common.CRLF+"Fehler: "+_job._errormessage);
				 if (true) break;

				case 47:
				this.state = 50;
				_job._release();
				 if (true) break;

				// Any exception from states 7 to 47 lands here. The tile is dropped and the chain
				// stops after logging.
				case 49:
				this.state = 50;
				this.catchState = 0;
				_job1._release();
				anywheresoftware.b4a.keywords.Common.LogImpl("814549063","ReqTile "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),0);
				main.writeLog("ReqTile "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
				 if (true) break;

				case 50:
				this.state = -1;
				this.catchState = 0;
				if (true) break;

			}
			} 
			catch (Exception e) {
			// Outside a try region, catchState is 0 and the exception leaves the sub.
			if (catchState == 0) throw e;
			state = catchState;
			ba.setLastException(e);}
		}
		}
		
	}
	/**
	 * Exists as the "jobdone" event target that the WaitFor above resumes on.
	 */
	public static void _jobdone(httpjob _job) throws Exception{
	}
	public static String _selectmenuitem() throws Exception {
		// the clicked menu item becomes the only selected mode
		MenuItemWrapper.CheckMenuItemWrapper n = (MenuItemWrapper.CheckMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.CheckMenuItemWrapper(), (CheckMenuItem) Common.Sender(ba));
		resetMenuSelection();
		n.setSelected(true);
		return "";
	}
	/**
	 * Clears every edit mode but leaves _mnautozoom as it is. It also clears showAllFlag and hides
	 * _btnat.
	 */
	public static String resetMenuSelection() throws Exception{
		_mnaddpoint.setSelected(anywheresoftware.b4a.keywords.Common.False);
		_mninspoint.setSelected(anywheresoftware.b4a.keywords.Common.False);
		_mnmovpoint.setSelected(anywheresoftware.b4a.keywords.Common.False);
		_mntp2wp.setSelected(anywheresoftware.b4a.keywords.Common.False);
		_mntp2rtpt.setSelected(anywheresoftware.b4a.keywords.Common.False);
		_mnwpnew.setSelected(anywheresoftware.b4a.keywords.Common.False);
		_mnnewtrack.setSelected(anywheresoftware.b4a.keywords.Common.False);
		showAllFlag = anywheresoftware.b4a.keywords.Common.False;
		_btnat.setVisible(anywheresoftware.b4a.keywords.Common.False);
		return "";
	}
	public static String _savemaplist() throws Exception{
		anywheresoftware.b4a.objects.streams.File.TextWriterWrapper tw =null;
		tw = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
		// Append is false, so the file named by mapsFileName is replaced with the current mapDataList.
		tw.Initialize((java.io.OutputStream)(anywheresoftware.b4a.keywords.Common.File.OpenOutput(workDir,mapsFileName,anywheresoftware.b4a.keywords.Common.False).getObject()));
		tw.WriteList(mapDataList);
		tw.Close();
		return "";
	}

	// Picks a rounded step size for the given value range.
	public static double stepSize(double range) throws Exception {
		double unit = 0;
		// Ranges below 2, including zero and negative ones, all get 0.5.
		if (range < 2) {
			unit = 0.5;

		}else if (range < 10) {
			unit = 1;

		} else if (range < 20) {
			unit = 2;

		} else if (range < 50) {
			unit = 5;

		} else if (range < 100) {
			unit = 10;

		} else if (range < 200) {
			unit = 20;

		} else if (range < 500) {
			unit = 50;

		} else if (range < 1000) {
			unit = 100;

		} else {
			// Above 1000 the step is a tenth of the range rounded up, so it is not a round number:
			// 1234 gives 124, 1500 gives 150.
			unit = Common.Ceil(range / 10);

		}
		return unit;
	}
	

	public static String _set_defaults() throws Exception {
		inputFileName = "Demo.gpx";
		waypointFileName = "MyPOI.gpx";
		// inputFolder, osmDir and hgtDir copy workDir, so workDir must be set before this runs.
		inputFolder = workDir;
		waypointDir = workDir;
		osmDir = workDir;
		hgtDir = workDir;
		elevUrl = "http://dds.cr.usgs.gov/srtm/version2_1/SRTM3/";

		currentZoom = 10;
		centerLat = 47.9;
		centerLon = 11.3;
		autoLoadEnabled = true;

		bikeSpeed.sd = BA.NumberToString(-5);
		bikeSpeed.vd = BA.NumberToString(30);
		bikeSpeed.ve = BA.NumberToString(18);
		bikeSpeed.su = BA.NumberToString(5);
		bikeSpeed.vu = BA.NumberToString(10);

		offlineMap = "OSM_Mapnik";
		offlineUrl = "https://tile.openstreetmap.de";
		offlinePath = "Mapnik";
		minZoom = 5;
		maxZoom = 15;
		offlineOption = "";
		columnOrder = "0,1,2,3,4,5,6,7,";
	
		// The demo file is copied from the assets into inputFolder before processFile reads it from
		// there.
		File.Copy(File.getDirAssets(),inputFileName,inputFolder,inputFileName);
		addRecentFile(File.Combine(inputFolder,inputFileName),0);

		return "";
	}

	public static String showGreenMarker(int pointIndex) throws Exception {
		try {
		// Remove the previous marker first so at most one green marker is on the map.
		if (greenMarker.IsInitialized()) {
			mapPane.RemoveMapMarker(greenMarker.getObject());
			}
		// Valid indexes are 0 to pointCount - 1. The old marker is already removed, so an
		// out-of-range index just clears the green marker.
		if (pointIndex < 0 || pointIndex > pointCount - 1) {
			return "";
			}
		computeViewBounds();	
		if (_mntpcenter.getSelected()) {
			mapPane.SetDisplayPositionByLatLon(trackPoints[pointIndex].lat, trackPoints[pointIndex].lon);
			centerMap();
		} else {
			// recenter only when the point lies outside the visible area
			if ((trackPoints[pointIndex].lon > copyLonMax) || (trackPoints[pointIndex].lon < copyLonMin) || (trackPoints[pointIndex].lat > copyLatMax) || (trackPoints[pointIndex].lat < copyLatMin)) {
				mapPane.SetDisplayPositionByLatLon(trackPoints[pointIndex].lat, trackPoints[pointIndex].lon);
				centerMap();
			}
		}
		greenMarker.Initialize2(ba, "", 12, (Color) JFX.Colors.Green, trackPoints[pointIndex].lat, trackPoints[pointIndex].lon);
		mapPane.AddMapMarker(greenMarker.getObject());
		redrawTrackLine();

		}
		catch (Exception ex) {
		  ba.setLastException(ex);
		  Common.LogImpl("86619149", "Green Marker " + Common.LastException(ba).getMessage(),0);
		  writeLog("GreenMarker " + Common.LastException(ba).getMessage());
		}
		return "";
		}

	// Fits the map to the two corner points by adding and removing temporary markers.
	public static String zoomToFit() throws Exception {
		// Initialize2 takes latitude and then longitude, as in showGreenMarker, so maxLat is used
		// as latitude here.
		markerA.Initialize2(ba, "", 1, (Color) JFX.Colors.Black, maxLat, minLon);
		mapPane.AddMapMarker(markerA.getObject());
		markerB.Initialize2(ba, "", 1, (Color) JFX.Colors.Black, minLat, maxLon);
		mapPane.AddMapMarker(markerB.getObject());
		// The fit has to run while both markers are on the map. They are removed right after, so
		// only the view change remains.
		mapPane.SetDisplayToFitMapMarkers();
		mapPane.RemoveMapMarker(markerA.getObject());
		mapPane.RemoveMapMarker(markerB.getObject());

		return "";
	}

	public static String _loadmapdata() throws Exception {
		String[] arrStr = new String[6];
		Arrays.fill(arrStr, "");
		try {
			// A downloadIndex outside mapDataList also ends up in the catch block below.
			String line = BA.ObjectToString(mapDataList.Get(_downloadindex));
			// Expected line format is name,url,path,minzoom,maxzoom with an optional sixth option
			// field. With fewer than five fields the index error is caught and logged, and the
			// earlier text fields keep their new values.
			arrStr = Regex.Split(",", line);
			_txtmapname.setText(arrStr[0]);
			_txtdwnurl.setText(arrStr[1]);
			_txtdwnpath.setText(arrStr[2]);
			_txtminzoom.setText(arrStr[3]);
			_txtmaxzoom.setText(arrStr[4]);
			if (arrStr.length >5) {
				_txtdwnopt.setText(arrStr[5]);
			} else {
				_txtdwnopt.setText("");
			}
		} catch (Exception ex) {
			ba.setLastException(ex);
			Common.LogImpl("813762577", "SetMapData "+ Common.LastException(ba).getMessage(),0);
			writeLog("SetMapData "+ Common.LastException(ba).getMessage());
		}
		return "";
	}

	// the map manager's fields into the map globals, the counterpart of _loadmapdata
	public static String _get_mapdata() throws Exception {
		offlineMap = _txtmapname.getText();
		offlineUrl = _txtdwnurl.getText();
		offlinePath = _txtdwnpath.getText();
		minZoom = (int) (Double.parseDouble(_txtminzoom.getText()));
		maxZoom = (int) (Double.parseDouble(_txtmaxzoom.getText()));
		offlineOption = _txtdwnopt.getText();
		downloadMinZoom = _txtmindwld.getText();
		downloadMaxZoom = _txtmaxdwld.getText();
		osmRefresh = Double.parseDouble(_txtdwnage.getText());
		return "";
	}
	
	
	public static String updateMenus() throws Exception {
	    _mndwmldmap.setEnabled(autoLoadEnabled);
	    _mntileinfo.setEnabled(autoLoadEnabled);
	    _mnosmauto.setEnabled(autoLoadEnabled);
	    _mntilecopy.setEnabled(autoLoadEnabled);
	    // The online map item is always disabled, whatever autoLoadEnabled is.
	    _mnonlinemap.setEnabled(false);

		return "";
	}

	public static String addWaypoint(double lat, double lon) throws Exception {
		_tabpane1.setSelectedIndex(3);
		int cnt = _tablewp.getItems().getSize();


		// The ID number is the row count before adding, so the first waypoint is WP#0. It can
		// repeat if rows were removed. Lat and lon are fixed to six decimals, with at least 1 and
		// 3 integer digits: 47.9 becomes 47.900000 and 11.3 becomes 011.300000.
		Object[] item = new Object[] {
			"WP#" + BA.NumberToString(cnt),"",
			Common.NumberFormat2(lat, 1, 6, 6, false),
			Common.NumberFormat2(lon, 3, 6, 6, false),0,"New Waypoint",
			"#FF0000","true", "-"};

		_tabpane1.setSelectedIndex(3);
		_tablewp.getItems().Add(item);
		_tablewp.ScrollTo(_tablewp.getItems().getSize());
		// Store the list only after the row is added, so the new waypoint is saved too.
		_store_wplist();
		_mnwpnew.setSelected(false);

		return "";
	}


	public static String setNodeProgress(NodeWrapper.ConcreteNodeWrapper node, double value) throws Exception {
		double clampedValue = 0;

		// clamp to the 0..1 range expected by setProgress
		clampedValue = Common.Min(1,Common.Max(0,value));
		// setProgress is called by reflection, so this works for any node that has that method.
		// Example: 1.3 is sent as 1 and -0.2 as 0.
		JavaObject nodeObject = new JavaObject();
		nodeObject = (JavaObject)AbsObjectWrapper.ConvertToWrapper(nodeObject, node.getObject());
		Object[] progressArgs = new Object [1];
		progressArgs[0] =clampedValue;
		nodeObject.RunMethod("setProgress",progressArgs);
		return "";
	}

	public static String showRedMarker(int pointIndex) throws Exception {
		try {
		if (redMarker.IsInitialized()) {
			mapPane.RemoveMapMarker(redMarker.getObject());
			}
		if (pointIndex < 0 || pointIndex > (pointCount - 1))  {
			return "";
		}
		// Unlike the green marker, this only recenters when the center option is checked and does
		// not redraw the map.
		if (_mntpcenter.getSelected()) {
			mapPane.SetDisplayPositionByLatLon(trackPoints[pointIndex].lat, trackPoints[pointIndex].lon);

		}
		redMarker.Initialize2(ba, "", 8, (Color) JFX.Colors.Red, trackPoints[pointIndex].lat, trackPoints[pointIndex].lon);
		mapPane.AddMapMarker(redMarker.getObject());
		}
		catch (Exception ex) {
			ba.setLastException(ex);
			Common.LogImpl("86684683", "Red Marker " +  Common.LastException(ba).getMessage(),0);
			writeLog("RedMarker " + Common.LastException(ba).getMessage());
			}
		return "";
	}
	public static String _sh1_processcompleted(boolean succeeded,int ExitCode, String StdErrOutput, String Error) throws Exception {
		// Only a successful run that also has exit code 0 counts as converted.
		if (succeeded&&(ExitCode == 0)) {
			// The target name swaps every ".fit" for ".csv", so ride.fit becomes ride.csv.
			File.Copy(workDir,fitCsvFileName,inputFolder,inputFileName.replace(".fit",".csv"));
			JFX.Msgbox(mainForm,"FIT Datei erfolgreich nach \n"+inputFolder+pathSeparator+inputFileName.replace(".fit",".csv") + "\n" +
			" konvertiert, sie kann mit einem Text Editor betrachtet werden.",mainForm.getTitle());
		} else {
			JFX.Msgbox(mainForm,Error,"Fehler");
		}
		// The temporary FIT file and tool jar are deleted in both branches.
		File.Delete(workDir,fitCsvFileName);
		File.Delete(workDir,"FitCSVTool.jar");
		return "";
	}

	/**
	 * Reads the CSV produced from the FIT file, fills trackPoints with record messages and the
	 * waypoint table with lap messages. Temporary files are deleted on both success and failure.
	 */
	public static String _sh2_processcompleted(boolean Success, int ExitCode, String StdOut, String StdErr) throws Exception {
		double datetimeBase = 0;
		String[] csvFields = new String[0];
		double sconv = 0;
		long lapTime = 0;
		boolean recordflag;
		boolean lapflag;
		List csvLines = new List();
		File.TextReaderWrapper textreader = new File.TextReaderWrapper();
		Common.LogDebug("FIT2CSV "+BA.NumberToString(ExitCode));
		Common.LogDebug(StdOut);
		Common.LogDebug(StdErr);
		Common.LogDebug("FIT "+BA.ObjectToString(Success));
		Arrays.fill(csvFields,"");
		recordflag = false;
		lapflag = false;
		// Worked example: 2^30 semicircles times 180 / 2^31 gives 90 degrees.
		sconv = 180.0000 / (Common.Power(2, 31)); // back-conversion factor degrees per semicircle
		geolocPending = false;
		csvLoaded = false;
		pointCount = 0;
		trackPoints[pointCapacity - 1].Initialize(); // set new empty item
		if ((Success) && (ExitCode==0)) {
			
			DateTime.setTimeFormat("HH:mm:ss");
			DateTime.setDateFormat("yyyy-MM-dd");
			datetimeBase = DateTime.DateParse("1989-12-31"); // Grundlage für Conversion 
			
			// *** read FIT.csv into text format Begin
			textreader.Initialize(File.OpenInput(workDir, fitCsvFileName).getObject());
			csvLines = textreader.ReadList();
			textreader.Close();
			
			for (int j = 0;j<= csvLines.getSize() - 1;j++) { // read all lines
				
				// trackPoints must hold at least one more entry than the file has lines, because
				// the slot after the last stored point is also initialized.
				trackPoints[j].Initialize(); // set new empty item
				String line = BA.ObjectToString(csvLines.Get(j));
				line = line.replace("\"", "");
				csvFields = Regex.Split(",", line);
				// Every column is tried as a field name; value and unit columns simply match no
				// case. A field's value is always the next column.
				for (int pos = 0; pos < csvFields.length; pos++) { // pos of field in csv record
					if (pos == 0) {
						if (csvFields[pos].toLowerCase().equals("data")) {
							if (csvFields[pos+2].toLowerCase().equals("record")) {
								recordflag = true;
								lapflag = false;
								// Columns 0 to 2 hold the line type, local number and message
								// name, so field names start at column 3.
								pos=3;
							} else {
								// A lap is taken only when its local number column is exactly "4".
								if (csvFields[pos+2].toLowerCase().equals("lap") && csvFields[pos+1].equals(BA.NumberToString(4))) {
									recordflag = false;
									lapflag = true;
									// A fresh row per lap, so earlier rows handed to
									// addWaypointRow are not changed afterwards.
									waypointRow = new Object[9];
									for (int WaypointRow_i = 0; WaypointRow_i < waypointRow.length; WaypointRow_i++) {
										waypointRow[WaypointRow_i] = new Object();
									}
									waypointRow[1] = ""; // description
									waypointRow[2] = "";
									waypointRow[3] = "";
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
						switch (BA.switchObjectToInt(csvFields[pos].toLowerCase(),"timestamp","position_lat","position_long","distance","altitude","enhanced_altitude","speed","enhanced_speed","grade","cadence","temperature")) {
							case 0: {		
								trackPoints[pointCount].time = Double.parseDouble(csvFields[valuePos]) * 1000.0 + datetimeBase; // in ms: datetimeBase is "1989-12-31" and the field holds seconds since that date
								break;
								}
							case 1: {
								trackPoints[pointCount].lat = Double.parseDouble(csvFields[valuePos]) * sconv;
								break;
								}
							case 2: {
								trackPoints[pointCount].lon = Double.parseDouble(csvFields[valuePos]) * sconv;
								break;
								}
							case 3: {
								// Converts metres to km, e.g. 12345 gives 12.345.
								trackPoints[pointCount].dist = Double.parseDouble(csvFields[valuePos]) / 1000.0;
								break;
								}
							// Both altitude fields write Elev, so whichever comes later in the
							// line wins.
							case 4:
							case 5: {
								trackPoints[pointCount].Elev = Double.parseDouble(csvFields[valuePos]);
								break;
								}
							case 6:
							case 7: {
								// Converts m/s to km/h, e.g. 5 m/s gives 18 km/h.
								trackPoints[pointCount].Speed = Double.parseDouble(csvFields[valuePos]) * 3.60;
								break;
								}
							case 8: {
								trackPoints[pointCount].Grad = Double.parseDouble(csvFields[valuePos]);
								break;
								}
							case 9: {
								trackPoints[pointCount].Cad = (int) Double.parseDouble(csvFields[valuePos]);
								break;
							}
							case 10: {
								trackPoints[pointCount].Temp = (int) Double.parseDouble(csvFields[valuePos]);
								break;
							}
							default:
								break;
						}
					} else if (lapflag == true) {
							switch(BA.switchObjectToInt(csvFields[pos].toLowerCase(),"timestamp","end_position_lat","end_position_long","total_elapsed_time","total_distance","avg_speed","total_ascent","total_descent","avg_cadence","lap_trigger")) {
							case 0: { lapTime = (long) (Double.parseDouble(csvFields[valuePos]) * 1000.0 + datetimeBase);
								waypointRow[0] = "Lap " + DateTime.Date(lapTime) + " " + DateTime.Time(lapTime);
								break;
							}
							case 1: {
								// Kept as a six-decimal string without grouping; the IsNumber
								// check after the line relies on this.
								waypointRow[2] = Common.NumberFormat2(Double.parseDouble(csvFields[valuePos]) * sconv,3,6,6,false);	
								break;
							}
							case 2: {
								waypointRow[3] = Common.NumberFormat2(Double.parseDouble(csvFields[valuePos]) * sconv,3,6,6,false);
								break;
							}
							case 3: {
								waypointRow[1] = BA.ObjectToString(waypointRow[1]) + "Time: " + csvFields[valuePos] + " s<br/>";
								break;
							}
							case 4: {
								waypointRow[1] = BA.ObjectToString(waypointRow[1]) +  "Distance: " + csvFields[valuePos] + " m<br/>" ;
								break;
							}
							case 5: {
								waypointRow[1] = BA.ObjectToString(waypointRow[1]) + "AvgSpeed: " + Common.NumberFormat(Double.parseDouble(csvFields[valuePos])*3.60,1,1) + " km/h<br/>";
								break;
							}
							case 6: {
								waypointRow[1] = BA.ObjectToString(waypointRow[1]) + "Ascent: " + csvFields[valuePos] + " m<br/>" ;
								break;
							}
							case 7: {
								waypointRow[1] = BA.ObjectToString(waypointRow[1]) + "Descent: " + csvFields[valuePos] + " m<br/>";
								break;
							}
							case 8: {
								waypointRow[1] = BA.ObjectToString(waypointRow[1]) + "AvgCadence: " + csvFields[valuePos] + " rpm<br/>";
								break;
							}
							case 9: {
								// The trigger line is put in front of the text gathered so far, so
								// the header comes first whatever the field order.
								waypointRow[1] = "Lap Data<br/>Trigger Event: " + csvFields[valuePos] + "<br/>" + BA.ObjectToString(waypointRow[1]);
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
				addTrack();
				// Last index stored; Max keeps it at 0 rather than -1.
				_store_list(trackNumber,0,(int) Common.Max(0, pointCount - 1),false,false); // store all points in trackfile
			}
			if (_tablewp.getItems().getSize() > 0) {
				_store_wplist(); // if wp are available add all to a waypoint file			
			}
			appendStatus(inputFileName + " gelesen");
			
			if (geolocPending) {
				_setwaypointsavelabel(File.Combine(inputFolder,"LAP_" + inputFileName));
			}
		
			if (csvLoaded == false && geolocPending == false) {
				jfx.Msgbox(mainForm, "Die .fit-Datei " + inputFileName + " enthält keine auswertbare Daten", "Fehler");
			}

		} else { // not success or id != 0
			jfx.Msgbox(mainForm,StdErr, "Fehler");
		}

		// clean up
		File.Delete(workDir,fitCsvFileName);
		File.Delete(workDir,"FitCSVTool.jar");
		return "";
	}
	public static String _sh3_processcompleted(boolean Success, int ExitCode, String StdOut, String StdErr) throws Exception {
		
		Common.LogImpl("818087937",BA.NumberToString(ExitCode),0);
		Common.LogImpl("818087938",StdOut,0);
		Common.LogImpl("818087939",StdErr,0);
		Common.LogImpl("818087940","FIT " + BA.ObjectToString(Success),0);
		
		File.Delete(workDir,"FitCSVTool.jar");
		File.Delete(workDir,fitCsvFileName);
		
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

    /**
     * Saves window geometry, options, menu check states and the recent-file list as JSON, indented
     * by 2, to settingsFile in workDir. Errors are logged, never thrown.
     */
    public static String _store_init() throws Exception {
        Map p = null;
        int i = 0;
        MenuItemWrapper.MenuWrapper m = null;
        MenuItemWrapper.ConcreteMenuItemWrapper cm = null;
        JSONParser.JSONGenerator json = null;
        json = new JSONParser.JSONGenerator();
        p = new Map();
        try {
            p.Initialize();
            p.Put((Object) ("HEIGHT"), (Object) (mainForm.getWindowHeight()));
            p.Put((Object) ("WIDTH"), (Object) (mainForm.getWindowWidth()));
            p.Put((Object) ("LEFT"), (Object) (mainForm.getWindowLeft()));
            p.Put((Object) ("TOP"), (Object) (mainForm.getWindowTop()));
            p.Put((Object) ("LOCAL"), (Object) (autoLoadEnabled));
            p.Put((Object) ("ZOOM"), (Object) (currentZoom));
            p.Put((Object) ("LATITUDE"), (Object) (centerLat));
            p.Put((Object) ("LONGITUDE"), (Object) (centerLon));
            p.Put((Object) ("Inp_File"), (Object) (inputFileName));
            p.Put((Object) ("Wp_File"), (Object) (waypointFileName));
            p.Put((Object) ("Inp_Dir"), (Object) (inputFolder));
            p.Put((Object) ("Wp_Dir"), (Object) (waypointDir));
            p.Put((Object) ("SD"), (Object) (bikeSpeed.sd));
            p.Put((Object) ("VD"), (Object) (bikeSpeed.vd));
            p.Put((Object) ("VE"), (Object) (bikeSpeed.ve));
            p.Put((Object) ("SU"), (Object) (bikeSpeed.su));
            p.Put((Object) ("VU"), (Object) (bikeSpeed.vu));
            p.Put((Object) ("HGTDir"), (Object) (hgtDir));
            p.Put((Object) ("ElevURL"), (Object) (elevUrl));
            p.Put((Object) ("OSM_DIR"), (Object) (osmDir));
            p.Put((Object) ("offlinemap"), (Object) (offlineMap));
            p.Put((Object) ("offlineURL"), (Object) (offlineUrl));
            p.Put((Object) ("offlinePath"), (Object) (offlinePath));
            p.Put((Object) ("offlineMin"), (Object) (minZoom));
            p.Put((Object) ("offlineMax"), (Object) (maxZoom));
            p.Put((Object) ("offlineOption"), (Object) (offlineOption));
            p.Put((Object) ("OSMSize"), (Object) (avgTileBytes));
            p.Put((Object) ("OSMrefresh"), (Object) (osmRefresh));
            p.Put((Object) ("OptDist"), (Object) (optDist));
            p.Put((Object) ("OptDeg"), (Object) (optGapSeconds));
            p.Put((Object) ("ElevHyst"), (Object) (elevHysteresis));
            p.Put((Object) ("csv"), (Object) (columnOrder));
            p.Put((Object) ("GeoDiff"), (Object) (geoDiff));
            p.Put((Object) ("Picturetime"), (Object) (pictureTime));
            p.Put((Object) ("When"), (Object) (downloadCountStart));
            p.Put((Object) ("What"), (Object) (downloadCount));
            p.Put((Object) ("NoElev"), (Object) (noElev));
            p.Put((Object) ("warn"), (Object) (memoryWarningShown));
            p.Put((Object) ("FitMap"), (Object) (_mnautozoom.getSelected()));
            p.Put((Object) ("CenterTp"), (Object) (_mntpcenter.getSelected()));
            p.Put((Object) ("SimpWp"), (Object) (_mnswpformat.getSelected()));
            p.Put((Object) ("Pause"), (Object) (paused));
            i = 0;
            // the recent files are the entries of the first menu from recentFileStart on
            m = new MenuItemWrapper.MenuWrapper();
            // Only the first menu of the menu bar is read for recent files.
            m = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(m, (Menu) (_mnbar.getMenus().Get(0)));
            for (i = recentFileStart; i <= (int) (m.getMenuItems().getSize() - 1); i++) {
                cm = new MenuItemWrapper.ConcreteMenuItemWrapper();
                cm = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(cm, (MenuItem) (m.getMenuItems().Get(i)));
                p.Put((Object) ("Recentfile" + BA.NumberToString(i - recentFileStart + 1)), (Object) (cm.getText()));
            }
            // After the loop i equals the menu size, so this is the number of recent files
            // written. If recentFileStart is past the last item, the loop never runs and the count
            // is 0. With recentFileStart 5 and 8 items, Recentfile1..Recentfile3 are stored and
            // NoOfRF is 3.
            p.Put((Object) ("NoOfRF"), (Object) (i - recentFileStart));
            json.Initialize(p);
            File.WriteString(workDir, settingsFile, json.ToPrettyString(2));
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("81966138", "StoreInit " + BA.ObjectToString(Common.LastException(ba)), 0);
        }
        return "";
    }

    /**
     * Writes track points fromPoint..toPoint of list item `item` as comma-separated lines to its temp file
     * in workDir. Append adds to that file; copy first keeps the old file as a backup.
     */
    public static String _store_list(int item, int fromPoint, int toPoint, boolean append, boolean copy) throws Exception {
        File.TextWriterWrapper tw = null;
        String t = "";
        tw = new File.TextWriterWrapper();
        t = "";
        int n = 0;
        busy = true;
        // This lookup runs outside the try, so an exception here reaches the caller instead of
        // being logged.
        n = _lv1_find_line(item);
        try {
            // The name holds the item number with at least three digits: item 7 gives
            // "___007.tmp", and its backup copy is "___007.temp".
            t = "___" + Common.NumberFormat(item, 3, 0) + ".tmp";
            if (copy) {
                // keep the previous temp file as a backup
                if (File.Exists(workDir, t)) {
                    File.Copy(workDir, t, workDir, t.replace(".tmp", ".temp"));
                }; 
            }; 
            tw.Initialize(File.OpenOutput(workDir, t, append).getObject());
            tw.Flush();
            // The "#" header line with the list entry's text is written only when the file is
            // started fresh. Appended blocks get no header.
            if (append==false) { 
                tw.WriteLine("#" + BA.ObjectToString(_lv1.getItems().Get(n)));
            }; 
            for (int i = fromPoint,limit = toPoint ; i <= limit ; i = i + 1 ) {
                // Points named "rem" are left out of the file. The range fromPoint..toPoint is inclusive
                // and must lie within trackPoints.
                if (Common.Not((trackPoints[i].name).equals("rem"))) {
                    // Field order is name, time, lat, lon, dist, speed, elev, grad, temp, cad.
                    // dist keeps at most 3 decimals, speed exactly 1, elev at most 1, grad at most
                    // 2.
                    tw.WriteLine(trackPoints[i].name + "," + BA.NumberToString(trackPoints[i].time) + "," + BA.NumberToString(trackPoints[i].lat) + "," + BA.NumberToString(trackPoints[i].lon) + "," + Common.NumberFormat2(trackPoints[i].dist,1,3,0,false) + "," + Common.NumberFormat2(trackPoints[i].Speed,1,1,1,false) + "," + Common.NumberFormat2(trackPoints[i].Elev,1,1,0,false) + "," + Common.NumberFormat2(trackPoints[i].Grad,1,2,0,false) + "," + BA.NumberToString(trackPoints[i].Temp) + "," + BA.NumberToString(trackPoints[i].Cad));
                }; 
            }
;
            tw.Close();
            busy = false;
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("84325408","StoreList " + Common.LastException(ba).getMessage(),0);
            writeLog("StoreList " + Common.LastException(ba).getMessage());
        }
        return "";
 
    }

    public static String _store_wplist() throws Exception {
        Object[] o = null;
        String w = "";
        String w2 = "";
        File.TextWriterWrapper tw = null;
        // With no waypoints the undo file is neither written nor changed, and the undo menu keeps
        // its state.
        if (_tablewp.getItems().getSize() < 1) {
            return "";
        };
        tw = new File.TextWriterWrapper();
        tw.Initialize(File.OpenOutput(workDir, "WPUNDO.tmp", false).getObject());
        for (int i2 = 0;i2 <= (int) (_tablewp.getItems().getSize() - 1);i2++) {
            o = (Object[])(_tablewp.getItems().Get(i2));
            w = BA.ObjectToString(o[0]);
            w2 = BA.ObjectToString(o[1]);
            // Fields are separated by "|", so any "|" in the first two columns becomes ";" to keep
            // nine fields per line. The other columns are written unchanged.
            tw.WriteLine(w.replace("|",";") + "|" + w2.replace("|",";") + "|" + BA.ObjectToString(o[2]) + "|" + BA.ObjectToString(o[3]) + "|" + BA.ObjectToString(o[4]) + "|" + BA.ObjectToString(o[5]) + "|" + BA.ObjectToString(o[6]) + "|" + BA.ObjectToString(o[7]) + "|" + BA.ObjectToString(o[8]));
        }
;
        tw.Close();
        // Undo is offered only once the snapshot file has been fully written and closed. This
        // method has no try, so a write error reaches the caller.
        _mnundowp.setEnabled(true);
        return "";
    }

    public static String _table2_mouseclicked(NodeWrapper.MouseEventWrapper eventData) throws Exception {
// Only primary-button clicks on a non-empty track are handled.
if (eventData.getPrimaryButtonPressed()==false || pointCount<=0) { 
if (true) return "";
};
showGreenMarker(_table2.getSelectedRow());
_info_box_display(_table2.getSelectedRow(),_table2.getSelectedRow());
// A click moves the selection only when no range is selected (start equals end), so an existing
// range survives clicks on single rows.
if (selectionStart==selectionEnd) { 
selectionStart = _table2.getSelectedRow();
selectionEnd = selectionStart;
};
return "";
}

public static String _table2_resize(double width,double height) throws Exception {
// w is one percent of the width after 18 is taken off. The 11 columns at 8% use 88%: width 1018
// gives w 10 and columns 80 wide.
double w = (width-18)/(double)100;
_table2.SetColumnWidth((int) (0),8*w);
_table2.SetColumnWidth((int) (1),8*w);
_table2.SetColumnWidth((int) (2),8*w);
_table2.SetColumnWidth((int) (3),8*w);
_table2.SetColumnWidth((int) (4),8*w);
_table2.SetColumnWidth((int) (5),8*w);
_table2.SetColumnWidth((int) (6),8*w);
_table2.SetColumnWidth((int) (7),8*w);
_table2.SetColumnWidth((int) (8),8*w);
_table2.SetColumnWidth((int) (9),8*w);
_table2.SetColumnWidth((int) (10),8*w);
return "";
}

public static String _table2_update() throws Exception {
// These set the global DateTime formats, so later Date and Time calls elsewhere use them too.
DateTime.setTimeFormat("HH:mm:ss");
DateTime.setDateFormat("yyyy-MM-dd");
// The table is cleared before the empty check, so an empty track leaves an empty table.
_table2.getItems().Clear();
if (pointCount<1) { 
if (true) return "";};
{
final int step = 1;
final int limit = (int) (pointCount-1);
for (int i = (int) (0) ; (step > 0 && i <= limit) || (step < 0 && i >= limit); i = ((int)(0 + i + step)) ) {
// Twelve slots are created but only 0 to 10 are filled, one per column.
Object[] o = new Object[]{new Object(),new Object(),new Object(),new Object(),new Object(),new Object(),new Object(),new Object(),new Object(),new Object(),new Object(),new Object()};
o[(int) (0)] = (Object)(trackPoints[i].name);
o[(int) (1)] = (Object)(DateTime.Date((long) trackPoints[i].time));
o[(int) (2)] = (Object)(DateTime.Time((long) trackPoints[i].time));
o[(int) (3)] = (Object)(anywheresoftware.b4a.keywords.Common.NumberFormat2(trackPoints[i].lat,(int) (1),(int) (6),(int) (6),anywheresoftware.b4a.keywords.Common.False));
o[(int) (4)] = (Object)(anywheresoftware.b4a.keywords.Common.NumberFormat2(trackPoints[i].lon,(int) (1),(int) (6),(int) (6),anywheresoftware.b4a.keywords.Common.False));
o[(int) (5)] = (Object)(anywheresoftware.b4a.keywords.Common.NumberFormat2(trackPoints[i].dist,(int) (1),(int) (3),(int) (3),anywheresoftware.b4a.keywords.Common.False));
o[(int) (6)] = (Object)(anywheresoftware.b4a.keywords.Common.NumberFormat2(trackPoints[i].Speed,(int) (1),(int) (1),(int) (1),anywheresoftware.b4a.keywords.Common.False));
o[(int) (7)] = (Object)(anywheresoftware.b4a.keywords.Common.NumberFormat2(trackPoints[i].Elev,(int) (1),(int) (1),(int) (1),anywheresoftware.b4a.keywords.Common.False));
o[(int) (8)] = (Object)(anywheresoftware.b4a.keywords.Common.NumberFormat2(trackPoints[i].Grad,(int) (1),(int) (1),(int) (0),anywheresoftware.b4a.keywords.Common.False));
o[(int) (9)] = (Object)(trackPoints[i].Temp);
o[(int) (10)] = (Object)(trackPoints[i].Cad);
_table2.getItems().Add((Object)(o));
}
};
return "";
}

public static String _tabletour_resize(double width,double height) throws Exception {
double w = (width-18)/(double)100;
// Percentages 5+10+8+6+8+63 add up to 100.
_tabletour.SetColumnWidth((int) (0),5*w);
_tabletour.SetColumnWidth((int) (1),10*w);
_tabletour.SetColumnWidth((int) (2),8*w);
_tabletour.SetColumnWidth((int) (3),6*w);
_tabletour.SetColumnWidth((int) (4),8*w);
_tabletour.SetColumnWidth((int) (5),63*w);
return "";
}

public static String _tablewp_mouseclicked(NodeWrapper.MouseEventWrapper eventData) throws Exception {
showWaypoint(_tablewp.getSelectedRow());
return "";
}

public static String _tablewp_resize(double width,double height) throws Exception {
double w = (width-18)/(double)100;
// Percentages 15+29 plus seven columns of 8 add up to 100.
_tablewp.SetColumnWidth((int) (0),15*w);
_tablewp.SetColumnWidth((int) (1),29*w);
_tablewp.SetColumnWidth((int) (2),8*w);
_tablewp.SetColumnWidth((int) (3),8*w);
_tablewp.SetColumnWidth((int) (4),8*w);
_tablewp.SetColumnWidth((int) (5),8*w);
_tablewp.SetColumnWidth((int) (6),8*w);
_tablewp.SetColumnWidth((int) (7),8*w);
_tablewp.SetColumnWidth((int) (8),8*w);
return "";
}

public static String _tabpane1_tabchanged(TabPaneWrapper.TabWrapper tab) throws Exception {
// The selected tab index also sets selectedTab: 0 is track info, 1 is the diagram, 2 is the
// point table.
selectedTab = _tabpane1.getSelectedIndex();
switch (selectedTab) {
case 0: {
_showtrackinfo();
 break; }
case 1: {
_canvas1.ClearRect((double) (0),(double) (0),_canvas1.getWidth(),_canvas1.getHeight());
drawDiagram();
canvasState.activ = false;
// The cursor is drawn only when a selection exists, meaning it starts past point 0 or spans a
// range.
if (selectionStart>0 || selectionStart!=selectionEnd) { 
drawCursor();
};
 break; }
case 2: {
// the table is only filled when its tab is shown
_table2_update();
// Scrolls to the later end of the selection, whichever way it was made.
_table2.ScrollTo((int) (Common.Max(selectionStart,selectionEnd)));
 break; }
}
;
return "";
}

// Adds the row unless a waypoint with the same name (ignoring case) is already listed.
public static String addWaypointRow(Object[] newRow) throws Exception {
String wc = "";
boolean match = false;
try {
match = anywheresoftware.b4a.keywords.Common.False;
wc = "";
{
final int step = 1;
final int limit = (int) (_tablewp.getItems().getSize()-1);
for (int i = (int) (0) ; (step > 0 && i <= limit) || (step < 0 && i >= limit); i = ((int)(0 + i + step)) ) {
wc = BA.ObjectToString(((Object[])(_tablewp.getItems().Get(i)))[(int) (0)]);
if (wc.equalsIgnoreCase(BA.ObjectToString(newRow[(int) (0)]))) { 
match = anywheresoftware.b4a.keywords.Common.True;
if (true) break;
};
}
};
if (anywheresoftware.b4a.keywords.Common.Not(match)) { 
_tablewp.getItems().Add((Object)(newRow));
// geolocPending is set only when a row is actually added. Duplicates change nothing.
geolocPending = true;
};
return "";
} 
       catch (Exception e) {
			ba.setLastException(e);
// Errors are logged with the name last compared and then swallowed, so the caller always gets "".
Common.LogImpl("88585233","Load Waypoints: " + wc + ", " + anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),0);
writeLog("Load Waypoints " + anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
return "";
}
    
    
    public static String showTileInfo(double mLat, double mLon, boolean fillRows) throws Exception{
          
          int _tilex = 0;
          int _tiley = 0;
          String _dir = "";
          List _columnheaders;
          _columnheaders = Common.ArrayToList(new String[] {"Adresse (Zoom\\X\\Y)","Datum","Größe"});
          
          // Without the flag, only the columns are set and the form is shown; the coordinates are
          // ignored and no rows are added.
          if (!fillRows) {
              _tiletable.SetColumns(_columnheaders);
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
              for (int _zoomlevel = minZoom; _zoomlevel <= maxZoom; _zoomlevel++) {
                      
                    _tiley = calc._latToTileY(mLat, _zoomlevel);                       
                    _tilex = calc._lonToTileX(mLon, _zoomlevel);                       
                     
                      
                      Object[] _tilerow = new Object[3];
                      { for (int _jrow = 0; _jrow<_tilerow.length;_jrow++){
                          _tilerow[_jrow] = new Object();
                      }
                      
                      };
                      // The entry begins with the separator so it can be appended directly to
                      // osmDir + separator + offlinePath in the delete and show actions. For
                      // example, zoom 12, x 2200 and y 1343 with "\" give "\12\2200\1343.png".
                      _tilerow[0] = (Object)(pathSeparator + BA.NumberToString(_zoomlevel) 
                              + pathSeparator + BA.NumberToString(_tilex) + pathSeparator + BA.NumberToString(_tiley) + ".png");
                      
                      _dir = osmDir + pathSeparator + offlinePath + pathSeparator + BA.NumberToString(_zoomlevel) + pathSeparator + BA.NumberToString(_tilex);
                      if (File.Exists(_dir, BA.NumberToString(_tiley) + ".png")) {
                      
                          _tilerow[1] = (Object)(DateTime.Date(File.LastModified(_dir, BA.NumberToString(_tiley) + ".png")));
                          _tilerow[2] = (Object)(File.Size(_dir, BA.NumberToString(_tiley) + ".png"));
                      } else {
                          _tilerow[1] = (Object)("fehlt");
                          _tilerow[2] = (Object)("");
                      }
                      
                      _tiletable.getItems().Add(_tilerow);
                      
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
          String _tilefile = "";
          Object[] tileRow;
          
          try {
          tileRow = (Object[])(_tiletable.getItems().Get(_tiletable.getSelectedRow()));
                   
          _tilefile  = File.GetName(osmDir + pathSeparator + offlinePath
                  + BA.ObjectToString(tileRow[0]));
          _targetDir = File.GetFileParent(osmDir + pathSeparator + offlinePath
                  + BA.ObjectToString(tileRow[0]));
          if (File.Exists(_targetDir, _tilefile)) {
              File.Delete(_targetDir, _tilefile);
              
              // After a deletion, the info window closes, the table is rebuilt for the stored
              // position and the map is refreshed.
              infoForm.Close();
              showTileInfo(centerLat, centerLon, true);
              _drawmap(0);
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
          int _tilex = 0;
          int _tiley = 0;
          String _tilepath = "";
          
          // Turning the dot into the separator makes ".png" its own piece, so the y value can be
          // read as a plain number.
          _tilepath = BA.ObjectToString(((Object[])(_tiletable.getItems().Get(_tiletable.getSelectedRow())))[0]).replace(".", pathSeparator);                   
          
          // entry has the form <sep>zoom<sep>x<sep>y<sep>png
          String[] _tileparts = Regex.Split("\\" + pathSeparator, _tilepath);
          // The entry starts with the separator, so the split yields an empty first element and
          // zoom, x and y sit at indexes 1 to 3, with "png" at index 4.
          if ((Common.IsNumber(_tileparts[1]) && Common.IsNumber(_tileparts[2]) && Common.IsNumber(_tileparts[3]))) {
              
              // Tiles outside minZoom to maxZoom are not queued, but auto mode, the timer and the
              // queue have already been reset by then.
              if((Double.parseDouble(_tileparts[1]) < minZoom) || (Double.parseDouble(_tileparts[1]) > maxZoom)) {return "";}

              _tilex = (int)(Double.parseDouble(_tileparts[2]));
              _tiley = (int)(Double.parseDouble(_tileparts[3]));
              
              queueTile((int)(Double.parseDouble(_tileparts[1])), _tilex, _tiley);
              _map1_flag = true;
              _refreshmap();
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
          String _tilefile = "";
          Object[] tileRow;
          // An open info window is closed first, so showing it again starts fresh.
          if (infoForm.IsInitialized()) {infoForm.Close();}      
          try {
              
          infoForm.Show();
          imageView.Initialize(ba,"IV1");
          // The image view is placed at 5,5 with a size of 261 by 261 inside the info window.
          infoForm.getRootPane().AddNode(imageView.getObject(),5,5,261,261);
          tileRow = (Object[])(_tiletable.getItems().Get(_tiletable.getSelectedRow()));
          
          _tilefile  = File.GetName(osmDir + pathSeparator + offlinePath + BA.ObjectToString(tileRow[0]));
          _dir = File.GetFileParent(osmDir + pathSeparator + offlinePath + BA.ObjectToString(tileRow[0]));
          
          infoForm.setTitle("Kachel: ..." + BA.ObjectToString(tileRow[0]));
          if (File.Exists(_dir, _tilefile)) {
              imageView.SetImage(jfx.LoadImage((_dir), (_tilefile)).getObject());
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
          mouseTimer.setEnabled(false);
          // A marker click sets this flag before the delayed tick, so that click selects the
          // nearest waypoint instead of running the map's right-click handling.
          if (secondaryPressed) { 
              secondaryPressed = false;
              selectNearestWaypoint(clickLat,clickLon);
          } else {
              _handleclick(clickLat, clickLon, rightClickFlag);
              waypointInfoForm.Close();}
          
          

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
        String _stagetime = "";
        double _sumdistance = 0;
        double _sumascent = 0;
        double ceil = 0;
        double h = 0;
        double m = 0;
        Object[] stageRow = new Object[6];
        int k ;
        for (k = 0; k < stageRow.length; k++)
            stageRow[k] = new Object();
        if (_tabletour.getItems().getSize() > 0) {
            _mnexpetappen.setEnabled(true);
            _mnctxtlselect.setEnabled(true);
            _mnctxtlremove.setEnabled(true);
            _mnctxtleditname.setEnabled(true);            
            // This is the last row index, and the loop below includes it.
            ceil = _tabletour.getItems().getSize() - 1;
            for (k = 0; k <= (int) (ceil); k++) {
                stageRow = (Object[]) _tabletour.getItems().Get(k);
                // Column 2 holds the stage distance in km and column 3 the ascent in m.
                _sumdistance += BA.ObjectToNumber(stageRow[2]);
                _sumascent += BA.ObjectToNumber(stageRow[3]);
                _stagetime = BA.ObjectToString(stageRow[4]);            
                // Times are stored as "h:mm" and are passed to timeToHours with a dot instead of
                // the colon.
                _stagetime = _stagetime.replace(":", ".");
                m += Double.parseDouble(calculator.timeToHours(_stagetime));
            }
            h = Common.Floor(m);
            // This splits decimal hours into whole hours and truncated minutes; 2.755 h gives 2 h
            // and (int)(0.755 * 60) = 45 min.
            m = ((int) ((m - h) * 60.0));
            _tourlabel.setText("Summen aller Etappen: " + "Gesamtentfernung: " + Common.NumberFormat(_sumdistance, 1, 1) +
                    " km, Anstiege: " + Common.NumberFormat(_sumascent, 1, 0) + " m, Gesamtzeit: " + 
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
    // lowest and highest elevation (and where the highest is) and the ascent sums between two track points
    public static String computeElevation(int startPoint, int stopPoint) throws Exception {
        int g = (int) Common.Max(startPoint, 0);
        int k = (int) Common.Min(stopPoint, pointCount - 1);
        if (g <= k) {
            minElev = trackPoints[g].Elev;
            maxElev = trackPoints[g].Elev;
            maxElevIndex = g;
        }
        for (int i = g + 1; i <= k; i++) {
            minElev = Common.Min(minElev, trackPoints[i].Elev);
            if (maxElev < trackPoints[i].Elev) {
                maxElevIndex = i;
                maxElev = trackPoints[i].Elev;
            }
        }
        return computeTotalAscent(startPoint, stopPoint);
    }
    // sums ascent and descent between two track points, ignoring changes within elevHysteresis
    public static String computeTotalAscent(int startPoint, int stopPoint) throws Exception {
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

	public static String showWaypoint(int n) throws Exception{
	String infoHtml="";
	String marker="";
	if (n<0) return"";
	Object[] _waypointrow = (Object[])(_tablewp.getItems().Get((int)(n)));
	_infobox.setText("Waypoint '"+BA.ObjectToString(_waypointrow[0])+"' ausgewählt");
		infoHtml = BA.ObjectToString(_waypointrow[1]);
		if (infoHtml.length()>0) {
			infoHtml = "<b>"+escapeHtml(BA.ObjectToString(_waypointrow[0]))+"</b></br>"+infoHtml;
			waypointInfoForm.setWindowLeft((mainForm.getWindowLeft())+(_map_width/2.0)+20);
			waypointInfoForm.setWindowTop((mainForm.getWindowTop())+(_mnbar.getHeight())+(_map_height/2.0)+40);
			_wv2.LoadHtml("<html><body>"+infoHtml+"</body></html>");
			waypointInfoForm.Show();			
		} else {
			_infobox.setText(_infobox.getText()+"\n"+"enthält keine Informationen");
			waypointInfoForm.Close();
		}

		if (_permanentmarker.IsInitialized()) {
			mapPane.RemoveMapMarker(_permanentmarker.getObject());			
		}
		try {
			marker = BA.NumberToString(calc._colorstringtolong(BA.ObjectToString(_waypointrow[6])));
			JFX.PaintWrapper _markerpaint= new JFX.PaintWrapper();
				_markerpaint = (JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(_markerpaint, jfx.Colors.From32Bit((int)(Double.parseDouble(marker))));
			_permanentmarker.Initialize2(ba, "WPMarker", 10, (Color) (_markerpaint.getObject()), BA.ObjectToNumber(_waypointrow[2]), BA.ObjectToNumber(_waypointrow[3]));
				_permanentmarker.SetCursor(jfx.Cursors.HAND);
			_permanentmarker.setTag(_waypointrow[0]);
			mapPane.AddMapMarker(_permanentmarker.getObject());
			mapPane.SetDisplayPositionByLatLon(BA.ObjectToNumber(_waypointrow[2]), BA.ObjectToNumber(_waypointrow[3]));
			_tablewp.SetColumnVisible(8, false);

			// fill the distance column with each waypoint's distance to the selected one
			int step1 = 1;
			int limit1 = (int)(_tablewp.getItems().getSize()-1);
			for (int n1 =  0 ;(((step1 > 0) && (n1 <= limit1)) || ((step1 < 0) && (n1 >= limit1))) ;n1 = ((int)(0 + n1 + step1)) ) {
				Object[] _tvx = (Object[])(_tablewp.getItems().Get((int)(n1)));
				_tvx[8] = _padleft(Common.NumberFormat(calcDistance((BA.ObjectToNumber(_waypointrow[2])), (BA.ObjectToNumber(_waypointrow[3])), BA.ObjectToNumber(_tvx[2]), BA.ObjectToNumber(_tvx[3]), false),1, 1), 8);
			}

			_tablewp.SetColumnVisible(8, true);
			refreshTable ();
			
		} catch (Exception e25) {
			ba.setLastException(e25);
		Common.LogImpl("811272231", "MarkerInfo "+BA.ObjectToString(_waypointrow[2])+" "+BA.ObjectToString(_waypointrow[3])+" "+Common.LastException(ba).getMessage(), 0);
		writeLog("MarkerInfo "+Common.LastException(ba).getMessage());
	}
	return "";
}

	// the waypoint table shows again what its rows hold after they were changed in place
	public static String refreshTable() throws Exception{
		for (int i = 0; i <= _tablewp.getItems().getSize() - 1; i++) {
			_tablewp.getItems().Set(i, _tablewp.getItems().Get(i));
		}
		return "";
	}

	private static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String selectNearestWaypoint(double _pointlat, double _pointlon) throws Exception{
int _rownr = 0;
double _mindist = 0;
double _dist = 0;
Object[] _waypointrow;

 _mindist = 1e99;
int limit1 = (int)(_tablewp.getItems().getSize()-1);
for (int n1 =  0 ;n1 <= limit1 ;n1 = ((int)(0 + n1 + 1)) ) {
	_waypointrow = (Object[])(_tablewp.getItems().Get((int)(n1)));
	_dist = calcDistance((BA.ObjectToNumber(_waypointrow[2])), (BA.ObjectToNumber(_waypointrow[3])), _pointlat, _pointlon, false);
	if (_dist<_mindist) {
		_mindist = _dist;
		_rownr = (int)(n1);
	}
}
_waypointrow = (Object[])(_tablewp.getItems().Get((int)(_rownr)));
_tablewp.ScrollTo(_rownr);
showWaypoint(_rownr);

return "";
}

// Draws the track diagram on the canvas: elevation plus the selected series
// (speed, gradient, temperature, cadence) over distance or time.
public static String drawDiagram() throws Exception{
double y_step = 0, y_new = 0, scale = 0, cad_scale = 0, temp_scale = 0, x_new = 0, x_tick = 0, x_end = 0, x_scale = 0, y_scale = 0, x = 0, y = 0, y_roundmin = 0, y_roundmax = 0, y_old = 0, y_cad = 0, y_old_cad = 0, x_step = 0, x_old = 0, y_grad = 0, y_old_grad = 0, y_temp = 0, y_old_temp = 0, y_elev = 0, y_old_elev = 0, x_count = 0;
int i = 0, j = 0, h_int = 0, y_max = 0;
boolean timeValid = false;
// With fewer than two points nothing is drawn and the canvas is not even cleared; the empty string
// is returned on every path.
if (main.pointCount<2) {
return "";
}
// the selected time range has to lie within the recorded times
timeValid = main.endTime<=main.trackPoints[main.pointCount-1].time && main.startTime>=main.trackPoints[0].time;
// Only the time axis needs consistent timestamps; the distance axis is drawn even when this check
// fails.
if (main._mntime.getSelected() && Common.Not(timeValid)) {
main.jfx.Msgbox(main.mainForm,"Diagramm mit Zeitachse nicht m\u00f6glich\nFehlerhafte Zeitdaten! z.B.: Startzeit > Endzeit\nzur Abhilfe die Geschwindigkeiten neu berechnen","Hinweis");
return "";
}
if (Common.Not(main._mnzoom.getSelected())) {
main.firstIndex = 0;
main.diagramEndIndex = (int) (Common.Max(0,main.pointCount-1));
}else if (Common.Not(main._d_zoom)) {
main.firstIndex = main.selectionStart;
main.diagramEndIndex = main.selectionEnd;
if (main.diagramEndIndex<main.firstIndex) {
i = main.diagramEndIndex;
main.diagramEndIndex = main.firstIndex;
main.firstIndex = i;
}
// zoom range covers at least 20 points, capped at the last point
main.diagramEndIndex = (int) (Common.Min(Common.Max(main.diagramEndIndex,main.firstIndex+20),main.pointCount-1));
main._d_zoom = true;
}
// origin and axis ends
main.canvasState.x0 = 30;
// The x axis runs from 30 px to width-40; the right margin holds the elevation labels and the axis
// unit.
main.canvasState.xm = main._canvas1.getPrefWidth()-40;
main.canvasState.y0 = main._canvas1.getPrefHeight()-30;
main.canvasState.ym = main._canvas1.getPrefHeight();
main._canvas1.ClearRect((double) (0),(double) (0),main._canvas1.getWidth(),main._canvas1.getHeight());
main._canvas1.DrawLine((double) (0),main.canvasState.y0,main.canvasState.xm,main.canvasState.y0,main.jfx.Colors.Black,(double) (1));
main._canvas1.DrawLine(main.canvasState.x0,main.canvasState.y0,main.canvasState.x0,(double) (0),main.jfx.Colors.Black,(double) (1));
main._canvas1.DrawRect((double) (0),(double) (0),main.canvasState.x0,main.canvasState.y0,main.jfx.Colors.ARGB(30,127,127,127),true,(double) (1));
main._canvas1.DrawRect(main.canvasState.xm,(double) (0),main._canvas1.getWidth(),main.canvasState.y0,main.jfx.Colors.ARGB(30,127,127,127),true,(double) (1));
if (main._mnzoom.getSelected()) {
main._canvas1.DrawText("<",5,main.canvasState.y0-30,main.jfx.DefaultFont((double) (30)).getObject(),main.jfx.Colors.Black,BA.getEnumFromString(TextAlignment.class,"LEFT"));
main._canvas1.DrawText(">",main.canvasState.xm+5,main.canvasState.y0-30,main.jfx.DefaultFont((double) (30)).getObject(),main.jfx.Colors.Black,BA.getEnumFromString(TextAlignment.class,"LEFT"));
}
x_old = main.canvasState.x0;
y_old = main.canvasState.y0;
if (main.pointCount>0 && (main._mnspd.getSelected() || main.hasElevation)) {
h_int = 0;
// elevation grid interval
if (main.maxElev-main.minElev>100) {
h_int = 100;
}else if (main.maxElev-main.minElev>50) {
h_int = 50;
}else {
h_int = 10;
}
// Example: minElev 237, maxElev 412 gives a range of 175, so h_int is 100 and the rounded range is
// 200 to 500.
y_roundmin = h_int*Common.Floor(main.minElev/h_int);
y_roundmax = h_int*Common.Ceil(main.maxElev/h_int);
// The bounds can only be equal when minElev equals maxElev and is a multiple of h_int; clearing
// hasElevation is a static change that lasts beyond this call.
if (y_roundmax>y_roundmin) {
y_scale = main.canvasState.y0/(y_roundmax-y_roundmin);
}else {
main.hasElevation = false;
}
// scales for cadence (max. 100 RPM), gradient (+/- 20%) and temperature (-10 to +40)
cad_scale = main.canvasState.y0/100;
scale = main.canvasState.y0/40;
temp_scale = main.canvasState.y0/50;
main._canvas1.DrawText("f=h(s)[m (km)]",40,15,main.jfx.DefaultFont((double) (15)).getObject(),main.jfx.Colors.Blue,BA.getEnumFromString(TextAlignment.class,"LEFT"));
if (main._mnspd.getSelected()) {
main._canvas1.DrawText("f=v(s)[km/h(km)]",40,30,main.jfx.DefaultFont((double) (15)).getObject(),main.jfx.Colors.Red,BA.getEnumFromString(TextAlignment.class,"LEFT"));
}
if (main._mnzoom.getSelected()) {
main._canvas1.DrawText("ZOOM",40,45,main.jfx.DefaultFont((double) (15)).getObject(),main.jfx.Colors.Black,BA.getEnumFromString(TextAlignment.class,"LEFT"));
}
// legend line counter
h_int = 1;
if (main._mncadence.getSelected()) {
main._canvas1.DrawText("Trittfrequenz [max. 100 RPM]",150,h_int*15,main.jfx.DefaultFont((double) (15)).getObject(),main.jfx.Colors.From32Bit(-16420595),BA.getEnumFromString(TextAlignment.class,"LEFT"));
h_int = h_int+1;
}
if (main._mntemp.getSelected()) {
main._canvas1.DrawText("Temperatur [-10 - +40 \u00b0C]",150,h_int*15,main.jfx.DefaultFont((double) (15)).getObject(),main.jfx.Colors.From32Bit(-7302347),BA.getEnumFromString(TextAlignment.class,"LEFT"));
h_int = h_int+1;
}
if (main._mngrad.getSelected()) {
main._canvas1.DrawText("Steigung [+/- 20%]",150,h_int*15,main.jfx.DefaultFont((double) (15)).getObject(),main.jfx.Colors.From32Bit(-1112593),BA.getEnumFromString(TextAlignment.class,"LEFT"));
h_int = h_int+1;
}
if (Common.Not(main._mntime.getSelected())) {
main._canvas1.DrawText("km",main.canvasState.xm+10,main.canvasState.y0+12,main.jfx.DefaultFont((double) (15)).getObject(),main.jfx.Colors.Black,BA.getEnumFromString(TextAlignment.class,"LEFT"));
// In distance mode y_new and x_end hold the axis start and end values in km.
y_new = main.trackPoints[main.firstIndex].dist;
x_end = main.trackPoints[main.diagramEndIndex].dist;
// Whole units spanned plus one, at least 1: a range from 3.4 to 12.9 km gives floor(9.5)+1 = 10,
// so the last point falls short of xm.
x_count = Common.Max(1,Common.Floor(main.trackPoints[main.diagramEndIndex].dist-main.trackPoints[main.firstIndex].dist)+1);
}else {
main._canvas1.DrawText("Min.",main.canvasState.xm+10,main.canvasState.y0+12,main.jfx.DefaultFont((double) (15)).getObject(),main.jfx.Colors.Black,BA.getEnumFromString(TextAlignment.class,"LEFT"));
// times are in ms, the axis shows minutes since the first point
y_new = (main.trackPoints[main.firstIndex].time-main.trackPoints[0].time)/60000.0;
x_end = (main.trackPoints[main.diagramEndIndex].time-main.trackPoints[0].time)/60000.0;
x_count = Common.Max(1,Common.Floor((main.trackPoints[main.diagramEndIndex].time-main.trackPoints[main.firstIndex].time)/60000.0)+1);
}
main.canvasState.xScale = (main.canvasState.xm-main.canvasState.x0)/x_count;
x_step = stepSize(x_count);
// The first grid line starts at the floor of the start value and may lie left of x0, so labels are
// only drawn inside the axis.
for (x = Common.Floor(y_new); !(x>x_end); x = x+x_step) {
x_new = main.canvasState.x0+(x-y_new)*main.canvasState.xScale;
main._canvas1.DrawLine(x_new,main.canvasState.y0,x_new,(double) (0),main.jfx.Colors.Gray,(double) (1));
if (x_new>main.canvasState.x0 && x_new<main.canvasState.xm) {
main._canvas1.DrawText(BA.NumberToString(x),x_new,main.canvasState.y0+12,main.jfx.DefaultFont((double) (12)).getObject(),main.jfx.Colors.Black,BA.getEnumFromString(TextAlignment.class,"CENTER"));
}
// minor ticks between the grid lines
for (j = 1; j<=4; j++) {
// Four ticks at fifths of the step: with a step of 5 they fall at +1, +2, +3 and +4.
x_tick = main.canvasState.x0+(x-y_new+x_step/5.0*j)*main.canvasState.xScale;
if (x_tick>main.canvasState.x0 && x_tick<main.canvasState.xm) {
main._canvas1.DrawLine(x_tick,main.canvasState.y0-5,x_tick,main.canvasState.y0+5,main.jfx.Colors.Gray,(double) (1));
}
}
}
if (main._mngrad.getSelected()) {
// zero line of the gradient
y_grad = main.canvasState.y0-scale*20;
main._canvas1.DrawLine(main.canvasState.x0,y_grad,main.canvasState.xm,y_grad,main.jfx.Colors.From32Bit(-1112593),(double) (1));
}
// The minimum of 1 keeps yScale finite for the speed axis; the raised value stays in maxSpeed.
main.maxSpeed = Common.Max(main.maxSpeed,1);
y = 0;
if (Common.Not(main._mnspd.getSelected())) {
y_step = stepSize(y_roundmax);
y_max = (int) y_roundmax;
}else {
y_step = stepSize(main.maxSpeed);
y_max = (int) main.maxSpeed;
}
// The left axis is in km/h when speed is shown, otherwise in rounded elevation; the elevation
// labels on the right are mapped from the same grid.
main.canvasState.yScale = main.canvasState.y0/y_max;
y_old = main.canvasState.y0;
for (; !(y>y_max); y = y+y_step) {
y_new = main.canvasState.y0-y*main.canvasState.yScale;
// only draw grid lines at least 20 px above the previous one
if (y_new<y_old-20) {
main._canvas1.DrawLine(main.canvasState.x0,y_new,main.canvasState.xm,y_new,main.jfx.Colors.Gray,(double) (1));
if (main._mnspd.getSelected()) {
main._canvas1.DrawText(BA.NumberToString(y),(double) (1),y_new,main.jfx.DefaultFont((double) (12)).getObject(),main.jfx.Colors.Red,BA.getEnumFromString(TextAlignment.class,"LEFT"));
}
if (main.hasElevation) {
// This maps the grid fraction y/y_max back onto the rounded elevation range.
x = Common.Floor(y/y_max*(y_roundmax-y_roundmin)+y_roundmin);
main._canvas1.DrawText(BA.NumberToString(x),main.canvasState.xm,y_new,main.jfx.DefaultFont((double) (12)).getObject(),main.jfx.Colors.Blue,BA.getEnumFromString(TextAlignment.class,"LEFT"));
}
y_old = y_new;
}
}
// pixels per ms on the time axis
x_scale = main.canvasState.xScale/60000.0;
{
// Up to two points past diagramEndIndex are drawn so the curves reach the right edge; the cap keeps the
// index within the array.
final int lastIndex = (int) (Common.Min(main.diagramEndIndex+2,main.pointCount-1));
for (i = main.firstIndex; i<=lastIndex; i++) {
if (Common.Not(main._mntime.getSelected())) {
x_new = main.canvasState.x0+main.canvasState.xScale*(main.trackPoints[i].dist-main.trackPoints[main.firstIndex].dist);
}else {
x_new = main.canvasState.x0+x_scale*(main.trackPoints[i].time-main.trackPoints[main.firstIndex].time);
}
if (main._mngrad.getSelected()) {
// -20% maps to y0 and +20% maps to the top edge.
y_grad = main.canvasState.y0-scale*(20+main.trackPoints[i].Grad);
main._canvas1.DrawLine(x_old,y_old_grad,x_new,y_grad,main.jfx.Colors.From32Bit(-1112593),(double) (1));
y_old_grad = y_grad;
}
if (main._mntemp.getSelected()) {
// -10 °C maps to y0 and +40 °C maps to the top edge.
y_temp = main.canvasState.y0-temp_scale*(10+main.trackPoints[i].Temp);
main._canvas1.DrawLine(x_old,y_old_temp,x_new,y_temp,main.jfx.Colors.From32Bit(-7302347),(double) (1));
y_old_temp = y_temp;
}
if (main._mnspd.getSelected()) {
y_new = main.canvasState.y0-main.canvasState.yScale*main.trackPoints[i].Speed;
main._canvas1.DrawLine(x_old,y_old,x_new,y_new,main.jfx.Colors.ARGB(150,255,0,0),(double) (1));
y_old = y_new;
}
if (main._mncadence.getSelected()) {
y_cad = main.canvasState.y0-cad_scale*main.trackPoints[i].Cad;
main._canvas1.DrawLine(x_old,y_old_cad,x_new,y_cad,main.jfx.Colors.From32Bit(-16420595),(double) (1));
y_old_cad = y_cad;
}
// elevation profile
y_elev = main.canvasState.y0-(main.trackPoints[i].Elev-y_roundmin)*y_scale;
main._canvas1.DrawLine(x_old,y_old_elev,x_new,y_elev,main.jfx.Colors.Blue,(double) (1));
try {
// This colour strip below the axis spans from the previous x to the current x.
main._canvas1.DrawRect(x_old,main.canvasState.y0+13,x_new-x_old,10,(Paint) main.trackPoints[i].color,true,(double) (0));
}
catch (Exception e) {
main.ba.setLastException(e);
main._canvas1.DrawRect(x_old,main.canvasState.y0+13,x_new-x_old,10,main.jfx.Colors.Gray,true,(double) (0));
}
y_old_elev = y_elev;
x_old = x_new;
}
}
}else if (main.trackNumber>0) {
appendStatus("Diagramm: keine ausreichenden Daten");
}
return "";
}
	
	public static String setZoom(boolean Zoom) throws Exception{
		_d_zoom = Zoom;
		if (Zoom && selectionStart == selectionEnd) {
			// Egyetlen kijelölt pont körül a pontok ötödét mutatjuk
			firstIndex = (int) Common.Max(selectionStart - pointCount / 10.0, 0.0);
			// With 100 points and selection 5, the window is 0 to min(20, 99) = 20. At selection
			// 95 it runs 85 to 99, cut short rather than shifted.
			diagramEndIndex = (int) Common.Min(firstIndex + pointCount / 5.0,pointCount - 1);
		}
		else if (Zoom) {
			firstIndex = (int) Common.Min(selectionStart, selectionEnd);
			diagramEndIndex = (int) Common.Max(selectionStart, selectionEnd);
		}
		else {
			firstIndex = 0;
			diagramEndIndex = pointCount - 1;
		}
		if (selectedTab == 1) drawDiagram(); 
		return "";
	}
}
