/*
 * Checks that App.start brings up the main window, that its menus and map are initialized, and
 * that startup reports falling back to default values.
 */
package KDR.Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest {
	@BeforeAll
	static void start() throws Exception {
		App.start();
	}

	@Test
	void mainWindowIsUpWithItsMenusBound() throws Exception {
		assertTrue(App.fx(() -> main.mainForm.getVisible()));
		// The first menu must be "Datei". Anything that is not a Menu yields "" and fails the
		// check.
		assertEquals("Datei", App.fx(() -> main._mnbar.getMenus().Get(0) instanceof javafx.scene.control.Menu m ? m.getText() : ""));
		assertTrue(App.fx(() -> main._mnclose.IsInitialized() && main._mnfastsave.IsInitialized() && main.mapPane.IsInitialized()));
		// Scans every message App recorded during startup for the mention of "Vorgabewerten".
		assertTrue(App.messages.stream().anyMatch(m -> m.contains("Vorgabewerten")));
	}
}
