package com.syvovio.gele.latest.styles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import anywheresoftware.b4a.BALayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does (mvn -B test -Dtest=AppStart): the manifest's launcher activity,
 * then the starter service it asks for, and lets the main looper run. Prints what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		mainapp activity = (mainapp) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(mainapp.class), launch).setup().get();
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(Class.forName(service.getComponent().getClassName())
				.asSubclass(android.app.Service.class), service).create();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		android.webkit.WebView webView = activity._webview1.getObject();
		String url = shadowOf(webView).getLastLoadedUrl();
		System.out.println("WebView loaded: " + url);
		// The WebView reports the finished page, as a device's would.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Page was sent: " + shadowOf(webView).getLastEvaluatedJavascript());
		print("WebView", activity._webview1.getObject());
		print("Banner", activity.adView.getObject());
	}

	private static void print(String name, View v) {
		BALayout.LayoutParams lp = (BALayout.LayoutParams) v.getLayoutParams();
		System.out.println(name + ": left " + lp.left + ", top " + lp.top + ", " + v.getMeasuredWidth() + " x "
				+ v.getMeasuredHeight() + (v.getParent() == null ? " (not shown)" : ""));
	}
}
