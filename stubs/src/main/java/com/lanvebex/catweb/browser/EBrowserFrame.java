// Stand-in for the portal host: its browser control, a browser with a toolbar and a status line.
package com.lanvebex.catweb.browser;

import com.lanvebex.catweb.vmnative.browser.WebBrowser;
import com.lanvebex.catweb.vmnative.browser.WebBrowserEventsListener;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class EBrowserFrame extends Panel implements ActionListener, WebBrowserEventsListener
{
    private static final String[] COMMANDS = { "Back", "Forward", "Reload", "Stop", "Print" };

    private WebBrowser browser;
    private Label statusLabel = new Label();

    public EBrowserFrame (Dialog owner, WebBrowser browser, boolean toolbar, boolean status)
    {
        this.browser = browser;
        setLayout(new BorderLayout());
        add(browser.getAsComponent(), BorderLayout.CENTER);
        if (toolbar)
        {
            Panel bar = new Panel(new FlowLayout(FlowLayout.LEFT));
            for (int i = 0; i < COMMANDS.length; i++)
            {
                Button button = new Button(COMMANDS[i]);
                button.addActionListener(this);
                bar.add(button);
            }
            add(bar, BorderLayout.NORTH);
        }
        if (status)
        {
            add(statusLabel, BorderLayout.SOUTH);
            browser.addWebBrowserEventsListener(this);
        }
    }

    public void actionPerformed (ActionEvent e)
    {
        String command = e.getActionCommand();
        if (command.equals("Back")) browser.goBack();
        else if (command.equals("Forward")) browser.goForward();
        else if (command.equals("Reload")) browser.refresh();
        else if (command.equals("Stop")) browser.stop();
        else browser.print();
    }

    public void statusTextChange (String text) { statusLabel.setText(text); }

    public void controlCreated () {}
    public void titleChange (String title) {}
    public void documentComplete (Object browser, String url) {}
    public void BeforeNavigate2 (Object browser, String url, int flags, String targetFrameName,
                                 byte[] postData, String headers, boolean[] cancel) {}
}
