// Stand-in for the runtime class anywheresoftware.b4a.objects.Timer (not served by any registry).
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.util.Duration;

/** Raises <name>_tick on the JavaFX thread every interval while enabled (outside the animation pulse, so a tick may open a modal dialog). */
public class Timer {
	private Timeline timeline;
	private boolean enabled;

	/** Sets event name and interval; the timer stays (or becomes) disabled. */
	public void Initialize(final BA ba, String eventName, long interval) {
		setEnabled(false);
		final String event = eventName.toLowerCase(BA.cul) + "_tick";
		timeline = new Timeline(new KeyFrame(Duration.millis(interval), e -> javafx.application.Platform.runLater(() -> {
			if (enabled)
				ba.raiseEvent(this, event);
		})));
		timeline.setCycleCount(Animation.INDEFINITE);
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		if (timeline == null || value == enabled)
			return;
		enabled = value;
		if (value)
			timeline.playFromStart();
		else
			timeline.stop();
	}
}
