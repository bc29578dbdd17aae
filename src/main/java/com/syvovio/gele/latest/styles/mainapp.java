/*
 * Hosts a single WebView screen that loads a local index.html page, passes calls between the page
 * and native code, and surrounds the page with a bottom banner ad and interstitial ads. Android
 * lifecycle callbacks are turned into named events such as activity_create, activity_resume and
 * activity_keypress on the process-wide processBA, which by name reach the matching static
 * underscore-prefixed handlers further down. Static fields hold process-wide state, while
 * mostCurrent points to the live instance whose views those handlers use, so a handler must only
 * run while an instance is current. Multi-step work such as saving or sharing a screenshot runs in
 * ResumableSub state machines: each resume call runs cases until a Sleep or WaitFor records the
 * next state and returns, and the framework calls resume again later with the awaited result.
 */
package com.syvovio.gele.latest.styles;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.admobwrapper.AdViewWrapper;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ContentResolverWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import com.pelveto.ironsource.ironsource;
import com.pelveto.ironsource.ironsourceinterstitialad;
import com.pelveto.ironsource.isadunit;
import com.pelveto.ironsource.isbannersize;

import de.donmanfred.CCTwrapper;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import syvovio.cuppy.framework.cfconfigs;
import syvovio.cuppy.framework.cfdatageneratorutility;
import syvovio.cuppy.framework.cfdatatypeutility;
import syvovio.cuppy.framework.cffileutility;
import syvovio.cuppy.framework.cfstringutility;

import uk.co.martinpearman.b4a.webviewextras.WebViewExtras;
import uk.co.martinpearman.b4a.webviewsettings.WebViewSettings;

public class mainapp extends Activity implements B4AActivity {
	public static appresourcesloader resourcesLoader;
	public static RuntimePermissions runtimePermissions;
	public static b4xvuebridgedsubs bridgeSubs;
	/**
	 * Each retry timer gets a random 5000 to 9999 ms interval in Activity_Create and is switched
	 * off again by its own tick, so each load failure causes one delayed reload.
	 */
	public static Timer adFailedRetryTimer;
	public static Timer interstitialFailedRetryTimer;
	/**
	 * Filled by _getadsize with the keys native, width and height; width and height are in pixels
	 * and are read by _ad_receivead to place the banner.
	 */
	public static Map adSize;
	/**
	 * Empty until the current WebView finishes its first page; _webview1_pagefinished relies on
	 * that emptiness for one-time setup, and _webview1_overrideurl logs this value when opening a
	 * URL fails.
	 */
	public static String lastLoadedUrl = "";
	/**
	 * When false, Back on the root page asks the page to close its popups instead of offering to
	 * exit; the page sets it through _set_canquitapp.
	 */
	public static boolean canQuitApp;
	/**
	 * Set by WaitForLayout once the layout has a size and reset in every onCreate, so
	 * WaitForLayout runs afterFirstLayout at most once per creation.
	 */
	static boolean afterFirstLayout;
	/**
	 * When true, onPause still raises activity_pause but keeps the activity marked as running and
	 * leaves mostCurrent in place.
	 */
	public static boolean dontPause;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
	static boolean isFirst = true;
	/**
	 * The instance now in front; static handlers reach views and activityBA through it, and
	 * callbacks compare against it to ignore stale instances.
	 */
	public static mainapp mostCurrent;
	/**
	 * Weakly held instance that paused without finishing; the next onCreate finishes it if it is
	 * still alive and is not the new instance.
	 */
	public static WeakReference<Activity> previousOne;
	/**
	 * Created in the first onCreate of the process and shared by every later instance.
	 */
	public static BA processBA;
	private static boolean processGlobalsRun;
	ActivityWrapper _activity;
	BA activityBA;
	BALayout layout;
	ArrayList<B4AMenuItem> menuItems;
	/**
	 * Cached on the first key press so subExists is looked up once per instance; null means not
	 * checked yet.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
	public Common __c = null;
	public WebViewWrapper _webview1 = null;
	public WebViewExtras webViewExtras = null;
	public WebViewSettings webViewSettings = null;
	public Phone.PhoneIntents phoneIntents = null;
	public ButtonWrapper _button1 = null;
	public AdViewWrapper adView = null;
	public AdViewWrapper.InterstitialAdWrapper interstitialAd = null;
	public ironsourceinterstitialad ironSourceInterstitialAd = null;
	public cfstringutility stringUtility = null;
	public cfconfigs configs = null;
	public cffileutility fileUtility = null;
	public cfdatatypeutility dataTypeUtility = null;
	public cfdatageneratorutility dataGeneratorUtility = null;
	public ironsource ironSource = null;
	public isadunit adUnit = null;
	public isbannersize bannerSize = null;
	public main mainModule = null;
	public starter starterModule = null;
	public configurationmanager configManager = null;
	public b4xvue vue = null;
	public b4xbridgeddata bridgedData = null;
	public downloadservice downloadService = null;
	public firebasemessaging firebaseMessaging = null;
	public largefilehttputilsservice largeFileHttpUtilsService = null;
	public utils utilsModule = null;
	public vuesharedstaticdata sharedStaticData = null;
	public httputils2service httpUtils2Service = null;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Set first so WaitForLayout and the other callbacks treat this instance as current.
		mostCurrent = this;
		// Only the first creation in a process builds processBA and records the display density;
		// later creations instead finish any instance left over from an earlier pause.
		if (processBA == null) {
			(processBA = new BA(getApplicationContext(), null, null, "com.syvovio.gele.latest.styles",
					"com.syvovio.gele.latest.styles.mainapp")).loadHtSubs(getClass());
			BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		} else {
			if (previousOne != null) {
				Activity activity = previousOne.get();
				if (activity != null && activity != this) {
					BA.LogInfo("Killing previous instance (mainapp).");
					activity.finish();
				}
			}
		}
		// The activity counts as paused until afterFirstLayout marks it resumed.
		processBA.setActivityPaused(true);
		processBA.runHook("oncreate", this, null);
		// requestFeature has to come before setContentView, as Android requires for window
		// features.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Cleared so the shared process BA holds no activity BA until afterFirstLayout creates one
		// for this instance.
		processBA.sharedProcessBA.activityBA = null;
		setContentView(this.layout = new BALayout(this));
		afterFirstLayout = false;
		WaitForLayout waitForLayout = new WaitForLayout();
		// WaitForLayout is posted here only when the starter helper returns true; the helper is
		// also handed the same runnable.
		if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, waitForLayout, false)) {
			BA.handler.postDelayed(waitForLayout, 5L);
		}
	}

	private void afterFirstLayout() {
		// Skips an instance that was replaced before its layout got a size.
		if (this != mostCurrent) {
			return;
		}
		// The activity BA is bound to this instance's layout and registered weakly with the shared
		// process BA.
		activityBA = new BA(this, layout, mainapp.processBA, "com.syvovio.gele.latest.styles",
				"com.syvovio.gele.latest.styles.mainapp");
		mainapp.processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
		// The view id counter restarts at zero for each new instance.
		ViewWrapper.lastId = 0;
		_activity = new ActivityWrapper(activityBA, "activity");
		Msgbox.isDismissing = false;
		if (BA.isShellModeRuntimeCheck(mainapp.processBA)) {
			if (isFirst) {
				mainapp.processBA.raiseEvent2(null, true, "SHELL", false);
			}
			mainapp.processBA.raiseEvent2(null, true, "CREATE", true, "com.syvovio.gele.latest.styles.mainapp",
					mainapp.processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
		// Process globals are set up through the main class before this activity's own globals,
		// and both before activity_create is raised.
		initializeProcessGlobals();
		initializeGlobals();
		BA.LogInfo("** Activity (mainapp) Create " + (isFirst ? "(first time)" : "") + " **");
		mainapp.processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared after the first activity_create so every later instance receives firstTime
		// false.
		isFirst = false;
		// activity_create may have made another instance current; in that case this one does not
		// go on to resume.
		if (this != mostCurrent) {
			return;
		}
		mainapp.processBA.setActivityPaused(false);
		BA.LogInfo("** Activity (mainapp) Resume **");
		mainapp.processBA.raiseEvent(null, "activity_resume");
		// On SDK 11 and above the options menu is rebuilt through reflection, so items added
		// during activity_create appear.
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void addMenuItem(B4AMenuItem item) {
		// Items keep their insertion order and become menu entries in onCreateOptionsMenu.
		if (menuItems == null) {
			menuItems = new ArrayList<>();
		}
		menuItems.add(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		try {
			// The action bar home button is enabled only when an activity_actionbarhomeclick
			// handler exists; failures of the reflective calls are only printed.
			if (processBA.subExists("activity_actionbarhomeclick")) {
				Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
						.invoke(getClass().getMethod("getActionBar").invoke(this), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A hook returning true takes over menu creation completely.
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[]{menu})) {
			return true;
		}
		// Returning false when no items were added means no options menu is shown.
		if (menuItems == null) {
			return false;
		}
		for (B4AMenuItem item : menuItems) {
			MenuItem menuItem = menu.add(item.title);
			if (item.drawable != null) {
				menuItem.setIcon(item.drawable);
			}
			if (Build.VERSION.SDK_INT >= 11) {
				try {
					if (item.addToBar) {
						// The item goes on the action bar only when it fits.
						MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem,
								MenuItem.SHOW_AS_ACTION_IF_ROOM);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A tap raises the event name, lower-cased with BA.cul, plus "_click".
			menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button raises activity_actionbarhomeclick and consumes the selection; every
		// other item goes to the platform.
		if (item.getItemId() == android.R.id.home) {
			processBA.raiseEvent(null, "activity_actionbarhomeclick");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		processBA.runHook("onprepareoptionsmenu", this, new Object[]{menu});
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		processBA.runHook("onstart", this, null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		processBA.runHook("onstop", this, null);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The focus event is raised only when a handler for it exists.
		if (processBA.subExists("activity_windowfocuschanged")) {
			processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
		}
	}

	/**
	 * Names this activity module as the event target for CallSubDelayed and for the ironsource
	 * interstitial wrapper.
	 */
	public static Class<?> getObject() {
		return mainapp.class;
	}

