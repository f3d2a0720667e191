/*
 * Extends this package's TextView, so it gets the same typeface. It reports zero left fading-edge
 * strength, so when horizontal fading edges are enabled only the right edge fades.
 */
package com.melmeren.launcher.view;

import android.content.Context;
import android.util.AttributeSet;

public class FaddingRightTextView extends TextView {

    public FaddingRightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FaddingRightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaddingRightTextView(Context context) {
        super(context);
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        return 0;
    }
}
