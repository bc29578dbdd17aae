/*
 * Code module whose _process_globals, run once per process from main with the other modules, sets
 * nothing and returns an empty string.
 */
package com.pelveto.ironsource;

public class isbannersize {
	private static isbannersize mostCurrent = new isbannersize();
 public anywheresoftware.b4a.keywords.Common __c = null;
public com.pelveto.ironsource.ironsource _ironsource = null;
public com.pelveto.ironsource.isadunit _isadunit = null;
public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}
public static String  _process_globals() throws Exception{
return "";
}
}
