// Plain stand-in for the ironSource SDK (not the SDK itself): the banner callbacks.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface BannerListener {
	void onBannerAdLoaded();

	void onBannerAdLoadFailed(IronSourceError error);
}
