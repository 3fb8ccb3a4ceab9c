// App Inventor stand-in.
package com.google.appinventor.components.annotations;

/**
 * Unlike App Inventor, no element has a default here, so uses must set all five.
 */
public @interface DesignerComponent {
	int version();
	String description();
	com.google.appinventor.components.common.ComponentCategory category();
	boolean nonVisible();
	String iconName();
}
