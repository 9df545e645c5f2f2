// Stand-in for the Storm engine: the base that owns the viewports, loads content into them and
// tells their listeners about each load.
package ice.storm;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Vector;

public class StormBase
{
    private StormCallback callback;
    private Vector viewports = new Vector();
    private Hashtable listeners = new Hashtable();
    private boolean disposed = false;

    /**
     * Only the AWT toolkit is served.
     */
    public void setComponentToolkitName (String name) {}

    public void setCallback (StormCallback callback)
    {
        this.callback = callback;
        callback.init(this);
    }

    /**
     * Registers the viewport; a null container is asked of the callback. False when there is none.
     */
    public boolean configureViewport (Viewport viewport, Container container)
    {
        viewport.base = this;
        if (container == null && callback != null)
            container = callback.createTopLevelContainer(viewport);
        if (container == null) return false;
        viewport.container = container;
        viewports.addElement(viewport);
        return true;
    }

    /**
     * The listener hears the property changes of that viewport only.
     */
    public void addPropertyChangeListener (PropertyChangeListener listener, String viewportId)
    {
        Vector list = (Vector)listeners.get(viewportId);
        if (list == null) listeners.put(viewportId, list = new Vector());
        list.addElement(listener);
    }

    public void removePropertyChangeListener (PropertyChangeListener listener, String viewportId)
    {
        Vector list = (Vector)listeners.get(viewportId);
        if (list != null) list.removeElement(listener);
    }

    public void firePropertyChange (Viewport viewport, String name, Object oldValue, Object newValue)
    {
        Vector list = (Vector)listeners.get(viewport.getId());
        if (list == null) return;
        PropertyChangeEvent event = new PropertyChangeEvent(viewport, name, oldValue, newValue);
        Object[] targets = list.toArray();
        for (int i = 0; i < targets.length; i++)
            ((PropertyChangeListener)targets[i]).propertyChange(event);
    }

    public void renderContent (String url, String contentType, String viewportName)
    {
        open(url, contentType, viewportName, null);
    }

    /**
     * Loads the URL into the named viewport; a name that has none gets a new top-level viewport
     * opened by the given one.
     */
    public void open (String url, String contentType, String viewportName, Viewport opener)
    {
        Viewport viewport = findViewportByName(viewportName);
        if (viewport == null)
        {
            viewport = new Viewport(viewportName);
            viewport.parent = opener;
            if (!configureViewport(viewport, null)) return;
        }
        viewport.history.setSize(viewport.current + 1);
        viewport.history.addElement(url);
        move(viewport, 1, contentType);
    }

    public void goBack (String viewportName) { move(findViewportByName(viewportName), -1, null); }
    public void goForward (String viewportName) { move(findViewportByName(viewportName), 1, null); }
    public void reload (String viewportName) { move(findViewportByName(viewportName), 0, null); }

    private void move (Viewport viewport, int step, String contentType)
    {
        if (viewport == null) return;
        int index = viewport.current + step;
        if (index < 0 || index >= viewport.history.size()) return;
        viewport.current = index;
        stop(viewport);
        viewport.loader = new ContentLoader(this, viewport, (String)viewport.history.elementAt(index), contentType);
        new Thread(viewport.loader, "ContentLoader").start();
    }

    public void stopLoading (String viewportName)
    {
        Viewport viewport = findViewportByName(viewportName);
        if (viewport != null) stop(viewport);
    }

    private void stop (Viewport viewport)
    {
        if (viewport.loader != null) viewport.loader.stopped = true;
    }

    public Viewport findViewportByName (String name)
    {
        return findViewport(name, false);
    }

    private Viewport findViewport (String key, boolean byId)
    {
        Object[] list = viewports.toArray();
        for (int i = 0; i < list.length; i++)
        {
            Viewport viewport = (Viewport)list[i];
            if (key.equals(byId ? viewport.getId() : viewport.getName())) return viewport;
        }
        return null;
    }

    /**
     * Stops the viewport's loading and has the callback dispose its container, once.
     */
    public void closeViewport (String id)
    {
        Viewport viewport = findViewport(id, true);
        if (viewport == null || !viewports.removeElement(viewport)) return;
        stop(viewport);
        callback.disposeTopLevelContainer(viewport);
    }

    /**
     * Closes the viewports left.
     */
    public void dispose ()
    {
        if (disposed) return;
        disposed = true;
        while (!viewports.isEmpty())
            closeViewport(((Viewport)viewports.firstElement()).getId());
    }
}
