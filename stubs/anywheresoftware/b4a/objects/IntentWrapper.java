// Stand-in for the B4A runtime (not B4A itself): an Intent.
package anywheresoftware.b4a.objects;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.io.Serializable;

public class IntentWrapper extends AbsObjectWrapper<Intent> {
	public void Initialize(String action, String uri) {
		setObject(new Intent(action, uri.length() == 0 ? null : Uri.parse(uri)));
	}

	public void SetType(String type) {
		getObject().setType(type);
	}

	public void PutExtra(String name, Object value) {
		if (value instanceof Parcelable) {
			getObject().putExtra(name, (Parcelable) value);
		} else if (value instanceof String) {
			getObject().putExtra(name, (String) value);
		} else {
			getObject().putExtra(name, (Serializable) value);
		}
	}

	public void setFlags(int flags) {
		getObject().setFlags(flags);
	}
}
