/*
 * Opens a storm viewport in a modal-less AWT dialog owned by the portal's main frame. The
 * constructor reads window properties such as size, position and whether toolbar, status bar or
 * resizing are shown from the viewport. It builds an ICEWebBrowser for that viewport and tries to
 * wrap it in a browser-frame panel that is loaded by reflection. If that wrapper cannot be built,
 * a text label is shown instead. getPanel hands out the bare browser, and closing the window only
 * hides it.
 */
package com.lanvebex.portalbase.plbice;

import com.lanvebex.catweb.base.awt.PortalColors;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.vmnative.browser.WebBrowser;

import ice.storm.StormBase;
import ice.storm.Viewport;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Constructor;

class BrowserFrame extends Dialog implements WindowListener
{
    // ---------------- member variables ----------------
    private static Trace trace = Trace.getInstance("ICEBrowser");

    private Panel panel;
    private StormBase base;
    private String viewportId;

    // ---------------- constructors ----------------
    public BrowserFrame (StormBase base, Viewport viewport)
    {
        super (CommonSupport.getMainFrame(), "ICE Storm - " + viewport.getName());

        this.base = base;
        viewportId = viewport.getId();

        setBackground (PortalColors.getColor("Background"));
        setForeground (PortalColors.getColor("Text"));
        setLayout (new BorderLayout());
        addWindowListener (this);

        int width  = 600, left = 0;
        int height = 600, top  = 0;
        // Each flag starts as true and is cleared only when its viewport property is exactly "no";
        // a missing or different value keeps it on. Only toolbar and status are passed on below.
        boolean location = true;
        boolean menu = true;
        boolean status = true, toolbar = true;

        String value = (String)viewport.getProperty ("_win_location");
        if (value != null && value.equals("no")) location = false;
        value = (String)viewport.getProperty ("_win_menubar");
        if (value != null && value.equals("no")) menu = false;
        value = (String)viewport.getProperty ("_win_status");
        if (value != null && value.equals("no")) status = false;
        value = (String)viewport.getProperty ("_win_toolbar");
        if (value != null && value.equals("no")) toolbar = false;

        // The ICEWebBrowser constructor registers itself with the base for this viewport's
        // property changes, so it receives storm events from here on.
        ICEWebBrowser bv = new ICEWebBrowser (base, viewport);
        panel = bv;
        Panel webBrowserCtrl = null;

        try // embedding the browser control into an EBrowserFrame panel
        {
            Class[] c_param = {
                                  Dialog.class,
                                  WebBrowser.class,
                                  boolean.class,
                                  boolean.class
            };
            // The wrapper class is looked up by name at run time. Its constructor must take
            // (Dialog, WebBrowser, boolean, boolean), and it receives this dialog, the browser,
            // the toolbar flag and then the status flag, in that order.
            Constructor con = Class
                    .forName("com.lanvebex.catweb.browser.EBrowserFrame")
                    .getConstructor(c_param);
            webBrowserCtrl = // panel
                    (Panel) con.newInstance(new Object[] {
                    		this, 
                    		bv, 
                    		new Boolean(toolbar),
                            new Boolean(status)
            });

            trace.println (" browserFrame successfully constructed");
        }
        catch (Throwable e)
        {
            // Any Throwable, such as a missing class or a failing constructor, leaves
            // webBrowserCtrl null. The stack trace is printed only while tracing is active.
            trace.println (" browserFrame construction failed");
            if (trace.getActive()) e.printStackTrace();
        }

        // With BorderLayout, add without a constraint puts the wrapper or the fallback label in
        // the centre.
        if (webBrowserCtrl != null)
            add (webBrowserCtrl);
        else
            add (new Label ("Webbrowser control construction failed"));

        value = (String)viewport.getProperty ("_win_width");
        // A parsed width gets 4 added and a parsed height gets 28, so "_win_width" 400 and
        // "_win_height" 300 give a 404 x 328 window. Values that do not parse keep 600 x 600.
        if (value != null) try { width = Integer.parseInt(value) + 4; } catch (Exception e) {}
        value = (String)viewport.getProperty ("_win_height");
        if (value != null) try { height = Integer.parseInt(value) + 28; } catch (Exception e) {}
        setSize (width, height);

        value = (String)viewport.getProperty ("_win_left");
        // Position defaults to 0,0, and a value that does not parse leaves that coordinate at 0.
        if (value != null) try { left = Integer.parseInt(value); } catch (Exception e) {}
        value = (String)viewport.getProperty ("_win_top");
        if (value != null) try { top = Integer.parseInt(value); } catch (Exception e) {}
        setLocation (left, top);

        value = (String)viewport.getProperty ("_win_resizable");
        if (value != null && value.equals("no")) setResizable (false);
    }

    /**
     * Returns the ICEWebBrowser itself, not the reflective wrapper, so callers reach the browser
     * even when the wrapper failed.
     */
    Panel getPanel() { return panel; }

    // ---------- WindowListener methods ----------
    public void windowClosing (WindowEvent e)
    {
      // Hiding keeps the dialog and its peers. ICEWebBrowser.removeNotify, which closes or
      // disposes the viewport, therefore does not run here, and the window can be shown again.
      setVisible(false);
    }

    public void windowClosed      (final WindowEvent e) {}
    public void windowOpened      (WindowEvent e) {}
    public void windowIconified   (WindowEvent e) {}
    public void windowDeiconified (WindowEvent e) {}
    public void windowActivated   (WindowEvent e) {}
    public void windowDeactivated (WindowEvent e) {}
}
