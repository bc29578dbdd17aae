package com.syvovio.gele.latest.styles;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import org.json.JSONObject;

import java.util.Iterator;

import syvovio.cuppy.framework.cfstringutility;

/**
 * Code module between the app and its page: loads pages from the folder appresourcesloader fills,
 * calls the page's functions and reads what the page sends.
 */
public class b4xvue {
	public static String pagesFolder = "";

	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}

	public static String _process_globals() throws Exception {
		pagesFolder = "";
		return "";
	}

	public static String _initialize(BA ba) throws Exception {
		pagesFolder = appresourcesloader.folder();
		return "";
	}

	public static void loadPage(BA ba, WebViewWrapper webView, String page) {
		webView.LoadUrl("file://" + pagesFolder + "/" + page);
	}

	/** Runs function(arg) in the page: no argument for Null, a String or Map as JSON. */
	public static void callJs(BA ba, b4xvuebridgedsubs._webviewprototype prototype, String function, Object arg) {
		String json = arg == null ? "" : arg instanceof java.util.Map ? new JSONObject((java.util.Map<?, ?>) arg).toString()
				: JSONObject.quote(String.valueOf(arg));
		prototype.WebViewExtras.executeJavascript(prototype.WebView.getObject(), function + "(" + json + ")");
	}

	public static List parseViewUri(BA ba, String viewUri) throws Exception {
		return cfstringutility._split(ba, viewUri, "/");
	}

	/** URLs that the WebView shows itself. */
	public static boolean isHandledUrl(BA ba, String url) {
		String lc = url.toLowerCase(BA.cul);
		return lc.startsWith("about:") || lc.startsWith("data:") || lc.startsWith("javascript:") || lc.startsWith("blob:");
	}

	public static Map getImageInfo(BA ba, String json) throws Exception {
		JSONObject info = new JSONObject(json);
		Map result = new Map();
		result.Initialize();
		for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
			String key = keys.next();
			result.Put(key, info.get(key));
		}
		return result;
	}
}
