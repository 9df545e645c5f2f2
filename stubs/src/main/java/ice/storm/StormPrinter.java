// Stand-in for the Storm engine: lays a pilot's content out into pages.
package ice.storm;

import java.awt.Graphics;

public interface StormPrinter
{
    void setPageSize (int width, int height);
    /**
     * Lays the next page out; false when no page is left.
     */
    boolean layoutNextPage ();
    void printPage (Graphics g);
    void dispose ();
}
