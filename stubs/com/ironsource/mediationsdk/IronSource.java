// Plain stand-in for the ironSource SDK (not the SDK itself): units started by init, listener callbacks posted to the main looper.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.*;

import java.util.*;
import java.util.function.Consumer;

public final class IronSource {
	public enum AD_UNIT { BANNER, INTERSTITIAL, REWARDED_VIDEO, OFFERWALL }

	// The one reward, offer and cap this stand-in is configured with.
	static final String DEFAULT_PLACEMENT = "DefaultRewardedVideo", REWARD_NAME = "Virtual Item";
	/**
	 * Fixed here; the real SDK takes placements, rewards, caps and offer credits from server-side
	 * settings.
	 */
	static final int REWARD_AMOUNT = 1, OFFER_CREDITS = 10, PLACEMENT_CAP = 3;
	// A failure comes a second later, as after a time-out, so a caller that retries on failure does not spin.
	static final long FAILURE_DELAY_MS = 1000;

	private static final EnumSet<AD_UNIT> units = EnumSet.noneOf(AD_UNIT.class);
	private static final Map<String, Integer> rewardedShows = new HashMap<>();
	private static InterstitialListener interstitialListener;
	private static RewardedVideoListener rewardedVideoListener;
	private static OfferwallListener offerwallListener;
	private static boolean interstitialReady, paused;
	private static int pendingCredits, totalCredits;

	/** Starts a new session: the given units work only when the app key is not empty. */
	public static void init(Context context, String appKey, AD_UNIT... adUnits) {
		units.clear();
		rewardedShows.clear();
		interstitialReady = paused = false;
		pendingCredits = totalCredits = 0;
		if (appKey != null && !appKey.isEmpty()) {
			Collections.addAll(units, adUnits);
		}
		Log.i("IronSource", "init: " + units);
		if (units.contains(AD_UNIT.REWARDED_VIDEO)) {
			post(0, () -> tell(rewardedVideoListener, l -> l.onRewardedVideoAvailabilityChanged(true)));
		}
		if (units.contains(AD_UNIT.OFFERWALL)) {
			post(0, () -> tell(offerwallListener, l -> l.onOfferwallAvailable(true)));
		}
	}

	public static void onPause(Context context) {
		paused = true;
	}

	public static void onResume(Context context) {
		paused = false;
	}

	public static void shouldTrackNetworkState(Context context, boolean track) {
		Log.i("IronSource", "network state tracking: " + track);
	}

	public static void setInterstitialListener(InterstitialListener listener) {
		interstitialListener = listener;
	}

	public static void setRewardedVideoListener(RewardedVideoListener listener) {
		rewardedVideoListener = listener;
	}

	public static void setOfferwallListener(OfferwallListener listener) {
		offerwallListener = listener;
	}

	public static void loadInterstitial() {
		IronSourceError error = error(AD_UNIT.INTERSTITIAL, false, null);
		if (error != null) {
			post(FAILURE_DELAY_MS, () -> tell(interstitialListener, l -> l.onInterstitialAdLoadFailed(error)));
			return;
		}
		// Nothing is fetched: the ad is ready at once, while the real SDK loads one over the
		// network and may get no fill.
		post(0, () -> {
			interstitialReady = true;
			tell(interstitialListener, InterstitialListener::onInterstitialAdReady);
		});
	}

	public static boolean isInterstitialReady() {
		return interstitialReady;
	}

	public static void showInterstitial() {
		showInterstitial(null);
	}

	public static void showInterstitial(String placementName) {
		IronSourceError error = error(AD_UNIT.INTERSTITIAL, true, interstitialReady ? null : "no interstitial loaded");
		if (error != null) {
			post(FAILURE_DELAY_MS, () -> tell(interstitialListener, l -> l.onInterstitialAdShowFailed(error)));
			return;
		}
		interstitialReady = false;
		// Nothing is displayed: opened, succeeded and closed come together, while the real SDK
		// shows a full-screen ad until the user closes it.
		post(0, () -> tell(interstitialListener, l -> {
			l.onInterstitialAdOpened();
			l.onInterstitialAdShowSucceeded();
			l.onInterstitialAdClosed();
		}));
	}

	/**
	 * True from init on, whatever was shown; the real SDK reports whether a video is loaded.
	 */
	public static boolean isRewardedVideoAvailable() {
		return units.contains(AD_UNIT.REWARDED_VIDEO);
	}

	/** Null before init, or for a blank name; a null name means the default placement. */
	public static Placement getRewardedVideoPlacementInfo(String placementName) {
		String name = placement(placementName);
		return isRewardedVideoAvailable() && !name.isBlank() ? new Placement(name, REWARD_NAME, REWARD_AMOUNT) : null;
	}

	public static boolean isRewardedVideoPlacementCapped(String placementName) {
		return rewardedShows.getOrDefault(placement(placementName), 0) >= PLACEMENT_CAP;
	}

