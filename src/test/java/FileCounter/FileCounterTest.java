/*
 * Tests the MIDlet's canvas on an emulated Siemens device with no window. A class-level setup
 * writes a small file tree on drives a and 4 under a temporary folder, points siemens.fs.root at
 * that folder, installs a device built from siemens.xml and installs a host that records each
 * context it is told has ended. Each test starts a fresh MIDlet and waits for its scanning thread.
 * It then reads the canvas fields directly, sends key codes taken from the device's buttons, fires
 * soft-key commands through the CommandManager and records paint output with a Graphics that only
 * keeps strings.
 */
package FileCounter;

import static org.junit.Assert.*;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.CommandManager;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.swing.SwingDeviceComponent;
import org.microemu.device.Device;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

// Runs the MIDlet in MicroEmulator 2.0.2, headless, on the Siemens device and a folder tree of its own.
public class FileCounterTest {

	/**
	 * As a class rule the folder exists before host() runs and is shared by every test, which only
	 * read the tree.
	 */
	@ClassRule public static TemporaryFolder fs=new TemporaryFolder();

	/**
	 * The vector is static and never cleared, so it keeps contexts from earlier tests; the exit
	 * test checks that its own context is present rather than checking the size.
	 */
	static Vector destroyed=new Vector();			// MIDlet contexts the MIDlet told the host it ended
	MainCl midlet;
	FileCounterCanvas canvas;

	@BeforeClass public static void host() throws Exception {
		file("a/Pictures/one.jpg",2048);
		file("a/Pictures/sub/TWO.PNG",3000);			// nested folder, upper-case extension
		file("a/Pictures/note.txt",100);				// other extension
		file("a/Java/jam/Games/game.jar",5000);
		file("4/Pictures/three.gif",1500);
		file("4/Text module/memo.smo",700);
		// The property must be set here, before any test starts a MIDlet whose scan resolves drive
		// paths against it.
		System.setProperty("siemens.fs.root",fs.getRoot().getPath());

		// The panel only supplies the DisplayComponent that the emulator context hands out.
		final SwingDeviceComponent panel=new SwingDeviceComponent();
		EmulatorContext context=new EmulatorContext(){
			InputMethod inputMethod=new J2SEInputMethod();
			DeviceDisplay deviceDisplay=new J2SEDeviceDisplay(this);
			FontManager fontManager=new J2SEFontManager();
			public DisplayComponent getDisplayComponent(){ return panel.getDisplayComponent(); }
			public InputMethod getDeviceInputMethod(){ return inputMethod; }
			public DeviceDisplay getDeviceDisplay(){ return deviceDisplay; }
			public FontManager getDeviceFontManager(){ return fontManager; }
			public InputStream getResourceAsStream(String name){ return null; }
		};
		// The device description is loaded from the classpath through this test class's loader.
		DeviceFactory.setDevice(DeviceImpl.create(context,FileCounterTest.class.getClassLoader(),
				"org/microemu/device/default/siemens.xml",J2SEDevice.class));
		// Record stores, the launcher, app properties and resources all return null, so the MIDlet
		// under test must not need them.
		MIDletBridge.setMicroEmulator(new MicroEmulator(){
			public RecordStoreManager getRecordStoreManager(){ return null; }
			public Launcher getLauncher(){ return null; }
			public String getAppProperty(String key){ return null; }
			public InputStream getResourceAsStream(String name){ return null; }
			public void notifyDestroyed(MIDletContext c){ destroyed.addElement(c); }
			public void destroyMIDletContext(MIDletContext c){}
			public boolean platformRequest(String url){ return false; }
		});
	}

	/**
	 * Writes size zero bytes, creating any missing parent folders, so the measured length equals
	 * size exactly: file("a/Java/jam/Games/game.jar",5000) gives a 5000-byte file.
	 */
	static void file(String path,int size) throws Exception {
		java.io.File f=new java.io.File(fs.getRoot(),path);
		f.getParentFile().mkdirs();
		FileOutputStream out=new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
	}

	@Before public void start() throws Exception {
		MIDletBridge.setThreadMIDletContext(new MIDletContext());
		midlet=new MainCl();
		midlet.startApp();
		// join with a timeout returns quietly if the scan is still running after ten seconds; the
		// first test's check of done is what shows the scan finished.
		midlet.thread.join(10000);
		canvas=midlet.canvas;
	}

	// key code that the device's button sends
	int key(String name){
		// Searches the device's buttons by name and fails the test with an AssertionError when
		// none matches.
		for (Enumeration e=DeviceFactory.getDevice().getButtons().elements();e.hasMoreElements();){
			J2SEButton b=(J2SEButton)e.nextElement();
			if (b.getName().equals(name)) return b.getKeyCode();
		}
		throw new AssertionError("no button "+name);
	}

	// the soft key's command, as the host shows it
	Command softKey(String label){
		Device device=DeviceFactory.getDevice();
		// Returns null when no soft button currently holds a command with that label, which lets
		// tests check that a command is hidden.
		for (Enumeration e=device.getSoftButtons().elements();e.hasMoreElements();){
			Command c=((SoftButton)e.nextElement()).getCommand();
			if (c != null && c.getLabel().equals(label)) return c;
		}
		return null;
	}

