// Stand-in for the runtime class anywheresoftware.b4j.objects.DatePickerWrapper (not served by any registry):
// a JavaFX DatePicker; ticks are ms at local midnight.
package anywheresoftware.b4j.objects;

import java.time.Instant;
import java.time.ZoneId;

import javafx.scene.control.DatePicker;

public class DatePickerWrapper extends NodeWrapper<DatePicker> {
	public long getDateTicks() {
		return getObject().getValue().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	public void setDateTicks(long ticks) {
		getObject().setValue(Instant.ofEpochMilli(ticks).atZone(ZoneId.systemDefault()).toLocalDate());
	}
}
