package com.lanvebex.portalbase.plbice;

import com.lanvebex.catweb.vmnative.browser.WebBrowserEventsListener;

import java.util.Vector;

/**
 * Hands every browser event on to each listener of the list that ICEWebBrowser keeps and sets
 * here.
 */
class ICEWebBrowserEventsMulticaster implements WebBrowserEventsListener
{
    Vector listeners = new Vector();

    /**
     * A copy, so that a listener may add or remove listeners while it is called.
     */
    private WebBrowserEventsListener[] copyOfListeners()
    {
        WebBrowserEventsListener[] list = new WebBrowserEventsListener[listeners.size()];
        listeners.copyInto(list);
        return list;
    }

    public void controlCreated()
    {
        WebBrowserEventsListener[] list = copyOfListeners();
        for (int i = 0; i < list.length; i++) list[i].controlCreated();
    }

    public void statusTextChange(String text)
    {
        WebBrowserEventsListener[] list = copyOfListeners();
        for (int i = 0; i < list.length; i++) list[i].statusTextChange(text);
    }

    public void titleChange(String title)
    {
        WebBrowserEventsListener[] list = copyOfListeners();
        for (int i = 0; i < list.length; i++) list[i].titleChange(title);
    }

    public void documentComplete(Object browser, String url)
    {
        WebBrowserEventsListener[] list = copyOfListeners();
        for (int i = 0; i < list.length; i++) list[i].documentComplete(browser, url);
    }

    /**
     * Every listener gets the same cancel array, so any one of them can cancel.
     */
    public void BeforeNavigate2(Object browser, String url, int flags, String targetFrameName,
                                byte[] postData, String headers, boolean[] cancel)
    {
        WebBrowserEventsListener[] list = copyOfListeners();
        for (int i = 0; i < list.length; i++)
            list[i].BeforeNavigate2(browser, url, flags, targetFrameName, postData, headers, cancel);
    }
}
