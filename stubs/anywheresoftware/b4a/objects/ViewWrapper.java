// Stand-in for the B4A runtime (not B4A itself): wraps a view placed on a BALayout.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
	public static int lastId;
	protected BA ba;
	protected String eventName;

	/** Binds the view's events to the subs "<eventName>_...". */
	public void innerInitialize(BA ba, String eventName) {
		// Only stores ba and the lower-cased name; B4A's own ViewWrapper also attaches click and
		// long-click listeners when the matching subs exist.
		this.ba = ba;
		this.eventName = eventName.toLowerCase(BA.cul);
	}

	public boolean getVisible() {
		return getObject().getVisibility() == View.VISIBLE;
	}

	public void setVisible(boolean visible) {
		getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setColor(int color) {
		getObject().setBackgroundColor(color);
	}

	public void SetLayout(int left, int top, int width, int height) {
		getObject().setLayoutParams(new BALayout.LayoutParams(left, top, width, height));
		getObject().requestLayout();
	}

	public void AddView(View view, int left, int top, int width, int height) {
		((ViewGroup) getObject()).addView(view, new BALayout.LayoutParams(left, top, width, height));
	}

	public void RemoveView() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(getObject());
		}
	}

	public Object getParent() {
		return getObject().getParent();
	}
}
