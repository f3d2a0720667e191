/*
 * A workspace cell layout that reports a fixed default span of one cell by one cell; the shared
 * static array is returned directly, so callers must not change it.
 */
package com.melmeren.launcher.screens.screenedit;

import android.content.Context;
import android.util.AttributeSet;

import com.melmeren.launcher.screens.WorkspaceCellLayout;

public class AddScreen extends WorkspaceCellLayout {
	private static final int[] defaultSpan = new int[] {1, 1};

	public AddScreen(Context context) {
		super(context);
	}

	public AddScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public int[] getDefaultSpan() {
		return defaultSpan;
	}

}
