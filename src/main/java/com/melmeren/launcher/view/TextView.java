package com.melmeren.launcher.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import unnamed.LanguageUtils;

/**
 * Swaps the platform TextView's font for the typeface LanguageUtils returns for this view's
 * context. Every constructor applies it after super; FaddingRightTextView inherits this behaviour.
 */
public class TextView extends android.widget.TextView {

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface();
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public TextView(Context context) {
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
