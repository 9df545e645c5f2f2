/*
 * Presents one storm viewport as an AWT panel behind the WebBrowser interface. Navigation commands
 * are sent to the StormBase under the viewport's name. Property changes from the base are turned
 * into title, document-complete and status-text events on an ICEWebBrowserEventsMulticaster. When
 * a document finishes loading, DOM listeners on its links and forms report each navigation through
 * BeforeNavigate2 first, and cancel the browser's default action if a listener sets the cancel
 * flag. addNotify announces the created control. removeNotify closes or disposes the viewport and
 * drops listeners, multicaster and tooltip. The listener Vector is shared with the multicaster by
 * reference.
 */
package com.lanvebex.portalbase.plbice;

import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.vmnative.browser.WebBrowser;
import com.lanvebex.catweb.vmnative.browser.WebBrowserEventsListener;

import ice.pilots.html4.DAnchorElement;
import ice.pilots.html4.DAreaElement;
import ice.pilots.html4.DDocument;
import ice.pilots.html4.DFormElement;
import ice.pilots.html4.DNode;
import ice.pilots.html4.PortalSubmitForm;
import ice.pilots.html4.ThePilot;
import ice.storm.ContentLoader;
import ice.storm.Pilot;
import ice.storm.StormBase;
import ice.storm.Viewport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Panel;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Vector;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLCollection;

/**
 * WebBrowser implementation displaying an ICE Storm viewport in an AWT panel.
 */

public class ICEWebBrowser extends Panel implements WebBrowser, PropertyChangeListener
{
    private   static Trace trace = Trace.getInstance("ICEBrowser");

    /**
     * Only the viewport constructor creates this. While it is null, the pilotLoading branch of
     * propertyChange attaches no hover listeners, and removeNotify sets it back to null.
     */
    private Tooltip                       tooltip = null;
    private StormBase                     base;
    private Viewport                      viewport = null;
    private String                        viewportName = null; // name is needed to identify viewport
    /**
     * The id is the key for registering and removing the property listener and for closing a
     * transient viewport. The name is what navigation calls and the event filter use.
     */
    private String                        viewportId = null;

    public ICEWebBrowser()
    {
    	// This constructor sets no base, viewport or tooltip and registers no property listener;
    	// only the multicaster and colours are set up.
    	trace.println("ICEWebBrowser constructor. *************************");

        eventMulticaster = new ICEWebBrowserEventsMulticaster();
        setBackground (Color.white);
        setForeground (Color.black);
        trace.println("End of ICEWebBrowser constructor.");
    }

    public ICEWebBrowser(StormBase base, Viewport viewport)
    {
    	trace.println("ICEWebBrowser base_viewport constructor: viewportId="+viewport.getId());

        eventMulticaster = new ICEWebBrowserEventsMulticaster();
        this.base = base;
        this.viewport = viewport;
        this.viewportName = viewport.getName();
		this.viewportId = viewport.getId();
        tooltip = new Tooltip (CommonSupport.getMainFrame());
        // From here on the base calls propertyChange for this viewport id, until removeNotify
        // deregisters it.
        this.base.addPropertyChangeListener (this, viewportId);

        setBackground (Color.white);
        setForeground (Color.black);

        trace.println("End of ICEWebBrowser bv constructor.");
    }


    //------------------------------------------------------------
    // Forward property changes of the storm base as browser events.
    // Title and location changes are only sent when they come from
    // the viewport of this browser.
    //------------------------------------------------------------
    private void updateProgress (String name, int count, int total)
    {
        // The long cast keeps count*100 from overflowing int on large downloads. For example,
        // count 512 and total 2048 give "loading name (25%)", while total 0 gives "loading name
        // (512 bytes)".
        if (total > 0)
            eventMulticaster.statusTextChange (
                           "loading "+name+" (" + (long)count*100/total + "%)");
        else
            eventMulticaster.statusTextChange (
                           "loading "+name+" (" + count + " bytes)");
    }

