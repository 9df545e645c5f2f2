/*
 * Builds the default portal browser: a new StormBase set to the AWT toolkit with a MyCallback_awt
 * callback, and a viewport with the fixed name below. After configuring the viewport, it returns
 * the viewport's container cast to ICEWebBrowser.
 */
package com.lanvebex.portalbase.plbice;

import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.vmnative.browser.WebBrowser;

import ice.storm.StormBase;
import ice.storm.Viewport;

import java.awt.Container;

public class ICEWebBrowserFactory {
    private static Trace trace = Trace.getInstance("ICEWebBrowserFactory");

    /**
     * ICEWebBrowser.removeNotify treats a viewport with this name as transient and closes it
     * through the base.
     */
    public static final String viewportName = "_portal";

    public static StormBase getNewStormBase() 
    {
		trace.println("getStormBase");
		// Each call builds a separate StormBase; none is shared between browsers.
		StormBase base = new StormBase();
		base.setComponentToolkitName("awt");
		base.setCallback(new MyCallback_awt());
		return base;
    }
	
    public static WebBrowser create() {
		trace.println("ICEWebBrowserFactory...");
		
		StormBase base=getNewStormBase();
		
		Viewport viewport = new Viewport(viewportName);
		boolean configured = base.configureViewport(viewport, null);
		
        Container stormContainer = null;
        if(configured){
			 // If configureViewport returns false, the container stays null and create returns
			 // null. Any container that is not an ICEWebBrowser makes the cast below throw
			 // ClassCastException.
			 stormContainer = viewport.getContainer();
		}
        trace.println("stormContainer="+stormContainer);
		
        ICEWebBrowser browser = (ICEWebBrowser)stormContainer;
        trace.println("ICEWebBrowser="+browser);
        
        return browser;
    } 
}
