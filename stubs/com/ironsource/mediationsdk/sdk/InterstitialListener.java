// Plain stand-in for the ironSource SDK (not the SDK itself): the interstitial callbacks.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InterstitialListener {
	void onInterstitialAdReady();

	void onInterstitialAdLoadFailed(IronSourceError error);

	void onInterstitialAdOpened();

	void onInterstitialAdClosed();

	void onInterstitialAdShowFailed(IronSourceError error);

	void onInterstitialAdClicked();

	void onInterstitialAdShowSucceeded();
}
