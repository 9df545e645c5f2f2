/*
 * JUnit tests, one for each job of the browser plug-in, built on BrowserTestSupport. open puts the
 * browser in the main frame, and load and await wait for listener events, which are recorded as
 * strings such as "complete: url". dispatch fires DOM events, and dialog, click and answer drive
 * AWT dialogs. Because await drops every event up to the one it finds, a sequence of awaits checks
 * the order in which events arrived.
 */
package com.lanvebex.portalbase.plbice;

import static org.junit.Assert.*;

import com.lanvebex.catweb.browser.EBrowserFrame;
import com.sun.net.httpserver.HttpServer;

import ice.storm.Viewport;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/** One test for each job of the plug-in. */
public class JobsTest extends BrowserTestSupport
{
    @Test
    public void createGivesEachHostABrowserOfItsOwn()
    {
        assertTrue(ICEWebBrowserFactory.create() instanceof ICEWebBrowser);
        // Each call gives a new instance, so two calls never return the same browser.
        assertNotSame(ICEWebBrowserFactory.create(), ICEWebBrowserFactory.create());
    }

    @Test
    public void embeddedBrowserTellsItsListeners() throws Exception
    {
        open();
        assertSame(browser, browser.getAsComponent());
        // A second listener that is never opened; once removed, it records nothing during the
        // load.
        BrowserTestSupport removed = new JobsTest();
        browser.addWebBrowserEventsListener(removed);
        browser.removeWebBrowserEventsListener(removed);
        load(page("b.html", "<title>B</title>"));
        assertTrue(removed.events.isEmpty());
    }

    @Test
    public void loadsAPageWithItsEvents() throws Exception
    {
        // The space in the file name appears as %20 in the reported URL, because toURI escapes it,
        // while navigate2 gets the raw form.
        page("a b.html", "<title>Spaced</title><img src='b.html'>");
        page("b.html", "<title>B</title>");
        String url = dir.toURI() + "a%20b.html";
        open();
        browser.navigate2(dir.toURI() + "a b.html", 0, null, null, null);
        await("status: loading " + url + " (100%)");
        await("complete: " + url);
        await("title: Spaced");
        // The img pointing at b.html produces the image-loading status messages.
        await("status: loading images: 1 left");
        await("status: loading images: done");
    }

