/*
 * Shows a page script's message, confirm and prompt boxes as modal AWT dialogs. Each public method
 * goes through show, which builds a fresh dialog with one or two localized buttons and then blocks
 * in setVisible(true). It stays blocked until close runs, which happens on a button click, on
 * Enter on a button, or when the window closes. close records whether the source was the first
 * button, hides and disposes the dialog, and show then returns that answer. The fields dialog,
 * okButton and ok are overwritten by each show.
 */
package com.lanvebex.portalbase.plbice;

import com.lanvebex.catweb.base.util.BaseLanguage;
import com.lanvebex.catweb.base.util.CommonSupport;

import ice.storm.Viewport;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal AWT boxes owned by the main frame and titled with the viewport's name. Closing the window
 * counts as No or Cancel; Enter on a focused button acts as its click.
 */
class BoxDialogs_awt extends KeyAdapter implements BoxDialogs, ActionListener
{
    private Dialog dialog;
    private Button okButton;
    /**
     * Only close sets this, so it holds the answer of the latest box.
     */
    private boolean ok = false;

    public void showMessageBox(Viewport viewport, String message)
    {
        show(viewport, message, null, "Button_OK", null);
    }

    public boolean showConfirmBox(Viewport viewport, String message)
    {
        // Yes is the first button, so true means Yes; No or closing the window gives false.
        return show(viewport, message, null, "Button_Yes", "Button_No");
    }

    public String showPromptBox(Viewport viewport, String message, String input)
    {
        TextField field = new TextField(input, 40);
        // The text is read only when OK closed the box; Cancel or closing the window gives null
        // even after typing.
        return show(viewport, message, field, "Button_OK", "Button_Cancel") ? field.getText() : null;
    }

    /**
     * Shows the box until a button or the window closes it; true for the first button.
     */
    private boolean show(Viewport viewport, String message, TextField field, String okKey, String cancelKey)
    {
        // Being modal, the dialog makes setVisible(true) below block until close hides it; the
        // title is the viewport's name.
        dialog = new Dialog(CommonSupport.getMainFrame(), viewport.getName(), true);
        dialog.setLayout(new BorderLayout());
        dialog.add(new MultiLabel(message, 60), BorderLayout.NORTH);
        if (field != null) dialog.add(field, BorderLayout.CENTER);

        Panel buttons = new Panel();
        // Only the first button is kept; close compares the event source with it by identity.
        okButton = addButton(buttons, okKey);
        if (cancelKey != null) addButton(buttons, cancelKey);
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.addWindowListener(new WindowAdapter() {
            // A null source never equals okButton, so closing the window counts as No or Cancel.
            public void windowClosing(WindowEvent e) { close(null); }
        });
        dialog.pack();
        dialog.setVisible(true);
        // By now close has run and set ok for this box.
        return ok;
    }

    private Button addButton(Panel buttons, String key)
    {
        Button button = new Button(BaseLanguage.getWidgetsString(key));
        button.addActionListener(this);
        // The key listener is on the buttons only, so Enter in the prompt's text field does not
        // close the box.
        button.addKeyListener(this);
        buttons.add(button);
        return button;
    }

    private void close(Object source)
    {
        ok = source == okButton;
        dialog.setVisible(false);
        // Hiding ends the modal wait in show; dispose releases the window, and the next box builds
        // a new one.
        dialog.dispose();
    }

    public void actionPerformed(ActionEvent event)
    {
        close(event.getSource());
    }

    public void keyPressed(KeyEvent keyEvent)
    {
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) close(keyEvent.getSource());
    }
}
