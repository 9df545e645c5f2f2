// Stand-in for the portal host: starts the browser plug-in as the host does, prints its events
// and reads commands from standard input (back, forward, refresh, stop, print, quit, or a URL).
package com.lanvebex.catweb;

import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.vmnative.browser.WebBrowser;
import com.lanvebex.catweb.vmnative.browser.WebBrowserEventsListener;
import com.lanvebex.portalbase.plbice.ICEWebBrowserFactory;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PortalHost extends WindowAdapter implements WebBrowserEventsListener, Runnable
{
    private Frame frame = CommonSupport.getMainFrame();
    private WebBrowser browser = ICEWebBrowserFactory.create();

    public static void main (String[] args) throws Exception
    {
        PortalHost host = new PortalHost();
        WebBrowser browser = host.browser;
        browser.addWebBrowserEventsListener(host);
        host.frame.addWindowListener(host);
        host.frame.add(browser.getAsComponent());
        host.frame.setSize(800, 600);
        host.frame.setVisible(true);
        if (args.length > 0) browser.navigate2(args[0], 0, null, null, null);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; )
        {
            line = line.trim();
            if (line.equals("quit")) EventQueue.invokeAndWait(host);
            else if (line.equals("back")) browser.goBack();
            else if (line.equals("forward")) browser.goForward();
            else if (line.equals("refresh")) browser.refresh();
            else if (line.equals("stop")) browser.stop();
            else if (line.equals("print")) browser.print();
            else if (line.length() > 0) browser.navigate2(line, 0, null, null, null);
        }
    }

    /**
     * Removes the browser from the frame, which closes its viewport, and exits.
     */
    public void run ()
    {
        frame.remove(browser.getAsComponent());
        System.exit(0);
    }

    public void windowClosing (WindowEvent e) { run(); }

    public void controlCreated () { System.out.println("controlCreated"); }
    public void titleChange (String title) { System.out.println("title: " + title); }
    public void documentComplete (Object browser, String url) { System.out.println("complete: " + url); }
    public void statusTextChange (String text) { System.out.println("status: " + text); }
    public void BeforeNavigate2 (Object browser, String url, int flags, String targetFrameName,
                                 byte[] postData, String headers, boolean[] cancel)
    {
        System.out.println("navigate: " + url);
    }
}
