/*
 * A modal dialog for the bike-speed settings. _initialize loads the "SelectSpeed" layout into a
 * utility window owned by the main form. _showdialog clears _ok, blocks in ShowAndWait until the
 * window closes, and then reports whether OK closed it. The datefield subclass adds helpers that
 * set and read the picker in DateTime ticks.
 */
package KDR.Project;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4j.objects.DatePickerWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

// Dialog for the bike-speed model: speeds, gradient limits and the start date and time.
public class selectspeed {
public BA ba;
public Form _frm;
public TextInputControlWrapper.TextFieldWrapper _txt_sd,_txt_su,_txt_ve,_txt_vd,_txt_vu,_txthr,_txtmin,_txtsec;
public datefield _datepicker;
/**
 * _ok is true only after the OK button closed the window; each _showdialog call clears it again.
 */
public boolean _ok;
public static class datefield extends DatePickerWrapper {
public String _setdateticks(long _ticks) throws Exception{
setDateTicks(_ticks);
return "";
}
public String _now() throws Exception{
setDateTicks(DateTime.getNow());
return "";
}
// the chosen date as text in the current DateTime date format
public String _getdate() throws Exception{
return DateTime.Date(getDateTicks());
}
}
public String _initialize(BA _ba) throws Exception{
ba = new FxBA("KDR.Project","KDR.Project.selectspeed",null);
ba.loadHtSubs(this);
_frm = new Form();
_frm.Initialize(ba,"frm",-1,-1);
_frm.getRootPane().LoadLayout(ba,"SelectSpeed");
_frm.setTitle("Zeit für Fahrradtour");
_frm.SetFormStyle("UTILITY");
_frm.SetOwner(main.mainForm);
return "";
}
public boolean _showdialog() throws Exception{
// Cleared before showing, so an earlier OK is not reported when this time the window is closed
// with Cancel or from its title bar.
_ok = false;
// ShowAndWait blocks until the form closes. Because _btnok_action sets _ok before calling Close,
// the value is ready when this line returns.
_frm.ShowAndWait();
return _ok;
}
public String _btnok_action() throws Exception{
_ok = true;
_frm.Close();
return "";
}
public String _btncancel_action() throws Exception{
// Cancel only closes the window and leaves _ok false, so _showdialog returns false.
_frm.Close();
return "";
}
public static String _process_globals() throws Exception{
return "";
}
}
