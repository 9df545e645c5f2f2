// Stand-in for the portal host: its widget labels, from the "widgets" bundle.
package com.lanvebex.catweb.base.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class BaseLanguage
{
    /**
     * The label for a key, or the key itself when the bundle has none.
     */
    public static String getWidgetsString (String key)
    {
        try
        {
            return ResourceBundle.getBundle("widgets").getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }
}
