package com.lanvebex.portalbase.plbice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.MouseEvent;

/**
 * Small window owned by the main frame that shows the title of the element under the mouse.
 */
class Tooltip extends Window implements EventListener
{
    private MultiLabel label = new MultiLabel("", 50);

    public Tooltip(Frame owner)
    {
        super(owner);
        setLayout(new BorderLayout());
        setBackground(new Color(255, 255, 225));
        setForeground(Color.black);
        add(label);
    }

    /**
     * On mouseover, shows the title of the nearest element from the target up that has one, at
     * the mouse's screen position. Otherwise, and on mouseout, hides.
     */
    public void handleEvent(Event evt)
    {
        if (evt.getType().equals("mouseover"))
        {
            for (Node node = (Node)evt.getTarget(); node != null; node = node.getParentNode())
            {
                if (node instanceof Element && ((Element)node).getAttribute("title").length() > 0)
                {
                    MouseEvent mouse = (MouseEvent)evt;
                    label.setText(((Element)node).getAttribute("title"), true);
                    setLocation(mouse.getScreenX(), mouse.getScreenY());
                    pack();
                    setVisible(true);
                    return;
                }
            }
        }
        setVisible(false);
    }
}