	@Override
	public boolean onKeyDown(int kc, KeyEvent event) {
		// A hook returning true consumes the key before the activity_keypress handler sees it.
		if (processBA.runHook("onkeydown", this, new Object[]{kc, event})) {
			return true;
		}
		if (onKeySubExist == null) {
			onKeySubExist = processBA.subExists("activity_keypress");
		}
		if (onKeySubExist) {
			// back key on API 18+ is handled after the event returns
			if (kc == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= 18) {
				// The posted run ignores runDirectly's result because this key event has already
				// been reported as consumed.
				HandleKeyDelayed delayed = new HandleKeyDelayed();
				delayed.kc = kc;
				BA.handler.post(delayed);
				return true;
			}
			// Other keys, and Back below API 18, are handled at once; runDirectly returns false
			// only when the handler declines a key other than Back, which then reaches the
			// platform.
			if (new HandleKeyDelayed().runDirectly(kc)) {
				return true;
			}
		}
		return super.onKeyDown(kc, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[]{keyCode, event})) {
			return true;
		}
		if (onKeyUpSubExist == null) {
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		}
		if (onKeyUpSubExist) {
			// A null result counts as handled, the same as true; only an explicit false passes the
			// key on.
			Boolean handled = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (handled == null || handled) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it rather than the intent that
		// started the activity.
		setIntent(intent);
		processBA.runHook("onnewintent", this, new Object[]{intent});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Before afterFirstLayout has run there is no activity wrapper and no pause event to
		// raise.
		if (_activity == null) {
			return;
		}
		// A replaced instance that pauses late must not pause or clear the current one.
		if (this != mostCurrent) {
			return;
		}
		// Open message boxes are closed before the pause event is raised.
		Msgbox.dismiss(true);
		if (!dontPause) {
			BA.LogInfo("** Activity (mainapp) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
		} else {
			BA.LogInfo("** Activity (mainapp) Pause event (activity is not paused). **");
		}
		if (mostCurrent != null) {
			processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
		}
		// Unless dontPause is set, the activity is marked paused and mostCurrent is cleared until
		// the next onResume.
		if (!dontPause) {
			processBA.setActivityPaused(true);
			mostCurrent = null;
		}
		// An instance that is only paused, not finishing, is remembered so a later onCreate can
		// finish it.
		if (!activityBA.activity.isFinishing()) {
			previousOne = new WeakReference<>(this);
		}
		Msgbox.isDismissing = false;
		processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared on destroy so a later onCreate has no instance to finish.
		previousOne = null;
		processBA.runHook("ondestroy", this, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		mostCurrent = this;
		Msgbox.isDismissing = false;
		// activityBA is null until afterFirstLayout, which raises the first activity_resume
		// itself; later resumes post ResumeMessage so the event runs after onResume returns.
		if (activityBA != null) {
			BA.handler.post(new ResumeMessage(mostCurrent));
		}
		processBA.runHook("onresume", this, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to processBA before the hook runs; the hook gets only the two codes, not the
		// returned data.
		processBA.onActivityResult(requestCode, resultCode, data);
		processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
	}

	private static void initializeGlobals() {
		// Raises the globals event, which resets this instance's fields through _globals.
		processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Each pair of permission name and granted flag is what the WaitFor on
		// activity_permissionresult in Save_Image and AddMediaToGallery receives as result[0] and
		// result[1].
		for (int index = 0; index < permissions.length; index++) {
			// One event is raised per permission, in the order the system reported them.
			processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true,
					new Object[]{permissions[index], grantResults[index] == PackageManager.PERMISSION_GRANTED});
		}
	}

	public static void initializeProcessGlobals() {
		try {
			// Looks up the main class of the application package by name and calls its static
			// initializeProcessGlobals; any reflective failure is rethrown unchecked, which stops
			// the activity's setup.
			Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
					.invoke(null, (Object[]) null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Starts the creation sequence with no parent instance; like the other static handlers it
	 * reaches views through mostCurrent.
	 */
	public static void _activity_create(boolean firstTime) throws Exception {
		new ResumableSub_Activity_Create(null, firstTime).resume(processBA, null);
	}

	/**
	 * Back steps back in the WebView history when possible and otherwise runs the exit check; both
	 * return true, so runDirectly never finishes the activity on Back. Every other key returns
	 * false.
	 */
	public static boolean _activity_keypress(int keyCode) throws Exception {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (_cangoback()) {
				mostCurrent._webview1.Back();
				return true;
			}
			_closeactivityornot();
			return true;
		}
		return false;
	}

	/**
	 * Pauses the ironsource SDK, when it is set up, and the banner; neither interstitial is
	 * touched here.
	 */
	public static String _activity_pause(boolean userClosed) throws Exception {
		if (ironsource._isinitialized(mostCurrent.activityBA)) {
			ironsource._onpause(mostCurrent.activityBA);
		}
		if (mostCurrent.adView.IsInitialized()) {
			mostCurrent.adView.Pause();
		}
		return "";
	}

	/**
	 * Unlike the pause handler, resume also passes the event to the ironsource interstitial
	 * wrapper.
	 */
	public static String _activity_resume() throws Exception {
		if (ironsource._isinitialized(mostCurrent.activityBA)) {
			ironsource._onresume(mostCurrent.activityBA);
		}
		if (mostCurrent.ironSourceInterstitialAd.IsInitialized()) {
			mostCurrent.ironSourceInterstitialAd._onresume();
		}
		if (mostCurrent.adView.IsInitialized()) {
			mostCurrent.adView.Resume();
		}
		return "";
	}

	/**
	 * On a banner failure the banner is hidden and taken out of the layout, the WebView gets the
	 * full screen width and height, and the retry timer starts.
	 */
	public static String _ad_failedtoreceivead(String error) throws Exception {
		mostCurrent.adView.setVisible(false);
		mostCurrent.adView.RemoveView();
		mostCurrent._webview1.SetLayout(Common.DipToCurrent(0), 0, Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
				Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
		adFailedRetryTimer.setEnabled(true);
		return "";
	}

	/**
	 * The banner is added only when it has no parent, so refreshes leave the layout alone and it
	 * is re-added after a failure removed it. Example: a 2000 px screen with a 150 px banner puts
	 * the banner at y = 1850 and makes the WebView 1850 px high.
	 */
	public static String _ad_receivead() throws Exception {
		if (mostCurrent.adView.getParent() == null) {
			double screenHeight = Common.PerYToCurrent(100.0F, mostCurrent.activityBA);
			double bannerHeight = BA.ObjectToNumber(adSize.Get("height"));
			mostCurrent._activity.AddView(mostCurrent.adView.getObject(), Common.DipToCurrent(0),
					(int) (screenHeight - bannerHeight), (int) BA.ObjectToNumber(adSize.Get("width")), (int) bannerHeight);
			mostCurrent._webview1.SetLayout(Common.DipToCurrent(0), 0, Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
					(int) (screenHeight - bannerHeight));
			mostCurrent.adView.setVisible(true);
		}
		return "";
	}

	/**
	 * Runs the gallery copy as a resumable sub; this method returns when the sub first suspends or
	 * finishes.
	 */
	public static void _addmediatogallery(File.InputStreamWrapper inputStream, String albumName, String targetName,
			String mimeType) throws Exception {
		new ResumableSub_AddMediaToGallery(null, inputStream, albumName, targetName, mimeType).resume(processBA, null);
	}

	/**
	 * Switching the timer off first means each failure causes one reload; another failure turns it
	 * back on through _ad_failedtoreceivead.
	 */
	public static String _adfailedretrytimer_tick() throws Exception {
		adFailedRetryTimer.setEnabled(false);
		if (mostCurrent.adView.IsInitialized()) {
			mostCurrent.adView.LoadAd();
		}
		return "";
	}

	/**
	 * Subs found on bridgeSubs get a fresh WebView prototype as their first argument; otherwise
	 * the sub is looked up on this activity and gets only the id. An empty id means the call has
	 * no id argument. Every call is delayed, so true is returned whatever the sub does.
	 */
	public static Object _callb4xuisub_async(String subName, String id) throws Exception {
		boolean bridged = Common.SubExists(processBA, bridgeSubs, subName);
		if (bridged) {
			if (id.length() == 0) {
				Common.CallSubDelayed2(processBA, bridgeSubs, subName,
						bridgeSubs.createPrototype(mostCurrent._webview1, mostCurrent.webViewExtras));
			} else {
				Common.CallSubDelayed3(processBA, bridgeSubs, subName,
						bridgeSubs.createPrototype(mostCurrent._webview1, mostCurrent.webViewExtras), id);
			}
			return true;
		}
		if (id.length() == 0) {
			Common.CallSubDelayed(processBA, getObject(), subName);
		} else {
			Common.CallSubDelayed2(processBA, getObject(), subName, id);
		}
		return true;
	}

	/**
	 * Calls the WebView's canGoBack through JavaObject and converts the answer to a boolean.
	 */
	public static boolean _cangoback() throws Exception {
		JavaObject jo = new JavaObject();
		jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), mostCurrent._webview1.getObject());
		return BA.ObjectToBoolean(jo.RunMethod("canGoBack", (Object[]) Common.Null));
	}

	public static boolean _cangoforward() throws Exception {
		JavaObject jo = new JavaObject();
		jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), mostCurrent._webview1.getObject());
		return BA.ObjectToBoolean(jo.RunMethod("canGoForward", (Object[]) Common.Null));
	}

	/**
	 * The sub runs up to its first wait before the wrapper is returned; the Back handler does not
	 * wait for its outcome.
	 */
	public static Common.ResumableSubWrapper _closeactivityornot() throws Exception {
		ResumableSub_CloseActivityOrNot rsub = new ResumableSub_CloseActivityOrNot(null);
		rsub.resume(processBA, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}

	/**
	 * The adaptive banner call takes the width in dp, so the pixel width is divided by the device
	 * scale and truncated: 1080 px at scale 2.625 gives 411 dp. The map keeps the native size
	 * object for Initialize2 and its pixel width and height for layout.
	 */
	public static Map _getadsize() throws Exception {
		JavaObject context = new JavaObject();
		context.InitializeContext(processBA);
		JavaObject adSizeClass = new JavaObject();
		double screenWidth = Common.PerXToCurrent(100.0F, mostCurrent.activityBA);
		double scale = Common.GetDeviceLayoutValues(mostCurrent.activityBA).Scale;
		JavaObject size = new JavaObject();
		size = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
				adSizeClass.InitializeStatic("com.google.android.gms.ads.AdSize")
						.RunMethod("getCurrentOrientationAnchoredAdaptiveBannerAdSize",
								new Object[]{context.getObject(), (int) (screenWidth / scale)}));
		return Common.createMap(new Object[]{"native", size.getObject(), "width",
				size.RunMethod("getWidthInPixels", new Object[]{context.getObject()}), "height",
				size.RunMethod("getHeightInPixels", new Object[]{context.getObject()})});
	}

	public static String _globals() throws Exception {
		// Called for each new instance, so every view wrapper and ad object starts uninitialised.
		// canQuitApp is reset to true, and lastLoadedUrl to empty so the new WebView's first page
		// gets the shared data.
		mostCurrent._webview1 = new WebViewWrapper();
		mostCurrent.webViewExtras = new WebViewExtras();
		mostCurrent.webViewSettings = new WebViewSettings();
		mostCurrent.phoneIntents = new Phone.PhoneIntents();
		mostCurrent._button1 = new ButtonWrapper();
		mostCurrent.adView = new AdViewWrapper();
		mostCurrent.interstitialAd = new AdViewWrapper.InterstitialAdWrapper();
		mostCurrent.ironSourceInterstitialAd = new ironsourceinterstitialad();
		canQuitApp = true;
		lastLoadedUrl = "";
		return "";
	}

	/**
	 * Reloading waits for a zero-length Sleep, so it runs on a later message, after the close
	 * callback has returned.
	 */
	public static void _interstitialad1_adclosed() throws Exception {
		new ResumableSub_InterstitialAd1_AdClosed(null).resume(processBA, null);
	}

	/**
	 * A failed interstitial load only starts the retry timer; the timer's tick does the reload.
	 */
	public static String _interstitialad1_failedtoreceivead(String error) throws Exception {
		interstitialFailedRetryTimer.setEnabled(true);
		return "";
	}

	public static String _interstitialad1failedretrytimer_tick() throws Exception {
		interstitialFailedRetryTimer.setEnabled(false);
		if (mostCurrent.interstitialAd.IsInitialized()) {
			mostCurrent.interstitialAd.LoadAd(mostCurrent.activityBA);
		}
		return "";
	}

	/**
	 * The ironsource interstitial is reloaded at once after it closes, fails to load or fails to
	 * show, with no retry timer in between.
	 */
	public static String _ironsourceinterstitialad1_interstitialadclosed() throws Exception {
		Common.LogImpl("31507329", "MAIN: IronSourceInterstitialAd1_InterstitialAdClosed", 0);
		mostCurrent.ironSourceInterstitialAd._loadad();
		return "";
	}

	/**
	 * Logs the error code, then reloads immediately.
	 */
	public static String _ironsourceinterstitialad1_interstitialadloadfailed(String errorCode) throws Exception {
		Common.LogImpl("31572865", "MAIN: IronSourceInterstitialAd1_InterstitialAdLoadFailed", 0);
		Common.LogImpl("31572866", errorCode, 0);
		mostCurrent.ironSourceInterstitialAd._loadad();
		return "";
	}

	public static String _ironsourceinterstitialad1_interstitialadshowfailed(String errorCode) throws Exception {
		Common.LogImpl("31638401", "MAIN: IronSourceInterstitialAd1_InterstitialAdShowFailed", 0);
		Common.LogImpl("31638402", errorCode, 0);
		mostCurrent.ironSourceInterstitialAd._loadad();
		return "";
	}

	/**
	 * Runs once per process and creates the objects shared by all instances; lastLoadedUrl is
	 * cleared here and again in _globals for each instance.
	 */
	public static String _process_globals() throws Exception {
		resourcesLoader = new appresourcesloader();
		bridgeSubs = new b4xvuebridgedsubs();
		adSize = new Map();
		adFailedRetryTimer = new Timer();
		interstitialFailedRetryTimer = new Timer();
		lastLoadedUrl = "";
		runtimePermissions = new RuntimePermissions();
		return "";
	}

	/**
	 * Starts the save and returns a wrapper whose completion value is true on success and false
	 * when the storage permission is refused.
	 */
	public static Common.ResumableSubWrapper _save_image(String imageInfoObj) throws Exception {
		ResumableSub_Save_Image rsub = new ResumableSub_Save_Image(null, imageInfoObj);
		rsub.resume(processBA, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}

	/**
	 * Only the first element parsed from viewUri counts, compared without case to "yes": "Yes"
	 * gives true, while "no" or any other value gives false.
	 */
	public static String _set_canquitapp(String viewUri) throws Exception {
		canQuitApp = BA.ObjectToString(b4xvue.parseViewUri(mostCurrent.activityBA, viewUri).Get(0)).toLowerCase()
				.equals("yes");
		return "";
	}

	/**
	 * Shares a screenshot of the WebView; nothing is returned to the caller.
	 */
	public static void _share_image() throws Exception {
		new ResumableSub_Share_image(null).resume(processBA, null);
	}

	/**
	 * interstitialAd is preferred when it is initialised and ready; the ironsource one is shown
	 * only otherwise, and when neither is ready nothing is shown.
	 */
	public static String _show_all_interstitial_ads_type() throws Exception {
		if (mostCurrent.interstitialAd.IsInitialized() && mostCurrent.interstitialAd.getReady()) {
			mostCurrent.interstitialAd.Show(mostCurrent.activityBA);
			Common.LogImpl("32424835", "ADMOB InterstitialAd1", Colors.Yellow);
		} else if (mostCurrent.ironSourceInterstitialAd.IsInitialized()
				&& mostCurrent.ironSourceInterstitialAd._isready()) {
			mostCurrent.ironSourceInterstitialAd._showad();
			Common.LogImpl("32424839", "IronSourceInterstitialAd1", Colors.Yellow);
		}
		return "";
	}

	/**
	 * Shows only interstitialAd, and only when it is ready; sharing uses this, while saving uses
	 * _show_all_interstitial_ads_type.
	 */
	public static String _show_interstitial_ads() throws Exception {
		if (mostCurrent.interstitialAd.IsInitialized() && mostCurrent.interstitialAd.getReady()) {
			mostCurrent.interstitialAd.Show(mostCurrent.activityBA);
			Common.LogImpl("32359299", "ADMOB Show_Interstitial_Ads", Colors.Yellow);
		}
		return "";
	}

	public static boolean _webview1_overrideurl(String rawUrl) throws Exception {
		String url = rawUrl.trim();
		String lcurl = url.toLowerCase();
		if (!lcurl.startsWith("file://")) {
			if (!b4xvue.isHandledUrl(mostCurrent.activityBA, url)) {
				try {
					if (!lcurl.startsWith("http://") && !lcurl.startsWith("https://") && !lcurl.startsWith("ftp://")) {
						Common.StartActivity(processBA, Phone.PhoneIntents.OpenBrowser(url));
						return true;
					}
					new CCTwrapper().Initialize(mostCurrent.activityBA, "", url);
					return true;
				} catch (Exception e) {
					processBA.setLastException(e);
					starter.logger.logError("MainApp", "WebView1_OverrideUrl - OpenBrowser()",
							Common.LastException(mostCurrent.activityBA).getObject(),
							Common.createMap(new Object[]{"LastLoadedUrl", lastLoadedUrl, "OpenedUrl", url})
									.getObject());
					return true;
				}
			}
		}
		return false;
	}

	public static String _webview1_pagefinished(String url) throws Exception {
		// lastLoadedUrl is empty only before the instance's first finished page, so the bridge
		// prototype is set once per WebView.
		if (lastLoadedUrl.length() == 0) {
			bridgeSubs.setProtoType(bridgeSubs.createPrototype(mostCurrent._webview1, mostCurrent.webViewExtras));
		}
		// The shared data is exported and the background turned white on the first page, and again
		// whenever a URL ends in "#/".
		if (lastLoadedUrl.length() == 0 || url.endsWith("#/")) {
			mostCurrent._webview1.setColor(Colors.White);
			b4xvuebridgedsubs._webviewprototype prototype = bridgeSubs.createPrototype(mostCurrent._webview1,
					mostCurrent.webViewExtras);
			b4xvue.callJs(mostCurrent.activityBA, prototype, "b4xExportedData",
					vuesharedstaticdata.getSharedData(mostCurrent.activityBA).getObject());
		}
		// Updated after the checks so the first-page tests above see the previous value.
		lastLoadedUrl = url;
		return "";
	}

	/**
	 * Empty bodies named after events that WaitFor calls wait on (activity_permissionresult,
	 * complete, msgbox_result, scancompleted_event); the waiting subs get the event arguments as
	 * result.
	 */
	public static void _activity_permissionresult(String permission, boolean result) throws Exception {}

	public static String _button1_click() throws Exception {
		return "";
	}

	public static void _complete(boolean appResourcesLoaded) throws Exception {}

	public static String _interstitialad1_receivead() throws Exception {
		return "";
	}

	public static void _msgbox_result(int result) throws Exception {}

	public static void _scancompleted_event(String methodName, Object[] args) throws Exception {}

	/**
	 * Shows an interstitial and waits one second, writes a full-quality JPEG of the WebView to the
	 * internal cache under a random 12-character name, yields once, tells the page the capture
	 * finished, then places the file in the file provider's shared folder and sends it with an
	 * ACTION_SEND intent.
	 */
	public static class ResumableSub_Share_image extends BA.ResumableSub {
		String _filename = "";
		File.OutputStreamWrapper _out = null;
		IntentWrapper _in = null;
		mainapp parent;

		public ResumableSub_Share_image(mainapp parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = -1;
						_show_interstitial_ads();
						Common.Sleep(mostCurrent.activityBA, this, 1000);
						state = 1;
						return;
					case 1:
						state = -1;
						_filename = cfstringutility._generaterandomstring(mostCurrent.activityBA, 12) + ".jpg";
						_out = new File.OutputStreamWrapper();
						_out = File.OpenOutput(File.getDirInternalCache(), _filename, false);
						mostCurrent._webview1.CaptureBitmap().WriteToStream(_out.getObject(), 100,
								BA.getEnumFromString(Bitmap.CompressFormat.class, "JPEG"));
						_out.Close();
						// Sleep(0) yields to the message loop before the page is told and the
						// share starts.
						Common.Sleep(mostCurrent.activityBA, this, 0);
						state = 2;
						return;
					case 2:
						state = -1;
						b4xvue.callJs(mostCurrent.activityBA,
								bridgeSubs.createPrototype(mostCurrent._webview1, mostCurrent.webViewExtras),
								"onB4xImageCaptureFinish", Common.Null);
						// The file is copied to the shared folder and then deleted from the cache,
						// so only the shared copy remains for the receiving app.
						File.Copy(File.getDirInternalCache(), _filename, starter.fileProvider.sharedFolder, _filename);
						File.Delete(File.getDirInternalCache(), _filename);
						_in = new IntentWrapper();
						_in.Initialize("android.intent.action.SEND", "");
						_in.SetType("image/jpeg");
						_in.PutExtra("android.intent.extra.STREAM", starter.fileProvider.getFileUri(_filename));
						// FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content
						// URI.
						_in.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						Common.StartActivity(processBA, _in.getObject());
						// With state set to -1, the next loop pass returns and ends the sub.
						continue;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * Order of states: 0 shows a toast and yields, 5 reads the file name and waits for the storage
	 * permission, 6 stores the answer, 1 branches. Refused: 3 tells the page and yields, 7 shows a
	 * failure message and returns false. Granted: 4 writes the JPEG to the cache and tells the
	 * page, 8 copies it into the gallery, deletes it and shows an interstitial, 9 reports success
	 * after a one-second wait and returns true.
	 */
	public static class ResumableSub_Save_Image extends BA.ResumableSub {
		String _filename = "";
		String _permission = "";
		boolean _isfilepermissionallowed = false;
		String _rootdir = "";
		File.OutputStreamWrapper _out = null;
		mainapp parent;
		String _imageinfoobj;

		public ResumableSub_Save_Image(mainapp parent, String imageInfoObj) {
			this.parent = parent;
			_imageinfoobj = imageInfoObj;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						Common.ReturnFromResumableSub(this, null);
						return;
					case 0:
						state = 1;
						Common.ToastMessageShow(BA.ObjectToCharSequence("Saving to gallery.. Please wait!"), false);
						Common.Sleep(mostCurrent.activityBA, this, 0);
						state = 5;
						return;
					case 1:
						state = 4;
						// A refused permission goes to 3; a granted one goes straight to the
						// capture in 4.
						if (Common.Not(_isfilepermissionallowed)) {
							state = 3;
						}
						continue;
					case 3:
						state = 4;
						b4xvue.callJs(mostCurrent.activityBA,
								bridgeSubs.createPrototype(mostCurrent._webview1, mostCurrent.webViewExtras),
								"onB4xImageCaptureFinish", Common.Null);
						Common.Sleep(mostCurrent.activityBA, this, 0);
						state = 7;
						return;
					case 4:
						state = -1;
						_rootdir = File.getDirInternalCache();
						_out = new File.OutputStreamWrapper();
						_out = File.OpenOutput(_rootdir, _filename, false);
						mostCurrent._webview1.CaptureBitmap().WriteToStream(_out.getObject(), 100,
								BA.getEnumFromString(Bitmap.CompressFormat.class, "JPEG"));
						_out.Close();
						b4xvue.callJs(mostCurrent.activityBA,
								bridgeSubs.createPrototype(mostCurrent._webview1, mostCurrent.webViewExtras),
								"onB4xImageCaptureFinish", Common.Null);
						Common.Sleep(mostCurrent.activityBA, this, 0);
						state = 8;
						return;
					case 5:
						state = 1;
						_filename = BA.ObjectToString(b4xvue.getImageInfo(mostCurrent.activityBA, _imageinfoobj)
								.Get("filename"));
						_filename = BA.ObjectToString(cfstringutility._split(mostCurrent.activityBA, _filename, ".")
								.Get(0)) + ".jpg";
						// The permission is requested on every SDK level here, and the answer
						// arrives through the activity_permissionresult event.
						runtimePermissions.CheckAndRequest(processBA, "android.permission.WRITE_EXTERNAL_STORAGE");
						Common.WaitFor("activity_permissionresult", processBA, this, null);
						state = 6;
						return;
					case 6:
						state = 1;
						_permission = (String) result[0];
						_isfilepermissionallowed = (Boolean) result[1];
						continue;
					case 7:
						state = 4;
						Common.MsgboxAsync(BA.ObjectToCharSequence("Please allow access to SD card/Storage to enable saving!"),
								BA.ObjectToCharSequence("Saving failed"), processBA);
						Common.ReturnFromResumableSub(this, false);
						return;
					case 8:
						state = -1;
						_addmediatogallery(File.OpenInput(_rootdir, _filename), B4AApplication.getLabelName(), _filename,
								"image/jpeg");
						File.Delete(_rootdir, _filename);
						_show_all_interstitial_ads_type();
						Common.Sleep(mostCurrent.activityBA, this, 1000);
						state = 9;
						return;
					case 9:
						state = -1;
						Common.MsgboxAsync(BA.ObjectToCharSequence("Successfully saved to gallery!"),
								BA.ObjectToCharSequence("Save Image"), processBA);
						Common.ReturnFromResumableSub(this, true);
						return;
					default:
						continue;
				}
			}
		}
	}

	public static class ResumableSub_InterstitialAd1_AdClosed extends BA.ResumableSub {
		mainapp parent;

		public ResumableSub_InterstitialAd1_AdClosed(mainapp parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = -1;
						Common.Sleep(mostCurrent.activityBA, this, 0);
						state = 1;
						return;
					case 1:
						state = -1;
						mostCurrent.interstitialAd.LoadAd(mostCurrent.activityBA);
						continue;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * Completes with true when the page's popups are closed instead or the user does not pick YES,
	 * and with false only after finishing the activity on YES.
	 */
	public static class ResumableSub_CloseActivityOrNot extends BA.ResumableSub {
		int _result = 0;
		mainapp parent;

		public ResumableSub_CloseActivityOrNot(mainapp parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						Common.ReturnFromResumableSub(this, null);
						return;
					case 0:
						state = 1;
						continue;
					case 1:
						state = 4;
						if (Common.Not(canQuitApp)) {
							state = 3;
						}
						continue;
					case 3:
						state = 4;
						b4xvue.callJs(mostCurrent.activityBA,
								bridgeSubs.createPrototype(mostCurrent._webview1, mostCurrent.webViewExtras),
								"closePagePopups", Common.Null);
						Common.ReturnFromResumableSub(this, true);
						return;
					case 4:
						state = 5;
						// The dialog offers YES and NO with no neutral button and no icon; the
						// answer arrives through msgbox_result.
						Common.Msgbox2Async(BA.ObjectToCharSequence("Are you sure you want to exit ?"),
								BA.ObjectToCharSequence("Exit Application"), "YES", "", "NO",
								(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(
										new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),
								processBA, true);
						Common.WaitFor("msgbox_result", processBA, this, null);
						state = 9;
						return;
					case 5:
						state = 8;
						// BUTTON_POSITIVE is the YES button; any other result ends in state 8.
						if (_result == DialogInterface.BUTTON_POSITIVE) {
							state = 7;
						}
						continue;
					case 7:
						state = 8;
						mostCurrent._activity.Finish();
						Common.ReturnFromResumableSub(this, false);
						return;
					case 8:
						state = -1;
						Common.ReturnFromResumableSub(this, true);
						return;
					case 9:
						state = 5;
						_result = (Integer) result[0];
						continue;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * On SDK 29 and above, writes through MediaStore to Pictures/<album>. The Images collection is
	 * used for "image/" types and the Video collection for every other MIME type. Below 29, asks for
	 * storage permission, writes to <album>/<target> under the external root, and scans the file
	 * so it shows in the gallery. If permission is denied, nothing is written and no message is
	 * shown.
	 */
	public static class ResumableSub_AddMediaToGallery extends BA.ResumableSub {
		Phone _p = null;
		JavaObject _ctxt = null;
		ContentResolverWrapper _cr = null;
		ContentResolverWrapper.ContentValuesWrapper _values = null;
		JavaObject _mediastore = null;
		ContentResolverWrapper.UriWrapper _external_content_uri = null;
		JavaObject _imageuri = null;
		File.OutputStreamWrapper _out = null;
		RuntimePermissions _rp = null;
		String _permission = "";
		boolean _result = false;
		String _filepath = "";
		JavaObject _mediascannerconnection = null;
		Object _interface = null;
		String _methodname = "";
		Object[] _args = null;
		mainapp parent;
		File.InputStreamWrapper _in;
		String _albumname;
		String _targetname;
		String _mimetype;

		public ResumableSub_AddMediaToGallery(mainapp parent, File.InputStreamWrapper inputStream, String albumName,
				String targetName, String mimeType) {
			this.parent = parent;
			_in = inputStream;
			_albumname = albumName;
			_targetname = targetName;
			_mimetype = mimeType;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = 1;
						_p = new Phone();
						Common.LogImpl("32162690", BA.NumberToString(Phone.getSdkVersion()), 0);
						_ctxt = new JavaObject();
						_ctxt.InitializeContext(processBA);
						continue;
					case 1:
						state = 16;
						// SDK 29 and above take the MediaStore path through states 3, 4, then 6 or
						// 8, then 9; lower levels go to 11 for the permission request.
						if (Phone.getSdkVersion() >= 29) {
							state = 3;
							continue;
						}
						state = 11;
						continue;
					case 3:
						state = 4;
						_cr = new ContentResolverWrapper();
						_cr.Initialize("cr");
						_values = new ContentResolverWrapper.ContentValuesWrapper();
						_values.Initialize();
						// relative_path, _display_name and mime_type are the MediaStore column
						// names for the folder, file name and type of the new row.
						_values.PutString("relative_path", "Pictures/" + _albumname);
						_values.PutString("_display_name", _targetname);
						_values.PutString("mime_type", _mimetype);
						_mediastore = new JavaObject();
						continue;
					case 4:
						state = 9;
						// Every "image/" type selects Images; the rest go to Video.
						if (_mimetype.startsWith("image/")) {
							state = 6;
							continue;
						}
						state = 8;
						continue;
					case 6:
						state = 9;
						_mediastore.InitializeStatic("android.provider.MediaStore.Images$Media");
						continue;
					case 8:
						state = 9;
						_mediastore.InitializeStatic("android.provider.MediaStore.Video$Media");
						continue;
					case 9:
						state = 16;
						_external_content_uri = new ContentResolverWrapper.UriWrapper();
						_external_content_uri = (ContentResolverWrapper.UriWrapper) AbsObjectWrapper.ConvertToWrapper(
								new ContentResolverWrapper.UriWrapper(), (Uri) _mediastore.GetField("EXTERNAL_CONTENT_URI"));
						// replace an existing entry with the same name
						_cr.Delete(_external_content_uri.getObject(), "_display_name = ?", new String[]{_targetname});
						_imageuri = new JavaObject();
						// Insert creates the row and returns its URI, which the context's content
						// resolver then opens for writing so the input can be copied in.
						_imageuri = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
								_cr.Insert(_external_content_uri, _values.getObject()).getObject());
						_out = new File.OutputStreamWrapper();
						_out = (File.OutputStreamWrapper) AbsObjectWrapper.ConvertToWrapper(new File.OutputStreamWrapper(),
								(OutputStream) _ctxt.RunMethodJO("getContentResolver", (Object[]) Common.Null)
										.RunMethod("openOutputStream", new Object[]{_imageuri.getObject()}));
						File.Copy2(_in.getObject(), _out.getObject());
						_out.Close();
						Common.LogImpl("32162713", "finito SDK >=29", 0);
						continue;
					case 11:
						state = 12;
						_rp = new RuntimePermissions();
						_rp.CheckAndRequest(processBA, "android.permission.WRITE_EXTERNAL_STORAGE");
						Common.WaitFor("activity_permissionresult", processBA, this, null);
						state = 17;
						return;
					case 12:
						state = 15;
						// _result holds the granted flag stored in state 17.
						if (_result) {
							state = 14;
						}
						continue;
					case 14:
						state = 15;
						// The album folder is created under the external root before the file is
						// opened inside it.
						File.MakeDir(File.getDirRootExternal(), _albumname);
						_out = new File.OutputStreamWrapper();
						_out = File.OpenOutput(File.getDirRootExternal(), _albumname + "/" + _targetname, false);
						File.Copy2(_in.getObject(), _out.getObject());
						_out.Close();
						_filepath = File.Combine(File.getDirRootExternal(), _albumname + "/" + _targetname);
						_mediascannerconnection = new JavaObject();
						_mediascannerconnection.InitializeStatic("android.media.MediaScannerConnection");
						// The scan listener raises ScanCompleted events, which this sub waits for
						// as scancompleted_event; the scanned path and URI arrive in _args and are
						// logged in state 18.
						_interface = _mediascannerconnection.CreateEventFromUI(processBA,
								"android.media.MediaScannerConnection.OnScanCompletedListener", "ScanCompleted",
								Common.Null);
						_mediascannerconnection.RunMethod("scanFile",
								new Object[]{_ctxt.getObject(), new String[]{_filepath}, new String[]{_mimetype},
										_interface});
						Common.WaitFor("scancompleted_event", processBA, this, null);
						state = 18;
						return;
					case 15:
						state = 16;
						continue;
					case 16:
						state = -1;
						continue;
					case 17:
						state = 12;
						_permission = (String) result[0];
						_result = (Boolean) result[1];
						continue;
					case 18:
						state = 15;
						_methodname = (String) result[0];
						_args = (Object[]) result[1];
						Common.LogImpl("32162730", BA.ObjectToString(_args[0]), 0);
						Common.LogImpl("32162731", BA.ObjectToString(_args[1]), 0);
						Common.LogImpl("32162732", "finito SDK < 29", 0);
						continue;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * Builds the screen and, on first creation, waits for app resources before loading the page
	 * and the ads.
	 */
	public static class ResumableSub_Activity_Create extends BA.ResumableSub {
		JavaObject _jo = null;
		boolean _appresourcesloaded = false;
		mainapp parent;
		boolean _firsttime;

		public ResumableSub_Activity_Create(mainapp parent, boolean firstTime) {
			this.parent = parent;
			_firsttime = firstTime;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = 1;
						// The layout is loaded before any use of _webview1 or _button1.
						mostCurrent._activity.LoadLayout("MainAppLayout", mostCurrent.activityBA);
						configurationmanager.loadConfig(mostCurrent.activityBA);
						bridgeSubs._initialize(processBA);
						mostCurrent._button1.setVisible(false);
						_jo = new JavaObject();
						_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
								mostCurrent._webview1.getObject());
						// Puts the WebView on a hardware layer through reflection, with no Paint
						// argument.
						_jo.RunMethod("setLayerType", new Object[]{View.LAYER_TYPE_HARDWARE, Common.Null});
						mostCurrent._webview1.setColor((int) BA.ObjectToNumber(configurationmanager.backgroundColor));
						utils.setStatusBarColor(mostCurrent.activityBA, Colors.RGB(65, 105, 225), true);
						resourcesLoader._initialize(processBA);
						WebViewExtras.addWebChromeClient(mostCurrent.activityBA, mostCurrent._webview1.getObject(),
								"WebViewExtras1");
						WebViewSettings.setAllowFileAccess(mostCurrent._webview1.getObject(), true);
						mostCurrent.webViewSettings.setMediaPlaybackRequiresUserGesture(mostCurrent._webview1.getObject(),
								false);
						WebViewSettings.setDatabaseEnabled(mostCurrent._webview1.getObject(), true);
						WebViewSettings.setDOMStorageEnabled(mostCurrent._webview1.getObject(), true);
						WebViewSettings.setGeolocationEnabled(mostCurrent._webview1.getObject(), true);
						WebViewSettings.setJavaScriptCanOpenWindowsAutomatically(mostCurrent._webview1.getObject(), true);
						WebViewSettings.setSaveFormData(mostCurrent._webview1.getObject(), false);
						WebViewSettings.setSavePassword(mostCurrent._webview1.getObject(), false);
						WebViewSettings.setSupportZoom(mostCurrent._webview1.getObject(), false);
						WebViewSettings.setUseWideViewPort(mostCurrent._webview1.getObject(), false);
						WebViewSettings.setDatabasePath(mostCurrent._webview1.getObject(), "");
						// Exposes the Java interface to page scripts under the name B4X.
						WebViewExtras.addJavascriptInterface(mostCurrent.activityBA, mostCurrent._webview1.getObject(),
								"B4X");
						b4xvue._initialize(mostCurrent.activityBA);
						continue;
					case 1:
						state = 8;
						// Only the first creation checks resources; when they are not loaded yet,
						// the sub waits for complete from the object returned by
						// resourcesLoader.load().
						if (_firsttime) {
							state = 3;
						}
						continue;
					case 3:
						state = 4;
						continue;
					case 4:
						state = 7;
						if (Common.Not(resourcesLoader.isLoaded())) {
							state = 6;
						}
						continue;
					case 6:
						state = 7;
						Common.WaitFor("complete", processBA, this, resourcesLoader.load());
						state = 9;
						return;
					case 7:
						state = 8;
						continue;
					case 8:
						state = -1;
						b4xvue.loadPage(mostCurrent.activityBA, mostCurrent._webview1, "index.html");
						// Retry intervals are drawn once per creation: Rnd(5000, 10000) gives 5000
						// to 9999 ms.
						adFailedRetryTimer.Initialize(processBA, "AdFailedRetryTimer", Common.Rnd(5000, 10000));
						interstitialFailedRetryTimer.Initialize(processBA, "InterstitialAd1FailedRetryTimer",
								Common.Rnd(5000, 10000));
						mostCurrent.interstitialAd.Initialize(mostCurrent.activityBA, "InterstitialAd1",
								configurationmanager.interstitialAdUnitId);
						mostCurrent.interstitialAd.LoadAd(mostCurrent.activityBA);
						// adSize is set before the banner loads, because _ad_receivead reads its
						// width and height.
						adSize = _getadsize();
						mostCurrent.adView.Initialize2(mostCurrent.activityBA, "Ad", configurationmanager.bannerAdUnitId,
								adSize.Get("native"));
						mostCurrent.adView.LoadAd();
						ironsource._initializeironsource(mostCurrent.activityBA);
						mostCurrent.ironSourceInterstitialAd._initialize(processBA, getObject(),
								"IronSourceInterstitialAd1");
						mostCurrent.ironSourceInterstitialAd._loadad();
						continue;
					case 9:
						state = 7;
						_appresourcesloaded = (Boolean) result[0];
						continue;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * Posted by onResume; raises activity_resume only if the instance it was made for is still
	 * current when it runs, so a resume for a replaced instance is dropped.
	 */
	private static class ResumeMessage implements Runnable {
		private final WeakReference<Activity> activity;

		public ResumeMessage(Activity activity) {
			this.activity = new WeakReference<>(activity);
		}

		@Override
		public void run() {
			mainapp current = mainapp.mostCurrent;
			if (current != null && current == activity.get()) {
				mainapp.processBA.setActivityPaused(false);
				BA.LogInfo("** Activity (mainapp) Resume **");
				if (current != mainapp.mostCurrent) {
					return;
				}
				mainapp.processBA.raiseEvent(current._activity, "activity_resume", (Object[]) null);
			}
		}
	}

	private class HandleKeyDelayed implements Runnable {
		int kc;

		@Override
		public void run() {
			runDirectly(kc);
		}

		public boolean runDirectly(int keyCode) {
			Boolean handled = (Boolean) mainapp.processBA.raiseEvent2(mainapp.this._activity, false, "activity_keypress",
					false, keyCode);
			// null counts as handled; false on Back finishes the activity, and false on any other
			// key returns false so the key reaches the platform.
			if (handled != null && !handled) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mainapp.this.finish();
					return true;
				}
				return false;
			}
			return true;
		}
	}

	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;

		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Raised from the UI thread with the item title as sender.
			mainapp.processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}

	/**
	 * Polls every 5 ms until the root layout has a width, fixes the layout parameters at the
	 * measured size, then runs afterFirstLayout once.
	 */
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (mainapp.afterFirstLayout) {
				return;
			}
			// With no current instance, as after a pause, the polling stops.
			if (mainapp.mostCurrent == null) {
				return;
			}
			if (mainapp.mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5L);
				return;
			}
			// Pinning the parameters to the measured pixels keeps the layout at that size from
			// then on.
			mainapp.mostCurrent.layout.getLayoutParams().height = mainapp.mostCurrent.layout.getHeight();
			mainapp.mostCurrent.layout.getLayoutParams().width = mainapp.mostCurrent.layout.getWidth();
			mainapp.afterFirstLayout = true;
			mainapp.mostCurrent.afterFirstLayout();
		}
	}
}
