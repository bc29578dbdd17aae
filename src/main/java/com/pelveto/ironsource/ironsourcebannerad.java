/*
 * Wraps one IronSource banner in a B4A panel and forwards the banner listener callbacks to a
 * caller's subs. The expected order is _initialize with callback and event name, _initializebanner
 * with the size, then _addtoparent, which places the base panel and builds the banner view inside
 * it, and then _loadbanner or _loadbannerwithplacementname. Listener calls arrive at
 * _ironsourceads_event and are renamed in _handleevents into subs of the callback that run later
 * through CallSubDelayed. _destroybanner and the load methods use the banner object that
 * _createview stored.
 */
package com.pelveto.ironsource;

import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4j.object.JavaObject;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ironsourcebannerad  extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by all instances: the first instance fills it by reflection and later ones reuse it.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.pelveto.ironsource.ironsourcebannerad");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // Either path runs _class_globals, so every call to _initialize resets all fields before
        // the new callback and event name are stored.
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", ironsourcebannerad.class).invoke(this, new Object[] {null});
        } else {
            ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    public Common __c = null;
    public String _meventname = "";
    public Object _mcallback = null;
    public PanelWrapper _mbase = null;
    public int _defaultcolorconstant = 0;
    public JavaObject _ironsourcebannerobject = null;
    public ConcreteViewWrapper _ironsourcebannerview = null;
    public JavaObject _ironsourceinstance = null;
    public Object _currentbannersize = null;
    public ironsource _ironsource = null;
    public isadunit _isadunit = null;
    public isbannersize _isbannersize = null;

    public String  _addtoparent(B4XViewWrapper _parent,int _left,int _top,int _width,int _height) throws Exception{
_parent.AddView((View)(_mbase.getObject()),_left,_top,_width,_height);
_createview(_width,_height);
return "";
}
public String  _class_globals() throws Exception{
_meventname = "";
_mcallback = new Object();
_mbase = new PanelWrapper();
_defaultcolorconstant = -984833;
_ironsourcebannerobject = new JavaObject();
_ironsourcebannerview = new ConcreteViewWrapper();
_ironsourceinstance = new JavaObject();
_currentbannersize = new Object();
return "";
}
public String  _createview(int _w,int _h) throws Exception{
Object _eventfilter = null;
// Needs _initializebanner first; otherwise _ironsourceinstance is the empty JavaObject from
// _class_globals with no class bound.
_ironsourcebannerobject = (JavaObject) (AbsObjectWrapper.ConvertToWrapper(new JavaObject(),_ironsourceinstance.RunMethod("createBanner",new Object[]{ironsource._getcontext(ba).getObject(),_currentbannersize})));
_ironsourcebannerview = (ConcreteViewWrapper) (AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(_ironsourcebannerobject.getObject())));
// The banner fills the base panel from its top-left corner at the size passed to _addtoparent.
_mbase.AddView((View)(_ironsourcebannerview.getObject()),(int) (0),(int) (0),_w,_h);
// forwards the banner listener callbacks to ironsourceads_event
_eventfilter = _ironsourcebannerobject.CreateEventFromUI(ba,"com.ironsource.mediationsdk.sdk.BannerListener","IronSourceAds",Common.Null);
_ironsourcebannerobject.RunMethodJO("setBannerListener",new Object[]{_eventfilter});
return "";
}
public String  _destroybanner() throws Exception{
_ironsourceinstance.RunMethod("destroyBanner",new Object[]{_ironsourcebannerobject.getObject()});
return "";
}
public PanelWrapper  _getbase() throws Exception{
return _mbase;
}
public boolean  _getvisible() throws Exception{
return _mbase.getVisible();
}
public String  _handleevents(String _eventname,Object[] _args) throws Exception{
// listener method name -> "<event name>_..." sub of the callback
_eventname = _eventname.toLowerCase().replace("onbanner",_meventname+"_");
if (Common.SubExists(ba,_mcallback,_eventname)) {
// Only calls with no arguments or exactly one are forwarded, the single argument as a string;
// other argument counts are not passed on.
if (_args== null) {
Common.CallSubDelayed(ba,_mcallback,_eventname);
}
if (Common.Not(_args== null) && _args.length==1) {
Common.CallSubDelayed2(ba,_mcallback,_eventname,BA.ObjectToString(_args[(int) (0)]));
}
}
return "";
}
public String  _initialize(BA _ba,Object _cb,String _event) throws Exception{
innerInitialize(_ba);
_meventname = _event;
_mcallback = _cb;
if (Common.Not(_mbase.IsInitialized())) {
_mbase.Initialize(ba,"mBase");
}
return "";
}
public String  _initializebanner(Object _size) throws Exception{
_currentbannersize = _size;
_ironsourceinstance = ironsource._ironsourceinstance(ba);
return "";
}
public Object  _ironsourceads_event(String _name,Object[] _args) throws Exception{
_handleevents(_name,_args);
return Common.Null;
}
public String  _loadbanner() throws Exception{
_ironsourceinstance.RunMethod("loadBanner",new Object[]{_ironsourcebannerobject.getObject()});
return "";
}
public String  _loadbannerwithplacementname(String _placementname) throws Exception{
_ironsourceinstance.RunMethod("loadBanner",new Object[]{_ironsourcebannerobject.getObject(),(Object)(_placementname)});
return "";
}
public String  _removeview() throws Exception{
_mbase.RemoveView();
return "";
}
public String  _setvisible(boolean _visible) throws Exception{
_mbase.setVisible(_visible);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
	BA.senderHolder.set(sender);
	// Stores the sender and reports SubNotFound for every sub name, so no sub is dispatched here.
	return BA.SubDelegator.SubNotFound;
}
}
