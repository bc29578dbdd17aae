// Stand-in for the B4A JavaObject library (not the library itself): reaches classes, methods and
// fields by name through reflection.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

public class JavaObject extends AbsObjectWrapper<Object> {
	/** A nested class may be named with "." or "$". */
	static Class<?> classFor(String name) throws ClassNotFoundException {
		for (String n = name; ; ) {
			try {
				return Class.forName(n);
			} catch (ClassNotFoundException e) {
				int dot = n.lastIndexOf('.');
				if (dot < 0) {
					throw new ClassNotFoundException(name);
				}
				n = n.substring(0, dot) + "$" + n.substring(dot + 1);
			}
		}
	}

	private static boolean matches(Executable e, Object[] args) {
		Class<?>[] types = e.getParameterTypes();
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			Class<?> t = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0).getClass() : types[i];
			if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Object call(Executable e, Object target, Object[] args) throws Exception {
		e.setAccessible(true);
		try {
			return e instanceof Constructor ? ((Constructor<?>) e).newInstance(args)
					: ((java.lang.reflect.Method) e).invoke(target, args);
		} catch (InvocationTargetException ex) {
			throw ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex;
		}
	}

	public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
		setObject(classFor(className));
		return this;
	}

	/** The activity that is showing, else the application. */
	public JavaObject InitializeContext(BA ba) {
		setObject(ba.currentContext());
		return this;
	}

	public JavaObject InitializeNewInstance(String className, Object[] args) throws Exception {
		Object[] a = args == null ? new Object[0] : args;
		for (Constructor<?> c : classFor(className).getConstructors()) {
			if (matches(c, a)) {
				setObject(call(c, null, a));
				return this;
			}
		}
		throw new NoSuchMethodException(className + " constructor");
	}

	public JavaObject InitializeArray(String className, Object[] values) throws ClassNotFoundException {
		Object array = Array.newInstance(classFor(className), values.length);
		for (int i = 0; i < values.length; i++) {
			Array.set(array, i, values[i]);
		}
		setObject(array);
		return this;
	}

	public Object RunMethod(String name, Object[] args) throws Exception {
		Object o = getObject();
		Object[] a = args == null ? new Object[0] : args;
		for (java.lang.reflect.Method m : (o instanceof Class ? (Class<?>) o : o.getClass()).getMethods()) {
			if (m.getName().equals(name) && matches(m, a)) {
				return call(m, o instanceof Class ? null : o, a);
			}
		}
		throw new NoSuchMethodException(name);
	}

	public JavaObject RunMethodJO(String name, Object[] args) throws Exception {
		return (JavaObject) ConvertToWrapper(new JavaObject(), RunMethod(name, args));
	}

	public Object GetField(String name) throws Exception {
		Object o = getObject();
		return (o instanceof Class ? (Class<?>) o : o.getClass()).getField(name).get(o instanceof Class ? null : o);
	}

	/** Each call to the interface raises "<eventName>_event" (method name, args) on the UI thread. */
	public Object CreateEventFromUI(BA ba, String interfaceName, String eventName, Object returnValue)
			throws ClassNotFoundException {
		Class<?> c = classFor(interfaceName);
		String event = eventName.toLowerCase(BA.cul) + "_event";
		return Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[]{c}, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				return method.getName().equals("equals") ? proxy == args[0]
						: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : interfaceName;
			}
			ba.raiseEventFromUI(proxy, event, method.getName(), args);
			return returnValue;
		});
	}
}
