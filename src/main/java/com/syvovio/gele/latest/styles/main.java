package com.syvovio.gele.latest.styles;

import com.pelveto.ironsource.ironsource;
import com.pelveto.ironsource.isadunit;
import com.pelveto.ironsource.isbannersize;

/**
 * Holds the process start. mainapp and starter find it by name; it runs every module's
 * Process_Globals once per process.
 */
public class main {
	private static boolean processGlobalsRun;

	public static void initializeProcessGlobals() {
		if (processGlobalsRun) {
			return;
		}
		processGlobalsRun = true;
		try {
			mainapp._process_globals();
			starter._process_globals();
			configurationmanager._process_globals();
			b4xvue._process_globals();
			ironsource._process_globals();
			isadunit._process_globals();
			isbannersize._process_globals();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
