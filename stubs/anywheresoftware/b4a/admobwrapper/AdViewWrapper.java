// Plain stand-in for B4A's AdMob library (not AdMob): a banner and an interstitial that fill for a
// non-empty ad unit id, and fail for an empty one or while a test has set noFill.
package anywheresoftware.b4a.admobwrapper;

import android.graphics.Color;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

public class AdViewWrapper extends ViewWrapper<View> {
	public static boolean noFill;
	private String adUnitId;
	public boolean paused;

	static boolean fills(String adUnitId) {
		return !noFill && adUnitId.length() > 0;
	}

	static void raise(BA ba, Object sender, String eventName, boolean filled) {
		if (filled) {
			ba.raiseEvent(sender, eventName + "_receivead");
		} else {
			ba.raiseEvent(sender, eventName + "_failedtoreceivead", "No fill");
		}
	}

	public void Initialize2(BA ba, String eventName, String adUnitId, Object adSize) {
		View banner = new View(ba.context);
		banner.setBackgroundColor(Color.rgb(255, 200, 0));
		setObject(banner);
		innerInitialize(ba, eventName);
		this.adUnitId = adUnitId;
	}

	public void LoadAd() {
		BA.handler.post(() -> raise(ba, this, eventName, fills(adUnitId)));
	}

	/**
	 * This method only sets a flag in this stub. The AdMob banner's own pause also stops its
	 * refresh and processing until it resumes.
	 */
	public void Pause() {
		paused = true;
	}

	public void Resume() {
		paused = false;
	}

	public static class InterstitialAdWrapper extends AbsObjectWrapper<String> {
		private BA ba;
		private String eventName;
		private boolean ready;

		public void Initialize(BA ba, String eventName, String adUnitId) {
			this.ba = ba;
			this.eventName = eventName.toLowerCase(BA.cul);
			setObject(adUnitId);
		}

		public void LoadAd(BA ba) {
			BA.handler.post(() -> raise(ba, this, eventName, ready = fills(getObject())));
		}

		public boolean getReady() {
			return ready;
		}

		public void Show(BA ba) {
			if (ready) {
				ready = false;
				BA.handler.post(() -> this.ba.raiseEvent(this, eventName + "_adclosed"));
			}
		}
	}
}