	public static void showRewardedVideo() {
		showRewardedVideo(null);
	}

	public static void showRewardedVideo(String placementName) {
		Placement placement = getRewardedVideoPlacementInfo(placementName);
		String name = placement(placementName);
		IronSourceError error = error(AD_UNIT.REWARDED_VIDEO, true, placement == null ? "no placement '" + name + "'"
				: isRewardedVideoPlacementCapped(name) ? name + " is capped" : null);
		if (error != null) {
			post(FAILURE_DELAY_MS, () -> tell(rewardedVideoListener, l -> l.onRewardedVideoAdShowFailed(error)));
			return;
		}
		// Shows count per placement for the whole session, so a fourth show fails as capped; the
		// real SDK caps per configured period.
		rewardedShows.merge(name, 1, Integer::sum);
		post(0, () -> tell(rewardedVideoListener, l -> {
			l.onRewardedVideoAdOpened();
			l.onRewardedVideoAdStarted();
			l.onRewardedVideoAdEnded();
			l.onRewardedVideoAdRewarded(placement);
			l.onRewardedVideoAdClosed();
		}));
	}

	public static boolean isOfferwallAvailable() {
		return units.contains(AD_UNIT.OFFERWALL);
	}

	public static void showOfferwall() {
		showOfferwall(null);
	}

	/** The user completes one offer a show; its credits stay pending until the listener accepts them. */
	public static void showOfferwall(String placementName) {
		IronSourceError error = error(AD_UNIT.OFFERWALL, true, null);
		if (error != null) {
			post(FAILURE_DELAY_MS, () -> tell(offerwallListener, l -> l.onOfferwallShowFailed(error)));
			return;
		}
		// No wall appears: each show credits one fixed offer at once; the real SDK credits after
		// the user completes offers.
		post(0, () -> {
			pendingCredits += OFFER_CREDITS;
			totalCredits += OFFER_CREDITS;
			tell(offerwallListener, l -> {
				l.onOfferwallOpened();
				credit(l);
				l.onOfferwallClosed();
			});
		});
	}

	public static void getOfferwallCredits() {
		IronSourceError error = error(AD_UNIT.OFFERWALL, false, null);
		post(error == null ? 0 : FAILURE_DELAY_MS, () -> tell(offerwallListener, l -> {
			if (error == null) {
				credit(l);
			} else {
				l.onGetOfferwallCreditsFailed(error);
			}
		}));
	}

	public static IronSourceBannerLayout createBanner(Context context, ISBannerSize size) {
		return new IronSourceBannerLayout(context, size);
	}

	public static void loadBanner(IronSourceBannerLayout banner) {
		loadBanner(banner, null);
	}

	/** The ad is a view of the banner's size put into the layout. */
	public static void loadBanner(IronSourceBannerLayout banner, String placementName) {
		IronSourceError error = error(AD_UNIT.BANNER, false, null);
		if (error != null) {
			post(FAILURE_DELAY_MS, () -> tell(banner.listener, l -> l.onBannerAdLoadFailed(error)));
			return;
		}
		post(0, () -> {
			float density = banner.getResources().getDisplayMetrics().density;
			banner.removeAllViews();
			banner.addView(new View(banner.getContext()), new FrameLayout.LayoutParams(Math.round(banner.size.width * density),
					Math.round(banner.size.height * density), Gravity.CENTER));
			tell(banner.listener, BannerListener::onBannerAdLoaded);
		});
	}

	/** Nothing is called back for this banner afterwards. */
	public static void destroyBanner(IronSourceBannerLayout banner) {
		banner.listener = null;
		banner.removeAllViews();
	}

	private static void credit(OfferwallListener l) {
		if (pendingCredits > 0 && l.onOfferwallAdCredited(pendingCredits, totalCredits, pendingCredits == totalCredits)) {
			pendingCredits = 0;
		}
	}

	private static String placement(String name) {
		return name == null ? DEFAULT_PLACEMENT : name;
	}

	/** Why the unit cannot load (or show) now, or null. */
	private static IronSourceError error(AD_UNIT unit, boolean show, String notReady) {
		if (!units.contains(unit)) {
			// Codes 1 to 3 are this stub's own, not the real SDK's.
			return new IronSourceError(1, unit + " not started: init needs an app key and this unit");
		}
		if (show && paused) {
			return new IronSourceError(2, "cannot show " + unit + " while paused");
		}
		return notReady == null ? null : new IronSourceError(3, notReady);
	}

	private static void post(long delayMs, Runnable work) {
		new Handler(Looper.getMainLooper()).postDelayed(work, delayMs);
	}

	/** The listener is read when the posted work runs, as it may be set after the call. */
	private static <L> void tell(L listener, Consumer<L> callback) {
		if (listener != null) {
			callback.accept(listener);
		}
	}
}
