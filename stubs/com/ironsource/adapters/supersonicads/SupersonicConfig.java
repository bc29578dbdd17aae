// Plain stand-in for the ironSource SDK (not the SDK itself): the offerwall adapter's settings.
package com.ironsource.adapters.supersonicads;

import android.util.Log;

public class SupersonicConfig {
	private static final SupersonicConfig config = new SupersonicConfig();

	public static SupersonicConfig getConfigObj() {
		return config;
	}

	/** The stand-in always credits on the client, so this is only logged. */
	public void setClientSideCallbacks(boolean on) {
		Log.i("SupersonicConfig", "client-side callbacks " + on);
	}
}
