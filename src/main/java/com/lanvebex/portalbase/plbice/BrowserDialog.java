package com.lanvebex.portalbase.plbice;

import ice.storm.StormBase;
import ice.storm.Viewport;

import java.awt.EventQueue;

/**
 * Modal counterpart of BrowserFrame. A modal setVisible(true) would block the engine's caller, so
 * the dialog shows itself later on the AWT event thread.
 */
class BrowserDialog extends BrowserFrame implements Runnable
{
    public BrowserDialog(StormBase base, Viewport viewport)
    {
        super(base, viewport);
        setModal(true);
        EventQueue.invokeLater(this);
    }

    public void run()
    {
        setVisible(true);
    }
}
