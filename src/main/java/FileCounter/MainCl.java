package FileCounter;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainCl extends MIDlet { 

	///////////////////////////////////////////////////////// - Start
	
	Display 				display;				// display
	FileCounterCanvas		canvas;					// main canvas

	Thread 					thread;					// thread

	/**
	 * Categories and commands are set up before the thread starts, because run reads categories
	 * immediately.
	 */
	public final void startApp() {

		display=Display.getDisplay(this);			// get display

		canvas=new FileCounterCanvas(this,display);	// init canvas
		thread=new Thread(canvas);					// init thread for canvas

		canvas.initCategories();					// init categories
		canvas.setMode(0);							// set mode

		display.setCurrent(canvas);					// set display
		
		thread.start();								// start thread
	}
	
	///////////////////////////////////////////////////////// - Additional methods
	
	public final void destroyApp(boolean unconditional) {}				// destroy
	/**
	 * Pausing does not stop the scan thread.
	 */
	public final void pauseApp() {}										// pause

	public final void exitApp() {										// exit
		notifyDestroyed();
	}
}
