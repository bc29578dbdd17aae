// Stand-in for the custom-tabs add-on library (not the library itself): opens the URL in a browser.
package de.donmanfred;

import android.content.Intent;
import android.net.Uri;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class CCTwrapper {
	public void Initialize(BA ba, String eventName, String url) {
		Common.StartActivity(ba, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
