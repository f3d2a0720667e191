/*
 * Swaps the platform CheckedTextView's font for the typeface LanguageUtils returns for this view's
 * context. Every constructor applies it right after super, so both inflated and programmatic
 * instances get it.
 */
package com.melmeren.launcher.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import unnamed.LanguageUtils;

public class CheckedTextView extends android.widget.CheckedTextView {

    public CheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface();
    }

    public CheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public CheckedTextView(Context context) {
        super(context);
        applyTypeface();
    }

    private void applyTypeface() {
        Typeface selectedTypeface = LanguageUtils.getTypeface(mContext);
        // A null typeface leaves the styled font untouched.
        if (selectedTypeface != null) {
            setTypeface(selectedTypeface);
        }
    }
}
