// Plain stand-in for Google Play services' availability check (not the library itself): services are always present.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return instance;
	}

	/** 0: the services are present and usable. */
	public int isGooglePlayServicesAvailable(Context context) {
		return 0;
	}

	/** Nothing to do: the services are always available here. */
	public void makeGooglePlayServicesAvailable(Context context) {
	}
}
