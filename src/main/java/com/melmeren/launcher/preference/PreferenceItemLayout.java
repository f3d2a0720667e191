/*
 * Preference row layout that, after inflation, fills its background with a fixed color from
 * resources and then ignores every later background setter. It shows its icon view when an icon is
 * given and hides it when the icon is null.
 */
package com.melmeren.launcher.preference;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import unnamed.ColorRes;
import unnamed.ViewIds;

public class PreferenceItemLayout extends LinearLayout {
  private ImageView iconView;

  public PreferenceItemLayout(Context context) {
    super(context);
  }

  public PreferenceItemLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  protected void onFinishInflate() {
    super.onFinishInflate();
    this.iconView = (ImageView) this.findViewById(ViewIds.preference_icon);
    // Calls super directly because this class's own background setters do nothing.
    super.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(ColorRes.preference_window_bg)));
  }

  public void setIcon(Drawable icon) {
    this.iconView.setImageDrawable(icon);
    // 8 is View.GONE and 0 is View.VISIBLE. The icon view is set only after inflation, so calling
    // this earlier throws NullPointerException.
    this.iconView.setVisibility(icon == null ? 8 : 0);
  }

  /**
   * Left empty, so any color passed here is ignored and the fixed background stays.
   */
  public void setBackgroundColor(int color) {
  }

  public void setBackgroundDrawable(Drawable background) {
  }

  public void setBackgroundResource(int resid) {
  }
}
