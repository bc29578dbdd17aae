// Stand-in for the B4A runtime (not B4A itself): keeps the dialogs that are showing.
package anywheresoftware.b4a;

import android.app.Dialog;

import java.util.ArrayList;

public class Msgbox {
	public static boolean isDismissing;
	public static final ArrayList<Dialog> dialogs = new ArrayList<>();

	public static void dismiss(boolean notUsed) {
		isDismissing = true;
		for (Dialog d : dialogs) {
			// Closed by the pause, a dialog answers as cancelled, so a sub waiting for it takes no later answer.
			if (d.isShowing()) {
				d.cancel();
			}
		}
		dialogs.clear();
	}
}
