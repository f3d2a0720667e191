/*
 * Base settings screen that sets a shared layout on creation and, when not full screen on API 14
 * or later, clears the padding of the first view nested in the default content hierarchy. On the
 * first start only, it applies the title typeface.
 */
package com.melmeren.launcher.preference;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import unnamed.LayoutIds;
import unnamed.DisplayUtils;
import unnamed.SdkLevel;
import unnamed.LanguageUtils;

@SuppressWarnings("deprecation")
public abstract class BasePreferenceActivity extends PreferenceActivity {
  /**
   * Set after the first onStart, so returning to the foreground does not apply the typeface again.
   */
  private boolean initialized;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.preference_settings_main);
    // Runs after setContentView, so the content hierarchy already exists to be searched.
    resizeLayout();
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (!initialized) {
      LanguageUtils.applyTitleTypeface(this);
      initialized = true;
    }
  }

  private void resizeLayout() {
    if (!DisplayUtils.isFullScreen(this) && SdkLevel.sdkLevel >= 14) {
      FrameLayout rootView = (FrameLayout) this.findViewById(android.R.id.content);
      if (rootView != null) {
        // The casts expect two nested LinearLayouts. Any other hierarchy throws ClassCastException
        // or NullPointerException, which is logged, and the screen keeps the default padding.
        try {
          // Clears the padding of the first child inside the nested default layouts.
          LinearLayout linearLayout = (LinearLayout) rootView.getChildAt(0);

          LinearLayout innerLayout = (LinearLayout) linearLayout.getChildAt(0);

          View header = innerLayout.getChildAt(0);

          header.setPadding(0, 0, 0, 0);
        } catch (Exception e) {
          Log.e("Launcher.CustomPreferenceActivity", "FullScreenPreferenceActivity resizeLayout error ", e);
        }
      }
    }
  }
}
