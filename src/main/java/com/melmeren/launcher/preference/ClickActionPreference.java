/*
 * Preference that either shows the standard dialog or, when the showDialog attribute is false,
 * skips it and notifies the change listener at once. Confirming the dialog with the positive
 * button notifies the listener too.
 */
package com.melmeren.launcher.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import unnamed.StyleableRes;

public class ClickActionPreference extends android.preference.DialogPreference {
  private boolean showDialog = true;

  public ClickActionPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (attrs != null) {
      TypedArray attr = context.obtainStyledAttributes(attrs, StyleableRes.ClickActionPreference, 0, 0);
      // Defaults to true when the attribute is absent.
      Boolean value = attr.getBoolean(StyleableRes.ClickActionPreference_showDialog, true);
      if (value != null) {
        this.showDialog = value;
      }

      attr.recycle();
    }
  }

  protected void onClick() {
    if (this.showDialog) {
      super.onClick();
    } else {
      this.notifyPreferenceChanged();
    }
  }

  public void onClick(DialogInterface dialog, int which) {
    // -1 is DialogInterface.BUTTON_POSITIVE; every other button is ignored.
    if (which == -1) {
      this.notifyPreferenceChanged();
    }
  }

  @Override
  public void onDismiss(DialogInterface di) {
    super.onDismiss(di);
  }

  private void notifyPreferenceChanged() {
    if (super.getOnPreferenceChangeListener() != null) {
      // Passes null for both the preference and the new value, so listeners must not rely on
      // either. The listener's return value is ignored.
      super.getOnPreferenceChangeListener().onPreferenceChange(null, null);
    }
  }
}
