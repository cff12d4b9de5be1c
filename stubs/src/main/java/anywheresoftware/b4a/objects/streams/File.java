// Stand-in for the runtime class anywheresoftware.b4a.objects.streams.File (not served by any registry).
package anywheresoftware.b4a.objects.streams;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Properties;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

/** Files by folder and name; the assets folder (getDirAssets) is the classpath folder "Files/". */
public class File {
	private static final String ASSETS = "AssetsDir";

	public static String getDirAssets() {
		return ASSETS;
	}

	public static String getDirApp() {
		return System.getProperty("user.dir");
	}

	public static String getDirTemp() {
		return System.getProperty("java.io.tmpdir");
	}

	private static java.io.File file(String dir, String name) {
		return new java.io.File(dir, name);
	}

	private static URL asset(String name) {
		return File.class.getClassLoader().getResource("Files/" + name);
	}

	public static boolean Exists(String dir, String name) {
		return ASSETS.equals(dir) ? asset(name) != null : file(dir, name).exists();
	}

	public static boolean IsDirectory(String dir, String name) {
		return file(dir, name).isDirectory();
	}

	public static void MakeDir(String parent, String name) {
		file(parent, name).mkdirs();
	}

	/** The names of the files and folders in the folder; an uninitialized List when it cannot be read. */
	public static List ListFiles(String dir) {
		List list = new List();
		String[] names = new java.io.File(dir).list();
		if (names != null)
			list.setObject(new ArrayList<Object>(Arrays.asList(names)));
		return list;
	}

	public static String GetName(String path) {
		return new java.io.File(path).getName();
	}

	public static String GetFileParent(String path) {
		String parent = new java.io.File(path).getParent();
		return parent == null ? "" : parent;
	}

	public static String Combine(String dir, String name) {
		return file(dir, name).toString();
	}

	public static InputStreamWrapper OpenInput(String dir, String name) throws IOException {
		InputStreamWrapper in = new InputStreamWrapper();
		if (ASSETS.equals(dir)) {
			URL url = asset(name);
			if (url == null)
				throw new FileNotFoundException(name);
			in.setObject(url.openStream());
		} else
			in.setObject(new FileInputStream(file(dir, name)));
		return in;
	}

	public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
		OutputStreamWrapper out = new OutputStreamWrapper();
		out.setObject(new FileOutputStream(file(dir, name), append));
		return out;
	}

	public static void Copy(String dirSource, String nameSource, String dirTarget, String nameTarget) throws IOException {
		try (InputStream in = OpenInput(dirSource, nameSource).getObject();
				OutputStream out = new FileOutputStream(file(dirTarget, nameTarget))) {
			in.transferTo(out);
		}
	}

	/** Copies the input to its end and closes it; the output stays open. */
	public static void Copy2(InputStream in, OutputStream out) throws IOException {
		try (in) {
			in.transferTo(out);
		}
	}

	/** False when the file or folder is missing or cannot be deleted (folders only when empty). */
	public static boolean Delete(String dir, String name) {
		return file(dir, name).delete();
	}

	public static long LastModified(String dir, String name) {
		return file(dir, name).lastModified();
	}

	public static long Size(String dir, String name) {
		return file(dir, name).length();
	}

	public static String ReadString(String dir, String name) throws IOException {
		try (InputStream in = OpenInput(dir, name).getObject()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static void WriteString(String dir, String name, String text) throws IOException {
		try (OutputStream out = new FileOutputStream(file(dir, name))) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Reads a file in the java.util.Properties text format (UTF-8); the Map keeps the file's order. */
	public static Map ReadMap(String dir, String name) throws IOException {
		// Here the entries come back in the file's order, unlike B4X's File.ReadMap, which does
		// not promise that order.
		final LinkedHashMap<Object, Object> entries = new LinkedHashMap<>();
		Properties p = new Properties() {
			@Override
			public synchronized Object put(Object key, Object value) {
				entries.put(key, value);
				return super.put(key, value);
			}
		};
		try (Reader r = new InputStreamReader(OpenInput(dir, name).getObject(), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		Map map = new Map();
		map.setObject(entries);
		return map;
	}

	public static String GetUri(String dir, String name) {
		return ASSETS.equals(dir) ? asset(name).toString() : file(dir, name).toURI().toString();
	}

	public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
		public void Close() throws IOException {
			getObject().close();
		}
	}

	public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
		public void Close() throws IOException {
			getObject().close();
		}
	}

	/** Writes UTF-8 text, each line ended with "\n". */
	public static class TextWriterWrapper extends AbsObjectWrapper<BufferedWriter> {
		public void Initialize(OutputStream out) {
			setObject(new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8)));
		}

		public void WriteLine(String text) throws IOException {
			getObject().write(text + "\n");
		}

		public void WriteList(List list) throws IOException {
			for (Object item : list.getObject())
				WriteLine(BA.ObjectToString(item));
		}

		public void Flush() throws IOException {
			getObject().flush();
		}

		public void Close() throws IOException {
			getObject().close();
		}
	}

	/** Reads UTF-8 text line by line ("\n", "\r\n" or "\r"). */
	public static class TextReaderWrapper extends AbsObjectWrapper<BufferedReader> {
		public void Initialize(InputStream in) {
			setObject(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
		}

		/** The next line, null at the end. */
		public String ReadLine() throws IOException {
			return getObject().readLine();
		}

		public List ReadList() throws IOException {
			List list = new List();
			list.Initialize();
			for (String line; (line = ReadLine()) != null;)
				list.Add(line);
			return list;
		}

		public void Close() throws IOException {
			getObject().close();
		}
	}
}
