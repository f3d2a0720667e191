/*
 * Checkbox preference that swaps in its own widget layout. On each bind it forces the widget frame
 * to a fixed width from a dimension resource.
 */
package com.melmeren.launcher.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.DimenRes;
import unnamed.LayoutIds;

public class CheckBoxPreference extends android.preference.CheckBoxPreference {
  public CheckBoxPreference(Context context, AttributeSet attrs) {
    // Passes the platform checkbox preference style as the default style, so theme defaults still
    // apply.
    this(context, attrs, android.R.attr.checkBoxPreferenceStyle);
  }

  public CheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.setWidgetLayoutResource(LayoutIds.preferences_checkbox);
  }

  protected void onBindView(View view) {
    super.onBindView(view);
    this.setWidgetFrameWidth(view);
  }

  private void setWidgetFrameWidth(View view) {
    View widgetFrame = view.findViewById(android.R.id.widget_frame);
    if (widgetFrame != null) {
      int width = this.getContext().getResources().getDimensionPixelSize(DimenRes.preference_checkbox_widget_width);
      ViewGroup.LayoutParams params = widgetFrame.getLayoutParams();
      // Sets layout params only when they are missing or the width differs, so a rebind with the
      // right width does not reassign them.
      if (params == null || params.width != width) {
        if (params == null) {
          // With no existing params, the height wraps its content.
          params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
          params.width = width;
        }

        widgetFrame.setLayoutParams(params);
      }
    }
  }
}
