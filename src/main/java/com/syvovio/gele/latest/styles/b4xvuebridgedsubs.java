/*
 * Keeps the WebView and WebViewExtras pair that b4xvue.callJs needs to run script in the page:
 * createPrototype builds a filled _webviewprototype and setProtoType stores it as this instance's
 * _prototype.
 */
package com.syvovio.gele.latest.styles;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.WebViewWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

import uk.co.martinpearman.b4a.webviewextras.WebViewExtras;

/**
 * The subs the page may call by name before mainapp's own (none yet), and the WebView prototype
 * handed to them.
 */
public class b4xvuebridgedsubs extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	private static HashMap<String, Method> htSubs;

	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "com.syvovio.gele.latest.styles.b4xvuebridgedsubs");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
		}
		ba.raiseEvent2(null, true, "class_globals", false);
	}

	public Common __c = null;
	public _webviewprototype _prototype = null;

	public static class _webviewprototype {
		public boolean IsInitialized;
		public WebViewWrapper WebView;
		public WebViewExtras WebViewExtras;
	}

	public String _class_globals() throws Exception {
		// Each _initialize reruns this through class_globals, so a prototype set earlier is
		// replaced by an empty one whose IsInitialized is false.
		_prototype = new _webviewprototype();
		return "";
	}

	public String _initialize(BA _ba) throws Exception {
		innerInitialize(_ba);
		return "";
	}

	/**
	 * Only builds the record; a caller that wants it kept passes it to setProtoType afterwards.
	 */
	public _webviewprototype createPrototype(WebViewWrapper webView, WebViewExtras webViewExtras) {
		_webviewprototype prototype = new _webviewprototype();
		prototype.IsInitialized = true;
		prototype.WebView = webView;
		prototype.WebViewExtras = webViewExtras;
		return prototype;
	}

	public void setProtoType(_webviewprototype prototype) {
		_prototype = prototype;
	}

	/**
	 * No sub is answered here: the sender is kept for Sender, and SubNotFound leaves the call to
	 * the reflected sub table.
	 */
	@Override
	public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
		return BA.SubDelegator.SubNotFound;
	}
}
