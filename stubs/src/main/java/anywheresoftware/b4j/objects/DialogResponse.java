// Stand-in for the runtime class anywheresoftware.b4j.objects.DialogResponse (not served by any
// registry): the values JFX.Msgbox2 returns.
package anywheresoftware.b4j.objects;

public class DialogResponse {
	public static final int POSITIVE = -1;
	public static final int NEGATIVE = -2;
	public static final int CANCEL = -3;
}
