// Stand-in for the Storm engine: its HTML document, on Xerces's HTML DOM.
package ice.pilots.html4;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.apache.html.dom.HTMLDocumentImpl;
import org.apache.xerces.dom.NodeImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class DDocument extends HTMLDocumentImpl
{
    /** The page's URL. */
    String url;
    ThePilot pilot;

    public Element createElement (String tagName) throws DOMException
    {
        String name = tagName.toUpperCase();
        if (name.equals("A")) return new DAnchorElement(this, name);
        if (name.equals("AREA")) return new DAreaElement(this, name);
        if (name.equals("FORM")) return new DFormElement(this, name);
        return super.createElement(tagName);
    }

    /**
     * The href resolved against the page's URL, or null where java.net.URL cannot make one.
     */
    public URL resolveURL (String href)
    {
        try
        {
            return new URL(new URL(url), href);
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }

    /**
     * The href resolved as a URI against the page's URL, whatever its scheme; the href itself when
     * it is no URI.
     */
    public String resolvePortalURL (String href)
    {
        try
        {
            return new URI(url).resolve(href).toString();
        }
        catch (Exception e)
        {
            return href;
        }
    }

    /**
     * Xerces dispatches the event and returns true when the default was prevented; otherwise the
     * pilot takes the default action.
     */
    protected boolean dispatchEvent (NodeImpl node, Event event)
    {
        boolean prevented = super.dispatchEvent(node, event);
        if (!prevented && pilot != null) pilot.defaultAction(node, event);
        return prevented;
    }
}
