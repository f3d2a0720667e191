/*
 * A RelativeLayout with no behaviour beyond the three standard view constructors, giving the
 * launcher's bottom area a type of its own.
 */
package com.melmeren.launcher.screens;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LauncherBottomArea extends RelativeLayout {
	public LauncherBottomArea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LauncherBottomArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LauncherBottomArea(Context context) {
		super(context);
	}
}
