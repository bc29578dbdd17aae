/*
 * Static helpers that expose the IronSource AD_UNIT constants to B4A code. Each accessor wraps the
 * AD_UNIT type statically and reads one named field from it. initializeunits builds an AD_UNIT
 * array from the values passed in. The class cannot act as an object: getObject always throws.
 */
package com.pelveto.ironsource;

public class isadunit {
	private static isadunit mostCurrent = new isadunit();
 public anywheresoftware.b4a.keywords.Common __c = null;
public com.pelveto.ironsource.ironsource _ironsource = null;
public com.pelveto.ironsource.isbannersize _isbannersize = null;
public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Builds a fresh static wrapper on each call. Every accessor below goes through it.
 */
public static anywheresoftware.b4j.object.JavaObject  _ad_unit(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4j.object.JavaObject _obj = null;
_obj = new anywheresoftware.b4j.object.JavaObject();
_obj.InitializeStatic("com.ironsource.mediationsdk.IronSource.AD_UNIT");
return _obj;
}
public static Object  _banner(anywheresoftware.b4a.BA _ba) throws Exception{
return _ad_unit(_ba).GetField("BANNER");
}
/**
 * The values in types fill an array whose element type is AD_UNIT, so they should come from
 * accessors such as _interstitial or _rewarded_video.
 */
public static anywheresoftware.b4j.object.JavaObject  _initializeunits(anywheresoftware.b4a.BA _ba,Object[] _types) throws Exception{
anywheresoftware.b4j.object.JavaObject _adunits = null;
_adunits = new anywheresoftware.b4j.object.JavaObject();
_adunits.InitializeArray("com.ironsource.mediationsdk.IronSource.AD_UNIT",_types);
return _adunits;
}
public static Object  _interstitial(anywheresoftware.b4a.BA _ba) throws Exception{
return _ad_unit(_ba).GetField("INTERSTITIAL");
}
public static Object  _offerwall(anywheresoftware.b4a.BA _ba) throws Exception{
return _ad_unit(_ba).GetField("OFFERWALL");
}
public static Object  _rewarded_video(anywheresoftware.b4a.BA _ba) throws Exception{
return _ad_unit(_ba).GetField("REWARDED_VIDEO");
}
}
