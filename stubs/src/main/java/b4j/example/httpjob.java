// Stand-in for the library class b4j.example.httpjob (not served by any registry): one HTTP GET
// with the JDK client off the JavaFX thread; when it ends, success or not, the event "jobdone"
// with the job is raised through the BA on the JavaFX thread.
package b4j.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

public class httpjob {
	public String _jobname = "";
	public boolean _success;
	public String _errormessage = "";
	private BA ba;
	private byte[] body;

	public String _initialize(BA ba, String name, Object target) {
		this.ba = ba;
		_jobname = name;
		return "";
	}

	public String _download(String url) {
		_success = false;
		_errormessage = "";
		try {
			HttpRequest req = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(60))
					.header("User-Agent", "KDR.Project (Java " + Runtime.version().feature() + ")").GET().build();
			httputils2service.client.sendAsync(req, HttpResponse.BodyHandlers.ofByteArray()).whenComplete(this::done);
		} catch (RuntimeException e) {
			done(null, e);
		}
		return "";
	}

	private void done(HttpResponse<byte[]> r, Throwable e) {
		if (e != null) {
			Throwable c = e.getCause() != null ? e.getCause() : e;
			_errormessage = c.getMessage() != null ? c.getMessage() : c.toString();
		} else if (r.statusCode() / 100 == 2) {
			body = r.body();
			_success = true;
		} else
			_errormessage = "HTTP-Status " + r.statusCode();
		ba.raiseEventFromDifferentThread(this, "jobdone", this);
	}

	public File.InputStreamWrapper _getinputstream() {
		File.InputStreamWrapper in = new File.InputStreamWrapper();
		in.setObject(new ByteArrayInputStream(body));
		return in;
	}

	public String _release() {
		body = null;
		return "";
	}
}
