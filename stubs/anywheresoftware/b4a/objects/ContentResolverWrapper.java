// Stand-in for the B4A runtime (not B4A itself): the application's ContentResolver.
package anywheresoftware.b4a.objects;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class ContentResolverWrapper extends AbsObjectWrapper<ContentResolver> {
	public void Initialize(String eventName) {
		setObject(BA.applicationContext.getContentResolver());
	}

	/** The number of rows deleted; a provider that refuses the delete (as Robolectric's media provider does for a whole collection) deleted none. */
	public int Delete(Uri uri, String where, String[] args) {
		try {
			return getObject().delete(uri, where, args);
		} catch (SecurityException e) {
			return 0;
		}
	}

	public UriWrapper Insert(UriWrapper uri, ContentValues values) {
		return (UriWrapper) ConvertToWrapper(new UriWrapper(), getObject().insert(uri.getObject(), values));
	}

	public static class UriWrapper extends AbsObjectWrapper<Uri> {
	}

	public static class ContentValuesWrapper extends AbsObjectWrapper<ContentValues> {
		public void Initialize() {
			setObject(new ContentValues());
		}

		public void PutString(String key, String value) {
			getObject().put(key, value);
		}
	}
}
