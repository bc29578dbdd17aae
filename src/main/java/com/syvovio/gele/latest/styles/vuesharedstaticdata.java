/*
 * Builds a map of the app's label, version name and package name for the page.
 */
package com.syvovio.gele.latest.styles;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Code module: the app's facts that the page receives as b4xExportedData.
 */
public class vuesharedstaticdata {
	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}

	public static Map getSharedData(BA ba) throws Exception {
		String packageName = BA.applicationContext.getPackageName();
		// createMap reads its array as key, value pairs, so the three keys and their values must
		// keep this alternating order.
		return Common.createMap(new Object[]{"label", B4AApplication.getLabelName(), "versionName",
				BA.applicationContext.getPackageManager().getPackageInfo(packageName, 0).versionName, "packageName",
				packageName});
	}
}
