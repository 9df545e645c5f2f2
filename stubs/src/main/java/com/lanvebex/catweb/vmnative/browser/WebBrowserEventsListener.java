// Stand-in for the portal host: the events of its browser control.
package com.lanvebex.catweb.vmnative.browser;

public interface WebBrowserEventsListener
{
    void controlCreated ();
    void statusTextChange (String text);
    void titleChange (String title);
    void documentComplete (Object browser, String url);
    /**
     * A listener sets cancel[0] to true to stop the navigation.
     */
    void BeforeNavigate2 (Object browser, String url, int flags, String targetFrameName,
                          byte[] postData, String headers, boolean[] cancel);
}
