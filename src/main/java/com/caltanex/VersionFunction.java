/*
 * Lets the page ask whether its expected version string equals this client's version code,
 * returning a boolean.
 */
package com.caltanex;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;

public class VersionFunction extends BrowserFunction {

	public VersionFunction(Browser browser,String name) {
		super(browser, name);
	}
	public Object function(Object[] arguments) {
		Object version=arguments[0];
	    return MainShell.code.equals(version);
	}
}
