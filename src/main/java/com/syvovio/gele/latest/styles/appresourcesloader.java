/*
 * Copies the bundled page files out of the APK assets into internal storage and reports through a
 * resumable sub whether every file went through. load starts the recursive copyAssets at the asset
 * folder "www". isLoaded lets a caller skip the copy when index.html is already in place, and
 * b4xvue takes the same path from folder.
 */
package com.syvovio.gele.latest.styles;

import android.content.res.AssetManager;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Copies the page files (assets/www) to the www folder under File.DirInternal, where the pages
 * load from.
 */
public class appresourcesloader extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	/**
	 * Filled by reflection by the first instance to initialize; later instances reuse it.
	 */
	private static HashMap<String, Method> htSubs;

	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "com.syvovio.gele.latest.styles.appresourcesloader");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
		}
		// Raised on every _initialize, not only the first, so _class_globals runs again each time.
		ba.raiseEvent2(null, true, "class_globals", false);
	}

	public Common __c = null;

	public static String folder() {
		return File.Combine(File.getDirInternal(), "www");
	}

	public String _class_globals() throws Exception {
		return "";
	}

	public String _initialize(BA _ba) throws Exception {
		innerInitialize(_ba);
		return "";
	}

	/**
	 * Only index.html is checked, so a folder holding just that file counts as loaded.
	 */
	public boolean isLoaded() {
		return File.Exists(folder(), "index.html");
	}

	/** Completes with True once every file is copied, or False when a copy fails. */
	public Common.ResumableSubWrapper load() throws Exception {
		// resume is called once with a null result and does all the copying before load returns
		// the wrapper.
		ResumableSub_Load rsub = new ResumableSub_Load();
		rsub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}

	/** Copies the asset folder path and everything below it; a name without children is a file. */
	private static void copyAssets(AssetManager assets, String path) throws IOException {
		// A name with no children, such as www/index.html, takes the file branch below; a null
		// list is handled the same way.
		String[] children = assets.list(path);
		if (children == null || children.length == 0) {
			// The asset path is reused under DirInternal, so www/index.html lands in
			// DirInternal/www/index.html; append false overwrites an earlier copy.
			File.OutputStreamWrapper out = File.OpenOutput(File.getDirInternal(), path, false);
			File.Copy2(assets.open(path), out.getObject());
			out.Close();
			return;
		}
		// The folder is made before its children are copied, so their OpenOutput calls find it.
		File.MakeDir(File.getDirInternal(), path);
		for (String child : children) {
			copyAssets(assets, path + "/" + child);
		}
	}

	public static class ResumableSub_Load extends BA.ResumableSub {
		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			try {
				copyAssets(BA.applicationContext.getAssets(), "www");
				Common.ReturnFromResumableSub(this, true);
			} catch (IOException e) {
				// One failing file ends the whole copy, and the files copied before it stay.
				BA.printException(e, true);
				Common.ReturnFromResumableSub(this, false);
			}
		}
	}

	@Override
	public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
		return BA.SubDelegator.SubNotFound;
	}
}