    @Test
    public void historyAndLoadingCommands() throws Exception
    {
        String a = page("a.html", "<title>A</title>"), b = page("b.html", "<title>B</title>");
        open();
        load(a);
        load(b);
        browser.goBack();
        await("complete: " + a);
        browser.goForward();
        await("complete: " + b);
        browser.refresh();
        await("complete: " + b);

        // asked shows that the request reached the server; answer keeps the handler blocked, so
        // the load is still running when stop is called.
        CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
        // Port 0 picks a free port, which is read back through getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            asked.countDown();
            try { answer.await(); } catch (InterruptedException e) {}
            exchange.sendResponseHeaders(200, 0);
            exchange.close();
        });
        server.start();
        browser.navigate2("http://localhost:" + server.getAddress().getPort() + "/", 0, null, null, null);
        asked.await();
        browser.stop();
        answer.countDown();
        settle();
        server.stop(0);
        // The stopped load reports no event that mentions its http: URL.
        assertFalse(events.toString(), events.toString().contains("http:"));
    }

    @Test
    public void clickedLinkIsReportedThenFollowed() throws Exception
    {
        String b = openLinks("");
        dispatch("click", "l");
        // cancel is false by default, so the navigation reported here is followed to completion.
        await("navigate: " + b);
        await("complete: " + b);
    }

    @Test
    public void submittedFormIsReportedWithItsDataThenSent() throws Exception
    {
        String b = openLinks("");
        dispatch("submit", "f");
        await("navigate: " + b);
        // The field q is "x y", encoded as x+y; the checked checkbox gives c=1, and the unchecked
        // radio r is left out.
        assertEquals("q=x+y&c=1", new String(postData));
        assertEquals("Content-Type: application/x-www-form-urlencoded\r\n", headers);
        await("complete: " + b);
    }

    @Test
    public void titledElementShowsItsTooltip() throws Exception
    {
        openLinks("");
        // The b element has no title of its own, so the tooltip shows the title of its parent p
        // element.
        dispatch("mouseover", "in");
        Tooltip tooltip = shownTooltip();
        assertTrue(tooltip.isShowing());
        // dispatch sets the screen x to 40, and the tooltip is placed there.
        assertEquals(40, tooltip.getLocation().x);
        dispatch("mouseout", "in");
        assertFalse(tooltip.isShowing());
        dispatch("mouseover", "t");
        assertTrue(tooltip.isShowing());
        dispatch("mouseover", "no");
        // No element from the i up to the root has a title, so the tooltip hides.
        assertFalse(tooltip.isShowing());
    }

    /** The shown tooltip among the main frame's windows. */
    static Tooltip shownTooltip()
    {
        Window[] windows = frame.getOwnedWindows();
        for (int i = 0; i < windows.length; i++)
            if (windows[i] instanceof Tooltip && windows[i].isShowing()) return (Tooltip)windows[i];
        fail("no tooltip shown");
        return null;
    }

    @Test
    public void printPreviewPagesThroughThePage() throws Exception
    {
        StringBuffer text = new StringBuffer();
        // 3000 words fill several preview pages.
        for (int i = 0; i < 3000; i++) text.append("word ");
        open();
        load(page("long.html", "<p>" + text));
        Dialog preview = preview();
        assertTrue(preview.isModal());
        Button next = (Button)find(preview, Button.class, "Next");
        Button previous = (Button)find(preview, Button.class, "Previous");
        assertFalse(previous.isEnabled());
        int pages = 1;
        // pages counts the Next clicks plus one, so after going back to the start it must return
        // to 1.
        for (; next.isEnabled(); pages++) click(preview, "Next");
        assertTrue(pages > 2);
        assertTrue(previous.isEnabled());
        for (; previous.isEnabled(); pages--) click(preview, "Previous");
        assertEquals(1, pages);
        assertTrue(next.isEnabled());
        click(preview, "Close");
        // Close disposes the preview.
        assertFalse(preview.isDisplayable());
    }

    @Test
    public void linkWithATargetOpensAPopUpWindow() throws Exception
    {
        openLinks("");
        dispatch("click", "p");
        // The target pop opens a window titled "ICE Storm - pop", whose viewport is a child of the
        // browser's viewport.
        Dialog popup = dialog("ICE Storm - pop");
        Viewport pop = base.findViewportByName("pop");
        assertSame(viewport, pop.getParent());
        assertTrue(popup instanceof BrowserFrame);
        assertSame(pop.getContainer(), ((BrowserFrame)popup).getPanel());
        assertNotNull(find(popup, EBrowserFrame.class, null));
    }

    @Test
    public void scriptBoxesAnswer() throws Exception
    {
        MyCallback_awt callback = new MyCallback_awt();
        Viewport box = new Viewport("box");
        // Each box runs on its own thread, and the dialog is found by the viewport name "box".
        assertEquals(Boolean.TRUE, answer(() -> callback.confirm(box, "Sure?"), "box", null, "Yes"));
        assertEquals("typed", answer(() -> callback.prompt(box, "Name?", "x"), "box", "typed", "OK"));
        // The lambda returns null, so null shows the call ended and did not stay at "no answer".
        assertNull(answer(() -> { callback.message(box, "Hello"); return null; }, "box", null, "OK"));
    }

    @Test
    public void removingTheBrowserClosesItsViewport() throws Exception
    {
        open();
        load(page("b.html", "<title>B</title>"));
        // Removing the browser from the frame closes its "_portal" viewport, and later property
        // changes no longer reach the listeners.
        close();
        assertNull(base.findViewportByName("_portal"));
        base.firePropertyChange(viewport, "title", null, "late");
        assertFalse(events.contains("title: late"));
        // Puts the browser back so that the @After close finds a parent and removes it again.
        EventQueue.invokeAndWait(() -> frame.add(browser));
    }
}
