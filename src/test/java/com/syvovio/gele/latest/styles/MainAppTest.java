/*
 * Tests the app's main activity under Robolectric. Covered are the local page in the WebView, data
 * sent to the page, link handling, the back key, calls from the page, saving and sharing images,
 * ad placement and retries, and lifecycle forwarding. newProcess resets process statics before
 * each test, so each test starts as a new process. start launches the activity and then the
 * starter service it requested, and runs two seconds of the main looper. The helpers act as the
 * page would: call invokes CallSub on the "B4X" interface, pageFinished fires the client's
 * onPageFinished, and js reads the last script evaluated.
 */
package com.syvovio.gele.latest.styles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.WebView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.admobwrapper.AdViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest {
	/**
	 * The controller is kept so that tests can pause, resume or destroy the same activity.
	 */
	org.robolectric.android.controller.ActivityController<mainapp> controller;
	mainapp activity;
	WebView webView;

	/** Each test is a new process: the statics a process starts with are set back. */
	@Before
	public void newProcess() throws Exception {
		// The activity's process BA and first-activity flag are set as a fresh process would have
		// them.
		mainapp.processBA = null;
		mainapp.isFirst = true;
		BA.applicationContext = null;
		starter.processBA = null;
		// Ads fill unless a test sets noFill itself.
		AdViewWrapper.noFill = false;
		// Each pair is a class name and one of its private static fields, reset by reflection.
		String[][] fields = {{main.class.getName(), "processGlobalsRun"}, {ServiceHelper.StarterHelper.class.getName(), "started"},
				{"android.support.v4.content.FileProvider", "sCache"}};
		for (String[] f : fields) {
			java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			// Boolean fields become false, and the remaining field, FileProvider's sCache, gets a
			// new empty HashMap.
			field.set(null, field.getType() == boolean.class ? (Object) false : new java.util.HashMap<>());
		}
	}

	/** Starts the app as Android does: the launcher activity, then the starter service it asks for. */
	void start() {
		// setup takes the activity through create, start and resume.
		activity = (controller = Robolectric.buildActivity(mainapp.class).setup()).get();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The service the activity asked for must be the starter.
		assertEquals(starter.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(starter.class, service).create();
		// Two seconds of the looper let the delayed startup work finish before tests look at the
		// WebView.
		idle(2);
		webView = activity._webview1.getObject();
	}

	static void idle(int seconds) {
		// idleFor runs every task due within the given span of the looper's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** What the page does: a call on the "B4X" interface. */
	void call(String sub, String id) throws Exception {
		Object b4x = shadowOf(webView).getJavascriptInterface("B4X");
		// CallSub takes the target sub "callb4xuisub_async", a flag, the page's sub name and an
		// id. setAccessible is needed when the interface's class is not public.
		Method m = b4x.getClass().getMethod("CallSub", String.class, boolean.class, String.class, String.class);
		m.setAccessible(true);
		m.invoke(b4x, "callb4xuisub_async", true, sub, id);
	}

	void pageCalls(String sub, String id) throws Exception {
		call(sub, id);
		// Page calls are handled later, not during the call, so two seconds of the looper let them
		// finish.
		idle(2);
	}

	void pageFinished(String url) {
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		idle(1);
	}

	String js() {
		return shadowOf(webView).getLastEvaluatedJavascript();
	}

	BALayout.LayoutParams place(android.view.View v) {
		return (BALayout.LayoutParams) v.getLayoutParams();
	}

	@Test
	public void startLoadsThePageAndRequestsTheAds() throws Exception {
		start();
		// The page is copied to files/www/index.html and loaded through its file URL.
		String page = RuntimeEnvironment.getApplication().getFilesDir() + "/www/index.html";
		assertTrue(new File(page).exists());
		assertEquals("file://" + page, shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getDomStorageEnabled());
		// After start, both interstitials are ready and the banner sits in the activity's layout.
		assertTrue(activity.interstitialAd.getReady());
		assertTrue(activity.ironSourceInterstitialAd._isready());
		assertEquals(activity.layout, activity.adView.getParent());
	}

	@Test
	public void sharedDataGoesToThePageOnFirstLoadAndOnHashRootOnly() {
		start();
		pageFinished("file:///index.html");
		// The first load sends b4xExportedData with the app label, versionName and packageName as
		// JSON.
		assertEquals("b4xExportedData({\"label\":\"Gele Styles\",\"versionName\":\"1.0\","
				+ "\"packageName\":\"com.syvovio.gele.latest.styles\"})", js());
		// An empty script resets the last-evaluated value, so the next check can show that nothing
		// was sent.
		webView.evaluateJavascript("", null);
		// A subroute like "#/styles" sends nothing, while "#/" sends the data again.
		pageFinished("file:///index.html#/styles");
		assertEquals("", js());
		pageFinished("file:///index.html#/");
		assertTrue(js().startsWith("b4xExportedData("));
	}

	/** Exit and launch again in the same process: the new page gets the shared data too. */
	@Test
	public void relaunchedPageGetsTheSharedData() {
		start();
		pageFinished("file:///index.html");
		// The activity is destroyed, then a new one starts in the same process, so the statics are
		// not reset.
		controller.pause().stop().destroy();
		activity = (controller = Robolectric.buildActivity(mainapp.class).setup()).get();
		idle(2);
		webView = activity._webview1.getObject();
		pageFinished("file:///index.html");
		assertTrue(js().startsWith("b4xExportedData("));
	}

	@Test
	public void linksStayOrOpenOutside() throws Exception {
		start();
		// These stay in the WebView: file, about, data in any case, javascript and blob URLs.
		for (String url : new String[]{"file:///x.html", "about:blank", "DATA:text/html,x", "javascript:void(0)", "blob:x"}) {
			assertFalse(url, mainapp._webview1_overrideurl(url));
		}
		// Spaces around the URL are trimmed before it is opened with ACTION_VIEW.
		assertTrue(mainapp._webview1_overrideurl(" https://example.org/a "));
		Intent tab = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tab.getAction());
		assertEquals("https://example.org/a", tab.getDataString());
		assertTrue(mainapp._webview1_overrideurl("mailto:a@example.org"));
		assertEquals("mailto:a@example.org", shadowOf(activity).getNextStartedActivity().getDataString());
		// checkActivities(true) makes a start with no handling activity fail. The market link
		// still returns true, and the failure is logged as an OpenBrowser line.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(mainapp._webview1_overrideurl("market://details?id=x"));
		assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("B4A").stream()
				.anyMatch(l -> l.msg.startsWith("MainApp.WebView1_OverrideUrl - OpenBrowser()")));
	}

	void back() {
		// The key is sent straight to onKeyDown, then one second of the looper runs its results.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(1);
	}

	@Test
	public void backKeyGoesBackClosesPopupsOrAsksToExit() throws Exception {
		start();
		// With history, back goes back in the WebView. Without history, "no" makes it close the
		// page's popups with no dialog, and "yes" asks to exit. The negative button keeps the
		// activity, and the positive button finishes it.
		shadowOf(webView).setCanGoBack(true);
		back();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		shadowOf(webView).setCanGoBack(false);
		pageCalls("set_canquitapp", "no");
		back();
		assertEquals("closePagePopups()", js());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		pageCalls("set_canquitapp", "yes");
		back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Application", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(1);
		assertFalse(activity.isFinishing());
		back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pageCallsSubsLaterWithOrWithoutId() throws Exception {
		start();
		// canQuitApp is still true right after the call and turns false only after the looper
		// runs, so the sub runs later.
		call("set_canquitapp", "no");
		assertTrue(mainapp.canQuitApp);
		idle(1);
		assertFalse(mainapp.canQuitApp);
		// An empty id still reaches the sub, but the share intent appears only after two seconds.
		call("share_image", "");
		assertNull(shadowOf(activity).getNextStartedActivity());
		idle(2);
		assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void onlyYesInAnyCaseAllowsQuitting() throws Exception {
		start();
		// Each pair is the page's value and the expected canQuitApp. "YES" and "Yes/popup" allow
		// quitting, while "no" and "yesno" do not.
		for (String[] c : new String[][]{{"YES", "true"}, {"no", "false"}, {"Yes/popup", "true"}, {"yesno", "false"}}) {
			pageCalls("set_canquitapp", c[0]);
			// The input value is the failure message, so a failing case names itself.
			assertEquals(c[0], Boolean.parseBoolean(c[1]), mainapp.canQuitApp);
		}
	}

	/** The saved name is the image name up to its first dot, plus ".jpg". */
	@Test
	public void saveImageWhenAllowed() throws Exception {
		// The permission is granted first, so the save goes ahead without a request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		start();
		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// The save shows a toast, tells the page it has finished, and stores summer.jpg as
		// image/jpeg under Pictures/Gele Styles.
		pageCalls("save_image", "{\"filename\":\"summer.dress.v2.png\"}");
		assertEquals("Saving to gallery.. Please wait!", ShadowToast.getTextOfLatestToast());
		assertEquals("onB4xImageCaptureFinish()", js());
		try (Cursor c = activity.getContentResolver().query(images, new String[]{"relative_path", "mime_type"},
				"_display_name = ?", new String[]{"summer.jpg"}, null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			// A trailing slash on relative_path is dropped, so the check holds with or without
			// one.
			assertEquals("Pictures/Gele Styles", c.getString(0).replaceAll("/$", ""));
			assertEquals("image/jpeg", c.getString(1));
		}
		// No summer.jpg copy is left in the cache after the insert.
		assertFalse(new File(activity.getCacheDir(), "summer.jpg").exists());
		// The success dialog appears only after two more seconds of the looper.
		idle(2);
		assertEquals("Successfully saved to gallery!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Any image type goes to the Images collection. */
	@Test
	public void pngGoesToImages() throws Exception {
		start();
		File png = new File(activity.getCacheDir(), "p.png");
		// A one-byte file is enough, because only where the row is stored is checked.
		java.nio.file.Files.write(png.toPath(), new byte[]{1});
		mainapp._addmediatogallery(anywheresoftware.b4a.objects.streams.File.OpenInput(png.getParent(), "p.png"), "A", "p.png", "image/png");
		try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				"_display_name = ?", new String[]{"p.png"}, null)) {
			assertEquals(1, c.getCount());
		}
	}

	@Test
	public void saveImageWhenDenied() throws Exception {
		start();
		// With no grant, the app asks for the permission. A result of -1 for request code 1 is a
		// denial, which tells the page it has finished, shows "Saving failed" and leaves no jpg in
		// the cache.
		pageCalls("save_image", "{\"filename\":\"a.png\"}");
		activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
		idle(1);
		assertEquals("onB4xImageCaptureFinish()", js());
		assertEquals("Saving failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(new File(activity.getCacheDir(), "a.jpg").exists());
	}

	@Test
	public void shareImageSendsTheCapturedFile() throws Exception {
		start();
		// The share sends image/jpeg with only the read-grant flag. The stream URI comes from the
		// package's ".provider" authority and names a non-empty file under files/shared.
		pageCalls("share_image", "");
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.syvovio.gele.latest.styles.provider", uri.getAuthority());
		assertTrue(new File(activity.getFilesDir(), "shared/" + uri.getLastPathSegment()).length() > 0);
	}

	@Test
	public void bannerSitsAtTheBottomOrGivesWayAndFailedAdsRetry() {
		// With no fill at start, the banner is left off and the WebView is 470 high. Once fill
		// returns, ten seconds of retries add the banner at top 420 and the WebView shrinks to
		// 420, 50 less.
		AdViewWrapper.noFill = true;
		start();
		assertNull(activity.adView.getParent());
		assertEquals(470, place(webView).height);
		assertFalse(activity.interstitialAd.getReady());
		AdViewWrapper.noFill = false;
		idle(10);
		assertTrue(activity.interstitialAd.getReady());
		assertEquals(activity.layout, activity.adView.getParent());
		assertEquals(420, place(activity.adView.getObject()).top);
		assertEquals(420, place(webView).height);
	}

	@Test
	public void interstitialsShowAndReload() throws Exception {
		start();
		// The first call leaves the AdMob interstitial not ready and the second the ironSource
		// one. After one second, both are ready again.
		mainapp._show_all_interstitial_ads_type();
		assertFalse(activity.interstitialAd.getReady());
		mainapp._show_all_interstitial_ads_type();
		assertFalse(activity.ironSourceInterstitialAd._isready());
		idle(1);
		assertTrue(activity.interstitialAd.getReady());
		assertTrue(activity.ironSourceInterstitialAd._isready());
	}

	/** A paused ironSource shows nothing, so the interstitial stays ready. */
	@Test
	public void pauseAndResumeReachTheAds() throws Exception {
		start();
		// A pause reaches the banner, and a show while paused leaves the ironSource interstitial
		// ready. After resume, the banner is unpaused and a show clears readiness.
		controller.pause();
		assertTrue(activity.adView.paused);
		activity.ironSourceInterstitialAd._showad();
		idle(2);
		assertTrue(activity.ironSourceInterstitialAd._isready());
		controller.resume();
		idle(1);
		assertFalse(activity.adView.paused);
		activity.ironSourceInterstitialAd._showad();
		assertFalse(activity.ironSourceInterstitialAd._isready());
	}

	@Test
	public void menuItemsRaiseTheirClickEvent() throws Exception {
		start();
		// The item raises the "refresh_click" event. WaitFor registers a resumable sub on the
		// process BA that sets the flag when that event is raised.
		activity.addMenuItem(new anywheresoftware.b4a.B4AMenuItem("Refresh", null, "Refresh", false));
		final boolean[] clicked = {false};
		anywheresoftware.b4a.keywords.Common.WaitFor("refresh_click", mainapp.processBA, new BA.ResumableSub() {
			@Override
			public void resume(BA ba, Object[] result) {
				clicked[0] = true;
			}
		}, null);
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(activity);
		// The options menu is built on a RoboMenu, and clicking the item raises the event after
		// one second of the looper.
		assertTrue(activity.onCreateOptionsMenu(menu));
		menu.findMenuItem("Refresh").click();
		idle(1);
		assertTrue(clicked[0]);
	}

	/** A share that waits while the screen is left goes on when it is back. */
	@Test
	public void shareGoesOnAfterAPause() throws Exception {
		start();
		call("share_image", "");
		// idle(0) runs only tasks already due, so the share is still waiting when the activity
		// pauses. After resume and two seconds, the send intent appears.
		idle(0);
		controller.pause();
		idle(2);
		controller.resume();
		idle(2);
		assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
	}

	/** The exit question closed by leaving the screen does not take a later dialog's answer. */
	@Test
	public void exitQuestionClosedByAPauseTakesNoLaterAnswer() throws Exception {
		start();
		// Back opens the exit question, and pause then resume closes it. The "Saving failed"
		// dialog that follows is answered with its positive button, and the activity must not
		// finish.
		back();
		controller.pause().resume();
		pageCalls("save_image", "{\"filename\":\"a.png\"}");
		activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
		idle(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1);
		assertFalse(activity.isFinishing());
	}
}
