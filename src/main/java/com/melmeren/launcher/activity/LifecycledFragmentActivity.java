/*
 * Registers the fragment activity with the shared ActivityRegistry in onCreate and unregisters it
 * in onDestroy, each after the super call.
 */
package com.melmeren.launcher.activity;

import android.os.Bundle;

import unnamed.ActivityRegistry;

public class LifecycledFragmentActivity extends BaseFragmentActivity
{
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    if (isLifecycleEnabled())
      ActivityRegistry.getInstance().register(this);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (isLifecycleEnabled())
      ActivityRegistry.getInstance().unregister(this);
  }

  /**
   * Returns true here; a subclass returning false skips both the register and unregister calls.
   */
  protected boolean isLifecycleEnabled()
  {
    return true;
  }
}
