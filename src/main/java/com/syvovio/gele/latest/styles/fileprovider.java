/*
 * Gives other apps content Uris for files kept in a "shared" folder under internal storage.
 * _initialize creates the folder and remembers its path; getFileUri turns a file name in it into a
 * Uri by calling FileProvider through reflection.
 */
package com.syvovio.gele.latest.styles;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Shares files from the "shared" folder through the support library's FileProvider (authority
 * <package>.provider, paths in res/xml/provider_paths.xml).
 */
public class fileprovider extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	private static HashMap<String, Method> htSubs;

	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "com.syvovio.gele.latest.styles.fileprovider");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
		}
		ba.raiseEvent2(null, true, "class_globals", false);
	}

	public Common __c = null;
	public String sharedFolder = "";

	public String _class_globals() throws Exception {
		sharedFolder = "";
		return "";
	}

	public String _initialize(BA _ba) throws Exception {
		innerInitialize(_ba);
		// Set after innerInitialize because class_globals, raised there, resets sharedFolder to an
		// empty string.
		sharedFolder = File.Combine(File.getDirInternal(), "shared");
		File.MakeDir(File.getDirInternal(), "shared");
		return "";
	}

	/** The content Uri of a file in the shared folder. */
	public Object getFileUri(String fileName) throws Exception {
		// The context comes from this module's BA.
		JavaObject context = new JavaObject();
		context.InitializeContext(ba);
		JavaObject file = new JavaObject();
		file.InitializeNewInstance("java.io.File", new Object[]{sharedFolder, fileName});
		// getUriForFile throws IllegalArgumentException for a file outside the paths configured
		// for that authority, so fileName has to resolve inside the shared folder.
		return new JavaObject().InitializeStatic("android.support.v4.content.FileProvider").RunMethod("getUriForFile",
				new Object[]{context.getObject(), BA.applicationContext.getPackageName() + ".provider", file.getObject()});
	}

	@Override
	public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
		return BA.SubDelegator.SubNotFound;
	}
}
