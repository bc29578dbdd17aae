/*
 * Wraps the IronSource rewarded video API for a B4A caller. Initialize stores the caller and an
 * event prefix, binds a static IronSource reference and installs a rewarded video listener. Each
 * callback is raised as ironsourceads_event and routed by handleevents to the caller's sub named
 * prefix_ plus the lowercased callback name without "on", with a reward map, a Boolean, an error
 * string or no argument. Placement queries call the SDK directly, and the placement-info query
 * converts its result into a plain map. The static target is shared by all instances, so onResume
 * re-registers this one.
 */
package com.pelveto.ironsource;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class ironsourcerewardedvideoad extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
	/**
	 * Creates the BA and loads the shared sub table only once. class_globals then resets all
	 * fields on every call.
	 */
	private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.pelveto.ironsource.ironsourcerewardedvideoad");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
			
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", ironsourcerewardedvideoad.class).invoke(this, new Object[] {null});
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
 * Returns a map with rewardName and rewardAmount, read from the SDK's placement object, or Null
 * when the SDK gives no placement. The name must not be null because it is trimmed first. For
 * example, "  " trims to "" and is sent to the SDK as null.
 */
public Object  _getrewardedvideoplacementinfo(String _placementname) throws Exception{
anywheresoftware.b4j.object.JavaObject _placement = null;
// a blank placement name asks for the default placement
_placementname = _placementname.trim();
if (_placementname.equalsIgnoreCase("")==__c.True) { 
_placementname = null;
 };
_placement = new anywheresoftware.b4j.object.JavaObject();
_placement = _ironsourceinstance.RunMethodJO("getRewardedVideoPlacementInfo",new Object[]{(Object)(_placementname)});
// IsInitialized is false when the SDK call returned no object, and that case returns Null instead
// of a map.
if (__c.Not(_placement.IsInitialized())==__c.True || _placement== null) { 
return __c.Null;
 };
return (Object)(__c.createMap(new Object[] {(Object)("rewardName"),_placement.RunMethod("getRewardName",(Object[])(__c.Null)),(Object)("rewardAmount"),_placement.RunMethod("getRewardAmount",(Object[])(__c.Null))}).getObject());
}
public String  _handleevents(String _eventname,Object _value) throws Exception{
String _methodname = "";
// drop the listener's "on" prefix to build the callback sub name
_methodname = _eventname.toLowerCase().substring((int) (2));
// Example: "onRewardedVideoAdRewarded" with prefix "Rv" becomes "Rv_rewardedvideoadrewarded",
// which is called with the reward map.
_methodname = _meventname+"_"+_methodname;
// Logs the built sub name and the callback object between separator lines on every event, before
// dispatching it.
__c.LogImpl("3983045","=========",0);
__c.LogImpl("3983046",_methodname,0);
__c.LogImpl("3983048",BA.ObjectToString(_mcallback),0);
__c.LogImpl("3983049","=========",0);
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
 * The fields are set after innerInitialize, because it resets them. The target is set before the
 * listener is installed, so callbacks always find this instance.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
_mcallback = _callback;
_meventname = _eventname;
// wrap this instance so its Java methods can be called by name
_currentinstance = (anywheresoftware.b4j.object.JavaObject) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), this));
_ironsourceinstance.InitializeStatic("com.ironsource.mediationsdk.IronSource");
_seteventcallback();
_currentinstance.RunMethod("InitializeIronSourceRewardedVideoListener",(Object[])(__c.Null));
return "";
}
public Object  _ironsourceads_event(String _methodname,Object _data) throws Exception{
_handleevents(_methodname,_data);
return null;
}
/**
 * Queries the SDK on every call rather than caching the last availability event.
 */
public boolean  _isrewardedvideoavailable() throws Exception{
return BA.ObjectToBoolean(_ironsourceinstance.RunMethod("isRewardedVideoAvailable",(Object[])(__c.Null)));
}
/**
 * The name goes to the SDK as given, without the trimming and blank-to-null step used by the
 * placement-info method.
 */
public boolean  _isrewardedvideoplacementcapped(String _placementname) throws Exception{
return BA.ObjectToBoolean(_ironsourceinstance.RunMethod("isRewardedVideoPlacementCapped",new Object[]{(Object)(_placementname)}));
}
/**
 * Re-points the shared target and sends the current availability to
 * _RewardedVideoAvailabilityChanged. This is the same sub the SDK's availability callback reaches,
 * so the caller handles both the same way.
 */
public String  _onresume() throws Exception{
_seteventcallback();
if (__c.SubExists(ba,_mcallback,_meventname+"_RewardedVideoAvailabilityChanged")) { 
__c.CallSubDelayed2(ba,_mcallback,_meventname+"_RewardedVideoAvailabilityChanged",(Object)(_isrewardedvideoavailable()));
 };
return "";
}
public String  _seteventcallback() throws Exception{
_currentinstance.RunMethod("setEventCallback",new Object[]{(Object)(this)});
return "";
}
public String  _showad() throws Exception{
_ironsourceinstance.RunMethod("showRewardedVideo",(Object[])(__c.Null));
return "";
}
public String  _showadwithplacementname(String _placementname) throws Exception{
_ironsourceinstance.RunMethod("showRewardedVideo",new Object[]{(Object)(_placementname)});
return "";
}
/**
 * Stores the sender and reports every sub name as not found.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
/**
 * Static, so every instance shares it; events go to whichever instance last called
 * setEventCallback.
 */
static B4AClass target;//inited by setEventCallback
public void setEventCallback(B4AClass parent){
    target = parent;
}
public void InitializeIronSourceRewardedVideoListener(){
    IronSource.setRewardedVideoListener(new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onRewardedVideoAdOpened", null});
        }
        @Override
        public void onRewardedVideoAdClosed() {
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onRewardedVideoAdClosed", null});
        }
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            // The Boolean is boxed into the payload, so the caller's sub receives it as its single
            // argument.
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onRewardedVideoAvailabilityChanged", available});
        }
        // Builds a map with keys name, amount and placementName from the placement, and sends it
        // as the event value.
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            anywheresoftware.b4a.objects.collections.Map mp = new anywheresoftware.b4a.objects.collections.Map();
            mp.Initialize();
            mp.Put("name", placement.getRewardName());
            mp.Put("amount", placement.getRewardAmount());
            mp.Put("placementName", placement.getPlacementName());
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onRewardedVideoAdRewarded", mp});
        }
        @Override
        public void onRewardedVideoAdShowFailed(com.ironsource.mediationsdk.logger.IronSourceError error) {
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onRewardedVideoAdShowFailed", error.toString()});
        }
        // Sends the same three-key map as the rewarded callback, under its own event name.
        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            anywheresoftware.b4a.objects.collections.Map mp = new anywheresoftware.b4a.objects.collections.Map();
            mp.Initialize();
            mp.Put("name", placement.getRewardName());
            mp.Put("amount", placement.getRewardAmount());
            mp.Put("placementName", placement.getPlacementName());
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onRewardedVideoAdClicked", mp});
        }
        // Started and ended carry no payload, so handleevents calls the caller's sub with no
        // argument.
        @Override
        public void onRewardedVideoAdStarted() {
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onRewardedVideoAdStarted", null});
        }
        @Override
        public void onRewardedVideoAdEnded() {
            target.getBA().raiseEventFromDifferentThread(target, null, 0, "ironsourceads_event", false, new Object[]{"onRewardedVideoAdEnded", null});
        }
    });
}
}
