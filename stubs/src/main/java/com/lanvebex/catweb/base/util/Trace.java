// Stand-in for the portal host: its trace channels.
package com.lanvebex.catweb.base.util;

import java.util.Hashtable;

public class Trace
{
    private static Hashtable traces = new Hashtable();

    private String name;

    private Trace (String name)
    {
        this.name = name;
    }

    /**
     * One channel per name.
     */
    public static synchronized Trace getInstance (String name)
    {
        Trace trace = (Trace)traces.get(name);
        if (trace == null)
        {
            trace = new Trace(name);
            traces.put(name, trace);
        }
        return trace;
    }

    /**
     * Active when the system property "trace" is "all" or lists this name, comma separated.
     */
    public boolean getActive ()
    {
        String names = System.getProperty("trace", "");
        return names.equals("all") || ("," + names + ",").indexOf("," + name + ",") >= 0;
    }

    public void println (String text)
    {
        if (getActive()) System.out.println(name + ": " + text);
    }
}
