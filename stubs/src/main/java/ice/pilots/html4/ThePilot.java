// Stand-in for the Storm engine: its HTML pilot. Parses the page with nekohtml into a DDocument,
// shows the page's text and takes the default actions of links and forms.
package ice.pilots.html4;

import ice.storm.Pilot;
import ice.storm.StormBase;
import ice.storm.StormPrinter;
import ice.storm.Viewport;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import org.cyberneko.html.parsers.DOMParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.html.HTMLCollection;
import org.xml.sax.InputSource;

/**
 * This pilot only puts the trimmed text of the page body into a plain text area, and it prints
 * that text as wrapped lines, where the engine's real HTML pilot lays the page out and renders it
 * with its markup and images. The image URLs here are only fetched, never drawn.
 */
public class ThePilot extends Pilot
{
    private DDocument document;
    /** Each entry: { type, listener, useCapture }. */
    private Vector persistentListeners = new Vector();

    public ThePilot (StormBase base, Viewport viewport)
    {
        super(base, viewport);
    }

    public DDocument getDocument () { return document; }

    /**
     * Adds the listener to the current document and to every document loaded after.
     */
    public void addPersistentDOMEventListener (String type, EventListener listener, boolean useCapture)
    {
        persistentListeners.addElement(new Object[] { type, listener, Boolean.valueOf(useCapture) });
        if (document != null) document.addEventListener(type, listener, useCapture);
    }

    protected void setContent (String url, byte[] data, String type) throws Exception
    {
        DOMParser parser = new DOMParser();
        parser.setProperty("http://apache.org/xml/properties/dom/document-class-name",
                           DDocument.class.getName());
        InputSource source = new InputSource(new ByteArrayInputStream(data));
        source.setSystemId(url);
        parser.parse(source);
        DDocument page = (DDocument)parser.getDocument();
        page.url = url;
        page.pilot = this;
        for (int i = 0; i < persistentListeners.size(); i++)
        {
            Object[] entry = (Object[])persistentListeners.elementAt(i);
            page.addEventListener((String)entry[0], (EventListener)entry[1], ((Boolean)entry[2]).booleanValue());
        }
        document = page;
        area.setText(page.getBody() == null ? "" : page.getBody().getTextContent().trim());
    }

    protected String getTitle () { return document.getTitle(); }

    protected Vector getImageURLs ()
    {
        Vector urls = new Vector();
        HTMLCollection images = document.getImages();
        for (int i = 0; i < images.getLength(); i++)
        {
            String src = ((Element)images.item(i)).getAttribute("src");
            URL url = document.resolveURL(src);
            if (src.length() > 0 && url != null) urls.addElement(url);
        }
        return urls;
    }

    /**
     * A click on a link loads its URL into its target, a submit its form's location; mouseover
     * and mouseout of a link set the status line.
     */
    void defaultAction (Node node, Event event)
    {
        String type = event.getType();
        String href = null, target = "";
        try
        {
            if (type.equals("submit") && node instanceof DFormElement)
            {
                PortalSubmitForm form = ((DFormElement)node).getPortalSubmitForm();
                href = form.getLocation();
                target = form.getTarget();
            }
            for (Node n = node; href == null && n != null; n = n.getParentNode())
                if ((n instanceof DAnchorElement || n instanceof DAreaElement) && ((Element)n).hasAttribute("href"))
                {
                    href = ((Element)n).getAttribute("href");
                    target = ((Element)n).getAttribute("target");
                }
        }
        catch (Exception e)
        {
            return;
        }
        URL url = href == null ? null : document.resolveURL(href);
        if (url == null) return;
        if (type.equals("mouseover"))
            base.firePropertyChange(viewport, "statusLine", null, url.toString());
        else if (type.equals("mouseout"))
            base.firePropertyChange(viewport, "statusLine", null, "");
        else if (type.equals("click") || type.equals("submit"))
            base.open(url.toString(), null, target.length() > 0 ? target : viewport.getName(), viewport);
    }

    /**
     * Lays the page's text out in lines that fit the page width and pages that fit its height.
     */
    public StormPrinter createPrinter ()
    {
        return new TextPrinter(area.getText());
    }

    class TextPrinter implements StormPrinter
    {
        private static final int MARGIN = 36;

        private Font font = new Font("Serif", Font.PLAIN, 12);
        private FontMetrics metrics = area.getFontMetrics(font);
        private String text;
        private Vector lines;
        private int width, height, first, last;

        TextPrinter (String text)
        {
            this.text = text;
        }

        public void setPageSize (int width, int height)
        {
            this.width = width - 2 * MARGIN;
            this.height = height - 2 * MARGIN;
            lines = null;
        }

        public boolean layoutNextPage ()
        {
            if (lines == null)
            {
                lines = new Vector();
                String line = "";
                for (StringTokenizer words = new StringTokenizer(text); words.hasMoreTokens(); )
                {
                    String word = words.nextToken();
                    if (line.length() > 0 && metrics.stringWidth(line + " " + word) > width)
                    {
                        lines.addElement(line);
                        line = word;
                    }
                    else
                        line = line.length() > 0 ? line + " " + word : word;
                }
                if (line.length() > 0) lines.addElement(line);
                last = 0;
            }
            first = last;
            last = Math.min(lines.size(), first + Math.max(1, height / metrics.getHeight()));
            return first < last;
        }

        public void printPage (Graphics g)
        {
            g.setFont(font);
            g.setColor(Color.black);
            int y = MARGIN + metrics.getAscent();
            for (int i = first; i < last; i++, y += metrics.getHeight())
                g.drawString((String)lines.elementAt(i), MARGIN, y);
        }

        public void dispose ()
        {
            lines = null;
        }
    }
}
