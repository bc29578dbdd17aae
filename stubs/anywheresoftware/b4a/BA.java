// Stand-in for the B4A runtime's BA (not B4A itself): finds subs by name, raises events, resumes
// waiting ResumableSubs and runs background tasks, as the generated code calls it.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BA {
	public static final Handler handler = new Handler(Looper.getMainLooper());
	public static final Locale cul = Locale.US;
	public static Context applicationContext;
	public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();
	private static final ExecutorService pool = Executors.newCachedThreadPool();
	private static final HashSet<String> runningTasks = new HashSet<>();

	public BA processBA;
	public Activity activity;
	public Context context;
	public BALayout vg;
	public HashMap<String, Method> htSubs;
	public SharedProcessBA sharedProcessBA;
	public final Object eventsTarget;
	private final HashMap<String, ArrayList<Object[]>> waitFor = new HashMap<>();
	private Exception lastException;

	public static class SharedProcessBA {
		public WeakReference<BA> activityBA;
		public boolean isActivityPaused;
		final ArrayList<Runnable> onResume = new ArrayList<>();
	}

	public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
		this.context = context;
		this.vg = vg;
		this.processBA = processBA;
		eventsTarget = null;
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		if (processBA == null) {
			sharedProcessBA = new SharedProcessBA();
			if (applicationContext == null) {
				applicationContext = context.getApplicationContext();
			}
		} else {
			sharedProcessBA = processBA.sharedProcessBA;
		}
	}

	public BA(BA ba, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
		this.eventsTarget = eventsTarget;
		this.htSubs = htSubs;
		processBA = ba.processBA == null ? ba : ba.processBA;
		context = ba.context;
		activity = ba.activity;
		vg = ba.vg;
		sharedProcessBA = ba.sharedProcessBA;
	}

	/** Events of an activity BA go to its module's process BA. */
	BA owner() {
		return htSubs == null && processBA != null ? processBA : this;
	}

	public void loadHtSubs(Class<?> c) {
		htSubs = new HashMap<>();
		for (Method m : c.getMethods()) {
			if (m.getName().startsWith("_")) {
				htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
			}
		}
	}

	public boolean subExists(String sub) {
		BA o = owner();
		return o.htSubs != null && o.htSubs.containsKey(sub.toLowerCase(cul));
	}

	public void setActivityPaused(boolean paused) {
		synchronized (sharedProcessBA) {
			sharedProcessBA.isActivityPaused = paused;
			if (!paused) {
				sharedProcessBA.onResume.forEach(handler::post);
				sharedProcessBA.onResume.clear();
			}
		}
	}

	/** Runs r now, or once the activity resumes when it is paused. */
	public void runWhenResumed(Runnable r) {
		synchronized (sharedProcessBA) {
			if (sharedProcessBA.isActivityPaused) {
				sharedProcessBA.onResume.add(r);
				return;
			}
		}
		r.run();
	}

	/** The activity that is showing, else this BA's activity, else the application. */
	public Context currentContext() {
		BA a = sharedProcessBA.activityBA == null ? null : sharedProcessBA.activityBA.get();
		return a != null && a.activity != null ? a.activity : activity != null ? activity : applicationContext;
	}

	public boolean runHook(String hook, Object target, Object[] args) {
		BA o = owner();
		if (o.htSubs == null || !o.htSubs.containsKey(hook)) {
			return false;
		}
		return Boolean.TRUE.equals(o.raiseEvent2(target, true, hook, false, args));
	}

	public void addWaitFor(String event, ResumableSub rs, Object senderFilter) {
		BA o = owner();
		synchronized (o.waitFor) {
			o.waitFor.computeIfAbsent(event.toLowerCase(cul), k -> new ArrayList<>()).add(new Object[]{rs, senderFilter});
		}
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing,
			Object... params) {
		BA o = owner();
		String name = event.toLowerCase(cul);
		ResumableSub waiting = null;
		synchronized (o.waitFor) {
			ArrayList<Object[]> list = o.waitFor.get(name);
			if (list != null) {
				for (Iterator<Object[]> it = list.iterator(); it.hasNext(); ) {
					Object[] w = it.next();
					if (w[1] == null || w[1] == sender) {
						it.remove();
						waiting = (ResumableSub) w[0];
						break;
					}
				}
			}
		}
		try {
			if (waiting != null) {
				waiting.resume(o, params);
				return null;
			}
			if (!allowDuringPause && sharedProcessBA.isActivityPaused) {
				return null;
			}
			Method m = o.htSubs == null ? null : o.htSubs.get(name);
			if (m == null) {
				if (o.eventsTarget instanceof SubDelegator) {
					Object r = ((SubDelegator) o.eventsTarget).callSub(name, sender, params);
					if (r != SubDelegator.SubNotFound) {
						return r;
					}
				}
				if (throwErrorIfMissing) {
					throw new RuntimeException("Sub " + name + " was not found.");
				}
				return null;
			}
			senderHolder.set(sender);
			return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : o.eventsTarget,
					params == null ? new Object[0] : params);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
		handler.post(() -> raiseEvent2(sender, true, event, false, params));
	}

	public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event,
			boolean throwErrorIfMissing, Object[] params) {
		handler.post(() -> raiseEvent2(sender, true, event, throwErrorIfMissing, params));
	}

	/**
	 * This method does nothing in this stub. B4A instead passes the result on to the object that
	 * started the activity for a result, so here no result event is raised from it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void setLastException(Exception e) {
		owner().lastException = e;
	}

	public Exception getLastException() {
		return owner().lastException;
	}

	public static void submitRunnable(Runnable r, Object container, int taskId) {
		String key = System.identityHashCode(container) + "/" + taskId;
		synchronized (runningTasks) {
			runningTasks.add(key);
		}
		pool.execute(() -> {
			try {
				r.run();
			} finally {
				synchronized (runningTasks) {
					runningTasks.remove(key);
				}
			}
		});
	}

	public static boolean isTaskRunning(Object container, int taskId) {
		synchronized (runningTasks) {
			return runningTasks.contains(System.identityHashCode(container) + "/" + taskId);
		}
	}

	/**
	 * This method always returns false in this stub, so generated code never takes its debug-shell
	 * branches. B4A returns true when the app runs in its shell debug mode.
	 */
	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	public static void LogInfo(String s) {
		Log.i("B4A", s);
	}

	public static void printException(Throwable t, boolean notUsed) {
		Log.e("B4A", "", t);
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}

	public static double ObjectToNumber(Object o) {
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		if (o instanceof Character) {
			return (Character) o;
		}
		return Double.parseDouble(String.valueOf(o));
	}

	public static boolean ObjectToBoolean(Object o) {
		return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(String.valueOf(o));
	}

	public static String NumberToString(double d) {
		return d == (long) d ? String.valueOf((long) d) : String.valueOf(d);
	}

	public static <T extends Enum<T>> T getEnumFromString(Class<T> c, String name) {
		return Enum.valueOf(c, name);
	}

	public interface SubDelegator {
		Object SubNotFound = new Object();

		Object callSub(String sub, Object sender, Object[] args) throws Exception;
	}

	public abstract static class ResumableSub {
		public int state;
		public BA waitForBA;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Author {
		String value();
	}

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Version {
		float value();
	}

	@Retention(RetentionPolicy.RUNTIME)
	public @interface ShortName {
		String value();
	}
}
