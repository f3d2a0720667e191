/*
 * Activity base that applies the title typeface only on the first onStart, with hasStarted keeping
 * later restarts from applying it again.
 */
package com.melmeren.launcher.activity;

import android.app.Activity;

import unnamed.LanguageUtils;

public class BaseActivity extends Activity
{
  private boolean hasStarted;

  @Override
  public void onStart()
  {
    super.onStart();
    if (!this.hasStarted)
    {
      LanguageUtils.applyTitleTypeface(this);
      this.hasStarted = true;
    }
  }
}
