// Stand-in for the Storm engine: a named place that shows content, with its own history.
package ice.storm;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Hashtable;
import java.util.Vector;

public class Viewport
{
    private static int count = 0;

    private String id;
    private String name;
    private Hashtable properties = new Hashtable();

    Viewport parent;
    StormBase base;
    Container container;
    Pilot pilot;
    ContentLoader loader;
    Vector history = new Vector();
    int current = -1;

    public Viewport (String name)
    {
        this.name = name;
        id = nextId();
    }

    private static synchronized String nextId ()
    {
        return "viewport" + (++count);
    }

    public String getId () { return id; }
    public String getName () { return name; }
    public Viewport getParent () { return parent; }
    public Object getProperty (String key) { return properties.get(key); }
    public void setProperty (String key, Object value) { properties.put(key, value); }
    public Container getContainer () { return container; }
    public Pilot getPilot () { return pilot; }

    /**
     * Closes this viewport through its base.
     */
    public void dispose ()
    {
        if (base != null) base.closeViewport(id);
    }

    /**
     * Makes the pilot the one this viewport shows in its container.
     */
    void show (Pilot pilot)
    {
        this.pilot = pilot;
        container.removeAll();
        container.setLayout(new BorderLayout());
        container.add(pilot.area);
        container.validate();
    }
}
