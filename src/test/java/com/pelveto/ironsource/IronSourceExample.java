/*
 * Drives the ironSource wrappers end to end under Robolectric and prints each event they raise.
 * The process-wide ironsource module gets an app key and starts the SDK. A banner is then placed
 * on a panel and loaded, and the offerwall and rewarded video are shown. Events receives the
 * callbacks through subs named after each unit's event prefix, so "Banner" reaches
 * _banner_adloaded. The main looper is idled after each step so that queued callbacks run before
 * the next one.
 */
package com.pelveto.ironsource;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import anywheresoftware.b4a.*;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.object.JavaObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Runs the ironSource library on its stand-in SDK: mvn -B test -Dtest=IronSourceExample */
@RunWith(RobolectricTestRunner.class)
public class IronSourceExample {
	/**
	 * Its ba has the test process as parent, and loadHtSubs registers this class's sub methods so
	 * that raised events can be found by name.
	 */
	public static class Events extends B4AClass.ImplB4AClass {
		Events(BA process) {
			ba = new BA(process, this, null, "events");
			ba.loadHtSubs(getClass());
		}

		public void _banner_adloaded() { System.out.println("Banner: loaded"); }
		public void _wall_offerwallopened() { System.out.println("Offerwall: opened"); }
		/**
		 * getObject gives the wrapped Java map, so the printed text is the map's own toString.
		 */
		public void _wall_offerwalladcredited(Map credits) { System.out.println("Offerwall: credited " + credits.getObject()); }
		public void _wall_offerwallclosed() { System.out.println("Offerwall: closed"); }
		public void _video_rewardedvideoavailabilitychanged(boolean available) { System.out.println("Video: available " + available); }
		public void _video_rewardedvideoadopened() { System.out.println("Video: opened"); }
		public void _video_rewardedvideoadrewarded(Map reward) { System.out.println("Video: rewarded " + reward.getObject()); }
		public void _video_rewardedvideoadclosed() { System.out.println("Video: closed"); }
	}

	@Test
	public void run() throws Exception {
		// One process BA serves as parent for the receiver and every ad unit wrapper.
		BA process = new BA(RuntimeEnvironment.getApplication(), null, null, "example", "example");
		Events events = new Events(process);
		// Process globals are set up before the key is given and the SDK is started.
		ironsource._process_globals();
		ironsource._initialize(process, "example-app-key");
		ironsource._initializeironsource(process);

		ironsourcebannerad banner = new ironsourcebannerad();
		banner._initialize(process, events, "Banner");
		// The size comes by reflection from the static BANNER field of ISBannerSize.
		banner._initializebanner(new JavaObject().InitializeStatic("com.ironsource.mediationsdk.ISBannerSize").GetField("BANNER"));
		PanelWrapper screen = new PanelWrapper();
		screen.Initialize(process, "screen");
		// The panel is wrapped as a B4XView; the numbers are left 0, top 0, width 320 and height
		// 50.
		banner._addtoparent((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), screen.getObject()), 0, 0, 320, 50);
		banner._loadbanner();

		ironsourceofferwall offerwall = new ironsourceofferwall();
		offerwall._initialize(process, events, "Wall");
		ironsourcerewardedvideoad video = new ironsourcerewardedvideoad();
		video._initialize(process, events, "Video");
		// Idling delivers the callbacks queued so far, such as the banner's load and the video's
		// availability.
		shadowOf(Looper.getMainLooper()).idle();

		offerwall._showofferwall();
		shadowOf(Looper.getMainLooper()).idle();
		video._showad();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
