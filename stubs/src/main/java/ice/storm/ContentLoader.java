// Stand-in for the Storm engine: one load of a URL into a viewport, on its own thread.
package ice.storm;

import ice.pilots.html4.ThePilot;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class ContentLoader implements Runnable
{
    private StormBase base;
    private Viewport viewport;
    private String url;
    private String contentType;
    private Exception exception;

    volatile boolean stopped = false;

    ContentLoader (StormBase base, Viewport viewport, String url, String contentType)
    {
        this.base = base;
        this.viewport = viewport;
        this.url = url;
        this.contentType = contentType;
    }

    /**
     * Why the load failed, or null.
     */
    public Exception getException () { return exception; }

    public void run ()
    {
        try
        {
            fire("contentLoading", "start");
            URLConnection connection = new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            int total = Math.max(connection.getContentLength(), 0);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
            {
                data.write(buffer, 0, n);
                fire("contentLoadingProgress", url + " " + data.size() + " " + total);
            }
            in.close();

            String type = contentType != null ? contentType : connection.getContentType();
            if (type == null) type = "content/unknown";
            Class kind = type.startsWith("text/html") ? ThePilot.class : Pilot.class;
            Pilot pilot = viewport.pilot;
            boolean fresh = pilot == null || pilot.getClass() != kind;
            if (fresh)
                pilot = kind == Pilot.class ? new Pilot(base, viewport) : new ThePilot(base, viewport);
            pilot.setContent(url, data.toByteArray(), type);
            if (fresh)
            {
                viewport.show(pilot);
                fire("pilotLoading", "end");
            }
            fire("location", url);
            String title = pilot.getTitle();
            fire("title", title == null || title.length() == 0 ? url : title);

            Vector images = pilot.getImageURLs();
            int left = images.size();
            fire("outstandingImages", "" + left);
            for (int i = 0; i < images.size(); i++)
            {
                try
                {
                    InputStream image = ((URL)images.elementAt(i)).openStream();
                    while (image.read(buffer) > 0);
                    image.close();
                }
                catch (Exception e) {}
                fire("outstandingImages", "" + (--left));
            }
            fire("contentLoading", "end");
        }
        catch (Exception e)
        {
            if (stopped) return;
            exception = e;
            base.firePropertyChange(viewport, "contentLoading", this, "error");
        }
    }

    private void fire (String name, String value) throws InterruptedIOException
    {
        if (stopped) throw new InterruptedIOException("stopped");
        base.firePropertyChange(viewport, name, null, value);
    }
}
