package KDR.Project;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.JFX;
import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;

/**
 * Starts the real program once per JVM (as its main does) in a fresh working directory, answers
 * its message boxes and runs code on the JavaFX thread.
 */
final class App {
	/** Texts of the message boxes the program showed, oldest first. */
	static final java.util.List<String> messages = new ArrayList<>();
	/** Buttons to press in the next message boxes (0 = first shown button); empty: the first. */
	static final Deque<Integer> answers = new ArrayDeque<>();
	static File dir;
	private static boolean started;

	private App() {
	}

	static synchronized void start() throws Exception {
		if (started)
			return;
		started = true;
		dir = Files.createTempDirectory("kdr").toFile();
		System.setProperty("user.dir", dir.getAbsolutePath());
		Thread t = new Thread(() -> main.main(new String[0]), "launcher");
		t.setDaemon(true);
		t.start();
		long end = System.currentTimeMillis() + 60000;
		while (!(main.mainForm != null && main.mainForm.IsInitialized() && main.mainForm.getObject().isShowing() && idle())) {
			if (main.mainForm != null)
				answer();
			if (System.currentTimeMillis() > end)
				throw new IllegalStateException("the program did not start");
			Thread.sleep(50);
		}
	}

	private static boolean idle() throws Exception {
		CompletableFuture<Boolean> f = new CompletableFuture<>();
		Platform.runLater(() -> f.complete(JFX.openAlert == null));
		return f.get(60, TimeUnit.SECONDS);
	}

	/** Presses a button of the open message box, if one is open. */
	static void answer() throws Exception {
		CompletableFuture<Void> f = new CompletableFuture<>();
		Platform.runLater(() -> {
			Alert a = JFX.openAlert;
			if (a != null) {
				messages.add(a.getContentText());
				int i = answers.isEmpty() ? 0 : answers.poll();
				((Button) a.getDialogPane().lookupButton(a.getButtonTypes().get(i))).fire();
			}
			f.complete(null);
		});
		f.get(60, TimeUnit.SECONDS);
	}

	/** Runs the code on the JavaFX thread and waits for it, answering message boxes meanwhile. */
	static <T> T fx(Callable<T> code) throws Exception {
		CompletableFuture<T> f = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				f.complete(code.call());
			} catch (Throwable e) {
				f.completeExceptionally(e);
			}
		});
		long end = System.currentTimeMillis() + 60000;
		while (!f.isDone()) {
			answer();
			if (System.currentTimeMillis() > end)
				throw new IllegalStateException("timeout on the JavaFX thread");
			Thread.sleep(20);
		}
		return f.get();
	}

	/** Starts a handler that opens a modal window, runs inDialog in it, then waits for the handler. */
	static void dialog(Callable<?> handler, Callable<?> inDialog) throws Exception {
		CompletableFuture<Object> f = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				f.complete(handler.call());
			} catch (Throwable e) {
				f.completeExceptionally(e);
			}
		});
		fx(inDialog);
		while (!f.isDone()) {
			answer();
			Thread.sleep(20);
		}
		f.get();
	}

	/** Empties the track, waypoint and stage lists, as a new start has them, with show-all off. */
	static void emptyLists() throws Exception {
		fx(() -> {
			main._lv1.getItems().Clear();
			main._tablewp.getItems().Clear();
			main._tabletour.getItems().Clear();
			main.showAllFlag = false;
			return null;
		});
	}

	/** The last message the program showed, "" if none since the last call. */
	static String lastMessage() {
		return messages.isEmpty() ? "" : messages.remove(messages.size() - 1);
	}

	/** Lets the program's file chooser answer with these paths, one per call ("" = cancelled). */
	static void choose(String... paths) {
		Deque<String> q = new ArrayDeque<>(java.util.List.of(paths));
		main.fileChooser = new FileChooserWrapper() {
			@Override
			public String ShowOpen(Form owner) {
				return q.isEmpty() ? "" : q.poll();
			}

			@Override
			public String ShowSave(Form owner) {
				return q.isEmpty() ? "" : q.poll();
			}
		};
	}

	/** Writes a text file in the working folder and returns it. */
	static File file(String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.writeString(f.toPath(), text);
		return f;
	}
}
