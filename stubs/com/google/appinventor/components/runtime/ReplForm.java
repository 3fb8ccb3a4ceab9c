// App Inventor stand-in: the companion's screen.
package com.google.appinventor.components.runtime;

public class ReplForm extends Form {}
