// Stand-in for the WebViewSettings add-on library (not the library itself): WebSettings setters.
package uk.co.martinpearman.b4a.webviewsettings;

import android.webkit.WebView;

public class WebViewSettings {
	public static void setAllowFileAccess(WebView w, boolean b) {
		w.getSettings().setAllowFileAccess(b);
	}

	public static void setMediaPlaybackRequiresUserGesture(WebView w, boolean b) {
		w.getSettings().setMediaPlaybackRequiresUserGesture(b);
	}

	public static void setDatabaseEnabled(WebView w, boolean b) {
		w.getSettings().setDatabaseEnabled(b);
	}

	public static void setDOMStorageEnabled(WebView w, boolean b) {
		w.getSettings().setDomStorageEnabled(b);
	}

	public static void setGeolocationEnabled(WebView w, boolean b) {
		w.getSettings().setGeolocationEnabled(b);
	}

	public static void setJavaScriptCanOpenWindowsAutomatically(WebView w, boolean b) {
		w.getSettings().setJavaScriptCanOpenWindowsAutomatically(b);
	}

	public static void setSaveFormData(WebView w, boolean b) {
		w.getSettings().setSaveFormData(b);
	}

	public static void setSavePassword(WebView w, boolean b) {
		w.getSettings().setSavePassword(b);
	}

	public static void setSupportZoom(WebView w, boolean b) {
		w.getSettings().setSupportZoom(b);
	}

	public static void setUseWideViewPort(WebView w, boolean b) {
		w.getSettings().setUseWideViewPort(b);
	}

	public static void setDatabasePath(WebView w, String path) {
		w.getSettings().setDatabasePath(path);
	}
}
