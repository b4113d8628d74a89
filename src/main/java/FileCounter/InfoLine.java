/*
 * Holds one text line and its RGB colour, drawn in order by the canvas's about view.
 */
package FileCounter;

final class InfoLine {
	
	String			text;			// text
	int				red,green,blue;	// color
	
	/////////////////////////////////////////////////////////////////////////
	
	public InfoLine(String text,int red,int green,int blue){
		
		this.text=text;				// text
		this.red=red;				// R
		this.green=green;			// G
		this.blue=blue;				// B
	}
}
