// App Inventor stand-in.
package com.google.appinventor.components.common;

/**
 * This stub holds only three of App Inventor's property type names.
 */
public interface PropertyTypeConstants {
	String PROPERTY_TYPE_ASSET = "asset";
	String PROPERTY_TYPE_BOOLEAN = "boolean";
	String PROPERTY_TYPE_COLOR = "color";
}
