/*
 * Builds a modal AWT print-preview dialog for a named viewport and prints it on request. The
 * constructor asks the viewport's pilot for a StormPrinter and lays out every page into an
 * offscreen image. If the pilot gives no printer, one screen capture of the viewport's container
 * becomes the only page. PrintComponent shows one image at a time, and Prev and Next step through
 * them. Print runs run() on a new thread, which either scales the stored images onto a toolkit
 * PrintJob or lays the document out again at the job's page size.
 */
package com.lanvebex.portalbase.plbice;

import com.lanvebex.catweb.base.util.BaseLanguage;
import com.lanvebex.catweb.base.util.Trace;

import ice.storm.Pilot;
import ice.storm.StormBase;
import ice.storm.StormPrinter;
import ice.storm.Viewport;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Properties;
import java.util.Vector;

public class PrintPreview extends Dialog
                            implements WindowListener,ActionListener, KeyListener, Runnable
{
  private static Trace trace = Trace.getInstance("ICEBrowser");

  private Component _previewComponent;
  private Button    _doneButton;
  private Button    _nextButton;
  private Button    _prevButton;
  private Button    _printButton;

  private Pilot      _pilot;
  private StormPrinter _printer;

  private Thread    _printerThread;
  private Frame     _frame;
  /**
   * Offscreen pages; _currentPage indexes the one on show. dispose() sets this to null.
   */
  private Image[]   _imageList;
  private int       _currentPage;

  private Properties _props = new Properties();

  /**
   * Reassigned in the constructor; run() divides the job's page size by these to get its zoom.
   */
  private int PAGE_WIDTH = 1240;
  private int PAGE_HEIGHT = 1754;
  /**
   * Picks run()'s branch: true prints the stored images scaled, false asks the pilot for a new
   * printer.
   */
  private boolean _scale = false;


  public PrintPreview(Frame frame, StormBase base, String name)
  {
    super(frame,BaseLanguage.getWidgetsString("PrintPreview_Panel_Title"), true);
    _frame = frame;

    this.addWindowListener(this);

 		_doneButton = new Button(BaseLanguage.getWidgetsString("Button_Close"));
 		_doneButton.addActionListener(this);
 		_doneButton.addKeyListener(this);

 		_nextButton = new Button(BaseLanguage.getWidgetsString("Button_Next"));
 		_nextButton.addActionListener(this);
 		_nextButton.addKeyListener(this);

 		_prevButton = new Button(BaseLanguage.getWidgetsString("Button_Prev"));
 		_prevButton.addActionListener(this);
 		_prevButton.addKeyListener(this);

 		_printButton = new Button(BaseLanguage.getWidgetsString("Print_Label"));
 		_printButton.addActionListener(this);
 		_printButton.addKeyListener(this);

    Viewport viewport = base.findViewportByName(name);
    _pilot = viewport.getPilot();

    // Page size depends on the pilot type
    if (_pilot.getClass().getName().compareTo("ice.pilots.image.ThePilot")==0)
    {
      PAGE_WIDTH = 1240;
      PAGE_HEIGHT = 1754; // 150 dpi A4 page

      _scale = true; // For this pilot, scale the backingStore 
    }
    else
    {
      PAGE_WIDTH = 595;
      PAGE_HEIGHT = 842; // 72 dpi A4 page
      _scale = false;
    }

    // Create a Printer instance
    _printer = _pilot.createPrinter();

    if(_printer!=null)
    {
      _printer.setPageSize(PAGE_WIDTH, PAGE_HEIGHT);

      Vector list = new Vector();
      // Each successful layoutNextPage is drawn into its own page-sized image, so the list holds
      // one image per laid-out page.
      while (_printer.layoutNextPage())              
      {
        Image image = frame.createImage(PAGE_WIDTH, PAGE_HEIGHT);
        Graphics graphics = image.getGraphics();
        _printer.printPage(graphics);
        graphics.dispose();
        list.addElement(image);
      }
            
      int size = list.size();
      _imageList = new Image[size];
      list.copyInto(_imageList);
      trace.println("Printed in "+size+" offscreen images");
    }
    else
    {
      System.out.println("This ICE version doesn't support print for this kind of document");
      System.out.println("Bypass with screen capture");
			Container comp = viewport.getContainer();
			Dimension d = comp.getSize();
      // A4 ratio
      // 210 mm x 297 m
      //210/297 = 0.707
      float ratio = 0.707f;
			// Builds an A4-proportioned portrait page big enough to hold the capture. For a
			// 700x500 container, width is 990; 990 > 500, so the page is 700x990. For 300x800,
			// width is 424, not above 800, so the page is 565x800.
			int width = (int)(d.width/ratio);
      int height = (int)(d.height*ratio);
      if (width>d.height)
      {
        PAGE_WIDTH = d.width;
        PAGE_HEIGHT = width;
      }
      else
      {
        PAGE_WIDTH = height;
        PAGE_HEIGHT = d.height;
      }
      _imageList = new Image [1];
      _imageList[0] = frame.createImage(PAGE_WIDTH,PAGE_HEIGHT);
			Graphics graphics = _imageList[0].getGraphics();
			comp.printComponents(graphics);
			graphics.dispose();
      // Forced true because the pilot has no printer, so run() can only print this captured image.
      _scale = true;
    }

    _currentPage = 0;
    // The preview starts on page 0, so Prev is off; Next stays on only when there is more than one
    // page.
    _prevButton.setEnabled(false);
    if ((_imageList == null) || (_imageList.length <=1))
      _nextButton.setEnabled(false);

    // With zero pages, the Label replaces PrintComponent. Both paging buttons are then disabled,
    // so the PrintComponent casts in workonPerformed are not reached.
    if ((_imageList != null) && (_imageList.length != 0))
      _previewComponent = new PrintComponent(_imageList[0]);
    else
      _previewComponent = new Label("Print is not support for this kind of document");

    Panel panel = new Panel();
    panel.add(_printButton);
    panel.add(_prevButton);
    panel.add(_nextButton);
    panel.add(_doneButton);
    this.setLayout(new BorderLayout());
    this.add(panel,BorderLayout.SOUTH);
    this.add(_previewComponent,BorderLayout.CENTER);
    // Fixed dialog size whatever the page size; PrintComponent stretches the page to fit.
    this.setSize(645,942);
		Point point = _frame.getLocation ();
	  this.setLocation(point.x+10,point.y+10);
  }

  /**
   * Reached from Close and from windowClosing; releases the preview printer and drops the page
   * images.
   */
  public void dispose()
  {
    if (_printer != null) _printer.dispose();
    if (_imageList != null) _imageList = null;
    super.dispose();
  }

  public void run()
  {
		trace.println ("START PRINTING");
    // dispose() drops _imageList, so the pages are taken once, before the dialog can close.
    Image[] imageList = _imageList;
    if (_scale)
    {
      if ((imageList != null) && (imageList.length > 0))
      {  
        PrintJob job = Toolkit.getDefaultToolkit().getPrintJob(_frame,"ib5",_props);
        // null when the user cancels the print dialog
        if (job != null)
        {
          Dimension d = job.getPageDimension();
          // Maps stored page pixels onto the job's page. A 612-wide job page and a 1240-wide page
          // give about 0.494, so each image is scaled to 612 wide.
          float zoomHor = (float)d.width/PAGE_WIDTH;
          float zoomVert =(float)d.height/PAGE_HEIGHT;
          trace.println("Scaling ratio:"+zoomHor+" x "+zoomVert);

          int maxPages = imageList.length;
          for (int idxImg=0; idxImg<maxPages; idxImg++)
          {
            Image image = imageList[idxImg];
            Image newImage = image.getScaledInstance((int)(image.getWidth(null)*zoomHor),
                                                     (int)(image.getHeight(null)*zoomVert),Image.SCALE_SMOOTH);
            // A fresh job Graphics for each image makes each stored image one printed page.
            Graphics graphics = job.getGraphics();
					  boolean rc = graphics.drawImage(newImage,0,0,null);
					  trace.println("Print offscreen image: "+rc);
            graphics.dispose();
          }
          job.end();
        }
      }
    }
    else
    {
      // Create a Printer instance
      StormPrinter printer = _pilot.createPrinter();

      if(printer!=null)
      {
        PrintJob job = Toolkit.getDefaultToolkit().getPrintJob(_frame,"ib5",_props);
        // null when the user cancels the print dialog
        if (job != null)
        {
          Dimension d = job.getPageDimension();
          // Lays out 20 units narrower and shorter than the job's page.
          printer.setPageSize(d.width-20, d.height-20);
          while (printer.layoutNextPage())
          {
            Graphics graphics = job.getGraphics();
            printer.printPage(graphics);
            graphics.dispose();
          }
          job.end();
        }
        // Disposed whether or not the user cancelled the job.
        printer.dispose();
      }
    }
		trace.println ("END PRINTING");
  }


  /**
   * Shared by button clicks and Enter presses; the event source tells which button acted.
   */
  public void workonPerformed(AWTEvent event)
  {
    if (event.getSource() == _doneButton)
    {
      this.setVisible(false);
      this.dispose();
    }
    else if (event.getSource() == _nextButton) // Next page
    {
      // Next is disabled on the last page and Prev on the first, which keeps _currentPage between
      // 0 and length-1.
      _currentPage++;
      ((PrintComponent) _previewComponent).setImage(_imageList[_currentPage]);
      if (_currentPage == _imageList.length -1)
        _nextButton.setEnabled(false);
      if (_currentPage > 0)
        _prevButton.setEnabled(true);
      _previewComponent.repaint();
    }
    else if (event.getSource() == _prevButton) // Prev page
    {
      _currentPage--;
      ((PrintComponent) _previewComponent).setImage(_imageList[_currentPage]);
      if (_currentPage < _imageList.length -1)
        _nextButton.setEnabled(true);
      if (_currentPage == 0)
        _prevButton.setEnabled(false);
      _previewComponent.repaint();
    }
    else if (event.getSource() == _printButton)
    {
 			// Printing runs off the event thread, so run() and the print dialog do not block this
 			// dialog's event handling. Each press starts another thread.
 			_printerThread = new Thread(this,"printer-thread");
    	_printerThread.start();
    }

  }

  public void actionPerformed(ActionEvent event)
  {
    workonPerformed(event);
  }

  public void keyPressed(KeyEvent keyEvent)
  {
    // Each button has this listener, so Enter on a focused button has the same effect as clicking
    // it.
    if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) workonPerformed(keyEvent);
  }

  public void keyReleased(KeyEvent keyEvent)
  {
  }

  public void keyTyped(KeyEvent keyEvent)
  {
  }

  /**
   * Closing the window has the same effect as the Close button.
   */
  public void windowClosing(WindowEvent ev) {
     setVisible(false);
     dispose();
  }

  public void windowClosed(WindowEvent ev) {}
  public void windowOpened(WindowEvent ev) {}
  public void windowIconified(WindowEvent ev) {}
  public void windowDeiconified(WindowEvent ev) {}
  public void windowActivated(WindowEvent ev) {}
  public void windowDeactivated(WindowEvent ev) {}

  /**
   * Paints one page image, stretched to the component's size inside a thin border.
   */
  static class PrintComponent extends
 		Component {

	private Image _image;

  PrintComponent(Image image)
  {
    _image = image;

  }

  public void paint(Graphics g) {
		Dimension d =getSize();
	
		// The border sits 9 pixels in; the clip keeps the image, drawn 10 pixels in, within the
		// border.
		g.drawRect(9,9,d.width-18,d.height-18);
		g.setClip(9,9,d.width-18,d.height-18);
		g.drawImage(_image, 10,10,d.width-20,d.height-20,null);
	}

  public void setImage(Image image)
  {
    // Callers repaint after this call; it does not repaint by itself.
    _image = image;
  }
 }
}
