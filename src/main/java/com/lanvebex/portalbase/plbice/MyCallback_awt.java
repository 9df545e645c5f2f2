package com.lanvebex.portalbase.plbice;

import com.lanvebex.catweb.base.util.Trace;

import ice.storm.StormBase;
import ice.storm.StormCallback;
import ice.storm.Viewport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Window manager, always use the AWT
 *
 */
public class MyCallback_awt implements StormCallback
{
	/**
	 * All callback tracing goes through this one shared trace channel.
	 */
	private static Trace trace = Trace.getInstance("ICECallback_awt");

	private StormBase base;
	/**
	 * Maps each viewport id to the object created for it: a BrowserDialog, an ICEWebBrowser or a
	 * BrowserFrame.
	 */
	private Hashtable windows = new Hashtable();

	public void init(StormBase base) {this.base = base;}

	/**
	 * Creates a viewport top-level container associated with a stormBase
	 * @param myViewport associated with the top-level container
	 * @see #disposeTopLevelContainer
	 * @see java.awt.Component
	 */
	public Container createTopLevelContainer(Viewport myViewport)
	{
		trace.println("createTopLevelContainer="+myViewport.getName()+" ,id="+myViewport.getId()+" parent="+(myViewport.getParent()!=null ? myViewport.getParent().getId():"null"));
		Container container = null;

		// A viewport opens as a dialog only when its "_win_dialog" property is exactly "yes";
		// otherwise it opens as a frame.
		String lDialog = (String)myViewport.getProperty("_win_dialog");
		if(lDialog != null && lDialog.equals("yes"))
		{
   		trace.println("createTopLevelContainer.dialog");
	   	BrowserDialog dialog = new BrowserDialog(base,myViewport);
	   	// managing windows
		  windows.put(myViewport.getId(), dialog);
	   	// Storm gets the dialog's panel to render into, while the map keeps the dialog itself so
	   	// it can be closed later.
	   	return dialog.getPanel();
		}
		else
		{
   		trace.println("createTopLevelContainer.frame");
	   	BrowserFrame frame = null;
	   	ICEWebBrowser webbrowser = null;

	   	// managing windows
	    if ( myViewport.getName().compareTo(ICEWebBrowserFactory.viewportName) == 0 )
	    {
	    	// For the "_portal" viewport, the browser object is itself the returned container; no
	    	// frame is created or shown.
	    	webbrowser = new ICEWebBrowser(base,myViewport);
				trace.println("container="+webbrowser);
	      container = webbrowser;
			  windows.put(myViewport.getId(), webbrowser);
	    }
	    else
	    {
	    	frame = new BrowserFrame(base,myViewport);
				frame.setVisible(true);
				trace.println("container="+frame);
	      container = frame.getPanel();
	  	  windows.put(myViewport.getId(), frame);
	    }
	    return container;
    }
	}

	/**
	 * Returns null for an id that was never registered or has already been disposed.
	 */
	public Object getWindowsObject(String id)
	{
		return windows.get(id);
	}

	/**
	 * Disposes a top-level container
	 *
	 * @param viewport associated with the top-level container to be disposed
	 * @see #createTopLevelContainer
	 * @see java.awt.Component
	 */
	public void disposeTopLevelContainer(Viewport viewport)
	{
		trace.println("disposeTopLevelContainer="+viewport.getName()+" id="+viewport.getId());

    // managing the windows
		Container pane = (Container)windows.get(viewport.getId());
		// Closing "_portal" hides and disposes every registered window, not just its own.
		if ( viewport.getName().compareTo(ICEWebBrowserFactory.viewportName) == 0 )
		{
   			Enumeration enumWins = windows.keys();
   			while( enumWins!=null && enumWins.hasMoreElements() )
   			{
          // Every stored value is cast to Container here, so anything put in the map must be one.
          pane = (Container)windows.remove(enumWins.nextElement());
  		    pane.setVisible(false);
          if(pane instanceof Window) ((Window)pane).dispose();
          pane=null;
   			}
   	}
    else
    {
    	// An unknown id is ignored.
    	if ( pane != null )
      {
  		  windows.remove(viewport.getId());
  		  pane.setVisible(false);
        if(pane instanceof Window) ((Window)pane).dispose();
      	pane=null;
		  }
    }
		// Once no window remains registered, the whole StormBase is disposed.
		if (windows.isEmpty()) base.dispose();
	}

	/**
	 * @param viewport associated with the top-level container
	 * @param message to display
	 * @see #confirm
	 */
	public void message(Viewport viewport, String message)
	{
		BoxDialogs b = newBox();
		b.showMessageBox(viewport,message);
	}

	/**
	 * @param viewport associated with the top-level container
	 * @param message to display
	 * @see #message
	 * @return true if the users pressed YES, otherwise false
	 */
	public boolean confirm(Viewport viewport, String message)
	{
		BoxDialogs b = newBox();
		return b.showConfirmBox(viewport,message);
	}

	/**
	 * @param viewport associated with the top-level container
	 * @param message to display
	 * @param input initial text to display in the input box
	 * @return string input
	 * @see #message
	 */
	public String prompt(Viewport viewport, String message, String input)
	{
		BoxDialogs b = newBox();
		return b.showPromptBox(viewport,message,input);
	}

   /**
    * Builds a new AWT box dialog for each message, confirm or prompt call.
    */
   private BoxDialogs newBox()
   {
			return new BoxDialogs_awt();
   }
}
