/*
 * An image view with only the two-argument constructor that layout inflation calls, adding no
 * behaviour of its own.
 */
package com.melmeren.launcher.drawer.apps;

import android.content.Context;
import android.util.AttributeSet;

import com.melmeren.launcher.ui.view.HighQualitityImageView;

class DrawerDockbar$NavigationButton extends HighQualitityImageView {

    public DrawerDockbar$NavigationButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

}
