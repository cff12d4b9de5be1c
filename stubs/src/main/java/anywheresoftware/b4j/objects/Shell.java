// Stand-in for the runtime class anywheresoftware.b4j.objects.Shell (not served by any registry).
package anywheresoftware.b4j.objects;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

/** Runs a program in the background and raises <event>_ProcessCompleted(Success, ExitCode, StdOut,
 * StdErr) on the JavaFX thread. */
public class Shell {
	private String event;
	private final ArrayList<String> command = new ArrayList<>();
	private String workingDirectory = System.getProperty("user.dir");

	/** The executable is run as given, found on PATH like any command. */
	public void Initialize(String eventName, String executable, List args) {
		event = eventName.toLowerCase(BA.cul) + "_processcompleted";
		command.clear();
		command.add(executable);
		if (args != null && args.IsInitialized())
			for (Object a : args.getObject())
				command.add(BA.ObjectToString(a));
	}

	public String getWorkingDirectory() {
		return workingDirectory;
	}

	public void setWorkingDirectory(String dir) {
		workingDirectory = dir;
	}

	/** Starts the program and returns at once; after the timeout (ms) it is killed. */
	public void Run(final BA ba, final long timeout) {
		final ProcessBuilder pb = new ProcessBuilder(command).directory(new java.io.File(workingDirectory));
		background(() -> {
			boolean success = false;
			int exitCode = -1;
			String out = "", err;
			try {
				Process p = pb.start();
				CompletableFuture<String> stdOut = read(p.getInputStream());
				CompletableFuture<String> stdErr = read(p.getErrorStream());
				success = p.waitFor(timeout, TimeUnit.MILLISECONDS);
				if (success)
					exitCode = p.exitValue();
				else
					p.destroyForcibly().waitFor();
				out = stdOut.get();
				err = (success ? "" : "Timeout " + timeout + " ms\n") + stdErr.get();
			} catch (Exception e) {
				err = String.valueOf(e.getMessage());
			}
			ba.raiseEventFromDifferentThread(this, event, success, exitCode, out, err);
		});
	}

	private static void background(Runnable r) {
		Thread t = new Thread(r, "Shell");
		t.setDaemon(true);
		t.start();
	}

	private static CompletableFuture<String> read(final InputStream in) {
		return CompletableFuture.supplyAsync(() -> {
			try (in) {
				return new String(in.readAllBytes(), Charset.defaultCharset());
			} catch (java.io.IOException e) {
				return "";
			}
		}, Shell::background);
	}
}
