package KDR.Project;

import b4j.example.dateutils;
import b4j.example.httputils2service;
import b4j.example.pageorientation_static;
import b4j.example.paper_static;
import b4j.example.printer_static;
import b4j.example.printerjob_static;

import javafx.application.Application;

/**
 * JavaFX application class; every field below is static, so one copy is shared across the whole
 * process rather than held per instance.
 */
public class main extends Application {
    /**
     * Static flags start as false until code sets them.
     */
    public static boolean inCancelled,paused,inKmlPlacemark,inRoute,inSegment,inKmlCoordinates,inMetadata,inExtensions,secondaryPressed,inWaypoint,needsStore,inTrkOrRte,geolocPending,csvLoaded,_map1_flag,hasPois,stateFlagB7,_gpxwpmap_flag,_gpxsegment_flag,filterEnabled,stateFlagC2,busy,noElev,showAllFlag,memoryWarningShown;
    /**
     * Static strings start as null, not empty, so check for null before use.
     */
    public static String settingsFile,stringC0,_h_av,_h_mis,descriptionText,pathSeparator,workDir,csvDir,waypointDir,copyDestDir,csvFileName,fitFileName,descriptionValue,osmDir,_h_file,hgtDir,elevUrl,trackName,trackDesc,currentText,nameText,columnOrder,offlineMap,offlineUrl,offlinePath,offlineOption,stringF5,minZoom2,maxZoom2,geoDiff,defaultIcon;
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
    private static byte[][] byteTables;
}
