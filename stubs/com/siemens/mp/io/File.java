// Stand-in for the Siemens phone API com.siemens.mp.io.File, which only the phones have.
// Drive X: is the folder X under the folder named by the system property siemens.fs.root,
// so "a:/Pictures/x.jpg" is <siemens.fs.root>/a/Pictures/x.jpg; it lists, opens and measures the real files there.
package com.siemens.mp.io;

import java.io.IOException;
import java.util.Vector;

public class File {

	Vector			opened=new Vector();		// open files, the handle is the index

	static java.io.File local(String path) throws IOException {
		int colon=path.indexOf(':');
		if (colon<0){
			throw new IOException("no drive in "+path);
		}
		java.io.File drive=new java.io.File(System.getProperty("siemens.fs.root"),path.substring(0,colon));
		return new java.io.File(drive,path.substring(colon+1));
	}

	public static String[] list(String path) throws IOException {
		String names[]=local(path).list();
		if (names == null){
			throw new IOException("no folder "+path);
		}
		return names;
	}

	public int open(String path) throws IOException {
		java.io.File f=local(path);
		if (!f.isFile()){
			throw new IOException("no file "+path);
		}
		opened.addElement(f);
		return opened.size()-1;
	}

	public int length(int handle) {
		return (int)((java.io.File)opened.elementAt(handle)).length();
	}

	public void close(int handle) {
		opened.setElementAt(null,handle);
	}
}
