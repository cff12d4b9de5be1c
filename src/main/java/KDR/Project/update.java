/*
 * Checks for a newer program version. It reads the address from the Java property update.url and
 * fetches it with java.net.http. The first word of the answer is taken as the newest version and
 * compared with main.appVersion part by part through _compareversions. Every outcome, error cases
 * included, ends in a message box on the main form, and the method returns "".
 */
package KDR.Project;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.JFX;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

public class update {
public static String _process_globals() throws Exception{
return "";
}
// The update source is the Java property update.url (e.g. -Dupdate.url=...); its answer is the newest version text.
public static String _checkforupdate() throws Exception{
String _url = Common.GetSystemProperty("update.url","");
String _title = "Programm-Aktualisierung";
String _newest = "";
// The property's default is "", so an unset property stops here with a hint, before any network
// access.
if (_url.length()==0) {
JFX.Msgbox(main.mainForm,"Keine Update-Quelle eingestellt (Java-Eigenschaft update.url).",_title);
return "";
 }
try {
// The connection attempt is limited to 5 seconds. Redirect.NORMAL follows redirects, except from
// HTTPS to HTTP.
HttpClient _client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).followRedirects(HttpClient.Redirect.NORMAL).build();
HttpResponse<String> _res = _client.send(HttpRequest.newBuilder(URI.create(_url)).timeout(Duration.ofSeconds(10)).build(),HttpResponse.BodyHandlers.ofString());
// Any status outside 200-299 becomes an exception, so for example a 404 reaches the same "not
// possible" message as a network failure, reading "HTTP 404".
if (_res.statusCode()/100!=2) throw new java.io.IOException("HTTP "+_res.statusCode());
// Only the first whitespace-separated word counts: a body of "1.4.2\nnotes" gives "1.4.2". An
// empty or blank body gives "", which the first branch below reports.
_newest = _res.body().trim().split("\\s+")[0];
 } catch (Exception e) {
// The catch also receives the IllegalArgumentException that URI.create throws for a malformed
// address, and it shows the address together with the exception text.
JFX.Msgbox(main.mainForm,"Update-Prüfung nicht möglich ("+_url+"): "+e,_title);
return "";
 }
// Branch order: no version named, installed version unknown, newer version available. Anything
// else, including an installed version higher than the newest, counts as current.
if (_newest.length()==0) {
JFX.Msgbox(main.mainForm,"Die Update-Quelle nennt keine Version.",_title);
 }else if (main.appVersion==null || main.appVersion.length()==0) {
JFX.Msgbox(main.mainForm,"Neueste Version: "+_newest+". Die installierte Version ist unbekannt.",_title);
 }else if (_compareversions(_newest,main.appVersion)>0) {
JFX.Msgbox(main.mainForm,"Neue Version "+_newest+" verfügbar (installiert: "+main.appVersion+").",_title);
 }else {
JFX.Msgbox(main.mainForm,"Das Programm ist aktuell (Version "+main.appVersion+").",_title);
 }
return "";
}
// Compares the numbers in two version texts part by part ("1.10" is newer than "1.9").
private static int _compareversions(String _a,String _b) {
// Each run of non-digits becomes one space, so "v1.10-beta2" gives the parts 1, 10 and 2. Text
// without digits gives one empty part, which is read as 0.
String[] _x = _a.replaceAll("[^0-9]+"," ").trim().split(" ");
String[] _y = _b.replaceAll("[^0-9]+"," ").trim().split(" ");
for (int _i = 0; _i<Math.max(_x.length,_y.length); _i++) {
// A missing or empty part counts as 0, so "1.2" equals "1.2.0".
long _p = _i<_x.length && _x[_i].length()>0 ? Long.parseLong(_x[_i]) : 0;
long _q = _i<_y.length && _y[_i].length()>0 ? Long.parseLong(_y[_i]) : 0;
// The first part that differs decides: for "1.10" against "1.9", 10 > 9 gives a positive result.
if (_p!=_q) return Long.compare(_p,_q);
 }
return 0;
}
}
