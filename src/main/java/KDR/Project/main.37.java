package KDR.Project;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.CanvasWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.MenuItemWrapper;

import javafx.application.Application;
import javafx.scene.paint.Paint;
import javafx.scene.text.TextAlignment;

public class main extends Application{

	public static BA ba = new FxBA("KDR.Project", "KDR.Project.main", null);
	public static JFX jfx;
	public static Form mainForm;
    public static MenuItemWrapper.CheckMenuItemWrapper _mntime = null;
    public static MenuItemWrapper.CheckMenuItemWrapper _mnspd = null;
    public static MenuItemWrapper.CheckMenuItemWrapper _mngrad = null;
    public static MenuItemWrapper.CheckMenuItemWrapper _mntemp = null;
    public static MenuItemWrapper.CheckMenuItemWrapper _mncadence = null;
    public static MenuItemWrapper.CheckMenuItemWrapper _mnzoom = null;
    public static CanvasWrapper _canvas1 = null;
    public static _tp[] trackPoints;
    public static _cv canvasState;
    public static double minElev = 0;
    public static double maxElev = 0;
    public static double maxSpeed = 0;
    public static double startTime = 0;
    public static double endTime = 0;
    public static int pointCount = 0;
    public static int selectionStart = 0;
    public static int selectionEnd = 0;
    public static int firstIndex = 0;
    public static int endIndex2 = 0;
    public static int trackNumber = 0;
    public static boolean hasElevation = false;
    public static boolean _d_zoom = false;

// Draws the track diagram on the canvas: elevation plus the selected series
// (speed, gradient, temperature, cadence) over distance or time.
public static String drawDiagram() throws Exception{
double y_step = 0, y_new = 0, scale = 0, d_scale = 0, temp_scale = 0, x_new = 0, x_tick = 0, y_zero = 0, x_scale = 0, y_scale = 0, x = 0, y = 0, y_roundmin = 0, y_roundmax = 0, y_old = 0, y_cad = 0, y_old_cad = 0, x_step = 0, x_old = 0, y_grad = 0, y_old_grad = 0, y_temp = 0, y_old_temp = 0, y_elev = 0, y_old_elev = 0, x_count = 0;
int i = 0, j = 0, h_int = 0, w_int = 0;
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
main.endIndex2 = (int) (Common.Max(0,main.pointCount-1));
}else if (Common.Not(main._d_zoom)) {
main.firstIndex = main.selectionStart;
main.endIndex2 = main.selectionEnd;
if (main.endIndex2<main.firstIndex) {
i = main.firstIndex;
main.endIndex2 = main.firstIndex;
main.firstIndex = i;
}
// zoom range covers at least 20 points, capped at the last point
main.endIndex2 = (int) (Common.Min(Common.Max(main.endIndex2,main.firstIndex+20),main.pointCount-1));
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
d_scale = main.canvasState.y0/100;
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
// In distance mode y_new and y_zero hold the axis start and end values in km.
y_new = main.trackPoints[main.firstIndex].dist;
y_zero = main.trackPoints[main.endIndex2].dist;
// Whole units spanned plus one, at least 1: a range from 3.4 to 12.9 km gives floor(9.5)+1 = 10,
// so the last point falls short of xm.
x_count = Common.Max(1,Common.Floor(main.trackPoints[main.endIndex2].dist-main.trackPoints[main.firstIndex].dist)+1);
}else {
main._canvas1.DrawText("Min.",main.canvasState.xm+10,main.canvasState.y0+12,main.jfx.DefaultFont((double) (15)).getObject(),main.jfx.Colors.Black,BA.getEnumFromString(TextAlignment.class,"LEFT"));
// times are in ms, the axis shows minutes since the first point
y_new = (main.trackPoints[main.firstIndex].time-main.trackPoints[0].time)/60000.0;
y_zero = (main.trackPoints[main.endIndex2].time-main.trackPoints[0].time)/60000.0;
x_count = Common.Max(1,Common.Floor((main.trackPoints[main.endIndex2].time-main.trackPoints[main.firstIndex].time)/60000.0)+1);
}
main.canvasState.xScale = (main.canvasState.xm-main.canvasState.x0)/x_count;
x_step = stepSize(x_count);
// The first grid line starts at the floor of the start value and may lie left of x0, so labels are
// only drawn inside the axis.
for (x = Common.Floor(y_new); !(x>y_zero); x = x+x_step) {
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
w_int = (int) y_roundmax;
}else {
y_step = stepSize(main.maxSpeed);
w_int = (int) main.maxSpeed;
}
// The left axis is in km/h when speed is shown, otherwise in rounded elevation; the elevation
// labels on the right are mapped from the same grid.
main.canvasState.yScale = main.canvasState.y0/w_int;
y_old = main.canvasState.y0;
for (; !(y>w_int); y = y+y_step) {
y_new = main.canvasState.y0-y*main.canvasState.yScale;
// only draw grid lines at least 20 px above the previous one
if (y_new<y_old-20) {
main._canvas1.DrawLine(main.canvasState.x0,y_new,main.canvasState.xm,y_new,main.jfx.Colors.Gray,(double) (1));
if (main._mnspd.getSelected()) {
main._canvas1.DrawText(BA.NumberToString(y),(double) (1),y_new,main.jfx.DefaultFont((double) (12)).getObject(),main.jfx.Colors.Red,BA.getEnumFromString(TextAlignment.class,"LEFT"));
}
if (main.hasElevation) {
// This maps the grid fraction y/w_int back onto the rounded elevation range.
x = Common.Floor(y/w_int*(y_roundmax-y_roundmin)+y_roundmin);
main._canvas1.DrawText(BA.NumberToString(x),main.canvasState.xm,y_new,main.jfx.DefaultFont((double) (12)).getObject(),main.jfx.Colors.Blue,BA.getEnumFromString(TextAlignment.class,"LEFT"));
}
y_old = y_new;
}
}
// pixels per ms on the time axis
x_scale = main.canvasState.xScale/60000.0;
{
// Up to two points past endIndex2 are drawn so the curves reach the right edge; the cap keeps the
// index within the array.
final int lastIndex = (int) (Common.Min(main.endIndex2+2,main.pointCount-1));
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
y_cad = main.canvasState.y0-d_scale*main.trackPoints[i].Cad;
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
}
