// Plain stand-in for the ironSource SDK (not the SDK itself): checks the permissions the app declares and logs each.
package com.ironsource.mediationsdk.integration;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class IntegrationHelper {
	public static void validateIntegration(Context context) {
		List<String> declared = List.of();
		try {
			String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			declared = requested == null ? declared : Arrays.asList(requested);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("IntegrationHelper", "package " + context.getPackageName() + " not found");
		}
		// Checks only two permissions; the real helper also checks adapters, their versions and
		// manifest entries.
		for (String permission : new String[] {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE}) {
			Log.i("IntegrationHelper", permission + (declared.contains(permission) ? " - VERIFIED" : " - MISSING"));
		}
	}
}
