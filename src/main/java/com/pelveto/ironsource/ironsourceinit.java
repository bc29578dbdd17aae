/*
 * Holds the BA context used for IronSource and makes the SDK init call. _initialize first sets up
 * this object's BA, then builds the ad unit list from isadunit and calls IronSource.init with the
 * context, the app key and that list. _getcontext wraps this object's BA as a context, so it is
 * only usable after _initialize.
 */
package com.pelveto.ironsource;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.object.JavaObject;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ironsourceinit  extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.pelveto.ironsource.ironsourceinit");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", ironsourceinit.class).invoke(this, new Object[] {null});
        } else {
            ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    public Common __c = null;
    public JavaObject _ironsourceinstancejo = null;
    public ironsource _ironsource = null;
    public isadunit _isadunit = null;
    public isbannersize _isbannersize = null;
    public String  _class_globals() throws Exception{
_ironsourceinstancejo = new JavaObject();
return "";
}
public JavaObject  _getcontext() throws Exception{
JavaObject _o = null;
_o = new JavaObject();
// Uses this object's ba, which stays null until innerInitialize has run.
_o.InitializeContext(ba);
return _o;
}
public String  _initialize(BA ba,String _appkey) throws Exception{
innerInitialize(ba);
JavaObject _adunitlist = null;
_adunitlist = new JavaObject();
// Requests four units from isadunit: banner, interstitial, rewarded video and offerwall, each
// built with the activity BA.
_adunitlist = isadunit._initializeunits(getActivityBA(),new Object[]{isadunit._banner(getActivityBA()),isadunit._interstitial(getActivityBA()),isadunit._rewarded_video(getActivityBA()),isadunit._offerwall(getActivityBA())});
_ironsourceinstance().RunMethodJO("init",new Object[]{_getcontext().getObject(),(Object)(_appkey),(Object)(_adunitlist.getObject())});
return "";
}
public JavaObject  _ironsourceinstance() throws Exception{
// Unlike the code module, this rebinds the static IronSource class on every call.
_ironsourceinstancejo.InitializeStatic("com.ironsource.mediationsdk.IronSource");
return _ironsourceinstancejo;
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
	BA.senderHolder.set(sender);
	return BA.SubDelegator.SubNotFound;
}
}
