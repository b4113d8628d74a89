/*
 * Counts and sizes files by category on two storage roots, and shows the totals in a scrollable
 * list. A background thread goes through the category table in order. For each category,
 * scanCurrent walks its folders under root "a:" and then "4:", recursing into subfolders and
 * summing the lengths of files whose extension matches. The counters scanCount and scanBytes and
 * the index current are state shared by run, scanCurrent and scanPath. initCategories must run
 * before the thread starts and before the first paint, since run, paint and keyPressed all read
 * categories and categoryCount.
 */
package FileCounter;

import com.siemens.mp.io.File;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class FileCounterCanvas extends Canvas implements CommandListener,Runnable {

	///////////////////////////////////////////////////////////////////////////////// - Variables
	
	MainCl			midlet;						// midlet
	
	Command			exitCommand;				// exit
	Command			aboutCommand;				// about
	Command			backCommand;				// back
	
	/**
	 * Chooses both what paint draws and which keys and commands apply; after construction only
	 * setMode changes it, and setMode also swaps the command set.
	 */
	int				mode;						// mode: 0-categories, 1-about
	
	// infolines
	
	InfoLine		infoLines[];				// info lines
	int				infoCount;					// info lines - count
	int				infoLineHeight;				// info line box height
	/**
	 * Pixel offset subtracted from each about line's y; it stays between 0 and the point where the
	 * last line reaches the screen bottom.
	 */
	int				infoScroll;					// info lines - scroll offset
	
	// categories
	
	FileCategory	categories[];				// categories
	int 			categoryCount;				// category count
	
	int				rowHeight;					// category row height
	/**
	 * Pixel offset subtracted from each row's y, recomputed by clampScroll so the selected row
	 * stays visible above the 24-pixel status band.
	 */
	int				scrollOffset;				// scroll - offset
	/**
	 * Index of the category whose per-root results are shown in the status band; keyPressed wraps
	 * it at both ends.
	 */
	int 			selected;					// selected
	
	//////////////////////////////////////////////////////////////////////
	int 			current=0;					// current category
	
	/**
	 * Running file count and byte total for one root of the current category; scanCurrent resets
	 * both before each root.
	 */
	long 			scanCount;					// count
	long 			scanBytes;					// size bytes	
	
	/**
	 * Set once every category has been scanned; run then leaves its loop and does not restart.
	 */
	boolean 		done=false;					// is done
	
	int 			width,height;				// width,height

////////////////////////////////////////////////////////////////////////////////////////////////////////////////// - Thread
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////// - Run
	
	public final void run()
	
	{	
		// One category per pass, so the list fills in row by row as a repaint is requested after
		// each scan.
		while (!done)
		{
			scanCurrent();				// scan category
			repaint();					// repaint
			
			current++;					// go to next category
			
			// Stops after the last index; with 26 categories the loop runs 26 times and current
			// ends at 26.
			if (current>(categoryCount-1)){
				done=true;
			}

			try { Thread.sleep(2); } catch (InterruptedException ie) {	}
		}
	}
	
////////////////////////////////////////////////////////////////////////////////////////////////////////////////// - Canvas
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////// - Categories
	
	final void initCategories(){
		
		final int	DESCRIPTION_COUNT=26;
		int 		index=0;
		
		int 		red=180;
		int 		green=200;
		int 		blue=150;
		
		// The array size and categoryCount must match the number of entries filled below; index is
		// advanced before each assignment after the first.
		categories=new FileCategory[DESCRIPTION_COUNT];
		categoryCount=DESCRIPTION_COUNT;
		
		categories[index]=new FileCategory("Java",new String[]{"Java/"} ,new String[]{"jar"},red,green,blue);
		// Entries whose names start with '>' scan the same folder as the entry above them with a
		// single extension; red, green and blue switch between a header colour and a sub-entry
		// colour.
		red=150;green=200;blue=200;
		index++;categories[index]=new FileCategory(">Applications"	,new String[]{"Java/jam/Applications/"} 	,new String[]{"jar"},red,green,blue);
		index++;categories[index]=new FileCategory(">Games"			,new String[]{"Java/jam/Games/"} 			,new String[]{"jar"},red,green,blue);
		
		red=180;green=200;blue=150;
		index++;categories[index]=new FileCategory("Pictures",new String[]{"Pictures/"} ,new String[]{"bmp","jpg","gif","png","bmx"},red,green,blue);
		red=150;green=200;blue=200;
		index++;categories[index]=new FileCategory(">BMP"	,new String[]{"Pictures/"} 	,new String[]{"bmp"},red,green,blue);
		index++;categories[index]=new FileCategory(">JPG"	,new String[]{"Pictures/"} 	,new String[]{"jpg"},red,green,blue);
		index++;categories[index]=new FileCategory(">GIF"	,new String[]{"Pictures/"} 	,new String[]{"gif"},red,green,blue);
		index++;categories[index]=new FileCategory(">PNG"	,new String[]{"Pictures/"} 	,new String[]{"png"},red,green,blue);
		index++;categories[index]=new FileCategory(">BMX"	,new String[]{"Pictures/"} 	,new String[]{"bmx"},red,green,blue);
		
		red=180;green=200;blue=150;
		index++;categories[index]=new FileCategory("Animations",new String[]{"Animations/"} ,new String[]{"gif","bmx"},red,green,blue);
		red=150;green=200;blue=200;
		index++;categories[index]=new FileCategory(">GIF"	,new String[]{"Animations/"} 	,new String[]{"gif"},red,green,blue);
		index++;categories[index]=new FileCategory(">BMX"	,new String[]{"Animations/"} 	,new String[]{"bmx"},red,green,blue);
		
		red=180;green=200;blue=150;
		index++;categories[index]=new FileCategory("Videos",new String[]{"Videos/"} ,new String[]{"3gp","mp4"},red,green,blue);
		
		red=180;green=200;blue=150;
		index++;categories[index]=new FileCategory("Sounds",new String[]{"Sounds/"} ,new String[]{"wav","amr","mid","mp3","mmf","srt","imy"},red,green,blue);
		red=150;green=200;blue=200;
		index++;categories[index]=new FileCategory(">WAV"	,new String[]{"Sounds/"} 	,new String[]{"wav"},red,green,blue);
		index++;categories[index]=new FileCategory(">AMR"	,new String[]{"Sounds/"} 	,new String[]{"amr"},red,green,blue);
		index++;categories[index]=new FileCategory(">MID"	,new String[]{"Sounds/"} 	,new String[]{"mid"},red,green,blue);
		index++;categories[index]=new FileCategory(">MP3"	,new String[]{"Sounds/"} 	,new String[]{"mp3"},red,green,blue);
		index++;categories[index]=new FileCategory(">MMF"	,new String[]{"Sounds/"} 	,new String[]{"mmf"},red,green,blue);
		index++;categories[index]=new FileCategory(">SRT"	,new String[]{"Sounds/"} 	,new String[]{"srt"},red,green,blue);
		index++;categories[index]=new FileCategory(">IMY"	,new String[]{"Sounds/"} 	,new String[]{"imy"},red,green,blue);
		
		red=180;green=200;blue=150;
		index++;categories[index]=new FileCategory("Skins",new String[]{"Skins/"} ,new String[]{"scs"},red,green,blue);
		
		index++;categories[index]=new FileCategory("Themes",new String[]{"Themes/"} ,new String[]{"stc"},red,green,blue);
		
		index++;categories[index]=new FileCategory("SMS",new String[]{"Sms archive/"} ,new String[]{"smi"},red,green,blue);
		index++;categories[index]=new FileCategory("Text module",new String[]{"Text module/"} ,new String[]{"smo"},red,green,blue);
		index++;categories[index]=new FileCategory("Voice memo",new String[]{"Voice memo/"} ,new String[]{"amr"},red,green,blue);
	
		// Row height in pixels; it matches the two 12-pixel lines of the status band drawn in
		// paint.
		rowHeight=12;
		selected=0;
		scrollOffset=0;
	}
	
	final void scanCurrent(){
		
		// Results for root "a:" go into the pm fields and also seed the totals as decimal strings.
		scanCount=0;
		scanBytes=0;
		

		for (int i=0;i<categories[current].folders.length;i++){
			scanPath(categories[current].folders[i],"a:");
		}
		
		categories[current].pmCount=""+scanCount;
		// Sizes are truncated to whole KB per root before summing, e.g. 3548 bytes on each root
		// gives 3 + 3 = 6, not 6.9.
		categories[current].pmSizeKb=""+(scanBytes/1024);
		categories[current].totalCount=""+scanCount;
		categories[current].totalSizeKb=""+(scanBytes/1024);

		scanCount=0;
		scanBytes=0;

		for (int i=0;i<categories[current].folders.length;i++){
			scanPath(categories[current].folders[i],"4:");
		}


		categories[current].mmcCount=""+scanCount;
		categories[current].mmcSizeKb=""+(scanBytes/1024);

		// The total is rebuilt by parsing the string stored from the first root and adding the
		// second root's figures.
		categories[current].totalCount=""+((Integer.parseInt(categories[current].totalCount))+scanCount);
		categories[current].totalSizeKb=""+((Integer.parseInt(categories[current].totalSizeKb))+(scanBytes/1024));

	}
	
	final void initInfoLines(){
		
		// The array size must equal the number of lines added below.
		final int	DESCRIPTION_COUNT=26;
		int 		index=0;
		
		infoLines=new InfoLine[DESCRIPTION_COUNT];
		infoCount=DESCRIPTION_COUNT;
		
		infoLines[index]=new InfoLine("FileCounter",255,0,0);
		index++;infoLines[index]=new InfoLine("  version 1.1",255,0,0);
		index++;infoLines[index]=new InfoLine("",0,0,0);
		index++;infoLines[index]=new InfoLine("Copyright (c) 2005",0,0,255);
		index++;infoLines[index]=new InfoLine("Jan Example",0,0,255);
		index++;infoLines[index]=new InfoLine("e-mail/MSN:",0,0,0);
		index++;infoLines[index]=new InfoLine("  author@mail.example",100,100,100);
		index++;infoLines[index]=new InfoLine("ICQ:",0,0,0);
		index++;infoLines[index]=new InfoLine("  000000000",100,100,100);
		index++;infoLines[index]=new InfoLine("www:",0,0,0);
		index++;infoLines[index]=new InfoLine("  filecounter.example",100,100,100);
		index++;infoLines[index]=new InfoLine("",0,0,0);
		index++;infoLines[index]=new InfoLine("Author is not",255,0,0);
		index++;infoLines[index]=new InfoLine("responsible for",255,0,0);
		index++;infoLines[index]=new InfoLine("possible losses",255,0,0);
		index++;infoLines[index]=new InfoLine("made by using",255,0,0);
		index++;infoLines[index]=new InfoLine("of the program.",255,0,0);
		index++;infoLines[index]=new InfoLine("Conditions of use:",255,0,0);
		index++;infoLines[index]=new InfoLine("http://filecounter.example",255,0,0);
		index++;infoLines[index]=new InfoLine("/podmienky",255,0,0);
		index++;infoLines[index]=new InfoLine("",0,0,0);
		index++;infoLines[index]=new InfoLine("More info and",0,0,0);
		index++;infoLines[index]=new InfoLine("new versions:",0,0,0);
		index++;infoLines[index]=new InfoLine("http://filecounter.example",0,0,0);
		index++;infoLines[index]=new InfoLine("/java/file_counter",0,0,0);
		index++;infoLines[index]=new InfoLine("",0,0,0);
		
		// Resets the scroll, so each opening of the about view starts at the top.
		infoLineHeight=12;
		infoScroll=0;
	}
	
	/**
	 * Lists root+"/"+path and, for each entry, either adds a matching file to scanCount and
	 * scanBytes or recurses into the entry as a folder; a listing that throws or is empty adds
	 * nothing.
	 */
	final void scanPath(String path,String root){
		
		String 		items[]=null;
		int 		itemCount=0;
		boolean 	match;
		String 		exts;

		try{	
			items=File.list(root+"/"+path);
		}
		catch(Exception e){
		}
		if ((items != null) && (items.length>0)) {
			itemCount=items.length;
	    	
			for (int i=0;i<itemCount;i++){
	    			
	    		// extensionOf depends on this check, since its loop stops only at a dot.
	    		if (hasExtension(items[i])){
	    			// Comparison ignores case: "photo.JPG" gives "jpg", which matches the
	    			// extension "jpg".
	    			exts=extensionOf(items[i]).toLowerCase();
	    			
	    			match=false;
	    			for (int ce=0;ce<categories[current].extensions.length;ce++){
		    			if (exts.equals(categories[current].extensions[ce].toLowerCase()) == true){
		    				match=true;
		    				break;
		    			}
	    			}
	    			if (match==true){
		    			
		    			try{
							File 	f=new File();
							int		handle=0;
							
							// A separator is added only if path lacks a trailing one, so
							// "Pictures/" plus "a.png" opens "a:/Pictures/a.png".
							if (path.charAt(path.length()-1) == '/'){
								handle=f.open(root+"/"+path+items[i]);
							}
							else{
								handle=f.open(root+"/"+path+"/"+items[i]);
							}
							
							// If the open or the length call throws, the catch below skips the
							// file without changing the count or the bytes.
							scanBytes+=f.length(handle);
							scanCount++;
							
							f.close(handle);
						}
						catch(Exception e){
						}
	    			}
	    		}
	    		else{
	    			// entries without a dot are treated as folders
	    			if (path.charAt(path.length()-1) == '/'){
	    				scanPath(path+items[i],root);
	    			}
	    			else{
	    				scanPath(path+"/"+items[i],root);
	    			}
	    		}
	    	}
	    }
	}
	
	/**
	 * Returns true if a dot appears anywhere, so an entry like "my.folder" is treated as a file
	 * and not recursed into.
	 */
	final boolean hasExtension(String str){
		
		boolean ret=false; 
		for (int i=0;i<str.length();i++){
			if (str.charAt(i) == '.'){
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Collects the characters after the last dot, walking from the end backwards; "a.b.gif" yields
	 * "gif", and "name." yields an empty string that matches no extension; str must contain a dot.
	 */
	final String extensionOf(String str){
	
		String 		exts="";
		
		for (int i=str.length()-1;str.charAt(i) != '.';i--){
			exts=str.charAt(i)+exts;
		}
		return exts;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////// - Canvas
	
	public FileCounterCanvas(MainCl mc, Display d) {
		super();
		midlet = mc;									// set midlet
		// Size is read once here; paint and clampScroll use these cached values.
		width=this.getWidth();
		height=this.getHeight();

		setCommandListener(this);	
	}

	public final void paint(Graphics g) {
		Font font=Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(font);
		
		////////////////////////////////////////////////////////////////////////////////////////////////  - Canvas
		
		g.setColor(255,255,255);
		g.fillRect(0,0,width,height);
		
		if (mode==0){
			
			for (int i=0;i<categoryCount;i++){																	// categories

				if (i==selected){
					g.setColor(255,255,255);
				}
				else{
					g.setColor(categories[i].red,categories[i].green,categories[i].blue);
				}
				
				// Row i's top is at 1+i*rowHeight-scrollOffset; rows outside the screen are still
				// drawn.
				g.fillRect(1,1+(i*rowHeight)-scrollOffset,width-2,rowHeight-1);
				
				g.setColor(0,0,0);
				g.drawString(categories[i].name+" ("+categories[i].totalCount+")",2,1+(i*rowHeight)-scrollOffset,Graphics.TOP|Graphics.LEFT);
				
				g.setColor(70,70,70);
				g.drawString(categories[i].totalSizeKb,width-2,1+(i*rowHeight)-scrollOffset,Graphics.TOP|Graphics.RIGHT);
			}
																												// selected
			g.setColor(250,220,75);
			// Drawn after the rows, so it covers any row in the bottom 24 pixels; the first line
			// shows the "a:" results and the second the "4:" results of the selected category.
			g.fillRect(0,height-24,width,24);
			
			g.setColor(0,0,0);
			g.drawString("PM ("+categories[selected].pmCount+")"		,2,height-24+1,Graphics.TOP|Graphics.LEFT);
			g.setColor(70,70,70);
			g.drawString(categories[selected].pmSizeKb				,width-2,height-24+1,Graphics.TOP|Graphics.RIGHT);
			
			g.setColor(0,0,0);
			g.drawString("MMC ("+categories[selected].mmcCount+")"		,2,height-12+1,Graphics.TOP|Graphics.LEFT);
			g.setColor(70,70,70);
			g.drawString(categories[selected].mmcSizeKb			,width-2,height-12+1,Graphics.TOP|Graphics.RIGHT);
			
			g.setColor(0,0,0);
			// The outline is drawn last, so it sits on top of the selected row's white fill.
			g.drawRect(0,(selected*rowHeight)-scrollOffset,width,rowHeight);
		}
		
		////////////////////// about
		
		if (mode==1){
			for (int i=0;i<infoCount;i++){
				g.setColor(infoLines[i].red,infoLines[i].green,infoLines[i].blue);
				// Each line is placed at 2+i*infoLineHeight-infoScroll over the white fill drawn
				// above.
				g.drawString(infoLines[i].text,2,(i*infoLineHeight)+2-infoScroll,Graphics.TOP|Graphics.LEFT);
			}
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public final void commandAction(Command c, Displayable d) {
		// Each command is compared with the instance currently installed; setMode creates new
		// instances on every call.
		if (c == exitCommand){	
			midlet.exitApp();
		}
		
		if (c == aboutCommand){
			// Rebuilding the lines also resets infoScroll to 0 before the mode switch.
			initInfoLines();
			setMode(1);
		}
		
		if (c == backCommand){
			setMode(0);
		}
	}

	protected final void keyPressed(int keyCode) {

		///////////////////////////////////////////////// - Categories
		
		if (mode == 0){
			// Codes -59 and -1 move the selection back and -60 and -2 move it forward, wrapping
			// from 0 to categoryCount-1 and back.
			if ((keyCode == -59) || (keyCode == -1)) {
				selected--;
				if (selected<0){
					selected=categoryCount-1;
				}
			}
			
			if ((keyCode == -60) || (keyCode == -2)) {
				selected++;
				if (selected>(categoryCount-1)){
					selected=0;
				}
			}	
		}
		
		////////////////////// - About
		
		else if (mode == 1){
			// The about view reacts only to -59 and -60, moving by 20 pixels and never going below
			// 0.
			if (keyCode == -59) {
				infoScroll-=20;
				if (infoScroll<0){
					infoScroll=0;
				}
			}
			
			if (keyCode == -60) {
				// Scrolls only while the content extends past the screen bottom; with 26 lines of
				// 12 pixels (312) and a height of 160, steps stop at infoScroll 160, since
				// 312-160=152.
				if (((infoCount*infoLineHeight)-infoScroll)>height){
					infoScroll+=20;
				}
			}	
		}
		
		// Called in both modes, though clampScroll changes nothing in mode 1.
		clampScroll();
		repaint();
	}

	/**
	 * Keeps the row above the selected one at or below the top edge, and keeps the selected row
	 * clear of the 24-pixel status band, since rowHeight*3 covers the row plus the two band lines.
	 */
	final void clampScroll(){
		if (mode == 0){
			if (selected==0){
				scrollOffset=0;
			}
			else if (((selected*rowHeight)-rowHeight)-scrollOffset<0){
				scrollOffset=(selected*rowHeight)-rowHeight;
			}
			
			if ((selected*rowHeight)+rowHeight*3-scrollOffset>height){
				// Example: rowHeight 12, height 160, selected 15 gives 180+36-160=56, so row 15
				// spans y 124 to 136 and the band starts at 136.
				scrollOffset=(selected*rowHeight)+rowHeight*3-height;
			}
			
			if (categoryCount==0){
				scrollOffset=0;
			}	
		}
	}
	
	protected final void keyReleased(int keyCode) { }

	/**
	 * Removes all three commands first, so only the set for the new mode remains.
	 */
	final void setMode(int mode){

		removeCommand(exitCommand);
		removeCommand(aboutCommand);
		removeCommand(backCommand);

		if (mode == 0){
			aboutCommand=new Command("About...",Command.SCREEN,2);
			exitCommand=new Command("Exit",Command.BACK,2);

			addCommand(aboutCommand);
			addCommand(exitCommand);
		}

		if (mode == 1){
			backCommand=new Command("Back",Command.BACK,1);
			addCommand(backCommand);
		}

		// The field is set before clampScroll and repaint, which both read it.
		this.mode=mode;
		clampScroll();
		repaint();
	}
}
