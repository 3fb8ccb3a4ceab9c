// App Inventor stand-in.
package com.google.appinventor.components.runtime;

import android.view.View;

/**
 * Unlike App Inventor's class, this stub has no container constructor and no size or visibility
 * properties.
 */
public abstract class AndroidViewComponent implements Component {
	public abstract View getView();
}
