// Stand-in for the Storm engine: the content handler of a viewport. This base class serves
// non-HTML content and shows text content as text.
package ice.storm;

import java.awt.TextArea;
import java.util.Vector;

public class Pilot
{
    protected StormBase base;
    protected Viewport viewport;
    /**
     * What the viewport's container shows.
     */
    protected TextArea area = new TextArea("", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);

    public Pilot (StormBase base, Viewport viewport)
    {
        this.base = base;
        this.viewport = viewport;
        area.setEditable(false);
    }

    protected void setContent (String url, byte[] data, String type) throws Exception
    {
        area.setText(type.startsWith("text/") ? new String(data) : "");
    }

    /**
     * The page's title, or null when it has none.
     */
    protected String getTitle () { return null; }

    /**
     * The URLs of the page's images, fetched after the page.
     */
    protected Vector getImageURLs () { return new Vector(); }

    /**
     * Null: this content cannot be laid out into pages.
     */
    public StormPrinter createPrinter () { return null; }
}
