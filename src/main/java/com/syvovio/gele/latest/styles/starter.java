package com.syvovio.gele.latest.styles;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * The starter service. It is created before the first activity lays out, sets up the process
 * globals and the logger and file provider, then lets waiting activities go on.
 */
public class starter extends Service {
	public static BA processBA;
	public static logger logger;
	public static fileprovider fileProvider;

	@Override
	public void onCreate() {
		super.onCreate();
		if (processBA == null) {
			(processBA = new BA(this, null, null, "com.syvovio.gele.latest.styles",
					"com.syvovio.gele.latest.styles.starter")).loadHtSubs(getClass());
		}
		main.initializeProcessGlobals();
		BA.LogInfo("** Service (starter) Create **");
		processBA.raiseEvent2(null, true, "service_create", false);
		ServiceHelper.StarterHelper.runWaitForLayouts();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static String _process_globals() throws Exception {
		logger = new logger();
		fileProvider = new fileprovider();
		return "";
	}

	public static String _service_create() throws Exception {
		logger._initialize(processBA);
		fileProvider._initialize(processBA);
		return "";
	}
}
