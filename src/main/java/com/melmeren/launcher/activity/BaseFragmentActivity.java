/*
 * FragmentActivity base that applies the title typeface only on the first onStart of each
 * instance.
 */
package com.melmeren.launcher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import unnamed.LanguageUtils;

public class BaseFragmentActivity extends FragmentActivity
{
  private boolean hasStarted;

  /**
   * Empty body with no super call, so nothing is written into outState.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
  }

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
