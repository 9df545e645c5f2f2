/*
 * JUnit tests of the rules the jobs depend on, built on BrowserTestSupport. They cover status text
 * from progress and errors, cancelled and script navigations, MultiLabel's line splitting and
 * wrapping, window size and place taken from viewport properties, a preview without a page
 * printer, No and Cancel answers, and how closing the portal disposes its windows.
 */
package com.lanvebex.portalbase.plbice;

import static org.junit.Assert.*;

import ice.storm.StormBase;
import ice.storm.Viewport;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.io.File;

import org.junit.Test;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends BrowserTestSupport
{
    @Test
    public void progressAndLoadErrorsBecomeStatusText() throws Exception
    {
        // Names a file in the page directory that is never written.
        String missing = new File(new File(page("b.html", "")).getParentFile(), "missing.html").getPath();
        open();
        Viewport portal = new Viewport("_portal");
        // 512 of 2048 bytes is shown as 25%.
        browser.propertyChange(new PropertyChangeEvent(portal, "contentLoadingProgress", null, "u 512 2048"));
        // With a total of 0, no percentage is possible, so only the byte count is shown.
        browser.propertyChange(new PropertyChangeEvent(portal, "contentLoadingProgress", null, "u 300 0"));
        browser.propertyChange(new PropertyChangeEvent(portal, "contentLoading", null, "error"));
        await("status: loading u (25%)");
        await("status: loading u (300 bytes)");
        // An error status starts with the viewport's name.
        await("status: _portal: loading error");
        browser.navigate2("file:" + missing, 0, null, null, null);
        // The message is the missing path followed by the file system's error in parentheses.
        await("status: " + missing + " (No such file or directory)");
    }

    @Test
    public void cancelledAndScriptedNavigationsLeaveThePage() throws Exception
    {
        String b = openLinks("<map><area id=r href='b.html'></map>"
                              + "<a id=js href='javascript:go()'>j</a><a id=portal href='portal:item/3'>p</a>"
                              + "<form id=g action='b.html'><input name=q value=1></form>"
                              + "<form id=jf action='javascript:go()'></form>");
        // Every BeforeNavigate2 now cancels, so each navigation below is reported but not loaded.
        cancel = true;
        dispatch("click", "r");
        await("navigate: " + b);
        dispatch("submit", "f");
        await("navigate: " + b);
        dispatch("click", "portal");
        await("navigate: portal:item/3");
        dispatch("submit", "g");
        await("navigate: " + b + "?q=1");
        // The form g has no method, so it is sent as a GET: the data goes into the URL, postData
        // is null and headers is empty.
        assertNull(postData);
        assertEquals("", headers);
        dispatch("click", "js");
        dispatch("submit", "jf");
        // The javascript: link and form are never reported through BeforeNavigate2.
        assertTrue(events.toString(), events.isEmpty());
        browser.refresh();
        // Refreshing reloads a.html, which shows that none of the cancelled navigations left the
        // page.
        await("complete: " + b.replace("b.html", "a.html"));
    }

    @Test
    public void multiLabelSplitsLinesAndWrapsHard()
    {
        MultiLabel label = new MultiLabel("a\r\n\r\nb", 10);
        label.setFont(new Font("Dialog", Font.PLAIN, 12));
        FontMetrics metrics = label.getFontMetrics(label.getFont());
        // "a" and "b" take one line each, with no line for the blank between them, plus 2 pixels.
        assertEquals(2 * metrics.getHeight() + 2, label.getPreferredSize().height);
        label.setText("mmmmmmmmmmmmmmmmmmmmmmmmm", true);
        // 25 characters in 10 columns wrap into 3 lines of 10, 10 and 5; the width is ten m's plus
        // 6.
        assertEquals(3 * metrics.getHeight() + 2, label.getPreferredSize().height);
        assertEquals(metrics.stringWidth("mmmmmmmmmm") + 6, label.getPreferredSize().width);
    }

    @Test
    public void browserFrameTakesItsSizeAndPlaceFromTheViewport()
    {
        // Values that are not numbers fall back to 600 for a size and 0 for a place. A number like
        // 300 gives a width of 304, and 200 gives a height of 228.
        String[][] cases = { { "300", "tall", "20", "x" }, { "wide", "200", "y", "30" } };
        Dimension[] sizes = { new Dimension(304, 600), new Dimension(600, 228) };
        Point[] places = { new Point(20, 0), new Point(0, 30) };
        String[] names = { "_win_width", "_win_height", "_win_left", "_win_top" };
        for (int i = 0; i < cases.length; i++)
        {
            Viewport popup = new Viewport("w");
            for (int j = 0; j < names.length; j++) popup.setProperty(names[j], cases[i][j]);
            popup.setProperty("_win_resizable", "no");
            BrowserFrame window = new BrowserFrame(ICEWebBrowserFactory.getNewStormBase(), popup);
            assertEquals(sizes[i], window.getSize());
            assertEquals(places[i], window.getLocation());
            assertFalse(window.isResizable());
            window.dispose();
        }
    }

    @Test
    public void previewCapturesAViewportWhosePilotHasNoPrinter() throws Exception
    {
        open();
        // A plain text page; its preview is a single captured PrintComponent, so Next stays
        // disabled.
        load(page("plain.txt", "plain text"));
        Dialog preview = preview();
        assertFalse(find(preview, Button.class, "Next").isEnabled());
        assertNotNull(find(preview, PrintPreview.PrintComponent.class, null));
        click(preview, "Close");
    }

    @Test
    public void boxesAnswerNoAndCancel() throws Exception
    {
        MyCallback_awt callback = new MyCallback_awt();
        Viewport box = new Viewport("box");
        assertEquals(Boolean.FALSE, answer(() -> callback.confirm(box, "Sure?"), "box", null, "No"));
        // A null button closes the window, which also answers false.
        assertEquals(Boolean.FALSE, answer(() -> callback.confirm(box, "Sure?"), "box", null, null));
        // Cancel gives null even after text was typed.
        assertNull(answer(() -> callback.prompt(box, "Name?", "x"), "box", "typed", "Cancel"));
    }

    @Test
    public void closingThePortalDisposesEveryWindowThenTheBase() throws Exception
    {
        StormBase base = ICEWebBrowserFactory.getNewStormBase();
        MyCallback_awt callback = new MyCallback_awt();
        base.setCallback(callback);
        Viewport portal = new Viewport("_portal"), popup = new Viewport("pop"), modal = new Viewport("modal");
        // With _win_dialog set to yes, the viewport opens as a modal BrowserDialog.
        modal.setProperty("_win_dialog", "yes");
        assertTrue(base.configureViewport(portal, null));
        assertTrue(base.configureViewport(popup, null));
        assertTrue(base.configureViewport(modal, null));
        // dialog waits until the modal dialog has entered its loop; closing it before then would
        // block for good.
        Dialog dialog = dialog("ICE Storm - modal");
        assertTrue(dialog instanceof BrowserDialog && dialog.isModal());
        Window window = (Window)callback.getWindowsObject(popup.getId());
        assertTrue(window.isShowing());

        // Disposing the portal's container on the AWT thread also disposes the popup and the modal
        // dialog, then removes the portal's viewport from the base.
        EventQueue.invokeAndWait(() -> callback.disposeTopLevelContainer(portal));
        assertNull(callback.getWindowsObject(portal.getId()));
        assertNull(callback.getWindowsObject(modal.getId()));
        assertFalse(window.isDisplayable() || dialog.isDisplayable());
        assertNull(base.findViewportByName("_portal"));
    }
}
