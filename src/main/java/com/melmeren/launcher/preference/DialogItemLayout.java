/*
 * RelativeLayout for dialog list rows that adds no behavior, only the three standard view
 * constructors; the checkable row extends it.
 */
package com.melmeren.launcher.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DialogItemLayout extends RelativeLayout {
  public DialogItemLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public DialogItemLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DialogItemLayout(Context context) {
    super(context);
  }
}
