/*
 * Tests the ironSource unit wrappers against the SDK as run under Robolectric. Receiver records
 * each raised event as a short label, and for failures also the message. Before each test, setUp
 * builds a fresh process BA and sets up the module globals; start then gives the key and starts
 * the SDK. make initializes any unit by reflection with the receiver and an event prefix. events
 * advances the main looper by one second and drains the recorded labels, so each assertion sees
 * only what happened since the previous drain.
 */
package com.pelveto.ironsource;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import anywheresoftware.b4a.*;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IronSourceTest {
	/**
	 * Sub names are the unit's prefix, an underscore and the lowercased event name. Labels such as
	 * "opened", "closed" and "available:" are shared by several units, so a test tells them apart
	 * only by which unit it drove.
	 */
	public static class Receiver extends B4AClass.ImplB4AClass {
		final List<String> calls = new ArrayList<>();
		/**
		 * Holds only the last failure message, because each failure overwrites it.
		 */
		String error;

		Receiver(BA process) {
			ba = new BA(process, this, null, "receiver");
			ba.loadHtSubs(getClass());
		}

		/**
		 * Keeps both the label and the message, so a test can check the order of events and the
		 * failure text.
		 */
		void failed(String event, String e) {
			calls.add(event);
			error = e;
		}

		public void _is_interstitialadready() { calls.add("ready"); }
		public void _is_interstitialadloadfailed(String e) { failed("is_loadfailed", e); }
		public void _is_interstitialadopened() { calls.add("opened"); }
		public void _is_interstitialadshowsucceeded() { calls.add("shown"); }
		public void _is_interstitialadclosed() { calls.add("closed"); }
		public void _bn_adloaded() { calls.add("loaded"); }
		public void _bn_adloadfailed(String e) { failed("bn_loadfailed", e); }
		public void _ow_offerwallavailable(boolean a) { calls.add("available:" + a); }
		public void _ow_offerwallopened() { calls.add("opened"); }
		public void _ow_offerwalladcredited(Map m) { calls.add("credited:" + m.getObject()); }
		public void _ow_offerwallclosed() { calls.add("closed"); }
		public void _ow_offerwallshowfailed(String e) { failed("ow_showfailed", e); }
		public void _rv_rewardedvideoavailabilitychanged(boolean a) { calls.add("available:" + a); }
		public void _rv_rewardedvideoadopened() { calls.add("opened"); }
		public void _rv_rewardedvideoadstarted() { calls.add("started"); }
		public void _rv_rewardedvideoadended() { calls.add("ended"); }
		public void _rv_rewardedvideoadrewarded(Map m) { calls.add("rewarded:" + m.getObject()); }
		public void _rv_rewardedvideoadclosed() { calls.add("closed"); }
		public void _rv_rewardedvideoadclicked(Map m) { calls.add("clicked:" + m.getObject()); }
		public void _rv_rewardedvideoadshowfailed(String e) { failed("rv_showfailed", e); }
	}

	/**
	 * Both fields are replaced in setUp, so no test sees another test's receiver.
	 */
	BA process;
	Receiver r;

	@Before
	public void setUp() throws Exception {
		process = new BA(RuntimeEnvironment.getApplication(), null, null, "test", "test");
		r = new Receiver(process);
		ironsource._process_globals();
	}

	/**
	 * _initialize stores the key before _initializeironsource starts the SDK; an empty key makes
	 * every unit fail through its listener.
	 */
	void start(String key) throws Exception {
		ironsource._initialize(process, key);
		ironsource._initializeironsource(process);
	}

	<T> T make(T ad, String event) throws Exception {
		// Reflection lets one helper serve all four unit classes, each of which has
		// _initialize(BA, Object, String).
		ad.getClass().getMethod("_initialize", BA.class, Object.class, String.class).invoke(ad, process, r, event);
		return ad;
	}

	// failures come a second late
	List<String> events() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The list is copied before the clear, so the returned list keeps its entries.
		List<String> got = new ArrayList<>(r.calls);
		r.calls.clear();
		return got;
	}

	@Test
	public void initializeStartsTheUnitsAndForwardsPauseAndResume() throws Exception {
		// The module reports false until start has run.
		assertFalse(ironsource._isinitialized(process));
		start("key");
		assertTrue(ironsource._isinitialized(process));
		ironsourcerewardedvideoad rv = make(new ironsourcerewardedvideoad(), "Rv");
		// While paused, a show fails: the video's availability event comes first, then
		// rv_showfailed.
		ironsource._onpause(process);
		rv._showad();
		assertEquals(List.of("available:true", "rv_showfailed"), events());
		ironsource._onresume(process);
		rv._showad();
		assertEquals("opened", events().get(0));
		ShadowLog.clear();
		// Validation logs a Google Play Services line under the B4A tag and exactly two lines
		// under IntegrationHelper.
		ironsource._validateintegration(process);
		assertTrue(ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.equals("Google Play Service Available(required): true")));
		assertEquals(2, ShadowLog.getLogsForTag("IntegrationHelper").size());
	}

	@Test
	public void interstitialIsReadyAfterALoadAndShowsOnce() throws Exception {
		start("key");
		ironsourceinterstitialad ad = make(new ironsourceinterstitialad(), "Is");
		// A load raises only "ready"; a show raises opened, shown and closed in that order and
		// clears readiness.
		ad._loadad();
		assertEquals(List.of("ready"), events());
		assertTrue(ad._isready());
		ad._showadwithplacementname("Home");
		assertEquals(List.of("opened", "shown", "closed"), events());
		assertFalse(ad._isready());
	}

	@Test
	public void interstitialReportsReadinessOnResumeOnlyAfterALoad() throws Exception {
		start("key");
		ironsourceinterstitialad ad = make(new ironsourceinterstitialad(), "Is");
		// Before any load, onresume raises nothing. After a load it repeats "ready", and after a
		// show it reports a load failure with "Must load new Ad".
		ad._onresume();
		assertEquals(List.of(), events());
		ad._loadad();
		events();
		ad._onresume();
		assertEquals(List.of("ready"), events());
		ad._showad();
		events();
		ad._onresume();
		assertEquals(List.of("is_loadfailed"), events());
		assertEquals("errorMessage: Must load new Ad", r.error);
	}

	@Test
	public void bannerLoadsIntoItsLayoutOnItsParent() throws Exception {
		start("key");
		ironsourcebannerad ad = make(new ironsourcebannerad(), "Bn");
		ad._initializebanner(ISBannerSize.BANNER);
		PanelWrapper parent = new PanelWrapper();
		parent.Initialize(process, "parent");
		ad._addtoparent((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent.getObject()), 0, 0, 320, 50);
		// The base panel added to the parent holds the banner layout as its first child.
		ViewGroup base = ad._getbase().getObject(), layout = (ViewGroup) base.getChildAt(0);
		assertSame(parent.getObject(), base.getParent());
		ad._loadbanner();
		assertEquals(List.of("loaded"), events());
		// Loading puts exactly one banner view into the layout; destroying empties it, and
		// removeview detaches the base from the parent.
		assertEquals(1, layout.getChildCount());
		ad._loadbannerwithplacementname("Home");
		assertEquals(List.of("loaded"), events());
		ad._destroybanner();
		assertEquals(0, layout.getChildCount());
		ad._removeview();
		assertNull(base.getParent());
	}

	@Test
	public void offerwallShowsCreditsAndReportsAvailability() throws Exception {
		start("key");
		ironsourceofferwall ow = make(new ironsourceofferwall(), "Ow");
		// Availability is raised as soon as the unit is made, without any show.
		assertEquals(List.of("available:true"), events());
		ow._showofferwall();
		// One show gives opened, a credit map with credits 10, totalCredits 10 and
		// totalCreditsFlag true, then closed.
		assertEquals(List.of("opened", "credited:{credits=10, totalCredits=10, totalCreditsFlag=true}", "closed"), events());
		ow._showofferwallwithplacementname("Store");
		assertEquals("opened", events().get(0));
		ow._onresume();
		assertEquals(List.of("available:true"), events());
	}

	@Test
	public void rewardedVideoRewardsItsPlacementAndABlankNameMeansTheDefault() throws Exception {
		start("key");
		ironsourcerewardedvideoad rv = make(new ironsourcerewardedvideoad(), "Rv");
		assertEquals(List.of("available:true"), events());
		// A show without a name rewards the placement DefaultRewardedVideo.
		rv._showad();
		assertEquals(List.of("opened", "started", "ended",
				"rewarded:{name=Virtual Item, amount=1, placementName=DefaultRewardedVideo}", "closed"), events());
		rv._showadwithplacementname("Bonus");
		// Index 3 is the reward, after opened, started and ended.
		assertEquals("rewarded:{name=Virtual Item, amount=1, placementName=Bonus}", events().get(3));
		// The show sequence raises no click, so the static rewardedVideoListener is read by
		// reflection and its click callback is called directly.
		java.lang.reflect.Field f = IronSource.class.getDeclaredField("rewardedVideoListener");
		f.setAccessible(true);
		((RewardedVideoListener) f.get(null)).onRewardedVideoAdClicked(new Placement("Bonus", "Virtual Item", 1));
		assertEquals(List.of("clicked:{name=Virtual Item, amount=1, placementName=Bonus}"), events());
		// Placement info is a map with rewardName and rewardAmount.
		assertEquals("{rewardName=Virtual Item, rewardAmount=1}", String.valueOf(rv._getrewardedvideoplacementinfo("Bonus")));
		// A name of only spaces still yields placement info.
		assertNotNull(rv._getrewardedvideoplacementinfo("  "));
		assertFalse(rv._isrewardedvideoplacementcapped("Bonus"));
		rv._onresume();
		assertEquals(List.of("available:true"), events());
	}

	@Test
	public void unitsFailThroughTheirListenersWithoutAnAppKey() throws Exception {
		// With an empty key, each unit fails through its own listener in the order it was driven.
		// The banner error names "BANNER not started", both availability checks are false, and
		// placement info is null.
		start("");
		make(new ironsourceinterstitialad(), "Is")._loadad();
		ironsourcerewardedvideoad rv = make(new ironsourcerewardedvideoad(), "Rv");
		rv._showad();
		ironsourceofferwall ow = make(new ironsourceofferwall(), "Ow");
		ow._showofferwall();
		ironsourcebannerad ad = make(new ironsourcebannerad(), "Bn");
		ad._initializebanner(ISBannerSize.BANNER);
		// The view is created at 320 by 50 without any parent, which is enough for the banner to
		// try a load.
		ad._createview(320, 50);
		ad._loadbanner();
		assertEquals(List.of("is_loadfailed", "rv_showfailed", "ow_showfailed", "bn_loadfailed"), events());
		assertTrue(r.error, r.error.contains("BANNER not started"));
		assertFalse(rv._isrewardedvideoavailable() || ow._isofferwallavailable());
		assertNull(rv._getrewardedvideoplacementinfo(""));
	}

	@Test
	public void eventNamesDropTheListenerPrefix() throws Exception {
		// No start is needed, because events go straight through _ironsourceads_event. "on" is
		// dropped, the rest is lowercased and the "is_" prefix is added. Receiver has no sub for
		// onInterstitialAdClicked, so that call records nothing.
		ironsourceinterstitialad ad = make(new ironsourceinterstitialad(), "Is");
		ad._ironsourceads_event("onInterstitialAdReady", null);
		ad._ironsourceads_event("onInterstitialAdClicked", null);
		ad._ironsourceads_event("onInterstitialAdLoadFailed", "e");
		make(new ironsourceofferwall(), "Ow")._ironsourceads_event("onOfferwallAvailable", false);
		assertEquals(List.of("ready", "is_loadfailed", "available:false"), events());
	}

	@Test
	public void interstitialEventsReachTheirSubsInATurkishLocale() throws Exception {
		ironsourceinterstitialad ad = make(new ironsourceinterstitialad(), "Is");
		Locale given = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		ad._ironsourceads_event("onInterstitialAdReady", null);
		// The original locale is put back so that later tests run under it.
		Locale.setDefault(given);
		assertEquals(List.of("ready"), events());
	}

	@Test
	public void bannerPassesOnNoArgumentsOrExactlyOne() throws Exception {
		ironsourcebannerad ad = make(new ironsourcebannerad(), "Bn");
		// Null calls the sub with no argument, and a one-element array passes that element, so 7
		// arrives as the error "7". Arrays of two elements or none raise nothing.
		ad._ironsourceads_event("onBannerAdLoaded", null);
		ad._ironsourceads_event("onBannerAdLoadFailed", new Object[] {7});
		ad._ironsourceads_event("onBannerAdLoadFailed", new Object[] {"a", "b"});
		ad._ironsourceads_event("onBannerAdLoadFailed", new Object[0]);
		assertEquals(List.of("loaded", "bn_loadfailed"), events());
		assertEquals("7", r.error);
	}

	@Test
	public void adUnitsBuildTheSdkArray() throws Exception {
		// The four unit constants, given in order, build an array equal to AD_UNIT.values().
		Object units = isadunit._initializeunits(process, new Object[] {isadunit._banner(process), isadunit._interstitial(process),
				isadunit._rewarded_video(process), isadunit._offerwall(process)}).getObject();
		assertArrayEquals(IronSource.AD_UNIT.values(), (IronSource.AD_UNIT[]) units);
	}
}