    /**
     * dispatch is true only when the event's source viewport has this browser's name, and only
     * title and location are held back by it; status, progress, image and loading events are
     * forwarded for any source. The branches are tested in order, so a contentLoading "error" is
     * handled before the general contentLoading branch is reached.
     */
    public void propertyChange (PropertyChangeEvent evt)
    {
        Viewport viewport  = (Viewport)evt.getSource();
        boolean  dispatch  = viewport.getName().equals(viewportName);
        String   property  = evt.getPropertyName();
        // The new value is always turned into a string, and every comparison below works on that
        // text.
        String   value     = evt.getNewValue().toString();

        if (dispatch && property.equals("title"))
            eventMulticaster.titleChange (value);
        else
        if (dispatch && property.equals("location"))
            eventMulticaster.documentComplete
               (this, value);
        else
        if (property.equals("statusLine"))
        	eventMulticaster.statusTextChange (value);
        else
        if (property.equals("contentLoadingProgress"))
        {
            try {
                // The value is read as "name count total" split at the first two spaces.
                // "page.html 512 2048" gives name page.html, count 512 and total 2048. A value
                // that does not parse is printed and ignored.
                int i = value.indexOf(' ');
                int j = value.indexOf(' ', i + 1);
                int count = Integer.parseInt (value.substring(i+1, j));
                int total = Integer.parseInt (value.substring(j+1));
                updateProgress (value.substring (0, i), count, total);
            } catch (Exception e) {e.printStackTrace();}
        }
        else
        if (property.equals("outstandingImages"))
        {
            // The value is the number of images still outstanding: "0" shows done, and "3" shows
            // "loading images: 3 left".
            if (value.equals("0"))
            	eventMulticaster.statusTextChange
                               ("loading images: done");
            else
            	eventMulticaster.statusTextChange
                               ("loading images: "+value+" left");
        }
        else
        if (property.equals("contentLoading") && value.equals("error"))
        {
            // On a loading error the old value carries the ContentLoader. Its exception message
            // becomes the status text, and without a loader a generic "name: loading error" is
            // shown.
            ContentLoader loader = (ContentLoader) evt.getOldValue();

            if (loader != null)
            {
                eventMulticaster.statusTextChange
                               (loader.getException().getMessage());
                trace.println("contentLoading error: " + loader.getException());
            }
            else
            	eventMulticaster.statusTextChange
                        (viewport.getName()+": loading error");
        }
        else if (property.equals("pilotLoading") && value.equals("end") && tooltip != null) {
            Pilot pilot = viewport.getPilot();
            if (pilot instanceof ThePilot) {
                ThePilot p = (ThePilot) pilot;
                // The true argument registers the tooltip for mouseover and mouseout in the
                // capture phase, once the pilot has finished loading and only if it is a ThePilot.
                p.addPersistentDOMEventListener("mouseover", tooltip, true);
                p.addPersistentDOMEventListener("mouseout", tooltip, true);
            }
        }
        else if (property.equals("contentLoading"))
        {
            if (value.equals("end"))
            {
                trace.println("registering dom listeners for links/forms");

                Pilot pilot = viewport.getPilot();
                if (pilot instanceof ThePilot) {
                    ThePilot p = (ThePilot) pilot;

                    trace.println("* registering dom listeners for links --1");
                    // Runs only for a successful contentLoading "end", since "error" was taken
                    // above. Each link gets a fresh listen_link, in the bubbling phase, that holds
                    // the current multicaster.
                    HTMLCollection link_elements = ((DDocument)(p.getDocument())).getLinks();
                    EventTarget link;
                    for ( int i=0; i < link_elements.getLength(); i++ ){
                        link = (EventTarget)(link_elements.item(i));
                        link.addEventListener("click", new listen_link(eventMulticaster), false); // 3rd param: useCapture
                    }

                    trace.println("* registering dom listeners for forms --1");

                    HTMLCollection form_elements = ((DDocument)(p.getDocument())).getForms();
                    EventTarget form;
                    for ( int i=0; i < form_elements.getLength(); i++ ){
                        form = (EventTarget)(form_elements.item(i));
                        // Each form gets a fresh listen_form for "submit". Unlike the link
                        // listener, it reads the outer eventMulticaster field when the event
                        // fires.
                        form.addEventListener( "submit", new listen_form(), false); // 3rd param: useCapture
                    }

                    trace.println("end of registering dom listeners for links/forms ");
                }
            }
        }
        else
        if (! property.equals("contentRendering") && trace.getActive())
            eventMulticaster.statusTextChange
                           (viewport.getName()+": "+property+" "+value);
    }

