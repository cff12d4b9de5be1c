// Stand-in for the runtime class anywheresoftware.b4j.objects.SliderWrapper (not served by any registry):
// a JavaFX Slider (event ValueChange(value)).
package anywheresoftware.b4j.objects;

import javafx.scene.control.Slider;

public class SliderWrapper extends NodeWrapper<Slider> {
	public double getValue() {
		return getObject().getValue();
	}

	public void setValue(double d) {
		getObject().setValue(d);
	}
}
