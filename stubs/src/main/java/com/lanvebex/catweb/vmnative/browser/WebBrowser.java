// Stand-in for the portal host: the browser control it drives.
package com.lanvebex.catweb.vmnative.browser;

import java.awt.Component;

public interface WebBrowser
{
    void navigate2 (String url, int flags, String targetFrameName, byte[] postData, String headers);
    void goBack ();
    void goForward ();
    void goHome ();
    void goSearch ();
    void refresh ();
    void stop ();
    void print ();
    Component getAsComponent ();
    void addWebBrowserEventsListener (WebBrowserEventsListener l);
    void removeWebBrowserEventsListener (WebBrowserEventsListener l);
}
