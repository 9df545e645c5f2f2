package com.lanvebex.portalbase.plbice;

import static org.junit.Assert.*;

import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.vmnative.browser.WebBrowserEventsListener;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.ThePilot;
import ice.storm.StormBase;
import ice.storm.Viewport;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MouseEvent;

/**
 * Opens the browser as ICEWebBrowserFactory.create() does, in the host's shown main frame, and
 * records its events.
 */
public abstract class BrowserTestSupport implements WebBrowserEventsListener
{
    static Frame frame = CommonSupport.getMainFrame();
    static File dir;

    StormBase base;
    Viewport viewport;
    ICEWebBrowser browser;
    Vector events = new Vector();
    boolean cancel;
    byte[] postData;
    String headers;
    Thread printing;

    static final String LINKS = "<title>A</title><p id=t title='Tip'><b id=in>x</b></p><i id=no>y</i>"
        + "<a id=l href='b.html'>b</a><a id=p href='b.html' target='pop'>pop</a>"
        + "<form id=f action='b.html' method='post'><input name=q value='x y'>"
        + "<input type=checkbox name=c value=1 checked><input type=radio name=r value=2></form>";

    static String page(String name, String html) throws Exception
    {
        if (dir == null) dir = Files.createTempDirectory("plbice").toFile();
        FileWriter out = new FileWriter(new File(dir, name));
        out.write(html);
        out.close();
        return new File(dir, name).toURI().toString();
    }

    void open() throws Exception
    {
        base = ICEWebBrowserFactory.getNewStormBase();
        viewport = new Viewport(ICEWebBrowserFactory.viewportName);
        assertTrue(base.configureViewport(viewport, null));
        browser = (ICEWebBrowser)viewport.getContainer();
        browser.addWebBrowserEventsListener(this);
        frame.setSize(500, 400);
        frame.setVisible(true);
        EventQueue.invokeAndWait(() -> { frame.add(browser); frame.validate(); });
        await("controlCreated");
    }

    /** Opens the browser on the LINKS page with more elements; returns the URL its links load. */
    String openLinks(String more) throws Exception
    {
        String b = page("b.html", "<title>B</title>");
        open();
        load(page("a.html", LINKS + more));
        return b;
    }

    /** Loads the page and waits for the load's end. */
    void load(String url) throws Exception
    {
        browser.navigate2(url, 0, null, null, null);
        await("complete: " + url);
        settle();
    }

    /** Waits until every load has ended. */
    static void settle() throws InterruptedException
    {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("ContentLoader")) thread.join(5000);
    }

    @After
    public void close() throws Exception
    {
        if (printing != null) printing.join(5000);
        if (browser != null && browser.getParent() != null)
            EventQueue.invokeAndWait(() -> frame.remove(browser));
    }

    /** Waits for the event and drops it and every event before it. */
    synchronized void await(String event) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event))
        {
            assertTrue("no " + event + " in " + events, System.currentTimeMillis() < end);
            wait(100);
        }
        while (!events.remove(0).equals(event));
    }

    synchronized void record(String event)
    {
        events.addElement(event);
        notifyAll();
    }

    public void controlCreated() { record("controlCreated"); }
    public void statusTextChange(String text) { record("status: " + text); }
    public void titleChange(String title) { record("title: " + title); }
    public void documentComplete(Object browser, String url) { record("complete: " + url); }
    public void BeforeNavigate2(Object browser, String url, int flags, String targetFrameName,
                                byte[] postData, String headers, boolean[] cancel)
    {
        this.postData = postData;
        this.headers = headers;
        cancel[0] = this.cancel;
        record("navigate: " + url);
    }

    DDocument document()
    {
        return ((ThePilot)viewport.getPilot()).getDocument();
    }

    /** Dispatches a mouse event, or a submit for type "submit", on the element of that id. */
    void dispatch(String type, String id)
    {
        Event event = document().createEvent(type.equals("submit") ? "Events" : "MouseEvents");
        if (event instanceof MouseEvent)
            ((MouseEvent)event).initMouseEvent(type, true, true, null, 0, 40, 50, 0, 0,
                                               false, false, false, false, (short)0, null);
        else
            event.initEvent(type, true, true);
        ((EventTarget)document().getElementById(id)).dispatchEvent(event);
    }

    /** Opens the print preview from a thread of its own. */
    Dialog preview() throws Exception
    {
        printing = new Thread(() -> browser.print());
        printing.start();
        return dialog("Print preview");
    }

    /** The shown dialog of that title; a modal one once its loop has begun. */
    static Dialog dialog(String title) throws InterruptedException
    {
        for (int i = 0; i < 200; i++, Thread.sleep(50))
        {
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++)
                if (windows[j] instanceof Dialog && windows[j].isShowing()
                    && ((Dialog)windows[j]).getTitle().equals(title)
                    && (!((Dialog)windows[j]).isModal() || inModalLoop()))
                    return (Dialog)windows[j];
        }
        fail("no dialog " + title);
        return null;
    }

    /** Whether a thread waits in a modal loop: one closed before its loop begins blocks for good. */
    static boolean inModalLoop()
    {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement frame : thread.getValue())
                if (frame.getClassName().equals("java.awt.WaitDispatchSupport")
                    && frame.getMethodName().equals("enter")
                    && thread.getKey().getState().toString().endsWith("WAITING")) return true;
        return false;
    }

    /** The first component of that class, or button of that label, in the container. */
    static Component find(Container container, Class type, String label)
    {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            Component child = children[i];
            if (type.isInstance(child) && (label == null || ((Button)child).getLabel().equals(label)))
                return child;
            Component found = child instanceof Container ? find((Container)child, type, label) : null;
            if (found != null) return found;
        }
        return null;
    }

    static void click(Container container, String label)
    {
        Button button = (Button)find(container, Button.class, label);
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
    }

    /**
     * Calls the box on its own thread, types the text when given, then clicks the button (closes
     * the window for null) in the dialog of that title, and returns the box's answer.
     */
    static Object answer(Callable call, String title, String text, String button) throws Exception
    {
        Object[] result = { "no answer" };
        Thread thread = new Thread(() -> { try { result[0] = call.call(); } catch (Exception e) {} });
        thread.start();
        Dialog dialog = dialog(title);
        if (text != null) ((TextField)find(dialog, TextField.class, null)).setText(text);
        if (button == null) dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        else click(dialog, button);
        thread.join(5000);
        return result[0];
    }
}
