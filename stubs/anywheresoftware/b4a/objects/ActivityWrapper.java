// Stand-in for the B4A runtime (not B4A itself): the activity's root panel and its layouts.
package anywheresoftware.b4a.objects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

import java.lang.reflect.Field;

public class ActivityWrapper extends ViewWrapper<BALayout> {
	public ActivityWrapper(BA ba, String name) {
		setObject(ba.vg);
		innerInitialize(ba, name);
	}

	/**
	 * Inflates res/layout/<name lower-cased>.xml onto the activity. Each view whose android:tag is T
	 * is bound to the activity's field _t, raising its events as t_....
	 */
	public void LoadLayout(String name, BA ba) throws Exception {
		int id = ba.context.getResources().getIdentifier(name.toLowerCase(BA.cul), "layout", ba.context.getPackageName());
		ViewGroup root = (ViewGroup) LayoutInflater.from(ba.context).inflate(id, null);
		while (root.getChildCount() > 0) {
			View v = root.getChildAt(0);
			root.removeViewAt(0);
			AddView(v, 0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
			if (v.getTag() instanceof String) {
				String tag = ((String) v.getTag()).toLowerCase(BA.cul);
				Field f = ba.activity.getClass().getField("_" + tag);
				@SuppressWarnings("unchecked")
				ViewWrapper<View> w = (ViewWrapper<View>) f.getType().getDeclaredConstructor().newInstance();
				w.setObject(v);
				w.innerInitialize(ba, tag);
				f.set(ba.activity, w);
			}
		}
	}

	public void Finish() {
		ba.activity.finish();
	}

	public void reinitializeForShell(BA ba, String name) {
		innerInitialize(ba, name);
	}
}
