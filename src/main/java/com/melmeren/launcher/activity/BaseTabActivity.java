/*
 * TabActivity base that applies the title typeface only on the first onStart of each instance.
 */
package com.melmeren.launcher.activity;

import android.app.TabActivity;

import unnamed.LanguageUtils;

public class BaseTabActivity extends TabActivity
{
  private boolean hasStarted;

  @Override
  protected void onStart()
  {
    super.onStart();
    if (!this.hasStarted)
    {
      LanguageUtils.applyTitleTypeface(this);
      this.hasStarted = true;
    }
  }
}
