// Stand-in for the WebViewExtras add-on library (not the library itself): a chrome client, the
// JavaScript interface that calls the activity's subs, and running JavaScript.
package uk.co.martinpearman.b4a.webviewextras;

import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import anywheresoftware.b4a.BA;

public class WebViewExtras {
	public static void addWebChromeClient(BA ba, WebView webView, String eventName) {
		webView.setWebChromeClient(new WebChromeClient());
	}

	/** The page calls name.CallSub(subName, callUIThread, arg1[, arg2]) to reach the module's subs. */
	public static void addJavascriptInterface(BA ba, WebView webView, String name) {
		webView.addJavascriptInterface(new Object() {
			private String call(String sub, boolean callUIThread, Object... args) {
				if (callUIThread) {
					ba.raiseEventFromUI(this, sub, args);
					return "";
				}
				return String.valueOf(ba.raiseEvent2(this, true, sub, false, args));
			}

			@JavascriptInterface
			public String CallSub(String sub, boolean callUIThread, String arg1) {
				return call(sub, callUIThread, arg1);
			}

			@JavascriptInterface
			public String CallSub(String sub, boolean callUIThread, String arg1, String arg2) {
				return call(sub, callUIThread, arg1, arg2);
			}
		}, name);
	}

	public void executeJavascript(WebView webView, String javascript) {
		webView.evaluateJavascript(javascript, null);
	}
}
