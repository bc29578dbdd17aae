/*
 * Logs errors through android.util.Log at error level under the tag B4A; logError builds one line
 * as module.sub: exception extra.
 */
package com.syvovio.gele.latest.styles;

import android.util.Log;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Writes the app's errors to its log, one line each.
 */
public class logger extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	/**
	 * The sub table is loaded once for the class, and later instances reuse it.
	 */
	private static HashMap<String, Method> htSubs;

	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "com.syvovio.gele.latest.styles.logger");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
		}
		ba.raiseEvent2(null, true, "class_globals", false);
	}

	public String _class_globals() throws Exception {
		return "";
	}

	public String _initialize(BA _ba) throws Exception {
		innerInitialize(_ba);
		return "";
	}

	/**
	 * String concatenation prints a null exception or extra as null, so neither argument needs a
	 * check.
	 */
	public void logError(String module, String sub, Object exception, Object extra) {
		Log.e("B4A", module + "." + sub + ": " + exception + " " + extra);
	}

	@Override
	public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
		return BA.SubDelegator.SubNotFound;
	}
}
