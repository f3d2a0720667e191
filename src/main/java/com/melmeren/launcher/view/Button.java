/*
 * Swaps the platform button's font for the typeface LanguageUtils returns for this view's context.
 * Each of the three constructors calls applyTypeface after super, so XML-inflated and code-built
 * buttons both get it.
 */
package com.melmeren.launcher.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import unnamed.LanguageUtils;

public class Button extends android.widget.Button {

    public Button(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface();
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public Button(Context context) {
        super(context);
        applyTypeface();
    }

    private void applyTypeface() {
        Typeface selectedTypeface = LanguageUtils.getTypeface(mContext);
        // A null typeface leaves the font from the style in place.
        if (selectedTypeface != null) {
            setTypeface(selectedTypeface);
        }
    }
}
