/*
 * Wraps the IronSource interstitial API for a B4A caller. Initialize stores the caller object and
 * an event prefix, binds a static IronSource reference and installs one SDK listener. Each
 * listener callback is raised on the target's BA as ironsourceads_event, carrying the callback
 * name and an optional value. handleevents turns that into a delayed call to the caller's sub
 * named prefix_ plus the lowercased callback name. The target is static and shared by every
 * instance, so onResume re-registers this instance before it reports the ready state.
 */
package com.pelveto.ironsource;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import com.ironsource.mediationsdk.IronSource;

public class ironsourceinterstitialad extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Filled by the first instance's innerInitialize and handed to each later BA, so the sub table
     * is loaded only once per class.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
	/**
	 * The BA is created only on the first call. The class_globals step after it runs every time
	 * and resets every field to its default, which is why _initialize stores the callback and
	 * event name only after this returns.
	 */
	private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.pelveto.ironsource.ironsourceinterstitialad");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
			
        }
        // In shell mode class_globals is invoked by reflection; otherwise it is raised through the
        // BA as an event.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", ironsourceinterstitialad.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public String _meventname = "";
public Object _mcallback = null;
public anywheresoftware.b4j.object.JavaObject _currentinstance = null;
public anywheresoftware.b4j.object.JavaObject _ironsourceinstance = null;
/**
 * Set only by LoadAd and never cleared, so onResume raises no ready or failed events until a load
 * has been requested.
 */
public boolean _enhancedeventwatcherenabled = false;
public com.pelveto.ironsource.ironsource _ironsource = null;
public com.pelveto.ironsource.isadunit _isadunit = null;
public com.pelveto.ironsource.isbannersize _isbannersize = null;
public String  _class_globals() throws Exception{
_meventname = "";
_mcallback = new Object();
_currentinstance = new anywheresoftware.b4j.object.JavaObject();
_ironsourceinstance = new anywheresoftware.b4j.object.JavaObject();
_enhancedeventwatcherenabled = __c.False;
return "";
}
public String  _handleevents(String _eventname,Object _value) throws Exception{
String _methodname = "";
// drop the listener's "on" prefix to build the callback sub name
_methodname = _eventname.toLowerCase(BA.cul).substring((int) (2));
// Example: "onInterstitialAdClosed" with prefix "Ad" gives "Ad_interstitialadclosed". The sub is
// called only if it exists: with no argument when value is null, otherwise with the value, which
// is an error string for the failure callbacks.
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
 * Order matters. innerInitialize resets the fields, then the callback and event name are stored
 * and the wrapper is built. Next the shared target is set, and only then is the SDK listener
 * installed, so the listener's first callback already has a target.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
_mcallback = _callback;
_meventname = _eventname;
// wrap this instance so its Java methods can be called by name
_currentinstance = (anywheresoftware.b4j.object.JavaObject) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), this));
// Binds to the IronSource class itself, so each RunMethod on this wrapper calls a static SDK
// method.
_ironsourceinstance.InitializeStatic("com.ironsource.mediationsdk.IronSource");
_seteventcallback();
_currentinstance.RunMethod("InitializeIronSourceInterstitialListener",(Object[])(__c.Null));
return "";
}
/**
 * Receives the ironsourceads_event raised by each listener callback and forwards the callback name
 * and payload to handleevents.
 */
public Object  _ironsourceads_event(String _methodname,Object _data) throws Exception{
_handleevents(_methodname,_data);
return null;
}
/**
 * Queries the SDK on every call, so the answer reflects its current load state.
 */
public boolean  _isready() throws Exception{
return BA.ObjectToBoolean(_ironsourceinstance.RunMethod("isInterstitialReady",(Object[])(__c.Null)));
}
public String  _loadad() throws Exception{
_enhancedeventwatcherenabled = __c.True;
_ironsourceinstance.RunMethod("loadInterstitial",(Object[])(__c.Null));
return "";
}
/**
 * Re-points the shared target at this instance. Once a load has been requested, it reports the
 * current state: ready raises _InterstitialAdReady, and not ready raises _InterstitialAdLoadFailed
 * with a fixed message. Each is raised only if the caller defines that sub.
 */
public String  _onresume() throws Exception{
_seteventcallback();
if (_enhancedeventwatcherenabled==__c.True) { 
if (_isready()==__c.True) { 
if (__c.SubExists(ba,_mcallback,_meventname+"_InterstitialAdReady")) { 
__c.CallSubDelayed(ba,_mcallback,_meventname+"_InterstitialAdReady");
 };
 };
if (_isready()==__c.False) { 
if (__c.SubExists(ba,_mcallback,_meventname+"_InterstitialAdLoadFailed")) { 
__c.CallSubDelayed2(ba,_mcallback,_meventname+"_InterstitialAdLoadFailed","errorMessage: Must load new Ad");
 };
 };
 };
return "";
}
public String  _seteventcallback() throws Exception{
_currentinstance.RunMethod("setEventCallback",new Object[]{(Object)(this)});
return "";
}
public String  _showad() throws Exception{
_ironsourceinstance.RunMethod("showInterstitial",(Object[])(__c.Null));
return "";
}
public String  _showadwithplacementname(String _placementname) throws Exception{
_ironsourceinstance.RunMethod("showInterstitial",new Object[]{(Object)(_placementname)});
return "";
}
/**
 * Records the sender and reports every sub name as not found.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
/**
 * Static, so all instances of this class share one target, and the listener raises its events on
 * whichever instance last called setEventCallback.
 */
static B4AClass target;//inited by setEventCallback
public void setEventCallback(B4AClass parent){
    target = parent;
}
/**
 * Each callback posts through raiseEventFromDifferentThread on the target's BA. It passes its own
 * name and either null or the error's toString, so target must be set before the SDK calls back.
 */
public void InitializeIronSourceInterstitialListener(){
    IronSource.setInterstitialListener(new com.ironsource.mediationsdk.sdk.InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[] {"onInterstitialAdReady", null});
        }
        @Override
        public void onInterstitialAdLoadFailed(com.ironsource.mediationsdk.logger.IronSourceError error) {
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onInterstitialAdLoadFailed", error.toString()});
        }
        @Override
        public void onInterstitialAdOpened() {
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onInterstitialAdOpened", null});
        }

        @Override
        public void onInterstitialAdClosed() {
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onInterstitialAdClosed", null});
        }

        @Override
        public void onInterstitialAdShowFailed(com.ironsource.mediationsdk.logger.IronSourceError error) {
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onInterstitialAdShowFailed", error.toString()});
        }

        @Override
        public void onInterstitialAdClicked() {
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onInterstitialAdClicked", null});
        }
        @Override
        public void onInterstitialAdShowSucceeded() {
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onInterstitialAdShowSucceeded", null});
        }
    });
}
}