    // ---------------- my listeners for dom ----------------

   class listen_link implements EventListener {
       /**
        * Captured when the listener is registered, so this listener keeps using the multicaster it
        * was given even after the outer field is reset.
        */
       private ICEWebBrowserEventsMulticaster eventMulticaster;
       public listen_link(ICEWebBrowserEventsMulticaster eventMulticaster) {
           this.eventMulticaster = eventMulticaster;
       }


       public void handleEvent ( Event evt){
           try {
               trace.println(" event - " + evt.getType()+" target="+evt.getTarget()+" curTarg="+evt.getCurrentTarget());

               // The current target is the element the listener was added to, an anchor or area
               // element. For any other node href stays "" and resolves against the document.
               DNode node = (DNode)(evt.getCurrentTarget());
               DDocument doc = (DDocument)(node.getOwnerDocument());
               trace.println("DDocument " + doc);

               String href = "";
               if (node instanceof DAnchorElement)
                   href = ((DAnchorElement)node).getHref();
               else if (node instanceof DAreaElement)
                   href = ((DAreaElement)node).getHref();

               // javascript: links, in any case, return without BeforeNavigate2 and without
               // preventDefault, so the browser handles them itself.
               if (href.toLowerCase().startsWith("javascript:")) {
                   trace.println("... link with javascript url : " + href);
                   return;
               }

               // resolve as standard url first, then as portal url
               URL url = doc.resolveURL(href);
               trace.println("     full url = " + url);
               String fullUrl;
               // A standard URL is tried first. Only when resolveURL returns null is the href
               // resolved as a portal URL.
               if (url == null)
                   fullUrl = doc.resolvePortalURL(href).toString();
               else
                   fullUrl = url.toString();
               trace.println("     full url (2eme chance) = " + fullUrl);

               // The one-element array lets listeners report cancellation back. If any sets it,
               // preventDefault stops the browser following the link. A thrown exception is only
               // printed, and the default action goes ahead.
               boolean[] cancel = new boolean[]{false};
               eventMulticaster.BeforeNavigate2 ( ICEWebBrowser.this, fullUrl, 0, "", null, "", cancel );
               if (cancel[0])
                   evt.preventDefault();
           }
           catch ( Exception e ) {
               e.printStackTrace();
           }
       }

    }


