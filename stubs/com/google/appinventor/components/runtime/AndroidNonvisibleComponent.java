// App Inventor stand-in.
package com.google.appinventor.components.runtime;

public abstract class AndroidNonvisibleComponent implements Component {
	/**
	 * This stub ignores the form, unlike App Inventor, which stores it for the component.
	 */
	protected AndroidNonvisibleComponent(Form form) {}
}
