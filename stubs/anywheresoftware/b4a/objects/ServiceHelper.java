// Stand-in for the B4A runtime (not B4A itself): activities wait for the starter service.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.Intent;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ServiceHelper {
	public static class StarterHelper {
		private static boolean started;
		private static final ArrayList<Runnable> waiting = new ArrayList<>();

		/** True when the starter has run; else r waits for it and the starter service is started. */
		public static boolean startFromActivity(Activity activity, BA processBA, Runnable r, boolean notUsed) {
			if (started) {
				return true;
			}
			waiting.add(r);
			activity.startService(new Intent().setClassName(activity, activity.getPackageName() + ".starter"));
			return false;
		}

		/** Called by the starter once its Service_Create has run. */
		public static void runWaitForLayouts() {
			started = true;
			waiting.forEach(BA.handler::post);
			waiting.clear();
		}
	}
}
