/*
 * Static code module that drives the IronSource mediation SDK through reflection with JavaObject.
 * _process_globals must run first, since it creates the shared JavaObject and the ironsourceinit
 * object the other methods use. _initialize only stores the app key and enables client-side
 * callbacks; _initializeironsource then runs the SDK init once through ironsourceinit and turns on
 * network-state tracking. Pause, resume and the network setting pass the context from
 * ironsourceinit._getcontext, so they rely on that object having been initialized.
 */
package com.pelveto.ironsource;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.object.JavaObject;

public class ironsource {
    private static ironsource mostCurrent = new ironsource();
    /**
     * Throws because a code module has no wrapped object to return.
     */
    public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}

    public Common __c = null;
    public static JavaObject _ironsourceinstancejo = null;
    public static ironsourceinit _ironsourceinitclass = null;
    public static String _appkey = "";
    public isadunit _isadunit = null;
    public isbannersize _isbannersize = null;

public static boolean _checkforgoogleplayservices(BA _ba) throws Exception{
JavaObject _jo = new JavaObject();
JavaObject _ac = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _jo.InitializeStatic("com.google.android.gms.common.GoogleApiAvailability").RunMethod("getInstance",(Object[])(Common.Null)));
JavaObject _o = new JavaObject();
// Uses the process BA when one exists, so the context belongs to the process rather than one
// activity.
_o.InitializeContext(_ba.processBA!=null ? _ba.processBA : _ba);
// any status other than 0 means Google Play services are not usable
if (BA.ObjectToNumber(_ac.RunMethod("isGooglePlayServicesAvailable",new Object[]{_o.getObject()})) != 0) {
// Asks Google Play services to offer a fix to the user, yet this call still reports false.
_ac.RunMethod("makeGooglePlayServicesAvailable",new Object[]{_o.getObject()});
return false;
}
return true;
}
public static JavaObject  _getcontext(BA _ba) throws Exception{
return _ironsourceinitclass._getcontext();
}
public static String  _initialize(BA _ba,String _appkeyvalue) throws Exception{
_appkey = _appkeyvalue;
_setclientsidecallbacks(_ba,Common.True);
return "";
}
public static String  _initializeironsource(BA _ba) throws Exception{
// Guards against a second SDK init: once ironsourceinit reports initialized, this returns at once.
if (_isinitialized(_ba)) {
return "";
}
_ironsourceinitclass._initialize(_ba.processBA==null ? _ba : _ba.processBA,_appkey);
_shouldtracknetworkstate(_ba,Common.True);
return "";
}
public static JavaObject  _ironsourceinstance(BA _ba) throws Exception{
// Binds the static IronSource class only on first use and returns the same JavaObject afterwards.
if (_ironsourceinstancejo.IsInitialized()) {
return _ironsourceinstancejo;
}
_ironsourceinstancejo.InitializeStatic("com.ironsource.mediationsdk.IronSource");
return _ironsourceinstancejo;
}
public static boolean  _isinitialized(BA _ba) throws Exception{
return _ironsourceinitclass.IsInitialized();
}
public static String  _logwarning(BA _ba,String _message) throws Exception{
// Logs in an orange-red color so the validation lines stand out.
Common.LogImpl("31769473",_message,Common.Colors.RGB((int) (255),(int) (69),(int) (0)));
return "";
}
public static String  _onpause(BA _ba) throws Exception{
_ironsourceinstance(_ba).RunMethod("onPause",new Object[]{_getcontext(_ba).getObject()});
return "";
}
public static String  _onresume(BA _ba) throws Exception{
_ironsourceinstance(_ba).RunMethod("onResume",new Object[]{_getcontext(_ba).getObject()});
return "";
}
public static String  _process_globals() throws Exception{
_ironsourceinstancejo = new JavaObject();
_ironsourceinitclass = new ironsourceinit();
_appkey = "";
return "";
}
public static String  _setclientsidecallbacks(BA _ba,boolean _state) throws Exception{
JavaObject _config = null;
_config = new JavaObject();
_config.InitializeStatic("com.ironsource.adapters.supersonicads.SupersonicConfig");
_config.RunMethodJO("getConfigObj",(Object[])(Common.Null)).RunMethod("setClientSideCallbacks",new Object[]{(Object)(_state)});
return "";
}
public static String  _shouldtracknetworkstate(BA _ba,boolean _state) throws Exception{
_ironsourceinstance(_ba).RunMethod("shouldTrackNetworkState",new Object[]{_getcontext(_ba).getObject(),(Object)(_state)});
return "";
}
public static String  _validateintegration(BA _ba) throws Exception{
JavaObject _iheclass = null;
// Preliminary validation checks
_logwarning(_ba,"== Pre Validate Integration ==");
_logwarning(_ba,"Google Play Service Available(required): "+BA.ObjectToString(_checkforgoogleplayservices(_ba)));
_logwarning(_ba,"-");
_logwarning(_ba,"== Check Unfiltered Log for Full Integration Validation ==");
_iheclass = new JavaObject();
_iheclass.InitializeNewInstance("com.ironsource.mediationsdk.integration.IntegrationHelper",(Object[])(Common.Null));
// validateIntegration writes its own report to the unfiltered log, which the last warning line
// points the user to.
_iheclass.RunMethod("validateIntegration",new Object[]{_getcontext(_ba).getObject()});
return "";
}
}