	void press(String label){
		Command c=softKey(label);
		assertNotNull(label,c);
		// Dispatches the command the same way the host does when the soft key is pressed.
		CommandManager.getInstance().commandAction(c);
	}

	// the strings that paint draws
	Vector painted(){
		final Vector drawn=new Vector();
		// paint is called directly; only drawString records anything, in drawing order, and the
		// other overridden calls do nothing.
		canvas.paint(new Graphics(){
			public void setFont(Font f){}
			public void setColor(int r,int g,int b){}
			public void fillRect(int x,int y,int w,int h){}
			public void drawRect(int x,int y,int w,int h){}
			public void drawString(String s,int x,int y,int a){ drawn.addElement(s); }
		});
		return drawn;
	}

	FileCategory row(String name){
		// Only the first categoryCount entries of the array are valid rows.
		for (int i=0;i<canvas.categoryCount;i++){
			if (canvas.categories[i].name.equals(name)) return canvas.categories[i];
		}
		throw new AssertionError("no row "+name);
	}

	void assertRow(String name,String pmCount,String pmKb,String mmcCount,String mmcKb,String count,String kb){
		FileCategory c=row(name);
		// All six values are joined into one string, so a single failure message, labelled with
		// the row name, shows every column.
		assertEquals(name,pmCount+" "+pmKb+" "+mmcCount+" "+mmcKb+" "+count+" "+kb,
				c.pmCount+" "+c.pmSizeKb+" "+c.mmcCount+" "+c.mmcSizeKb+" "+c.totalCount+" "+c.totalSizeKb);
	}

	@Test public void startScansEveryCategoryOnBothDrives(){
		assertEquals(26,canvas.categoryCount);
		assertTrue(canvas.done);
		// PM is 2048+3000=5048 bytes, which is 4 KB after integer division, and MMC is
		// 1500/1024=1; the total 5 is 4+1, not 6548/1024=6; note.txt is not counted.
		assertRow("Pictures","2","4","1","1","3","5");			// KB per drive: 5048/1024 and 1500/1024
		assertRow(">PNG","1","2","0","0","1","2");
		assertRow("Java","1","4","0","0","1","4");				// jam/Games found by recursion, no Java/ on 4:
		// 700 bytes is 0 KB but still counts as one file.
		assertRow("Text module","0","0","1","0","1","0");
		assertRow("Videos","0","0","0","0","0","0");			// folder on neither drive
		assertTrue(painted().contains("Pictures (3)"));
	}

	@Test public void keysMoveSelectionAndFooterFollows(){
		int up=key("UP"),down=key("DOWN");
		assertEquals(-59,up);
		assertEquals(-60,down);

		// Three presses move the selection from row 0 to row 3, whose footer shows the per-drive
		// counts.
		for (int i=0;i<3;i++) canvas.keyPressed(down);
		assertEquals(3,canvas.selected);
		Vector drawn=painted();
		assertTrue(drawn.contains("PM (2)"));
		assertTrue(drawn.contains("MMC (1)"));

		canvas.keyPressed(-1);									// the list also takes the generic codes
		assertEquals(2,canvas.selected);

		canvas.keyPressed(up);
		canvas.keyPressed(up);
		// Selection goes 2→1→0, then wraps to 25, the last of the 26 rows.
		canvas.keyPressed(up);									// from the first row wraps to the last
		assertEquals(25,canvas.selected);
		// This is the screen y of the selected row's bottom edge; scrolling must keep it above the
		// 24-pixel footer.
		int bottom=(canvas.selected+1)*canvas.rowHeight-canvas.scrollOffset;
		assertTrue(bottom<=canvas.height-24);					// above the footer
		assertTrue(painted().contains("Voice memo ("+row("Voice memo").totalCount+")"));

		canvas.keyPressed(down);								// wraps to the first
		assertEquals(0,canvas.selected);
		assertEquals(0,canvas.scrollOffset);
	}

	@Test public void aboutScrollsAndBackReturns(){
		press("About...");
		assertEquals(1,canvas.mode);
		assertTrue(painted().contains("FileCounter"));
		assertNull(softKey("Exit"));

		// Each step scrolls 20 pixels, so two presses give 40; three presses up stop at 0 instead
		// of going negative.
		canvas.keyPressed(key("DOWN"));
		canvas.keyPressed(key("DOWN"));
		assertEquals(40,canvas.infoScroll);
		canvas.keyPressed(key("UP"));
		canvas.keyPressed(key("UP"));
		canvas.keyPressed(key("UP"));
		assertEquals(0,canvas.infoScroll);

		press("Back");
		assertEquals(0,canvas.mode);
		assertNotNull(softKey("About..."));
		assertNotNull(softKey("Exit"));
	}

	@Test public void exitTellsHostMidletIsDestroyed(){
		// The context is looked up before Exit is pressed so it can be matched in destroyed
		// afterwards.
		MIDletContext context=MIDletBridge.getMIDletContext(midlet);
		press("Exit");
		assertTrue(destroyed.contains(context));
	}
}
