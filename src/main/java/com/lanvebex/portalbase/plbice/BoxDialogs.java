package com.lanvebex.portalbase.plbice;

import ice.storm.Viewport;

/**
 * The boxes that a page's scripts open.
 */
interface BoxDialogs
{
    void showMessageBox(Viewport viewport, String message);

    /**
     * @return true if the user pressed YES, otherwise false
     */
    boolean showConfirmBox(Viewport viewport, String message);

    /**
     * @return the typed text on OK, null on Cancel
     */
    String showPromptBox(Viewport viewport, String message, String input);
}
