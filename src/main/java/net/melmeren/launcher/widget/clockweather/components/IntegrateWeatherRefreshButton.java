/*
 * A concrete refresh button that adds nothing of its own: its one constructor passes the context
 * and XML attributes straight to the abstract base.
 */
package net.melmeren.launcher.widget.clockweather.components;

import android.content.Context;
import android.util.AttributeSet;

public class IntegrateWeatherRefreshButton extends AbsIntegrateWeatherRefreshButton {

    /**
     * Create a new instance of the view.
     */
    public IntegrateWeatherRefreshButton(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
    
}
