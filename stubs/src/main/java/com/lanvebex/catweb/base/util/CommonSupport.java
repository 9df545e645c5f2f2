// Stand-in for the portal host: its main frame.
package com.lanvebex.catweb.base.util;

import java.awt.Frame;

public class CommonSupport
{
    private static Frame mainFrame;

    /**
     * The host's one main frame, made on the first call.
     */
    public static synchronized Frame getMainFrame ()
    {
        if (mainFrame == null) mainFrame = new Frame("Portal");
        return mainFrame;
    }
}
