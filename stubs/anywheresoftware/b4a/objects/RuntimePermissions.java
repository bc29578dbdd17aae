// Stand-in for the B4A runtime (not B4A itself): raises activity_permissionresult at once for a
// granted permission, else asks the showing activity, whose result raises it.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
	public void CheckAndRequest(BA ba, String permission) {
		Context c = ba.currentContext();
		if (c.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			ba.raiseEventFromUI(null, "activity_permissionresult", permission, true);
		} else {
			((Activity) c).requestPermissions(new String[]{permission}, 1);
		}
	}
}
