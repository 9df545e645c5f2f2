// Stand-in for the portal host: its colours.
package com.lanvebex.catweb.base.awt;

import java.awt.Color;

public class PortalColors
{
    /**
     * "Text" is black; "Background" and any other name light grey.
     */
    public static Color getColor (String name)
    {
        return name.equals("Text") ? Color.black : Color.lightGray;
    }
}
