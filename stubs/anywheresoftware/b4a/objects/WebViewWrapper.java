// Stand-in for the B4A runtime (not B4A itself): a WebView whose client raises
// <event>_overrideurl (its Boolean result decides) and <event>_pagefinished.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class WebViewWrapper extends ViewWrapper<WebView> {
	@Override
	public void innerInitialize(BA ba, String eventName) {
		super.innerInitialize(ba, eventName);
		getObject().getSettings().setJavaScriptEnabled(true);
		getObject().setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return Boolean.TRUE.equals(ba.raiseEvent(WebViewWrapper.this, WebViewWrapper.this.eventName + "_overrideurl", url));
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				return shouldOverrideUrlLoading(view, request.getUrl().toString());
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				ba.raiseEvent(WebViewWrapper.this, WebViewWrapper.this.eventName + "_pagefinished", url);
			}
		});
	}

	public void LoadUrl(String url) {
		getObject().loadUrl(url);
	}

	public void Back() {
		getObject().goBack();
	}

	/**
	 * Draws only the view's measured area into the bitmap, whereas B4A's WebView captures the
	 * complete page.
	 */
	public CanvasWrapper.BitmapWrapper CaptureBitmap() {
		WebView w = getObject();
		Bitmap b = Bitmap.createBitmap(w.getMeasuredWidth(), w.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		w.draw(new Canvas(b));
		return (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), b);
	}
}
