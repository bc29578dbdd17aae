// Plain stand-in for the ironSource SDK (not the SDK itself): the offerwall callbacks.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface OfferwallListener {
	void onOfferwallAvailable(boolean isAvailable);

	void onOfferwallOpened();

	void onOfferwallShowFailed(IronSourceError error);

	/** True accepts the credits; false leaves them pending for the next report. */
	boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

	void onGetOfferwallCreditsFailed(IronSourceError error);

	void onOfferwallClosed();
}
