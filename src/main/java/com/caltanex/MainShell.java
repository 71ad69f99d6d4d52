/*
 * Opens a desktop window with an embedded browser on a configurable server page and gives that
 * page three script-callable functions: photo upload, version check and temp folder lookup. main
 * picks and creates a temp folder, runs the SWT event loop until the window closes, then empties
 * that folder.
 */
package com.caltanex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class MainShell extends Shell {

	public static final String code="1.0.6";
	/**
	 * Set with -Durl; it must end in a slash, since servlet paths are appended to it directly.
	 */
	public static final String url=System.getProperty("url", "http://192.168.8.54/");
	static String tempDir;
	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			if(new File("D:/").exists()){
				tempDir="D:/pic/";
			}else
			{
				tempDir="C:/pic/";
			}
			File tf=new File(tempDir);
			if(!tf.exists())tf.mkdirs();
			Display display = Display.getDefault();
			MainShell shell = new MainShell(display);
			shell.open();
			shell.layout();
			// Blocks here until the user closes the window.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the loop ends or throws; listFiles gives null if the folder is missing, hence
		// the check.
		File[] files=new File(tempDir).listFiles();
		if(files!=null)for(File f:files){
			System.err.println(f.getName());
			f.delete();
		}
	}

	/**
	 * Create the shell.
	 * @param display
	 */
	public MainShell(Display display) {
		super(display, SWT.SHELL_TRIM);
		setLayout(new FillLayout(SWT.HORIZONTAL));
		Browser browser = new Browser(this, SWT.NONE);
		browser.setUrl(url);
		//动态数据接口
		createContents();
		new UploadFunction(browser,"clientUpload");
		new VersionFunction(browser, "checkVersion");
		new BrowserFunction(browser, "getTempDir") {
			public Object function(Object[] arguments) {
				return tempDir;
			}
		};
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setText("四费系统客户端程序   V "+code);
		setSize(450, 300);
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

}
