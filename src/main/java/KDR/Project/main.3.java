package KDR.Project;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.MenuItemWrapper;

import javafx.application.Application;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * JavaFX entry class. The static initializer builds the shared BA and sets every process global
 * before start runs.
 */
public class main extends Application {

    /**
     * Record type with a name and a coordinate text. Until Initialize is called, IsInitialized is
     * false and both strings are null.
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
            IsInitialized = true;
            name = "";
            Coordinates = "";
        }
        @Override
        public String toString() {
            // Text form comes from the BA helper rather than from listing the fields by hand.
            return BA.TypeToString(this, false);
        }}
    /**
     * One BA shared by the whole class. It is created once, during class initialization, before
     * start can run.
     */
    public static BA ba;
    static {
        // Must come first in the static block, because every later step raises events or registers
        // handlers through this object.
        ba = new FxBA("KDR.Project", "KDR.Project.main", null);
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
        // Resets every global to null, zero, false or an empty string. This runs once per class
        // load, so a fresh process always starts from these values.
        __c = null;
        _appversion = "";
        _apptitle = "";
        _jfx = null;
        _mainform = null;
        _extraform = null;
        _downloadform = null;
        _editnameform = null;
        _elevcorrform = null;
        _optimizeform = null;
        _coordform = null;
        _secondaryform = null;
        _infoform = null;
        _tilecopyform = null;
        _newtimeform = null;
        _infoform2 = null;
        _csvform = null;
        _elevhysteresisform = null;
        _geolocationform = null;
        _previewform = null;
        _mnbar = null;
        _mnmumfile = null;
        _mngpxrtestore = null;
        _mnfastsave = null;
        _mnclose = null;
        _mnuabout = null;
        _mnundo = null;
        _mnundowp = null;
        _mngeoloc = null;
        _mnwpsave = null;
        _mnpause = null;
        _mnrtelist = null;
        _mndwmldmap = null;
        _mncheckupdate = null;
        _mnonlinemap = null;
        _mntileinfo = null;
        _mnlv1showall = null;
        _mntilecopy = null;
        _mncsvformat = null;
        _mnelevhysterese = null;
        _mntable2ahw = null;
        _mngpxtrksave = null;
        _mnlv1tolist = null;
        _mnctxtlremove = null;
        _mnctxtlselect = null;
        _mnexpetappen = null;
        _mnctxtleditname = null;
        _mncopyrange = null;
        _mnfitmark = null;
        _mngpxturnwp = null;
        _mnlv1unvisible = null;
        _mntime = null;
        _mnwpall = null;
        _mnaddpoint = null;
        _mninspoint = null;
        _mnmovpoint = null;
        _mnnewtrack = null;
        _mnwpnew = null;
        _mnspd = null;
        _mngrad = null;
        _mntemp = null;
        _mncadence = null;
        _mntp2wp = null;
        _mntable2hwdel = null;
        _mntable2renumber = null;
        _mnautozoom = null;
        _mntpcenter = null;
        _mnzoom = null;
        _mnosmauto = null;
        _tiletablectxdel = null;
        _tiletablectxdwn = null;
        _mnbikespeed = null;
        _mntp2rtpt = null;
        _mnswpformat = null;
        _table1 = null;
        _table2 = null;
        _tablewp = null;
        _tiletable = null;
        _tableviewcsv = null;
        _tabletour = null;
        _lv1 = null;
        _listviewcsv1 = null;
        _tabpane1 = null;
        _tab1 = null;
        _tab2 = null;
        _tab3 = null;
        _tabwp = null;
        _tabtour = null;
        _canvas1 = null;
        _wv2 = null;
        _webview1 = null;
        _infowindow = null;
        _infowindowdesclabel = null;
        _infowindowtitlelabel = null;
        _tourlabel = null;
        _pre1 = null;
        _scr = null;
        _image1 = null;
        _image2 = null;
        _image3 = null;
        _image4 = null;
        _image5 = null;
        _image6 = null;
        _image7 = null;
        _image8 = null;
        _image9 = null;
        _c_icon = null;
        _marker1 = null;
        _marker2 = null;
        _marker3 = null;
        _pb1 = null;
        _colorpic = null;
        _combobox1 = null;
        _combobox2 = null;
        _combobox3 = null;
        _combobox4 = null;
        _combobox5 = null;
        _combobox6 = null;
        _combobox7 = null;
        _combobox8 = null;
        _combobox9 = null;
        _datepicker1 = null;
        _geolocdatepicker1 = null;
        _slider1 = null;
        _slider2 = null;
        _slider3 = null;
        _elevslider1 = null;
        _geoloccomboboxhr = null;
        _geoloccomboboxmin = null;
        _geoloccomboboxsec = null;
        _btn_left = null;
        _btn_right = null;
        _btn_up = null;
        _btn_dwn = null;
        _btnelevcorrdoit = null;
        _geolocbtndo = null;
        _geolocbtncancel = null;
        _btnat = null;
        _btndwnstart = null;
        _btnoptcont = null;
        _btnoptcancel = null;
        _btnoptundo = null;
        _btntcdir = null;
        _btntccancel = null;
        _btntccont = null;
        _elevbtncancel = null;
        _elevbtnenter = null;
        _btncsventer = null;
        _btncsvcancel = null;
        _btncsv3 = null;
        _btncsv4 = null;
        _btncsvset = null;
        _btncsvdelete = null;
        _rbcedms = null;
        _rbcedd = null;
        _rbdwnarea = null;
        _rbdwntrack = null;
        _rbosmandformat = null;
        _checkhidden = null;
        _closeinfowindowbutton = null;
        _radiobutton1 = null;
        _radiobutton2 = null;
        _rbobenlinks = null;
        _rbuntenrechts = null;
        _textfield1 = null;
        _textfield2 = null;
        _txtname = null;
        _infotab0 = null;
        _infobox = null;
        _lbltiles = null;
        _txttileinfo = null;
        _txtdesc = null;
        _txtmaxcopylat = null;
        _txtmincopylon = null;
        _txtmaxcopylon = null;
        _txtmincopylat = null;
        _txttcminz = null;
        _txttcmaxz = null;
        _elevtextfield1 = null;
        _geoloctextfield1 = null;
        _txtceelev = null;
        _txtcelat = null;
        _txtcelon = null;
        _txtcename = null;
        _txtoptdist = null;
        _txtoptdeg = null;
        _txtcecmt = null;
        _txtelevcorr = null;
        _txtmaxzoom = null;
        _txtminzoom = null;
        _txtmapname = null;
        _txtdwnurl = null;
        _txtdwnopt = null;
        _txtdwnpath = null;
        _txtdwnage = null;
        _txtmindwld = null;
        _txtmaxdwld = null;
        _txtcetype = null;
        _lbldownld = null;
        _lbltrkname = null;
        _lbldownindex = null;
        _lbltileinfo = null;
        _lbldwnage = null;
        _lblcopypath = null;
        _main_label1 = null;
        _lblelevcorr1 = null;
        _lblopt1 = null;
        _txttc1 = null;
        _label4 = null;
        _list1 = null;
        _list2 = null;
        _list3 = null;
        _list4 = null;
        _list5 = null;
        _list6 = null;
        _list7 = null;
        _listindex = 0;
        _collection1 = null;
        _collection2 = null;
        _collection3 = null;
        _h_f = null;
        _min_lat = 0.0;
        _max_lat = 0.0;
        _min_lon = 0.0;
        _max_lon = 0.0;
        _last_lat = 0.0;
        _last_lon = 0.0;
        _coord1 = 0.0;
        _coord2 = 0.0;
        _coord3 = 0.0;
        _coord4 = 0.0;
        _coord5 = 0.0;
        _coord6 = 0.0;
        _coord7 = 0.0;
        _coord8 = 0.0;
        _coord9 = 0.0;
        _coord10 = 0.0;
        _coord11 = 0.0;
        _coord12 = 0.0;
        _coord13 = 0.0;
        _coord14 = 0.0;
        _coord15 = 0.0;
        _coord16 = 0.0;
        _coord17 = 0.0;
        _coord18 = 0.0;
        _coord19 = 0.0;
        _coord20 = 0.0;
        _coord21 = 0.0;
        _coord22 = 0.0;
        _coord23 = 0.0;
        _coord24 = 0.0;
        _coord25 = 0.0;
        _coord26 = 0.0;
        _coord27 = 0.0;
        _coord28 = 0.0;
        _coord29 = 0.0;
        _coord30 = 0.0;
        _coord31 = 0.0;
        _coord32 = 0.0;
        _coord33 = 0.0;
        _coord34 = 0.0;
        _coord35 = 0.0;
        _cur_zoom = 0;
        _last_zoom = 0;
        _num1 = 0;
        _num2 = 0;
        _num3 = 0;
        _num4 = 0;
        _num5 = 0;
        _num6 = 0;
        _num7 = 0;
        _num8 = 0;
        _num9 = 0;
        _num10 = 0;
        _num11 = 0;
        _num12 = 0;
        _num13 = 0;
        _num14 = 0;
        _num15 = 0;
        _num16 = 0;
        _lv1_sel_line = 0;
        _num17 = 0;
        _num18 = 0;
        _num19 = 0;
        _num20 = 0;
        _num21 = 0;
        _num22 = 0;
        _num23 = 0;
        _num24 = 0;
        _num25 = 0;
        _num26 = 0;
        _num27 = 0;
        // Width and height start at zero. Code that divides by them must wait until a real size is
        // assigned.
        _map_width = 0;
        _map_height = 0;
        _num28 = 0;
        _num29 = 0;
        _flag1 = false;
        _flag2 = false;
        _flag3 = false;
        _flag4 = false;
        _flag5 = false;
        _flag6 = false;
        _d_zoom = false;
        _flag7 = false;
        _flag8 = false;
        _flag9 = false;
        _flag10 = false;
        _flag11 = false;
        _flag12 = false;
        _flag13 = false;
        _flag14 = false;
        _flag15 = false;
        _flag16 = false;
        _flag17 = false;
        _flag18 = false;
        _flag19 = false;
        _flag20 = false;
        _flag21 = false;
        _map1_flag = false;
        _flag22 = false;
        _flag23 = false;
        _gpxwpmap_flag = false;
        _gpxsegment_flag = false;
        _flag24 = false;
        _flag25 = false;
        _flag26 = false;
        _flag27 = false;
        _flag28 = false;
        _flag29 = false;
        _text1 = "";
        _text2 = "";
        _h_av = "";
        _h_mis = "";
        _text3 = "";
        _text4 = "";
        _text5 = "";
        _text6 = "";
        _text7 = "";
        _text8 = "";
        _text9 = "";
        _text10 = "";
        _text11 = "";
        _text12 = "";
        _h_file = "";
        _text13 = "";
        _text14 = "";
        _text15 = "";
        _text16 = "";
        _text17 = "";
        _text18 = "";
        _text19 = "";
        _text20 = "";
        _text21 = "";
        _text22 = "";
        _text23 = "";
        _text24 = "";
        _text25 = "";
        _text26 = "";
        _text27 = "";
        _text28 = "";
        _timestamp = 0L;
        _printnode_static = null;
        _printpane_static = null;
        _paper_static = null;
        _pageorientation_static = null;
        _printer_static = null;
        _printerjob_static = null;
        _printsettings_static = null;
        _printlayout_static = null;
    }
	/**
	 * These declarations come after the static block and have no initializers, so the block's
	 * assignments stand. Adding "= value" here would overwrite them, because static initializers
	 * run in textual order.
	 */
	public static Common __c;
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
	public static MenuItemWrapper.CheckMenuItemWrapper _mntime;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnwpall;
	public static MenuItemWrapper.CheckMenuItemWrapper _mnaddpoint;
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
	public static int _map_width;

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
            Form f_f = new Form();
            // Wraps the stage given by JavaFX in a Form with an initial size of 1000 by 750.
            f_f.initWithStage(ba, stage, 1000.0, 750.0);
            // The handler receives two parameters: the form, and the raw command-line arguments as
            // one String array. With no arguments, the array is empty, not null.
            ba.raiseEvent(null, "appstart", f_f, (Object[])(String[])getParameters().getRaw().toArray(new String[0]));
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
}
