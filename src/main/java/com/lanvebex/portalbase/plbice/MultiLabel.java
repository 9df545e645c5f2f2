/*
 * Draws plain text as several lines in a lightweight component, with an optional one-pixel border.
 * setText splits the text into lines and, when a maximum is set, breaks long lines into
 * fixed-width pieces. getPreferredSize and paint both measure those lines with the component's
 * current font.
 */
package com.lanvebex.portalbase.plbice;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

class MultiLabel extends Component
{
    private Dimension prefSize = new Dimension();
    private String [] lines    = new String[0];
    private boolean   drawBorder = false;

    private int maxChars = 0;
    
    public MultiLabel ()
    {
    }

    public MultiLabel (String text, int maxChars)
    {
        this.maxChars = maxChars;
        setText (text, false);
    }

    /**
     * The new limit affects only later setText calls; lines already split stay as they are.
     */
    public void setMaxChars (int maxChars)
    {
        this.maxChars = maxChars;
    }

    public void setText (String text, boolean drawBorder)
    {
        this.drawBorder = drawBorder;

        String newLine = "\n\r";
        text = text.replace('\t',' ');
        // Tabs become spaces, and the text is split at every \n and \r. StringTokenizer skips
        // empty tokens, so blank lines and "\r\n" pairs produce no empty line.
        StringTokenizer tk = new StringTokenizer (text, newLine, false);

        // Lines are chopped only when a limit is set and the whole text is longer than it. With
        // maxChars 4, "abcdefghij" becomes "abcd", "efgh" and "ij".
        if (maxChars > 0 && text.length() > maxChars)
        {
            Vector lineTokens = new Vector();

            while (tk.hasMoreTokens())
            {
                String token = tk.nextToken();

                while (token.length() > maxChars)
                {
                    lineTokens.addElement (token.substring(0, maxChars));
                    token = token.substring (maxChars);
                }
                lineTokens.addElement (token);
            }

            lines = new String [lineTokens.size()];

            lineTokens.copyInto (lines);
        }
        else
        {
            lines = new String [tk.countTokens()];

            int count = 0;
            while (tk.hasMoreTokens())
                lines [count++] = tk.nextToken();
        }
    }

    public Dimension getPreferredSize ()
    {
        int width  = 0;
        int height = 0;
		FontMetrics fm = getFontMetrics(getFont());
        String [] line = lines;
        int charHorizontalMargin = 3;
        int charVerticalMargin   = 1;

        if (line == null)
            return null;

        for (int i = 0; i < line.length; i++)
        {
            int fmlen = fm.stringWidth (line[i]);
            if (fmlen > width)
                width  = fmlen;
            height += fm.getHeight();
        }

        // The size is the widest line plus 3 pixels on each side, and the sum of the line heights
        // plus 1 pixel above and below. The same Dimension object is returned on every call.
        prefSize.width  = width  + charHorizontalMargin * 2;
        prefSize.height = height + charVerticalMargin * 2;

        return prefSize;
    }

    public void paint (Graphics g)
    {
        String [] line = lines;
        int charHorizontalMargin = 3;

        if (line == null)
            return;

        FontMetrics fm = getFontMetrics (getFont());
        // The first baseline sits one ascent below the top, and each later line moves down one
        // full font height.
        int x = charHorizontalMargin, y = fm.getAscent();
        int height = fm.getHeight();

        for (int i = 0; i < line.length; i++)
        {
            g.drawString (line[i], x, y);
            y += height;
        }

        if (drawBorder)
            g.drawRect (0, 0, getSize().width - 1, getSize().height - 1);
    }
}
