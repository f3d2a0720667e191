/*
 * Handles the install-shortcut broadcast by placing the requested shortcut on a home screen with a
 * free cell. onReceive reads the callbacks from the application's weak reference and calls
 * installShortcut. That method rejects a shortcut intent that is missing or points at this app,
 * then tries the current screen and then nine screens starting after the leading ones. For each
 * screen it calls tryInstallAt, which finds a vacant cell into the static cellXY array, writes the
 * shortcut through LauncherDb and posts a bind when a callbacks reference exists. A toast reports
 * an install, a duplicate or no space.
 */
package com.melmeren.launcher.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.R;
import com.melmeren.launcher.screens.Workspace;

import java.lang.ref.WeakReference;

import unnamed.LauncherCallbacks;
import unnamed.HomeShortcutInfo;
import unnamed.BindShortcutTask;
import unnamed.LauncherDb;
import unnamed.MainThreadQueue;
import unnamed.StringUtils2;
import unnamed.ToastUtils;

public class InstallShortcutReceiver extends BroadcastReceiver
{
  /**
   * Output of findVacantCell, holding the column and row of the found cell; it is static, so every
   * call of this receiver shares it.
   */
  private static int[] cellXY = new int[2];

  private static void installShortcut(Context paramContext, Intent paramIntent, MainThreadQueue paramMainThreadQueue, WeakReference<LauncherCallbacks> paramWeakReference, LauncherCallbacks paramLauncherCallbacks)
  {
    Intent localIntent = (Intent)paramIntent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
    if ((localIntent == null) || ((localIntent.getComponent() != null) && (LauncherApplication.getInstance().getPackageName().equals(localIntent.getComponent().getPackageName()))))
      return;
    int i = Workspace.getLeadingAddScreenCount();
    paramIntent.getStringExtra("from");
    int j;
    // Without callbacks the current screen is -1, which tryInstallAt always rejects, because -1 is
    // not 0 and -1 minus the leading count is negative; the loop alone then decides.
    if (paramLauncherCallbacks == null)
      j = -1;
    else
      j = paramLauncherCallbacks.getCurrentScreen();
    // Try the current screen first, then each screen after the leading ones
    if (tryInstallAt(paramContext, paramIntent, j, i, paramMainThreadQueue, paramWeakReference, paramLauncherCallbacks))
      return;
    // With one leading screen and current screen 3, screen 3 is tried first, then 1, 2, 4 and so
    // on up to 9, with 3 skipped in the loop.
    for (int k = 0; k < 9; k++)
    {
      int m = i + k;
      if ((m != j) && (tryInstallAt(paramContext, paramIntent, m, i, paramMainThreadQueue, paramWeakReference, paramLauncherCallbacks)))
        return;
    }
    // Reached only when no tried screen had a vacant cell.
    ToastUtils.show(paramContext, paramContext.getString(R.string.out_of_space), 0);
  }

  private static boolean tryInstallAt(Context paramContext, Intent paramIntent, int paramInt1, int paramInt2, MainThreadQueue paramMainThreadQueue, WeakReference<LauncherCallbacks> paramWeakReference, LauncherCallbacks paramLauncherCallbacks)
  {
    // Relative index within the nine regular screens; for example, with one leading screen, screen
    // 4 gives 3.
    int i = paramInt1 - paramInt2;
    boolean bool;
    // Screen 0 with leading screens present is allowed only when the leading screen is enabled,
    // and i is then negative, for example -1 for one leading screen.
    if ((paramInt1 == 0) && (paramInt2 > 0))
      bool = Workspace.leadingScreenEnabled;
    else
      bool = (i >= 0) && (i < 9);
    if ((!bool) || (!CellLayout.findVacantCell(paramContext, cellXY, i)))
      return false;
    int j = cellXY[0];
    int k = cellXY[1];
    Intent localIntent1 = (Intent)paramIntent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
    // A shortcut intent without an action is given VIEW.
    if (localIntent1.getAction() == null)
      localIntent1.setAction("android.intent.action.VIEW");
    String str1 = StringUtils2.trim(paramIntent.getStringExtra("android.intent.extra.shortcut.NAME"));
    if (str1 == null)
      str1 = "";
    // The duplicate extra defaults to true, so a shortcut matching an existing name and intent is
    // still added unless the sender passes false.
    Boolean localBoolean = Boolean.valueOf(paramIntent.getBooleanExtra("duplicate", true));
    // Shortcuts that LauncherDb.isOwnShortcut reports are always refused; otherwise one is created
    // at this screen and cell when duplicates are allowed or no matching shortcut exists.
    if ((!LauncherDb.isOwnShortcut(paramContext, localIntent1)) && ((localBoolean.booleanValue()) || (!LauncherDb.hasShortcut(paramContext, str1, localIntent1))))
    {
      HomeShortcutInfo localHomeShortcutInfo = LauncherDb.createWorkspaceShortcut(paramContext, paramIntent, paramInt1, j, k, false, true, true);
      if (paramWeakReference != null)
        paramMainThreadQueue.post(new BindShortcutTask(paramLauncherCallbacks, paramWeakReference, localHomeShortcutInfo));
      ToastUtils.show(paramContext, paramContext.getString(R.string.shortcut_installed, new Object[] { str1 }), 0);
    }
    else
    {
      ToastUtils.show(paramContext, paramContext.getString(R.string.shortcut_duplicate, new Object[] { str1 }), 0);
    }
    // Returns true whether the shortcut was added or refused as a duplicate, so finding a vacant
    // cell ends the search either way.
    return true;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    // Other actions are ignored; any exception during install is logged and swallowed so that
    // onReceive returns normally.
    if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(paramIntent.getAction()))
    {
      LauncherApplication localLauncherApplication = (LauncherApplication)paramContext.getApplicationContext();
      WeakReference localWeakReference = localLauncherApplication.getCallbacksRef();
      LauncherCallbacks localLauncherCallbacks = null;
      if (localWeakReference != null)
        localLauncherCallbacks = (LauncherCallbacks)localWeakReference.get();
      try
      {
        installShortcut(paramContext, paramIntent, localLauncherApplication.getMainThreadQueue(), localWeakReference, localLauncherCallbacks);
        return;
      }
      catch (Exception localException)
      {
        Log.e("Launcher.InstallShortcutReceiver", "Faile to handle the add shortcut request.", localException);
        return;
      }
    }
  }
}