    class listen_form implements EventListener {
       public void handleEvent ( Event evt){
           try {
           	    trace.println(" event - " + evt.getType()+" target="+evt.getTarget()+" curTarg="+evt.getCurrentTarget());
           		
                DFormElement form = (DFormElement)(evt.getCurrentTarget());
                PortalSubmitForm portalForm = form.getPortalSubmitForm();

                // A javascript: form action is logged and allowed to run, with no BeforeNavigate2
                // and no cancellation.
                if (portalForm.getLocation().toLowerCase().startsWith("javascript:")) {
                    trace.println("... submit form with javascript url : "
                            +portalForm.getLocation());
                } else {

                    boolean[] cancel = new boolean[]{false};
                    // Only a method equal to POST, in any case, sends the post data and headers. A
                    // null or any other method is treated as GET, with null data and empty
                    // headers. The form's target frame is passed in both cases.
                    if ( portalForm.getMethod() != null && portalForm.getMethod().equalsIgnoreCase("POST") ) {
                        // post
                        trace.println("... submit form with POST method");
                         eventMulticaster.BeforeNavigate2 ( ICEWebBrowser.this,
                                                                     portalForm.getLocation(),
                                                                     0,
                                                                     portalForm.getTarget(),
                                                                     portalForm.getPostData(),
                                                                     portalForm.getHeader(),
                                                                     cancel );
                    } else {
                        // get
                        trace.println("... submit form with GET method");
                         eventMulticaster.BeforeNavigate2 ( ICEWebBrowser.this,
                                                                     portalForm.getLocation(),
                                                                     0,
                                                                     portalForm.getTarget(),
                                                                     null,
                                                                     "",
                                                                     cancel );
                    }

                    if (cancel[0])
                        evt.preventDefault();
                }

            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    // heavy-weight stuff

    public synchronized void addNotify()
    {
        // The peer is created first, so listeners hear controlCreated only once the native control
        // exists.
        super.addNotify();
        trace.println("end of addNotify -> controlCreated");
        // After removeNotify there is no multicaster left to tell.
        if (eventMulticaster != null) eventMulticaster.controlCreated();
    }

    public synchronized void removeNotify ()
    {
        trace.println ("start of removeNotify "+viewportId);

        // A viewport named like the factory's default viewport counts as transient and is closed
        // through the base by id; any other viewport is disposed directly.
        boolean  isTransient = viewportName.compareTo(ICEWebBrowserFactory.viewportName)==0;
        if ( isTransient ) 
            base.closeViewport (viewportId);
        else
            viewport.dispose();         

        // The storm base stops calling this browser; listeners, multicaster and tooltip are dropped
        // here. addNotify and removeWebBrowserEventsListener check for null because of this.
        base.removePropertyChangeListener (this, viewportId);
        listeners = null;
        eventMulticaster = null;
        tooltip = null;

        // The parent's removeNotify runs last, after the viewport is released and the listener is
        // removed.
        super.removeNotify();
    }

    // ---------------- WebBrowser ----------------

    public void goBack()    {
        base.goBack (viewportName);
    }

    public void goForward() {
        base.goForward (viewportName);  
    }

    /**
     * goHome and goSearch do nothing in this browser.
     */
    public void goHome()    { }

    public void goSearch()  { }

    public void refresh()   {
        base.reload (viewportName);
    }

    public void stop()      {
        base.stopLoading (viewportName);
        }


    /**
     * Only the URL is used; flags, target frame, post data and headers are ignored. The content is
     * rendered into this browser's viewport by name, and a null URL is passed through without
     * encoding.
     */
    public synchronized void navigate2(       String       url,
                                        final int       flags,
                                        final String    targetFrameName,
                                        final byte[]    postData,
                                        final String    headers)
    {

    	if( null != url )
    		url = modifyURLForEBROWSER_ICE ( url );

        base.renderContent (url, null, viewportName);
    }

    // Replaces every space of the url by "%20"
    private 
    String modifyURLForEBROWSER_ICE ( String url ) {
        {
            // For example, "a b c" becomes "a%20b%20c". A URL without spaces is returned as the
            // same string, without building a new one.
            boolean somethingToModify= false;
            int length = url.length();
            int value;
            StringBuffer urlTmp = new StringBuffer("");
            for ( int i=0; i< length; i++ )
            {
                value = url.charAt(i);
            
                
                if ( value == ' ' )
                {
                    somethingToModify = true;
                    urlTmp.append("%20");
                }
                else 
                    urlTmp.append(url.charAt(i));  
            }
            
            if ( somethingToModify ) 
                url = urlTmp.toString();
        } 
        
        return url;
    }
    
    public synchronized void print()
    {
        // The preview is built for this base and viewport name, owned by the main frame, and shown
        // at once.
        Component printPreview = new PrintPreview (CommonSupport.getMainFrame(), base, viewportName);
        if (printPreview != null)
            printPreview.setVisible (true);
        else
            trace.println ("cannot create PrintPreview object !");

    }

    public Component getAsComponent() { return this; }


     //--------------- Event management functions --------------
    private ICEWebBrowserEventsMulticaster eventMulticaster;
    /**
     * This Vector is shared with the multicaster by reference, so adding or removing here changes
     * the multicaster's list directly. Reassigning its field on each call keeps the multicaster
     * pointing at this list.
     */
    private Vector  listeners = new Vector();

    public void addWebBrowserEventsListener(WebBrowserEventsListener l) {
        listeners.addElement(l);
        eventMulticaster.listeners = this.listeners;
    }

    public void removeWebBrowserEventsListener(WebBrowserEventsListener l) {
        // removeNotify sets both fields to null, so this method checks each before using it.
        if ( this.listeners!= null ) this.listeners.removeElement(l);
        if ( this.eventMulticaster!= null ) this.eventMulticaster.listeners = this.listeners;
    }

}
