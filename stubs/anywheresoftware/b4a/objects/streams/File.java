// Stand-in for the B4A runtime (not B4A itself): files in the app's folders.
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class File {
	public static String getDirInternal() {
		return BA.applicationContext.getFilesDir().toString();
	}

	public static String getDirInternalCache() {
		return BA.applicationContext.getCacheDir().toString();
	}

	public static String getDirRootExternal() {
		return Environment.getExternalStorageDirectory().toString();
	}

	public static String Combine(String dir, String name) {
		return new java.io.File(dir, name).toString();
	}

	public static boolean Exists(String dir, String name) {
		return new java.io.File(dir, name).exists();
	}

	public static void MakeDir(String parent, String dir) {
		new java.io.File(parent, dir).mkdirs();
	}

	public static boolean Delete(String dir, String name) {
		return new java.io.File(dir, name).delete();
	}

	public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
		return (OutputStreamWrapper) AbsObjectWrapper.ConvertToWrapper(new OutputStreamWrapper(),
				new FileOutputStream(new java.io.File(dir, name), append));
	}

	public static InputStreamWrapper OpenInput(String dir, String name) throws IOException {
		return (InputStreamWrapper) AbsObjectWrapper.ConvertToWrapper(new InputStreamWrapper(),
				new FileInputStream(new java.io.File(dir, name)));
	}

	/** Copies in to out; in is closed at the end, out stays open. */
	public static void Copy2(InputStream in, OutputStream out) throws IOException {
		try (InputStream i = in) {
			byte[] buffer = new byte[8192];
			for (int n; (n = i.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		}
	}

	public static void Copy(String dir1, String name1, String dir2, String name2) throws IOException {
		try (InputStream in = OpenInput(dir1, name1).getObject();
				OutputStream out = OpenOutput(dir2, name2, false).getObject()) {
			Copy2(in, out);
		}
	}

	/**
	 * Only Close is given here; B4A's OutputStream also has WriteBytes and Flush.
	 */
	public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
		public void Close() throws IOException {
			getObject().close();
		}
	}

	/**
	 * Empty here, unlike B4A's InputStream, which has Close and ReadBytes; callers reach the
	 * stream through getObject.
	 */
	public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
	}
}
