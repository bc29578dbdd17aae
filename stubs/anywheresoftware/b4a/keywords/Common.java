// Stand-in for the B4A runtime's keywords (not B4A itself): the statics that generated code calls.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.util.Random;

public class Common {
	public static final Object Null = null;
	public static final boolean True = true;
	public static final boolean False = false;
	public static final anywheresoftware.b4a.keywords.constants.Colors Colors = null;
	public static float Density = 1;
	private static final Random random = new Random();

	public static boolean Not(boolean b) {
		return !b;
	}

	/**
	 * The id and colour are ignored in this stub, which only writes the message to the Android log
	 * under the tag B4A. B4A also uses the colour when it shows the message in its IDE logs.
	 */
	public static void LogImpl(String id, String message, int color) {
		Log.i("B4A", message);
	}

	/**
	 * This method only sleeps one millisecond in this stub and handles no pending messages. B4A's
	 * DoEvents instead processes the messages waiting in the main thread's queue.
	 */
	public static void DoEvents() {
		try {
			Thread.sleep(1);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
	}

	public static class ExceptionWrapper extends AbsObjectWrapper<Exception> {
	}

	public static class LayoutValues {
		public float Scale;
	}

	static void resume(BA.ResumableSub rs, BA ba, Object[] result) {
		try {
			rs.resume(ba, result);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** rs resumes when ba raises the event; a ResumableSub filter makes only its "complete" count. */
	public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
		Object filter = senderFilter instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) senderFilter).getObject()
				: senderFilter;
		if (filter instanceof BA.ResumableSub) {
			((BA.ResumableSub) filter).waitForBA = ba;
		}
		ba.addWaitFor(event, rs, filter);
	}

	/** rs resumes after the delay, or once the activity resumes when it is paused then. */
	public static void Sleep(BA ba, BA.ResumableSub rs, int milliseconds) {
		BA.handler.postDelayed(() -> ba.runWhenResumed(() -> resume(rs, ba, null)), milliseconds);
	}

	public static void ReturnFromResumableSub(BA.ResumableSub rs, Object value) {
		BA.handler.post(() -> {
			if (rs.waitForBA != null) {
				rs.waitForBA.raiseEvent2(rs, true, "complete", false, value);
			}
		});
	}

	public static void Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel,
			String negative, CanvasWrapper.BitmapWrapper icon, BA ba, boolean cancelable) {
		DialogInterface.OnClickListener click = (d, which) -> ba.raiseEvent2(d, true, "msgbox_result", false, which);
		AlertDialog.Builder b = new AlertDialog.Builder(ba.currentContext()).setTitle(title).setMessage(message)
				.setCancelable(cancelable)
				.setOnCancelListener(d -> ba.raiseEvent2(d, true, "msgbox_result", false, DialogInterface.BUTTON_NEUTRAL));
		if (positive.length() > 0) {
			b.setPositiveButton(positive, click);
		}
		if (cancel.length() > 0) {
			b.setNeutralButton(cancel, click);
		}
		if (negative.length() > 0) {
			b.setNegativeButton(negative, click);
		}
		if (icon != null && icon.IsInitialized()) {
			b.setIcon(new android.graphics.drawable.BitmapDrawable(ba.currentContext().getResources(), icon.getObject()));
		}
		Msgbox.dialogs.add(b.show());
	}

	public static void MsgboxAsync(CharSequence message, CharSequence title, BA ba) {
		Msgbox2Async(message, title, "OK", "", "", null, ba, true);
	}

	public static void ToastMessageShow(CharSequence message, boolean longDuration) {
		Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void StartActivity(BA ba, Object intent) {
		Context c = ba.currentContext();
		Intent i = (Intent) intent;
		if (!(c instanceof android.app.Activity)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		c.startActivity(i);
	}

	public static Map createMap(Object[] keyValues) {
		Map m = new Map();
		m.Initialize();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.Put(keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	public static int DipToCurrent(int dip) {
		return (int) (dip * Density);
	}

	public static int PerXToCurrent(float percent, BA ba) {
		return (int) (percent / 100 * ba.vg.getWidth());
	}

	public static int PerYToCurrent(float percent, BA ba) {
		return (int) (percent / 100 * ba.vg.getHeight());
	}

	public static LayoutValues GetDeviceLayoutValues(BA ba) {
		LayoutValues v = new LayoutValues();
		v.Scale = ba.currentContext().getResources().getDisplayMetrics().density;
		return v;
	}

	public static int Rnd(int min, int max) {
		return min + random.nextInt(max - min);
	}

	public static ExceptionWrapper LastException(BA ba) {
		return (ExceptionWrapper) AbsObjectWrapper.ConvertToWrapper(new ExceptionWrapper(), ba.getLastException());
	}

	/** The BA whose subs a component holds: an activity module's (a Class with a static processBA) or a class instance's. */
	static BA targetOf(Object component) {
		try {
			if (component instanceof Class) {
				return (BA) ((Class<?>) component).getField("processBA").get(null);
			}
		} catch (ReflectiveOperationException e) {
			return null;
		}
		return component instanceof B4AClass ? ((B4AClass) component).getBA() : null;
	}

	public static boolean SubExists(BA ba, Object component, String sub) {
		BA target = targetOf(component);
		return target != null && target.subExists(sub);
	}

	public static void CallSubDelayed(BA ba, Object component, String sub) {
		callSubDelayed(component, sub);
	}

	public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg) {
		callSubDelayed(component, sub, arg);
	}

	public static void CallSubDelayed3(BA ba, Object component, String sub, Object arg1, Object arg2) {
		callSubDelayed(component, sub, arg1, arg2);
	}

	private static void callSubDelayed(Object component, String sub, Object... args) {
		BA.handler.post(() -> {
			BA target = targetOf(component);
			// In this stub, a component whose BA cannot be found gets no call at all. B4A instead
			// starts the activity or service module and calls the sub once it is running.
			if (target != null) {
				target.runWhenResumed(() -> target.raiseEvent2(null, true, sub, false, args));
			}
		});
	}
}
