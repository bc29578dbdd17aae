/*
 * Wraps the IronSource offerwall API for a B4A caller. Initialize stores the caller and an event
 * prefix, binds a static IronSource reference and installs an offerwall listener. Listener
 * callbacks come back through ironsourceads_event into handleevents, which calls the caller's sub
 * named prefix_ plus the lowercased callback name without its first two characters. Credit data is
 * never returned by a call. It arrives later through the credited or credits-failed callbacks. All
 * instances share one static target, so onResume re-registers this instance first.
 */
package com.pelveto.ironsource;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

public class ironsourceofferwall extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
	/**
	 * The BA is built only on the first call, but class_globals runs each time and resets every
	 * field, so _initialize sets its fields afterwards.
	 */
	private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.pelveto.ironsource.ironsourceofferwall");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
			
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", ironsourceofferwall.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public String _meventname = "";
public Object _mcallback = null;
public anywheresoftware.b4j.object.JavaObject _currentinstance = null;
public anywheresoftware.b4j.object.JavaObject _ironsourceinstance = null;
public com.pelveto.ironsource.ironsource _ironsource = null;
public com.pelveto.ironsource.isadunit _isadunit = null;
public com.pelveto.ironsource.isbannersize _isbannersize = null;
public String  _class_globals() throws Exception{
_meventname = "";
_mcallback = new Object();
_currentinstance = new anywheresoftware.b4j.object.JavaObject();
_ironsourceinstance = new anywheresoftware.b4j.object.JavaObject();
return "";
}
/**
 * Logs, then asks the SDK for a credit update and discards the call's result. Credit data reaches
 * the caller only through the listener's credited and credits-failed callbacks.
 */
public String  _getofferwallcredits() throws Exception{
__c.LogImpl("36225921","called GetOfferwallCredits",0);
_ironsourceinstance.RunMethod("getOfferwallCredits",(Object[])(__c.Null));
return "";
}
public String  _handleevents(String _eventname,Object _value) throws Exception{
String _methodname = "";
// drop the listener's "on" prefix to build the callback sub name
_methodname = _eventname.toLowerCase().substring((int) (2));
// Example: "onOfferwallAdCredited" with prefix "Wall" becomes "Wall_offerwalladcredited", called
// with the credits map as its argument.
_methodname = _meventname+"_"+_methodname;
if (__c.SubExists(ba,_mcallback,_methodname)) { 
if (_value== null) { 
__c.CallSubDelayed(ba,_mcallback,_methodname);
 }else {
__c.CallSubDelayed2(ba,_mcallback,_methodname,_value);
 };
 };
return "";
}
/**
 * innerInitialize must run first because it resets the fields. The target must be set before the
 * listener is installed so that early callbacks have somewhere to go.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
_mcallback = _callback;
_meventname = _eventname;
// wrap this instance so its Java methods can be called by name
_currentinstance = (anywheresoftware.b4j.object.JavaObject) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), this));
_ironsourceinstance.InitializeStatic("com.ironsource.mediationsdk.IronSource");
_seteventcallback();
_currentinstance.RunMethod("InitializeIronSourceOfferwallListener",(Object[])(__c.Null));
return "";
}
public Object  _ironsourceads_event(String _methodname,Object _data) throws Exception{
_handleevents(_methodname,_data);
return null;
}
public boolean  _isofferwallavailable() throws Exception{
return BA.ObjectToBoolean(_ironsourceinstance.RunMethod("isOfferwallAvailable",(Object[])(__c.Null)));
}
/**
 * Re-points the shared target at this instance and requests a credit update. It then passes the
 * current availability, as a Boolean, to _OfferwallAvailable if the caller defines that sub.
 */
public String  _onresume() throws Exception{
_seteventcallback();
_getofferwallcredits();
if (__c.SubExists(ba,_mcallback,_meventname+"_OfferwallAvailable")) { 
__c.CallSubDelayed2(ba,_mcallback,_meventname+"_OfferwallAvailable",(Object)(_isofferwallavailable()));
 };
return "";
}
public String  _seteventcallback() throws Exception{
_currentinstance.RunMethod("setEventCallback",new Object[]{(Object)(this)});
return "";
}
/**
 * Requests a credit update before opening the offerwall. The placement-name variant below does the
 * same.
 */
public String  _showofferwall() throws Exception{
_getofferwallcredits();
_ironsourceinstance.RunMethod("showOfferwall",(Object[])(__c.Null));
return "";
}
public String  _showofferwallwithplacementname(String _placementname) throws Exception{
_getofferwallcredits();
_ironsourceinstance.RunMethod("showOfferwall",new Object[]{(Object)(_placementname)});
return "";
}
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
/**
 * Static and shared by all instances; events go to whichever instance last called
 * setEventCallback.
 */
static B4AClass target;//inited by setEventCallback
public void setEventCallback(B4AClass parent){
    target = parent;
}
public void InitializeIronSourceOfferwallListener(){
    IronSource.setOfferwallListener(new OfferwallListener() {
        @Override
        public void onOfferwallAvailable(boolean isAvailable) {
            // isAvailable is boxed into the payload, so the caller's sub receives it as its single
            // argument.
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onOfferwallAvailable", isAvailable});
        }
        @Override
        public void onOfferwallOpened() {
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onOfferwallOpened", null});
        }

        @Override
        public void onOfferwallShowFailed(com.ironsource.mediationsdk.logger.IronSourceError error) {
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onOfferwallShowFailed", error.toString()});        }
        // Packs the three values into a B4A Map keyed credits, totalCredits and totalCreditsFlag.
        // It returns true to the SDK without waiting for the caller's sub.
        @Override
        public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
            anywheresoftware.b4a.objects.collections.Map mp = new anywheresoftware.b4a.objects.collections.Map();
            mp.Initialize();
            mp.Put("credits", credits);
            mp.Put("totalCredits", totalCredits);
            mp.Put("totalCreditsFlag", totalCreditsFlag);
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onOfferwallAdCredited", mp});
            return true;
        }
        @Override
        public void onGetOfferwallCreditsFailed(com.ironsource.mediationsdk.logger.IronSourceError error) {
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onGetOfferwallCreditsFailed", error.toString()});
        }
        @Override
        public void onOfferwallClosed() {
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onOfferwallClosed", null});
        }
    });
}
}
